// Stand-in for DataFixerUpper's DynamicOps (com.mojang.serialization): builds and reads one data format.
package com.mojang.serialization;

import java.util.stream.LongStream;

public interface DynamicOps<T> {
    T createInt(int value);
    T createLongList(LongStream values);
    T emptyMap();

    DataResult<Number> getNumberValue(T input);
    DataResult<LongStream> getLongStream(T input);
}
