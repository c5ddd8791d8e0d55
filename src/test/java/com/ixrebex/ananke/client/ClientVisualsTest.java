/*
 * Drives a GameHost client through ticks and one rendered frame, then checks the visuals Ananke
 * adds: dust from an effect and from a Fatebound mob, three Oracular Ward shield models, the
 * bleeding particle's class and the affix projectile renderer's texture. A second test walks the
 * Fatebound glow check through its three config values. It restores them in a finally block,
 * because the config is shared with later tests. Both tests get their mob from fateboundMob, which
 * builds a server zombie and a client copy with the same identity.
 */
package com.ixrebex.ananke.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.client.particle.BleedingParticle;
import com.ixrebex.ananke.config.AnankeClientConfig;
import com.ixrebex.ananke.effect.AnankeEffects;
import com.ixrebex.ananke.entity.AnankeEntities;
import com.ixrebex.ananke.fatebound.FateboundService;
import com.ixrebex.ananke.particle.AnankeParticles;

import host.GameHost;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

/** Particles and models the client adds for effects and Fatebound mobs, and the Fatebound glow filter. */
class ClientVisualsTest {
    @Test
    void effectsAndFateboundMobsGetTheirClientVisuals() {
        GameHost host = GameHost.start("VisualsTester");
        Minecraft minecraft = Minecraft.getInstance();
        // The player stands at the origin, so the particle and shield distances below are measured
        // from x 0, z 0.
        host.player().moveTo(0.0D, 64.0D, 0.0D, 0.0F, 0.0F);
        // Both effects are on the player before any tick, so the ticks and the frame below can
        // show their particles and shields.
        host.player().addEffect(new MobEffectInstance(AnankeEffects.BURNING_SPIRIT.get(), -1, 0));
        host.player().addEffect(new MobEffectInstance(AnankeEffects.ORACULAR_WARD.get(), -1, 0));
        // At 8 blocks along z the mob's dust, matched within 0.9 of (0, 8), cannot be confused
        // with the player's, matched within 0.4 of the origin.
        fateboundMob(host, minecraft, 8.0D);
        // Clearing first leaves the spawned list holding only particles from the 100 ticks that
        // follow.
        minecraft.particleEngine.clear();
        for (int i = 0; i < 100; i++) {
            minecraft.tick();
        }
        List<ParticleEngine.Spawned> spawned = minecraft.particleEngine.spawned();
        // Burning Spirit dust rises within 0.38 of the player; Fatebound dust orbits the mob.
        assertTrue(spawned.stream().anyMatch(p -> p.options() instanceof DustParticleOptions && Math.hypot(p.x(), p.z()) < 0.4D));
        // The mob's dust is matched by horizontal distance from the mob's position, so its height
        // does not matter.
        assertTrue(spawned.stream().anyMatch(p -> p.options() instanceof DustParticleOptions && Math.hypot(p.x(), p.z() - 8.0D) < 0.9D));

        // Clearing the item renderer means the list read after renderFrame holds only this frame's
        // shields.
        minecraft.getItemRenderer().clear();
        minecraft.renderFrame(0, 0, 0.0F);
        List<ItemRenderer.Rendered> shields = minecraft.getItemRenderer().rendered();
        // Exactly three shields, each using the Oracular Ward model at a horizontal distance of
        // 0.75 from the player, within 1.0E-4.
        assertEquals(3, shields.size());
        for (ItemRenderer.Rendered shield : shields) {
            assertEquals(OracularWardClientVisuals.SHIELD_MODEL, shield.model().id());
            assertEquals(0.75D, Math.hypot(shield.x(), shield.z()), 1.0E-4D);
        }

        // Adding the registered bleeding particle directly checks which particle class its
        // provider builds; the newest particle is the last in the list.
        minecraft.level.addParticle(AnankeParticles.BLEEDING.get(), 0.0D, 65.0D, 0.0D, 0.0D, 0.0D, 0.0D);
        assertInstanceOf(BleedingParticle.class, minecraft.particleEngine.particles().get(minecraft.particleEngine.particles().size() - 1));

        // The projectile's renderer is built from the registered renderers and asked for its
        // texture with a null entity.
        assertEquals(TextureAtlas.f_118259_, EntityRenderers.create(AnankeEntities.FATEBOUND_AFFIX_PROJECTILE.get(),
                new EntityRendererProvider.Context(minecraft)).m_5478_(null));
    }

    @Test
    void fateboundGlowFollowsItsThreeClientSettings() {
        GameHost host = GameHost.start("GlowTester");
        Minecraft minecraft = Minecraft.getInstance();
        host.player().moveTo(0.0D, 64.0D, 0.0D, 0.0F, 0.0F);
        minecraft.tick();
        // At 10 blocks the mob is inside the 64-block limit that the finally block restores, so
        // its glow shows.
        Monster mob = fateboundMob(host, minecraft, 10.0D);
        // A zombie never initialized as Fatebound shows that the glow depends on Fatebound state
        // and not on mob type.
        Monster plain = EntityType.ZOMBIE.create(minecraft.level);
        assertTrue(FateboundGlowVisibility.shouldRender(mob, minecraft.player));
        assertFalse(FateboundGlowVisibility.shouldRender(plain, minecraft.player));
        try {
            // An 8-block limit is shorter than the mob's 10 blocks, so the glow is hidden.
            AnankeClientConfig.FATEBOUND_GLOW_MAX_DISTANCE.set(8.0D);
            assertFalse(FateboundGlowVisibility.shouldRender(mob, minecraft.player));
            // With the distance at 0.0 the glow shows again at 10 blocks, so 0 acts as no limit
            // here.
            AnankeClientConfig.FATEBOUND_GLOW_MAX_DISTANCE.set(0.0D);
            AnankeClientConfig.FATEBOUND_GLOW_REQUIRES_LINE_OF_SIGHT.set(true);
            assertTrue(FateboundGlowVisibility.shouldRender(mob, minecraft.player));
            // Stone at (0, 65, 5) lies between the player and the mob at z 10, so the
            // line-of-sight rule now hides the glow.
            minecraft.level.setBlock(new BlockPos(0, 65, 5), Blocks.STONE.defaultBlockState());
            assertFalse(FateboundGlowVisibility.shouldRender(mob, minecraft.player));
            AnankeClientConfig.FATEBOUND_GLOW_REQUIRES_LINE_OF_SIGHT.set(false);
            // Line of sight is switched off first, so this false result comes from the show-glow
            // switch alone.
            AnankeClientConfig.FATEBOUND_SHOW_GLOW.set(false);
            assertFalse(FateboundGlowVisibility.shouldRender(mob, minecraft.player));
        } finally {
            // Every value changed above is put back even when an assertion fails, so later tests
            // start from these settings.
            AnankeClientConfig.FATEBOUND_GLOW_MAX_DISTANCE.set(64.0D);
            AnankeClientConfig.FATEBOUND_GLOW_REQUIRES_LINE_OF_SIGHT.set(false);
            AnankeClientConfig.FATEBOUND_SHOW_GLOW.set(true);
        }
    }

    /** A star-3 Fatebound zombie z blocks south of the origin, and the client's copy of it (the one returned). */
    private static Monster fateboundMob(GameHost host, Minecraft minecraft, double z) {
        // The server zombie is initialized at star 3 before it joins the overworld, and initialize
        // must return true.
        Monster zombie = EntityType.ZOMBIE.create(host.server().overworld());
        zombie.moveTo(0.0D, 64.0D, z, 0.0F, 0.0F);
        assertTrue(FateboundService.initialize(zombie, 3));
        host.server().overworld().addFreshEntity(zombie);
        // The client copy takes the server mob's id and UUID, pairing it with the server entity as
        // a spawn packet would.
        Monster seen = EntityType.ZOMBIE.create(minecraft.level);
        seen.setId(zombie.getId());
        seen.setUUID(zombie.getUUID());
        seen.moveTo(0.0D, 64.0D, z, 0.0F, 0.0F);
        minecraft.level.addFreshEntity(seen);
        return seen;
    }
}
