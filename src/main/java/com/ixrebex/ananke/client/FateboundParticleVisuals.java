/*
 * Spawns coloured dust that orbits living entities carrying Fatebound identity data, once per
 * client tick. Each visible entity's star tier and colour come from FateboundClientState; the star
 * picks a profile in the table, the colour picks a rarity, and together they give the spawn
 * chance, orbit speed, spread and dust scale. Distance from the player fades or skips the effect.
 * Common to epic dust is built once, while mythic and artifact dust is rebuilt per particle so its
 * animated colour can change.
 */
package com.ixrebex.ananke.client;

import com.ixrebex.ananke.client.hud.FateboundClientState;
import com.ixrebex.ananke.client.render.DynamicRarityColor;
import com.ixrebex.ananke.item.AnankeRarity;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Vector3f;

/**
 * Tier-specific ambient particles orbiting Fatebound entities.
 */
@Mod.EventBusSubscriber(modid = "ananke", value = Dist.CLIENT)
public final class FateboundParticleVisuals {
    /**
     * Squared distances are compared with distanceToSqr to avoid a square root: within 16 blocks
     * the full chance applies, from 16 to 32 it is halved, and beyond 32 nothing spawns.
     */
    private static final double FULL_DISTANCE_SQR = 16.0D * 16.0D;
    private static final double MAX_DISTANCE_SQR = 32.0D * 32.0D;
    /**
     * Indexed by star minus one, so only stars 1 to 6 have a profile; the check in onClientTick
     * keeps the index in range.
     */
    private static final TierParticleProfile[] PROFILES = {
            // [spawnChance, speedMin, speedMax, jitter, reverseChance, extraSpawnChance, scale]
            new TierParticleProfile(0.11764706F, 0.003F, 0.005F, 0.003F, 0.00F, 0.00F, 0.90F),
            new TierParticleProfile(0.14285715F, 0.005F, 0.007F, 0.004F, 0.00F, 0.00F, 1.00F),
            new TierParticleProfile(0.2F, 0.007F, 0.010F, 0.005F, 0.05F, 0.00F, 1.10F),
            new TierParticleProfile(0.25F, 0.009F, 0.012F, 0.006F, 0.10F, 0.15F, 1.20F),
            new TierParticleProfile(0.2857143F, 0.010F, 0.013F, 0.007F, 0.15F, 0.25F, 1.30F),
            new TierParticleProfile(0.2857143F, 0.011F, 0.015F, 0.008F, 0.25F, 0.35F, 1.40F),
    };

    /**
     * These fields must stay below PROFILES, because static fields initialise in order and
     * PROFILES would otherwise still be null here. The scale comes from the profile at the
     * rarity's position, so a common-coloured entity gets scale 0.90 whatever its star.
     */
    private static final DustParticleOptions COMMON_DUST =
            dust(AnankeRarity.COMMON.color(), PROFILES[0].scale);
    private static final DustParticleOptions UNCOMMON_DUST =
            dust(AnankeRarity.UNCOMMON.color(), PROFILES[1].scale);
    private static final DustParticleOptions RARE_DUST =
            dust(AnankeRarity.RARE.color(), PROFILES[2].scale);
    private static final DustParticleOptions EPIC_DUST =
            dust(AnankeRarity.EPIC.color(), PROFILES[3].scale);

    private FateboundParticleVisuals() {}

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // ClientTickEvent fires in both START and END phases; keeping only END runs the scan once
        // per tick.
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null || minecraft.player == null || minecraft.player.isSpectator()) return;

        long gameTime = minecraft.level.getGameTime();
        for (Entity entity : minecraft.level.entitiesForRendering()) {
            // Invisible, dead or removed entities get no particles, so the effect never shows
            // where the entity is not drawn.
            if (!(entity instanceof LivingEntity living)
                    || !living.isAlive()
                    || living.isRemoved()
                    || living.isInvisible()) {
                continue;
            }

            FateboundClientState.Entry identity = FateboundClientState.getEntry(
                    living.getId(),
                    living.getUUID()
            );
            // A null entry means the entity has no Fatebound data, and the range test keeps
            // PROFILES[star - 1] from going out of bounds.
            if (identity == null || identity.star() < 1 || identity.star() > PROFILES.length) continue;

            double distanceSqr = minecraft.player.distanceToSqr(living);
            if (distanceSqr > MAX_DISTANCE_SQR) continue;
            // A colour that maps to no rarity yields null and the entity is skipped.
            AnankeRarity rarity = AnankeRarity.fromColor(identity.color());
            if (rarity == null) continue;

            TierParticleProfile profile = PROFILES[identity.star() - 1];
            float phase = uuidPhase(living);
            float spawnChance = profile.spawnChance;
            // Example: a star 3 entity (chance 0.2) at 20 blocks has distanceSqr 400, which is
            // over 256, so its chance drops to 0.1.
            if (distanceSqr > FULL_DISTANCE_SQR) spawnChance *= 0.5F;
            if (rarity == AnankeRarity.MYTHIC) {
                // The per-entity phase offsets the mythic pulse so that separate mythic entities
                // do not flicker in step.
                spawnChance *= DynamicRarityColor.getMythicSpawnPulse(gameTime, 0.0F, phase);
            }

            RandomSource random = living.getRandom();
            // One roll per tick decides whether any particle appears; a chance of 0.2 gives about
            // four particles per second.
            if (random.nextFloat() >= spawnChance) continue;

            spawnDust(living, rarity, profile, phase, gameTime, random);
            // Only profiles with a nonzero extra chance (stars 4 to 6) can add a second particle
            // in the same tick.
            if (profile.extraParticleChance > 0.0F
                    && random.nextFloat() < profile.extraParticleChance) {
                spawnDust(living, rarity, profile, phase, gameTime, random);
            }
        }
    }

    /**
     * Places one particle on a horizontal circle around the bounding-box centre at a random angle
     * and height, moving along the circle's tangent.
     */
    private static void spawnDust(
            LivingEntity entity,
            AnankeRarity rarity,
            TierParticleProfile profile,
            float phase,
            long gameTime,
            RandomSource random
    ) {
        AABB box = entity.getBoundingBox();
        double angle = random.nextDouble() * Math.PI * 2.0D;
        // Example: width 0.6 gives a radius from 0.33 to 0.42, and width 2.0 clamps to 0.65 to
        // 0.85. The maximum is never below the minimum, because 0.70 exceeds 0.55 and each clamp
        // bound of the maximum exceeds that of the minimum.
        double minimumRadius = Mth.clamp(entity.getBbWidth() * 0.55D, 0.18D, 0.65D);
        double maximumRadius = Mth.clamp(entity.getBbWidth() * 0.70D, 0.22D, 0.85D);
        double radius = minimumRadius + random.nextDouble() * (maximumRadius - minimumRadius);
        double centerX = (box.minX + box.maxX) * 0.5D;
        double centerZ = (box.minZ + box.maxZ) * 0.5D;
        // Height falls between 12% and 82% of the box height, measured from its base.
        double y = box.minY + box.getYsize() * (0.12D + random.nextDouble() * 0.70D);
        double speed = profile.minimumTangentSpeed
                + random.nextDouble() * (profile.maximumTangentSpeed - profile.minimumTangentSpeed);
        double direction = random.nextFloat() < profile.reverseChance ? -1.0D : 1.0D;
        double jitterX = randomOffset(random, profile.jitter);
        double jitterZ = randomOffset(random, profile.jitter);
        int color = DynamicRarityColor.getAnimatedColor(rarity, gameTime, 0.0F, phase);
        // Without a default branch, this switch expression compiles only while it covers every
        // AnankeRarity constant.
        DustParticleOptions options = switch (rarity) {
            case COMMON -> COMMON_DUST;
            case UNCOMMON -> UNCOMMON_DUST;
            case RARE -> RARE_DUST;
            case EPIC -> EPIC_DUST;
            case MYTHIC, ARTIFACT -> dust(color, profile.scale);
        };
        // The velocity (-sin, cos) times speed is perpendicular to the radius, so the particle
        // moves along the circle; direction -1 reverses the orbit. The vertical speed of 0.010 to
        // 0.025 makes each particle drift upward.
        entity.level().addParticle(
                options,
                centerX + Math.cos(angle) * radius,
                y,
                centerZ + Math.sin(angle) * radius,
                -Math.sin(angle) * speed * direction + jitterX,
                0.010D + random.nextDouble() * 0.015D,
                Math.cos(angle) * speed * direction + jitterZ
        );
    }

    /**
     * XORing the UUID halves and keeping the low 16 bits gives a fixed value per entity in [0, 1);
     * for example, low bits of 0x8000 give 0.5.
     */
    private static float uuidPhase(LivingEntity entity) {
        long bits = entity.getUUID().getMostSignificantBits() ^ entity.getUUID().getLeastSignificantBits();
        return (bits & 0xFFFFL) / 65536.0F;
    }

    private static double randomOffset(RandomSource random, float maximumMagnitude) {
        // Uniform in [-maximumMagnitude, maximumMagnitude).
        return (random.nextDouble() * 2.0D - 1.0D) * maximumMagnitude;
    }

    /**
     * Unpacks 0xRRGGBB into channels from 0 to 1 and ignores any bits above the red byte; 0xFF8000
     * becomes (1.0, about 0.502, 0.0).
     */
    private static DustParticleOptions dust(int rgb, float scale) {
        return new DustParticleOptions(new Vector3f(
                ((rgb >> 16) & 0xFF) / 255.0F,
                ((rgb >> 8) & 0xFF) / 255.0F,
                (rgb & 0xFF) / 255.0F
        ), scale);
    }

    /**
     * @param spawnChance per-client-tick probability before distance fade
     * @param minimumTangentSpeed minimum blocks per tick of horizontal motion
     * @param maximumTangentSpeed maximum blocks per tick of horizontal motion
     * @param jitter maximum random horizontal velocity offset in blocks per tick
     * @param reverseChance probability that this particle orbits in the reverse direction
     * @param extraParticleChance probability of one additional particle
     * @param scale dust scale for this tier
     */
    private record TierParticleProfile(
            float spawnChance,
            float minimumTangentSpeed,
            float maximumTangentSpeed,
            float jitter,
            float reverseChance,
            float extraParticleChance,
            float scale
    ) {}
}
