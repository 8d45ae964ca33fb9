// Stand-in for the game's LightLayer (net.minecraft.world.level).
package net.minecraft.world.level;

public enum LightLayer {
    SKY, BLOCK
}
