// Stand-in for Forge's registry (the host): entries by id, filled when the host posts a RegisterEvent.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<ResourceLocation, V> entries = new LinkedHashMap<>();

    public Map<ResourceLocation, V> entries() {
        return entries;
    }
}
