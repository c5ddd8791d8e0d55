/*
 * Spawns mobs beside a player in a started game host and checks the damage they take from swings,
 * arrows and bleeding under set talent and skill ranks. Damage is read as the drop in the target's
 * health around one attack, so a result is capped by the health the target had left, and many
 * tests heal the target between hits. Random procs are forced by looping up to 200 swings until an
 * effect or outcome shows. The static helpers ticks and equip are also imported by the field
 * talent tests, and damageTypes and delivered watch the event bus or the network channel only
 * while a given action runs.
 */
package com.ixrebex.ananke.growth;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.ixrebex.ananke.effect.AnankeEffects;
import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.particle.AnankeParticles;

import host.GameHost;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

/** A player's melee swings and projectiles against mobs, with the attacker's talents and skills. */
class OutgoingDamageTest {
    /**
     * Float tolerance for health and damage asserts.
     */
    private static final float E = 1.0E-4F;

    @Test
    void meleeTalentsMultiplyAFullSwingAndChainStrikeRisesOnTheSameTarget() {
        GameHost host = GameHost.start("Striker");
        ServerPlayer player = host.player();
        host.runCommand("ananke debug skill set martial_prowess 10");
        host.runCommand("ananke debug talent set overpower 1");
        host.runCommand("ananke debug talent set chain_strike 1");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        Mob cow = spawn(host, 1.0D);

        // One full swing is 1.0 × 1.15 × 1.2 = 1.38; the 1.2 survives the weakened swing below,
        // while the 1.15 does not.
        float one = 1.0F * 1.15F * 1.2F;
        assertEquals(one, swing(host, player, cow), E);
        // The chain ends at its third hit and starts over.
        assertEquals(List.of(1.0F, 1.15F, 1.0F), chain(host, player, cow, 3, one));
        // Rising pressure and breaking point move the end to 6 and then 9.
        host.runCommand("ananke debug talent set rising_pressure 1");
        host.runCommand("ananke debug talent set breaking_point 1");
        // The ratios are rounded to two places, so list equality on Float holds despite float
        // error, e.g. 1.587 / 1.38 gives exactly 1.15.
        assertEquals(List.of(1.0F, 1.15F, 1.0F, 1.0F, 1.3F, 1.0F, 1.0F, 1.5F), chain(host, player, cow, 8, one));

        // Bare-handed, overpower and martial prowess still count; a half-charged swing loses overpower.
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.f_41583_);
        assertEquals(one, swing(host, player, cow), E);
        float before = cow.getHealth();
        // The ticker restarts and one tick passes, so, as scale reads, the strength is (1 + 0.5) /
        // 5 = 0.3; 0.2 + 0.09 × 0.8 = 0.272, and times 1.2 that gives about 0.326.
        player.resetAttackStrengthTicker();
        host.server().tickServer();
        player.attack(cow);
        float scale = 1.5F / 5.0F;
        assertEquals((0.2F + scale * scale * 0.8F) * 1.2F, before - cow.getHealth(), E);
    }

    @Test
    void bloodlettingAndFractureLandOnSomeHitsAndRuptureAndFinishingBlowNeedAFracturedTarget() {
        GameHost host = GameHost.start("Breaker");
        ServerPlayer player = host.player();
        for (String talent : new String[]{"bloodletting", "fracture", "rupture", "finishing_blow"}) {
            host.runCommand("ananke debug talent set " + talent + " 1");
        }
        Mob cow = spawn(host, 1.0D);
        Mob neighbour = spawn(host, 2.0D);
        // Healing to 20 after each swing keeps the cow alive through up to 200 tries for the
        // random bleed.
        for (int i = 0; i < 200 && !cow.hasEffect(AnankeEffects.BLEEDING.get()); i++) {
            swing(host, player, cow);
            cow.setHealth(20.0F);
        }
        assertEquals(1, cow.getEffect(AnankeEffects.BLEEDING.get()).getAmplifier());
        cow.removeEffect(AnankeEffects.BLEEDING.get());

        // A non-critical hit never fractures.
        for (int i = 0; i < 10; i++) {
            swing(host, player, cow);
        }
        assertFalse(cow.hasEffect(AnankeEffects.FRACTURE.get()));
        // With this set and the player off the ground, the swings count as critical, which the 1.5
        // factor in the later asserts relies on.
        player.f_19789_ = 2.0F;
        player.setOnGround(false);
        for (int i = 0; i < 200 && !cow.hasEffect(AnankeEffects.FRACTURE.get()); i++) {
            swing(host, player, cow);
            cow.setHealth(20.0F);
        }
        // The neighbour, one block away, took nothing during all the swings made while fracture
        // was being applied.
        assertEquals(20.0F, neighbour.getHealth(), E);

        // Fractured: a critical swing is 1.5 x 1.1, and rupture splashes 40% of it on the neighbour.
        float critical = 1.5F * 1.1F;
        assertEquals(List.of("ananke.rupture_splash"), damageTypes(neighbour, () -> assertEquals(critical, swing(host, player, cow), E)));
        // 40% of 1.65 is 0.66, which leaves the neighbour at 19.34.
        assertEquals(20.0F - critical * 0.4F, neighbour.getHealth(), E);

        // Under 15% health a fractured target sometimes takes a doubled finishing blow.
        boolean doubled = false;
        // Each round strips bleeding, reapplies fracture for 120 ticks and sets the health to 2.9,
        // under 15% of 20 (3.0), so only the swing's own roll decides the outcome.
        for (int i = 0; i < 200 && !doubled; i++) {
            cow.removeEffect(AnankeEffects.BLEEDING.get());
            cow.m_7292_(new MobEffectInstance(AnankeEffects.FRACTURE.get(), 120, 0));
            cow.setHealth(2.9F);
            float dealt = swing(host, player, cow);
            // A doubled critical is 3.3, but the cow has only 2.9 left, so a doubled blow reads as
            // 2.9; any other result must be the plain 1.65.
            doubled = Math.abs(Math.min(2.9F, critical * 2.0F) - dealt) < 1.0E-4F;
            assertTrue(doubled || Math.abs(critical - dealt) < E);
        }
        assertTrue(doubled);
    }

    @Test
    void criticalMasteryRaisesTheCriticalModifier() {
        GameHost host = GameHost.start("Critic");
        ServerPlayer player = host.player();
        host.runCommand("ananke debug skill set critical_mastery 20");
        Mob cow = spawn(host, 1.0D);
        assertEquals(1.0F, swing(host, player, cow), E);
        player.f_19789_ = 2.0F;
        player.setOnGround(false);
        assertEquals(1.5F * 1.2F, swing(host, player, cow), E);
    }

    @Test
    void deadeyeRaisesProjectilesAndAmbushersFangHitsTargetsAtFullHealth() {
        GameHost host = GameHost.start("Archer");
        ServerPlayer player = host.player();
        host.runCommand("ananke debug skill set deadeye 10");
        Mob cow = spawn(host, 1.0D);
        FishingHook arrow = new FishingHook(EntityType.FISHING_BOBBER, host.server().overworld());
        arrow.setOwner(player);
        // A player-owned fishing bobber serves as the arrow's direct entity; 10 × 1.2 = 12 leaves
        // 8 of 20.
        cow.hurt(player.damageSources().arrow(arrow, player), 10.0F);
        assertEquals(8.0F, cow.getHealth(), E);

        equip(player, AnankeItems.AMBUSHERS_FANG.get());
        cow.setHealth(20.0F);
        cow.hurt(player.damageSources().arrow(arrow, player), 10.0F);
        // At full health both factors stack: 10 × 1.12 × 1.2 = 13.44, which leaves 6.56.
        assertEquals(20.0F - 10.0F * 1.12F * 1.2F, cow.getHealth(), E);
        // Wounded: no bonus. Melee at full health: bonus.
        cow.hurt(player.damageSources().arrow(arrow, player), 1.0F);
        assertEquals(20.0F - 10.0F * 1.12F * 1.2F - 1.2F, cow.getHealth(), E);
        cow.setHealth(20.0F);
        // At full health again, a bare-handed swing of 1.0 gets the 1.12 bonus in melee as well.
        assertEquals(1.12F, swing(host, player, cow), E);
    }

    @Test
    void bleedingHurtsWithItsOwnDamageTypeEveryFortyTicks() {
        GameHost host = GameHost.start("Bleeder");
        ServerLevel level = host.server().overworld();
        Mob cow = spawn(host, 1.0D);
        // Amplifier 1 for 80 ticks: the test expects 2 health lost on the first tick and 2 more 40
        // ticks later, two hurts in all.
        cow.m_7292_(new MobEffectInstance(AnankeEffects.BLEEDING.get(), 80, 1));
        List<String> types = damageTypes(cow, () -> {
            // Clears the level's logs so only the particles of the next tick are counted.
            level.clearLogs();
            ticks(host, 1);
            assertEquals(18.0F, cow.getHealth(), E);
            assertEquals(3, level.particles().stream().filter(p -> p.options() == AnankeParticles.BLEEDING.get()).count());
            ticks(host, 39);
            assertEquals(18.0F, cow.getHealth(), E);
            // The 41 further ticks reach tick 81, past the second hurt at tick 41 and past the
            // 80-tick end of the effect.
            ticks(host, 41);
        });
        assertEquals(16.0F, cow.getHealth(), E);
        assertEquals(List.of("ananke.bleeding", "ananke.bleeding"), types);
        assertFalse(cow.hasEffect(AnankeEffects.BLEEDING.get()));
    }

    /** One charged swing (the player's attack strength recovered first); returns the damage the target took. */
    static float swing(GameHost host, ServerPlayer player, Mob target) {
        // Five ticks before the attack let the attack strength recover; the returned health drop
        // can never exceed what the target had left.
        ticks(host, 5);
        float before = target.getHealth();
        player.attack(target);
        return before - target.getHealth();
    }

    static Mob spawn(GameHost host, double x) {
        return spawn(host, EntityType.COW, x);
    }

    static <T extends Mob> T spawn(GameHost host, EntityType<T> type, double x) {
        // create builds the mob, and moveTo places it at (x, 0, 0) before it joins the world, so
        // mobs spawned at 1 and 2 stand side by side.
        T mob = type.create(host.server().overworld());
        mob.moveTo(x, 0.0D, 0.0D, 0.0F, 0.0F);
        host.server().overworld().addFreshEntity(mob);
        return mob;
    }

    /** Swings on a healed target; each hit's damage over unit, to two places. */
    private static List<Float> chain(GameHost host, ServerPlayer player, Mob target, int hits, float unit) {
        List<Float> ratios = new ArrayList<>();
        for (int i = 0; i < hits; i++) {
            // Full health before each hit keeps the target alive for the whole chain.
            target.setHealth(20.0F);
            ratios.add(Math.round(swing(host, player, target) / unit * 100.0F) / 100.0F);
        }
        return ratios;
    }

    /** The message ids of the damage target takes while action runs. */
    static List<String> damageTypes(Mob target, Runnable action) {
        List<String> types = new ArrayList<>();
        Consumer<LivingDamageEvent> listener = event -> {
            // Only damage to target is recorded, in the order the bus delivers it.
            if (event.getEntity() == target) types.add(event.getSource().m_19385_());
        };
        MinecraftForge.EVENT_BUS.addListener(LivingDamageEvent.class, listener);
        action.run();
        // Unregistering after the action keeps damage from later actions out of the list.
        MinecraftForge.EVENT_BUS.unregister(listener);
        return types;
    }

    /** Whether running action delivered a packet of the type to the client. */
    static boolean delivered(Class<?> type, Runnable action) {
        SimpleChannel channel = NetworkRegistry.findChannel(ResourceLocation.fromNamespaceAndPath("ananke", "main"));
        // The channel's log is cleared first so only packets sent during action count; a message
        // must match the type and be marked delivered.
        channel.clearSentMessages();
        action.run();
        return channel.getSentMessages().stream().anyMatch(m -> type.isInstance(m.message()) && m.delivered());
    }

    static void ticks(GameHost host, int count) {
        for (int i = 0; i < count; i++) {
            // Each call advances the server by one tick.
            host.server().tickServer();
        }
    }

    /** The curio's own quick equip: use it from the main hand. */
    static void equip(ServerPlayer player, Item curio) {
        // The held stack is saved first and put back after the use call, so equipping leaves the
        // player's main hand as it was.
        ItemStack held = player.getMainHandItem();
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(curio));
        curio.m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        player.setItemInHand(InteractionHand.MAIN_HAND, held);
    }
}
