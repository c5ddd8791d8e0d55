/*
 * Registers the mod's single projectile entity type under the "ananke" namespace, built in the
 * MISC category with a 0.25 by 0.25 hitbox.
 */
package com.ixrebex.ananke.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class AnankeEntities {
    public static final DeferredRegister<EntityType<?>> ENTITY_TYPES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "ananke");

    /**
     * Clients track it within 64 chunks, and an update interval of 1 sends its position every
     * tick, which keeps the fast, short-lived shot in sync.
     */
    public static final RegistryObject<EntityType<FateboundAffixProjectile>> FATEBOUND_AFFIX_PROJECTILE =
            ENTITY_TYPES.register("fatebound_affix_projectile", () -> EntityType.Builder
                    .<FateboundAffixProjectile>m_20704_(FateboundAffixProjectile::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(64)
                    .m_20717_(1)
                    .m_20712_("fatebound_affix_projectile"));

    private AnankeEntities() {
    }
}
