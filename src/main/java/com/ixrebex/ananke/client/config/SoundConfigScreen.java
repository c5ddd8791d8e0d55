/*
 * Sub-screen for the bulwark trigger sound toggle and its volume, working on copies taken from the
 * parent's pending values. Turning the toggle on or off enables or disables the volume slider, so
 * the volume can only be changed while the sound is on. The slider writes each drag into
 * bulwarkSoundVolume. The Back button hands both values to the parent, which persists them only
 * from its own Done step.
 */
package com.ixrebex.ananke.client.config;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

final class SoundConfigScreen extends Screen {
    private final AnankeConfigScreen parent;
    private boolean bulwarkTriggerSound;
    private double bulwarkSoundVolume;
    /**
     * Kept as a field so the toggle callback can flip the slider's enabled flag.
     */
    private VolumeSlider volumeSlider;

    SoundConfigScreen(AnankeConfigScreen parent) {
        super(Component.m_237115_("config.ananke.category.sound"));
        this.parent = parent;
        this.bulwarkTriggerSound = parent.bulwarkTriggerSound();
        this.bulwarkSoundVolume = parent.bulwarkSoundVolume();
    }

    @Override
    protected void m_7856_() {
        // The callback reaches volumeSlider at click time; the slider is created later in this
        // method, before any click can occur.
        m_142416_(CycleButton.m_168916_(this.bulwarkTriggerSound)
                .m_168936_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 - 40, 200, 20,
                        Component.m_237115_("config.ananke.bulwark_trigger_sound"),
                        (button, value) -> {
                            this.bulwarkTriggerSound = value;
                            this.volumeSlider.f_93623_ = value;
                        }));
        // The slider sits 44 below the toggle, and Back sits 36 below the slider.
        this.volumeSlider = new VolumeSlider(this.f_96543_ / 2 - 100, this.f_96544_ / 2 + 4, 200, 20);
        // The volume slider is only usable while the trigger sound is enabled
        this.volumeSlider.f_93623_ = this.bulwarkTriggerSound;
        m_142416_(this.volumeSlider);
        // Both values go to the parent even when the sound is off, so a volume set earlier is
        // retained.
        m_142416_(Button.m_253074_(Component.m_237115_("config.ananke.back"), b -> {
            this.parent.bulwarkTriggerSound(this.bulwarkTriggerSound);
            this.parent.bulwarkSoundVolume(this.bulwarkSoundVolume);
            this.f_96541_.m_91152_(this.parent);
        }).m_252987_(this.f_96543_ / 2 - 100, this.f_96544_ / 2 + 40, 200, 20).m_253136_());
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(this.f_96547_, this.f_96539_, this.f_96543_ / 2, 24, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /**
     * Slider initialised from the outer screen's pending volume. Its constructor refreshes the
     * label immediately, so the percentage is shown before the first drag.
     */
    private final class VolumeSlider extends AbstractSliderButton {
        private VolumeSlider(int x, int y, int width, int height) {
            super(x, y, width, height, Component.m_237119_(), SoundConfigScreen.this.bulwarkSoundVolume);
            m_5695_();
        }

        @Override
        protected void m_5695_() {
            // The label shows the slider value as a rounded percentage, for example 0.456 × 100 =
            // 45.6, which is shown as 46.
            m_93666_(Component.m_237110_("config.ananke.bulwark_sound_volume",
                    Math.round(this.f_93577_ * 100.0D)));
        }

        @Override
        protected void m_5697_() {
            // Each change is written into the outer screen's field; it reaches the parent only
            // through Back.
            SoundConfigScreen.this.bulwarkSoundVolume = this.f_93577_;
        }
    }
}
