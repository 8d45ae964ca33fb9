// Stand-in for the game's ContextKey (net.minecraft.util.context): a named, typed key of a context map.
package net.minecraft.util.context;

import net.minecraft.resources.Identifier;

public final class ContextKey<T> {
    private final Identifier name;

    public ContextKey(Identifier name) {
        this.name = name;
    }
}
