// Stand-in for the game's ValueOutput (net.minecraft.world.level.storage): where a block entity saves its data.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

public interface ValueOutput {
    <T> void store(String key, Codec<T> codec, T value);
}
