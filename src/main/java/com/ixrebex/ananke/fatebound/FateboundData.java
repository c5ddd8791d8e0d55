/*
 * Persists a mob's fatebound roll in the entity's persistent data under the ROOT compound: a star
 * tier, five stat bonuses and an ordered list of affix ids with no duplicates. read returns it
 * only when the isFatebound and initialized flags that save writes are both set. The same compound
 * also holds once-only flags for dispatching death affixes and drop rewards, plus a berserk flag.
 * A debug affix list is used up on its first read, and the base name is stored outside ROOT.
 */
package com.ixrebex.ananke.fatebound;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Optional;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

public record FateboundData(
        int star,
        double healthBonus,
        double damageBonus,
        double armorBonus,
        double armorToughnessBonus,
        double knockbackResistance,
        List<ResourceLocation> affixIds
) {
    public static final String ROOT = "AnankeFatebound";
    public static final String DEBUG_STAR = "AnankeFateboundDebugStar";
    public static final String DEBUG_AFFIXES = "AnankeFateboundDebugAffixes";
    private static final String AFFIX_IDS = "affixIds";
    private static final String DEATH_AFFIXES_DISPATCHED = "deathAffixesDispatched";
    private static final String DROP_REWARDS_DISPATCHED = "dropRewardsDispatched";
    private static final String BERSERK_ACTIVATED = "berserkActivated";

    public FateboundData {
        // Duplicates are dropped and first-seen order is kept, so [a, b, a] becomes [a, b]; the
        // list is unmodifiable, and a null list or null element throws NullPointerException.
        affixIds = List.copyOf(new LinkedHashSet<>(affixIds));
    }

    public static Optional<FateboundData> read(LivingEntity entity) {
        CompoundTag persistent = entity.getPersistentData();
        // 10 = compound tag type
        if (!persistent.m_128425_(ROOT, 10)) {
            return Optional.empty();
        }
        CompoundTag tag = persistent.m_128469_(ROOT);
        // A compound missing either flag counts as not fatebound; save always writes both as true.
        if (!tag.m_128471_("isFatebound") || !tag.m_128471_("initialized")) {
            return Optional.empty();
        }
        return Optional.of(new FateboundData(
                tag.m_128451_("star"),
                tag.m_128459_("healthBonusRoll"),
                tag.m_128459_("damageBonusRoll"),
                tag.m_128459_("armorBonusRoll"),
                tag.m_128459_("armorToughnessBonusRoll"),
                tag.m_128459_("knockbackResistanceRoll"),
                readAffixIds(tag.m_128437_(AFFIX_IDS, 8))
        ));
    }

    public void save(LivingEntity entity) {
        // A fresh compound replaces ROOT wholesale, so dispatch and berserk flags stored there
        // earlier do not survive a save.
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("isFatebound", true);
        tag.m_128379_("initialized", true);
        tag.m_128405_("star", this.star);
        tag.m_128347_("healthBonusRoll", this.healthBonus);
        tag.m_128347_("damageBonusRoll", this.damageBonus);
        tag.m_128347_("armorBonusRoll", this.armorBonus);
        tag.m_128347_("armorToughnessBonusRoll", this.armorToughnessBonus);
        tag.m_128347_("knockbackResistanceRoll", this.knockbackResistance);
        ListTag affixes = new ListTag();
        for (ResourceLocation affixId : this.affixIds) {
            affixes.add(StringTag.m_129297_(affixId.toString()));
        }
        tag.m_128365_(AFFIX_IDS, affixes);
        entity.getPersistentData().m_128365_(ROOT, tag);
    }

    public static List<ResourceLocation> readDebugAffixes(LivingEntity entity) {
        // 8 = string tag type
        List<ResourceLocation> affixes = readAffixIds(entity.getPersistentData().m_128437_(DEBUG_AFFIXES, 8));
        // Removing the key after reading makes the debug list one-shot: a second call finds
        // nothing and returns an empty list.
        entity.getPersistentData().m_128473_(DEBUG_AFFIXES);
        return affixes;
    }

    public static boolean markDeathAffixesDispatched(LivingEntity entity) {
        CompoundTag root = entity.getPersistentData().m_128469_(ROOT);
        // Returns true only on the first call for an entity, so the caller can run death affixes
        // once even if this is called again.
        if (root.m_128471_(DEATH_AFFIXES_DISPATCHED)) return false;
        root.m_128379_(DEATH_AFFIXES_DISPATCHED, true);
        // Writing root back under ROOT keeps the flag stored whether or not the compound fetched
        // above was already attached there.
        entity.getPersistentData().m_128365_(ROOT, root);
        return true;
    }

    public static boolean markDropRewardsDispatched(LivingEntity entity) {
        CompoundTag root = entity.getPersistentData().m_128469_(ROOT);
        // Same once-only guard as markDeathAffixesDispatched, tracked under its own key so the two
        // dispatches are independent.
        if (root.m_128471_(DROP_REWARDS_DISPATCHED)) return false;
        root.m_128379_(DROP_REWARDS_DISPATCHED, true);
        entity.getPersistentData().m_128365_(ROOT, root);
        return true;
    }

    public static boolean isBerserkActivated(LivingEntity entity) {
        // False until setBerserkActivated stores true, and false again after save rebuilds ROOT.
        return entity.getPersistentData().m_128469_(ROOT).m_128471_(BERSERK_ACTIVATED);
    }

    public static void setBerserkActivated(LivingEntity entity, boolean activated) {
        CompoundTag root = entity.getPersistentData().m_128469_(ROOT);
        root.m_128379_(BERSERK_ACTIVATED, activated);
        entity.getPersistentData().m_128365_(ROOT, root);
    }

    private static List<ResourceLocation> readAffixIds(ListTag list) {
        LinkedHashSet<ResourceLocation> ids = new LinkedHashSet<>();
        for (int i = 0; i < list.size(); i++) {
            ResourceLocation id = ResourceLocation.m_135820_(list.m_128778_(i));
            // Ids that fail to parse come back null and are skipped, which keeps List.copyOf in
            // the constructor from rejecting them; the set drops repeats in order.
            if (id != null) ids.add(id);
        }
        return new ArrayList<>(ids);
    }

    public static void saveBaseName(LivingEntity entity, Component baseName, boolean playerAssigned) {
        // The base name and its custom flag sit outside ROOT, so save never overwrites them.
        entity.getPersistentData().m_128359_("AnankeFateboundBaseName", Component.Serializer.m_130703_(baseName));
        entity.getPersistentData().m_128379_("AnankeFateboundBaseNameIsCustom", playerAssigned);
    }
}
