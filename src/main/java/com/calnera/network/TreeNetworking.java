/*
 * Sends two server-to-client messages over one versioned channel: the state of one rigid tree
 * entity, and impact events near a block. The send methods wrap each payload for the channel,
 * which encodes it with write and decodes it on the client with read. The handlers here then pass
 * it to the client-only class on the main thread. Message classes are added to the channel only in
 * registerMessages, so the send methods depend on it having run.
 */
package com.calnera.network;

import com.calnera.tree.RigidTreeEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.Channel;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;

public final class TreeNetworking {
    private static final int PROTOCOL_VERSION = 1;

    /**
     * Both sides accept only an exact version match, so a client and server built with different
     * PROTOCOL_VERSION values reject the channel; raise it whenever a payload's wire format
     * changes.
     */
    private static final SimpleChannel CHANNEL = ChannelBuilder
        .named(ResourceLocation.m_339182_("realistic_tree_behaviour", "main"))
        .networkProtocolVersion(PROTOCOL_VERSION)
        .clientAcceptedVersions(Channel.VersionTest.exact(PROTOCOL_VERSION))
        .serverAcceptedVersions(Channel.VersionTest.exact(PROTOCOL_VERSION))
        .simpleChannel();

    /**
     * Radius in blocks, measured from the impact block's centre, within which players receive the
     * impact message.
     */
    private static final double IMPACT_RADIUS = 32.0;

    /**
     * Keeps repeated registerMessages calls from adding the same message types to the channel
     * twice.
     */
    private static boolean registered;

    private TreeNetworking() {
    }

    public static void registerMessages() {
        if (registered) {
            return;
        }
        registered = true;

        CHANNEL.messageBuilder(TreeDataPayload.class)
            .direction(PacketFlow.CLIENTBOUND)
            .encoder(TreeDataPayload::write)
            .decoder(TreeDataPayload::read)
            .consumerMainThread(TreeNetworking::handleTreeData)
            .add();

        CHANNEL.messageBuilder(TreeImpactPayload.class)
            .direction(PacketFlow.CLIENTBOUND)
            .encoder(TreeImpactPayload::write)
            .decoder(TreeImpactPayload::read)
            .consumerMainThread(TreeNetworking::handleTreeImpact)
            .add();
    }

    /**
     * The tag is read from the tree at call time, so later changes to the tree need another send.
     */
    public static void sendTreeDataToTracking(RigidTreeEntity entity) {
        CompoundTag tag = entity.getTreeDataTag();
        CHANNEL.send(new TreeDataPayload(entity.m_19879_(), tag), PacketDistributor.TRACKING_ENTITY.with(entity));
    }

    public static void sendTreeData(ServerPlayer player, RigidTreeEntity entity, CompoundTag tag) {
        CHANNEL.send(new TreeDataPayload(entity.m_19879_(), tag), PacketDistributor.PLAYER.with(player));
    }

    public static void sendTreeImpact(ServerLevel level, int entityId, BlockPos pos, float strength) {
        // The target is the centre of the block in the level's dimension; for example, pos (10,
        // 64, -3) gives (10.5, 64.5, -2.5), reaching players within 32 blocks.
        PacketDistributor.TargetPoint target = new PacketDistributor.TargetPoint(
            pos.m_123341_() + 0.5,
            pos.m_123342_() + 0.5,
            pos.m_123343_() + 0.5,
            IMPACT_RADIUS,
            level.m_46472_()
        );
        CHANNEL.send(new TreeImpactPayload(entityId, pos, strength), PacketDistributor.NEAR.with(target));
    }

    private static void handleTreeData(TreeDataPayload payload, CustomPayloadEvent.Context context) {
        // The queued work runs on the main thread and only on the client, so the client-only class
        // is never called on a dedicated server; the packet is marked handled right away.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TreeNetworkingClient.handleTreeData(payload)));
        context.setPacketHandled(true);
    }

    private static void handleTreeImpact(TreeImpactPayload payload, CustomPayloadEvent.Context context) {
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> TreeNetworkingClient.handleTreeImpact(payload)));
        context.setPacketHandled(true);
    }
}
