// Stand-in for Minecraft's BuiltInRegistries: only what Ananke calls; not the game's code.
package net.minecraft.core.registries;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;

/**
 * Every registry of the host, by registry key. Forge's DeferredRegister and the data loaders put
 * entries in with {@link Registry#register}.
 */
public final class BuiltInRegistries {
    private static final Map<ResourceKey<?>, Registry<?>> REGISTRIES = new LinkedHashMap<>();

    public static final Registry<Item> ITEM = registry(Registries.ITEM);
    public static final Registry<Block> BLOCK = registry(Registries.BLOCK);
    public static final Registry<Fluid> FLUID = registry(Registries.FLUID);
    public static final Registry<EntityType<?>> ENTITY_TYPE = registry(Registries.ENTITY_TYPE);
    public static final Registry<Enchantment> ENCHANTMENT = registry(Registries.ENCHANTMENT);
    public static final Registry<MobEffect> MOB_EFFECT = registry(Registries.MOB_EFFECT);
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = registry(Registries.PARTICLE_TYPE);
    public static final Registry<SoundEvent> SOUND_EVENT = registry(Registries.SOUND_EVENT);
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = registry(Registries.CREATIVE_MODE_TAB);
    public static final Registry<ResourceLocation> CUSTOM_STAT = registry(Registries.CUSTOM_STAT);

    public static final Registry<Item> f_257033_ = ITEM;
    public static final Registry<EntityType<?>> f_256780_ = ENTITY_TYPE;
    public static final Registry<Enchantment> f_256876_ = ENCHANTMENT;

    private BuiltInRegistries() {
    }

    /** Loads the host's vanilla entries (blocks, fluids, items, enchantments, sounds, particles). */
    public static void bootstrap() {
        // Reading a field only loads each class so its static entries register; the game's
        // bootstrap then also freezes and validates the registries, which this skips.
        net.minecraft.world.level.material.Fluids.EMPTY.getClass();
        net.minecraft.world.level.block.Blocks.AIR.getClass();
        net.minecraft.world.item.Items.AIR.getClass();
        net.minecraft.world.item.enchantment.Enchantments.bootstrap();
        net.minecraft.sounds.SoundEvents.f_11675_.getClass();
        net.minecraft.core.particles.ParticleTypes.DUST.getClass();
        net.minecraft.world.damagesource.DamageTypes.bootstrap();
    }

    /** The registry for key, made empty on first use. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> Registry<T> registry(ResourceKey<? extends Registry<T>> key) {
        // Any key gets an empty registry on first use; the game's built-in set is fixed when the
        // class loads.
        return (Registry<T>) REGISTRIES.computeIfAbsent(key, k -> new Registry<>(key));
    }

}
