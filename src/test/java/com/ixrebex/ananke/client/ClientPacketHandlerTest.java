/*
 * Calls the mod's send helpers for a server player and checks what the client handlers did with
 * each packet. Last Grace adds a particle emitter, a sound and an item activation. An attraction
 * impulse is queued for AttractionMovementState, a Burning Spirit payment sets client health, and
 * an inventory-full reply shows on an open accessory screen. The Bulwark sound is played with the
 * volume and pitch from AnankeClientConfig, its volume is limited to 1, and it is skipped when its
 * trigger sound is off.
 */
package com.ixrebex.ananke.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.client.screen.AnankeAccessoryScreen;
import com.ixrebex.ananke.config.AnankeClientConfig;
import com.ixrebex.ananke.fatebound.AttractionMovementState;
import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.network.AnankeNetwork;

import host.GameHost;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

/** Server-to-client packets sent by the mod's own helpers, and what their handlers do on the client. */
class ClientPacketHandlerTest {
    @Test
    void clientHandlersApplyThePacketsOnTheClient() {
        GameHost host = GameHost.start("PacketTester");
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.setScreen(null);
        minecraft.tick();
        ServerPlayer player = host.player();

        // Each check below reads the newest entry of its list, since earlier ticks may already
        // have added entries.
        AnankeNetwork.sendLastGraceActivation(player);
        List<ParticleEngine.TrackingEmitter> emitters = minecraft.particleEngine.emitters();
        assertEquals(new ParticleEngine.TrackingEmitter(minecraft.player, ParticleTypes.f_123767_, 30), emitters.get(emitters.size() - 1));
        assertEquals(SoundEvents.f_12513_, lastSound(minecraft.level).sound());
        List<ItemStack> activations = minecraft.gameRenderer.itemActivations();
        assertEquals(AnankeItems.LAST_GRACE_EFFIGY.get(), activations.get(activations.size() - 1).getItem());

        AnankeNetwork.sendAttractionImpulse(player, new Vec3(0.1D, 0.2D, 0.3D));
        // consume hands back the impulse the handler queued for the local player; only its z part
        // is checked.
        Vec3 impulse = AttractionMovementState.consume(minecraft.player);
        assertEquals(0.3D, impulse.z, 1.0E-9D);

        AnankeNetwork.sendBurningSpiritHealthPayment(player, 7.5F);
        // Health equals the packet value exactly, so the handler sets it instead of adding to it.
        assertEquals(7.5F, minecraft.player.getHealth());

        // The accessory screen must be open first, or the handler drops the reply and no text is
        // drawn.
        minecraft.setScreen(new AnankeAccessoryScreen());
        AnankeNetwork.sendRelicUnequipInventoryFull(player);
        assertTrue(minecraft.renderFrame(0, 0, 0.0F).strings().contains(
                "Inventory full"));
        minecraft.setScreen(null);
    }

    @Test
    void bulwarkSoundFollowsTheSoundConfig() {
        GameHost host = GameHost.start("BulwarkSoundTester");
        Minecraft minecraft = Minecraft.getInstance();
        minecraft.tick();
        AnankeNetwork.sendBulwarkActivation(host.player());
        Level.SoundPlayed played = lastSound(minecraft.level);
        assertEquals(SoundEvents.f_12009_, played.sound());
        // 0.3 and 0.85 are the volume and pitch the default sound config gives.
        assertEquals(0.3F, played.volume(), 1.0E-6F);
        assertEquals(0.85F, played.pitch(), 1.0E-6F);

        // Sound count taken before the config changes, for the check that the disabled trigger
        // plays nothing.
        int before = minecraft.level.sounds().size();
        try {
            // A volume above 1 plays at 1; with the trigger sound off nothing plays.
            AnankeClientConfig.BULWARK_SOUND_VOLUME.set(1.5D);
            AnankeNetwork.sendBulwarkActivation(host.player());
            assertEquals(1.0F, lastSound(minecraft.level).volume(), 1.0E-6F);
            AnankeClientConfig.BULWARK_TRIGGER_SOUND.set(false);
            AnankeNetwork.sendBulwarkActivation(host.player());
            // One more sound than before: the 1.5-volume play added one, and the disabled trigger
            // added none.
            assertEquals(before + 1, minecraft.level.sounds().size());
        } finally {
            // Restored in finally, because config values carry over to later tests that expect 0.3
            // and an enabled sound.
            AnankeClientConfig.BULWARK_SOUND_VOLUME.set(0.3D);
            AnankeClientConfig.BULWARK_TRIGGER_SOUND.set(true);
        }
    }

    private static Level.SoundPlayed lastSound(Level level) {
        List<Level.SoundPlayed> sounds = level.sounds();
        return sounds.get(sounds.size() - 1);
    }
}
