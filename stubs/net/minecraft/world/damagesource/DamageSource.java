// Stand-in for Minecraft's DamageSource (the host): a parameter type only.
package net.minecraft.world.damagesource;

public final class DamageSource {
}
