// Stand-in for Minecraft's AbstractWidget: only what Ananke calls; not the game's code.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A rectangle with a message that can be hovered and clicked with the left button. */
public abstract class AbstractWidget implements Renderable, GuiEventListener {
    /** width */
    public int f_93618_;
    /** height */
    public int f_93619_;
    /** active: an inactive widget ignores clicks. */
    public boolean f_93623_ = true;
    public boolean visible = true;
    protected boolean isHovered;
    private int x;
    private int y;
    private boolean focused;
    private Component message;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        if (!visible) return;
        // The game's render also updates the widget's tooltip after drawing; this stub only
        // records hover and draws.
        isHovered = inside(mouseX, mouseY);
        m_87963_(graphics, mouseX, mouseY, partialTick);
    }

    /** renderWidget */
    protected abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** updateWidgetNarration */
    protected abstract void m_168797_(NarrationElementOutput output);

    /** defaultButtonNarrationText */
    protected void m_168802_(NarrationElementOutput output) {
        // The game narrates a title that wraps the message in a button phrase, plus usage hints;
        // this stub records only the bare message under the string part title.
        output.add("title", message);
    }

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {
    }

    public void onRelease(double mouseX, double mouseY) {
    }

    protected void onDrag(double mouseX, double mouseY, double dragX, double dragY) {
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Unlike the game, whose accepted left click first plays the button click sound, this stub
        // calls onClick silently.
        if (!f_93623_ || !visible || button != 0 || !inside(mouseX, mouseY)) return false;
        m_5716_(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (button != 0) return false;
        onRelease(mouseX, mouseY);
        return true;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (button != 0) return false;
        onDrag(mouseX, mouseY, dragX, dragY);
        return true;
    }

    @Override
    public boolean isMouseOver(double mouseX, double mouseY) {
        return f_93623_ && visible && inside(mouseX, mouseY);
    }

    protected boolean inside(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    /** isHovered (as of the last render) */
    public boolean m_274382_() { return isHovered; }

    /** isHoveredOrFocused */
    public boolean m_198029_() { return isHovered || focused; }

    @Override public void setFocused(boolean focused) { this.focused = focused; }

    @Override public boolean isFocused() { return focused; }

    /** getX */
    public int m_252754_() { return x; }

    public int getX() { return m_252754_(); }

    /** getY */
    public int m_252907_() { return y; }

    public int getY() { return m_252907_(); }

    /** setX */
    public void m_252865_(int x) { this.x = x; }

    public void setX(int x) { m_252865_(x); }

    /** setY */
    public void m_253211_(int y) { this.y = y; }

    public void setY(int y) { m_253211_(y); }

    /** setWidth */
    public void m_93674_(int width) { this.f_93618_ = width; }

    public void setHeight(int height) { this.f_93619_ = height; }

    /** setMessage */
    public void m_93666_(Component message) { this.message = message; }

    /** Draws the message centred in the widget (recorded by the graphics). */
    protected void renderCenteredMessage(GuiGraphics graphics) {
        net.minecraft.client.Minecraft minecraft = net.minecraft.client.Minecraft.m_91087_();
        if (minecraft == null || message == null) return;
        graphics.m_280653_(minecraft.f_91062_, message, x + f_93618_ / 2, y + (f_93619_ - 8) / 2,
                f_93623_ ? 0xFFFFFF : 0xA0A0A0);
    }
}
