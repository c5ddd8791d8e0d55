/*
 * Applies combat talents and curio bonuses from each player's RPG data to Forge combat events on
 * the server. onAttackEntity records the swing strength before any hit is processed.
 * onLivingAttack and onLivingHurt then cancel, scale or redirect damage and queue side effects.
 * onLivingKnockback consumes the attacker that onLivingHurt stored, and onLivingDamage reflects
 * damage back at attackers. Per-player state lives in static maps keyed by UUID, and onPlayerTick
 * counts talent cooldowns down, heals under pyreborn, advances the particle rings and expires
 * combos.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.damage.AnankeDamageTypes;
import com.ixrebex.ananke.effect.AnankeEffects;
import com.ixrebex.ananke.item.AnankeItemTags;
import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.item.PassiveCurioItem;
import com.ixrebex.ananke.network.AnankeNetwork;
import com.ixrebex.ananke.player.PlayerRpgService;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class CombatDamageEvents {
    /**
     * Maps a victim's UUID to the living attacker whose direct hit landed while the victim had
     * rebuff. onLivingHurt fills it, and the victim's next knockback removes the entry.
     */
    private static final Map<UUID, LivingEntity> REBUFF_ATTACKERS = new ConcurrentHashMap<>();
    /**
     * Maps a player's UUID to the next backdraft ring frame, from 0 to 7. onPlayerTick drops the
     * entry once the value reaches 8.
     */
    private static final Map<UUID, Integer> BACKDRAFT_PARTICLE_TICKS = new ConcurrentHashMap<>();
    /**
     * Holds the same frame counter as the backdraft map, but for the resonant retort ring.
     */
    private static final Map<UUID, Integer> RESONANT_RETORT_PARTICLE_TICKS = new ConcurrentHashMap<>();
    /**
     * The combo state is spread over three maps: the target UUID here, the hit count and the ticks
     * left before reset. All three are written and cleared together.
     */
    private static final Map<UUID, UUID> COMBO_TARGETS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> COMBO_COUNTS = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> COMBO_EXPIRY = new ConcurrentHashMap<>();
    // The attack strength of each player's latest swing, taken before the game resets it for the hit.
    private static final Map<UUID, Float> SWING_STRENGTH = new ConcurrentHashMap<>();
    // Keys of source/target pairs currently being reflected, to stop reflection loops.
    private static final ThreadLocal<Set<String>> REFLECTION_GUARD = ThreadLocal.withInitial(HashSet::new);

    /**
     * Removes all three combo entries, the same clearing done at a combo's endpoint or on expiry
     * in onPlayerTick.
     */
    public static void resetCombo(ServerPlayer player) {
        COMBO_TARGETS.remove(player.m_20148_());
        COMBO_COUNTS.remove(player.m_20148_());
        COMBO_EXPIRY.remove(player.m_20148_());
    }

    private CombatDamageEvents() {
    }

    @SubscribeEvent
    public static void onAttackEntity(final AttackEntityEvent event) {
        // Entries are never removed, only overwritten by the player's next swing. A hit that
        // arrives without a fresh swing therefore reads the previous value.
        SWING_STRENGTH.put(event.getEntity().m_20148_(), event.getEntity().m_36403_(0.5F));
    }

    @SubscribeEvent
    public static void onLivingAttack(final LivingAttackEvent event) {
        // Only players hit by a source carrying the f_268745_ tag get past this check.
        if (!(event.getEntity() instanceof ServerPlayer victim)
                || !event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
            return;
        }
        // Fire talents run before the pyreborn check, so their cooldowns start even when the
        // attack is then cancelled.
        triggerFireTalents(victim);
        PlayerRpgService.getData(victim).ifPresent(data -> {
            if (data.pyreborn() > 0) {
                event.setCanceled(true);
            }
        });
    }

    @SubscribeEvent
    public static void onLivingHurt(final LivingHurtEvent event) {
        // Rebuff only records hits where the causing entity is also the direct entity and the
        // source has none of the four excluded tags and no "thorns" id.
        if (event.getEntity() instanceof ServerPlayer victim
                && event.getSource().m_7639_() instanceof LivingEntity attacker
                && event.getSource().m_7640_() == attacker
                && !event.getSource().m_269533_(DamageTypeTags.f_268524_)
                && !event.getSource().m_269533_(DamageTypeTags.f_268415_)
                && !event.getSource().m_269533_(DamageTypeTags.f_268745_)
                && !event.getSource().m_269533_(DamageTypeTags.f_268549_)
                && !"thorns".equals(event.getSource().m_19385_())) {
            PlayerRpgService.getData(victim).ifPresent(data -> {
                if (data.rebuff() > 0) {
                    REBUFF_ATTACKERS.put(victim.m_20148_(), attacker);
                }
            });
        }
        // The victim reductions apply in sequence: defiance, then blastproof or fire ward, then
        // bulwark. Each step works on the amount the previous step left.
        if (event.getEntity() instanceof ServerPlayer victim && event.getAmount() > 0.0F) {
            PlayerRpgService.getData(victim).ifPresent(data -> {
                if (event.getSource().m_269533_(DamageTypeTags.f_268415_)) {
                    triggerExplosionTalents(victim);
                }
                // Defiance is skipped for sources tagged f_268738_ or f_268490_.
                if (!event.getSource().m_269533_(DamageTypeTags.f_268738_)
                        && !event.getSource().m_269533_(DamageTypeTags.f_268490_)) {
                    event.setAmount(event.getAmount() * GrowthCostRules.defianceDamageMultiplier(data.defiance()));
                }
                if (event.getSource().m_269533_(DamageTypeTags.f_268415_)) {
                    event.setAmount(event.getAmount() * GrowthCostRules.blastproofDamageMultiplier(data.blastproof()));
                    if (data.blastTransmutation() > 0) {
                        // The heal is half of the amount after blastproof, capped at a quarter of
                        // m_21233_(). For example, 20 damage with m_21233_() at 20 gives min(10,
                        // 5) = 5.
                        float heal = Math.min(event.getAmount() * 0.5F, victim.m_21233_() * 0.25F);
                        if (heal > 0.0F && victim.m_21223_() < victim.m_21233_()) {
                            victim.m_5634_(heal);
                        }
                        // The hit is zeroed whether or not the heal happened, so blast
                        // transmutation always absorbs the whole explosion.
                        event.setAmount(0.0F);
                    }
                } else if (event.getSource().m_269533_(DamageTypeTags.f_268745_)) {
                    event.setAmount(event.getAmount() * GrowthCostRules.fireWardDamageMultiplier(data.fireWard()));
                }
                // Bulwark tests the already-reduced amount. With m_21233_() at 20 the threshold is
                // 5, so 6 damage becomes 4.8 and the activation packet is sent.
                if (!event.getSource().m_269533_(DamageTypeTags.f_268738_)
                        && !event.getSource().m_269533_(DamageTypeTags.f_268490_)
                        && data.bulwark() > 0
                        && event.getAmount() >= victim.m_21233_() * 0.25F) {
                    event.setAmount(event.getAmount() * 0.8F);
                    AnankeNetwork.sendBulwarkActivation(victim);
                }
            });
        }
        // This runs for any direct living melee hit, whether the victim is a player or not. Every
        // later multiplier compounds on it.
        applyFractureMeleeVulnerability(event);
        final Entity directEntity = event.getSource().m_7640_();
        // Projectile hits credit their owning player with ambusher's fang and deadeye, then
        // return. Melee talents never apply to projectile damage.
        if (directEntity instanceof Projectile projectile && projectile.m_19749_() instanceof ServerPlayer owner) {
            applyAmbushersFang(event, owner);
            PlayerRpgService.getData(owner).ifPresent(data -> {
                if (event.getAmount() > 0.0F) {
                    event.setAmount(event.getAmount() * GrowthCostRules.deadeyeDamageMultiplier(data.deadeye()));
                }
            });
            return;
        }
        // Rupture splash damage stops here, so a splash cannot start combos, bleeding or further
        // splashes.
        if (isAnankeDerivedDamage(event.getSource())) {
            return;
        }
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) {
            return;
        }
        if (!isDirectPlayerMelee(event, attacker)) {
            return;
        }
        applyAmbushersFang(event, attacker);
        PlayerRpgService.getData(attacker).ifPresent(data -> {
            if (!(event.getAmount() > 0.0F)) {
                return;
            }
            // Fracture is read before this hit can apply a new one, so a fracture applied below
            // only counts for later hits.
            final boolean targetWasFractured = isFractured(event.getEntity());
            // This is called on every qualifying melee hit with positive damage, before the chain
            // strike branch and whether or not any critical talent is owned.
            final boolean vanillaCritical = CriticalMasteryEvents.consumeVanillaCritical(attacker, event.getEntity());
            if (isDirectMelee(event) && data.chainStrike() > 0) {
                // The count continues from the stored count plus one when the same target is hit
                // again. It restarts at 1 for a new target or when no combo is stored.
                final int count = COMBO_TARGETS.getOrDefault(attacker.m_20148_(), new UUID(0L, 0L))
                        .equals(event.getEntity().m_20148_())
                        ? COMBO_COUNTS.getOrDefault(attacker.m_20148_(), 0) + 1 : 1;
                // The endpoint is 9 with breaking point, otherwise 6 with rising pressure,
                // otherwise 3.
                final int endpoint = data.breakingPoint() > 0 ? 9 : data.risingPressure() > 0 ? 6 : 3;
                COMBO_TARGETS.put(attacker.m_20148_(), event.getEntity().m_20148_());
                COMBO_COUNTS.put(attacker.m_20148_(), count);
                COMBO_EXPIRY.put(attacker.m_20148_(), 60);
                // Only the exact counts 3, 6 and 9 give a bonus; every other count multiplies by
                // 1. With endpoint 9, hits 3 and 6 play the f_11871_ sound and hit 9 ends the
                // combo.
                final float comboMultiplier = count == 9 ? 1.50F : count == 6 ? 1.30F : count == 3 ? 1.15F : 1.0F;
                if (comboMultiplier > 1.0F) {
                    event.setAmount(event.getAmount() * comboMultiplier);
                    if (count < endpoint) {
                        attacker.m_9236_().m_5594_(null, attacker.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.35F, 1.0F);
                    }
                }
                // Reaching the endpoint clears the state and plays f_12275_, so the next hit on
                // the same target starts again at 1.
                if (count >= endpoint) {
                    COMBO_TARGETS.remove(attacker.m_20148_());
                    COMBO_COUNTS.remove(attacker.m_20148_());
                    COMBO_EXPIRY.remove(attacker.m_20148_());
                    attacker.m_9236_().m_5594_(null, attacker.m_20183_(), SoundEvents.f_12275_, SoundSource.PLAYERS, 0.5F, 1.0F);
                }
            }
            // Bleeding uses the same source exclusions as the melee filter. On a 25% roll it
            // applies 200 ticks at amplifier 1.
            if (data.bloodletting() > 0
                    && !event.getSource().m_269533_(DamageTypeTags.f_268524_)
                    && !event.getSource().m_269533_(DamageTypeTags.f_268415_)
                    && !event.getSource().m_269533_(DamageTypeTags.f_268745_)
                    && !event.getSource().m_269533_(DamageTypeTags.f_268549_)
                    && !"thorns".equals(event.getSource().m_19385_())
                    && attacker.m_217043_().m_188501_() < 0.25F) {
                event.getEntity().m_7292_(new MobEffectInstance(AnankeEffects.BLEEDING.get(), 200, 1));
            }
            // Uses the same >0.9 check of the swing's strength as isDirectMelee and adds 15%.
            if (data.overpower() > 0 && SWING_STRENGTH.getOrDefault(attacker.m_20148_(), 0.0F) > 0.9F) {
                event.setAmount(event.getAmount() * 1.15F);
            }
            // Martial prowess multiplies after the combo and overpower bonuses.
            event.setAmount(event.getAmount() * GrowthCostRules.martialProwessDamageMultiplier(data.martialProwess()));
            // The ratio uses the target's m_21223_() before this hit lands. A target at 2 of 20
            // gives 0.10, which qualifies.
            float healthRatio = event.getEntity().m_21223_() / event.getEntity().m_21233_();
            boolean below15Percent = healthRatio < 0.15f;
            boolean finishingBlowEligible = vanillaCritical && data.finishingBlow() >= 1
                    && targetWasFractured && below15Percent;
            // The 35% roll is only drawn when all four finishing blow conditions hold, because &&
            // short-circuits.
            boolean finishingBlowRngPassed = finishingBlowEligible && attacker.m_217043_().m_188501_() < 0.35f;
            // Both effects scale this snapshot, taken after martial prowess. For 10 damage, each
            // nearby entity takes a 4 splash and the hit becomes 20.
            float damageBeforeFinishingBlow = event.getAmount();

            if (vanillaCritical) {
                if (targetWasFractured && data.rupture() > 0) {
                    applyRuptureSplash(attacker, event.getEntity(), damageBeforeFinishingBlow * 0.40F);
                }
                if (finishingBlowRngPassed) {
                    event.setAmount(damageBeforeFinishingBlow * 2.0F);
                }
                // A vanilla critical has a 25% chance of a 120-tick fracture at amplifier 0.
                // applyFracture keeps any stronger fracture already present.
                if (data.fracture() > 0 && attacker.m_217043_().m_188501_() < 0.25F) {
                    applyFracture(event.getEntity(), 120, 0);
                }
            }
        });
    }

    // Bonus damage against targets that are still at full health.
    private static void applyAmbushersFang(final LivingHurtEvent event, final ServerPlayer attacker) {
        // Nothing happens for cancelled or zero-damage hits, rupture splash damage, or when the
        // necklace slot does not hold the fang.
        if (event.isCanceled() || event.getAmount() <= 0.0F || isAnankeDerivedDamage(event.getSource())
                || !PassiveCurioItem.isEquipped(attacker, "necklace", AnankeItems.AMBUSHERS_FANG.get())) {
            return;
        }
        final var target = event.getEntity();
        // The bonus applies only while m_6084_() is true and m_21223_() is not below m_21233_(). A
        // full-health target hit for 10 takes 11.2.
        if (!target.m_6084_() || target.m_21223_() < target.m_21233_()) {
            return;
        }
        event.setAmount(event.getAmount() * 1.12F);
    }

    /**
     * Each talent fires only when its cooldown is zero. onPlayerTick lowers the cooldowns by one
     * per tick.
     */
    private static void triggerFireTalents(ServerPlayer player) {
        PlayerRpgService.getData(player).ifPresent(data -> {
            if (data.cinderGuard() > 0 && data.cinderGuardCooldown() <= 0) {
                player.m_7292_(new MobEffectInstance(MobEffects.f_19617_, 100, 0, false, false, true));
                data.setCinderGuardCooldown(200);
            }
            if (data.backdraft() > 0 && data.backdraftCooldown() <= 0) {
                // Backdraft hits only Enemy entities inside the player's box inflated by 3. Each
                // takes 5 damage and m_20254_(5), then the ring animation starts at frame 0.
                List<LivingEntity> targets = player.m_9236_().m_6443_(
                        LivingEntity.class,
                        player.m_20191_().m_82400_(3.0),
                        entity -> entity != player && entity instanceof Enemy
                );
                for (LivingEntity target : targets) {
                    target.m_6469_(player.m_269291_().m_269387_(), 5.0F);
                    target.m_20254_(5);
                }
                player.m_9236_().m_5594_(null, player.m_20183_(), SoundEvents.f_11705_, SoundSource.PLAYERS, 0.8F, 1.0F);
                BACKDRAFT_PARTICLE_TICKS.put(player.m_20148_(), 0);
                data.setBackdraftCooldown(300);
            }
        });
    }

    private static void triggerExplosionTalents(ServerPlayer player) {
        PlayerRpgService.getData(player).ifPresent(data -> {
            if (data.aftershockGuard() > 0 && data.aftershockGuardCooldown() <= 0) {
                MobEffectInstance current = player.m_21124_(MobEffects.f_19606_);
                // The effect is reapplied only when it is absent, when m_19564_() is at most 1, or
                // when m_19557_() is below 400. The 2000-tick cooldown starts either way.
                if (current == null || current.m_19564_() <= 1 || current.m_19557_() < 400) {
                    player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 400, 1, false, true, true));
                }
                data.setAftershockGuardCooldown(2000);
            }
            if (data.resonantRetort() > 0 && data.resonantRetortCooldown() <= 0) {
                // Unlike backdraft, resonant retort hits every living entity in range except the
                // player, not only enemies.
                for (LivingEntity target : player.m_9236_().m_6443_(
                        LivingEntity.class,
                        player.m_20191_().m_82400_(3.0),
                        e -> e != player
                )) {
                    target.m_6469_(player.m_269291_().m_269425_(), 6.0F);
                    double dx = target.m_20185_() - player.m_20185_();
                    double dz = target.m_20189_() - player.m_20189_();
                    // The floor of 0.001 keeps the division finite when a target shares the
                    // player's x and z.
                    double distance = Math.max(0.001, Math.sqrt(dx * dx + dz * dz));
                    // Passes the negated horizontal offset as a unit vector. For an offset of (3,
                    // 4) that is (-0.6, -0.8).
                    target.m_147240_(1.0D, -dx / distance, -dz / distance);
                    target.m_20256_(target.m_20184_().m_82520_(0.0D, 0.25D, 0.0D));
                }
                RESONANT_RETORT_PARTICLE_TICKS.put(player.m_20148_(), 0);
                data.setResonantRetortCooldown(300);
            }
        });
    }

    @SubscribeEvent
    public static void onPlayerTick(final TickEvent.PlayerTickEvent event) {
        // The handler works only in the END phase and only for server players, so each player is
        // processed once per tick.
        if (event.phase != TickEvent.Phase.END || !(event.player instanceof ServerPlayer player)) {
            return;
        }
        PlayerRpgService.getData(player).ifPresent(data -> {
            if (data.cinderGuardCooldown() > 0) {
                data.setCinderGuardCooldown(data.cinderGuardCooldown() - 1);
            }
            if (data.backdraftCooldown() > 0) {
                data.setBackdraftCooldown(data.backdraftCooldown() - 1);
            }
            if (data.aftershockGuardCooldown() > 0) {
                data.setAftershockGuardCooldown(data.aftershockGuardCooldown() - 1);
            }
            if (data.resonantRetortCooldown() > 0) {
                data.setResonantRetortCooldown(data.resonantRetortCooldown() - 1);
            }
            // Pyreborn heals 1 on ticks where f_19797_ is a multiple of 40. That requires health
            // below m_21233_() and at least one of the three listed conditions.
            if (data.pyreborn() > 0 && player.f_19797_ % 40 == 0
                    && player.m_21223_() < player.m_21233_()
                    && (player.m_20077_() || player.m_6060_() || player.m_20094_() > 0)) {
                player.m_5634_(1.0F);
            }
        });
        // Frames 0 to 7 are emitted on eight consecutive ticks, and the entry is removed on the
        // ninth.
        Integer animationTick = BACKDRAFT_PARTICLE_TICKS.get(player.m_20148_());
        if (animationTick != null) {
            if (animationTick >= 8) {
                BACKDRAFT_PARTICLE_TICKS.remove(player.m_20148_());
            } else {
                emitBackdraftRing(player, animationTick);
                BACKDRAFT_PARTICLE_TICKS.put(player.m_20148_(), animationTick + 1);
            }
        }
        Integer retortTick = RESONANT_RETORT_PARTICLE_TICKS.get(player.m_20148_());
        if (retortTick != null) {
            if (retortTick >= 8) {
                RESONANT_RETORT_PARTICLE_TICKS.remove(player.m_20148_());
            } else {
                emitResonantRetortRing(player, retortTick);
                RESONANT_RETORT_PARTICLE_TICKS.put(player.m_20148_(), retortTick + 1);
            }
        }
        // The expiry is set to 60 on each combo hit and drops by one per tick. The combo is
        // cleared on the 60th tick after the last combo hit.
        Integer expiry = COMBO_EXPIRY.get(player.m_20148_());
        if (expiry != null) {
            if (expiry <= 1) {
                COMBO_TARGETS.remove(player.m_20148_());
                COMBO_COUNTS.remove(player.m_20148_());
                COMBO_EXPIRY.remove(player.m_20148_());
            } else {
                COMBO_EXPIRY.put(player.m_20148_(), expiry - 1);
            }
        }
    }

    /**
     * Stricter than isDirectPlayerMelee: it also needs the item checked against MELEE_WEAPONS and
     * the >0.9 check of the swing's strength.
     */
    private static boolean isDirectMelee(final LivingHurtEvent event) {
        // Any causing entity that is not a server player fails this test, so only player melee can
        // build combos.
        if (event.getSource().m_7639_() instanceof ServerPlayer attacker) {
            final var direct = event.getSource().m_7640_();
            return isDirectPlayerMelee(event, attacker) && attacker.m_21205_().m_204117_(AnankeItemTags.MELEE_WEAPONS) && SWING_STRENGTH.getOrDefault(attacker.m_20148_(), 0.0F) > 0.9F && direct == attacker;
        }
        return false;
    }

    private static boolean isDirectPlayerMelee(final LivingHurtEvent event, final ServerPlayer attacker) {
        // Both the direct and the causing entity must be this exact player, which rules out hits
        // through pets or other intermediaries.
        return attacker != null
                && isDirectLivingMelee(event)
                && event.getSource().m_7640_() == attacker
                && event.getSource().m_7639_() == attacker;
    }

    private static boolean isDirectLivingMelee(final LivingHurtEvent event) {
        // This base filter is shared by fracture vulnerability and the melee talents. It rejects
        // rupture splash damage, indirect hits, the four excluded tags and thorns.
        return !isAnankeDerivedDamage(event.getSource())
                && event.getSource().m_7639_() instanceof LivingEntity attacker
                && event.getSource().m_7640_() == attacker
                && !event.getSource().m_269533_(DamageTypeTags.f_268524_)
                && !event.getSource().m_269533_(DamageTypeTags.f_268415_)
                && !event.getSource().m_269533_(DamageTypeTags.f_268745_)
                && !event.getSource().m_269533_(DamageTypeTags.f_268549_)
                && !"thorns".equals(event.getSource().m_19385_());
    }

    private static boolean isAnankeDerivedDamage(final DamageSource source) {
        // Rupture splash is the only source this recognises, and it is what stops splash damage
        // from being processed as a fresh melee hit.
        return source.m_276093_(AnankeDamageTypes.RUPTURE_SPLASH);
    }

    private static boolean isFractured(final LivingEntity target) {
        return target.m_21023_(AnankeEffects.FRACTURE.get());
    }

    // Does not downgrade an existing stronger fracture.
    private static void applyFracture(final LivingEntity target, final int durationTicks, final int amplifier) {
        // A weaker new fracture is ignored. An equal or stronger one replaces the existing effect,
        // so a same-amplifier hit refreshes the duration.
        final var existing = target.m_21124_(AnankeEffects.FRACTURE.get());
        if (existing != null && existing.m_19564_() > amplifier) {
            return;
        }
        target.m_7292_(new MobEffectInstance(AnankeEffects.FRACTURE.get(), durationTicks, amplifier));
    }

    private static void applyFractureMeleeVulnerability(final LivingHurtEvent event) {
        if (event.getAmount() <= 0.0F || !isDirectLivingMelee(event)) {
            return;
        }
        final var fracture = event.getEntity().m_21124_(AnankeEffects.FRACTURE.get());
        if (fracture == null) {
            return;
        }
        // The bonus level is the amplifier plus one, clamped to 1 through 5. Amplifier 0 adds 10%,
        // amplifier 2 adds 30%, and amplifier 9 is capped at 50%.
        final int level = Math.min(5, Math.max(1, fracture.m_19564_() + 1));
        event.setAmount(event.getAmount() * (1.0F + 0.10F * level));
    }

    private static void applyRuptureSplash(
            final ServerPlayer attacker,
            final LivingEntity primaryTarget,
            final float damage
    ) {
        if (!(attacker.m_9236_() instanceof ServerLevel level) || damage <= 0.0F) {
            return;
        }
        final DamageSource source = AnankeDamageTypes.ruptureSplash(level, attacker);
        // Candidates lie within 2.5 around the primary target's box. Each one that passes the
        // filter takes the full damage, with no falloff.
        for (LivingEntity candidate : level.m_6443_(
                LivingEntity.class,
                primaryTarget.m_20191_().m_82400_(2.5D),
                entity -> entity != attacker
                        && entity != primaryTarget
                        && entity.m_6084_()
                        && !entity.m_213877_()
                        && attacker.m_6779_(entity)
                        && !attacker.m_7307_(entity)
                        && !entity.m_6673_(source))) {
            candidate.m_6469_(source, damage);
        }
    }

    private static void emitBackdraftRing(final ServerPlayer player, final int tick) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Both rings are centred 55% of the way up m_20206_() from the player's y.
        final double centerY = player.m_20186_() + player.m_20206_() * 0.55D;
        if (tick == 0) {
            // The first frame adds a burst of 6 particles at the centre.
            level.m_8767_(ParticleTypes.f_123744_, player.m_20185_(), centerY, player.m_20189_(), 6, 0.12D, 0.08D, 0.12D, 0.01D);
        }
        // The radius grows linearly with the frame: 0.375 at frame 0, 1.5 at frame 3 and 3.0 at
        // frame 7.
        final double radius = 3.0D * Math.min(1.0D, (tick + 1) / 8.0D);
        final int samples = 36;
        for (int i = 0; i < samples; i++) {
            final double angle = Math.PI * 2.0D * i / samples;
            final double x = player.m_20185_() + Math.cos(angle) * radius;
            final double z = player.m_20189_() + Math.sin(angle) * radius;
            // Each of the 36 points is jittered vertically by up to ±0.12.
            level.m_8767_(ParticleTypes.f_123744_, x, centerY + (player.m_217043_().m_188500_() - 0.5D) * 0.24D, z, 1, 0.0D, 0.0D, 0.0D, 0.0D);
        }
    }

    private static void emitResonantRetortRing(final ServerPlayer player, final int tick) {
        if (!(player.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        final double centerY = player.m_20186_() + player.m_20206_() * 0.55D;
        final double radius = 3.0D * Math.min(1.0D, (tick + 1) / 8.0D);
        // Uses 14 points on the first frame and 10 afterwards, with vertical jitter of up to
        // ±0.08.
        final int samples = tick == 0 ? 14 : 10;
        for (int i = 0; i < samples; i++) {
            final double angle = Math.PI * 2.0D * i / samples;
            level.m_8767_(
                    ParticleTypes.f_123813_,
                    player.m_20185_() + Math.cos(angle) * radius,
                    centerY + (player.m_217043_().m_188500_() - 0.5D) * 0.16D,
                    player.m_20189_() + Math.sin(angle) * radius,
                    1,
                    0.0D,
                    0.0D,
                    0.0D,
                    0.0D
            );
        }
    }

    @SubscribeEvent
    public static void onLivingKnockback(final LivingKnockBackEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer victim)) {
            return;
        }
        // remove consumes the stored attacker, so only the first knockback after a recorded hit
        // benefits. An entry left by a hit without knockback waits for the next one.
        LivingEntity attacker = REBUFF_ATTACKERS.remove(victim.m_20148_());
        if (attacker == null || !attacker.m_6084_() || attacker.m_213877_()) {
            return;
        }
        PlayerRpgService.getData(victim).ifPresent(data -> {
            if (data.rebuff() <= 0) {
                return;
            }
            // Knockback strength is cut by 20%. On a 40% roll the attacker is pushed with strength
            // 0.5 along the victim-minus-attacker offset.
            event.setStrength(event.getStrength() * 0.8F);
            if (victim.m_217043_().m_188501_() < 0.4F) {
                attacker.m_147240_(0.5D, victim.m_20185_() - attacker.m_20185_(), victim.m_20189_() - attacker.m_20189_());
            }
        });
    }

    @SubscribeEvent
    public static void onLivingDamage(final LivingDamageEvent event) {
        // The amount here is the one left after all of onLivingHurt's adjustments.
        if (!(event.getEntity() instanceof ServerPlayer victim) || event.getAmount() <= 0.0F) {
            return;
        }
        final LivingEntity attacker = event.getSource().m_7639_() instanceof LivingEntity living ? living : null;
        if (attacker == null || attacker == victim || !attacker.m_6084_() || attacker.m_213877_()) {
            return;
        }
        final String sourceId = event.getSource().m_19385_();
        // Reversal reflects thorns damage at double the amount. The return keeps retribution from
        // also firing on thorns.
        if ("thorns".equals(sourceId)) {
            PlayerRpgService.getData(victim).ifPresent(data -> {
                if (data.reversal() > 0) {
                    reflectDamage(victim, attacker, event.getAmount() * 2.0F);
                }
            });
            return;
        }
        if (isReflectionSource(sourceId)) {
            return;
        }
        PlayerRpgService.getData(victim).ifPresent(data -> {
            int rank = data.retribution();
            if (rank <= 0) {
                return;
            }
            // Rank 1 has a 20% chance to deal 4, rank 2 has a 35% chance to deal 5, and higher
            // ranks have a 50% chance to deal rank + 3, so rank 4 deals 7.
            float chance = rank == 1 ? 0.20F : rank == 2 ? 0.35F : 0.50F;
            float damage = rank + 3.0F;
            if (victim.m_217043_().m_188501_() < chance) {
                reflectDamage(victim, attacker, damage);
            }
        });
    }

    private static boolean isReflectionSource(final String sourceId) {
        return "thorns".equals(sourceId);
    }

    private static void reflectDamage(
            final ServerPlayer source,
            final LivingEntity target,
            final float amount
    ) {
        // The key ties this player to this target. If the damage below triggers another reflection
        // for the same pair on the same thread, that nested call returns without dealing damage.
        final String key = source.m_20148_() + ":" + target.m_20148_();
        final Set<String> guard = REFLECTION_GUARD.get();
        if (!guard.add(key)) {
            return;
        }
        try {
            target.m_6469_(source.m_269291_().m_269374_(source), amount);
        } finally {
            guard.remove(key);
            // The thread-local is dropped once no reflection is in progress, so no empty set stays
            // behind for the thread.
            if (guard.isEmpty()) {
                REFLECTION_GUARD.remove();
            }
        }
    }

}
