// Stand-in for Minecraft's CycleButton: only what Ananke calls; not the game's code.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A button that steps through a list of values on each click and reports the new value. */
public class CycleButton<T> extends AbstractWidget {
    @FunctionalInterface
    public interface OnValueChange<T> {
        void onValueChange(CycleButton<T> button, T value);
    }

    private final Component name;
    private final List<T> values;
    private final Function<T, Component> valueText;
    private final OnValueChange<T> onValueChange;
    private int index;

    CycleButton(int x, int y, int width, int height, Component name, List<T> values, int index,
                Function<T, Component> valueText, OnValueChange<T> onValueChange) {
        super(x, y, width, height, name);
        this.name = name;
        this.values = values;
        this.index = index;
        this.valueText = valueText;
        this.onValueChange = onValueChange;
        updateMessage();
    }

    /** onOffBuilder: values on then off, starting at the given one. */
    public static Builder<Boolean> m_168916_(boolean initialValue) {
        return new Builder<>(List.of(Boolean.TRUE, Boolean.FALSE), initialValue,
                value -> Component.m_237115_(value ? "options.on" : "options.off"));
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // The game steps back one value when Shift is held and also cycles on mouse scroll; this
        // stub always steps forward, and scrolling falls to the interface default, which ignores
        // it.
        cycle(1);
    }

    /** Steps by delta (wrapping), updates the label, then tells the listener. */
    public void cycle(int delta) {
        index = Math.floorMod(index + delta, values.size());
        updateMessage();
        onValueChange.onValueChange(this, values.get(index));
    }

    /** getValue */
    public T m_168883_() { return values.get(index); }

    public T getValue() { return m_168883_(); }

    private void updateMessage() {
        m_93666_(Component.m_237110_("options.generic_value", name, valueText.apply(values.get(index))));
    }

    @Override
    protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        renderCenteredMessage(graphics);
    }

    @Override
    protected void m_168797_(NarrationElementOutput output) {
        m_168802_(output);
    }

    public static final class Builder<T> {
        private final List<T> values;
        private final T initialValue;
        private final Function<T, Component> valueText;

        Builder(List<T> values, T initialValue, Function<T, Component> valueText) {
            this.values = values;
            this.initialValue = initialValue;
            this.valueText = valueText;
        }

        /** create */
        public CycleButton<T> m_168936_(int x, int y, int width, int height, Component name,
                                        OnValueChange<T> onValueChange) {
            int index = Math.max(0, values.indexOf(initialValue));
            return new CycleButton<>(x, y, width, height, name, values, index, valueText, onValueChange);
        }
    }
}
