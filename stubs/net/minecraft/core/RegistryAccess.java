// Stand-in for Minecraft's RegistryAccess (the host): only the block registry, which the mod reads.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.Block;

public final class RegistryAccess {
    @SuppressWarnings("unchecked")
    public <T> HolderGetter<T> m_255025_(ResourceKey<T> registry) {
        if (!registry.equals(Registries.f_256747_)) {
            throw new IllegalStateException("Missing registry: " + registry);
        }
        return name -> (Optional<T>) Optional.ofNullable(Block.byName(name));
    }
}
