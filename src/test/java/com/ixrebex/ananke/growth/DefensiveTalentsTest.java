/*
 * Checks how a player's incoming damage is changed by talents and skills set through debug
 * commands, by Last Grace and Second Wind, and by effects from relic abilities. Each test starts
 * its own host with its own player name. It reuses OutgoingDamageTest's helpers: delivered
 * (whether a packet of the class was sent while the action ran), equip, spawn (a mob at an x
 * offset) and ticks. Results are read from health, effects, motion, item cooldowns and cooldown
 * counters in PlayerRpgData, which count down by one on each server tick.
 */
package com.ixrebex.ananke.growth;

import static com.ixrebex.ananke.growth.OutgoingDamageTest.delivered;
import static com.ixrebex.ananke.growth.OutgoingDamageTest.equip;
import static com.ixrebex.ananke.growth.OutgoingDamageTest.spawn;
import static com.ixrebex.ananke.growth.OutgoingDamageTest.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.effect.AnankeEffects;
import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.network.AnankeNetwork;
import com.ixrebex.ananke.network.BulwarkActivationPacket;
import com.ixrebex.ananke.network.BurningSpiritHealthPaymentPacket;
import com.ixrebex.ananke.network.LastGraceActivationPacket;
import com.ixrebex.ananke.player.PlayerRpgData;
import com.ixrebex.ananke.player.PlayerRpgService;

import host.GameHost;
import net.minecraft.client.Minecraft;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Incoming hits on a player: defensive talents, Last Grace, Second Wind, and the relic abilities' effects. */
class DefensiveTalentsTest {
    /**
     * Tolerance for float health comparisons.
     */
    private static final float E = 1.0E-4F;

    @Test
    void incomingDamageIsReducedInTurnAndBulwarkTellsTheClient() {
        GameHost host = GameHost.start("Bulwark");
        ServerPlayer player = host.player();
        host.runCommand("ananke debug talent set defiance 3");
        host.runCommand("ananke debug skill set blastproof 10");
        // With defiance 3 and blastproof 10, a 10-damage blast costs 10 × 0.94 × 0.8 = 7.52, the
        // two reductions applied one after the other.
        player.hurt(player.damageSources().m_269036_(null, null), 10.0F);
        assertEquals(20.0F - 7.52F, player.getHealth(), E);

        host.runCommand("ananke debug talent set bulwark 1");
        player.setHealth(20.0F);
        // Bulwark takes a further 20% off, 7.52 × 0.8 = 6.016, and sends BulwarkActivationPacket
        // while the hit is handled.
        assertTrue(delivered(BulwarkActivationPacket.class, () -> player.hurt(player.damageSources().m_269036_(null, null), 10.0F)));
        assertEquals(20.0F - 6.016F, player.getHealth(), E);

        // Fire ward; the hit left after it is under a quarter of max health, so bulwark stays out.
        host.runCommand("ananke debug skill set fire_ward 10");
        player.setHealth(20.0F);
        player.hurt(player.damageSources().m_269387_(), 5.0F);
        // 5 × 0.94 × 0.8 = 3.76, below the quarter of max health (5) that bulwark needs.
        assertEquals(20.0F - 3.76F, player.getHealth(), E);
        // Damage that bypasses invulnerability skips defiance and bulwark.
        player.setHealth(20.0F);
        player.hurt(player.damageSources().genericKill(), 10.0F);
        // The genericKill source takes the full 10.
        assertEquals(10.0F, player.getHealth(), E);

        // Blast transmutation: the blast heals half of what is left (capped at a quarter of max) instead.
        host.runCommand("ananke debug talent set blast_transmutation 1");
        player.setHealth(10.0F);
        player.hurt(player.damageSources().m_269036_(null, null), 12.0F);
        // The 12-damage blast shrinks to 9.024, half of that is 4.512, and that is under the cap
        // of 5, so health goes from 10 to 14.512.
        assertEquals(10.0F + 12.0F * 0.94F * 0.8F * 0.5F, player.getHealth(), E);
    }

    @Test
    void fireAndExplosionTalentsReactThenCoolDown() {
        GameHost host = GameHost.start("Cinder");
        ServerPlayer player = host.player();
        // All four reaction talents are at rank 1, so one fire hit and one blast hit show each of
        // their effects and cooldowns.
        for (String talent : new String[]{"cinder_guard", "backdraft", "aftershock_guard", "resonant_retort"}) {
            host.runCommand("ananke debug talent set " + talent + " 1");
        }
        // The zombie stands two blocks east and the cow two blocks west.
        Monster zombie = spawn(host, EntityType.ZOMBIE, 2.0D);
        Mob cow = spawn(host, EntityType.COW, -2.0D);

        // The fire hit gives the player f_19617_, costs the zombie 5 and sets it on fire, leaves
        // the cow alone, and starts cooldowns of 200 and 300.
        player.hurt(player.damageSources().m_269387_(), 2.0F);
        assertTrue(player.hasEffect(MobEffects.f_19617_));
        assertEquals(15.0F, zombie.getHealth(), E);
        assertTrue(zombie.isOnFire());
        assertEquals(20.0F, cow.getHealth(), E);
        assertEquals(200, data(player).cinderGuardCooldown());
        assertEquals(300, data(player).backdraftCooldown());

        // The blast hit gives f_19606_ at amplifier 1, costs both the zombie and the cow 6, and
        // starts a 2000-tick cooldown.
        player.hurt(player.damageSources().m_269036_(null, null), 2.0F);
        assertEquals(1, player.getEffect(MobEffects.f_19606_).getAmplifier());
        assertEquals(9.0F, zombie.getHealth(), E);
        assertEquals(14.0F, cow.getHealth(), E);
        assertEquals(2000, data(player).aftershockGuardCooldown());

        ticks(host, 10);
        assertEquals(190, data(player).cinderGuardCooldown());
        // Resonant retort reads 290 after ten ticks, so the blast set it to 300.
        assertEquals(290, data(player).resonantRetortCooldown());
        // On cooldown: another fire hit sets off no second backdraft.
        zombie.setRemainingFireTicks(0);
        float zombieHealth = zombie.getHealth();
        player.hurt(player.damageSources().m_269387_(), 2.0F);
        assertEquals(zombieHealth, zombie.getHealth(), E);

        // Pyreborn cancels fire hits and heals 1 every 40 ticks while burning.
        host.runCommand("ananke debug talent set pyreborn 1");
        player.setHealth(10.0F);
        // With pyreborn, the fire hit is cancelled, so hurt returns false.
        assertFalse(player.hurt(player.damageSources().m_269387_(), 4.0F));
        player.setRemainingFireTicks(200);
        // Forty burning ticks give exactly one heal of 1.
        ticks(host, 40);
        assertEquals(11.0F, player.getHealth(), E);
    }

    @Test
    void lastGraceSurvivesOneLethalHitThenWaitsForItsCooldown() {
        GameHost host = GameHost.start("Grace");
        ServerPlayer player = host.player();
        host.runCommand("ananke debug talent set last_grace 1");
        // A lethal 25 leaves the player at 5, gives the two effects, sends the activation packet
        // and starts a 6000-tick cooldown.
        assertTrue(delivered(LastGraceActivationPacket.class, () -> player.hurt(player.damageSources().generic(), 25.0F)));
        assertEquals(5.0F, player.getHealth(), E);
        assertTrue(player.hasEffect(MobEffects.f_19613_));
        assertEquals(1, player.getEffect(MobEffects.f_19605_).getAmplifier());
        assertEquals(6000, data(player).lastGraceCooldown());
        ticks(host, 1);
        assertEquals(5999, data(player).lastGraceCooldown());

        // On cooldown the next lethal hit kills.
        player.hurt(player.damageSources().generic(), 25.0F);
        assertTrue(player.isDeadOrDying());
    }

    @Test
    void lastGraceStepsAsideForBypassingDamageAndAHeldTotem() {
        GameHost host = GameHost.start("Totem");
        ServerPlayer player = host.player();
        host.runCommand("ananke debug talent set last_grace 1");
        // A totem in the off hand means Last Grace does not fire, so its cooldown stays at 0.
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(Items.TOTEM_OF_UNDYING));
        player.hurt(player.damageSources().generic(), 25.0F);
        assertTrue(player.isDeadOrDying());
        assertEquals(0, data(player).lastGraceCooldown());

        GameHost other = GameHost.start("Void");
        other.runCommand("ananke debug talent set last_grace 1");
        // genericKill bypasses Last Grace, so a second player dies even with the talent and no
        // cooldown.
        other.player().hurt(other.player().damageSources().genericKill(), 25.0F);
        assertTrue(other.player().isDeadOrDying());
    }

    @Test
    void secondWindAndAegisAnswerAHitThatCrossesThirtyPercent() {
        GameHost host = GameHost.start("Wind");
        ServerPlayer player = host.player();
        host.runCommand("ananke debug talent set second_wind 3");
        host.runCommand("ananke debug talent set aegis 3");

        player.setHealth(10.0F);
        // From 10 to 7 stays above 30% of 20 (6), so nothing fires.
        player.hurt(player.damageSources().generic(), 3.0F);
        assertNull(player.getEffect(MobEffects.f_19605_));

        // From 7 to 5 crosses below 6, which gives f_19605_ at amplifier 1 and f_19606_, both for
        // 300 ticks, and starts a 1200-tick cooldown.
        player.hurt(player.damageSources().generic(), 2.0F);
        assertEquals(300, player.getEffect(MobEffects.f_19605_).getDuration());
        assertEquals(1, player.getEffect(MobEffects.f_19605_).getAmplifier());
        assertEquals(300, player.getEffect(MobEffects.f_19606_).getDuration());
        assertEquals(1200, data(player).secondWindCooldown());
    }

    @Test
    void rebuffRetributionAndReversalAnswerTheAttacker() {
        GameHost host = GameHost.start("Rebuff");
        ServerPlayer player = host.player();
        Monster zombie = spawn(host, EntityType.ZOMBIE, 1.0D);
        // Without talents, a hit from the zombie at x = 1 knocks the player back at -0.4 on x.
        player.hurt(player.damageSources().mobAttack(zombie), 1.0F);
        assertEquals(-0.4D, player.getDeltaMovement().f_82479_, 1.0E-6D);

        // Rebuff: the victim's knockback drops to 80%, and sometimes the attacker is pushed away.
        host.runCommand("ananke debug talent set rebuff 1");
        boolean pushed = false;
        for (int i = 0; i < 100 && !pushed; i++) {
            player.setDeltaMovement(Vec3.f_82478_);
            player.hurt(player.damageSources().mobAttack(zombie), 1.0F);
            // Rebuff scales knockback to 80%: 0.4 × 0.8 = 0.32. Health is reset each round so that
            // 100 hits cannot kill the player.
            assertEquals(-0.32D, player.getDeltaMovement().f_82479_, 1.0E-6D);
            pushed = zombie.getDeltaMovement().f_82479_ > 0.0D;
            player.setHealth(20.0F);
        }
        assertTrue(pushed);

        // Retribution 3: half of the hits send 6 back as thorns.
        host.runCommand("ananke debug talent set retribution 3");
        boolean reflected = false;
        for (int i = 0; i < 100 && !reflected; i++) {
            zombie.setHealth(20.0F);
            player.hurt(player.damageSources().mobAttack(zombie), 1.0F);
            reflected = zombie.getHealth() < 20.0F;
            // A reflected hit always costs the zombie exactly 6, taking it from 20 to 14.
            assertTrue(!reflected || zombie.getHealth() == 14.0F);
            player.setHealth(20.0F);
        }
        assertTrue(reflected);

        // Reversal doubles thorns taken back onto the attacker; retribution stays out of thorns.
        host.runCommand("ananke debug talent set reversal 1");
        for (int i = 0; i < 10; i++) {
            zombie.setHealth(20.0F);
            player.setHealth(20.0F);
            // Reversal sends back double the 3 thorns damage, 6, every time; no retribution damage
            // is added on top.
            player.hurt(player.damageSources().m_269374_(zombie), 3.0F);
            assertEquals(14.0F, zombie.getHealth(), E);
        }
    }

    @Test
    void reversalBetweenTwoPlayersStopsAtOneRoundTrip() {
        GameHost host = GameHost.start("Mirror");
        ServerPlayer first = host.player();
        ServerPlayer second = new ServerPlayer(host.server(), host.server().overworld(), "Mirror2");
        host.server().overworld().addFreshEntity(second);
        PlayerRpgService.debugSetTalent(first, "reversal", 1);
        PlayerRpgService.debugSetTalent(second, "reversal", 1);

        first.hurt(first.damageSources().m_269374_(second), 1.0F);
        // The first player takes 1 and sends 2 back; the second player takes those 2 (down to 18)
        // and returns 4; that is where it stops, leaving the first at 15.
        assertEquals(20.0F - 1.0F - 4.0F, first.getHealth(), E);
        assertEquals(18.0F, second.getHealth(), E);
    }

    @Test
    void burningSpiritHardensAndStrengthensThenChargesHealthEachSecond() {
        GameHost host = GameHost.start("Seal");
        ServerPlayer player = host.player();
        equip(player, AnankeItems.CRIMSON_WAR_SEAL.get());
        // The arguments 0 and 0 give a direction with no length; the seal's ability gives Burning
        // Spirit and raises attack damage to 13.
        AnankeNetwork.requestRelicAbilityActivation(0.0D, 0.0D);
        assertTrue(player.hasEffect(AnankeEffects.BURNING_SPIRIT.get()));
        assertEquals(13.0D, player.getAttributeValue(Attributes.f_22281_), 1.0E-6D);

        player.hurt(player.damageSources().generic(), 10.0F);
        // Under Burning Spirit, a 10-damage hit costs 6.
        assertEquals(14.0F, player.getHealth(), E);
        ticks(host, 19);
        assertEquals(14.0F, player.getHealth(), E);
        // The charge comes every 20 ticks: 19 ticks change nothing, the 20th takes 1.6 and sends a
        // packet, and the client player's health then matches the server's.
        assertTrue(delivered(BurningSpiritHealthPaymentPacket.class, () -> ticks(host, 1)));
        assertEquals(12.4F, player.getHealth(), E);
        assertEquals(12.4F, Minecraft.getInstance().f_91074_.getHealth(), E);

        // A payment that would leave nothing kills.
        player.setHealth(1.0F);
        // From 1, the charge of 1.6 leaves nothing, so the player dies.
        ticks(host, 20);
        assertTrue(player.isDeadOrDying());
    }

    @Test
    void oracularWardCancelsTheNextHitAndStartsTheSigilCooldown() {
        GameHost host = GameHost.start("Owl");
        ServerPlayer player = host.player();
        equip(player, AnankeItems.SIGIL_OF_THE_GREY_OWL.get());
        AnankeNetwork.requestRelicAbilityActivation(0.0D, 0.0D);
        assertTrue(player.hasEffect(AnankeEffects.ORACULAR_WARD.get()));

        // The ward cancels the whole first hit, is then used up, and puts the sigil on cooldown;
        // the second hit costs the full 5.
        player.hurt(player.damageSources().generic(), 5.0F);
        assertEquals(20.0F, player.getHealth(), E);
        assertFalse(player.hasEffect(AnankeEffects.ORACULAR_WARD.get()));
        assertTrue(player.getCooldowns().m_41519_(AnankeItems.SIGIL_OF_THE_GREY_OWL.get()));
        player.hurt(player.damageSources().generic(), 5.0F);
        assertEquals(15.0F, player.getHealth(), E);
    }

    @Test
    void messengerRushDashesAndTurnsAttacksAsideMeanwhile() {
        GameHost host = GameHost.start("Herald");
        ServerPlayer player = host.player();
        equip(player, AnankeItems.HERALDS_FEATHER.get());
        // The direction (3, 4) has length 5, so the dash velocity is its unit vector, 0.6 and 0.8.
        AnankeNetwork.requestRelicAbilityActivation(3.0D, 4.0D);
        assertEquals(0.6D, player.getDeltaMovement().f_82479_, 1.0E-6D);
        assertEquals(0.8D, player.getDeltaMovement().f_82481_, 1.0E-6D);
        assertTrue(player.getCooldowns().m_41519_(AnankeItems.HERALDS_FEATHER.get()));

        // During the rush a generic hit is turned aside, but genericKill still lands; after six
        // ticks hits land again, so health goes 20 - 1 - 5 = 14.
        assertFalse(player.hurt(player.damageSources().generic(), 5.0F));
        assertTrue(player.hurt(player.damageSources().genericKill(), 1.0F));
        ticks(host, 6);
        assertTrue(player.hurt(player.damageSources().generic(), 5.0F));
        assertEquals(14.0F, player.getHealth(), E);
    }

    /**
     * Throws if the player has no RPG data, so a missing attachment fails the test instead of
     * giving null.
     */
    private static PlayerRpgData data(ServerPlayer player) {
        return PlayerRpgService.getData(player).orElseThrow(IllegalStateException::new);
    }
}
