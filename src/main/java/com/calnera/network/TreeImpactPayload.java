/*
 * Carries an entity id, a block position and an impact strength as a custom network payload, with
 * a write/read pair that its stream codec uses.
 */
package com.calnera.network;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TreeImpactPayload(int entityId, BlockPos pos, float strength) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TreeImpactPayload> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.m_339182_("realistic_tree_behaviour", "tree_impact"));
    public static final StreamCodec<FriendlyByteBuf, TreeImpactPayload> STREAM_CODEC =
        CustomPacketPayload.m_320054_(TreeImpactPayload::write, TreeImpactPayload::read);

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> m_293297_() {
        return TYPE;
    }

    /**
     * The field order (id, position, strength) is the wire format, and read mirrors it, so adding
     * or reordering a field means changing both methods together.
     */
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.m_130064_(pos);
        buf.writeFloat(strength);
    }

    public static TreeImpactPayload read(FriendlyByteBuf buf) {
        int entityId = buf.m_130242_();
        BlockPos pos = buf.m_130135_();
        float strength = buf.readFloat();
        return new TreeImpactPayload(entityId, pos, strength);
    }
}
