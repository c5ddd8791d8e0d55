/*
 * Holds Adventure XP tables loaded from datapack JSON: exact per-entity XP with per-category
 * fallbacks, boss rewards, and Fatebound star multipliers. reloadListener supplies a listener
 * whose apply step reads three fixed resource ids and rebuilds each table. Each table is then
 * published by a single volatile write of an immutable map, so getters always see one whole
 * snapshot. Before the first reload, lookups give 0 XP, no boss reward and a multiplier of 1.
 */
package com.ixrebex.ananke.adventurexp;

import com.ixrebex.ananke.Ananke;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;

import org.slf4j.Logger;

public final class AdventureXpDataManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    /**
     * The listener scans the "adventure_xp" folder and keys each file by namespace and path minus
     * the extension. data/ananke/adventure_xp/entity_xp.json therefore arrives under
     * ananke:entity_xp.
     */
    private static final ResourceLocation ENTITY_XP_ID = ResourceLocation.fromNamespaceAndPath(Ananke.MOD_ID, "entity_xp");
    private static final ResourceLocation BOSS_REWARDS_ID = ResourceLocation.fromNamespaceAndPath(Ananke.MOD_ID, "boss_rewards");
    private static final ResourceLocation FATEBOUND_XP_ID = ResourceLocation.fromNamespaceAndPath(Ananke.MOD_ID, "fatebound_xp");

    /**
     * These fields are only ever replaced, never mutated, so readers on other threads can hold a
     * reference without copying.
     */
    private static volatile EntityXpConfig config = EntityXpConfig.empty();
    private static volatile Map<ResourceLocation, BossReward> bossRewards = Map.of();
    private static volatile Map<Integer, Integer> fateboundMultipliers = Map.of();

    private AdventureXpDataManager() {
    }

    /**
     * An exact per-entity entry wins even when it is 0. For example, an exact 0 beats a category
     * default of 5. Only when no exact entry exists does the lookup fall to categoryXp, and then
     * to 0.
     */
    public static int getXp(EntityType<?> type) {
        ResourceLocation id = BuiltInRegistries.f_256780_.m_7981_(type);
        Integer exact = config.entityXp().get(id);
        return exact != null ? exact : config.categoryXp().getOrDefault(type.m_20674_(), 0);
    }

    /**
     * Returns null when the type has no boss entry, and callers treat null as "not a boss".
     */
    public static BossReward getBossReward(EntityType<?> type) {
        return bossRewards.get(BuiltInRegistries.f_256780_.m_7981_(type));
    }

    /**
     * Stars with no loaded multiplier, including ones outside 1 to 6, count as 1 and leave base XP
     * unchanged.
     */
    public static int fateboundMultiplier(int star) {
        return fateboundMultipliers.getOrDefault(star, 1);
    }

    /**
     * Scales base XP by the star multiplier, capped at Long.MAX_VALUE. For example, base 20 at a
     * star with multiplier 4 gives 80. With a multiplier of 1 or a base of 0, the base is returned
     * as is.
     */
    public static long resolveFateboundXp(EntityType<?> type, int star) {
        long base = getXp(type);
        int multiplier = fateboundMultiplier(star);
        return multiplier > 1 && base > 0L
                ? base > Long.MAX_VALUE / multiplier ? Long.MAX_VALUE : base * multiplier
                : base;
    }

    public static SimpleJsonResourceReloadListener reloadListener() {
        return new SimpleJsonResourceReloadListener(GSON, "adventure_xp") {
            @Override
            protected void m_5787_(Map<ResourceLocation, JsonElement> resources, ResourceManager manager, ProfilerFiller profiler) {
                // All three apply steps run on every reload even when their file is absent, and a
                // null root empties that table. A removed file therefore clears its data instead
                // of leaving the previous values in place.
                applyConfig(resources.get(ENTITY_XP_ID));
                applyBossRewards(resources.get(BOSS_REWARDS_ID));
                applyFateboundXp(resources.get(FATEBOUND_XP_ID));
            }
        };
    }

    /**
     * Reads star_multipliers, an object whose keys are star numbers, and keeps only stars 1 to 6
     * with multipliers of at least 1. A bad key or value throws a runtime exception from parseInt
     * or getAsInt, which is logged, and the loop moves on.
     */
    private static void applyFateboundXp(JsonElement root) {
        Map<Integer, Integer> loaded = new HashMap<>();
        if (root != null && root.isJsonObject()) {
            JsonElement multipliers = root.getAsJsonObject().get("star_multipliers");
            if (multipliers != null && multipliers.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : multipliers.getAsJsonObject().entrySet()) {
                    try {
                        int star = Integer.parseInt(entry.getKey());
                        int multiplier = entry.getValue().getAsInt();
                        // Entries that parse but fall out of range, such as "7": 3 or "2": 0, are
                        // dropped without a warning.
                        if (star >= 1 && star <= 6 && multiplier >= 1) {
                            loaded.put(star, multiplier);
                        }
                    } catch (RuntimeException exception) {
                        LOGGER.warn("Ignoring invalid Fatebound XP multiplier {}.", entry.getKey());
                    }
                }
            }
        }
        fateboundMultipliers = Map.copyOf(loaded);
        LOGGER.info("Loaded ANANKE Fatebound XP multipliers: {} entries.", loaded.size());
    }

    /**
     * A boss entry is kept only if first_xp, repeat_xp and first_talent_points all pass parseXp.
     * If one field is missing, negative or non-integer, the whole boss is skipped.
     */
    private static void applyBossRewards(JsonElement root) {
        Map<ResourceLocation, BossReward> loaded = new HashMap<>();
        if (root != null && root.isJsonObject()) {
            JsonElement bosses = root.getAsJsonObject().get("bosses");
            if (bosses != null && bosses.isJsonObject()) {
                for (Map.Entry<String, JsonElement> entry : bosses.getAsJsonObject().entrySet()) {
                    ResourceLocation id = ResourceLocation.m_135820_(entry.getKey());
                    // An unparseable id or a non-object value skips the entry silently, with no
                    // warning.
                    if (id == null || !entry.getValue().isJsonObject()) continue;
                    JsonObject object = entry.getValue().getAsJsonObject();
                    // Every field is parsed before the null check, so a boss with two bad fields
                    // logs two warnings.
                    Integer first = parseXp(object.get("first_xp"), "bosses." + entry.getKey() + ".first_xp");
                    Integer repeat = parseXp(object.get("repeat_xp"), "bosses." + entry.getKey() + ".repeat_xp");
                    Integer points = parseXp(object.get("first_talent_points"), "bosses." + entry.getKey() + ".first_talent_points");
                    if (first != null && repeat != null && points != null) {
                        loaded.put(id, new BossReward(first, repeat, points));
                    }
                }
            }
        }
        bossRewards = Map.copyOf(loaded);
        LOGGER.info("Loaded ANANKE boss reward data: {} entries.", loaded.size());
    }

    /**
     * A missing or non-object root resets the table to empty. Otherwise, entities and defaults are
     * parsed independently, so either one may be absent without discarding the other.
     */
    private static void applyConfig(JsonElement root) {
        if (root == null || !root.isJsonObject()) {
            LOGGER.warn("ANANKE entity Adventure XP data {} is missing or invalid; no entity XP will be awarded.", ENTITY_XP_ID);
            config = EntityXpConfig.empty();
            return;
        }

        JsonObject object = root.getAsJsonObject();
        Map<ResourceLocation, Integer> entities = parseEntityXp(object.get("entities"));
        Map<MobCategory, Integer> defaults = parseCategoryXp(object.get("defaults"));
        // Both maps go into one record and are published by a single write, so exact and category
        // values always come from the same reload.
        config = new EntityXpConfig(Map.copyOf(entities), Map.copyOf(defaults));
        LOGGER.info("Loaded ANANKE entity Adventure XP data: {} exact entries and {} category defaults.",
                entities.size(), defaults.size());
    }

    private static Map<ResourceLocation, Integer> parseEntityXp(JsonElement element) {
        Map<ResourceLocation, Integer> loaded = new HashMap<>();
        if (element == null || !element.isJsonObject()) {
            LOGGER.warn("ANANKE entity Adventure XP data has no valid entities object.");
            return loaded;
        }

        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            ResourceLocation id = ResourceLocation.m_135820_(entry.getKey());
            // The value is parsed before the id is checked, so an entry with both a bad id and a
            // bad value logs two warnings.
            Integer xp = parseXp(entry.getValue(), "entities." + entry.getKey());
            if (id == null) {
                LOGGER.warn("Ignoring invalid ANANKE entity Adventure XP id: {}", entry.getKey());
                continue;
            }
            if (xp != null) loaded.put(id, xp);
        }
        return loaded;
    }

    private static Map<MobCategory, Integer> parseCategoryXp(JsonElement element) {
        // EnumMap keeps category keys in declaration order and requires non-null keys, which
        // findCategory guarantees by returning null for unknown names.
        Map<MobCategory, Integer> loaded = new EnumMap<>(MobCategory.class);
        if (element == null || !element.isJsonObject()) {
            LOGGER.warn("ANANKE entity Adventure XP data has no valid defaults object.");
            return loaded;
        }

        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            MobCategory category = findCategory(entry.getKey());
            Integer xp = parseXp(entry.getValue(), "defaults." + entry.getKey());
            if (category == null) {
                LOGGER.warn("Ignoring unknown ANANKE entity Adventure XP category: {}", entry.getKey());
                continue;
            }
            if (xp != null) loaded.put(category, xp);
        }
        return loaded;
    }

    /**
     * Linear search comparing each category's m_21607_ string to the key. It returns null when
     * nothing matches exactly.
     */
    private static MobCategory findCategory(String name) {
        for (MobCategory category : MobCategory.values()) {
            if (category.m_21607_().equals(name)) return category;
        }
        return null;
    }

    /**
     * Accepts only JSON numbers that convert exactly to a non-negative int. For example, 5.0 gives
     * 5, while 5.5 and 3000000000 throw ArithmeticException and are rejected. A quoted "5" is a
     * string primitive, so it is rejected as non-numeric.
     */
    private static Integer parseXp(JsonElement element, String path) {
        if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            LOGGER.warn("Ignoring non-numeric ANANKE entity Adventure XP value at {}.", path);
            return null;
        }

        try {
            int xp = element.getAsBigDecimal().intValueExact();
            if (xp < 0) {
                LOGGER.warn("Ignoring negative ANANKE entity Adventure XP value at {}.", path);
                return null;
            }
            return xp;
        } catch (NumberFormatException | ArithmeticException exception) {
            LOGGER.warn("Ignoring invalid ANANKE entity Adventure XP value at {}.", path);
            return null;
        }
    }

    private record EntityXpConfig(Map<ResourceLocation, Integer> entityXp,
                                  Map<MobCategory, Integer> categoryXp) {
        private static EntityXpConfig empty() {
            return new EntityXpConfig(Map.of(), Map.of());
        }
    }

    /**
     * Every field has passed parseXp, so each one is a non-negative int.
     */
    public record BossReward(int firstXp, int repeatXp, int firstTalentPoints) {
    }
}
