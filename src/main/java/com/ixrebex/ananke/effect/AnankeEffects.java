/*
 * Registers the mod's four mob effects under the "ananke" namespace through one deferred register;
 * each entry builds its effect with that class's no-argument constructor when the registry event
 * runs.
 */
package com.ixrebex.ananke.effect;

import net.minecraft.world.effect.MobEffect;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class AnankeEffects {
    /**
     * Entries resolve only after this register has been attached to an event bus and the registry
     * event has run; calling get() on them earlier fails.
     */
    public static final DeferredRegister<MobEffect> EFFECTS =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "ananke");

    public static final RegistryObject<MobEffect> BLEEDING =
            EFFECTS.register("bleeding", BleedingEffect::new);
    public static final RegistryObject<MobEffect> FRACTURE =
            EFFECTS.register("fracture", FractureEffect::new);
    public static final RegistryObject<MobEffect> ORACULAR_WARD =
            EFFECTS.register("oracular_ward", OracularWardEffect::new);
    public static final RegistryObject<MobEffect> BURNING_SPIRIT =
            EFFECTS.register("burning_spirit", BurningSpiritEffect::new);

    private AnankeEffects() {
    }
}
