package com.ixrebex.ananke.player;

import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilitySerializable;
import net.minecraftforge.common.util.LazyOptional;

/**
 * Attaches one PlayerRpgData to a player and saves it with the entity. The side is ignored, so
 * every side sees the same data.
 */
public final class PlayerRpgDataProvider implements ICapabilitySerializable<CompoundTag> {
    private final PlayerRpgData data = new PlayerRpgData();
    private LazyOptional<PlayerRpgData> optional = LazyOptional.of(() -> data);

    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        if (cap != PlayerRpgCapabilities.PLAYER_RPG_DATA) {
            return LazyOptional.empty();
        }
        // A revived entity (see PlayerRpgEvents.clonePlayer) gets a fresh handle to the same data.
        if (!optional.isPresent()) {
            optional = LazyOptional.of(() -> data);
        }
        return optional.cast();
    }

    @Override
    public CompoundTag serializeNBT() {
        return data.save();
    }

    @Override
    public void deserializeNBT(CompoundTag tag) {
        data.load(tag);
    }

    /**
     * Called once the owning entity's capabilities are invalidated; handles taken before this
     * then report empty.
     */
    public void invalidate() {
        optional.invalidate();
    }
}
