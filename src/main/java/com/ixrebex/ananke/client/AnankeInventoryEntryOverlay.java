/*
 * Adds two clickable buttons to the vanilla inventory screen: one opens the talent (character)
 * screen, the other opens the relic (accessory) screen. On screen init, both widgets are created
 * and stored per screen in WIDGETS. Before each render they are moved to the current
 * InventoryEntryLayout, and after the render the tooltip of the hovered one is drawn. Looking the
 * layout up every frame means a layout reload takes effect without reopening the inventory.
 */
package com.ixrebex.ananke.client;

import com.ixrebex.ananke.client.gui.AnankeTooltipRenderer;
import com.ixrebex.ananke.client.layout.InventoryEntryLayout;
import com.ixrebex.ananke.client.layout.InventoryEntryLayoutLoader;
import com.ixrebex.ananke.client.screen.AnankeAccessoryScreen;
import com.ixrebex.ananke.client.screen.AnankeCharacterScreen;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class AnankeInventoryEntryOverlay {
    /**
     * Weak keys let a closed InventoryScreen be collected together with its widget pair. Each
     * screen's array holds the talent widget at index 0 and the relic widget at index 1.
     */
    private static final Map<InventoryScreen, EntryWidget[]> WIDGETS = new WeakHashMap<>();

    private AnankeInventoryEntryOverlay() {
    }

    @SubscribeEvent
    public static void init(final ScreenEvent.Init.Post event) {
        if (event.getScreen() instanceof InventoryScreen screen) {
            final EntryWidget talent = new EntryWidget(screen, true);
            final EntryWidget relic = new EntryWidget(screen, false);
            // Re-running init on the same screen replaces its stored pair, so the entry always
            // holds the widgets most recently added as listeners.
            WIDGETS.put(screen, new EntryWidget[] {talent, relic});
            event.addListener(talent);
            event.addListener(relic);
        }
    }

    @SubscribeEvent
    public static void reposition(final ScreenEvent.Render.Pre event) {
        if (event.getScreen() instanceof InventoryScreen screen) {
            final EntryWidget[] widgets = WIDGETS.get(screen);
            // A screen that never went through init has no entry, and this skip keeps position
            // from running for it.
            if (widgets == null) return;
            final InventoryEntryLayout layout = InventoryEntryLayoutLoader.current();
            // Positions are offsets from the screen's gui origin, recomputed every frame. For
            // example, a getGuiLeft of 100 and an entry x of 5 put the widget at 105.
            widgets[0].position(layout.talent());
            widgets[1].position(layout.relic());
        }
    }

    @SubscribeEvent
    public static void renderTooltip(final ScreenEvent.Render.Post event) {
        if (event.getScreen() instanceof InventoryScreen screen) {
            final EntryWidget[] widgets = WIDGETS.get(screen);
            if (widgets == null) return;
            // At most one tooltip is drawn per frame. If both widgets report as hovered, the
            // talent widget is checked first and wins because of the break.
            for (final EntryWidget widget : widgets) {
                if (widget.m_274382_()) {
                    AnankeTooltipRenderer.render(
                        event.getGuiGraphics(),
                        Minecraft.m_91087_().f_91062_,
                        List.of(Component.m_237115_(widget.tooltipKey())),
                        event.getMouseX(),
                        event.getMouseY(),
                        screen.f_96543_,
                        screen.f_96544_
                    );
                    break;
                }
            }
        }
    }

    /**
     * A widget that starts at 20 by 20 at the origin. Its real bounds come only from position,
     * which runs before every render.
     */
    private static final class EntryWidget extends AbstractWidget {
        private static final ResourceLocation TALENT = texture("talent_entry_button.png");
        private static final ResourceLocation TALENT_HOVER = texture("talent_entry_button_hover.png");
        private static final ResourceLocation RELIC = texture("relic_entry_button.png");
        private static final ResourceLocation RELIC_HOVER = texture("relic_entry_button_hover.png");

        // Weak, so the widget in WIDGETS does not hold its own key screen.
        private final WeakReference<InventoryScreen> parent;
        /**
         * true for the talent entry and false for the relic entry. It chooses the textures, the
         * tooltip key, and which screen a click opens.
         */
        private final boolean talent;

        private EntryWidget(final InventoryScreen parent, final boolean talent) {
            super(0, 0, 20, 20, Component.m_237119_());
            this.parent = new WeakReference<>(parent);
            this.talent = talent;
        }

        private String tooltipKey() {
            return talent ? "gui.ananke.inventory.talents" : "gui.ananke.inventory.relics";
        }

        private void position(final InventoryEntryLayout.Entry entry) {
            // parent.get() is called on each line with no null check, so this relies on the screen
            // still being reachable, as it is while its own render event runs.
            m_252865_(parent.get().getGuiLeft() + entry.x());
            m_253211_(parent.get().getGuiTop() + entry.y());
            m_93674_(entry.width());
            setHeight(entry.height());
        }

        @Override
        public void m_87963_(final GuiGraphics graphics, final int mouseX, final int mouseY, final float partialTick) {
            // The hover state picks between the plain and hover texture of the widget's kind. The
            // full current width and height are drawn as the texture size, so the image stretches
            // to whatever size the layout sets.
            final ResourceLocation texture = m_198029_()
                ? talent ? TALENT_HOVER : RELIC_HOVER
                : talent ? TALENT : RELIC;
            graphics.m_280163_(texture, m_252754_(), m_252907_(), 0.0F, 0.0F, f_93618_, f_93619_, f_93618_, f_93619_);
        }

        @Override
        public void m_5716_(final double mouseX, final double mouseY) {
            // A click replaces the inventory with a new screen instance each time, with no check
            // on the current screen.
            Minecraft.m_91087_().m_91152_(talent ? new AnankeCharacterScreen() : new AnankeAccessoryScreen());
        }

        @Override
        protected void m_168797_(final NarrationElementOutput output) {
            m_168802_(output);
        }

        private static ResourceLocation texture(final String file) {
            return ResourceLocation.fromNamespaceAndPath("ananke", "textures/gui/inventory/" + file);
        }
    }
}
