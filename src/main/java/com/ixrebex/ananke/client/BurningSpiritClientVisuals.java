/*
 * Gives every player in the client world who has the BURNING_SPIRIT effect rising embers at the
 * end of each client tick. Each player gets zero to two dust particles per tick, with the rolls
 * drawn from that player's own random source. Each particle starts in one of three height bands on
 * a random ring around the player and drifts outward and upward, in a colour picked by a weighted
 * roll.
 */
package com.ixrebex.ananke.client;

import com.ixrebex.ananke.effect.AnankeEffects;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "ananke", value = Dist.CLIENT)
public final class BurningSpiritClientVisuals {
    private static final DustParticleOptions DARK_RED = dust(0x7D201A, 0.7F);
    private static final DustParticleOptions CRIMSON = dust(0xC63F2C, 0.82F);
    private static final DustParticleOptions ORANGE_GOLD = dust(0xE99A35, 0.62F);
    /**
     * Read as three (low, high) pairs of fractions, indexed by the even numbers 0, 2 and 4.
     */
    private static final double[] HEIGHT_RANGES = {0.35D, 0.50D, 0.55D, 0.72D, 0.72D, 0.90D};

    private BurningSpiritClientVisuals() {
    }

    @SubscribeEvent
    public static void onClientTick(final TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        final Minecraft minecraft = Minecraft.m_91087_();

        if (minecraft.f_91073_ == null) {
            return;
        }

        for (final AbstractClientPlayer player : minecraft.f_91073_.m_6907_()) {
            if (!player.m_21023_(AnankeEffects.BURNING_SPIRIT.get())) {
                continue;
            }

            final RandomSource random = player.m_217043_();

            // The two rolls are independent: 75% of ticks give one particle, 20% give another, so
            // an affected player gets about 0.95 per tick on average.
            if (random.m_188501_() < 0.75F) {
                spawnDust(player, random);
            }

            if (random.m_188501_() < 0.20F) {
                spawnDust(player, random);
            }
        }
    }

    private static void spawnDust(final AbstractClientPlayer player, final RandomSource random) {
        // m_188503_(3) gives 0 to 2, and doubling it gives the start of a pair. For example, index
        // 2 gives a ratio between 0.55 and 0.72, and that ratio then scales m_20206_ above
        // m_20186_.
        final int heightIndex = random.m_188503_(3) * 2;
        final double heightRatio = HEIGHT_RANGES[heightIndex]
            + random.m_188500_() * (HEIGHT_RANGES[heightIndex + 1] - HEIGHT_RANGES[heightIndex]);
        final double angle = random.m_188500_() * Math.PI * 2.0D;
        // A radius of 0.15 to 0.38 keeps the particles close around the player's centre.
        final double radius = 0.15D + random.m_188500_() * 0.23D;
        final double offsetX = Math.cos(angle) * radius;
        final double offsetZ = Math.sin(angle) * radius;
        // The horizontal velocity uses the same angle as the offset, so each particle moves
        // straight away from the player at 0.005 to 0.02, while rising at 0.025 to 0.055.
        final double horizontalSpeed = 0.005D + random.m_188500_() * 0.015D;

        player.m_9236_().m_7106_(
            resolveDust(random),
            player.m_20185_() + offsetX,
            player.m_20186_() + player.m_20206_() * heightRatio,
            player.m_20189_() + offsetZ,
            Math.cos(angle) * horizontalSpeed,
            0.025D + random.m_188500_() * 0.03D,
            Math.sin(angle) * horizontalSpeed
        );
    }

    private static DustParticleOptions resolveDust(final RandomSource random) {
        final float roll = random.m_188501_();
        // The single roll splits as 50% DARK_RED, 35% CRIMSON and 15% ORANGE_GOLD.
        return roll < 0.50F ? DARK_RED : roll < 0.85F ? CRIMSON : ORANGE_GOLD;
    }

    /**
     * Splits a packed 0xRRGGBB value into 0 to 1 floats. For example, 0x7D201A gives 125/255 ≈
     * 0.49, 32/255 ≈ 0.125 and 26/255 ≈ 0.102.
     */
    private static DustParticleOptions dust(final int rgb, final float scale) {
        return new DustParticleOptions(
            new Vector3f(
                ((rgb >> 16) & 255) / 255.0F,
                ((rgb >> 8) & 255) / 255.0F,
                (rgb & 255) / 255.0F
            ),
            scale
        );
    }
}
