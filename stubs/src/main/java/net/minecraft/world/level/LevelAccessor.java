// Stand-in for the game's LevelAccessor (net.minecraft.world.level).
package net.minecraft.world.level;

public interface LevelAccessor extends LevelReader {
}
