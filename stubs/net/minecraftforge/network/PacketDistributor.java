// Stand-in for Forge's PacketDistributor (the host): which players a message goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    public static final PacketDistributor<Entity> TRACKING_ENTITY =
        new PacketDistributor<>(entity -> ((ServerLevel) entity.m_9236_()).trackingPlayers(entity));
    public static final PacketDistributor<TargetPoint> NEAR = new PacketDistributor<>(PacketDistributor::near);

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) {
        this.players = players;
    }

    public PacketTarget with(T value) {
        return new PacketTarget(players.apply(value));
    }

    private static List<ServerPlayer> near(TargetPoint point) {
        ServerLevel level = ServerLevel.get(point.dim());
        Vec3 center = new Vec3(point.x(), point.y(), point.z());
        return level == null ? List.of() : level.players().stream().filter(player -> player.m_20182_().m_82554_(center) <= point.r()).toList();
    }

    public record PacketTarget(List<ServerPlayer> players) {
    }

    /**
     * Forge's TargetPoint can also name a player to leave out, but this stub's NEAR sends to every
     * player in range.
     */
    public record TargetPoint(double x, double y, double z, double r, ResourceKey<Level> dim) {
    }
}
