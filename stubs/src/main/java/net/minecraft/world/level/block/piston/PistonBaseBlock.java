// Stand-in for the game's PistonBaseBlock (net.minecraft.world.level.block.piston).
package net.minecraft.world.level.block.piston;

import net.minecraft.world.level.block.Block;

public class PistonBaseBlock extends Block {
    public PistonBaseBlock(Properties properties) { super(properties); }
}
