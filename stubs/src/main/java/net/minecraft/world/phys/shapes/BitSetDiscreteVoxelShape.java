// Stand-in for the game's BitSetDiscreteVoxelShape (net.minecraft.world.phys.shapes): a cell grid in a BitSet.
package net.minecraft.world.phys.shapes;

import java.util.BitSet;

public final class BitSetDiscreteVoxelShape extends DiscreteVoxelShape {
    private final BitSet storage;

    public BitSetDiscreteVoxelShape(int xSize, int ySize, int zSize) {
        super(xSize, ySize, zSize);
        storage = new BitSet(xSize * ySize * zSize);
    }

    private int index(int x, int y, int z) {
        return (x * ySize + y) * zSize + z;
    }

    /**
     * Sets the bit only; the game's fill also widens its filled-cell bounds.
     */
    public void fill(int x, int y, int z) {
        storage.set(index(x, y, z));
    }

    @Override
    public boolean isFull(int x, int y, int z) {
        return storage.get(index(x, y, z));
    }
}
