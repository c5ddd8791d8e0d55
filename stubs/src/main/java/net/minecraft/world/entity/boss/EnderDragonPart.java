// Stand-in for Minecraft's EnderDragonPart: only what Ananke calls; not the game's code.
package net.minecraft.world.entity.boss;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** One hit box of the dragon; hits on it go to the dragon (f_31010_). */
public class EnderDragonPart extends Entity {
    /** parentMob */
    public final EnderDragon f_31010_;
    public final String name;

    public EnderDragonPart(EnderDragon parent, String name, float width, float height) {
        super(parent.getType(), parent.m_9236_());
        this.f_31010_ = parent;
        this.name = name;
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return f_31010_.m_6469_(source, amount);
    }
}
