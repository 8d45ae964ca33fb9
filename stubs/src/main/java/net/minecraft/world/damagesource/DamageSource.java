// Stand-in for the game's DamageSource: who caused the damage.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import org.jspecify.annotations.Nullable;

public class DamageSource {
    private final @Nullable Entity entity;

    public DamageSource(@Nullable Entity entity) { this.entity = entity; }
    public @Nullable Entity getEntity() { return entity; }
}
