/*
 * Connects Fatebound state to the server-side lifecycle of living entities through Forge events.
 * It registers the tier and drop reload listeners, sets up or restores Fatebound data when an
 * entity joins a level, and sends the entity's identity (star, tier prefix key, rarity colour,
 * affix ids) to the players that track it. Hurt, damage, death and tick events are passed to
 * FateboundAffixes together with the entity's FateboundData. Each gameplay handler reads that data
 * first and does nothing for entities that have none. Identity is sent only when the data's star
 * also resolves to a loaded tier.
 */
package com.ixrebex.ananke.fatebound;

import com.ixrebex.ananke.network.AnankeNetwork;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class FateboundEvents {
    private FateboundEvents() {
    }

    @SubscribeEvent
    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(FateboundTierManager.reloadListener());
        event.addListener(FateboundDropManager.reloadListener());
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        // Only living entities are handled, and only on the server.
        if (event.getLevel().f_46443_ || !(event.getEntity() instanceof LivingEntity entity)) {
            return;
        }
        // A positive debug star in persistent data is a one-shot request. The affixes are read
        // before the star key is removed, and the key is removed before initialize runs, so a
        // later join goes through restore instead.
        int debugStar = entity.getPersistentData().m_128451_(FateboundData.DEBUG_STAR);
        if (debugStar > 0) {
            List<ResourceLocation> debugAffixes = FateboundData.readDebugAffixes(entity);
            entity.getPersistentData().m_128473_(FateboundData.DEBUG_STAR);
            FateboundService.initialize(entity, debugStar, debugAffixes);
        } else {
            FateboundService.restore(entity);
        }
        // This covers players already tracking the entity when it joins. Players who start
        // tracking it later are served by onStartTracking.
        syncToCurrentTrackers(entity);
    }

    @SubscribeEvent
    public static void onStartTracking(PlayerEvent.StartTracking event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || !(event.getTarget() instanceof LivingEntity target)) {
            return;
        }
        // Sends only to the player who started tracking. If the entity has no data, or its star
        // has no tier, nothing is sent.
        FateboundData.read(target).ifPresent(data -> FateboundTierManager.byStar(data.star())
                .ifPresent(tier -> AnankeNetwork.syncFateboundIdentity(
                        player, target, data.star(), tier.prefixTranslationKey(), tier.rarity().color(), data.affixIds())));
    }

    private static void syncToCurrentTrackers(LivingEntity entity) {
        FateboundData.read(entity).ifPresent(data -> FateboundTierManager.byStar(data.star())
                .ifPresent(tier -> AnankeNetwork.syncFateboundIdentityToTracking(
                        entity, data.star(), tier.prefixTranslationKey(), tier.rarity().color(), data.affixIds())));
    }

    /**
     * LOWEST priority lets handlers at other priorities cancel the death first, and the isCanceled
     * check then skips it.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFateboundDeath(LivingDeathEvent event) {
        if (event.isCanceled() || event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (event.getEntity().m_9236_() instanceof ServerLevel level) {
            FateboundData.read(event.getEntity()).ifPresent(data -> {
                // Death affixes and drop rewards each have their own mark, so one can be
                // dispatched without the other. For example, a death with no kill credit still
                // runs death affixes but leaves the drop mark untaken.
                if (FateboundData.markDeathAffixesDispatched(event.getEntity())) {
                    FateboundAffixes.dispatchDeath(level, event.getEntity(), data);
                }
                // Drops also need a kill credit; the drop mark is taken only when there is one.
                if (event.getEntity().m_21232_() != null
                        && FateboundData.markDropRewardsDispatched(event.getEntity())) {
                    // Rewards are rolled from the star alone using the level's random source.
                    // Every resource stack is spawned at the dead entity, followed by the
                    // accessory and the book when present.
                    FateboundDropManager.RewardResult rewards =
                            FateboundDropManager.roll(data.star(), level.m_213780_());
                    for (ItemStack stack : rewards.resources()) {
                        event.getEntity().m_19983_(stack);
                    }
                    if (!rewards.accessory().m_41619_()) {
                        event.getEntity().m_19983_(rewards.accessory());
                    }
                    if (!rewards.book().m_41619_()) {
                        event.getEntity().m_19983_(rewards.book());
                    }
                }
            });
            // This sits outside ifPresent, so runtime state is cleared on every uncancelled server
            // death, including entities without Fatebound data.
            FateboundAffixes.clearRuntimeState(event.getEntity());
        }
    }

    @SubscribeEvent
    public static void onFateboundHurt(LivingHurtEvent event) {
        // Zero or negative amounts are left alone. Otherwise the event amount is replaced by
        // whatever the entity's own affixes return.
        if (event.isCanceled() || event.getAmount() <= 0.0F || event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (event.getEntity().m_9236_() instanceof ServerLevel level) {
            FateboundData.read(event.getEntity())
                    .ifPresent(data -> event.setAmount(FateboundAffixes.modifyIncomingDamage(
                            level, event.getEntity(), data, event.getSource(), event.getAmount())));
        }
    }

    /**
     * Defender side of LivingDamageEvent: the damaged Fatebound entity's affixes see the final
     * amount.
     */
    @SubscribeEvent
    public static void onFateboundDamage(LivingDamageEvent event) {
        if (event.getEntity().m_9236_().f_46443_ || event.getAmount() <= 0.0F) {
            return;
        }
        if (event.getEntity().m_9236_() instanceof ServerLevel level) {
            FateboundData.read(event.getEntity())
                    .ifPresent(data -> FateboundAffixes.dispatchDamageTaken(
                            level, event.getEntity(), data, event.getSource(), event.getAmount()));
        }
    }

    /**
     * Attacker side of the same event, at LOWEST priority so that cancellation by other handlers
     * is honoured. Self-inflicted damage is excluded.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onFateboundDamageDealt(LivingDamageEvent event) {
        if (event.isCanceled() || event.getAmount() <= 0.0F || event.getEntity().m_9236_().f_46443_) {
            return;
        }
        if (!(event.getEntity().m_9236_() instanceof ServerLevel level)
                || !(event.getSource().m_7639_() instanceof LivingEntity attacker)
                || attacker == event.getEntity()
                || !isFateboundAttackSource(event.getSource(), attacker)) {
            return;
        }
        FateboundData.read(attacker).ifPresent(data -> FateboundAffixes.dispatchDamageDealt(
                level, attacker, data, event.getEntity(), event.getSource(), event.getAmount()));
    }

    private static boolean isFateboundAttackSource(DamageSource source, LivingEntity attacker) {
        // Explosion damage, or damage with message id "thorns", never counts as a Fatebound attack.
        if (source.m_269533_(DamageTypeTags.f_268415_) || "thorns".equals(source.m_19385_())) {
            return false;
        }
        // A source with no direct entity matches neither branch, so damage of that kind is
        // rejected. A skeleton's arrow counts for the skeleton because the projectile's owner is
        // the attacker.
        Entity direct = source.m_7640_();
        // Counts direct hits by the attacker and projectiles whose owner is the attacker. Any
        // other indirect source is excluded.
        return direct == attacker
                || (direct instanceof Projectile projectile && projectile.m_19749_() == attacker);
    }

    @SubscribeEvent
    public static void onFateboundLivingTick(LivingEvent.LivingTickEvent event) {
        LivingEntity entity = event.getEntity();
        // Runs for every living entity each tick; entities that are no longer alive are skipped.
        if (entity.m_9236_().f_46443_ || !entity.m_6084_()) {
            return;
        }
        if (entity.m_9236_() instanceof ServerLevel level) {
            // Entities without Fatebound data cost only the read each tick.
            FateboundData.read(entity).ifPresent(data -> FateboundAffixes.dispatchServerTick(level, entity, data));
        }
    }
}
