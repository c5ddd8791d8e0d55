/*
 * Builds a "fatebound" command tree of debug subcommands and implements the handler behind each
 * branch. The handlers fall into four groups: giving a spawn egg tagged with a chosen star and
 * affixes, inspecting the living entity the player is looking at, sampling natural Fatebound
 * rolls, and sampling drop rewards. Most handlers read from FateboundTierManager,
 * FateboundAffixes, FateboundEligibility, FateboundNaturalRolls, FateboundDropManager or
 * AdventureXpDataManager and only format the results as chat text; giveEgg also gives the player
 * an item. Each handler returns 1 on success and 0 after sending an error, and roll and
 * eligibility also return 0 when the outcome is negative.
 */
package com.ixrebex.ananke.fatebound;

import com.ixrebex.ananke.adventurexp.AdventureXpDataManager;
import com.ixrebex.ananke.item.AnankeRarity;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Static-only holder of the debug command tree and its handlers; the private constructor keeps it
 * from being instantiated.
 */
public final class FateboundDebugCommands {
    private FateboundDebugCommands() {
    }

    /**
     * Returns the unregistered root node for the caller to attach. Egg stars only have a lower
     * bound of 1, so giveEgg must reject stars that have no loaded tier. The other star arguments
     * are limited to 1–6, and simulation counts to 100–100,000 trials. The egg branch can run with
     * no affix, with one affix argument, or with that affix followed by a greedy,
     * whitespace-separated list of further IDs.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> node() {
        return Commands.m_82127_("fatebound")
                .then(Commands.m_82127_("egg")
                        .then(Commands.m_82129_("entity_type", ResourceLocationArgument.m_106984_())
                                .then(Commands.m_82129_("star", IntegerArgumentType.integer(1))
                                        .executes(ctx -> giveEgg(
                                                ctx.getSource(),
                                                ResourceLocationArgument.m_107011_(ctx, "entity_type"),
                                                IntegerArgumentType.getInteger(ctx, "star"),
                                                List.of()))
                                        .then(Commands.m_82129_("affix", ResourceLocationArgument.m_106984_())
                                                .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(FateboundAffixes.ids().stream().map(ResourceLocation::toString).toList(), builder))
                                                .executes(ctx -> giveEgg(
                                                        ctx.getSource(),
                                                        ResourceLocationArgument.m_107011_(ctx, "entity_type"),
                                                        IntegerArgumentType.getInteger(ctx, "star"),
                                                        List.of(ResourceLocationArgument.m_107011_(ctx, "affix"))))
                                                .then(Commands.m_82129_("additional_affixes", StringArgumentType.greedyString())
                                                        .suggests((context, builder) -> SharedSuggestionProvider.m_82970_(FateboundAffixes.ids().stream().map(ResourceLocation::toString).toList(), builder))
                                                        .executes(ctx -> {
                                                            // The first affix comes from the typed argument and
                                                            // the rest come from the greedy string. For example,
                                                            // "mod:a mod:b" gives the list [affix, mod:a,
                                                            // mod:b]. Trimming first stops leading or trailing
                                                            // spaces from producing empty tokens in the split.
                                                            List<ResourceLocation> requestedAffixes = new ArrayList<>();
                                                            requestedAffixes.add(ResourceLocationArgument.m_107011_(ctx, "affix"));
                                                            String rawAdditional = StringArgumentType.getString(ctx, "additional_affixes");
                                                            for (String rawId : rawAdditional.trim().split("\\s+")) {
                                                                // A null parse result counts as an unparseable ID.
                                                                // The whole command then fails before any egg is
                                                                // built, so the player never gets an egg with only
                                                                // part of the requested affixes.
                                                                ResourceLocation id = ResourceLocation.m_135820_(rawId);
                                                                if (id == null) {
                                                                    ctx.getSource().m_81352_(Component.m_237113_("Invalid Fatebound affix ID: " + rawId));
                                                                    return 0;
                                                                }
                                                                requestedAffixes.add(id);
                                                            }
                                                            return giveEgg(ctx.getSource(),
                                                                    ResourceLocationArgument.m_107011_(ctx, "entity_type"),
                                                                    IntegerArgumentType.getInteger(ctx, "star"),
                                                                    requestedAffixes);
                                                        }))))))
                .then(Commands.m_82127_("info")
                        .executes(ctx -> info(ctx.getSource())))
                .then(Commands.m_82127_("eligibility")
                        .executes(ctx -> eligibility(ctx.getSource())))
                .then(Commands.m_82127_("roll")
                        .executes(ctx -> roll(ctx.getSource())))
                .then(Commands.m_82127_("simulate")
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(100, 100_000))
                                .executes(ctx -> simulate(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "count")))))
                .then(Commands.m_82127_("drops")
                        .then(Commands.m_82127_("config")
                                .then(Commands.m_82129_("star", IntegerArgumentType.integer(1, 6))
                                        .executes(ctx -> dropConfig(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "star")))))
                        .then(Commands.m_82127_("roll")
                                .then(Commands.m_82129_("star", IntegerArgumentType.integer(1, 6))
                                        .executes(ctx -> dropRoll(ctx.getSource(), IntegerArgumentType.getInteger(ctx, "star")))))
                        .then(Commands.m_82127_("simulate")
                                .then(Commands.m_82129_("star", IntegerArgumentType.integer(1, 6))
                                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(100, 100_000))
                                                .executes(ctx -> dropSimulate(
                                                        ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "star"),
                                                        IntegerArgumentType.getInteger(ctx, "count")))))))
                .then(Commands.m_82127_("xp")
                        .then(Commands.m_82129_("entity", ResourceLocationArgument.m_106984_())
                                .then(Commands.m_82129_("star", IntegerArgumentType.integer(1, 6))
                                        .executes(ctx -> xp(
                                                ctx.getSource(),
                                                ResourceLocationArgument.m_107011_(ctx, "entity"),
                                                IntegerArgumentType.getInteger(ctx, "star"))))));
    }

    /**
     * Checks every input before building anything: entity type, loaded tier, affix IDs,
     * eligibility, and whether a spawn egg exists. Only then does it write the debug data onto a
     * spawn egg. Any failed check sends an error and returns 0 without giving an item.
     */
    private static int giveEgg(CommandSourceStack source, ResourceLocation entityId, int star, List<ResourceLocation> affixIds) throws CommandSyntaxException {
        // The handler needs a player source because it uses the player's level and inventory; a
        // source without a player ends in a CommandSyntaxException.
        ServerPlayer player = source.m_81375_();
        EntityType<?> type = BuiltInRegistries.f_256780_.m_6612_(entityId).orElse(null);
        FateboundTier tier = FateboundTierManager.byStar(star).orElse(null);
        // When both lookups fail, only the unknown entity type is reported. A missing tier reports
        // the highest loaded star so the user can pick a valid value.
        if (type == null || tier == null) {
            source.m_81352_(Component.m_237113_(type == null
                    ? "Unknown entity type: " + entityId
                    : "No loaded Fatebound tier for star " + star + ". Highest loaded star: " + FateboundTierManager.highestStar()));
            return 0;
        }
        // Removes duplicates while keeping the first-seen order, so [a, b, a] becomes [a, b]. This
        // deduplicated list is used both for the NBT and for the lore.
        List<ResourceLocation> normalizedAffixes = new ArrayList<>(new LinkedHashSet<>(affixIds));
        // All affixes are checked before any entity is created, so an unknown ID fails early and
        // cheaply.
        for (ResourceLocation affixId : normalizedAffixes) {
            if (!FateboundAffixes.contains(affixId)) {
                source.m_81352_(Component.m_237113_("Unknown Fatebound affix: " + affixId));
                return 0;
            }
        }
        // A temporary entity is created in the player's level only so FateboundEligibility can
        // judge it. It is discarded on both the rejection path and the success path, so it never
        // outlives this call.
        Entity probe = type.m_20615_(player.m_284548_());
        // A type that fails to create an entity (null) or creates a non-living one is reported as
        // ineligible, the same as a living entity that fails the eligibility check.
        if (!(probe instanceof LivingEntity living) || !FateboundEligibility.isEligible(living)) {
            if (probe != null) {
                probe.m_146870_();
            }
            source.m_81352_(Component.m_237113_("That entity type is not eligible for Fatebound."));
            return 0;
        }
        probe.m_146870_();
        // Eligible types without a registered spawn egg cannot be tested this way and are rejected
        // here.
        SpawnEggItem egg = SpawnEggItem.m_43213_(type);
        if (egg == null) {
            source.m_81352_(Component.m_237113_("That entity type has no reusable vanilla/mod spawn egg."));
            return 0;
        }
        ItemStack stack = new ItemStack(egg);
        // The star and the affix list are written under EntityTag.ForgeData, keyed by
        // FateboundData's debug constants. An entity spawned from the egg receives this compound
        // through the egg's EntityTag.
        CompoundTag forgeData = new CompoundTag();
        forgeData.m_128405_(FateboundData.DEBUG_STAR, star);
        ListTag affixes = new ListTag();
        for (ResourceLocation affixId : normalizedAffixes) {
            affixes.add(StringTag.m_129297_(affixId.toString()));
        }
        forgeData.m_128365_(FateboundData.DEBUG_AFFIXES, affixes);
        stack.m_41698_("EntityTag").m_128365_("ForgeData", forgeData);
        addDebugLore(stack, star, type, normalizedAffixes);
        // If the inventory cannot take the stack, the egg is dropped as an item entity instead, so
        // it is never lost.
        if (!player.m_150109_().m_36054_(stack)) {
            player.m_36176_(stack, false);
        }
        // The success text is passed as a supplier, and false keeps the feedback from being
        // broadcast to other operators.
        source.m_288197_(() -> Component.m_237113_("Given Fatebound test egg for " + entityId + " at " + star + "★."), false);
        return 1;
    }

    /**
     * Shows the base Adventure XP, the star multiplier and the resolved Fatebound XP as three
     * separate lookups in AdventureXpDataManager. The final figure is whatever resolveFateboundXp
     * returns and is not recomputed here. No tier check is made, so any star from 1 to 6 is
     * accepted.
     */
    private static int xp(CommandSourceStack source, ResourceLocation entityId, int star) {
        EntityType<?> type = BuiltInRegistries.f_256780_.m_6612_(entityId).orElse(null);
        if (type == null) {
            source.m_81352_(Component.m_237113_("Unknown entity type: " + entityId));
            return 0;
        }
        long base = AdventureXpDataManager.getXp(type);
        int multiplier = AdventureXpDataManager.fateboundMultiplier(star);
        long result = AdventureXpDataManager.resolveFateboundXp(type, star);
        source.m_288197_(() -> Component.m_237113_("Entity: " + entityId + "\nBase Adventure XP: " + base + "\nStar: " + star + "\nMultiplier: x" + multiplier + "\nFinal Adventure XP: " + result), false);
        return 1;
    }

    /**
     * Reports the Fatebound state of the targeted living entity. Health and damage rolls are shown
     * as percentages, for example 0.25 becomes "25.00%". Armor, toughness and knockback rolls are
     * shown as raw values with three decimals. Current stats come from the live attributes, so
     * they reflect the rolls as actually applied along with any other modifiers.
     */
    private static int info(CommandSourceStack source) throws CommandSyntaxException {
        LivingEntity entity = lookedAtLiving(source);
        // lookedAtLiving has already sent the error message, so this just returns 0.
        if (entity == null) {
            return 0;
        }
        ResourceLocation typeId = BuiltInRegistries.f_256780_.m_7981_(entity.m_6095_());
        // An entity counts as Fatebound only when FateboundData can be read from it. Without data,
        // only the type, the display name and "false" are printed.
        FateboundData data = FateboundData.read(entity).orElse(null);
        StringBuilder out = new StringBuilder("Fatebound Info\nEntity Type: ").append(typeId)
                .append("\nCurrent Display Name: ").append(entity.m_5446_().getString())
                .append("\nIs Fatebound: ").append(data != null);
        if (data != null) {
            out.append("\nStar/Tier: ").append(data.star())
                    .append("\nHealth roll: ").append(formatPercent(data.healthBonus()))
                    .append("\nDamage roll: ").append(formatPercent(data.damageBonus()))
                    .append("\nArmor roll: ").append(format(data.armorBonus()))
                    .append("\nArmor Toughness roll: ").append(format(data.armorToughnessBonus()))
                    .append("\nKB roll: ").append(format(data.knockbackResistance()))
                    .append("\nCurrent Max Health: ").append(format(entity.m_21233_()))
                    .append("\nCurrent Attack Damage: ").append(attribute(entity, Attributes.f_22281_))
                    .append("\nCurrent Armor: ").append(attribute(entity, Attributes.f_22284_))
                    .append("\nCurrent Armor Toughness: ").append(attribute(entity, Attributes.f_22285_))
                    .append("\nCurrent KB Resistance: ").append(attribute(entity, Attributes.f_22278_));
        }
        source.m_288197_(() -> Component.m_237113_(out.toString()), false);
        return 1;
    }

    /**
     * Only Mob instances can be evaluated, because FateboundEligibility.evaluate takes a Mob. A
     * non-null living non-Mob gets its own message, while a null target has already been reported
     * by lookedAtLiving.
     */
    private static int eligibility(CommandSourceStack source) throws CommandSyntaxException {
        LivingEntity entity = lookedAtLiving(source);
        if (!(entity instanceof Mob mob)) {
            if (entity != null) {
                source.m_81352_(Component.m_237113_("The targeted entity is not a Mob."));
            }
            return 0;
        }
        // Evaluates as if the mob had spawned naturally, whatever its real spawn reason was. This
        // is why the report is labelled hypothetical.
        FateboundEligibility.Result result = FateboundEligibility.evaluate(mob, MobSpawnType.NATURAL);
        ResourceLocation typeId = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_());
        String text = "Fatebound Eligibility (hypothetical NATURAL spawn)\nEntity Type: " + typeId
                + "\nAlready Fatebound: " + FateboundData.read(mob).isPresent()
                + "\nBlacklist: " + result.blacklisted()
                + "\nWhitelist: " + result.whitelisted()
                + "\nHard Exclusion: " + result.hardExcluded()
                + "\nDefault Monster: " + result.defaultMonster()
                + "\nEligible: " + result.eligible()
                + "\nReason: " + result.reason();
        source.m_288197_(() -> Component.m_237113_(text), false);
        // The command result doubles as an eligibility flag, 1 for eligible and 0 otherwise.
        return result.eligible() ? 1 : 0;
    }

    /**
     * Performs one natural Fatebound roll against the player's current level using a fresh random
     * source. The command returns 1 only when that roll succeeds.
     */
    private static int roll(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerLevel level = player.m_284548_();
        FateboundNaturalRolls.RollResult result = FateboundNaturalRolls.roll(level, RandomSource.m_216327_());
        source.m_288197_(() -> Component.m_237113_(formatRoll(result)), false);
        return result.success() ? 1 : 0;
    }

    /**
     * Resolves difficulty, stage and chance once and then reuses that single resolution for every
     * trial. All trials therefore share the same conditions, and only the random outcome varies
     * between them.
     */
    private static int simulate(CommandSourceStack source, int count) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        ServerLevel level = player.m_284548_();
        FateboundNaturalRolls.Resolution resolution = FateboundNaturalRolls.resolve(level);
        RandomSource random = RandomSource.m_216327_();
        int fateboundCount = 0;
        // Both arrays are indexed directly by star number and by affix count, so they expect
        // values from 0 to 6.
        int[] starCounts = new int[7];
        int[] affixCountCounts = new int[7];
        Map<ResourceLocation, Integer> affixFrequency = new LinkedHashMap<>();
        // The natural affix pool is pre-filled with zero counts, so affixes that never rolled
        // still appear and the output follows pool order. An affix outside the pool would be
        // appended at the end by merge.
        FateboundNaturalRolls.naturalAffixPool().forEach(affix -> affixFrequency.put(affix, 0));
        for (int i = 0; i < count; i++) {
            FateboundNaturalRolls.RollResult result = FateboundNaturalRolls.roll(resolution, random);
            if (!result.success()) {
                continue;
            }
            fateboundCount++;
            starCounts[result.star()]++;
            affixCountCounts[result.affixCount()]++;
            for (ResourceLocation affix : result.affixIds()) {
                affixFrequency.merge(affix, 1, Integer::sum);
            }
        }
        // Example: 1000 trials with 37 successes gives Normal 963 and an observed rate of "3.70%".
        int normalCount = count - fateboundCount;
        StringBuilder out = new StringBuilder(formatResolution(resolution))
                .append("\nTrials: ").append(count)
                .append("\nNormal: ").append(normalCount)
                .append("\nFatebound: ").append(fateboundCount)
                .append("\nObserved Fatebound Rate: ").append(percent((double) fateboundCount / count))
                .append("\nFatebound Star Distribution:");
        // Only the stars listed by the stage's star weights are shown, each as a share of
        // Fatebound results rather than of all trials. With zero Fatebound results the shares
        // print as 0.00% instead of dividing by zero.
        for (FateboundNaturalRolls.StarWeight weight : FateboundNaturalRolls.starWeights(resolution.stage())) {
            out.append('\n').append(weight.star()).append("★: ").append(starCounts[weight.star()])
                    .append(" (").append(percent(fateboundCount == 0 ? 0.0D : (double) starCounts[weight.star()] / fateboundCount)).append(")");
        }
        out.append("\nAffix Count Distribution:");
        // Affix counts that never occurred are left out, so the list shows only observed counts.
        for (int affixCount = 0; affixCount < affixCountCounts.length; affixCount++) {
            if (affixCountCounts[affixCount] > 0) {
                out.append('\n').append(affixCount).append(": ").append(affixCountCounts[affixCount]);
            }
        }
        out.append("\nAffix Frequency:");
        affixFrequency.forEach((affix, frequency) -> out.append('\n').append(affix).append(": ").append(frequency));
        source.m_288197_(() -> Component.m_237113_(out.toString()), false);
        return 1;
    }

    /**
     * Prints FateboundDropManager's own description of the reward setup for the given star,
     * without rolling.
     */
    private static int dropConfig(CommandSourceStack source, int star) {
        source.m_288197_(() -> Component.m_237113_(
                "Fatebound Drop Config " + star + "★\n" + FateboundDropManager.describe(star)), false);
        return 1;
    }

    /**
     * Rolls one reward set for the star. The rarity suffix appears only when the result carries a
     * rarity, and it marks whether the accessory came from the primary roll or from the fallback.
     */
    private static int dropRoll(CommandSourceStack source, int star) {
        FateboundDropManager.RewardResult reward = FateboundDropManager.roll(star, RandomSource.m_216327_());
        source.m_288197_(() -> Component.m_237113_("Fatebound Drop Roll " + star + "★\n"
                + "Resources: " + stacks(reward.resources()) + "\n"
                + "Accessory: " + stack(reward.accessory())
                + (reward.accessoryRarity() == null ? "" : " (" + reward.accessoryRarity() + (reward.accessoryPrimaryHit() ? " primary hit" : " fallback") + ")") + "\n"
                + "Book: " + stack(reward.book())), false);
        return 1;
    }

    /**
     * Repeats drop rolls and reports every rate as a fraction of all trials. For example, 200 rare
     * accessories in 1000 trials shows "20.00%" even if accessories dropped in only half the
     * trials.
     */
    private static int dropSimulate(CommandSourceStack source, int star, int count) {
        RandomSource random = RandomSource.m_216327_();
        Map<String, Integer> resourceCounts = new LinkedHashMap<>();
        int accessoryCount = 0;
        int bookCount = 0;
        // EnumMap iterates in the declaration order of AnankeRarity, so rarity lines are always
        // printed in a fixed order.
        Map<AnankeRarity, Integer> accessoryRarityCounts = new EnumMap<>(AnankeRarity.class);
        for (int i = 0; i < count; i++) {
            FateboundDropManager.RewardResult reward = FateboundDropManager.roll(star, random);
            // Each resource stack counts once, whatever its stack size. A roll that yields two
            // stacks of the same item counts twice, so a resource rate can go above 100%.
            for (ItemStack resource : reward.resources()) {
                resourceCounts.merge(BuiltInRegistries.f_257033_.m_7981_(resource.m_41720_()).toString(), 1, Integer::sum);
            }
            if (!reward.accessory().m_41619_()) {
                accessoryCount++;
                accessoryRarityCounts.merge(reward.accessoryRarity(), 1, Integer::sum);
            }
            if (!reward.book().m_41619_()) {
                bookCount++;
            }
        }
        StringBuilder out = new StringBuilder("Fatebound Drop Simulation ").append(star).append("★")
                .append("\nTrials: ").append(count)
                .append("\nAccessory Rate: ").append(percent((double) accessoryCount / count))
                .append("\nBook Rate: ").append(percent((double) bookCount / count))
                .append("\nAccessory Rarity Rates:");
        // Only rarities that occurred at least once get a line, because the map starts empty.
        accessoryRarityCounts.forEach((rarity, rarityCount) -> out.append('\n').append(rarity)
                .append(": ").append(percent((double) rarityCount / count)));
        out.append("\nResource Entry Rates:");
        resourceCounts.forEach((resourceId, resourceCount) -> out.append('\n').append(resourceId)
                .append(": ").append(percent((double) resourceCount / count)));
        source.m_288197_(() -> Component.m_237113_(out.toString()), false);
        return 1;
    }

    /**
     * Adds the roll outcome to the shared resolution header. The raw roll value is shown with five
     * decimals next to the chance as a percentage; for example, a chance of 0.05 prints as a
     * threshold of "5.00%". Star and affix details appear only for a successful roll.
     */
    private static String formatRoll(FateboundNaturalRolls.RollResult result) {
        StringBuilder out = new StringBuilder(formatResolution(result.resolution()))
                .append("\nFatebound Roll: ").append(result.success() ? "SUCCESS" : "FAIL")
                .append("\nRoll Value: ").append(String.format(Locale.ROOT, "%.5f", result.chanceRoll()))
                .append("\nThreshold: ").append(percent(result.resolution().chance()));
        if (result.success()) {
            out.append("\nStar: ").append(result.star()).append("★")
                    .append("\nAffix Count: ").append(result.affixCount())
                    .append("\nAffixes:");
            for (ResourceLocation affix : result.affixIds()) {
                out.append("\n- ").append(affix);
            }
        }
        return out.toString();
    }

    /**
     * Header shared by roll and simulate output. Each star weight is printed as stored, with a "%"
     * appended and no conversion.
     */
    private static String formatResolution(FateboundNaturalRolls.Resolution resolution) {
        StringBuilder out = new StringBuilder("Dynamic Difficulty: ").append(resolution.currentDifficulty())
                .append("\nEffective Difficulty: ").append(resolution.effectiveDifficulty())
                .append("\nStage: ").append(resolution.stage())
                .append("\nFatebound Chance: ").append(percent(resolution.chance()))
                .append("\nStar Weights:");
        for (FateboundNaturalRolls.StarWeight weight : FateboundNaturalRolls.starWeights(resolution.stage())) {
            out.append('\n').append(weight.star()).append("★ ").append(weight.weight()).append("%");
        }
        return out.toString();
    }

    /**
     * Turns a fraction into a percentage with two decimals, for example 0.0375 becomes "3.75%".
     * Locale.ROOT keeps the decimal point the same whatever the server's default locale is.
     */
    private static String percent(double value) {
        return String.format(Locale.ROOT, "%.2f%%", value * 100.0D);
    }

    /**
     * Casts a ray 32 blocks from the player's eyes along the view direction and returns the first
     * matching living entity, or sends an error and returns null. Callers must treat null as
     * already reported.
     */
    private static LivingEntity lookedAtLiving(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Vec3 eye = player.m_146892_();
        // The view vector is scaled to 32 blocks and added to the eye position to get the ray's
        // end point.
        Vec3 reach = eye.m_82549_(player.m_20252_(1.0F).m_82490_(32.0D));
        // The search box is the player's bounding box stretched along the ray and grown by one
        // block on every side. The last argument is a squared distance, so 32 × 32 = 1024 limits
        // hits to 32 blocks. Only living entities that pass m_6087_ are candidates.
        EntityHitResult hit = ProjectileUtil.m_37287_(player, eye, reach,
                player.m_20191_().m_82369_(reach.m_82546_(eye)).m_82400_(1.0D),
                entity -> entity instanceof LivingEntity living && living.m_6087_(),
                32.0D * 32.0D);
        if (hit != null && hit.m_82443_() instanceof LivingEntity living) {
            return living;
        }
        source.m_81352_(Component.m_237113_("Look at a living entity within 32 blocks."));
        return null;
    }

    /**
     * Entities without the attribute show "N/A" instead of failing. Otherwise the attribute's
     * current value is printed with three decimals.
     */
    private static String attribute(LivingEntity entity, Attribute attribute) {
        AttributeInstance instance = entity.m_21051_(attribute);
        return instance == null ? "N/A" : format(instance.m_22135_());
    }

    /**
     * Same conversion as percent, used for the stored Fatebound stat rolls; for example, 0.125
     * becomes "12.50%".
     */
    private static String formatPercent(double value) {
        return String.format(Locale.ROOT, "%.2f%%", value * 100.0D);
    }

    /**
     * Three decimals with a locale-independent point, for example 2.5 becomes "2.500".
     */
    private static String format(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }

    /**
     * Empty stacks print "none". Otherwise the result is the registry ID and the count, for
     * example an ID followed by " x3".
     */
    private static String stack(ItemStack stack) {
        return stack.m_41619_() ? "none" : BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_()) + " x" + stack.m_41613_();
    }

    /**
     * An empty list prints "none" instead of an empty string; otherwise the stack descriptions are
     * joined with commas.
     */
    private static String stacks(List<ItemStack> stacks) {
        return stacks.isEmpty() ? "none" : stacks.stream().map(FateboundDebugCommands::stack).collect(Collectors.joining(", "));
    }

    /**
     * Writes item lore so the test egg shows its star, entity and affixes. Each line is stored as
     * a JSON-serialized text component in a StringTag.
     */
    private static void addDebugLore(ItemStack stack, int star, EntityType<?> type, List<ResourceLocation> affixIds) {
        ListTag lore = new ListTag();
        // The title combines literal text with the entity type's description component, for
        // example "3★ Fatebound Test: " followed by the entity's name.
        Component title = Component.m_237113_(star + "★ Fatebound Test: ")
                .m_7220_(type.m_20676_());
        lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(title)));
        if (!affixIds.isEmpty()) {
            MutableComponent affixLine = Component.m_237113_("Affixes: ");
            boolean first = true;
            for (ResourceLocation affixId : affixIds) {
                FateboundAffix affix = FateboundAffixes.get(affixId).orElse(null);
                // Affixes that do not resolve are skipped instead of failing, since the lore is
                // only for display.
                if (affix == null) {
                    continue;
                }
                // The first flag places the " · " separator only between names, never before the
                // first one.
                if (!first) {
                    affixLine = affixLine.m_7220_(Component.m_237113_(" · "));
                }
                affixLine = affixLine.m_7220_(Component.m_237115_(affix.translationKey()));
                first = false;
            }
            // The affix line is added only if at least one affix resolved, so an affix list with
            // none resolved adds no "Affixes:" line.
            if (!first) {
                lore.add(StringTag.m_129297_(Component.Serializer.m_130703_(affixLine)));
            }
        }
        // Replaces any Lore list already under the display tag with these lines.
        stack.m_41698_("display").m_128365_("Lore", lore);
    }
}
