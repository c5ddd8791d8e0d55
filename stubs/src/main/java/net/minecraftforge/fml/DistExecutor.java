// Stand-in for Forge's DistExecutor: only what Ananke calls; not the game's code.
package net.minecraftforge.fml;

import java.util.concurrent.Callable;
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

    public static void safeRunWhenOn(Dist dist, Supplier<SafeRunnable> toRun) {
        if (dist == currentDist()) {
            toRun.get().run();
        }
    }

    public static <T> T unsafeCallWhenOn(Dist dist, Supplier<Callable<T>> toRun) {
        if (dist != currentDist()) {
            return null;
        }
        try {
            return toRun.get().call();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static <T> T unsafeRunForDist(Supplier<Supplier<T>> clientTarget, Supplier<Supplier<T>> serverTarget) {
        return currentDist() == Dist.CLIENT ? clientTarget.get().get() : serverTarget.get().get();
    }

    @FunctionalInterface
    public interface SafeRunnable extends Runnable, java.io.Serializable {
    }
}
