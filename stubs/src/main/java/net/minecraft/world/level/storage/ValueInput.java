// Stand-in for the game's ValueInput (net.minecraft.world.level.storage): where a block entity loads its data from.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import java.util.Optional;

public interface ValueInput {
    <T> Optional<T> read(String key, Codec<T> codec);
}
