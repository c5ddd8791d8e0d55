/*
 * Sub-screen that edits the three HUD visibility flags as a local copy taken from the parent's
 * pending values. Each toggle changes only this copy. The Back button copies all three flags to
 * the parent and reopens it. Because this screen never touches AnankeClientConfig, its edits are
 * persisted only if the parent's Done step runs afterwards.
 */
package com.ixrebex.ananke.client.config;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class HudConfigScreen extends Screen {
    private final AnankeConfigScreen parent;
    private boolean showAdventureXpHud;
    private boolean showStatusHud;
    private boolean showRelicHud;

    HudConfigScreen(AnankeConfigScreen parent) {
        super(Component.m_237115_("config.ananke.category.hud"));
        this.parent = parent;
        this.showAdventureXpHud = parent.showAdventureXpHud();
        this.showStatusHud = parent.showStatusHud();
        this.showRelicHud = parent.showRelicHud();
    }

    @Override
    protected void m_7856_() {
        // The toggle starts from the field, and its callback writes the new value back to that
        // field, so rebuilding the widgets keeps whatever the user last chose.
        m_142416_(CycleButton.m_168916_(this.showAdventureXpHud)
                .m_168936_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 - 4, 200, 20,
                        Component.m_237115_("config.ananke.show_adventure_xp_hud"),
                        (button, value) -> this.showAdventureXpHud = value));
        m_142416_(CycleButton.m_168916_(this.showStatusHud)
                .m_168936_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 + 20, 200, 20,
                        Component.m_237115_("config.ananke.show_status_hud"),
                        (button, value) -> this.showStatusHud = value));
        m_142416_(CycleButton.m_168916_(this.showRelicHud)
                .m_168936_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 + 44, 200, 20,
                        Component.m_237115_("config.ananke.show_relic_hud"),
                        (button, value) -> this.showRelicHud = value));
        // All three flags are pushed to the parent before switching, so the parent holds them when
        // it becomes the active screen again.
        m_142416_(Button.m_253074_(Component.m_237115_("config.ananke.back"), b -> {
            this.parent.showAdventureXpHud(this.showAdventureXpHud);
            this.parent.showStatusHud(this.showStatusHud);
            this.parent.showRelicHud(this.showRelicHud);
            this.f_96541_.m_91152_(this.parent);
        }).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 + 76, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 24, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
