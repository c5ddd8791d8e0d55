/*
 * Top-level Ananke settings menu that copies the five client config values into fields when it is
 * built. Two sub-screens read and replace those pending copies through the package-private
 * accessor pairs at the bottom. Nothing is written back to AnankeClientConfig until saveAndClose,
 * which the Done button calls. Leaving a sub-screen by its back button keeps its edits pending
 * here rather than saving them.
 */
package com.ixrebex.ananke.client.config;

import com.ixrebex.ananke.config.AnankeClientConfig;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class AnankeConfigScreen extends Screen {
    private final Screen parent;
    /**
     * Pending copies seeded from AnankeClientConfig in the constructor; sub-screens edit these,
     * and saveAndClose persists them.
     */
    private boolean showAdventureXpHud;
    private boolean showStatusHud;
    private boolean showRelicHud;
    private boolean bulwarkTriggerSound;
    private double bulwarkSoundVolume;

    public AnankeConfigScreen(Screen parent) {
        super(Component.m_237115_("config.ananke.title"));
        this.parent = parent;
        this.showAdventureXpHud = AnankeClientConfig.SHOW_ADVENTURE_XP_HUD.get();
        this.showStatusHud = AnankeClientConfig.SHOW_STATUS_HUD.get();
        this.showRelicHud = AnankeClientConfig.SHOW_RELIC_HUD.get();
        this.bulwarkTriggerSound = AnankeClientConfig.BULWARK_TRIGGER_SOUND.get();
        this.bulwarkSoundVolume = AnankeClientConfig.BULWARK_SOUND_VOLUME.get();
    }

    @Override
    protected void m_7856_() {
        // Each button is 200 wide at x = half of f_96543_ minus 100, so it sits centred; the
        // category rows are 28 apart (-24, +4) and Done drops a further 36 (+40) to separate it.
        m_142416_(Button.m_253074_(
                Component.m_237115_("config.ananke.category.hud"),
                b -> this.f_96541_.m_91152_(new HudConfigScreen(this))
        ).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 - 24, 200, 20).m_253136_());

        m_142416_(Button.m_253074_(
                Component.m_237115_("config.ananke.category.sound"),
                b -> this.f_96541_.m_91152_(new SoundConfigScreen(this))
        ).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 + 4, 200, 20).m_253136_());

        m_142416_(Button.m_253074_(
                Component.m_237115_("config.ananke.done"),
                b -> saveAndClose()
        ).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 + 40, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Background first, then the title centred at y 24 in white, then super so the widgets
        // draw on top.
        m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 24, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Each value is set and then saved individually before the parent screen is reopened.
     */
    private void saveAndClose() {
        AnankeClientConfig.SHOW_ADVENTURE_XP_HUD.set(this.showAdventureXpHud);
        AnankeClientConfig.SHOW_ADVENTURE_XP_HUD.save();
        AnankeClientConfig.SHOW_STATUS_HUD.set(this.showStatusHud);
        AnankeClientConfig.SHOW_STATUS_HUD.save();
        AnankeClientConfig.SHOW_RELIC_HUD.set(this.showRelicHud);
        AnankeClientConfig.SHOW_RELIC_HUD.save();
        AnankeClientConfig.BULWARK_TRIGGER_SOUND.set(this.bulwarkTriggerSound);
        AnankeClientConfig.BULWARK_TRIGGER_SOUND.save();
        AnankeClientConfig.BULWARK_SOUND_VOLUME.set(this.bulwarkSoundVolume);
        AnankeClientConfig.BULWARK_SOUND_VOLUME.save();
        this.f_96541_.m_91152_(this.parent);
    }

    /**
     * Getter/setter pairs used by HudConfigScreen and SoundConfigScreen to read pending values and
     * hand edits back.
     */
    boolean showAdventureXpHud() { return this.showAdventureXpHud; }
    void showAdventureXpHud(boolean value) { this.showAdventureXpHud = value; }
    boolean showStatusHud() { return this.showStatusHud; }
    void showStatusHud(boolean value) { this.showStatusHud = value; }
    boolean showRelicHud() { return this.showRelicHud; }
    void showRelicHud(boolean value) { this.showRelicHud = value; }
    boolean bulwarkTriggerSound() { return this.bulwarkTriggerSound; }
    void bulwarkTriggerSound(boolean value) { this.bulwarkTriggerSound = value; }
    double bulwarkSoundVolume() { return this.bulwarkSoundVolume; }
    void bulwarkSoundVolume(double value) { this.bulwarkSoundVolume = value; }
}
