// Stand-in for the game's DoorBlock (net.minecraft.world.level.block).
package net.minecraft.world.level.block;

public class DoorBlock extends Block {
    public DoorBlock(Properties properties) { super(properties); }
}
