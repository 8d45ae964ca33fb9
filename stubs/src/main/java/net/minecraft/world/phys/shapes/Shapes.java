// Stand-in for the game's Shapes (net.minecraft.world.phys.shapes): shape constants and builders.
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());

    private Shapes() {
    }

    /** The one shared full-cube shape (callers compare with ==). */
    public static VoxelShape block() {
        return BLOCK;
    }

    public static VoxelShape empty() {
        return EMPTY;
    }

    public static VoxelShape box(double x0, double y0, double z0, double x1, double y1, double z1) {
        return new VoxelShape(List.of(new AABB(x0, y0, z0, x1, y1, z1)));
    }

    /**
     * Boxes are only concatenated with overlaps kept, unlike the game, which merges the union.
     */
    public static VoxelShape or(VoxelShape a, VoxelShape b) {
        List<AABB> all = new ArrayList<>(a.toAabbs());
        all.addAll(b.toAabbs());
        return new VoxelShape(all);
    }

    public interface DoubleLineConsumer {
        void consume(double minX, double minY, double minZ, double maxX, double maxY, double maxZ);
    }
}
