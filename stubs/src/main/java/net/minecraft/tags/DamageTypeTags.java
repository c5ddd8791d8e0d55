// Stand-in for Minecraft's DamageTypeTags: only what Ananke calls; not the game's code.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.damagesource.DamageType;

/**
 * Damage type tags the mod reads. Names follow the mod's use of them; members are damage type ids
 * and can be extended or replaced by data/<ns>/tags/damage_type/*.json.
 */
public final class DamageTypeTags {
    /** Explosions (blast talents, blastproof). */
    public static final TagKey<DamageType> f_268415_ = TagKey.withDefaults(Registries.DAMAGE_TYPE, "minecraft:is_explosion",
            "minecraft:explosion", "minecraft:player_explosion");
    /** Fire (fire talents, fire ward, pyreborn). */
    public static final TagKey<DamageType> f_268745_ = TagKey.withDefaults(Registries.DAMAGE_TYPE, "minecraft:is_fire",
            "minecraft:in_fire", "minecraft:on_fire", "minecraft:lava", "minecraft:hot_floor");
    /** Projectiles (stonehide, excluded from direct melee). */
    public static final TagKey<DamageType> f_268524_ = TagKey.withDefaults(Registries.DAMAGE_TYPE, "minecraft:is_projectile",
            "minecraft:arrow", "minecraft:trident", "minecraft:mob_projectile", "minecraft:thrown");
    /** Damage nothing may prevent (void, kill command). */
    public static final TagKey<DamageType> f_268738_ = TagKey.withDefaults(Registries.DAMAGE_TYPE, "minecraft:bypasses_invulnerability",
            "minecraft:out_of_world", "minecraft:generic_kill");
    /** Skipped by defiance and bulwark together with f_268738_; empty unless data fills it. */
    public static final TagKey<DamageType> f_268490_ = TagKey.withDefaults(Registries.DAMAGE_TYPE, "minecraft:f_268490_");
    /** Not reduced by Burning Spirit's resistance; empty unless data fills it. */
    public static final TagKey<DamageType> f_268437_ = TagKey.withDefaults(Registries.DAMAGE_TYPE, "minecraft:f_268437_");
    /** Excluded from direct melee hits with projectile, explosion and fire; empty unless data fills it. */
    public static final TagKey<DamageType> f_268549_ = TagKey.withDefaults(Registries.DAMAGE_TYPE, "minecraft:f_268549_");

    private DamageTypeTags() {
    }
}
