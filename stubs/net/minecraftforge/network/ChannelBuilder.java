// Stand-in for Forge's ChannelBuilder (the host): the local client and server both run this mod, so each side tests the same version.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;

public class ChannelBuilder {
    private final ResourceLocation name;
    private int version;
    private Channel.VersionTest clientAccepted;
    private Channel.VersionTest serverAccepted;

    private ChannelBuilder(ResourceLocation name) {
        this.name = name;
    }

    public static ChannelBuilder named(ResourceLocation name) {
        return new ChannelBuilder(name);
    }

    public ChannelBuilder networkProtocolVersion(int version) {
        this.version = version;
        return this;
    }

    public ChannelBuilder clientAcceptedVersions(Channel.VersionTest test) {
        this.clientAccepted = test;
        return this;
    }

    public ChannelBuilder serverAcceptedVersions(Channel.VersionTest test) {
        this.serverAccepted = test;
        return this;
    }

    public SimpleChannel simpleChannel() {
        // Forge tests the remote side's version when connecting, but this stub tests its own
        // version here and throws if it is refused.
        if (!clientAccepted.accepts(version) || !serverAccepted.accepts(version)) {
            throw new IllegalStateException("Channel " + name + " refused version " + version);
        }
        return new SimpleChannel();
    }
}
