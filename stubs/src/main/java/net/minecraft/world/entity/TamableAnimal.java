// Stand-in for Minecraft's TamableAnimal: only what Ananke calls; not the game's code.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class TamableAnimal extends Mob implements OwnableEntity {
    private UUID ownerUUID;

    public TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) {
        super(type, level);
    }

    public boolean isTame() {
        return ownerUUID != null;
    }

    public boolean m_21824_() {
        return isTame();
    }

    @Override
    public UUID m_21805_() {
        return ownerUUID;
    }
}
