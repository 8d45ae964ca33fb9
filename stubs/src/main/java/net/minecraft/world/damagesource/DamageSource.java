// Stand-in for the game's DamageSource: the host does not tell damage kinds apart.
package net.minecraft.world.damagesource;

public class DamageSource {
}
