// Stand-in for Minecraft's PacketFlow (the host): only what this mod calls.
package net.minecraft.network.protocol;

public enum PacketFlow {
    CLIENTBOUND
}
