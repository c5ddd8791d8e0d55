// Stand-in for Forge's ICapabilitySerializable: only what Ananke calls; not the game's code.
package net.minecraftforge.common.capabilities;

import net.minecraft.nbt.Tag;
import net.minecraftforge.common.util.INBTSerializable;

/** A provider whose data is saved with its owner (under ForgeCaps, keyed by the attach id). */
public interface ICapabilitySerializable<T extends Tag> extends ICapabilityProvider, INBTSerializable<T> {
}
