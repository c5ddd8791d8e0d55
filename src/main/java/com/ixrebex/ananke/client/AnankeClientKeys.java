/*
 * Declares the mod's client key bindings, registers all five on the mod event bus, and turns their
 * queued presses into actions. Presses can open the character or accessory screen, toggle the
 * character screen's debug overlay, reload every layout file, or ask the server to activate a
 * relic ability. handleClicks is not subscribed to any event here, so it only acts when other code
 * calls it. reloadLayout is public, so it can also be triggered without the key.
 */
package com.ixrebex.ananke.client;

import com.ixrebex.ananke.client.hud.AdventureHudLayoutLoader;
import com.ixrebex.ananke.client.hud.FateboundHudLayoutLoader;
import com.ixrebex.ananke.client.hud.status.StatusHudLayoutLoader;
import com.ixrebex.ananke.client.layout.AccessoryScreenLayoutLoader;
import com.ixrebex.ananke.client.layout.CharacterScreenLayoutLoader;
import com.ixrebex.ananke.client.layout.InventoryEntryLayoutLoader;
import com.ixrebex.ananke.client.screen.AnankeAccessoryScreen;
import com.ixrebex.ananke.client.screen.AnankeCharacterScreen;
import com.ixrebex.ananke.network.AnankeNetwork;
import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.lwjgl.glfw.GLFW;

@Mod.EventBusSubscriber(modid = "ananke", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class AnankeClientKeys {
    private static final String CATEGORY = "key.categories.ananke";

    /**
     * Both screen-opening keys use the same default key value, InputConstants.f_84822_.m_84873_(),
     * while the other three have fixed GLFW defaults.
     */
    public static final KeyMapping OPEN_CHARACTER_SCREEN = new KeyMapping(
        "key.ananke.open_character_screen",
        InputConstants.Type.KEYSYM,
        InputConstants.f_84822_.m_84873_(),
        CATEGORY
    );

    public static final KeyMapping OPEN_ACCESSORY_SCREEN = new KeyMapping(
        "key.ananke.open_accessory_screen",
        InputConstants.Type.KEYSYM,
        InputConstants.f_84822_.m_84873_(),
        CATEGORY
    );

    public static final KeyMapping TOGGLE_LAYOUT_DEBUG = new KeyMapping(
        "key.ananke.toggle_layout_debug",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_F7,
        CATEGORY
    );

    public static final KeyMapping RELOAD_LAYOUT = new KeyMapping(
        "key.ananke.reload_layout",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_F8,
        CATEGORY
    );

    public static final KeyMapping ACTIVATE_RELIC_ABILITY = new KeyMapping(
        "key.ananke.activate_relic_ability",
        InputConstants.Type.KEYSYM,
        GLFW.GLFW_KEY_R,
        CATEGORY
    );

    private AnankeClientKeys() {
    }

    @SubscribeEvent
    public static void registerKeyMappings(final RegisterKeyMappingsEvent event) {
        event.register(OPEN_CHARACTER_SCREEN);
        event.register(OPEN_ACCESSORY_SCREEN);
        event.register(TOGGLE_LAYOUT_DEBUG);
        event.register(RELOAD_LAYOUT);
        event.register(ACTIVATE_RELIC_ABILITY);
    }

    public static void reloadLayout() {
        final Minecraft minecraft = Minecraft.m_91087_();
        // The non-short-circuit & makes all six loaders reload even after one fails. success is
        // true only if every reload returned true.
        final boolean success = CharacterScreenLayoutLoader.reload()
            & AccessoryScreenLayoutLoader.reload()
            & AdventureHudLayoutLoader.reload()
            & StatusHudLayoutLoader.reload()
            & FateboundHudLayoutLoader.reload()
            & InventoryEntryLayoutLoader.reload();

        // The result message goes to the local player, so with no player the reload still happens
        // but nothing is shown.
        if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(
                Component.m_237115_(success ? "gui.ananke.layout.reload.success" : "gui.ananke.layout.reload.failure"),
                true
            );
        }
    }

    /**
     * Each loop calls m_90859_ until it returns false, so several presses queued for one tick are
     * all handled. A press that arrives while a screen is already open, or with no player, is used
     * up and dropped, not kept for later.
     */
    public static void handleClicks() {
        final Minecraft minecraft = Minecraft.m_91087_();

        while (OPEN_CHARACTER_SCREEN.m_90859_()) {
            if (minecraft.f_91080_ == null && minecraft.f_91074_ != null) {
                minecraft.m_91152_(new AnankeCharacterScreen());
            }
        }

        while (OPEN_ACCESSORY_SCREEN.m_90859_()) {
            if (minecraft.f_91080_ == null && minecraft.f_91074_ != null) {
                minecraft.m_91152_(new AnankeAccessoryScreen());
            }
        }

        // The toggle only affects an open AnankeCharacterScreen. Under any other screen, or with
        // none open, the press is discarded.
        while (TOGGLE_LAYOUT_DEBUG.m_90859_()) {
            if (minecraft.f_91080_ instanceof AnankeCharacterScreen screen) {
                screen.toggleDebugOverlay();
            }
        }

        while (RELOAD_LAYOUT.m_90859_()) {
            reloadLayout();
        }

        while (ACTIVATE_RELIC_ABILITY.m_90859_()) {
            if (minecraft.f_91080_ == null && minecraft.f_91074_ != null) {
                // Only the x and z parts of the direction are sent. They are both zero when the
                // player is not moving.
                final Vec3 movementDirection = resolveMovementDirection(minecraft);
                AnankeNetwork.requestRelicAbilityActivation(
                    movementDirection.f_82479_,
                    movementDirection.f_82481_
                );
            }
        }
    }

    /**
     * Builds a horizontal unit direction from the player's two movement impulses. If both impulses
     * are under 0.001, it returns Vec3.f_82478_ straight away.
     */
    private static Vec3 resolveMovementDirection(final Minecraft minecraft) {
        final float forwardImpulse = minecraft.f_91074_.f_108618_.f_108567_;
        final float strafeImpulse = minecraft.f_91074_.f_108618_.f_108566_;

        if (Math.abs(forwardImpulse) < 0.001F && Math.abs(strafeImpulse) < 0.001F) {
            return Vec3.f_82478_;
        }

        final Vec3 forward = Vec3.m_82498_(0.0F, minecraft.f_91074_.m_146908_()).m_82541_();
        // left is forward turned a quarter turn in the horizontal plane. For example, forward (0,
        // 0, 1) gives left (1, 0, 0).
        final Vec3 left = new Vec3(forward.f_82481_, 0.0D, -forward.f_82479_);
        final Vec3 direction = forward.m_82490_(forwardImpulse).m_82549_(left.m_82490_(strafeImpulse));

        // The 0.000001 squared-length check stops the final step from running on a near-zero
        // combined vector and returns Vec3.f_82478_ instead.
        return direction.m_82556_() < 0.000001D ? Vec3.f_82478_ : direction.m_82541_();
    }
}
