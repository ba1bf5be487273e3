// Stand-in for Minecraft's client (the host): the one local client, with its level, player and sounds.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    private final SoundManager soundManager = new SoundManager();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public SoundManager m_91106_() {
        return soundManager;
    }

    /**
     * Ticks just entities and sounds between the START and END events; the real client tick does
     * much more.
     */
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91073_ != null) {
            f_91073_.tickEntities();
        }
        soundManager.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }
}
