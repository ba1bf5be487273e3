// Stand-in for Minecraft's CustomPacketPayload (the host): only what this mod calls.
package net.minecraft.network.protocol.common.custom;

import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;

public interface CustomPacketPayload {
    Type<? extends CustomPacketPayload> m_293297_();

    static <B, T extends CustomPacketPayload> StreamCodec<B, T> m_320054_(BiConsumer<T, B> encoder, Function<B, T> decoder) {
        return new StreamCodec<>() {
            @Override
            public void encode(B buffer, T value) {
                encoder.accept(value, buffer);
            }

            @Override
            public T decode(B buffer) {
                return decoder.apply(buffer);
            }
        };
    }

    record Type<T extends CustomPacketPayload>(ResourceLocation id) {
    }
}
