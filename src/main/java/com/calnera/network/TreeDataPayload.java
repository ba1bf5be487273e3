/*
 * Carries an entity id and an NBT compound tag as a custom network payload, with one write/read
 * pair shared by the stream codec and the channel registration. Both the compact constructor and
 * read turn a null tag into an empty one, so data is never null for consumers.
 */
package com.calnera.network;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TreeDataPayload(int entityId, CompoundTag data) implements CustomPacketPayload {
    public static final CustomPacketPayload.Type<TreeDataPayload> TYPE =
        new CustomPacketPayload.Type<>(ResourceLocation.m_339182_("realistic_tree_behaviour", "tree_data"));
    public static final StreamCodec<FriendlyByteBuf, TreeDataPayload> STREAM_CODEC =
        CustomPacketPayload.m_320054_(TreeDataPayload::write, TreeDataPayload::read);

    public TreeDataPayload {
        if (data == null) {
            data = new CompoundTag();
        }
    }

    @Override
    public CustomPacketPayload.Type<? extends CustomPacketPayload> m_293297_() {
        return TYPE;
    }

    /**
     * The id is written before the tag, and read must take them in this same order, or the tag
     * would be decoded from the id's bytes.
     */
    public void write(FriendlyByteBuf buf) {
        buf.m_130130_(entityId);
        buf.m_130079_(data);
    }

    public static TreeDataPayload read(FriendlyByteBuf buf) {
        int id = buf.m_130242_();
        CompoundTag tag = buf.m_130260_();
        if (tag == null) {
            tag = new CompoundTag();
        }
        return new TreeDataPayload(id, tag);
    }
}
