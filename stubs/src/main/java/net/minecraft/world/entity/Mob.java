// Stand-in for Minecraft's Mob: only what Ananke calls; not the game's code.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A living entity with a target; no AI runs in the stand-in. */
public class Mob extends LivingEntity {
    private LivingEntity target;

    public Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
    }

    public LivingEntity getTarget() {
        return target;
    }

    public LivingEntity m_5448_() {
        return getTarget();
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }

    /** doHurtTarget: a melee hit for this mob's attack damage. */
    public boolean doHurtTarget(Entity victim) {
        float damage = (float) getAttributeValue(Attributes.f_22281_);
        return victim.m_6469_(damageSources().mobAttack(this), damage);
    }
}
