// Stand-in for the game's PistonHeadBlock (net.minecraft.world.level.block.piston).
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;

public class PistonHeadBlock extends Block {
    public PistonHeadBlock(Properties properties) { super(properties); }
}
