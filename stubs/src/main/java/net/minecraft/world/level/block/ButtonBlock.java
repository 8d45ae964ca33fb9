// Stand-in for the game's ButtonBlock (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

public class ButtonBlock extends Block {
    public ButtonBlock(Properties properties) { super(properties); }
}
