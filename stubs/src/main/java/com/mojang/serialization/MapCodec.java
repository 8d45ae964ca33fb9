// Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization): a codec for the fields of a map.
package com.mojang.serialization;

import java.util.function.Supplier;

public abstract class MapCodec<A> {
    /** The codec writing this as a whole value. */
    public abstract Codec<A> codec();

    /** Writes no fields; reading gives the supplier's value. */
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        Codec<A> codec = new Codec<>() {
            @Override
            public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
                return DataResult.success(ops.emptyMap());
            }

            @Override
            public <T> DataResult<A> parse(DynamicOps<T> ops, T input) {
                return DataResult.success(value.get());
            }
        };
        return new MapCodec<>() {
            @Override
            public Codec<A> codec() {
                return codec;
            }
        };
    }
}
