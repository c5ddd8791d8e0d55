/*
 * Declares every item in the ananke namespace as a lazily built entry in one Forge deferred item
 * register, and checks afterwards that each built item carries custom rarity metadata. Each static
 * field registers a supplier that builds one of four item kinds (a bare AnankeItem, a RelicItem, a
 * CodexOfTheFatesItem or a PassiveCurioItem). Each is paired with an AnankeRarity and, for all but
 * the first, an AnankeTooltipData made of strings of the form item.ananke.<name>.<part>. The
 * suppliers run only when Forge fires registration for ITEMS. verifyRegisteredRarities must
 * therefore be called after that point, because it calls get() on every entry. The class holds
 * only static state and is never instantiated.
 */
package com.ixrebex.ananke.item;

import java.util.List;

import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class AnankeItems {
   /**
    * All entries share the ananke namespace, so each name passed to register below becomes
    * ananke:<name>. DeferredRegister rejects a name registered twice, and each name must be a
    * valid lowercase resource path. A supplier runs at registration time, not when this class
    * loads, so no item is constructed before the item registry exists.
    */
   public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "ananke");
   /**
    * This is the only entry built as a plain AnankeItem: it gets a rarity but no tooltip data. It
    * passes verifyRegisteredRarities only if AnankeItem exposes this ARTIFACT rarity through
    * AnankeRarityHolder.
    */
   public static final RegistryObject<Item> LAST_GRACE_EFFIGY = ITEMS.register("last_grace_effigy", () -> new AnankeItem(new Item.Properties().m_41487_(1), AnankeRarity.ARTIFACT));
   /**
    * The three relic entries (this one and the next two) build AnankeTooltipData from eight
    * arguments in a fixed order. These are the description key, a one-element list with the
    * ability name key, a list of ability lines, a list of usage and cooldown keys, an empty list,
    * false, the lore key and the ARTIFACT layout. CRIMSON_WAR_SEAL differs only in carrying four
    * ability lines and no cooldown key.
    */
   public static final RegistryObject<Item> SIGIL_OF_THE_GREY_OWL = ITEMS.register("sigil_of_the_grey_owl", () -> new RelicItem(new Item.Properties().m_41487_(1), AnankeRarity.ARTIFACT, new AnankeTooltipData("item.ananke.sigil_of_the_grey_owl.description", List.of("item.ananke.sigil_of_the_grey_owl.ability.name"), List.of("item.ananke.sigil_of_the_grey_owl.ability.effect"), List.of("item.ananke.sigil_of_the_grey_owl.usage", "item.ananke.sigil_of_the_grey_owl.cooldown"), List.of(), false, "item.ananke.sigil_of_the_grey_owl.lore", AnankeTooltipLayout.ARTIFACT)));
   public static final RegistryObject<Item> CRIMSON_WAR_SEAL = ITEMS.register("crimson_war_seal", () -> new RelicItem(new Item.Properties().m_41487_(1), AnankeRarity.ARTIFACT, new AnankeTooltipData("item.ananke.crimson_war_seal.description", List.of("item.ananke.crimson_war_seal.ability.name"), List.of("item.ananke.crimson_war_seal.ability.buff", "item.ananke.crimson_war_seal.ability.health_cost", "item.ananke.crimson_war_seal.ability.healing", "item.ananke.crimson_war_seal.ability.minimum_duration"), List.of("item.ananke.crimson_war_seal.usage"), List.of(), false, "item.ananke.crimson_war_seal.lore", AnankeTooltipLayout.ARTIFACT)));
   public static final RegistryObject<Item> HERALDS_FEATHER = ITEMS.register("heralds_feather", () -> new RelicItem(new Item.Properties().m_41487_(1), AnankeRarity.ARTIFACT, new AnankeTooltipData("item.ananke.heralds_feather.description", List.of("item.ananke.heralds_feather.ability.name"), List.of("item.ananke.heralds_feather.ability.effect"), List.of("item.ananke.heralds_feather.usage", "item.ananke.heralds_feather.cooldown"), List.of(), false, "item.ananke.heralds_feather.lore", AnankeTooltipLayout.ARTIFACT)));
   /**
    * The codex is the only entry built from the five-argument AnankeTooltipData form: the
    * description key, an empty list, a single usage key instead of a list, the lore key and the
    * DEFAULT layout. It is also the only non-curio entry below ARTIFACT rarity.
    */
   public static final RegistryObject<Item> CODEX_OF_THE_FATES = ITEMS.register("codex_of_the_fates", () -> new CodexOfTheFatesItem(new Item.Properties().m_41487_(1), AnankeRarity.UNCOMMON, new AnankeTooltipData("item.ananke.codex_of_the_fates.description", List.of(), "item.ananke.codex_of_the_fates.usage", "item.ananke.codex_of_the_fates.lore", AnankeTooltipLayout.DEFAULT)));
   /**
    * Each PassiveCurioItem passes a null lore key and the DEFAULT layout, then five more
    * arguments: a slot name string, an Attributes field or null, an amount, an Operation and a
    * modifier key. When the attribute is null, as here, the amount is always 0.0, the Operation is
    * ADDITION and the key ends in no_attribute, so no attribute modifier is described for the item
    * here.
    */
   public static final RegistryObject<Item> BOTTLED_CLOUD = ITEMS.register("bottled_cloud", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.EPIC, new AnankeTooltipData("item.ananke.bottled_cloud.description", List.of("item.ananke.bottled_cloud.ability.name"), List.of("item.ananke.bottled_cloud.ability.effect", "item.ananke.bottled_cloud.ability.synergy"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "charm", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.bottled_cloud.no_attribute"));
   public static final RegistryObject<Item> MENDERS_BROOCH = ITEMS.register("menders_brooch", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.EPIC, new AnankeTooltipData("item.ananke.menders_brooch.description", List.of("item.ananke.menders_brooch.ability.name"), List.of("item.ananke.menders_brooch.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "body", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.menders_brooch.no_attribute"));
   /**
    * This is the first entry with a real modifier. Operation.ADDITION adds the amount flat to the
    * attribute's value, so an amount of 1.0 turns a value of 0.0 into 1.0.
    */
   public static final RegistryObject<Item> TEMPERED_CLASP = ITEMS.register("tempered_clasp", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.COMMON, new AnankeTooltipData("item.ananke.tempered_clasp.description", List.of("item.ananke.tempered_clasp.ability.name"), List.of("item.ananke.tempered_clasp.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "body", Attributes.f_22285_, 1.0, AttributeModifier.Operation.ADDITION, "ananke.tempered_clasp.armor_toughness"));
   public static final RegistryObject<Item> GLOOMGLASS_LENS = ITEMS.register("gloomglass_lens", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.UNCOMMON, new AnankeTooltipData("item.ananke.gloomglass_lens.description", List.of("item.ananke.gloomglass_lens.ability.name"), List.of("item.ananke.gloomglass_lens.ability.effect", "item.ananke.gloomglass_lens.ability.cooldown"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "body", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.gloomglass_lens.no_attribute"));
   public static final RegistryObject<Item> LAVA_BOOTS = ITEMS.register("lava_boots", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.EPIC, new AnankeTooltipData("item.ananke.lava_boots.description", List.of("item.ananke.lava_boots.ability.name"), List.of("item.ananke.lava_boots.ability.effect", "item.ananke.lava_boots.ability.sneak", "item.ananke.lava_boots.ability.warning"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "feet", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.lava_boots.no_attribute"));
   public static final RegistryObject<Item> TIDEWALKER_ANKLET = ITEMS.register("tidewalker_anklet", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.RARE, new AnankeTooltipData("item.ananke.tidewalker_anklet.description", List.of("item.ananke.tidewalker_anklet.ability.name"), List.of("item.ananke.tidewalker_anklet.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "feet", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.tidewalker_anklet.no_attribute"));
   public static final RegistryObject<Item> CHALICE_OF_OVERFLOW = ITEMS.register("chalice_of_overflow", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.MYTHIC, new AnankeTooltipData("item.ananke.chalice_of_overflow.description", List.of("item.ananke.chalice_of_overflow.ability.name"), List.of("item.ananke.chalice_of_overflow.ability.effect", "item.ananke.chalice_of_overflow.ability.cap", "item.ananke.chalice_of_overflow.ability.cooldown"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "charm", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.chalice_of_overflow.no_attribute"));
   public static final RegistryObject<Item> REALITY_ANCHOR = ITEMS.register("reality_anchor", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.MYTHIC, new AnankeTooltipData("item.ananke.reality_anchor.description", List.of("item.ananke.reality_anchor.ability.name"), List.of("item.ananke.reality_anchor.ability.effect", "item.ananke.reality_anchor.ability.cooldown"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "charm", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.reality_anchor.no_attribute"));
   /**
    * Same shape as TEMPERED_CLASP, with a different Attributes field and the ring slot: a flat 1.0
    * added through ADDITION.
    */
   public static final RegistryObject<Item> IRONWEAVE_BAND = ITEMS.register("ironweave_band", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.COMMON, new AnankeTooltipData("item.ananke.ironweave_band.description", List.of("item.ananke.ironweave_band.ability.name"), List.of("item.ananke.ironweave_band.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "ring", Attributes.f_22284_, 1.0, AttributeModifier.Operation.ADDITION, "ananke.ironweave_band.armor"));
   public static final RegistryObject<Item> HAREFOOT_CHARM = ITEMS.register("harefoot_charm", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.COMMON, new AnankeTooltipData("item.ananke.harefoot_charm.description", List.of("item.ananke.harefoot_charm.ability.name"), List.of("item.ananke.harefoot_charm.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "charm", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.harefoot_charm.no_attribute"));
   public static final RegistryObject<Item> CLEARWATER_PENDANT = ITEMS.register("clearwater_pendant", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.UNCOMMON, new AnankeTooltipData("item.ananke.clearwater_pendant.description", List.of("item.ananke.clearwater_pendant.ability.name"), List.of("item.ananke.clearwater_pendant.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "charm", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.clearwater_pendant.no_attribute"));
   public static final RegistryObject<Item> PILGRIMS_RATION_CHARM = ITEMS.register("pilgrims_ration_charm", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.UNCOMMON, new AnankeTooltipData("item.ananke.pilgrims_ration_charm.description", List.of("item.ananke.pilgrims_ration_charm.ability.name"), List.of("item.ananke.pilgrims_ration_charm.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "charm", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.pilgrims_ration_charm.no_attribute"));
   /**
    * MULTIPLY_BASE scales the attribute's base value: 0.03 adds 3% of the base, so a base of 10.0
    * gains 0.3 on top of any flat additions. This entry and DUELISTS_LOOP are the only ones not
    * using ADDITION.
    */
   public static final RegistryObject<Item> WINGED_SANDAL_CLASP = ITEMS.register("winged_sandal_clasp", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.COMMON, new AnankeTooltipData("item.ananke.winged_sandal_clasp.description", List.of("item.ananke.winged_sandal_clasp.ability.name"), List.of("item.ananke.winged_sandal_clasp.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "feet", Attributes.f_22279_, 0.03, AttributeModifier.Operation.MULTIPLY_BASE, "ananke.winged_sandal_clasp.movement_speed"));
   /**
    * BLOODSTONE_PENDANT and HUNTERS_FANG each add a flat 2.0 through ADDITION, on different
    * attributes but in the same necklace slot.
    */
   public static final RegistryObject<Item> BLOODSTONE_PENDANT = ITEMS.register("bloodstone_pendant", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.UNCOMMON, new AnankeTooltipData("item.ananke.bloodstone_pendant.description", List.of("item.ananke.bloodstone_pendant.ability.name"), List.of("item.ananke.bloodstone_pendant.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "necklace", Attributes.f_22276_, 2.0, AttributeModifier.Operation.ADDITION, "ananke.bloodstone_pendant.max_health"));
   public static final RegistryObject<Item> AMBUSHERS_FANG = ITEMS.register("ambushers_fang", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.UNCOMMON, new AnankeTooltipData("item.ananke.ambushers_fang.description", List.of("item.ananke.ambushers_fang.ability.name"), List.of("item.ananke.ambushers_fang.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "necklace", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.ambushers_fang.no_attribute"));
   public static final RegistryObject<Item> REEDLUNG_PENDANT = ITEMS.register("reedlung_pendant", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.COMMON, new AnankeTooltipData("item.ananke.reedlung_pendant.description", List.of("item.ananke.reedlung_pendant.ability.name"), List.of("item.ananke.reedlung_pendant.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "necklace", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.reedlung_pendant.no_attribute"));
   public static final RegistryObject<Item> CLIMBERS_HOOK = ITEMS.register("climbers_hook", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.UNCOMMON, new AnankeTooltipData("item.ananke.climbers_hook.description", List.of("item.ananke.climbers_hook.ability.name"), List.of("item.ananke.climbers_hook.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "belt", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.climbers_hook.no_attribute"));
   /**
    * MULTIPLY_TOTAL multiplies the value left after all other modifiers by 1 plus the amount, so
    * 0.05 turns 4.0 into 4.2.
    */
   public static final RegistryObject<Item> DUELISTS_LOOP = ITEMS.register("duelists_loop", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.UNCOMMON, new AnankeTooltipData("item.ananke.duelists_loop.description", List.of("item.ananke.duelists_loop.ability.name"), List.of("item.ananke.duelists_loop.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "ring", Attributes.f_22283_, 0.05, AttributeModifier.Operation.MULTIPLY_TOTAL, "ananke.duelists_loop.attack_speed"));
   public static final RegistryObject<Item> MINERS_RING = ITEMS.register("miners_ring", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.UNCOMMON, new AnankeTooltipData("item.ananke.miners_ring.description", List.of("item.ananke.miners_ring.ability.name"), List.of("item.ananke.miners_ring.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "ring", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.miners_ring.no_attribute"));
   public static final RegistryObject<Item> HUNTERS_FANG = ITEMS.register("hunters_fang", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.RARE, new AnankeTooltipData("item.ananke.hunters_fang.description", List.of("item.ananke.hunters_fang.ability.name"), List.of("item.ananke.hunters_fang.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "necklace", Attributes.f_22281_, 2.0, AttributeModifier.Operation.ADDITION, "ananke.hunters_fang.attack_damage"));
   public static final RegistryObject<Item> LODESTONE_CLASP = ITEMS.register("lodestone_clasp", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.RARE, new AnankeTooltipData("item.ananke.lodestone_clasp.description", List.of("item.ananke.lodestone_clasp.ability.name"), List.of("item.ananke.lodestone_clasp.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "belt", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.lodestone_clasp.no_attribute"));
   /**
    * Amounts need not be whole: this ADDITION of 0.1 adds a tenth to the attribute's value.
    */
   public static final RegistryObject<Item> STONEHEEL_BAND = ITEMS.register("stoneheel_band", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.COMMON, new AnankeTooltipData("item.ananke.stoneheel_band.description", List.of("item.ananke.stoneheel_band.ability.name"), List.of("item.ananke.stoneheel_band.ability.effect"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "belt", Attributes.f_22278_, 0.1, AttributeModifier.Operation.ADDITION, "ananke.stoneheel_band.knockback_resistance"));
   /**
    * The bracelet slot string is used by this entry alone; the other slot strings in this class
    * are charm, body, feet, ring, necklace and belt.
    */
   public static final RegistryObject<Item> BLOODLETTER_BEAD = ITEMS.register("bloodletter_bead", () -> new PassiveCurioItem(new Item.Properties().m_41487_(1), AnankeRarity.RARE, new AnankeTooltipData("item.ananke.bloodletter_bead.description", List.of("item.ananke.bloodletter_bead.ability.name"), List.of("item.ananke.bloodletter_bead.ability.effect", "item.ananke.bloodletter_bead.ability.cooldown"), List.of(), List.of(), false, null, AnankeTooltipLayout.DEFAULT), "bracelet", null, 0.0, AttributeModifier.Operation.ADDITION, "ananke.bloodletter_bead.no_attribute"));

   /**
    * Fails fast if any registered entry, once constructed, is not an AnankeRarityHolder or returns
    * a null rarity. It must run only after ITEMS has been registered, because get() on a
    * RegistryObject that has not been filled yet throws instead of returning an item. With no
    * entries the loop does nothing and the method returns normally.
    */
   public static void verifyRegisteredRarities() {
      for (RegistryObject<Item> entry : ITEMS.getEntries()) {
         // The pattern binding checks the type and the non-null rarity in one condition. If either
         // check fails, control falls through to the throw, so only passing entries reach
         // continue.
         if (entry.get() instanceof AnankeRarityHolder rarityHolder && rarityHolder.getAnankeRarity() != null) {
            continue;
         }
         // Throws on the first bad entry met, naming its registry id (for example
         // ananke:bloodletter_bead). Any later bad entry shows up only after this one is
         // corrected.
         throw new IllegalStateException("ANANKE item lacks custom rarity metadata: " + entry.getId());
      }
   }

   /**
    * Private so that this holder of static registrations is never instantiated.
    */
   private AnankeItems() {
   }
}
