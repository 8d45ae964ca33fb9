// Stand-in for the game's CarpetBlock (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

public class CarpetBlock extends Block {
    public CarpetBlock(Properties properties) { super(properties); }
}
