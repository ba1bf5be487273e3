// Stand-in for Minecraft's HolderGetter (the host): looks a registry's entries up by name.
package net.minecraft.core;

import java.util.Optional;

public interface HolderGetter<T> {
    /**
     * The host looks up by key and returns holders, not values.
     */
    Optional<T> get(String name);
}
