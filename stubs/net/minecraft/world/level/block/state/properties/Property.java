// Stand-in for Minecraft's block state Property (the host): a named property with its values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public record Property<T>(String name, List<T> values) {
    /** The value whose name is given, or null. */
    public T parse(String valueName) {
        return values.stream().filter(value -> value.toString().equals(valueName)).findFirst().orElse(null);
    }
}
