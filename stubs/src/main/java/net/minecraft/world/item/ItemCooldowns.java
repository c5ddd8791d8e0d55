// Stand-in for Minecraft's ItemCooldowns: only what Ananke calls; not the game's code.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

/** Per-player item cooldowns counted in ticks; {@link #tick()} advances them. */
public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) {
        return getCooldownPercent(item, 0.0F) > 0.0F;
    }

    public boolean m_41519_(Item item) {
        return isOnCooldown(item);
    }

    /** Fraction of the cooldown still left (1 just after it starts, 0 when over). */
    public float getCooldownPercent(Item item, float partialTick) {
        int[] window = cooldowns.get(item);
        if (window == null) {
            return 0.0F;
        }
        float total = window[1] - window[0];
        float left = window[1] - (tickCount + partialTick);
        return total <= 0.0F ? 0.0F : Math.max(0.0F, Math.min(1.0F, left / total));
    }

    public float m_41521_(Item item, float partialTick) {
        return getCooldownPercent(item, partialTick);
    }

    public void addCooldown(Item item, int ticks) {
        cooldowns.put(item, new int[] {tickCount, tickCount + ticks});
    }

    public void m_41524_(Item item, int ticks) {
        addCooldown(item, ticks);
    }

    /** Host: the same cooldowns as other (the client's copy of the server's). */
    public void copyFrom(ItemCooldowns other) {
        cooldowns.clear();
        cooldowns.putAll(other.cooldowns);
        tickCount = other.tickCount;
    }

    /** Advances one tick and drops finished cooldowns. */
    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(window -> window[1] <= tickCount);
    }
}
