/*
 * Each test starts a fresh host with one named player and puts curios straight into Curios slots
 * through wear. It then drives the game's own heal, damage, tick and jump paths and checks health,
 * absorption, motion, effects, inventory and item cooldowns. No item logic is called directly, so
 * every result passes through whatever event handlers the mod registered. Several tests reuse one
 * player for a run of curios, so a later step sees whatever earlier items are still worn, unless a
 * new item goes into the same slot and replaces it.
 */
package com.ixrebex.ananke.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import host.GameHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import top.theillusivec4.curios.api.CuriosApi;

/** The curios whose work is done by event handlers, driven by the host's heals, kills, ticks, jumps and hits. */
class CurioEventsTest {
    /**
     * Writes a fresh stack into index 0 of the named slot, replacing anything already there;
     * orElseThrow fails the test outright if the player has no Curios inventory.
     */
    private static void wear(ServerPlayer player, String slot, Item item) {
        CuriosApi.getCuriosInventory(player).orElseThrow().setEquippedCurio(slot, 0, new ItemStack(item));
    }

    @Test
    void broochBoostsHealsAndChaliceTurnsTheOverhealIntoAbsorption() {
        GameHost host = GameHost.start("Healer");
        ServerPlayer player = host.player();
        player.m_21153_(10.0F);
        wear(player, "body", AnankeItems.MENDERS_BROOCH.get());
        // From 10, a 5-point heal is expected to land at 16 rather than 15, so the worn brooch
        // adds one point to this heal.
        player.m_5634_(5.0F);
        assertEquals(16.0F, player.m_21223_());

        // The brooch stays in the body slot, so the next heal is boosted too: 5 becomes 6, and 18
        // + 6 = 24 overshoots the cap of 20 by exactly the 4 expected as absorption.
        wear(player, "charm", AnankeItems.CHALICE_OF_OVERFLOW.get());
        player.m_21153_(18.0F);
        player.m_5634_(5.0F);
        assertEquals(20.0F, player.m_21223_());
        assertEquals(4.0F, player.m_6103_());
        assertTrue(player.m_36335_().m_41519_(AnankeItems.CHALICE_OF_OVERFLOW.get()));
        // A second overheal while the chalice is on cooldown still heals but adds no absorption,
        // which stays at 4.
        player.m_5634_(5.0F);
        assertEquals(4.0F, player.m_6103_());
    }

    @Test
    void bloodletterBeadHealsOnAnEnemyKillOncePerCooldown() {
        GameHost host = GameHost.start("Reaper");
        ServerPlayer player = host.player();
        ServerLevel level = host.server().overworld();
        wear(player, "bracelet", AnankeItems.BLOODLETTER_BEAD.get());
        player.m_21153_(10.0F);
        Mob cow = new Mob(EntityType.COW, level);
        level.addFreshEntity(cow);
        // A cow is not an enemy, so this player kill leaves health at 10.
        cow.m_6469_(level.damageSources().playerAttack(player), 100.0F);
        assertEquals(10.0F, player.m_21223_());

        // Two zombie kills in a row, yet health only rises by 2 to 12, so the second kill falls
        // inside the cooldown that the first one started.
        for (int i = 0; i < 2; i++) {
            Monster zombie = new Monster(EntityType.ZOMBIE, level);
            level.addFreshEntity(zombie);
            zombie.m_6469_(level.damageSources().playerAttack(player), 100.0F);
        }
        assertEquals(12.0F, player.m_21223_());
        assertTrue(player.m_36335_().m_41519_(AnankeItems.BLOODLETTER_BEAD.get()));
    }

    @Test
    void tickCuriosActOnTheWearer() {
        GameHost host = GameHost.start("Walker");
        ServerPlayer player = host.player();
        ServerLevel level = host.server().overworld();
        // Standing at a block centre puts the player inside the block at (100, 64, 100), which the
        // steps below turn into a ladder, then air, then lava.
        player.setPos(100.5D, 64.0D, 100.5D);

        wear(player, "belt", AnankeItems.CLIMBERS_HOOK.get());
        level.setBlock(new BlockPos(100, 64, 100), Blocks.LADDER.defaultBlockState());
        // An upward speed of 0.12 on the ladder is expected to read 0.15 after one tick with the
        // hook worn; the ladder is removed afterwards so it cannot affect later steps.
        player.m_20334_(0.0D, 0.12D, 0.0D);
        host.server().tickServer();
        assertEquals(0.15D, player.m_20184_().f_82480_, 1.0E-9D);
        level.removeBlock(new BlockPos(100, 64, 100), false);

        // The pendant clears the first effect and leaves the second; the ration charm then takes
        // the same charm slot, replacing the pendant, and clears the second.
        wear(player, "charm", AnankeItems.CLEARWATER_PENDANT.get());
        player.m_7292_(new MobEffectInstance(MobEffects.f_19604_, 200, 0));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19612_, 200, 0));
        host.server().tickServer();
        assertFalse(player.m_21023_(MobEffects.f_19604_));
        assertTrue(player.m_21023_(MobEffects.f_19612_));
        wear(player, "charm", AnankeItems.PILGRIMS_RATION_CHARM.get());
        host.server().tickServer();
        assertFalse(player.m_21023_(MobEffects.f_19612_));

        wear(player, "body", AnankeItems.GLOOMGLASS_LENS.get());
        // With no block overhead the lens gives nothing; stone six blocks above the player's feet
        // makes it apply the effect for 300 ticks and start its own cooldown.
        host.server().tickServer();
        assertFalse(player.m_21023_(MobEffects.f_19611_));
        level.setBlock(new BlockPos(100, 70, 100), Blocks.STONE.defaultBlockState());
        host.server().tickServer();
        assertEquals(300, player.m_21124_(MobEffects.f_19611_).m_19557_());
        assertTrue(player.m_36335_().m_41519_(AnankeItems.GLOOMGLASS_LENS.get()));

        wear(player, "belt", AnankeItems.LODESTONE_CLASP.get());
        // The ingot lies 1.5 blocks east of the player; one tick with the clasp worn is expected
        // to put it in the inventory.
        ItemEntity drop = new ItemEntity(level, 102.0D, 64.0D, 100.5D, new ItemStack(Items.IRON_INGOT));
        level.addFreshEntity(drop);
        host.server().tickServer();
        assertEquals(1, player.m_150109_().countItem(Items.IRON_INGOT));

        wear(player, "feet", AnankeItems.LAVA_BOOTS.get());
        level.setBlock(new BlockPos(100, 64, 100), Blocks.LAVA.defaultBlockState());
        // Feet at 64.9 keep the player inside the lava block at y 64; the boots are expected to
        // lift an upward speed of 0.1 to 0.16 in one tick.
        player.setPos(100.5D, 64.9D, 100.5D);
        player.m_20334_(0.0D, 0.1D, 0.0D);
        host.server().tickServer();
        assertEquals(0.16D, player.m_20184_().f_82480_, 1.0E-9D);
    }

    @Test
    void harefootCharmRaisesTheJump() {
        GameHost host = GameHost.start("Jumper");
        ServerPlayer player = host.player();
        wear(player, "charm", AnankeItems.HAREFOOT_CHARM.get());
        player.m_6135_();
        // The expected vertical speed is the base jump of 0.42 raised by 10 percent, about 0.462.
        assertEquals(0.42D * 1.10D, player.m_20184_().f_82480_, 1.0E-9D);
    }

    @Test
    void realityAnchorCancelsAVoidHitAndMovesThePlayerToTheRespawnPointOncePerCooldown() {
        GameHost host = GameHost.start("Faller");
        ServerPlayer player = host.player();
        ServerLevel level = host.server().overworld();
        player.setRespawnPosition(level.m_46472_(), new BlockPos(3, 71, 5), 0.0F, false, false);
        wear(player, "charm", AnankeItems.REALITY_ANCHOR.get());
        // Far below the world, so the hit below counts as a void hit.
        player.setPos(3.5D, -100.0D, 5.5D);

        // The anchor cancels the hit, so the damage call returns false and health stays at a full
        // 20; the player lands at the centre of the respawn block in x and z and at its bottom
        // face in y.
        assertFalse(player.m_6469_(level.damageSources().fellOutOfWorld(), 4.0F));
        assertEquals(20.0F, player.m_21223_());
        assertEquals(new Vec3(3.5D, 71.0D, 5.5D), player.m_20182_());
        assertTrue(player.m_36335_().m_41519_(AnankeItems.REALITY_ANCHOR.get()));

        // With the anchor on cooldown the same 4-point hit goes through, taking health from 20 to
        // 16.
        assertTrue(player.m_6469_(level.damageSources().fellOutOfWorld(), 4.0F));
        assertEquals(16.0F, player.m_21223_());
    }
}
