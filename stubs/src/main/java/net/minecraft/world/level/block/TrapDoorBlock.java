// Stand-in for the game's TrapDoorBlock (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

public class TrapDoorBlock extends Block {
    public TrapDoorBlock(Properties properties) { super(properties); }
}
