// Stand-in for Forge's InterModProcessEvent: only what Ananke calls; not the game's code.
package net.minecraftforge.fml.event.lifecycle;



/** Posted on each mod bus after enqueueing so mods read the messages sent to them. */
public class InterModProcessEvent extends ParallelDispatchEvent {
}
