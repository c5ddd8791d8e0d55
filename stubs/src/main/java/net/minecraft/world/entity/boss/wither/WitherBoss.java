// Stand-in for Minecraft's WitherBoss: only what Ananke calls; not the game's code.
package net.minecraft.world.entity.boss.wither;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

public class WitherBoss extends Monster {
    public WitherBoss(EntityType<? extends WitherBoss> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22276_).setBaseValue(300.0D);
        setHealth(getMaxHealth());
    }
}
