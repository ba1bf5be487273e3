// Stand-in for Forge's IEventBus (the host): listeners by event type, called in the order they were added.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    <T extends Event> void addListener(Consumer<T> listener);

    /** Adds the static @SubscribeEvent methods of a class. */
    void register(Object target);

    /** Returns whether the event was cancelled. */
    boolean post(Event event);
}
