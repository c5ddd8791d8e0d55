// Stand-in for Minecraft's SavedData: only what Ananke calls; not the game's code.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

/** World data saved under a name in a level's data storage; setDirty marks it for saving. */
public abstract class SavedData {
    private boolean dirty;

    /** Writes this data into tag and returns it. */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    public CompoundTag save(CompoundTag tag) {
        return m_7176_(tag);
    }

    public void setDirty() {
        setDirty(true);
    }

    public void m_77762_() {
        setDirty();
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return dirty;
    }
}
