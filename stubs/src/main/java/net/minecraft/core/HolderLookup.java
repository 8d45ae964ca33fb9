// Stand-in for the game's HolderLookup (net.minecraft.core): only the Provider type the mod names.
package net.minecraft.core;

public interface HolderLookup<T> {
    interface Provider {
    }
}
