// Stand-in for the game's EntityType: size, health and factory of a few types.
package net.minecraft.world.entity;

import java.util.Optional;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.item.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jspecify.annotations.Nullable;

public final class EntityType<T extends Entity> {
    public static final EntityType<LivingEntity> PIG = register("pig", LivingEntity::new, 0.9f, 0.9f, 0.765f, 10);
    public static final EntityType<LivingEntity> ZOMBIE = register("zombie", LivingEntity::new, 0.6f, 1.95f, 1.74f, 20);
    /**
     * With no factory here, create gives null for items and TNT, which the game can create.
     */
    public static final EntityType<ItemEntity> ITEM = register("item", null, 0.25f, 0.25f, 0.2125f, 0);
    public static final EntityType<PrimedTnt> TNT = register("tnt", null, 0.98f, 0.98f, 0.15f, 0);
    public static final EntityType<Player> PLAYER = register("player", null, 0.6f, 1.8f, 1.62f, 20);

    private final @Nullable EntityFactory<T> factory;
    final float width, height, eyeHeight, maxHealth;

    private EntityType(@Nullable EntityFactory<T> factory, float width, float height, float eyeHeight, float maxHealth) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
        this.maxHealth = maxHealth;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory, float w,
            float h, float eye, float health) {
        return Registry.register(BuiltInRegistries.ENTITY_TYPE, Identifier.parse(name), new EntityType<>(factory, w, h, eye, health));
    }

    public static Optional<EntityType<?>> byString(String id) {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(Identifier.parse(id));
    }

    public @Nullable T create(Level level) { return factory == null ? null : factory.create(this, level); }

    @Override
    public String toString() { return String.valueOf(BuiltInRegistries.ENTITY_TYPE.getKey(this)); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
