/*
 * Builds a Brigadier command tree under the literal "difficulty" whose subcommands read or change
 * the server's dynamic difficulty, lock or unlock loaded milestones, and print diagnostic reports.
 * Each executes lambda pulls its typed arguments from the context and passes them to one private
 * handler. The handler calls into DynamicDifficulty, DynamicDifficultyCurves or GlobalMobScaling
 * and sends a text reply. Handlers return 1 after replying, and return 0 only when unlock gets an
 * unknown milestone or scaling finds no mob in view. node returns the builder only, so the caller
 * must attach it under a dispatcher or a parent command.
 */
package com.ixrebex.ananke.difficulty;

import com.ixrebex.ananke.config.AnankeServerConfig;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Comparator;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Holds static members only; the private constructor below blocks instantiation.
 */
public final class DynamicDifficultyDebugCommands {
    private DynamicDifficultyDebugCommands() {
    }

    /**
     * set accepts only values of 0 or more through IntegerArgumentType.integer(0), while add and
     * curves accept any int, including negatives, so add can lower the difficulty. unlock and lock
     * both suggest the ids of currently loaded milestones, but only the unlock handler checks that
     * the typed id is actually loaded.
     */
    public static LiteralArgumentBuilder<CommandSourceStack> node() {
        return Commands.m_82127_("difficulty")
                .then(Commands.m_82127_("get").executes(context -> get(context.getSource())))
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer(0))
                                .executes(context -> set(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                .then(Commands.m_82127_("add")
                        .then(Commands.m_82129_("value", IntegerArgumentType.integer())
                                .executes(context -> add(context.getSource(), IntegerArgumentType.getInteger(context, "value")))))
                .then(Commands.m_82127_("unlock")
                        .then(Commands.m_82129_("milestone", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82926_(
                                        DifficultyMilestoneManager.all().keySet(), builder))
                                .executes(context -> unlock(context.getSource(), ResourceLocationArgument.m_107011_(context, "milestone")))))
                .then(Commands.m_82127_("lock")
                        .then(Commands.m_82129_("milestone", ResourceLocationArgument.m_106984_())
                                .suggests((context, builder) -> SharedSuggestionProvider.m_82926_(
                                        DifficultyMilestoneManager.all().keySet(), builder))
                                .executes(context -> lock(context.getSource(), ResourceLocationArgument.m_107011_(context, "milestone")))))
                .then(Commands.m_82127_("curves")
                        .then(Commands.m_82129_("dd", IntegerArgumentType.integer())
                                .executes(context -> curves(context.getSource(), IntegerArgumentType.getInteger(context, "dd")))))
                .then(Commands.m_82127_("scaling")
                        .executes(context -> scaling(context.getSource())))
                .then(Commands.m_82127_("reset").executes(context -> reset(context.getSource())));
    }

    private static int get(CommandSourceStack source) {
        MinecraftServer server = source.m_81377_();
        // Milestone ids are sorted by their string form, so the list order stays the same from one
        // call to the next.
        String milestones = DynamicDifficulty.getUnlockedMilestones(server).stream()
                .sorted(Comparator.comparing(ResourceLocation::toString))
                .map(ResourceLocation::toString)
                .collect(Collectors.joining(", "));
        // An empty set joins to an empty string, which would leave the field blank, so it is shown
        // as (none).
        if (milestones.isEmpty()) {
            milestones = "(none)";
        }
        String result = "ANANKE Dynamic Difficulty\n"
                + "Difficulty: " + DynamicDifficulty.getCurrentDifficulty(server) + '\n'
                + "Cap: " + DynamicDifficulty.getCurrentCap(server) + '\n'
                + "Auto-growth: " + AnankeServerConfig.DYNAMIC_DIFFICULTY_ENABLED.get() + '\n'
                + "World day: " + DynamicDifficulty.currentWorldDay(server) + '\n'
                + "Unlocked: " + milestones;
        source.m_288197_(() -> Component.m_237113_(result), false);
        return 1;
    }

    private static int set(CommandSourceStack source, int value) {
        DynamicDifficulty.setDifficulty(source.m_81377_(), value);
        // The message echoes the requested value rather than reading the stored one back, so it
        // shows the input even if setDifficulty stores something else.
        source.m_288197_(() -> Component.m_237113_("Difficulty set to " + value
                + " (current cap " + DynamicDifficulty.getCurrentCap(source.m_81377_()) + ")."), true);
        return 1;
    }

    private static int add(CommandSourceStack source, int value) {
        // After the change it reuses get, so the reply is the full status report and the return
        // value is get's 1.
        DynamicDifficulty.addDifficulty(source.m_81377_(), value);
        return get(source);
    }

    private static int unlock(CommandSourceStack source, ResourceLocation id) {
        // Unknown ids are rejected with 0 before any state changes; the boolean from
        // unlockMilestone then picks between the "Unlocked" and "Already unlocked" wording.
        if (DifficultyMilestoneManager.get(id).isEmpty()) {
            source.m_81352_(Component.m_237113_("Unknown loaded difficulty milestone: " + id));
            return 0;
        }
        boolean changed = DynamicDifficulty.unlockMilestone(source.m_81377_(), id);
        source.m_288197_(() -> Component.m_237113_((changed ? "Unlocked " : "Already unlocked ")
                + id + "; current cap " + DynamicDifficulty.getCurrentCap(source.m_81377_()) + "."), true);
        return 1;
    }

    private static int lock(CommandSourceStack source, ResourceLocation id) {
        // The id goes straight to lockMilestone with no loaded-milestone check, and a false result
        // is still a success (1), reported as "Was not unlocked".
        boolean changed = DynamicDifficulty.lockMilestone(source.m_81377_(), id);
        source.m_288197_(() -> Component.m_237113_((changed ? "Locked " : "Was not unlocked ")
                + id + "; current cap " + DynamicDifficulty.getCurrentCap(source.m_81377_()) + "."), true);
        return 1;
    }

    private static int reset(CommandSourceStack source) {
        DynamicDifficulty.reset(source.m_81377_());
        // The world day is read after reset runs, and the message reports it as the new time
        // baseline.
        source.m_288197_(() -> Component.m_237113_("Dynamic difficulty reset; time baseline is now world day "
                + DynamicDifficulty.currentWorldDay(source.m_81377_()) + "."), true);
        return 1;
    }

    private static int curves(CommandSourceStack source, int difficulty) {
        // Changes no world state: it shows the raw input next to the effective difficulty the
        // curves derive from it, and the bonuses are fractions passed through percent, e.g. 0.125
        // prints as 12.50%.
        DynamicDifficultyCurves.Values values = DynamicDifficultyCurves.values(difficulty);
        source.m_288197_(() -> Component.m_237113_("ANANKE Dynamic Difficulty Curves\n"
                + "Input DD: " + values.inputDifficulty() + '\n'
                + "Effective DD: " + values.effectiveDifficulty() + '\n'
                + "Global HP Bonus: " + percent(values.healthBonus()) + '\n'
                + "Global Damage Bonus: " + percent(values.damageBonus()) + '\n'
                + "Fatebound Chance: " + percent(values.fateboundChance())), false);
        return 1;
    }

    private static int scaling(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        Mob mob = lookedAtMob(player);
        // If nothing Mob-like is in view, it returns 0 with an error instead of inspecting.
        if (mob == null) {
            source.m_81352_(Component.m_237113_("Look at a Mob within 32 blocks."));
            return 0;
        }
        ServerLevel level = player.m_284548_();
        GlobalMobScaling.Inspection inspection = GlobalMobScaling.inspect(mob, level);
        ResourceLocation type = BuiltInRegistries.f_256780_.m_7981_(mob.m_6095_());
        // Current World DD is read live from the level, while Snapshot DD comes from the mob's
        // stored state, so the two differ once the world has grown since the mob was scaled.
        // Attack damage shows N/A when the mob has no attack damage attribute, and Fatebound is
        // true exactly when the star is above 0.
        String text = "ANANKE Global Scaling\n"
                + "Entity: " + type + '\n'
                + "Global Scaling Eligible: " + inspection.eligible() + '\n'
                + "Eligibility Reason: " + inspection.eligibilityReason() + '\n'
                + "Current World DD: " + DynamicDifficulty.getCurrentDifficulty(level) + '\n'
                + "Global Scaling Applied: " + inspection.applied() + '\n'
                + "Snapshot DD: " + inspection.snapshotDifficulty() + '\n'
                + "Effective Snapshot DD: " + inspection.effectiveSnapshotDifficulty() + '\n'
                + "Global Health Bonus: " + percent(inspection.healthBonus()) + '\n'
                + "Global Damage Bonus: " + percent(inspection.damageBonus()) + '\n'
                + "Health Modifier Present: " + inspection.healthModifierPresent() + '\n'
                + "Damage Modifier Present: " + inspection.damageModifierPresent() + '\n'
                + "Current Max Health: " + format(inspection.currentMaxHealth()) + '\n'
                + "Current Attack Damage: " + (inspection.currentAttackDamage() == null
                ? "N/A" : format(inspection.currentAttackDamage())) + '\n'
                + "Fatebound: " + (inspection.fateboundStar() > 0) + '\n'
                + "Fatebound Star: " + inspection.fateboundStar();
        source.m_288197_(() -> Component.m_237113_(text), false);
        return 1;
    }

    // Ray-traces up to 32 blocks along the player's view for a pickable mob.
    private static Mob lookedAtMob(ServerPlayer player) {
        Vec3 start = player.m_146892_();
        Vec3 end = start.m_82549_(player.m_20252_(1.0F).m_82490_(32.0D));
        // The search box is the player's bounding box stretched along the ray and grown by 1 on
        // each side, the filter keeps only Mob instances passing m_6087_, and 1024.0 is 32
        // squared, matching the 32-block reach as a squared distance.
        EntityHitResult hit = ProjectileUtil.m_37287_(player, start, end,
                player.m_20191_().m_82369_(end.m_82546_(start)).m_82400_(1.0D),
                entity -> entity instanceof Mob && entity.m_6087_(), 1024.0D);
        // A null hit or a non-Mob entity yields null, which scaling treats as no target.
        return hit != null && hit.m_82443_() instanceof Mob mob ? mob : null;
    }

    /**
     * Locale.ROOT keeps the decimal separator a dot whatever the server locale; 0.05 prints as
     * 5.00%.
     */
    private static String percent(double value) {
        return String.format(Locale.ROOT, "%.2f%%", value * 100.0D);
    }

    /**
     * Uses three decimals, independent of locale; 20.0 prints as 20.000.
     */
    private static String format(double value) {
        return String.format(Locale.ROOT, "%.3f", value);
    }
}
