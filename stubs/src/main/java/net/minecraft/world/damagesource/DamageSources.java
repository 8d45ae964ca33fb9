// Stand-in for the game's DamageSources: makes the sources a level hands out.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

public class DamageSources {
    public DamageSource playerAttack(Player player) { return new DamageSource(); }
}
