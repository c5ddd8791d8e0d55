/*
 * Declares the server-side Forge config spec that controls how difficulty grows with world days.
 * All four settings sit in one DYNAMIC_DIFFICULTY section and are frozen into SPEC.
 * DynamicDifficulty reads BASE_DIFFICULTY_CAP as the starting cap, before any unlocked milestone
 * can raise it.
 */
package com.ixrebex.ananke.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class AnankeServerConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue DYNAMIC_DIFFICULTY_ENABLED;
    public static final ForgeConfigSpec.IntValue DAYS_PER_DIFFICULTY_POINT;
    public static final ForgeConfigSpec.IntValue DIFFICULTY_GAIN_PER_INTERVAL;
    public static final ForgeConfigSpec.IntValue BASE_DIFFICULTY_CAP;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("DYNAMIC_DIFFICULTY");
        DYNAMIC_DIFFICULTY_ENABLED = builder
                .comment("Controls automatic world-day difficulty growth.")
                .define("enabled", true);
        DAYS_PER_DIFFICULTY_POINT = builder
                .comment("Minecraft world days per automatic difficulty interval.")
                .defineInRange("daysPerDifficultyPoint", 2, 1, Integer.MAX_VALUE);
        DIFFICULTY_GAIN_PER_INTERVAL = builder
                .comment("Difficulty gained after each completed interval.")
                .defineInRange("difficultyGainPerInterval", 1, 0, Integer.MAX_VALUE);
        // Acts as a floor for the cap: DynamicDifficulty.getCurrentCap only ever raises it with
        // the max of the unlocked milestone caps.
        BASE_DIFFICULTY_CAP = builder
                .comment("Difficulty cap before any data-driven milestone is unlocked.")
                .defineInRange("baseDifficultyCap", 20, 0, Integer.MAX_VALUE);
        builder.pop();
        SPEC = builder.build();
    }

    private AnankeServerConfig() {
    }
}
