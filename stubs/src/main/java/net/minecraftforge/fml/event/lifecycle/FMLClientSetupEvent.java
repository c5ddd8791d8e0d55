// Stand-in for Forge's FMLClientSetupEvent: only what Ananke calls; not the game's code.
package net.minecraftforge.fml.event.lifecycle;

/** Posted on each mod bus after common setup, only when a client exists. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
