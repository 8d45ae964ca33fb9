// Stand-in for the game's PushReaction (net.minecraft.world.level.material).
package net.minecraft.world.level.material;

public enum PushReaction {
    BLOCK
}
