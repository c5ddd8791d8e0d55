/*
 * Holds resource keys for the mod's bleeding and rupture-splash damage types and builds a
 * rupture-splash DamageSource. It does this by resolving the key against the level's damage type
 * registry, so the type must exist in the loaded data.
 */
package com.ixrebex.ananke.damage;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.Entity;

public final class AnankeDamageTypes {
    public static final ResourceKey<DamageType> BLEEDING =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("ananke", "bleeding"));
    public static final ResourceKey<DamageType> RUPTURE_SPLASH =
            ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("ananke", "rupture_splash"));

    public static DamageSource ruptureSplash(ServerLevel level, Entity causingEntity) {
        // The direct entity is null and only the causing entity is set, so the damage is credited
        // to that entity without a projectile or other carrier.
        return new DamageSource(level.m_9598_()
                .m_175515_(Registries.f_268580_)
                .m_246971_(RUPTURE_SPLASH), null, causingEntity);
    }

    private AnankeDamageTypes() {
    }
}
