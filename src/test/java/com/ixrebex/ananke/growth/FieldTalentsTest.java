/*
 * Drives a started game host through skills and talents that act outside combat. Ranks are set
 * with debug commands, then the tests check air, break speed, lure timers, fall damage, jump
 * speeds, movement attributes, exhaustion and broken blocks. Each test starts its own host and
 * player and advances time with the shared ticks helper, so effects that wait on a server tick are
 * checked only after one. The hitAndBreak and airStep helpers play the client's part: a left-click
 * event posted before a server-side break, and an air-step packet sent while the player is
 * falling.
 */
package com.ixrebex.ananke.growth;

import static com.ixrebex.ananke.growth.OutgoingDamageTest.equip;
import static com.ixrebex.ananke.growth.OutgoingDamageTest.ticks;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;


import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.network.AnankeNetwork;

import host.GameHost;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeMod;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/** Skills and talents that act outside combat: breathing, mining, fishing, falling, jumping, sprinting. */
class FieldTalentsTest {
    /**
     * Tolerance for double asserts on velocities and attribute values; E is the float one, used
     * here for health.
     */
    private static final double D = 1.0E-6D;
    private static final float E = 1.0E-4F;

    @Test
    void deepBreathWithTheReedlungPendantStretchesAirUnderwater() {
        GameHost host = GameHost.start("Diver");
        ServerPlayer player = host.player();
        host.runCommand("ananke debug skill set deep_breath 10");
        equip(player, AnankeItems.REEDLUNG_PENDANT.get());
        // Flags the player as in water without placing any water block, so the drop in air comes
        // only from ticking with deep breath and the pendant.
        player.setInWater(true);
        ticks(host, 8);
        // 1 air a tick divided by 1.4 + 0.2: 8 ticks cost 5.
        assertEquals(295, player.getAirSupply());
    }

    @Test
    void minersZealAndTheMinersRingSpeedUpBreakingOnBothSides() {
        GameHost host = GameHost.start("Miner");
        ServerPlayer player = host.player();
        host.runCommand("ananke debug skill set miners_zeal 25");
        equip(player, AnankeItems.MINERS_RING.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        ServerLevel level = host.server().overworld();
        BlockPos pos = new BlockPos(0, -1, 0);
        // Stone goes under the origin so the server-side query has a real block there; the base
        // rate 6 / 1.5 / 30 = 0.133, scaled by 1.5 and 1.05, is expected to give 0.21.
        level.setBlock(pos, Blocks.STONE.defaultBlockState());
        // Pickaxe speed 6 on stone (hardness 1.5): progress per tick is speed / 1.5 / 30.
        assertEquals(6.0F * 1.5F * 1.05F / 45.0F, level.getBlockState(pos).m_60625_(player, level, pos), 1.0E-5F);

        // The client predicts the same from its synced rank and the worn ring.
        var local = Minecraft.getInstance().f_91074_;
        // The client player is given its own pickaxe because the server player's hand is set
        // separately; the client query reads the default stone state rather than the placed block.
        local.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        assertEquals(6.0F * 1.5F * 1.05F / 45.0F, Blocks.STONE.defaultBlockState().m_60625_(local, local.m_9236_(), pos), 1.0E-5F);
    }

    @Test
    void anglingShortensEachFreshLureTimerOnce() {
        GameHost host = GameHost.start("Angler");
        ServerPlayer player = host.player();
        host.runCommand("ananke debug skill set angling 10");
        FishingHook hook = new FishingHook(player, host.server().overworld());
        host.server().overworld().addFreshEntity(hook);
        // rolled is read before any tick, so it is the untouched timer; one tick later the
        // expectation is that timer times 0.8, rounded, less the tick that passed, e.g. 300 gives
        // 239.
        int rolled = hook.getTimeUntilLured();
        ticks(host, 1);
        assertEquals(Math.round(rolled * 0.8D) - 1, hook.getTimeUntilLured());
        // Waits tick by tick for the first bite; the timer read after it is a fresh one and must
        // be shortened once by the same rule.
        while (hook.getBites() == 0) {
            ticks(host, 1);
        }
        rolled = hook.getTimeUntilLured();
        ticks(host, 1);
        assertEquals(Math.round(rolled * 0.8D) - 1, hook.getTimeUntilLured());
    }

    @Test
    void featherfallSoftensLandingsAndAirStepGivesExtraJumps() {
        GameHost host = GameHost.start("Faller");
        ServerPlayer player = host.player();
        host.runCommand("ananke debug skill set featherfall 20");
        host.runCommand("ananke debug talent set soft_landing 1");
        host.runCommand("ananke debug talent set rebound 1");
        host.runCommand("ananke debug talent set air_step 1");

        // A 3.9-block fall is expected to leave the player without the effect, while the 13-block
        // fall below costs 6.6 health and brings that effect at amplifier 1.
        player.causeFallDamage(3.9F, 1.0F, player.damageSources().fall());
        assertFalse(player.hasEffect(MobEffects.f_19596_));
        player.causeFallDamage(13.0F, 1.0F, player.damageSources().fall());
        assertEquals(20.0F - 0.6F - 6.0F, player.getHealth(), E);
        assertEquals(1, player.getEffect(MobEffects.f_19596_).getAmplifier());

        // Rebound: the first jump off the ground in the window goes higher.
        player.setOnGround(true);
        ticks(host, 1);
        player.setOnGround(false);
        player.jumpFromGround();
        ticks(host, 1);
        // The plain jump speed 0.42 times the square root of 1.30 (about 1.140) is about 0.479.
        assertEquals(0.42D * Math.sqrt(1.30D), player.getDeltaMovement().f_82480_, D);

        // Air step: one extra jump in the air, a second with the Bottled Cloud.
        assertEquals(0.42D, airStep(player), D);
        assertEquals(-0.5D, airStep(player), D);
        equip(player, AnankeItems.BOTTLED_CLOUD.get());
        assertEquals(0.42D, airStep(player), D);
        assertEquals(-0.5D, airStep(player), D);
        // A tick on the ground refills the air steps, so the next request is granted again.
        player.setOnGround(true);
        ticks(host, 1);
        player.setOnGround(false);
        assertEquals(0.42D, airStep(player), D);
    }

    @Test
    void tailwindAfterThreeSecondsOfSprintingWithEndlessRoadAndUnboundStride() {
        GameHost host = GameHost.start("Runner");
        ServerPlayer player = host.player();
        host.runCommand("ananke debug talent set tailwind 1");
        host.runCommand("ananke debug talent set endless_road 1");
        host.runCommand("ananke debug talent set unbound_stride 1");
        player.setOnGround(true);
        player.setSprinting(true);
        // Sixty ticks is three seconds at 20 ticks a second; after tick 59 the speed still reads
        // its base 0.1.
        ticks(host, 59);
        assertEquals(0.1D, player.getAttributeValue(Attributes.f_22279_), D);
        ticks(host, 1);
        // After the sixtieth tick the speed is 0.11, ten percent over base, and the step height
        // gains 0.4.
        assertEquals(0.11D, player.getAttributeValue(Attributes.f_22279_), D);
        assertEquals(0.4D, player.getAttributeValue(ForgeMod.STEP_HEIGHT_ADDITION.get()), D);

        // A walk of 0.5 blocks on the ground between two ticks, as the client sends it, gives back
        // 0.025 exhaustion; standing still gives back none.
        player.getFoodData().addExhaustion(1.0F);
        // Offsets of 0.3 and 0.4 form a 3-4-5 triangle, so the ground distance is 0.5 and the
        // 0.025 refund works out to 0.05 per block.
        player.setPos(player.getX() + 0.3D, player.getY(), player.getZ() + 0.4D);
        ticks(host, 1);
        assertEquals(0.975F, player.getFoodData().getExhaustionLevel(), 1.0E-5F);
        // No movement on this tick, so the exhaustion stays at 0.975.
        ticks(host, 1);
        assertEquals(0.975F, player.getFoodData().getExhaustionLevel(), 1.0E-5F);

        // Stopping the sprint drops both the speed bonus and the step-height bonus within one
        // tick.
        player.setSprinting(false);
        ticks(host, 1);
        assertEquals(0.1D, player.getAttributeValue(Attributes.f_22279_), D);
        assertEquals(0.0D, player.getAttributeValue(ForgeMod.STEP_HEIGHT_ADDITION.get()), D);
    }

    @Test
    void longReachFollowsTheDiggingToolAndWideExcavationBreaksThePlaneNextTick() {
        GameHost host = GameHost.start("Digger");
        ServerPlayer player = host.player();
        ServerLevel level = host.server().overworld();
        host.runCommand("ananke debug talent set long_reach 1");
        host.runCommand("ananke debug talent set wide_excavation 1");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SWORD));
        // Reach is read a tick after each hand change because it follows the held item: 4.5 with a
        // sword, one block more with a pickaxe.
        ticks(host, 1);
        assertEquals(4.5D, player.getAttributeValue(ForgeMod.BLOCK_REACH.get()), D);
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_PICKAXE));
        ticks(host, 1);
        assertEquals(5.5D, player.getAttributeValue(ForgeMod.BLOCK_REACH.get()), D);

        // The wall lies in the x-y plane at z = 2; dirt goes into one corner and bedrock into the
        // opposite one.
        BlockPos center = new BlockPos(0, 1, 2);
        plane(level, center, true);
        level.setBlock(center.m_7918_(1, 1, 0), Blocks.DIRT.defaultBlockState());
        level.setBlock(center.m_7918_(-1, -1, 0), Blocks.BEDROCK.defaultBlockState());
        hitAndBreak(player, center, center);
        // Right after the break all eight neighbours are still standing; the wider break shows
        // only after the next tick.
        assertEquals(8, plane(level, center, false));
        ticks(host, 1);
        // Dirt is the wrong tool's block and bedrock cannot be broken: both stay.
        assertEquals(2, plane(level, center, false));
        assertTrue(level.getBlockState(center.m_7918_(1, 1, 0)).is(Blocks.DIRT));

        // Sneaking, or breaking another block than the one hit, breaks only that block.
        plane(level, center, true);
        player.setShiftKeyDown(true);
        hitAndBreak(player, center, center);
        ticks(host, 1);
        assertEquals(8, plane(level, center, false));
        player.setShiftKeyDown(false);
        // The hit is the center but the broken block is the one above it, so only that block goes
        // and the count falls to 7.
        hitAndBreak(player, center, center.m_7918_(0, 1, 0));
        ticks(host, 1);
        assertEquals(7, plane(level, center, false));
    }

    /** The client's left click on hit (sent as the hit-context packet), then the server breaks broken. */
    private static void hitAndBreak(ServerPlayer player, BlockPos hit, BlockPos broken) {
        // The left click is posted first so the hit is known before the server breaks the block.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(Minecraft.getInstance().f_91074_, hit, Direction.NORTH));
        player.f_8941_.destroyBlock(broken);
    }

    /** Fills the 3x3 wall around center with stone, or counts its blocks other than center. */
    private static int plane(ServerLevel level, BlockPos center, boolean fill) {
        int count = 0;
        for (int x = -1; x <= 1; x++) {
            for (int y = -1; y <= 1; y++) {
                if (fill) level.setBlock(center.m_7918_(x, y, 0), Blocks.STONE.defaultBlockState());
                // The center is skipped, so a full wall counts 8; the count also runs while
                // filling, so a fill call returns 8.
                count += (x != 0 || y != 0) && !level.getBlockState(center.m_7918_(x, y, 0)).isAir() ? 1 : 0;
            }
        }
        return count;
    }

    /** The client's air-step request for a player falling at 0.5 a tick; returns the vertical speed after it. */
    private static double airStep(ServerPlayer player) {
        // The sideways 0.2 lets the assert below check that the request keeps the horizontal
        // speed.
        player.setDeltaMovement(new Vec3(0.2D, -0.5D, 0.0D));
        AnankeNetwork.sendAirStepRequest();
        assertEquals(0.2D, player.getDeltaMovement().f_82479_, D);
        return player.getDeltaMovement().f_82480_;
    }
}
