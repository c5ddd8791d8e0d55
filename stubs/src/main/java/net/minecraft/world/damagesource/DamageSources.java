// Stand-in for Minecraft's DamageSources: only what Ananke calls; not the game's code.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Ready-made damage sources. The SRG-named factories are those Ananke calls; their kinds are read
 * from how the mod uses them (projectile hits, thorns, fire talents, blast retort, life payment,
 * detonation).
 */
public class DamageSources {
    private DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) {
        return new DamageSource(DamageTypes.holder(key), direct, causing);
    }

    public DamageSource generic() {
        return source(DamageTypes.GENERIC, null, null);
    }

    /** Life-payment death in BurningSpiritEvents. */
    public DamageSource m_269264_() {
        return generic();
    }

    public DamageSource genericKill() {
        return source(DamageTypes.GENERIC_KILL, null, null);
    }

    public DamageSource fall() {
        return source(DamageTypes.f_268671_, null, null);
    }

    public DamageSource fellOutOfWorld() {
        return source(DamageTypes.f_268724_, null, null);
    }

    public DamageSource inFire() {
        return source(DamageTypes.IN_FIRE, null, null);
    }

    /** Backdraft's fire burst. */
    public DamageSource m_269387_() {
        return inFire();
    }

    public DamageSource onFire() {
        return source(DamageTypes.ON_FIRE, null, null);
    }

    public DamageSource lava() {
        return source(DamageTypes.LAVA, null, null);
    }

    public DamageSource drown() {
        return source(DamageTypes.DROWN, null, null);
    }

    public DamageSource magic() {
        return source(DamageTypes.MAGIC, null, null);
    }

    /** Resonant Retort's shockwave. */
    public DamageSource m_269425_() {
        return magic();
    }

    public DamageSource mobAttack(LivingEntity attacker) {
        return source(DamageTypes.MOB_ATTACK, attacker, attacker);
    }

    public DamageSource playerAttack(Player attacker) {
        return source(DamageTypes.PLAYER_ATTACK, attacker, attacker);
    }

    /** A projectile hit credited to its shooter. */
    public DamageSource mobProjectile(Entity projectile, LivingEntity owner) {
        return source(DamageTypes.MOB_PROJECTILE, projectile, owner);
    }

    public DamageSource m_269299_(Entity projectile, LivingEntity owner) {
        return mobProjectile(projectile, owner);
    }

    public DamageSource arrow(Entity arrow, Entity owner) {
        return source(DamageTypes.ARROW, arrow, owner);
    }

    /** Thorns-style retaliation; its message id is "thorns". */
    public DamageSource thorns(Entity source) {
        return source(DamageTypes.THORNS, source, source);
    }

    public DamageSource m_269374_(Entity source) {
        return thorns(source);
    }

    /** An explosion caused by source and credited to attacker. */
    public DamageSource explosion(Entity source, Entity attacker) {
        return source(attacker instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, source, attacker);
    }

    public DamageSource m_269036_(Entity source, Entity attacker) {
        return explosion(source, attacker);
    }
}
