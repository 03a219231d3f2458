package com.renlalin.fclcore.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/** Listeners of one kind of event; fire hands the event to each registered listener. */
public class EventManager<T> {

    private final List<Consumer<T>> listeners = new CopyOnWriteArrayList<>();

    public void register(Consumer<T> listener) {
        listeners.add(listener);
    }

    public void unregister(Consumer<T> listener) {
        listeners.remove(listener);
    }

    public void fire(T event) {
        for (Consumer<T> listener : listeners) listener.accept(event);
    }
}
