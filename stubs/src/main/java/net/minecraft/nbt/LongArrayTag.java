// Stand-in for the game's LongArrayTag (net.minecraft.nbt): an array of longs.
package net.minecraft.nbt;

import java.util.stream.Collectors;
import java.util.stream.LongStream;

public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    public long[] getAsLongArray() {
        return data;
    }

    @Override
    public String toString() {
        return LongStream.of(data).mapToObj(v -> v + "L").collect(Collectors.joining(",", "[L;", "]"));
    }
}
