/*
 * Checks that client input becomes the mod's requests to the server. The client is ticked and the
 * messages recorded on the ananke:main channel are counted by type. A jump pressed in the air
 * should yield one AirStepRequestC2SPacket, and a block left click should yield one
 * WideExcavationHitContextC2SPacket, but only when it has a face.
 */
package com.ixrebex.ananke.client;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixrebex.ananke.network.AirStepRequestC2SPacket;
import com.ixrebex.ananke.network.WideExcavationHitContextC2SPacket;

import host.GameHost;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;
import org.junit.jupiter.api.Test;

/** Client input the mod turns into requests to the server: a jump in the air, a hit on a block. */
class ClientInputTest {
    @Test
    void jumpInTheAirAndBlockHitsAreSentToTheServer() {
        GameHost.start("InputTester");
        Minecraft minecraft = Minecraft.getInstance();
        SimpleChannel channel = NetworkRegistry.findChannel(new ResourceLocation("ananke", "main"));
        // One tick first, then the recorded messages are cleared, so only messages caused by the
        // input below are counted.
        minecraft.tick();
        channel.clearSentMessages();

        // One request per press begun in the air: holding jump does not repeat it, a grounded press sends none.
        minecraft.player.setOnGround(false);
        minecraft.options.keyJump.press();
        minecraft.tick();
        // A second tick with jump still held tests that a held key does not send a second request.
        minecraft.tick();
        minecraft.options.keyJump.release();
        minecraft.tick();
        minecraft.player.setOnGround(true);
        minecraft.options.keyJump.press();
        minecraft.tick();
        minecraft.options.keyJump.release();
        assertEquals(1, sent(channel, AirStepRequestC2SPacket.class));

        BlockPos pos = new BlockPos(3, 63, 4);
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(minecraft.player, pos, Direction.UP));
        // With a null face no packet is sent, so the one counted below comes from the UP hit.
        MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.LeftClickBlock(minecraft.player, pos, null));
        assertEquals(1, sent(channel, WideExcavationHitContextC2SPacket.class));
        // Index 1, because the list was not cleared after the air-step request at index 0.
        assertEquals(new WideExcavationHitContextC2SPacket(pos, Direction.UP), channel.getSentMessages().get(1).message());
    }

    private static long sent(SimpleChannel channel, Class<?> type) {
        // Counts by runtime type, so other message types on the channel do not affect the totals.
        return channel.getSentMessages().stream().filter(message -> type.isInstance(message.message())).count();
    }
}
