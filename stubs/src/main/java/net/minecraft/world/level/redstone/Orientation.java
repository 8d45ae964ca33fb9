// Stand-in for the game's Orientation (net.minecraft.world.level.redstone).
package net.minecraft.world.level.redstone;

public final class Orientation {
    private Orientation() {}
}
