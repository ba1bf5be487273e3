// Stand-in for Forge's DistExecutor (the host): this host is a client with its own server, so it runs CLIENT work.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import net.minecraftforge.api.distmarker.Dist;

public final class DistExecutor {
    /**
     * The side is fixed here, but Forge reads the side the game runs on.
     */
    private static final Dist RUNNING = Dist.CLIENT;

    private DistExecutor() {
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == RUNNING) {
            toRun.get().run();
        }
    }
}
