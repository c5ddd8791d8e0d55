/*
 * Tests one affix at a time on a 1-star Fatebound zombie spawned two blocks east of the player at
 * the origin. The affix is chosen through the debug star and debug affix tags under ForgeData. The
 * host is started on the first fatebound call and kept in fields, and JUnit makes a new test
 * instance for each method, so each test method has its own server. Mobs spawned earlier in the
 * same method share that level with later ones. Effects are driven by calling m_6469_ on mobs, by
 * doHurtTarget, and by ticking the server, and are checked through the player's values.
 */
package com.ixrebex.ananke.fatebound;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.effect.AnankeEffects;
import com.ixrebex.ananke.entity.FateboundAffixProjectile;

import host.GameHost;
import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Each affix on a Fatebound zombie two blocks from the player, driven by hurts, deaths and server ticks. */
class FateboundAffixesTest {
    /**
     * Stays null until fatebound starts the host, so every test has to spawn a mob before it
     * touches level or player.
     */
    private GameHost host;
    private ServerLevel level;
    private ServerPlayer player;

    @Test
    void detonationThornsAndStonehide() {
        Mob detonating = fatebound("detonation");
        // The blast is a quarter of the mob's m_21233_ value, capped at 30; a value of 40 would
        // give a blast of 10.
        float expected = Math.min(detonating.m_21233_() * 0.25F, 30.0F);
        detonating.m_6469_(level.damageSources().playerAttack(player), 1000.0F);
        // The player starts at 20, so whatever is missing from 20 is the blast damage.
        assertEquals(20.0F - expected, player.m_21223_(), 1.0E-4F);

        player.m_21153_(20.0F);
        Mob thorny = fatebound("thorns");
        // 35% of hits reflect 40% of the damage taken.
        for (int hit = 0; hit < 100 && player.m_21223_() == 20.0F; hit++) {
            // The thorny mob is refilled before every hit so that repeated 5-damage hits cannot
            // kill it before a reflect happens; the loop stops at the first change to the player's
            // value.
            thorny.m_21153_(thorny.m_21233_());
            thorny.m_6469_(level.damageSources().playerAttack(player), 5.0F);
        }
        // 40% of a 5-damage hit is 2, so 20 becomes 18.
        assertEquals(18.0F, player.m_21223_(), 1.0E-4F);

        Mob stone = fatebound("stonehide");
        float health = stone.m_21223_();
        // The 8-damage arrow costs only 6 while the later 8-damage melee hit costs the full 8, so
        // stonehide cuts only the arrow, by a quarter.
        stone.m_6469_(level.damageSources().arrow(player, player), 8.0F);
        assertEquals(health - 6.0F, stone.m_21223_(), 1.0E-4F);
        stone.m_6469_(level.damageSources().playerAttack(player), 8.0F);
        assertEquals(health - 14.0F, stone.m_21223_(), 1.0E-4F);
    }

    @Test
    void berserkRejuvenationAndFracture() {
        Mob berserk = fatebound("berserk");
        double speed = berserk.m_21133_(Attributes.f_22279_);
        double damage = berserk.m_21133_(Attributes.f_22281_);
        // At half of m_21233_ berserk stays off after a tick, and at 35% it is on, so the
        // threshold lies between those two values and is checked on the server tick.
        berserk.m_21153_(berserk.m_21233_() * 0.5F);
        host.server().tickServer();
        assertFalse(FateboundData.isBerserkActivated(berserk));
        berserk.m_21153_(berserk.m_21233_() * 0.35F);
        host.server().tickServer();
        assertTrue(FateboundData.isBerserkActivated(berserk));
        // Berserk multiplies speed by 1.2 and attack damage by 1.15 against the values read before
        // it fired.
        assertEquals(speed * 1.2D, berserk.m_21133_(Attributes.f_22279_), 1.0E-6D);
        assertEquals(damage * 1.15D, berserk.m_21133_(Attributes.f_22281_), 1.0E-6D);
        berserk.m_146870_();

        Mob healing = fatebound("rejuvenation");
        // The value is set below the mob's m_21233_ so that a heal can be seen.
        healing.m_21153_(10.0F);
        // First tick arms the 120-tick delay, then one heal of 2% every 40 ticks.
        ticks(160);
        // After 160 ticks there has been no heal yet; the 161st tick brings the first one, 2% of
        // m_21233_.
        assertEquals(10.0F, healing.m_21223_(), 1.0E-4F);
        ticks(1);
        assertEquals(10.0F + healing.m_21233_() * 0.02F, healing.m_21223_(), 1.0E-4F);
        // The hit restarts the wait, and 150 ticks is shorter than the 120-tick delay plus one
        // 40-tick interval, so no heal lands.
        healing.m_6469_(level.damageSources().playerAttack(player), 1.0F);
        float hurt = healing.m_21223_();
        ticks(150);
        assertEquals(hurt, healing.m_21223_(), 1.0E-4F);
        healing.m_146870_();

        Mob fracturing = fatebound("fracture");
        // The player is refilled before each swing so that 100 tries cannot kill it before
        // Fracture procs.
        for (int hit = 0; hit < 100 && !player.m_21023_(AnankeEffects.FRACTURE.get()); hit++) {
            player.m_21153_(20.0F);
            fracturing.doHurtTarget(player);
        }
        // Fracture is given with amplifier 1 for 120 ticks.
        assertEquals(1, player.m_21124_(AnankeEffects.FRACTURE.get()).m_19564_());
        assertEquals(120, player.m_21124_(AnankeEffects.FRACTURE.get()).getDuration());
    }

    @Test
    void attractionPullsTargetAndSendsImpulseToSneakingClient() {
        Mob attracting = fatebound("attraction");
        attracting.setTarget(player);
        // Motion is zeroed so that what the single tick adds is the pull alone.
        player.setDeltaMovement(Vec3.f_82478_);
        host.server().tickServer();
        Vec3 pull = player.getDeltaMovement();
        // The pull is exactly 0.035 long and points toward the mob at positive x.
        assertEquals(0.035D, pull.m_82553_(), 1.0E-6D);
        assertTrue(pull.f_82479_ > 0.0D);
        // A player who is not sneaking gets no client impulse queued.
        assertEquals(null, AttractionMovementState.consume(Minecraft.getInstance().f_91074_));

        player.setShiftKeyDown(true);
        host.server().tickServer();
        // When sneaking, the same pull is also queued for the client, with an x part equal to the
        // server-side pull.
        Vec3 impulse = AttractionMovementState.consume(Minecraft.getInstance().f_91074_);
        assertNotNull(impulse);
        assertEquals(pull.f_82479_, impulse.f_82479_, 1.0E-9D);

        // Beyond three blocks nothing pulls.
        player.setShiftKeyDown(false);
        // At x = -2 the player is four blocks from the mob at x = 2, which is past the three-block
        // reach.
        player.setPos(-2.0D, 64.0D, 0.0D);
        player.setDeltaMovement(Vec3.f_82478_);
        host.server().tickServer();
        assertEquals(Vec3.f_82478_, player.getDeltaMovement());
    }

    @Test
    void ignitionAndFrostFireProjectiles() {
        Mob igniting = fatebound("ignition");
        igniting.setTarget(player);
        Entity projectile = null;
        // Ticks until the player is first hurt, for at most 90 ticks, and keeps the last affix
        // projectile seen so the entity that struck can be checked.
        for (int tick = 0; tick < 90 && player.m_21223_() == 20.0F; tick++) {
            host.server().tickServer();
            for (Entity entity : level.getAllEntities()) {
                if (entity instanceof FateboundAffixProjectile) {
                    projectile = entity;
                }
            }
        }
        assertNotNull(projectile);
        assertEquals("ananke:fatebound_affix_projectile", BuiltInRegistries.f_256780_.m_7981_(projectile.m_6095_()).toString());
        // A hit costs 5, and the ignition hit leaves m_20094_ at 100.
        assertEquals(15.0F, player.m_21223_(), 1.0E-4F);
        assertEquals(100, player.m_20094_());
        igniting.m_146870_();

        // Fire and health are reset so that the frost checks below start clean and cannot be mixed
        // up with ignition's results.
        player.setRemainingFireTicks(0);
        player.m_21153_(20.0F);
        Mob freezing = fatebound("frost");
        freezing.setTarget(player);
        for (int tick = 0; tick < 90 && player.m_21223_() == 20.0F; tick++) {
            host.server().tickServer();
        }
        assertEquals(15.0F, player.m_21223_(), 1.0E-4F);
        // Frost also costs 5 but sets m_146888_ to 100 and leaves m_20094_ at 0, so the two
        // affixes have different side effects.
        assertEquals(100, player.m_146888_());
        assertEquals(0, player.m_20094_());

        // A target out of range draws no projectile.
        player.setPos(-20.0D, 64.0D, 0.0D);
        // One hundred ticks at twenty blocks also gives earlier projectiles time to be gone, so
        // none may remain.
        ticks(100);
        assertTrue(level.getAllEntities().stream().noneMatch(entity -> entity instanceof FateboundAffixProjectile));
    }

    /** A fresh server whose only mob is a 1-star Fatebound zombie with the one affix, two blocks east of the player. */
    private Mob fatebound(String affix) {
        // The first call starts the host and puts the player at the origin; later calls in the
        // same test reuse that server and player position.
        if (host == null) {
            host = GameHost.start("Tester");
            level = host.server().overworld();
            player = host.player();
            player.setPos(0.0D, 64.0D, 0.0D);
        }
        ListTag affixes = new ListTag();
        // The affix is a single namespaced string in a list, matching the form of the ids kept in
        // FateboundData.
        affixes.add(StringTag.m_129297_("ananke:" + affix));
        CompoundTag forgeData = new CompoundTag();
        forgeData.m_128405_(FateboundData.DEBUG_STAR, 1);
        forgeData.m_128365_(FateboundData.DEBUG_AFFIXES, affixes);
        CompoundTag entityTag = new CompoundTag();
        // The debug keys go under ForgeData in the entity tag, and the spawn reads them to fix the
        // star and affixes instead of rolling them.
        entityTag.m_128365_("ForgeData", forgeData);
        return (Mob) level.spawn(EntityType.ZOMBIE, 2.0D, 64.0D, 0.0D, MobSpawnType.SPAWN_EGG, entityTag);
    }

    private void ticks(int count) {
        for (int tick = 0; tick < count; tick++) {
            host.server().tickServer();
        }
    }
}
