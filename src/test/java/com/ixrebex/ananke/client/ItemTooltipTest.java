package com.ixrebex.ananke.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixrebex.ananke.item.AnankeItems;
import com.ixrebex.ananke.item.AnankeRarity;

import host.GameHost;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import org.junit.jupiter.api.Test;

/** An Ananke item's tooltip as a screen draws it for a hovered stack. */
class ItemTooltipTest {
    @Test
    void tooltipTurnsMarkersIntoDividersAndGapsWrapsTextAndColoursTheName() {
        GameHost.start("TooltipTester");
        Minecraft minecraft = Minecraft.getInstance();
        // At game time 25 the artifact colour cycle has moved on to the epic colour.
        minecraft.level.setGameTime(25L);
        ItemStack feather = new ItemStack(AnankeItems.HERALDS_FEATHER.get());
        GuiGraphics graphics = new GuiGraphics(minecraft);
        graphics.renderTooltip(minecraft.font, feather, 40, 40);

        List<GuiGraphics.DrawnText> drawn = graphics.texts();
        String name = feather.getItem().m_7626_(feather).getString();
        assertEquals(AnankeRarity.EPIC.color(), drawn.stream().filter(text -> text.text().equals(name)).findFirst().orElseThrow().color());
        assertTrue(drawn.stream().noneMatch(text -> text.text().contains("\u0001")));
        int dividerColor = 0xA0000000 | AnankeRarity.ARTIFACT.color();
        assertEquals(2, graphics.fills().stream().filter(fill -> fill.color() == dividerColor).count());

        String description = Component.translatable("item.ananke.heralds_feather.description").getString();
        List<String> descriptionLines = minecraft.font.wrap(description, 180);
        assertTrue(descriptionLines.size() > 1);
        float descriptionY = lineY(drawn, descriptionLines.get(0));
        // The description's lines, then a 10-pixel section gap before the ability name.
        assertEquals(descriptionY + 10 * descriptionLines.size() + 10,
                lineY(drawn, minecraft.font.wrap(Component.translatable("item.ananke.heralds_feather.ability.name").getString(), 180).get(0)));
        assertTrue(drawn.stream().allMatch(text -> minecraft.font.width(text.text()) <= 180));
    }

    private static float lineY(List<GuiGraphics.DrawnText> drawn, String line) {
        return drawn.stream().filter(text -> text.text().equals(line)).findFirst().orElseThrow().screenY();
    }
}
