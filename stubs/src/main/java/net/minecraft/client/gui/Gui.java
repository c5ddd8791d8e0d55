// Stand-in for Minecraft's Gui: only what Ananke calls; not the game's code.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.BossHealthOverlay;

/** The in-game HUD. */
public class Gui {
    protected final Minecraft minecraft;
    private final BossHealthOverlay bossOverlay = new BossHealthOverlay();

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** getBossOverlay */
    public BossHealthOverlay m_93090_() { return bossOverlay; }

    public BossHealthOverlay getBossOverlay() { return m_93090_(); }
}
