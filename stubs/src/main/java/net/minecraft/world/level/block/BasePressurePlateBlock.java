// Stand-in for the game's BasePressurePlateBlock (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

public abstract class BasePressurePlateBlock extends Block {
    protected BasePressurePlateBlock(Properties properties) { super(properties); }
}
