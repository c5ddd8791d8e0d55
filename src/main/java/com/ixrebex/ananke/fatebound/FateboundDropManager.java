/*
 * Loads Fatebound reward tables from three JSON data files on each resource reload and rolls
 * rewards for a given star level. The reload listener parses resource, accessory and enchantment
 * rules into one immutable Config held in a volatile field. roll and describe read that field once
 * and work only from that snapshot. A roll yields split resource stacks, at most one accessory
 * picked from registry items of a chosen rarity, and at most one enchanted book from a weighted
 * list. A parse failure leaves the previously loaded Config in place.
 */
package com.ixrebex.ananke.fatebound;

import com.ixrebex.ananke.item.AnankeRarity;
import com.ixrebex.ananke.item.AnankeRarityHolder;
import com.ixrebex.ananke.item.PassiveCurioItem;
import com.ixrebex.ananke.item.RelicItem;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.RandomSource;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentInstance;

import org.slf4j.Logger;

public final class FateboundDropManager {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Gson GSON = new Gson();
    private static final ResourceLocation RESOURCE_ID = ResourceLocation.fromNamespaceAndPath("ananke", "resource_drops");
    private static final ResourceLocation ACCESSORY_ID = ResourceLocation.fromNamespaceAndPath("ananke", "accessory_drops");
    private static final ResourceLocation ENCHANTMENT_ID = ResourceLocation.fromNamespaceAndPath("ananke", "enchantment_drops");
    /**
     * Starts empty, so roll and describe give no rewards before the first successful reload. It is
     * replaced whole and never mutated, so a reader that copies it to a local sees three maps from
     * the same load.
     */
    private static volatile Config config = Config.empty();

    private FateboundDropManager() {
    }

    public static SimpleJsonResourceReloadListener reloadListener() {
        // Reads JSON under the fatebound directory and looks up the three files by the ids above;
        // all three must be present or required throws.
        return new SimpleJsonResourceReloadListener(GSON, "fatebound") {
            @Override
            protected void apply(Map<ResourceLocation, JsonElement> elements, ResourceManager resourceManager, ProfilerFiller profiler) {
                Config previous = config;
                // Any RuntimeException from parsing rejects the whole reload rather than loading a
                // partial table; causes include a missing field, a non-numeric star key or an
                // unavailable inherit_star.
                try {
                    config = new Config(parseResources(elements.get(RESOURCE_ID)), parseAccessories(elements.get(ACCESSORY_ID)), parseEnchantments(elements.get(ENCHANTMENT_ID)));
                    LOGGER.info("Loaded ANANKE Fatebound drop configs: {} resource stars, {} accessory stars, {} enchantment stars.", config.resources.size(), config.accessories.size(), config.enchantments.size());
                } catch (RuntimeException exception) {
                    config = previous;
                    LOGGER.warn("Keeping previous ANANKE Fatebound drop config after reload failure: {}", exception.getMessage());
                }
            }
        };
    }

    /**
     * A star with no rules gives an empty resource list, ItemStack.f_41583_ for accessory and
     * book, a null rarity and a false primaryHit.
     */
    public static RewardResult roll(int star, RandomSource random) {
        Config current = config;
        List<ItemStack> resources = new ArrayList<>();
        // Each resource entry is rolled on its own against its chance. A hit adds between min and
        // max items, and a min of 0 can add nothing.
        for (ResourceEntry entry : current.resources.getOrDefault(star, List.of())) {
            if (random.m_188500_() < entry.chance) addSplit(resources, entry.item, entry.min + random.m_188503_(entry.max - entry.min + 1));
        }
        AccessoryRoll accessory = rollAccessory(current.accessories.get(star), random);
        ItemStack book = rollBook(current.enchantments.get(star), random);
        return new RewardResult(resources, accessory.stack(), book, accessory.rarity(), accessory.primaryHit());
    }

    /**
     * Builds a multi-line summary for one star. The accessory line joins the primary rarity, its
     * chance through percent and, if set, the fallback after an arrow.
     */
    public static String describe(int star) {
        Config current = config;
        AccessoryRule accessory = current.accessories.get(star);
        EnchantmentRule books = current.enchantments.get(star);
        String accessoryDescription = accessory == null ? "none" : accessory.primary + " " + percent(accessory.chance) + (accessory.fallback == null ? "" : " -> " + accessory.fallback);
        return "Resources: " + current.resources.getOrDefault(star, List.of()).size() + "\n" +
                "Accessory: " + accessoryDescription + "\n" +
                "Accessory Bonus Count: 1\n" +
                "Book Chance: " + (books == null ? "0%" : percent(books.chance)) + "\n" +
                "Book Entries: " + (books == null ? 0 : books.entries.size()) + "\n" +
                "Book Total Weight: " + (books == null ? 0 : books.totalWeight());
    }

    private static AccessoryRoll rollAccessory(AccessoryRule rule, RandomSource random) {
        if (rule == null) return AccessoryRoll.empty();
        // On a miss the fallback rarity is used instead, and a rule without a fallback gives no
        // accessory.
        boolean primaryHit = random.m_188500_() < rule.chance;
        AnankeRarity selected = primaryHit ? rule.primary : rule.fallback;
        if (selected == null) return AccessoryRoll.empty();
        List<Item> pool = accessoryPool(selected);
        // An empty primary pool falls back to the fallback rarity
        if (pool.isEmpty() && rule.fallback != null && selected != rule.fallback) {
            selected = rule.fallback;
            // Cleared so the result reports that the item came from the fallback pool, even though
            // the primary chance roll succeeded.
            primaryHit = false;
            pool = accessoryPool(selected);
        }
        if (pool.isEmpty()) {
            LOGGER.warn("Fatebound accessory pool {} is empty.", selected);
            return AccessoryRoll.empty();
        }
        // Each item in the pool has the same chance, and the pool order follows the item
        // registry's iteration order.
        return new AccessoryRoll(new ItemStack(pool.get(random.m_188503_(pool.size()))), selected, primaryHit);
    }

    /**
     * Scans the whole item registry on every call. It collects only PassiveCurioItem or RelicItem
     * instances that also implement AnankeRarityHolder with exactly this rarity.
     */
    private static List<Item> accessoryPool(AnankeRarity rarity) {
        List<Item> pool = new ArrayList<>();
        for (Item item : BuiltInRegistries.f_257033_) {
            if (!(item instanceof PassiveCurioItem) && !(item instanceof RelicItem)) continue;
            if (item instanceof AnankeRarityHolder holder && holder.getAnankeRarity() == rarity) pool.add(item);
        }
        return pool;
    }

    private static ItemStack rollBook(EnchantmentRule rule, RandomSource random) {
        // Gives no book when the star has no rule, the rule has no entries, or the chance draw
        // misses.
        if (rule == null || rule.entries.isEmpty() || random.m_188500_() >= rule.chance) return ItemStack.f_41583_;
        // Weighted pick across the rule's entries
        int roll = random.m_188503_(rule.totalWeight());
        // Subtracting weights in list order picks each entry in proportion to its weight. With
        // weights 3 and 1, a roll of 2 gives 2-3=-1 and lands on the first entry. A roll of 3
        // gives 3-3=0, then 0-1=-1, and lands on the second.
        for (EnchantmentEntry entry : rule.entries) {
            roll -= entry.weight;
            // The level is drawn between minLevel and maxLevel, which parsing has already clamped
            // to the enchantment's limit.
            if (roll < 0) return EnchantedBookItem.m_41161_(new EnchantmentInstance(entry.enchantment, entry.minLevel + random.m_188503_(entry.maxLevel - entry.minLevel + 1)));
        }
        return ItemStack.f_41583_;
    }

    /**
     * Splits count into stacks no larger than item.m_41459_(). With a cap of 64, a count of 130
     * becomes 64, 64 and 2, and a count of 0 adds no stack.
     */
    private static void addSplit(List<ItemStack> drops, Item item, int count) {
        while (count > 0) {
            int amount = Math.min(count, item.m_41459_());
            drops.add(new ItemStack(item, amount));
            count -= amount;
        }
    }

    /**
     * Star keys must be integer strings and each entry needs item, chance, min and max, or Gson
     * access throws and the reload is rejected. Entries with an unknown item, a chance outside
     * 0..1, a negative min or a max below min are only logged and skipped. A star whose entries
     * are all skipped still maps to an empty list.
     */
    private static Map<Integer, List<ResourceEntry>> parseResources(JsonElement element) {
        Map<Integer, List<ResourceEntry>> result = new HashMap<>();
        JsonObject stars = required(element).getAsJsonObject("stars");
        for (Map.Entry<String, JsonElement> star : stars.entrySet()) {
            List<ResourceEntry> entries = new ArrayList<>();
            for (JsonElement raw : star.getValue().getAsJsonArray()) {
                JsonObject value = raw.getAsJsonObject();
                Item item = item(value.get("item").getAsString());
                double chance = value.get("chance").getAsDouble();
                int min = value.get("min").getAsInt();
                int max = value.get("max").getAsInt();
                if (item == null || chance < 0 || chance > 1 || min < 0 || max < min) {
                    LOGGER.warn("Skipping invalid Fatebound resource entry {}", value);
                    continue;
                }
                entries.add(new ResourceEntry(item, chance, min, max));
            }
            result.put(Integer.parseInt(star.getKey()), List.copyOf(entries));
        }
        return Map.copyOf(result);
    }

    /**
     * Stars with a primary_chance outside 0..1 or an unknown primary_rarity are dropped without a
     * log. An unknown fallback_rarity becomes null, which acts as having no fallback.
     */
    private static Map<Integer, AccessoryRule> parseAccessories(JsonElement element) {
        Map<Integer, AccessoryRule> result = new HashMap<>();
        JsonObject stars = required(element).getAsJsonObject("stars");
        for (Map.Entry<String, JsonElement> star : stars.entrySet()) {
            JsonObject value = star.getValue().getAsJsonObject();
            double chance = value.get("primary_chance").getAsDouble();
            AnankeRarity primary = rarity(value.get("primary_rarity").getAsString());
            AnankeRarity fallback = value.has("fallback_rarity") ? rarity(value.get("fallback_rarity").getAsString()) : null;
            if (chance < 0 || chance > 1 || primary == null) continue;
            result.put(Integer.parseInt(star.getKey()), new AccessoryRule(primary, chance, fallback));
        }
        return Map.copyOf(result);
    }

    /**
     * An entry is skipped if its id is unknown, enchantment.m_6589_() is true, its weight is not
     * positive, or min_level is below 1 or above enchantment.m_6586_(). A max_level above
     * m_6586_() is clamped, so min 2 and max 10 with an m_6586_() of 5 becomes 2..5.
     */
    private static Map<Integer, EnchantmentRule> parseEnchantments(JsonElement element) {
        Map<Integer, EnchantmentRule> result = new HashMap<>();
        JsonObject stars = required(element).getAsJsonObject("stars");
        List<Map.Entry<String, JsonElement>> orderedStars = new ArrayList<>(stars.entrySet());
        // Lower stars are parsed first so that later stars can inherit from them
        orderedStars.sort(Comparator.comparingInt(entry -> Integer.parseInt(entry.getKey())));
        for (Map.Entry<String, JsonElement> star : orderedStars) {
            JsonObject value = star.getValue().getAsJsonObject();
            double chance = value.get("chance").getAsDouble();
            List<EnchantmentEntry> entries = new ArrayList<>();
            if (value.has("inherit_star")) {
                // inherit_star can only name a star already stored here, one earlier in the sorted
                // order that passed its own chance check. Anything else throws and aborts the
                // reload.
                EnchantmentRule inherited = result.get(value.get("inherit_star").getAsInt());
                if (inherited == null) throw new IllegalArgumentException("Fatebound enchantment star " + star.getKey() + " inherits an unavailable star");
                entries.addAll(inherited.entries);
            }
            for (JsonElement raw : value.getAsJsonArray("enchantments")) {
                JsonObject entry = raw.getAsJsonObject();
                ResourceLocation id = ResourceLocation.m_135820_(entry.get("id").getAsString());
                Enchantment enchantment = id == null ? null : BuiltInRegistries.f_256876_.m_7745_(id);
                int min = entry.get("min_level").getAsInt();
                int max = entry.get("max_level").getAsInt();
                int weight = entry.get("weight").getAsInt();
                if (enchantment == null || enchantment.m_6589_() || weight <= 0 || min < 1 || min > enchantment.m_6586_()) {
                    LOGGER.warn("Skipping invalid/curse Fatebound enchantment {}", entry);
                    continue;
                }
                if (max > enchantment.m_6586_()) {
                    LOGGER.warn("Clamping Fatebound enchantment {} to its max level.", id);
                    max = enchantment.m_6586_();
                }
                if (max < min) continue;
                // An entry with the same id replaces an inherited one
                entries.removeIf(existing -> existing.id.equals(id));
                // The replacement goes at the end of the list rather than into the inherited
                // entry's place.
                entries.add(new EnchantmentEntry(id, enchantment, min, max, weight));
            }
            // A star with an out-of-range chance is left out after its entries are read, so no
            // later star can inherit from it.
            if (chance < 0 || chance > 1) continue;
            result.put(Integer.parseInt(star.getKey()), new EnchantmentRule(chance, List.copyOf(entries)));
        }
        return Map.copyOf(result);
    }

    /**
     * Rejects a missing file or a non-object root, which makes the reload listener keep the
     * previous Config.
     */
    private static JsonObject required(JsonElement element) {
        if (element == null || !element.isJsonObject()) throw new IllegalArgumentException("missing Fatebound drop JSON");
        return element.getAsJsonObject();
    }

    /**
     * Returns null when the id does not parse or the registry lookup gives null or Items.f_41852_,
     * so callers treat these cases alike.
     */
    private static Item item(String id) {
        ResourceLocation key = ResourceLocation.m_135820_(id);
        Item item = key == null ? null : BuiltInRegistries.f_257033_.m_7745_(key);
        return item == null || item == Items.f_41852_ ? null : item;
    }

    /**
     * Matches enum constant names regardless of case under the root locale. An unknown name gives
     * null instead of throwing.
     */
    private static AnankeRarity rarity(String name) {
        try {
            return AnankeRarity.valueOf(name.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return null;
        }
    }

    /**
     * Formats a 0..1 fraction as a percentage with two decimals, so 0.125 becomes 12.50%.
     */
    private static String percent(double value) {
        return String.format(Locale.ROOT, "%.2f%%", value * 100.0D);
    }

    private record Config(Map<Integer, List<ResourceEntry>> resources, Map<Integer, AccessoryRule> accessories, Map<Integer, EnchantmentRule> enchantments) {
        static Config empty() { return new Config(Map.of(), Map.of(), Map.of()); }
    }

    private record ResourceEntry(Item item, double chance, int min, int max) {
    }

    private record AccessoryRule(AnankeRarity primary, double chance, AnankeRarity fallback) {
    }

    private record AccessoryRoll(ItemStack stack, AnankeRarity rarity, boolean primaryHit) {
        static AccessoryRoll empty() { return new AccessoryRoll(ItemStack.f_41583_, null, false); }
    }

    private record EnchantmentEntry(ResourceLocation id, Enchantment enchantment, int minLevel, int maxLevel, int weight) {
    }

    private record EnchantmentRule(double chance, List<EnchantmentEntry> entries) {
        /**
         * Recomputed on each call. Parsing keeps only positive weights, so a non-empty rule has a
         * positive total.
         */
        int totalWeight() {
            return entries.stream().mapToInt(EnchantmentEntry::weight).sum();
        }
    }

    /**
     * accessory and book hold ItemStack.f_41583_ when nothing was rolled. accessoryRarity is the
     * rarity actually used, and it is null when no accessory was rolled.
     */
    public record RewardResult(List<ItemStack> resources, ItemStack accessory, ItemStack book, AnankeRarity accessoryRarity, boolean accessoryPrimaryHit) {
    }
}
