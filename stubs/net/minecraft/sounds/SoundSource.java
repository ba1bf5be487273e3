// Stand-in for Minecraft's SoundSource (the host): only what this mod calls.
package net.minecraft.sounds;

public enum SoundSource {
    BLOCKS
}
