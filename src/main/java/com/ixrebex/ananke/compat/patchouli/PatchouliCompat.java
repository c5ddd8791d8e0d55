/*
 * Opens a Patchouli book, identified by its resource id, on the screen of the given server player
 * through the Patchouli API.
 */
package com.ixrebex.ananke.compat.patchouli;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

import vazkii.patchouli.api.PatchouliAPI;

public final class PatchouliCompat {
    private PatchouliCompat() {
    }

    public static void openBook(ServerPlayer player, ResourceLocation bookId) {
        PatchouliAPI.get().openBookGUI(player, bookId);
    }
}
