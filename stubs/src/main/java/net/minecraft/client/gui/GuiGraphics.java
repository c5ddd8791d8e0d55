// Stand-in for Minecraft's GuiGraphics: only what Ananke calls; not the game's code.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.datafixers.util.Either;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipComponent;
import net.minecraft.client.gui.screens.inventory.tooltip.ClientTooltipPositioner;
import net.minecraft.client.gui.screens.inventory.tooltip.DefaultTooltipPositioner;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraftforge.client.event.RenderTooltipEvent;
import net.minecraftforge.client.gui.ClientTooltipComponentManager;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Vector2ic;
import org.joml.Vector3f;

/**
 * Draws nothing. It keeps what it was asked to draw so a run can read it: text (string, x, y,
 * colour, and where the pose puts it on screen), textures blitted, fills, items.
 */
public class GuiGraphics {
    /** A string drawn at (x, y) in the current pose; screenX/screenY are after the pose. */
    public record DrawnText(String text, float x, float y, int color, boolean shadow, float screenX, float screenY) {
    }

    public record Blit(ResourceLocation texture, int x, int y, int width, int height) {
    }

    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    public record DrawnItem(ItemStack stack, int x, int y) {
    }

    private final PoseStack pose = new PoseStack();
    private final int guiWidth;
    private final int guiHeight;
    private final MultiBufferSource.BufferSource bufferSource = new MultiBufferSource.BufferSource();
    private final List<DrawnText> texts = new ArrayList<>();
    private final List<Blit> blits = new ArrayList<>();
    private final List<Fill> fills = new ArrayList<>();
    private final List<DrawnItem> items = new ArrayList<>();

    public GuiGraphics(int guiWidth, int guiHeight) {
        this.guiWidth = guiWidth;
        this.guiHeight = guiHeight;
    }

    public GuiGraphics(Minecraft minecraft) {
        this(minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
    }

    public int guiWidth() { return guiWidth; }

    public int guiHeight() { return guiHeight; }

    /** pose */
    public PoseStack m_280168_() { return pose; }

    public PoseStack pose() { return m_280168_(); }

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }

    // ---- what was drawn ----

    public List<DrawnText> texts() { return List.copyOf(texts); }

    /** Just the strings, in drawing order. */
    public List<String> strings() {
        return texts.stream().map(DrawnText::text).toList();
    }

    public List<Blit> blits() { return List.copyOf(blits); }

    public List<Fill> fills() { return List.copyOf(fills); }

    public List<DrawnItem> items() { return List.copyOf(items); }

    // ---- text ----

    private int record(Font font, String text, float x, float y, int color, boolean shadow) {
        Vector3f screen = pose.transform(x, y, 0.0F);
        texts.add(new DrawnText(text, x, y, color, shadow, screen.x, screen.y));
        return (int) x + font.width(text) + (shadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return record(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return record(font, Font.plainText(text), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, float x, float y, int color, boolean shadow) {
        return record(font, Font.plainText(text), x, y, color, shadow);
    }

    /** drawString for a component */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, x, y, color, shadow);
    }

    /** drawString for a line of formatted characters */
    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text, x, y, color, shadow);
    }

    /** drawCenteredString: centred on x, with shadow. */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        String plain = text.getString();
        record(font, plain, centerX - font.width(plain) / 2, y, color, true);
    }

    // ---- shapes and textures ----

    /** fill */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    /** renderOutline */
    public void m_280637_(int x, int y, int width, int height, int color) {
        m_280509_(x, y, x + width, y + 1, color);
        m_280509_(x, y + height - 1, x + width, y + height, color);
        m_280509_(x, y + 1, x + 1, y + height - 1, color);
        m_280509_(x + width - 1, y + 1, x + width, y + height - 1, color);
    }

    /** blit a region (u, v, regionWidth x regionHeight) of a texture, stretched to width x height. */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        // Only the texture, position and drawn size are kept; u, v, the region and the texture
        // sizes are ignored, whereas the game samples that region of the texture.
        blits.add(new Blit(texture, x, y, width, height));
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                     int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        m_280411_(texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight);
    }

    /** blit a width x height region at (u, v), unstretched. */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        m_280411_(texture, x, y, width, height, u, v, width, height, textureWidth, textureHeight);
    }

    /** renderItem */
    public void m_280480_(ItemStack stack, int x, int y) {
        items.add(new DrawnItem(stack, x, y));
    }

    // ---- tooltips ----

    /** renderTooltip for an item: its name, then the lines its item adds (appendHoverText). */
    public void m_280153_(Font font, ItemStack stack, int mouseX, int mouseY) {
        // The image is always empty here, whereas the game passes the stack's getTooltipImage(),
        // so an item with a tooltip image shows only its text in this stub.
        renderTooltip(font, tooltipLines(stack), Optional.empty(), stack, mouseX, mouseY);
    }

    /** The item's tooltip text, as a screen asks for it. */
    public static List<Component> tooltipLines(ItemStack stack) {
        // Only the name and the appendHoverText lines are gathered, with the NORMAL flag; the
        // game's getTooltipLines also adds lines such as enchantments and attribute modifiers.
        List<Component> lines = new ArrayList<>();
        lines.add(stack.m_41720_().m_7626_(stack));
        Minecraft minecraft = Minecraft.m_91087_();
        stack.m_41720_().m_7373_(stack, minecraft == null ? null : minecraft.f_91073_, lines, TooltipFlag.NORMAL);
        return lines;
    }

    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {
        m_280153_(font, stack, mouseX, mouseY);
    }

    /**
     * As Forge draws a tooltip: RenderTooltipEvent.GatherComponents may edit the elements and the
     * wrap width; text is wrapped into text components and the rest made by the registered
     * factories; then RenderTooltipEvent.Pre (cancel skips, may move it), the default positioner,
     * RenderTooltipEvent.Color, and each component's text and image in turn.
     */
    public void renderTooltip(Font font, List<Component> lines, Optional<TooltipComponent> image, ItemStack stack,
                              int mouseX, int mouseY) {
        List<Either<FormattedText, TooltipComponent>> elements = new ArrayList<>();
        for (Component line : lines) elements.add(Either.left(line));
        image.ifPresent(component -> elements.add(Math.min(1, elements.size()), Either.right(component)));
        RenderTooltipEvent.GatherComponents gather =
                new RenderTooltipEvent.GatherComponents(stack, guiWidth, guiHeight, elements, -1);
        if (MinecraftForge.EVENT_BUS.post(gather)) return;

        List<ClientTooltipComponent> components = new ArrayList<>();
        for (Either<FormattedText, TooltipComponent> element : gather.getTooltipElements()) {
            Optional<FormattedText> text = element.left();
            if (text.isPresent()) {
                List<FormattedCharSequence> wrapped = gather.getMaxWidth() > 0
                        ? font.m_92923_(text.get(), gather.getMaxWidth())
                        : font.m_92923_(text.get(), Integer.MAX_VALUE);
                for (FormattedCharSequence line : wrapped) components.add(ClientTooltipComponent.create(line));
            } else {
                components.add(ClientTooltipComponentManager.create(element.right().orElseThrow()));
            }
        }
        renderTooltipInternal(font, components, mouseX, mouseY, DefaultTooltipPositioner.f_262752_, stack);
    }

    public void renderTooltipInternal(Font font, List<ClientTooltipComponent> components, int mouseX, int mouseY,
                                      ClientTooltipPositioner positioner, ItemStack stack) {
        if (components.isEmpty()) return;
        RenderTooltipEvent.Pre pre = new RenderTooltipEvent.Pre(stack, this, mouseX, mouseY, guiWidth, guiHeight,
                font, components, positioner);
        if (MinecraftForge.EVENT_BUS.post(pre)) return;
        Font drawFont = pre.getFont();

        int width = 0;
        int height = components.size() == 1 ? -2 : 0;
        for (ClientTooltipComponent component : components) {
            width = Math.max(width, component.m_142069_(drawFont));
            height += component.m_142103_();
        }
        Vector2ic position = positioner.positionTooltip(guiWidth, guiHeight, pre.getX(), pre.getY(), width, height);
        int x = position.x();
        int y = position.y();

        RenderTooltipEvent.Color color = new RenderTooltipEvent.Color(stack, this, x, y, drawFont,
                0xF0100010, 0x505000FF, 0x5028007F, components);
        MinecraftForge.EVENT_BUS.post(color);
        // Only one fill in the start colour is recorded, and the end and border colours go unused;
        // the game draws a gradient background with a border.
        if ((color.getBackgroundStart() >>> 24) != 0) {
            m_280509_(x - 3, y - 3, x + width + 3, y + height + 3, color.getBackgroundStart());
        }

        pose.pushPose();
        int lineY = y;
        int before = drawFont.drawnCount();
        for (int index = 0; index < components.size(); index++) {
            ClientTooltipComponent component = components.get(index);
            component.m_142440_(drawFont, x, lineY, pose.last().pose(), bufferSource);
            lineY += component.m_142103_() + (index == 0 ? 2 : 0);
        }
        // Text the components drew through the font is copied into this graphics' record.
        texts.addAll(drawFont.drawnText().subList(before, drawFont.drawnCount()));
        lineY = y;
        for (int index = 0; index < components.size(); index++) {
            ClientTooltipComponent component = components.get(index);
            component.m_183452_(drawFont, x, lineY, this);
            lineY += component.m_142103_() + (index == 0 ? 2 : 0);
        }
        pose.popPose();
    }
}
