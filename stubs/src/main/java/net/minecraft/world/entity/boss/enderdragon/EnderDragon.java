// Stand-in for Minecraft's EnderDragon: only what Ananke calls; not the game's code.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

public class EnderDragon extends Mob implements Enemy {
    private final EnderDragonPart head;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        m_21051_(Attributes.f_22276_).setBaseValue(200.0D);
        setHealth(getMaxHealth());
        // Head only; the game's dragon also has neck, body, tail, wing parts.
        head = new EnderDragonPart(this, "head", 1.0F, 1.0F);
    }
}
