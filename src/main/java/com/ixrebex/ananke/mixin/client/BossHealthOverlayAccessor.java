/*
 * Mixin accessor that lets other code read the BossHealthOverlay field named events, a map from
 * UUID to LerpingBossEvent, through ananke$getEvents.
 */
package com.ixrebex.ananke.mixin.client;

import java.util.Map;
import java.util.UUID;

import net.minecraft.client.gui.components.BossHealthOverlay;
import net.minecraft.client.gui.components.LerpingBossEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(BossHealthOverlay.class)
public interface BossHealthOverlayAccessor {
    @Accessor("events")
    Map<UUID, LerpingBossEvent> ananke$getEvents();
}
