// Stand-in for Minecraft's InventoryScreen: only what Ananke calls; not the game's code.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/** The player inventory: a 176x166 panel centred in the screen. */
public class InventoryScreen extends Screen {
    public static final int IMAGE_WIDTH = 176;
    public static final int IMAGE_HEIGHT = 166;
    private final Player player;

    public InventoryScreen(Player player) {
        super(Component.m_237115_("container.crafting"));
        this.player = player;
    }

    public Player getPlayer() { return player; }

    public int getGuiLeft() { return (f_96543_ - IMAGE_WIDTH) / 2; }

    public int getGuiTop() { return (f_96544_ - IMAGE_HEIGHT) / 2; }

    /** renderEntityInInventoryFollowsMouse: nothing is drawn. */
    public static void m_274545_(GuiGraphics graphics, int x, int y, int scale, float lookX, float lookY,
                                 LivingEntity entity) {
    }
}
