// Stand-in for the game's FenceBlock (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

public class FenceBlock extends CrossCollisionBlock {
    public FenceBlock(Properties properties) { super(4.0f, properties); }
}
