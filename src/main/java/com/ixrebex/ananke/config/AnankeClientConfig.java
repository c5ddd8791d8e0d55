/*
 * Declares the client-side Forge config spec and the value handles the client reads for HUD
 * visibility, the Bulwark trigger sound and the Fatebound glow outline. A single static
 * initializer builds every entry in order, grouping them under the HUD, SOUND and FATEBOUND
 * sections with push and pop. It then freezes the result into SPEC. The public fields are only
 * handles: their current values come from whatever file Forge loads against SPEC once the spec is
 * registered.
 */
package com.ixrebex.ananke.config;

import net.minecraftforge.common.ForgeConfigSpec;

public final class AnankeClientConfig {
    /**
     * Built last, after every value below is defined, so it holds all three sections.
     */
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue SHOW_ADVENTURE_XP_HUD;
    public static final ForgeConfigSpec.BooleanValue SHOW_STATUS_HUD;
    public static final ForgeConfigSpec.BooleanValue SHOW_RELIC_HUD;
    public static final ForgeConfigSpec.BooleanValue BULWARK_TRIGGER_SOUND;
    public static final ForgeConfigSpec.DoubleValue BULWARK_SOUND_VOLUME;
    public static final ForgeConfigSpec.BooleanValue FATEBOUND_SHOW_GLOW;
    public static final ForgeConfigSpec.DoubleValue FATEBOUND_GLOW_MAX_DISTANCE;
    public static final ForgeConfigSpec.BooleanValue FATEBOUND_GLOW_REQUIRES_LINE_OF_SIGHT;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Each push must be matched by the pop below it, otherwise the next section would be
        // nested inside this one.
        builder.push("HUD");
        SHOW_ADVENTURE_XP_HUD = builder
                .comment("Controls whether the Adventure XP HUD is rendered.")
                .define("showAdventureXpHud", true);
        SHOW_STATUS_HUD = builder
                .comment("Controls whether the Status HUD is rendered.")
                .define("showStatusHud", true);
        SHOW_RELIC_HUD = builder
                .comment("Controls whether the Relic Active HUD is rendered.")
                .define("showRelicHud", true);
        builder.pop();

        builder.push("SOUND");
        BULWARK_TRIGGER_SOUND = builder
                .comment("Controls whether the Bulwark trigger sound is played.")
                .define("bulwarkTriggerSound", true);
        // Stored as a fraction rather than a percentage, so the default 0.3 means 30% volume and
        // 1.0 means full volume.
        BULWARK_SOUND_VOLUME = builder
                .comment("Bulwark trigger sound volume, from 0% to 100%.")
                .defineInRange("bulwarkSoundVolume", 0.3D, 0.0D, 1.0D);
        builder.pop();

        builder.push("FATEBOUND");
        FATEBOUND_SHOW_GLOW = builder
                .comment("Controls whether the glowing outline is rendered on Fatebound mobs.")
                .define("fateboundShowGlow", true);
        // Measured in blocks from the local player. 0 or less means no distance limit.
        FATEBOUND_GLOW_MAX_DISTANCE = builder
                .comment("Maximum distance in blocks at which the Fatebound glow is rendered. 0 means no limit.")
                .defineInRange("fateboundGlowMaxDistance", 64.0D, 0.0D, 1024.0D);
        // Defaults to false, so the glow is drawn through walls unless a player turns this on.
        FATEBOUND_GLOW_REQUIRES_LINE_OF_SIGHT = builder
                .comment("Controls whether the Fatebound glow is rendered only for mobs in line of sight.")
                .define("fateboundGlowRequiresLineOfSight", false);
        builder.pop();
        SPEC = builder.build();
    }

    private AnankeClientConfig() {
    }
}
