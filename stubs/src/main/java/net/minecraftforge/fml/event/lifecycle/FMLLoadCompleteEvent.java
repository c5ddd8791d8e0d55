// Stand-in for Forge's FMLLoadCompleteEvent: only what Ananke calls; not the game's code.
package net.minecraftforge.fml.event.lifecycle;

/** Posted on each mod bus last. */
public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
}
