// Stand-in for Forge's CriticalHitEvent: only what Ananke calls; not the game's code.
package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.HasResult;

/**
 * Posted when a player attacks: whether vanilla judged it a critical hit and the damage modifier
 * (1.5 for a critical). Result ALLOW forces a critical, DENY prevents it, DEFAULT keeps vanilla's.
 */
@HasResult
public class CriticalHitEvent extends PlayerEvent {
    private final Entity target;
    private final float oldDamageModifier;
    private final boolean vanillaCritical;
    private float damageModifier;

    public CriticalHitEvent(Player player, Entity target, float damageModifier, boolean vanillaCritical) {
        super(player);
        this.target = target;
        this.damageModifier = damageModifier;
        this.oldDamageModifier = damageModifier;
        this.vanillaCritical = vanillaCritical;
    }

    public Entity getTarget() {
        return target;
    }

    public float getDamageModifier() {
        return damageModifier;
    }

    public void setDamageModifier(float damageModifier) {
        this.damageModifier = damageModifier;
    }

    public boolean isVanillaCritical() {
        return vanillaCritical;
    }

    /** Whether the hit ends up critical: ALLOW, or DEFAULT with a vanilla critical. */
    public boolean isCritical() {
        return getResult() == Result.ALLOW || (getResult() == Result.DEFAULT && vanillaCritical);
    }
}
