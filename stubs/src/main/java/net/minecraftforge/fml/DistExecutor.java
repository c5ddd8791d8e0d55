// Stand-in for Forge's DistExecutor: only what Ananke calls; not the game's code.
package net.minecraftforge.fml;

import java.util.function.Supplier;

import host.HostSettings;
import net.minecraftforge.api.distmarker.Dist;

/** Runs code only for the dist that exists here: CLIENT when HostSettings.clientPresent(), else DEDICATED_SERVER. */
public final class DistExecutor {
    private DistExecutor() {
    }

    public static Dist currentDist() {
        return HostSettings.clientPresent() ? Dist.CLIENT : Dist.DEDICATED_SERVER;
    }

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (dist == currentDist()) {
            toRun.get().run();
        }
    }
}
