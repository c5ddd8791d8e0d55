// Stand-in for Minecraft's SoundEvents: only what Ananke calls; not the game's code.
package net.minecraft.sounds;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/** The vanilla sounds the mod plays, registered under their field names. */
public final class SoundEvents {
    public static final SoundEvent f_11675_ = register("f_11675_");
    public static final SoundEvent f_11705_ = register("f_11705_");
    public static final SoundEvent f_11736_ = register("f_11736_");
    public static final SoundEvent f_11738_ = register("f_11738_");
    public static final SoundEvent f_11852_ = register("f_11852_");
    public static final SoundEvent f_11871_ = register("f_11871_");
    public static final SoundEvent f_11913_ = register("f_11913_");
    public static final SoundEvent f_12009_ = register("f_12009_");
    public static final SoundEvent f_12018_ = register("f_12018_");
    public static final SoundEvent f_12275_ = register("f_12275_");
    public static final SoundEvent f_12288_ = register("f_12288_");
    public static final SoundEvent f_12479_ = register("f_12479_");
    public static final SoundEvent f_12490_ = register("f_12490_");
    public static final SoundEvent f_12513_ = register("f_12513_");
    public static final SoundEvent f_12517_ = register("f_12517_");
    public static final SoundEvent f_12639_ = register("f_12639_");
    public static final SoundEvent f_144202_ = register("f_144202_");
    public static final SoundEvent f_144243_ = register("f_144243_");
    public static final SoundEvent f_215762_ = register("f_215762_");

    private SoundEvents() {
    }

    private static SoundEvent register(String name) {
        // The ids here are the field names, such as minecraft:f_11675_, not the sound names the
        // game registers, so the game's sound ids don't match them.
        ResourceLocation id = new ResourceLocation("minecraft", name);
        return BuiltInRegistries.SOUND_EVENT.register(id, new SoundEvent(id));
    }
}
