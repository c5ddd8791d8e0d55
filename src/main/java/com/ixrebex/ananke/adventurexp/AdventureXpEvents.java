/*
 * Forge game-bus handlers that award Adventure XP, using the tables in AdventureXpDataManager,
 * which they hook into datapack reloads. While a boss with reward data is damaged, the handlers
 * record each credited player's last hit time per boss. When that boss dies, they pay the boss
 * reward to players whose last hit falls within the participation window. For other mobs, the
 * credited killer gets the entity's XP, scaled by star when Fatebound data is present.
 */
package com.ixrebex.ananke.adventurexp;

import com.ixrebex.ananke.Ananke;
import com.ixrebex.ananke.fatebound.FateboundData;
import com.ixrebex.ananke.player.PlayerRpgService;
import com.ixrebex.ananke.stats.AnankeStats;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = Ananke.MOD_ID)
public final class AdventureXpEvents {
    /**
     * For example, a player whose last hit landed at game time 5000 is excluded from a death at
     * 6300, because 1300 exceeds 1200.
     */
    private static final long PARTICIPATION_WINDOW_TICKS = 1200L;
    // Boss UUID -> participating player UUID -> game time of that player's last damage.
    private static final Map<UUID, Map<UUID, Long>> BOSS_PARTICIPANTS = new HashMap<>();

    private AdventureXpEvents() {
    }

    @SubscribeEvent
    public static void addReloadListener(AddReloadListenerEvent event) {
        event.addListener(AdventureXpDataManager.reloadListener());
    }

    @SubscribeEvent
    public static void awardKillXp(LivingDeathEvent event) {
        // Player deaths never award XP, and both handlers return at once when the level's f_46443_
        // flag is set.
        if (event.getEntity().m_9236_().f_46443_ || event.getEntity() instanceof ServerPlayer) return;
        AdventureXpDataManager.BossReward bossReward = AdventureXpDataManager
                .getBossReward(event.getEntity().m_6095_());
        if (bossReward != null) {
            UUID bossId = event.getEntity().m_20148_();
            // The entry is removed on death whether or not anyone qualifies, so dead bosses do not
            // stay in the map. A boss with no recorded participants gives neither boss rewards nor
            // ordinary kill XP.
            Map<UUID, Long> participants = BOSS_PARTICIPANTS.remove(bossId);
            if (participants == null) return;
            long now = event.getEntity().m_9236_().m_46467_();
            String bossKey = BuiltInRegistries.f_256780_.m_7981_(event.getEntity().m_6095_()).toString();
            MinecraftServer server = event.getEntity().m_20194_();
            for (Map.Entry<UUID, Long> participant : participants.entrySet()) {
                if (now - participant.getValue() > PARTICIPATION_WINDOW_TICKS || server == null) continue;
                ServerPlayer player = server.m_6846_().m_11259_(participant.getKey());
                if (player == null) continue;
                // The first-claim state is read before awardBossDefeat is called. It therefore
                // reflects whether the first reward had been claimed before this kill, and it is
                // false when the player has no data.
                boolean first = PlayerRpgService.getData(player)
                        .map(data -> !data.hasClaimedBossFirstReward(bossKey))
                        .orElse(false);
                if (PlayerRpgService.awardBossDefeat(player, bossReward, bossKey) && first) {
                    // Any boss key other than minecraft:wither, including data-defined bosses,
                    // uses the ender dragon message.
                    String key = bossKey.equals("minecraft:wither")
                            ? "message.ananke.boss.first_wither"
                            : "message.ananke.boss.first_ender_dragon";
                    PlayerRpgService.getData(player).ifPresent(data -> player.m_213846_(
                            Component.m_237110_(key, bossReward.firstTalentPoints(), data.unspentTalentPoints())));
                }
            }
            return;
        }

        // Credit goes to the damage source's player or projectile owner first. Failing that, it
        // goes to the entity's m_21232_ result, but only if that is a ServerPlayer.
        ServerPlayer player = creditedPlayer(event.getSource());
        if (player == null) {
            player = event.getEntity().m_21232_() instanceof ServerPlayer credited ? credited : null;
        }
        if (player == null) return;
        if (FateboundData.read(event.getEntity()).isPresent()) player.m_36220_(AnankeStats.FATEBOUND_KILLS.get());
        // Fatebound mobs use star-scaled XP and all other mobs use base XP. A result of 0 awards
        // nothing.
        long xp = FateboundData.read(event.getEntity())
                .map(data -> AdventureXpDataManager.resolveFateboundXp(event.getEntity().m_6095_(), data.star()))
                .orElse((long) AdventureXpDataManager.getXp(event.getEntity().m_6095_()));
        if (xp > 0L) PlayerRpgService.addAdventureXp(player, xp);
    }

    @SubscribeEvent
    public static void trackBossDamage(LivingDamageEvent event) {
        // Only positive damage counts, so blocked or zero-damage hits do not make a player a
        // participant.
        if (event.getEntity().m_9236_().f_46443_ || event.getAmount() <= 0F) return;
        Entity boss = bossRoot(event.getEntity());
        // The reward check is repeated because bossRoot returns withers and dragons even when they
        // have no reward data.
        if (boss == null || AdventureXpDataManager.getBossReward(boss.m_6095_()) == null) return;
        ServerPlayer player = creditedPlayer(event.getSource());
        if (player != null) {
            // put overwrites any earlier time, so the window is measured from each player's most
            // recent hit.
            BOSS_PARTICIPANTS.computeIfAbsent(boss.m_20148_(), ignored -> new HashMap<>())
                    .put(player.m_20148_(), boss.m_9236_().m_46467_());
        }
    }

    /**
     * Covers direct player damage and player-owned projectiles. Other indirect sources credit no
     * one.
     */
    private static ServerPlayer creditedPlayer(DamageSource source) {
        if (source.m_7639_() instanceof ServerPlayer player) return player;
        if (source.m_7640_() instanceof Projectile projectile
                && projectile.m_19749_() instanceof ServerPlayer player) return player;
        return null;
    }

    private static Entity bossRoot(Entity entity) {
        // Damage to a dragon part is credited to the entity in f_31010_, so all parts share one
        // participant entry.
        if (entity instanceof EnderDragonPart part) return part.f_31010_;
        if (entity instanceof WitherBoss || entity instanceof EnderDragon
                || AdventureXpDataManager.getBossReward(entity.m_6095_()) != null) return entity;
        return null;
    }
}
