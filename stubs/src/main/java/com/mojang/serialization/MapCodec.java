// Stand-in for DataFixerUpper's MapCodec (com.mojang.serialization): a codec for the fields of a map.
package com.mojang.serialization;

import java.util.function.Supplier;

public abstract class MapCodec<A> {
    /** Writes no fields; the host never encodes or decodes a block's codec. */
    public static <A> MapCodec<A> unit(Supplier<A> value) {
        return new MapCodec<>() {
        };
    }
}
