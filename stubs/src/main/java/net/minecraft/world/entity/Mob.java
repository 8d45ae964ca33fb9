// Stand-in for the game's Mob and the plain creatures (pig, zombie) made from it.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public class Mob extends LivingEntity {
    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }
}
