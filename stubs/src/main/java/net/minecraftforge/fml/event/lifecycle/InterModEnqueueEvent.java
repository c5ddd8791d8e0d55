// Stand-in for Forge's InterModEnqueueEvent: only what Ananke calls; not the game's code.
package net.minecraftforge.fml.event.lifecycle;

/** Posted on each mod bus so mods send their InterModComms messages. */
public class InterModEnqueueEvent extends ParallelDispatchEvent {
}
