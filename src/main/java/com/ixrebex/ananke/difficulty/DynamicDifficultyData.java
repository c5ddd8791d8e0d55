/*
 * Saved-data record holding the dynamic difficulty state of a world: the current difficulty, the
 * unlocked milestone ids, the last processed world day, and whether that day baseline has been
 * set. load and the save method convert between these fields and NBT. Every mutator calls the
 * dirty flag only when something actually changes, with the exception of setTimeBaseline, so that
 * the game writes the file on its next save.
 */
package com.ixrebex.ananke.difficulty;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.saveddata.SavedData;

public final class DynamicDifficultyData extends SavedData {
    static final String DATA_NAME = "ananke_dynamic_difficulty";

    private int currentDifficulty;
    /**
     * A LinkedHashSet keeps milestones in unlock order, so the saved list keeps that order from
     * one save to the next.
     */
    private final Set<ResourceLocation> unlockedMilestones = new LinkedHashSet<>();
    private long lastProcessedDay;
    /**
     * False in a new record and in old data without this key, which tells callers that no baseline
     * has been recorded yet.
     */
    private boolean timeBaselineInitialized;

    public static DynamicDifficultyData load(CompoundTag tag) {
        DynamicDifficultyData data = new DynamicDifficultyData();
        // Missing keys read as 0 or false, and a negative stored difficulty is clamped to 0.
        data.currentDifficulty = Math.max(0, tag.m_128451_("currentDifficulty"));
        // 8 is the NBT string tag type
        ListTag unlocked = tag.m_128437_("unlockedMilestones", 8);
        for (Tag value : unlocked) {
            // Entries that are not valid resource locations are dropped silently rather than
            // failing the whole load.
            ResourceLocation id = ResourceLocation.m_135820_(value.m_7916_());
            if (id != null) {
                data.unlockedMilestones.add(id);
            }
        }
        data.lastProcessedDay = Math.max(0L, tag.m_128454_("lastProcessedDay"));
        data.timeBaselineInitialized = tag.m_128471_("timeBaselineInitialized");
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("currentDifficulty", currentDifficulty);
        ListTag unlocked = new ListTag();
        unlockedMilestones.forEach(id -> unlocked.add(StringTag.m_129297_(id.toString())));
        tag.m_128365_("unlockedMilestones", unlocked);
        tag.m_128356_("lastProcessedDay", lastProcessedDay);
        tag.m_128379_("timeBaselineInitialized", timeBaselineInitialized);
        return tag;
    }

    int currentDifficulty() {
        return currentDifficulty;
    }

    void setCurrentDifficulty(int value) {
        int sanitized = Math.max(0, value);
        // Clamps negative values to 0, and only marks the data dirty when the stored value
        // changes.
        if (currentDifficulty != sanitized) {
            currentDifficulty = sanitized;
            m_77762_();
        }
    }

    Set<ResourceLocation> unlockedMilestones() {
        // A read-only view that still shows later changes; DynamicDifficulty copies it when it
        // needs a snapshot.
        return Collections.unmodifiableSet(unlockedMilestones);
    }

    boolean unlock(ResourceLocation id) {
        boolean changed = unlockedMilestones.add(id);
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    boolean lock(ResourceLocation id) {
        boolean changed = unlockedMilestones.remove(id);
        if (changed) {
            m_77762_();
        }
        return changed;
    }

    void clearMilestones() {
        if (!unlockedMilestones.isEmpty()) {
            unlockedMilestones.clear();
            m_77762_();
        }
    }

    long lastProcessedDay() {
        return lastProcessedDay;
    }

    boolean timeBaselineInitialized() {
        return timeBaselineInitialized;
    }

    /**
     * Always marks the data dirty, even when the day is the same, because the initialized flag may
     * be changing from false to true.
     */
    void setTimeBaseline(long day) {
        lastProcessedDay = Math.max(0L, day);
        timeBaselineInitialized = true;
        m_77762_();
    }
}
