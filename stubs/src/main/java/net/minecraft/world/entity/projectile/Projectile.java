// Stand-in for Minecraft's Projectile: only what Ananke calls; not the game's code.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;

/** An entity with an owner that reacts to hitting entities and blocks. */
public class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.getUUID();
    }

    public void m_5602_(Entity owner) {
        setOwner(owner);
    }

    /** getOwner: the cached owner, else the entity with the owner's UUID in a server level. */
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel level) {
            for (Entity entity : level.getAllEntities()) {
                if (ownerUUID.equals(entity.getUUID())) return cachedOwner = entity;
            }
        }
        return null;
    }

    public Entity m_19749_() {
        return getOwner();
    }

    /** canHitEntity: not spectators, not the owner, and only pickable entities. */
    protected boolean canHitEntity(Entity target) {
        if (target.isSpectator() || !target.isAlive() || !target.m_6087_()) return false;
        Entity owner = getOwner();
        return owner == null || target != owner;
    }

    protected boolean m_5603_(Entity target) {
        return canHitEntity(target);
    }

    /** onHit: dispatches to the entity or block hit handler. */
    protected void onHit(HitResult hit) {
        if (hit.m_6662_() == HitResult.Type.ENTITY) {
            m_5790_((EntityHitResult) hit);
        } else if (hit.m_6662_() == HitResult.Type.BLOCK) {
            m_8060_((BlockHitResult) hit);
        }
    }

    protected void m_6532_(HitResult hit) {
        onHit(hit);
    }

    /** onHitEntity */
    protected void m_5790_(EntityHitResult hit) {
    }

    /** onHitBlock */
    protected void m_8060_(BlockHitResult hit) {
    }

    @Override
    public CompoundTag saveWithoutId(CompoundTag tag) {
        super.saveWithoutId(tag);
        if (ownerUUID != null) tag.m_128359_("Owner", ownerUUID.toString());
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        if (tag.m_128441_("Owner")) {
            ownerUUID = UUID.fromString(tag.m_128461_("Owner"));
            cachedOwner = null;
        }
    }
}
