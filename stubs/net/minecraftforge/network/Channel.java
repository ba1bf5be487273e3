// Stand-in for Forge's Channel (the host): only the version test that both sides of a connection apply.
package net.minecraftforge.network;

public abstract class Channel {
    public interface VersionTest {
        boolean accepts(int version);

        static VersionTest exact(int version) {
            return other -> other == version;
        }
    }
}
