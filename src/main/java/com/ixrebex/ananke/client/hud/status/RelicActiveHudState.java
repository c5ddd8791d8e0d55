/*
 * Keeps one client-wide countdown for the relic activation flash. beginActivationFlash sets it to
 * 8, each tick call lowers it by one and never below zero, and the flash counts as active while it
 * stays above zero.
 */
package com.ixrebex.ananke.client.hud.status;

public final class RelicActiveHudState {
    private static final int ACTIVATION_FLASH_TICKS = 8;
    private static int activationFlashTicks = 0;

    private RelicActiveHudState() {
    }

    public static void beginActivationFlash() {
        activationFlashTicks = ACTIVATION_FLASH_TICKS;
    }

    public static boolean isActivationFlashActive() {
        return activationFlashTicks > 0;
    }

    public static void tick() {
        if (activationFlashTicks > 0) {
            activationFlashTicks--;
        }
    }
}
