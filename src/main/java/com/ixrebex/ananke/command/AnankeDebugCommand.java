/*
 * Builds a Brigadier command tree under "ananke debug" when the command registration event fires,
 * and routes each subcommand to a small handler that reads or edits the invoking player's RPG data
 * through PlayerRpgService. Most handlers follow one pattern: resolve the player from the source,
 * call one service method whose boolean result means success, then either send a failure message
 * and return 0, or re-read the data and print a full summary and return 1. The tree is registered
 * in two passes under the same "ananke" root: first a flat list of attribute setters, then a
 * structured set of talent, skill, level, XP, point, boss-reward, difficulty and fatebound nodes.
 * The handlers share no state of their own; all persistent values live behind PlayerRpgService.
 */
package com.ixrebex.ananke.command;

import com.ixrebex.ananke.difficulty.DynamicDifficultyDebugCommands;
import com.ixrebex.ananke.fatebound.FateboundDebugCommands;
import com.ixrebex.ananke.growth.GrowthCostRules;
import com.ixrebex.ananke.growth.GrowthSkill;
import com.ixrebex.ananke.player.PlayerRpgData;
import com.ixrebex.ananke.player.PlayerRpgService;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Arrays;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The annotation subscribes the static registerCommands method to the Forge event bus for the
 * "ananke" mod id, so no instance of this class is ever needed.
 */
@Mod.EventBusSubscriber(modid = "ananke")
public final class AnankeDebugCommand {
    /**
     * All members are static; the private constructor keeps the class from being instantiated.
     */
    private AnankeDebugCommand() {
    }

    /**
     * Forge calls this each time the event fires, and the dispatcher it supplies is the one the
     * commands must be added to for that registration.
     */
    @SubscribeEvent
    public static void registerCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    /**
     * Registers the flat command list first, then the structured one; both passes start from an
     * "ananke" literal, and Brigadier merges children with the same name, so the two trees end up
     * sharing one root.
     */
    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The debug node carries a requires predicate (m_6761_ with 2), so every subcommand below
        // it is unreachable for sources that fail it. Argument bounds are checked by the parser
        // before a handler runs: addxp, spendxp and addtalentpoints need at least 1, setvigor only
        // needs 0 or more, and every other setter is capped by its GrowthCostRules maximum, so
        // setironskin with a value above MAX_IRON_SKIN is rejected as a syntax error and
        // setIronSkin is never called.
        dispatcher.register(Commands.m_82127_("ananke")
                .then(Commands.m_82127_("debug")
                        .requires(source -> source.m_6761_(2))
                        // Get
                        .then(Commands.m_82127_("get")
                                .executes(context -> showData(context.getSource())))
                        // Add Adventure XP
                        .then(Commands.m_82127_("addxp")
                                .then(Commands.m_82129_("amount", LongArgumentType.longArg(1))
                                        .executes(context -> addXp(context.getSource(), LongArgumentType.getLong(context, "amount")))))
                        // Spend Adventure XP
                        .then(Commands.m_82127_("spendxp")
                                .then(Commands.m_82129_("amount", LongArgumentType.longArg(1))
                                        .executes(context -> spendXp(context.getSource(), LongArgumentType.getLong(context, "amount")))))
                        // Set attributes
                        .then(Commands.m_82127_("setvigor")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                        .executes(context -> setVigor(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        .then(Commands.m_82127_("setironskin")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_IRON_SKIN))
                                        .executes(context -> setIronSkin(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        .then(Commands.m_82127_("setminerszeal")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_MINERS_ZEAL))
                                        .executes(context -> setMinersZeal(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        .then(Commands.m_82127_("setfleetfoot")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_FLEETFOOT))
                                        .executes(context -> setFleetfoot(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        .then(Commands.m_82127_("setfeatherfall")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_FEATHERFALL))
                                        .executes(context -> setFeatherfall(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        .then(Commands.m_82127_("setmartialprowess")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_MARTIAL_PROWESS))
                                        .executes(context -> setMartialProwess(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        .then(Commands.m_82127_("setdeadeye")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_DEADEYE))
                                        .executes(context -> setDeadeye(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        .then(Commands.m_82127_("setbattlerhythm")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_BATTLE_RHYTHM))
                                        .executes(context -> setBattleRhythm(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        .then(Commands.m_82127_("setsteadfast")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_STEADFAST))
                                        .executes(context -> setSteadfast(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        .then(Commands.m_82127_("setcriticalmastery")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_CRITICAL_MASTERY))
                                        .executes(context -> setCriticalMastery(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        .then(Commands.m_82127_("setdeepbreath")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_DEEP_BREATH))
                                        .executes(context -> setDeepBreath(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        .then(Commands.m_82127_("setblastproof")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_BLASTPROOF))
                                        .executes(context -> setBlastproof(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
.then(Commands.m_82127_("setfireward")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_FIRE_WARD))
                                        .executes(context -> setFireWard(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        .then(Commands.m_82127_("setluck")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_LUCK))
                                        .executes(context -> setLuck(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        .then(Commands.m_82127_("setangling")
                                .then(Commands.m_82129_("value", IntegerArgumentType.integer(0, GrowthCostRules.MAX_ANGLING))
                                        .executes(context -> setAngling(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                        // Talent Points
                        .then(Commands.m_82127_("addtalentpoints")
                                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                                        .executes(context -> addTalentPoints(context.getSource(), IntegerArgumentType.getInteger(context, "amount")))))
                        // Reset all
                        .then(Commands.m_82127_("reset")
                                .executes(context -> reset(context.getSource())))
                ));
                // Runs after the flat register call so its "debug" node merges into the existing
                // ananke/debug node; both debug nodes use the same requires predicate, so gating
                // is the same whichever requirement survives the merge.
                registerStructuredCommands(dispatcher);
    }

    /**
     * Assembles a second "debug" builder piece by piece and registers it once at the end, so every
     * then() attachment must happen before that final register call.
     */
    private static void registerStructuredCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Repeats the flat tree's requirement so the structured subcommands are gated the same
        // way.
        LiteralArgumentBuilder<CommandSourceStack> debug = Commands.m_82127_("debug")
                .requires(source -> source.m_6761_(2));

        // The suggestion list is only a hint: StringArgumentType.word accepts any single word, and
        // the rank has a floor of 0 but no upper bound, so checking the id and the rank is left to
        // PlayerRpgService.debugSetTalent.
        LiteralArgumentBuilder<CommandSourceStack> talent = Commands.m_82127_("talent");
        talent.then(Commands.m_82127_("set")
                .then(Commands.m_82129_("talent_id", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.m_82967_(
                                new String[]{"second_wind", "aegis", "unyielding", "defiance", "bulwark",
                                        "last_grace", "rebuff", "retribution", "reversal", "cinder_guard",
                                        "backdraft", "pyreborn", "aftershock_guard", "resonant_retort",
                                        "blast_transmutation", "overpower", "bloodletting", "living_weapon",
                                        "chain_strike", "rising_pressure", "breaking_point", "fracture", "rupture",
                                        "finishing_blow", "tailwind", "endless_road", "unbound_stride",
                                        "soft_landing", "rebound", "air_step", "long_reach", "conservation",
                                        "wide_excavation"}, b))
                        .then(Commands.m_82129_("rank", IntegerArgumentType.integer(0))
                                .executes(c -> debugTalentSet(c.getSource(),
                                        StringArgumentType.getString(c, "talent_id"),
                                        IntegerArgumentType.getInteger(c, "rank"))))));
        // Reset reuses debugTalentSet with a fixed rank of 0, so resetting one talent is exactly
        // setting it to rank 0.
        talent.then(Commands.m_82127_("reset")
                .then(Commands.m_82129_("talent_id", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.m_82967_(
                                new String[]{"second_wind", "aegis", "unyielding", "defiance", "bulwark",
                                        "last_grace", "rebuff", "retribution", "reversal", "cinder_guard",
                                        "backdraft", "pyreborn", "aftershock_guard", "resonant_retort",
                                        "blast_transmutation", "overpower", "bloodletting", "living_weapon",
                                        "chain_strike", "rising_pressure", "breaking_point", "fracture", "rupture",
                                        "finishing_blow", "tailwind", "endless_road", "unbound_stride",
                                        "soft_landing", "rebound", "air_step", "long_reach", "conservation",
                                        "wide_excavation"}, b))
                        .executes(c -> debugTalentSet(c.getSource(),
                                StringArgumentType.getString(c, "talent_id"), 0))));
        // The talent node is attached only after both of its children exist, because the builder
        // is copied into the tree at registration time.
        debug.then(talent);
        // "talents reset" (plural) clears every talent through one service call, unlike "talent
        // reset", which needs an id.
        debug.then(Commands.m_82127_("talents")
                .then(Commands.m_82127_("reset")
                        .executes(c -> debugTalentsReset(c.getSource()))));

        // Skill suggestions come from GrowthSkill.values(), so they follow the enum automatically,
        // unlike the hard-coded talent list above.
        LiteralArgumentBuilder<CommandSourceStack> skill = Commands.m_82127_("skill");
        skill.then(Commands.m_82127_("set")
                .then(Commands.m_82129_("skill_id", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.m_82981_(
                                Arrays.stream(GrowthSkill.values())
                                        .map(GrowthSkill::id), b))
                        .then(Commands.m_82129_("rank", IntegerArgumentType.integer(0))
                                .executes(c -> debugSkillSet(c.getSource(),
                                        StringArgumentType.getString(c, "skill_id"),
                                        IntegerArgumentType.getInteger(c, "rank"))))));
        // As with talents, a single-skill reset is debugSetSkill with rank 0.
        skill.then(Commands.m_82127_("reset")
                .then(Commands.m_82129_("skill_id", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.m_82981_(
                                Arrays.stream(GrowthSkill.values())
                                        .map(GrowthSkill::id), b))
                        .executes(c -> debugSkillSet(c.getSource(),
                                StringArgumentType.getString(c, "skill_id"), 0))));
        debug.then(skill);
        // Clears every skill through one service call.
        debug.then(Commands.m_82127_("skills")
                .then(Commands.m_82127_("reset")
                        .executes(c -> debugSkillsReset(c.getSource()))));

        // The parser limits the level to 1 through PlayerRpgData.MAX_ADVENTURE_LEVEL, so
        // out-of-range levels never reach debugLevelSet.
        debug.then(Commands.m_82127_("level")
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("level", IntegerArgumentType.integer(1, PlayerRpgData.MAX_ADVENTURE_LEVEL))
                                .executes(c -> debugLevelSet(c.getSource(), IntegerArgumentType.getInteger(c, "level"))))));
        // "xp set" accepts 0 so the balance can be zeroed, while "xp add" needs at least 1.
        LiteralArgumentBuilder<CommandSourceStack> xp = Commands.m_82127_("xp");
        xp.then(Commands.m_82127_("set")
                .then(Commands.m_82129_("amount", LongArgumentType.longArg(0))
                        .executes(c -> debugXpSet(c.getSource(), LongArgumentType.getLong(c, "amount")))));
        // This add goes through debugAddAdventureXpBalance, a different service method from the
        // flat addxp command's addAdventureXp.
        xp.then(Commands.m_82127_("add")
                .then(Commands.m_82129_("amount", LongArgumentType.longArg(1))
                        .executes(c -> debugXpAdd(c.getSource(), LongArgumentType.getLong(c, "amount")))));
        debug.then(xp);
        // "talentpoints add" shares the addTalentPoints handler with the flat "addtalentpoints"
        // command, so both behave identically.
        LiteralArgumentBuilder<CommandSourceStack> points = Commands.m_82127_("talentpoints");
        points.then(Commands.m_82127_("set")
                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(0))
                        .executes(c -> debugPointsSet(c.getSource(), IntegerArgumentType.getInteger(c, "amount")))));
        points.then(Commands.m_82127_("add")
                .then(Commands.m_82129_("amount", IntegerArgumentType.integer(1))
                        .executes(c -> addTalentPoints(c.getSource(), IntegerArgumentType.getInteger(c, "amount")))));
        debug.then(points);
        // Alias of the flat "get" command; both run showData.
        debug.then(Commands.m_82127_("status")
                .executes(c -> showData(c.getSource())));

        // Boss names are free words; the suggestions list the three names bossRewardsReset
        // recognises, and anything else is turned away there rather than by the parser.
        LiteralArgumentBuilder<CommandSourceStack> bossRewards = Commands.m_82127_("bossreward");
        bossRewards.then(Commands.m_82127_("status")
                .executes(context -> bossRewardsStatus(context.getSource())));
        bossRewards.then(Commands.m_82127_("reset")
                .then(Commands.m_82129_("boss", StringArgumentType.word())
                        .suggests((context, builder) -> SharedSuggestionProvider.m_82967_(
                                new String[]{"wither", "ender_dragon", "all"}, builder))
                        .executes(context -> bossRewardsReset(
                                context.getSource(),
                                StringArgumentType.getString(context, "boss")))));
        debug.then(bossRewards);
        // Nodes built by other classes are attached as children of debug, so they can only be
        // reached through the debug requirement.
        debug.then(DynamicDifficultyDebugCommands.node());
        debug.then(FateboundDebugCommands.node());

        // The finished debug subtree is wrapped in a fresh "ananke" literal; Brigadier merges it
        // with the root registered by the flat pass.
        dispatcher.register(Commands.m_82127_("ananke").then(debug));
    }

    /**
     * Read-only: prints the summary when data exists, otherwise reports failure and returns 0.
     */
    private static int showData(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // orElseGet runs failure lazily, so the error message is sent only when the Optional is
        // empty.
        return PlayerRpgService.getData(player)
                .map(data -> {
                    sendSummary(source, player, data, "ANANKE Player Data");
                    return 1;
                })
                .orElseGet(() -> failure(source, "ANANKE player data is unavailable."));
    }

    /**
     * The parser guarantees amount is at least 1; a false result from the service becomes a 0
     * result. On success the summary is re-read, so it shows the stored values rather than the
     * requested amount.
     */
    private static int addXp(CommandSourceStack source, long amount) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.addAdventureXp(player, amount)) {
            return failure(source, "Could not add Adventure XP (data unavailable or overflow).");
        }
        return showUpdated(source, player, "Adventure XP added.");
    }

    /**
     * A false result covers both an insufficient balance and missing data; this handler cannot
     * tell which, so one message names both.
     */
    private static int spendXp(CommandSourceStack source, long amount) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.trySpendAdventureXp(player, amount)) {
            return failure(source, "Not enough Adventure XP, or player data is unavailable.");
        }
        return showUpdated(source, player, "Adventure XP spent.");
    }

    /**
     * Unlike the other attribute setters, the parser gives Vigor only a lower bound of 0, so any
     * upper limit rests with PlayerRpgService.setVigor.
     */
    private static int setVigor(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setVigor(player, value)) {
            return failure(source, "Could not set Vigor.");
        }
        return showUpdated(source, player, "Vigor set to " + value + ".");
    }

    /**
     * Same pattern as setVigor, but the parser already limits value to 0 through
     * GrowthCostRules.MAX_IRON_SKIN.
     */
    private static int setIronSkin(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setIronSkin(player, value)) {
            return failure(source, "Could not set Iron Skin.");
        }
        return showUpdated(source, player, "Iron Skin set to " + value + ".");
    }

    /**
     * Value is limited by the parser to 0 through MAX_MINERS_ZEAL before this runs.
     */
    private static int setMinersZeal(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setMinersZeal(player, value)) {
            return failure(source, "Could not set Miner's Zeal.");
        }
        return showUpdated(source, player, "Miner's Zeal set to " + value + ".");
    }

    /**
     * Value is limited by the parser to 0 through MAX_FLEETFOOT.
     */
    private static int setFleetfoot(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setFleetfoot(player, value)) {
            return failure(source, "Could not set Fleetfoot.");
        }
        return showUpdated(source, player, "Fleetfoot set to " + value + ".");
    }

    /**
     * Value is limited by the parser to 0 through MAX_FEATHERFALL.
     */
    private static int setFeatherfall(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setFeatherfall(player, value)) {
            return failure(source, "Could not set Featherfall.");
        }
        return showUpdated(source, player, "Featherfall set to " + value + ".");
    }

    /**
     * Value is limited by the parser to 0 through MAX_MARTIAL_PROWESS.
     */
    private static int setMartialProwess(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setMartialProwess(player, value)) {
            return failure(source, "Could not set Martial Prowess.");
        }
        return showUpdated(source, player, "Martial Prowess set to " + value + ".");
    }

    /**
     * Value is limited by the parser to 0 through MAX_DEADEYE.
     */
    private static int setDeadeye(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setDeadeye(player, value)) {
            return failure(source, "Could not set Deadeye.");
        }
        return showUpdated(source, player, "Deadeye set to " + value + ".");
    }

    /**
     * Value is limited by the parser to 0 through MAX_BATTLE_RHYTHM.
     */
    private static int setBattleRhythm(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setBattleRhythm(player, value)) {
            return failure(source, "Could not set Battle Rhythm.");
        }
        return showUpdated(source, player, "Battle Rhythm set to " + value + ".");
    }

    /**
     * Value is limited by the parser to 0 through MAX_STEADFAST.
     */
    private static int setSteadfast(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setSteadfast(player, value)) {
            return failure(source, "Could not set Steadfast.");
        }
        return showUpdated(source, player, "Steadfast set to " + value + ".");
    }

    /**
     * Value is limited by the parser to 0 through MAX_CRITICAL_MASTERY.
     */
    private static int setCriticalMastery(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setCriticalMastery(player, value)) {
            return failure(source, "Could not set Critical Mastery.");
        }
        return showUpdated(source, player, "Critical Mastery set to " + value + ".");
    }

    /**
     * Value is limited by the parser to 0 through MAX_DEEP_BREATH.
     */
    private static int setDeepBreath(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setDeepBreath(player, value)) {
            return failure(source, "Could not set Deep Breath.");
        }
        return showUpdated(source, player, "Deep Breath set to " + value + ".");
    }

/**
 * Value is limited by the parser to 0 through MAX_BLASTPROOF.
 */
private static int setBlastproof(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setBlastproof(player, value)) {
            return failure(source, "Could not set Blastproof.");
        }
        return showUpdated(source, player, "Blastproof set to " + value + ".");
    }

    /**
     * Prints the claimed boss first-reward collection by string concatenation, so the output is
     * whatever its toString produces; returns 1 whenever data exists, even if nothing is claimed.
     */
    private static int bossRewardsStatus(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        return PlayerRpgService.getData(player)
                .map(data -> {
                    source.m_288197_(() -> Component.m_237113_(
                            "Boss first rewards claimed: " + data.claimedBossFirstRewards()), false);
                    return 1;
                })
                .orElseGet(() -> failure(source, "ANANKE player data is unavailable."));
    }

    /**
     * Maps the typed boss name to registry-style ids: "all" gives both ids, "wither" or
     * "ender_dragon" gives one, and any other word gives a single empty string, which acts as the
     * unknown marker.
     */
    private static int bossRewardsReset(CommandSourceStack source, String boss) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        // An empty id marks an unknown boss name
        String[] ids = boss.equals("all")
                ? new String[]{"minecraft:ender_dragon", "minecraft:wither"}
                : new String[]{boss.equals("wither") ? "minecraft:wither"
                : boss.equals("ender_dragon") ? "minecraft:ender_dragon" : ""};
        // Only the unknown case produces an empty first id, so checking ids[0] is enough; for
        // example "foo" yields {""} and fails here before any service call.
        if (ids[0].isEmpty()) {
            return failure(source, "Unknown boss reward: " + boss);
        }
        // Uses |= rather than || so every id is reset even after one returns true; for "all" with
        // only the wither flag set, the dragon call returns false, the wither call returns true,
        // and changed ends up true.
        boolean changed = false;
        for (String id : ids) {
            changed |= PlayerRpgService.resetBossFirstReward(player, id);
        }
        // Copied into a final local because the message lambda below can only capture effectively
        // final variables.
        final boolean reset = changed;
        source.m_288197_(() -> Component.m_237113_(reset
                ? "Boss first reward flags reset."
                : "No matching boss reward flag was set."), false);
        // When no flag was set the command returns 0, but the message goes out through m_288197_
        // rather than the failure path.
        return reset ? 1 : 0;
    }

    /**
     * Shared by "talent set" and "talent reset" (rank 0); the id is not checked here, so an
     * unknown id and missing data both arrive as a false result.
     */
    private static int debugTalentSet(CommandSourceStack s, String id, int rank)
            throws CommandSyntaxException {
        ServerPlayer player = s.m_81375_();
        if (!PlayerRpgService.debugSetTalent(player, id, rank)) {
            return failure(s, "Unknown talent or data unavailable: " + id);
        }
        return showUpdated(s, player, "Talent '" + id + "' set.");
    }

    private static int debugTalentsReset(CommandSourceStack s) throws CommandSyntaxException {
        ServerPlayer player = s.m_81375_();
        if (!PlayerRpgService.debugResetAllTalents(player)) {
            return failure(s, "Could not reset talents.");
        }
        return showUpdated(s, player, "All talents reset.");
    }

    private static int debugSkillSet(CommandSourceStack s, String id, int rank)
            throws CommandSyntaxException {
        ServerPlayer player = s.m_81375_();
        // An unrecognised id becomes null, so the check below can treat it like a service failure.
        GrowthSkill skill =
                GrowthSkill.fromId(id).orElse(null);
        // The || short-circuits, so debugSetSkill is never called with a null skill.
        if (skill == null || !PlayerRpgService.debugSetSkill(player, skill, rank)) {
            return failure(s, "Unknown skill or data unavailable: " + id);
        }
        return showUpdated(s, player, "Skill '" + id + "' set.");
    }

    private static int debugSkillsReset(CommandSourceStack s) throws CommandSyntaxException {
        ServerPlayer player = s.m_81375_();
        if (!PlayerRpgService.debugResetAllSkills(player)) {
            return failure(s, "Could not reset skills.");
        }
        return showUpdated(s, player, "All skills reset.");
    }

    /**
     * The level is already within 1 through MAX_ADVENTURE_LEVEL; a false result therefore comes
     * only from the service.
     */
    private static int debugLevelSet(CommandSourceStack s, int level)
            throws CommandSyntaxException {
        ServerPlayer player = s.m_81375_();
        if (!PlayerRpgService.debugSetAdventureLevel(player, level)) {
            return failure(s, "Could not set Adventure Level.");
        }
        return showUpdated(s, player, "Adventure Level set to " + level + ".");
    }

    /**
     * Accepts 0, so this is the way to clear the balance; the parser rejects negative values.
     */
    private static int debugXpSet(CommandSourceStack s, long amount)
            throws CommandSyntaxException {
        ServerPlayer player = s.m_81375_();
        if (!PlayerRpgService.debugSetAdventureXp(player, amount)) {
            return failure(s, "Could not set Adventure XP.");
        }
        return showUpdated(s, player, "Adventure XP set to " + amount + ".");
    }

    /**
     * Backs "xp add"; note that it calls a different service method from addXp.
     */
    private static int debugXpAdd(CommandSourceStack s, long amount)
            throws CommandSyntaxException {
        ServerPlayer player = s.m_81375_();
        if (!PlayerRpgService.debugAddAdventureXpBalance(player, amount)) {
            return failure(s, "Could not add Adventure XP.");
        }
        return showUpdated(s, player, "Adventure XP added: " + amount + ".");
    }

    /**
     * Sets rather than adds, and accepts 0, so it can clear unspent points.
     */
    private static int debugPointsSet(CommandSourceStack s, int amount)
            throws CommandSyntaxException {
        ServerPlayer player = s.m_81375_();
        if (!PlayerRpgService.debugSetTalentPoints(player, amount)) {
            return failure(s, "Could not set Talent Points.");
        }
        return showUpdated(s, player, "Talent Points set to " + amount + ".");
    }

    /**
     * Value is limited by the parser to 0 through MAX_FIRE_WARD.
     */
    private static int setFireWard(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setFireWard(player, value)) {
            return failure(source, "Could not set Fire Ward.");
        }
        return showUpdated(source, player, "Fire Ward set to " + value + ".");
    }

    /**
     * Value is limited by the parser to 0 through MAX_LUCK.
     */
    private static int setLuck(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setLuck(player, value)) {
            return failure(source, "Could not set Luck.");
        }
        return showUpdated(source, player, "Luck set to " + value + ".");
    }

    /**
     * Value is limited by the parser to 0 through MAX_ANGLING.
     */
    private static int setAngling(CommandSourceStack source, int value) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.setAngling(player, value)) {
            return failure(source, "Could not set Angling.");
        }
        return showUpdated(source, player, "Angling set to " + value + ".");
    }

    /**
     * Reached from both "addtalentpoints" and "talentpoints add"; amount is at least 1 in both
     * trees.
     */
    private static int addTalentPoints(CommandSourceStack source, int amount) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.addTalentPoints(player, amount)) {
            return failure(source, "Could not add Talent Points (data unavailable or overflow).");
        }
        return showUpdated(source, player, "Talent Points added.");
    }

    /**
     * Whole-record reset through PlayerRpgService.reset, separate from the narrower "talents
     * reset" and "skills reset" commands.
     */
    private static int reset(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        if (!PlayerRpgService.reset(player)) {
            return failure(source, "Could not reset ANANKE player data.");
        }
        return showUpdated(source, player, "ANANKE player data reset.");
    }

    /**
     * Re-reads the data after a mutation instead of trusting the requested value; if the data is
     * missing at this point, it reports failure and returns 0 even though the mutation call
     * returned true.
     */
    private static int showUpdated(CommandSourceStack source, ServerPlayer player, String title) {
        return PlayerRpgService.getData(player)
                .map(data -> {
                    sendSummary(source, player, data, title);
                    return 1;
                })
                .orElseGet(() -> failure(source, "ANANKE player data is unavailable."));
    }

    /**
     * Builds one multi-line string from the data record plus the two health figures the player
     * reports through m_21233_ and m_21223_, then sends it as a single message.
     */
    private static void sendSummary(
            CommandSourceStack source,
            ServerPlayer player,
            PlayerRpgData data,
            String title) {
        String summary = title
                + "\nAdventure Level: " + data.adventureLevel()
                + "\nAdventure XP: " + data.adventureXp()
                + "\nTotal Adventure XP Earned: " + data.totalAdventureXpEarned()
                + "\nUnspent Talent Points: " + data.unspentTalentPoints()
                + "\nVigor: " + data.vigor()
                + "\nIron Skin: " + data.ironSkin()
                + "\nMiner's Zeal: " + data.minersZeal()
                + "\nFleetfoot: " + data.fleetfoot()
                + "\nFeatherfall: " + data.featherfall()
                + "\nMartial Prowess: " + data.martialProwess()
                + "\nDeadeye: " + data.deadeye()
                + "\nBattle Rhythm: " + data.battleRhythm()
                + "\nSteadfast: " + data.steadfast()
                + "\nCritical Mastery: " + data.criticalMastery()
                + "\nDeep Breath: " + data.deepBreath()
+ "\nBlastproof: " + data.blastproof()
                + "\nFire Ward: " + data.fireWard()
                + "\nLuck: " + data.luck()
                + "\nAngling: " + data.angling()
                + "\nChain Strike: " + data.chainStrike()
                + "\nRising Pressure: " + data.risingPressure()
                + "\nBreaking Point: " + data.breakingPoint()
                + "\nMax Health: " + player.m_21233_()
                + "\nCurrent Health: " + player.m_21223_();
        // The summary is built eagerly; the supplier only hands over the finished string, which
        // the lambda can capture because it is effectively final.
        source.m_288197_(() -> Component.m_237113_(summary), false);
    }

    /**
     * Sends the message through m_81352_ and returns 0, so it can serve both as an orElseGet
     * fallback and as the command's result value.
     */
    private static int failure(CommandSourceStack source, String message) {
        source.m_81352_(Component.m_237113_(message));
        return 0;
    }
}
