// Stand-in for the game's BedBlock (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

public class BedBlock extends Block {
    public BedBlock(Properties properties) { super(properties); }
}
