// Stand-in for Minecraft's EntityType: only what Ananke calls; not the game's code.
package net.minecraft.world.entity;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;
import net.minecraft.world.entity.boss.wither.WitherBoss;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.npc.AbstractVillager;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.level.Level;

/** A kind of entity: its factory, category and size; its id and name come from the registry. */
public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }

    // A few vanilla kinds so the host can spawn players and mobs; registered by bootstrap().
    public static final EntityType<ServerPlayer> PLAYER = new EntityType<>(null, MobCategory.MISC, 0.6F, 1.8F);
    public static final EntityType<ItemEntity> ITEM = new EntityType<>(ItemEntity::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<FishingHook> FISHING_BOBBER = new EntityType<>(FishingHook::new, MobCategory.MISC, 0.25F, 0.25F);
    public static final EntityType<Monster> ZOMBIE = new EntityType<>(Monster::new, MobCategory.MONSTER, 0.6F, 1.95F);
    public static final EntityType<Monster> SKELETON = new EntityType<>(Monster::new, MobCategory.MONSTER, 0.6F, 1.99F);
    public static final EntityType<Monster> CREEPER = new EntityType<>(Monster::new, MobCategory.MONSTER, 0.6F, 1.7F);
    public static final EntityType<Monster> SPIDER = new EntityType<>(Monster::new, MobCategory.MONSTER, 1.4F, 0.9F);
    public static final EntityType<Mob> COW = new EntityType<>(Mob::new, MobCategory.CREATURE, 0.9F, 1.4F);
    public static final EntityType<TamableAnimal> WOLF = new EntityType<>(TamableAnimal::new, MobCategory.CREATURE, 0.6F, 0.85F);
    public static final EntityType<AbstractVillager> VILLAGER = new EntityType<>(AbstractVillager::new, MobCategory.MISC, 0.6F, 1.95F);
    public static final EntityType<AbstractGolem> IRON_GOLEM = new EntityType<>(AbstractGolem::new, MobCategory.MISC, 1.4F, 2.7F);
    public static final EntityType<Vex> VEX = new EntityType<>(Vex::new, MobCategory.MONSTER, 0.4F, 0.8F);
    public static final EntityType<WitherBoss> WITHER = new EntityType<>(WitherBoss::new, MobCategory.MONSTER, 0.9F, 3.5F);
    public static final EntityType<EnderDragon> ENDER_DRAGON = new EntityType<>(EnderDragon::new, MobCategory.MONSTER, 16.0F, 8.0F);

    private static boolean bootstrapped;

    private final EntityFactory<T> factory;
    private final MobCategory category;
    private final float width;
    private final float height;
    private String descriptionId;

    public EntityType(EntityFactory<T> factory, MobCategory category, float width, float height) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
    }

    /** Puts the vanilla kinds above in the entity type registry; safe to call more than once. */
    public static synchronized void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        register("player", PLAYER);
        register("item", ITEM);
        register("fishing_bobber", FISHING_BOBBER);
        register("zombie", ZOMBIE);
        register("skeleton", SKELETON);
        register("creeper", CREEPER);
        register("spider", SPIDER);
        register("cow", COW);
        register("wolf", WOLF);
        register("villager", VILLAGER);
        register("iron_golem", IRON_GOLEM);
        register("vex", VEX);
        register("wither", WITHER);
        register("ender_dragon", ENDER_DRAGON);
        // The vanilla spawn eggs of the mob kinds above.
        for (String mob : java.util.List.of("zombie", "skeleton", "creeper", "spider", "cow", "wolf", "villager", "iron_golem", "vex", "wither", "ender_dragon"))
            BuiltInRegistries.ITEM.register(new ResourceLocation("minecraft", mob + "_spawn_egg"), new net.minecraft.world.item.SpawnEggItem(BuiltInRegistries.ENTITY_TYPE.get(new ResourceLocation("minecraft", mob)), new net.minecraft.world.item.Item.Properties()));
    }

    private static void register(String path, EntityType<?> type) {
        ResourceLocation id = new ResourceLocation("minecraft", path);
        if (!BuiltInRegistries.ENTITY_TYPE.containsKey(id)) BuiltInRegistries.ENTITY_TYPE.register(id, type);
    }

    /** create: a new entity of this kind in level, or null when the kind has no factory. */
    public T create(Level level) {
        return factory == null ? null : factory.create(this, level);
    }

    public T m_20615_(Level level) {
        return create(level);
    }

    public MobCategory getCategory() {
        return category;
    }

    public MobCategory m_20674_() {
        return getCategory();
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public String getDescriptionId() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.ENTITY_TYPE.getKey(this);
            // descriptionId is never assigned, so the id is rebuilt on each call. An unregistered
            // type gives "entity.unregistered" here, while Minecraft's helper gives
            // "entity.unregistered_sadface".
            return id == null ? "entity.unregistered" : "entity." + id.toString().replace(':', '.');
        }
        return descriptionId;
    }

    public Component getDescription() {
        return Component.translatable(getDescriptionId());
    }

    public Component m_20676_() {
        return getDescription();
    }

    /** is(tag): whether this kind's registry id is in the entity type tag. */
    public boolean is(TagKey<EntityType<?>> tag) {
        return tag.contains(BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }

    public boolean m_204039_(TagKey<EntityType<?>> tag) {
        return is(tag);
    }

    @Override
    public String toString() {
        return getDescriptionId();
    }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6F;
        private float height = 1.8F;
        private int clientTrackingRange = 5;
        private int updateInterval = 3;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }

        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return of(factory, category);
        }

        public Builder<T> sized(float width, float height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder<T> m_20699_(float width, float height) {
            return sized(width, height);
        }

        public Builder<T> clientTrackingRange(int range) {
            this.clientTrackingRange = range;
            return this;
        }

        public Builder<T> m_20702_(int range) {
            return clientTrackingRange(range);
        }

        public Builder<T> updateInterval(int interval) {
            this.updateInterval = interval;
            return this;
        }

        public Builder<T> m_20717_(int interval) {
            return updateInterval(interval);
        }

        /** build(id): the id is only a data-fixer name; the registry gives the real one. */
        public EntityType<T> build(String id) {
            // Unlike Minecraft, the built type keeps only the factory, category and size. The
            // client tracking range and update interval set on this builder are dropped.
            return new EntityType<>(factory, category, width, height);
        }

        public EntityType<T> m_20712_(String id) {
            return build(id);
        }
    }
}
