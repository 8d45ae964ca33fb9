// Stand-in for the game's DiodeBlock (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

public abstract class DiodeBlock extends Block {
    protected DiodeBlock(Properties properties) { super(properties); }
}
