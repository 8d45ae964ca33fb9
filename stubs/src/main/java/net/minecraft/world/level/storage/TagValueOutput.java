// Stand-in for the game's TagValueOutput (net.minecraft.world.level.storage): a ValueOutput writing a CompoundTag.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public class TagValueOutput implements ValueOutput {
    private final CompoundTag tag = new CompoundTag();

    private TagValueOutput() {
    }

    /**
     * Takes no problem reporter here, unlike the game's createWithoutContext.
     */
    public static TagValueOutput createWithoutContext() {
        return new TagValueOutput();
    }

    @Override
    public <T> void store(String key, Codec<T> codec, T value) {
        tag.put(key, codec.write(value));
    }

    public CompoundTag buildResult() {
        return tag;
    }
}
