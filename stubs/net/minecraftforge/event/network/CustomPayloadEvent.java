// Stand-in for Forge's CustomPayloadEvent (the host): only its Context, whose work runs at once on this single thread.
package net.minecraftforge.event.network;

import net.minecraftforge.eventbus.api.Event;

public class CustomPayloadEvent extends Event {
    public static class Context {
        private boolean packetHandled;

        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
