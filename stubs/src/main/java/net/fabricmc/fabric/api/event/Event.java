// Stand-in for Fabric API's Event: registered listeners behind one invoker.
package net.fabricmc.fabric.api.event;

import java.lang.reflect.Array;
import java.util.*;
import java.util.function.Function;
import net.minecraft.resources.Identifier;

public final class Event<T> {
    private final Class<? super T> type;
    private final Function<T[], T> invokerFactory;
    private final List<T> listeners = new ArrayList<>();
    private volatile T invoker;

    Event(Class<? super T> type, Function<T[], T> invokerFactory) {
        this.type = type;
        this.invokerFactory = invokerFactory;
        update();
    }

    public T invoker() { return invoker; }

    public synchronized void register(T listener) {
        listeners.add(listener);
        update();
    }

    // No phase is ordered before another here: listeners run in registration order.
    public void register(Identifier phase, T listener) { register(listener); }

    @SuppressWarnings("unchecked")
    private void update() {
        invoker = invokerFactory.apply(listeners.toArray(n -> (T[]) Array.newInstance(type, n)));
    }
}
