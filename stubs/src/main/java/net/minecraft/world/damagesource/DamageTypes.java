// Stand-in for Minecraft's DamageTypes: only what Ananke calls; not the game's code.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Damage type keys. The stand-in registers each with a DamageType whose message id is the key's
 * path ("thorns" keeps its classic id); the mod's own types (ananke:bleeding, ...) come from
 * data/<ns>/damage_type/*.json when the server starts ({@link #loadFromData}).
 */
public class DamageTypes {
    /** Fall damage (FeatherfallDamageEvents). */
    public static final ResourceKey<DamageType> f_268671_ = key("fall");
    /** Falling out of the world (RealityAnchorEvents). */
    public static final ResourceKey<DamageType> f_268724_ = key("out_of_world");

    static final ResourceKey<DamageType> GENERIC = key("generic");
    static final ResourceKey<DamageType> GENERIC_KILL = key("generic_kill");
    static final ResourceKey<DamageType> IN_FIRE = key("in_fire");
    static final ResourceKey<DamageType> ON_FIRE = key("on_fire");
    static final ResourceKey<DamageType> LAVA = key("lava");
    static final ResourceKey<DamageType> DROWN = key("drown");
    static final ResourceKey<DamageType> MAGIC = key("magic");
    static final ResourceKey<DamageType> EXPLOSION = key("explosion");
    static final ResourceKey<DamageType> PLAYER_EXPLOSION = key("player_explosion");
    static final ResourceKey<DamageType> MOB_ATTACK = key("mob_attack");
    static final ResourceKey<DamageType> PLAYER_ATTACK = key("player_attack");
    static final ResourceKey<DamageType> MOB_PROJECTILE = key("mob_projectile");
    static final ResourceKey<DamageType> ARROW = key("arrow");
    static final ResourceKey<DamageType> THORNS = key("thorns");

    private static boolean bootstrapped;

    private static ResourceKey<DamageType> key(String path) {
        return ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", path));
    }

    /** Fills the damage type registry; safe to call more than once. */
    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        Registry<DamageType> registry = BuiltInRegistries.registry(Registries.f_268580_);
        for (ResourceKey<DamageType> key : java.util.List.of(f_268671_, f_268724_, GENERIC, GENERIC_KILL, IN_FIRE,
                ON_FIRE, LAVA, DROWN, MAGIC, EXPLOSION, PLAYER_EXPLOSION, MOB_ATTACK, PLAYER_ATTACK, MOB_PROJECTILE,
                ARROW, THORNS)) {
            ResourceLocation id = key.m_135782_();
            if (!registry.containsKey(id)) registry.register(id, new DamageType(id.m_135815_()));
        }
    }

    /** Registers data/<ns>/damage_type/<path>.json (message_id, scaling, exhaustion) as ns:path; returns how many. */
    public static int loadFromData(net.minecraft.server.packs.resources.ResourceManager manager) {
        bootstrap();
        int count = 0;
        for (var file : manager.listResources("damage_type", path -> path.endsWith(".json")).entrySet()) {
            String path = file.getKey().m_135815_();
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(file.getKey().getNamespace(), path.substring("damage_type/".length(), path.length() - 5));
            try (java.io.Reader reader = file.getValue().openAsReader()) {
                com.google.gson.JsonObject json = com.google.gson.JsonParser.parseReader(reader).getAsJsonObject();
                BuiltInRegistries.registry(Registries.f_268580_).register(id, new DamageType(json.get("message_id").getAsString(),
                        json.get("scaling").getAsString(), json.get("exhaustion").getAsFloat()));
                count++;
            } catch (java.io.IOException | RuntimeException e) {
                System.err.println("[host] Skipping damage type " + file.getKey() + ": " + e);
            }
        }
        return count;
    }

    /** The registry entry for key; an unknown key throws, as a missing registry entry does. */
    public static Holder<DamageType> holder(ResourceKey<DamageType> key) {
        bootstrap();
        return BuiltInRegistries.registry(Registries.f_268580_).getHolderOrThrow(key);
    }
}
