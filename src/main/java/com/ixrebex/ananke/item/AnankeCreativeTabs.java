/*
 * Registers the mod's single creative inventory tab through a DeferredRegister, so the tab is
 * created only once TABS is registered with an event bus. The tab's title comes from the
 * translation key itemGroup.ananke. Its icon and its first entry depend on whether the patchouli
 * mod is loaded, and the display callback lists the mod's items from AnankeItems in a fixed order.
 */
package com.ixrebex.ananke.item;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class AnankeCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "ananke");

    /**
     * Both the icon and the contents are built inside lambdas, so the AnankeItems entries are
     * looked up only when the tab builds its icon or contents, not when this field is initialized.
     */
    public static final RegistryObject<CreativeModeTab> ANANKE = TABS.register("ananke",
            () -> CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.ananke"))
                    .m_257737_(() -> new ItemStack(ModList.get().isLoaded("patchouli")
                            ? AnankeItems.CODEX_OF_THE_FATES.get()
                            : AnankeItems.SIGIL_OF_THE_GREY_OWL.get()))
                    .m_257501_((parameters, output) -> {
                        // The codex is offered only when patchouli is loaded; every other item in
                        // the list is added unconditionally.
                        if (ModList.get().isLoaded("patchouli")) {
                            output.m_246326_(AnankeItems.CODEX_OF_THE_FATES.get());
                        }
                        // Items appear in the tab in the order of these calls, so moving a line
                        // reorders the tab.
                        output.m_246326_(AnankeItems.SIGIL_OF_THE_GREY_OWL.get());
                        output.m_246326_(AnankeItems.CRIMSON_WAR_SEAL.get());
                        output.m_246326_(AnankeItems.HERALDS_FEATHER.get());
                        output.m_246326_(AnankeItems.IRONWEAVE_BAND.get());
                        output.m_246326_(AnankeItems.HAREFOOT_CHARM.get());
                        output.m_246326_(AnankeItems.CLEARWATER_PENDANT.get());
                        output.m_246326_(AnankeItems.PILGRIMS_RATION_CHARM.get());
                        output.m_246326_(AnankeItems.WINGED_SANDAL_CLASP.get());
                        output.m_246326_(AnankeItems.BLOODSTONE_PENDANT.get());
                        output.m_246326_(AnankeItems.AMBUSHERS_FANG.get());
                        output.m_246326_(AnankeItems.REEDLUNG_PENDANT.get());
                        output.m_246326_(AnankeItems.CLIMBERS_HOOK.get());
                        output.m_246326_(AnankeItems.DUELISTS_LOOP.get());
                        output.m_246326_(AnankeItems.MINERS_RING.get());
                        output.m_246326_(AnankeItems.HUNTERS_FANG.get());
                        output.m_246326_(AnankeItems.LODESTONE_CLASP.get());
                        output.m_246326_(AnankeItems.STONEHEEL_BAND.get());
                        output.m_246326_(AnankeItems.BLOODLETTER_BEAD.get());
                        output.m_246326_(AnankeItems.BOTTLED_CLOUD.get());
                        output.m_246326_(AnankeItems.MENDERS_BROOCH.get());
                        output.m_246326_(AnankeItems.TEMPERED_CLASP.get());
                        output.m_246326_(AnankeItems.GLOOMGLASS_LENS.get());
                        output.m_246326_(AnankeItems.LAVA_BOOTS.get());
                        output.m_246326_(AnankeItems.TIDEWALKER_ANKLET.get());
                        output.m_246326_(AnankeItems.CHALICE_OF_OVERFLOW.get());
                        // The last entry; a new item shows up in this tab only if a line for it is
                        // added to this callback.
                        output.m_246326_(AnankeItems.REALITY_ANCHOR.get());
                    })
                    .m_257652_());

    private AnankeCreativeTabs() {
    }
}
