// Stand-in for Minecraft's EntityDataSerializers (the host): only what this mod calls.
package net.minecraft.network.syncher;

import net.minecraft.core.Direction;

public final class EntityDataSerializers {
    public static final EntityDataSerializer<Direction> f_135040_ = new EntityDataSerializer<>() {
    };
    public static final EntityDataSerializer<Float> f_135029_ = new EntityDataSerializer<>() {
    };

    private EntityDataSerializers() {
    }
}
