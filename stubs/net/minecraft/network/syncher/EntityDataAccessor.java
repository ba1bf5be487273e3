// Stand-in for Minecraft's EntityDataAccessor (the host): the id of a synched value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id, EntityDataSerializer<T> serializer) {
}
