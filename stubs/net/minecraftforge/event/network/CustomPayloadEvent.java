// Stand-in for Forge's CustomPayloadEvent (the host): only its Context, whose work runs at once on this single thread.
package net.minecraftforge.event.network;

import net.minecraftforge.eventbus.api.Event;

public class CustomPayloadEvent extends Event {
    public static class Context {
        public void enqueueWork(Runnable work) {
            work.run();
        }

        /** Nothing waits on a message here once its consumer has run. */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
