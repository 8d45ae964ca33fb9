// Stand-in for the game's LivingEntity: health and taking damage; also the plain creatures (pig, zombie).
package net.minecraft.world.entity;

import java.util.Locale;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    private float health;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        health = type.maxHealth;
    }

    @Override
    public boolean isPickable() { return !isRemoved(); }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        if (isRemoved() || amount <= 0) return false;
        health = Math.max(0, health - amount);
        System.out.println(String.format(Locale.ROOT, "[damage] %s took %s (health %s)", getType(), amount, health));
        // Removed at once, while the game runs its death and loot and removes the body later.
        if (health <= 0) discard(); // dies
        return true;
    }
}
