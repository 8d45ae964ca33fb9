// Stand-in for the game's NbtOps (net.minecraft.nbt): DynamicOps over NBT tags.
package net.minecraft.nbt;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import java.util.stream.LongStream;

public class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();

    protected NbtOps() {
    }

    @Override public Tag createInt(int value) { return new IntTag(value); }
    @Override public Tag createLongList(LongStream values) { return new LongArrayTag(values.toArray()); }
    @Override public Tag emptyMap() { return new CompoundTag(); }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof IntTag t ? DataResult.success(t.value()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<LongStream> getLongStream(Tag input) {
        return input instanceof LongArrayTag t ? DataResult.success(LongStream.of(t.getAsLongArray()))
                : DataResult.error(() -> "Not a long array: " + input);
    }
}
