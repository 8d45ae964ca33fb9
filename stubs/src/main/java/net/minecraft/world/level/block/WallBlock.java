// Stand-in for the game's WallBlock (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

public class WallBlock extends Block {
    public WallBlock(Properties properties) { super(properties); }
}
