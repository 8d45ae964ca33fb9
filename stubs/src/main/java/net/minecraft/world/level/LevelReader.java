// Stand-in for the game's LevelReader (net.minecraft.world.level).
package net.minecraft.world.level;

public interface LevelReader extends BlockGetter {
}
