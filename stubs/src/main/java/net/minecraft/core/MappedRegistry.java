// Stand-in for the game's MappedRegistry (net.minecraft.core): a map-backed registry, in registration order.
package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

import org.jspecify.annotations.Nullable;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<Identifier, T> byId = new LinkedHashMap<>();
    private final Map<T, Identifier> byValue = new IdentityHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
    }

    /**
     * A repeated id or value silently overwrites here; the game's registry throws on a duplicate
     * key or value.
     */
    public void register(ResourceKey<T> entry, T value) {
        byId.put(entry.location(), value);
        byValue.put(value, entry.location());
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() { return key; }

    @Override
    public @Nullable Identifier getKey(T value) { return byValue.get(value); }

    @Override
    public @Nullable T getValue(@Nullable Identifier id) { return byId.get(id); }

    @Override
    public Set<Identifier> keySet() { return byId.keySet(); }

    @Override
    public Iterator<T> iterator() { return byId.values().iterator(); }
}
