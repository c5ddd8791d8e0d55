// Stand-in for Minecraft's BossHealthOverlay: only what Ananke calls; not the game's code.
package net.minecraft.client.gui.components;

import com.ixrebex.ananke.mixin.client.BossHealthOverlayAccessor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The boss bars shown at the top of the screen, by boss event UUID. Mixins are not applied in the
 * stand-in, so this class implements the mod's accessor interface itself.
 */
public class BossHealthOverlay implements BossHealthOverlayAccessor {
    final Map<UUID, LerpingBossEvent> events = new LinkedHashMap<>();

    @Override
    public Map<UUID, LerpingBossEvent> ananke$getEvents() {
        return events;
    }

    /** Host: a boss bar appears (or is replaced). */
    public void addEvent(LerpingBossEvent event) {
        events.put(event.getId(), event);
    }

    public void reset() {
        events.clear();
    }
}
