/*
 * Checks who gets each payload and what arrives: tree data goes to players tracking the tree, and
 * the impact to players within 32 blocks in the same level. The client copy must mirror the
 * server's tree. Both payloads are round-tripped through their stream codecs, and the client
 * handler is fed ids that resolve to nothing usable.
 */
package com.calnera.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.TestHost;
import com.calnera.tree.RigidTreeEntity;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

class TreeNetworkingTest {
    /**
     * false gives a player not linked to the local client, whose received list records what the
     * server sends it; it stands at the given x with z 0.5.
     */
    private static ServerPlayer remote(ServerLevel level, double x) {
        ServerPlayer player = new ServerPlayer(level, false);
        player.m_6034_(x, 64.0, 0.5);
        return player;
    }

    private static RigidTreeEntity fell(ServerLevel level) {
        TestHost.fell(level, 5, 0.0f);
        return TestHost.tree(level);
    }

    @Test
    void treeDataReachesThePlayersTrackingTheTree() {
        ServerLevel level = TestHost.level();
        // At x 100 the player is close enough to track the tree; at x 200 it is not.
        ServerPlayer near = remote(level, 100.0);
        ServerPlayer far = remote(level, 200.0);
        RigidTreeEntity tree = fell(level);

        TreeNetworking.sendTreeDataToTracking(tree);

        // Two messages by now, every one a TreeDataPayload carrying the tree's id and its current
        // tag.
        assertEquals(2, near.received().size());
        for (Object message : near.received()) {
            assertEquals(tree.m_19879_(), ((TreeDataPayload) message).entityId());
            assertEquals(tree.getTreeDataTag(), ((TreeDataPayload) message).data());
        }
        assertTrue(far.received().isEmpty());
    }

    @Test
    void theImpactReachesPlayersWithin32BlocksInTheSameDimension() {
        ServerLevel level = TestHost.level();
        // Measured from the impact at (0, 63, 0): x 31 is inside 32 blocks, x 34 is outside, and a
        // player in another level gets nothing whatever its place.
        ServerPlayer near = remote(level, 31.0);
        ServerPlayer far = remote(level, 34.0);
        ServerPlayer elsewhere = remote(new ServerLevel(new ResourceKey<>(ResourceLocation.m_339182_("minecraft", "the_nether"))), 0.5);

        TreeNetworking.sendTreeImpact(level, 7, new BlockPos(0, 63, 0), 0.8f);

        // The near player gets exactly one payload, equal field for field.
        assertEquals(List.of(new TreeImpactPayload(7, new BlockPos(0, 63, 0), 0.8f)), near.received());
        assertTrue(far.received().isEmpty());
        assertTrue(elsewhere.received().isEmpty());
    }

    @Test
    void theClientsTreeGetsItsBlocksFromTheTreeDataAndFollowsTheServersAngle() {
        ServerLevel level = TestHost.level();
        RigidTreeEntity tree = fell(level);
        RigidTreeEntity copy = (RigidTreeEntity) TestHost.CLIENT.f_91073_.m_6815_(tree.m_19879_());

        assertEquals(tree.getTreeDataTag(), copy.getTreeDataTag());
        // The 5 logs and 97 leaves of the 5-log oak, rebuilt on the client from the tag alone.
        assertEquals(102, copy.getBlocksForRender().size());
        for (int i = 0; i < 12; i++) {
            TestHost.tick(level, 1);
            // Every tick the client angle equals the server's exactly, not just closely.
            assertEquals(tree.getRenderAngle(1.0f), copy.getRenderAngle(1.0f));
        }
        assertTrue(copy.getRenderAngle(1.0f) > 0.5f);
        // Partial tick 0 gives a smaller angle than partial tick 1, so the drawn angle grows
        // across each tick.
        assertTrue(copy.getRenderAngle(0.0f) < copy.getRenderAngle(1.0f));
    }

    @Test
    void payloadsReadBackFromBytesAndANullTagBecomesEmpty() {
        CompoundTag tag = new CompoundTag();
        tag.m_128405_("n", 300);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        // Both payloads share one buffer and are decoded in the order written, so each codec must
        // read exactly what it wrote; a large id, a negative id and negative coordinates are
        // included.
        TreeDataPayload.STREAM_CODEC.encode(buf, new TreeDataPayload(70000, tag));
        TreeImpactPayload.STREAM_CODEC.encode(buf, new TreeImpactPayload(-1, new BlockPos(-30000, -64, 12), 0.25f));

        assertEquals(new TreeDataPayload(70000, tag), TreeDataPayload.STREAM_CODEC.decode(buf));
        assertEquals(new TreeImpactPayload(-1, new BlockPos(-30000, -64, 12), 0.25f), TreeImpactPayload.STREAM_CODEC.decode(buf));

        // A null tag becomes an empty one both in the constructor and when read from bytes.
        assertEquals(new CompoundTag(), new TreeDataPayload(5, null).data());
        FriendlyByteBuf nullTag = new FriendlyByteBuf();
        nullTag.m_130130_(5);
        nullTag.m_130079_(null);
        assertEquals(new CompoundTag(), TreeDataPayload.read(nullTag).data());
    }

    @Test
    void treeDataForIdsThatDoNotResolveToAFallingTreeIsIgnored() {
        ServerLevel level = TestHost.level();
        RigidTreeEntity tree = fell(level);
        TestHost.CLIENT.m_91106_().played().clear();
        // The client player's id, used below, names an entity in the client level that is not a
        // falling tree.
        TestHost.CLIENT.f_91073_.m_7967_(TestHost.CLIENT.f_91074_);

        // Three cases: an id with no entity, an id of a non-tree entity, and no client level at
        // all; none may start a sound or throw.
        TreeNetworkingClient.handleTreeData(new TreeDataPayload(-5, tree.getTreeDataTag()));
        TreeNetworkingClient.handleTreeData(new TreeDataPayload(TestHost.CLIENT.f_91074_.m_19879_(), tree.getTreeDataTag()));
        TestHost.CLIENT.f_91073_ = null;
        TreeNetworkingClient.handleTreeData(new TreeDataPayload(tree.m_19879_(), tree.getTreeDataTag()));

        assertTrue(TestHost.CLIENT.m_91106_().played().isEmpty());
        // A fresh level restores a client level after it was set to null above, so later tests
        // have one.
        TestHost.level();
    }
}
