// Stand-in for Minecraft's ProfilerFiller: only what Ananke calls; not the game's code.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    /** A profiler that records nothing, handed to reload listeners by the host. */
    ProfilerFiller EMPTY = new ProfilerFiller() {
    };
}
