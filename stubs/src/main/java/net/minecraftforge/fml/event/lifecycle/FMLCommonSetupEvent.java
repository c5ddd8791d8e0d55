// Stand-in for Forge's FMLCommonSetupEvent: only what Ananke calls; not the game's code.
package net.minecraftforge.fml.event.lifecycle;

/** Posted on each mod bus after registration; enqueueWork runs once the handlers are done. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
