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

    /** Using the egg on the ground: spawns its type at (x, y, z) with the stack's EntityTag, as SPAWN_EGG. */
    public net.minecraft.world.entity.Entity spawnFrom(net.minecraft.server.level.ServerLevel level, ItemStack stack, double x, double y, double z) {
        return level.spawn(type, x, y, z, net.minecraft.world.entity.MobSpawnType.SPAWN_EGG,
                stack.getTag() == null ? null : stack.getTag().m_128469_("EntityTag"));
    }

    /** The egg for type, or null when none was made. */
    public static SpawnEggItem byId(EntityType<?> type) {
        return type == null ? null : BY_ID.get(type);
    }

    public static SpawnEggItem m_43213_(EntityType<?> type) {
        return byId(type);
    }
}
