// Stand-in for DataFixerUpper's DataResult (com.mojang.serialization): a value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public sealed interface DataResult<R> {
    static <R> DataResult<R> success(R value) {
        return new Success<>(value);
    }

    static <R> DataResult<R> error(Supplier<String> message) {
        return new Error<>(message);
    }

    /** The value, empty on error. */
    Optional<R> result();

    <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f);

    default <R2> DataResult<R2> map(Function<? super R, ? extends R2> f) {
        return flatMap(v -> success(f.apply(v)));
    }

    record Success<R>(R value) implements DataResult<R> {
        @Override public Optional<R> result() { return Optional.of(value); }
        @Override public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f) { return f.apply(value); }
    }

    record Error<R>(Supplier<String> messageSupplier) implements DataResult<R> {
        @Override public Optional<R> result() { return Optional.empty(); }
        @Override public <R2> DataResult<R2> flatMap(Function<? super R, ? extends DataResult<R2>> f) { return new Error<>(messageSupplier); }
    }
}
