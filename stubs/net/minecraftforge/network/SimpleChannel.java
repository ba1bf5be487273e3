// Stand-in for Forge's SimpleChannel (the host): each message is written to bytes and read back for each player it goes to.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.network.CustomPayloadEvent;

public class SimpleChannel extends Channel {
    private final Map<Class<?>, Message<?>> messages = new HashMap<>();

    private record Message<M>(BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, CustomPayloadEvent.Context> consumer) {
    }

    SimpleChannel() {
    }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type) {
        return new MessageBuilder<>(this, type);
    }

    /** The consumer runs for the player connected to the local client. */
    @SuppressWarnings("unchecked")
    public void send(Object message, PacketDistributor.PacketTarget target) {
        Message<Object> handler = (Message<Object>) messages.get(message.getClass());
        if (handler == null) {
            throw new IllegalArgumentException("Message type never added: " + message.getClass().getName());
        }
        for (ServerPlayer player : target.players()) {
            // Each player gets its own encoding and decoded copy, in process, whereas Forge
            // decodes on the receiving side after network transfer.
            FriendlyByteBuf buf = new FriendlyByteBuf();
            handler.encoder().accept(message, buf);
            Object received = handler.decoder().apply(buf);
            player.received().add(received);
            if (player.isLocal()) {
                // The consumer runs inside send and at once, whereas Forge runs it later on the
                // client's main thread.
                handler.consumer().accept(received, new CustomPayloadEvent.Context());
            }
        }
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, CustomPayloadEvent.Context> consumer;

        private MessageBuilder(SimpleChannel channel, Class<M> type) {
            this.channel = channel;
            this.type = type;
        }

        /** Every message here goes from the server to clients. */
        public MessageBuilder<M> direction(PacketFlow direction) {
            return this;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, CustomPayloadEvent.Context> consumer) {
            this.consumer = consumer;
            return this;
        }

        public SimpleChannel add() {
            channel.messages.put(type, new Message<>(encoder, decoder, consumer));
            return channel;
        }
    }
}
