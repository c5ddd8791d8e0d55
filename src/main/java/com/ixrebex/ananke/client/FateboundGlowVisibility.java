/*
 * Decides whether the local client may draw the glow on an entity that has an entry in
 * FateboundClientState. Each check can end the answer with false: a missing entity or player, no
 * entry under the entity's two identifiers, the show-glow setting off, or the entity lying beyond
 * the distance limit. When all of these pass, the line-of-sight setting decides whether the
 * player's own check is also needed.
 */
package com.ixrebex.ananke.client;

import com.ixrebex.ananke.client.hud.FateboundClientState;
import com.ixrebex.ananke.config.AnankeClientConfig;

import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.entity.Entity;

public final class FateboundGlowVisibility {
    private FateboundGlowVisibility() {
    }

    public static boolean shouldRender(Entity entity, LocalPlayer localPlayer) {
        if (entity == null || localPlayer == null) {
            return false;
        }

        if (FateboundClientState.getEntry(
                entity.m_19879_(),
                entity.m_20148_()
        ) == null) {
            return false;
        }

        if (!AnankeClientConfig.FATEBOUND_SHOW_GLOW.get()) {
            return false;
        }

        // Compared against the squared distance; a non-positive limit disables the check
        double maxDistance = AnankeClientConfig.FATEBOUND_GLOW_MAX_DISTANCE.get();
        // With a limit of 16, the squared distance is compared against 256.
        if (maxDistance > 0D && localPlayer.m_20280_(entity) > maxDistance * maxDistance) {
            return false;
        }
        // When the line-of-sight setting is off, this returns true without calling the player's
        // check.
        return !AnankeClientConfig.FATEBOUND_GLOW_REQUIRES_LINE_OF_SIGHT.get()
                || localPlayer.m_142582_(entity);
    }
}
