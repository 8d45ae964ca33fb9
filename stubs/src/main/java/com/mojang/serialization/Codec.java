// Stand-in for DataFixerUpper's Codec (com.mojang.serialization): here it turns values straight into NBT
// tags and back, the one format the host stores.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.stream.LongStream;

import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.LongArrayTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<Integer> INT = of(IntTag::new,
            tag -> tag instanceof IntTag t ? Optional.of(t.value()) : Optional.empty());
    Codec<LongStream> LONG_STREAM = of(values -> new LongArrayTag(values.toArray()),
            tag -> tag instanceof LongArrayTag t ? Optional.of(LongStream.of(t.getAsLongArray())) : Optional.empty());

    Tag write(A value);

    /** Empty when the tag is not of this codec's kind. */
    Optional<A> read(Tag tag);

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> write(from.apply(value)), tag -> read(tag).map(to));
    }

    private static <A> Codec<A> of(Function<A, Tag> write, Function<Tag, Optional<A>> read) {
        return new Codec<>() {
            @Override
            public Tag write(A value) {
                return write.apply(value);
            }

            @Override
            public Optional<A> read(Tag tag) {
                return read.apply(tag);
            }
        };
    }
}
