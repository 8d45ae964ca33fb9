// Stand-in for the game's LadderBlock (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

public class LadderBlock extends Block {
    public LadderBlock(Properties properties) { super(properties); }
}
