// Stand-in for Minecraft's SpawnEggItem: only what Ananke calls; not the game's code.
package net.minecraft.world.item;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.EntityType;

/** An egg for one entity type; every egg made is listed by its type. */
public class SpawnEggItem extends Item {
    private static final Map<EntityType<?>, SpawnEggItem> BY_ID = new ConcurrentHashMap<>();

    private final EntityType<?> type;

    public SpawnEggItem(EntityType<?> type, Properties properties) {
        super(properties);
        this.type = type;
        BY_ID.put(type, this);
    }

    public EntityType<?> getType() {
        return type;
    }

    /** The egg for type, or null when none was made. */
    public static SpawnEggItem byId(EntityType<?> type) {
        return type == null ? null : BY_ID.get(type);
    }

    public static SpawnEggItem m_43213_(EntityType<?> type) {
        return byId(type);
    }
}
