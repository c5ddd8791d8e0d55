// Stand-in for Forge's ProjectileImpactEvent: only what Ananke calls; not the game's code.
package net.minecraftforge.event.entity;

import net.minecraft.world.entity.projectile.Projectile;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraft.world.phys.HitResult;

/** Posted by ForgeEventFactory.onProjectileImpact; canceling stops the impact. */
@Cancelable
public class ProjectileImpactEvent extends EntityEvent {
    private final HitResult ray;
    private final Projectile projectile;

    public ProjectileImpactEvent(Projectile projectile, HitResult ray) {
        super(projectile);
        this.projectile = projectile;
        this.ray = ray;
    }
}
