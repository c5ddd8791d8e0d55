package com.ixrebex.ananke.difficulty;

import net.minecraft.resources.ResourceLocation;

/**
 * Immutable description of one loaded difficulty milestone: the cap it grants, the trigger that
 * unlocks it (entering a dimension or killing an entity type), and an optional broadcast.
 */
public record DifficultyMilestone(
        ResourceLocation id,
        int cap,
        Trigger trigger,
        Broadcast broadcast
) {
    public sealed interface Trigger permits EnterDimension, KillEntity {
    }

    public record EnterDimension(ResourceLocation dimension) implements Trigger {
    }

    public record KillEntity(ResourceLocation entity) implements Trigger {
    }

    public record Broadcast(String translationKey, boolean announceCap) {
    }
}
