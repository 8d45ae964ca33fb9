// Stand-in for the game's LootParams (net.minecraft.world.level.storage.loot).
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextKey;

import org.jspecify.annotations.Nullable;

public class LootParams {
    private LootParams() {}

    /** Host drops do not depend on the parameters, so none are kept. */
    public static class Builder {
        public Builder(ServerLevel level) {}

        public <T> Builder withParameter(ContextKey<T> key, T value) { return this; }
        public <T> Builder withOptionalParameter(ContextKey<T> key, @Nullable T value) { return this; }
    }
}
