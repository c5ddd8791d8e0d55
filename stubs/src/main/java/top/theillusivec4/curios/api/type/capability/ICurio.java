// Stand-in for Curios' ICurio: only what Ananke calls; not the mod's code.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.LivingEntity;
import top.theillusivec4.curios.api.SlotContext;

/** The curio behaviour of one stack (see CuriosApi.getCurio). */
public interface ICurio {
    default void curioTick(SlotContext context) {
    }

    default boolean canEquip(SlotContext context) {
        return true;
    }

    default boolean canUnequip(SlotContext context) {
        return true;
    }

    /** Older form: asks about index 0 of the slot type. */
    default boolean canUnequip(String identifier, LivingEntity entity) {
        return canUnequip(new SlotContext(identifier, entity, 0, false, true));
    }

    default SoundInfo getEquipSound(SlotContext context) {
        return null;
    }

    /** Sound to play on equip. */
    class SoundInfo {
        private final SoundEvent soundEvent;
        private final float volume;
        private final float pitch;

        public SoundInfo(SoundEvent soundEvent, float volume, float pitch) {
            this.soundEvent = soundEvent;
            this.volume = volume;
            this.pitch = pitch;
        }
    }
}
