// Stand-in for the game's BaseRailBlock (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

public abstract class BaseRailBlock extends Block {
    protected BaseRailBlock(Properties properties) { super(properties); }
}
