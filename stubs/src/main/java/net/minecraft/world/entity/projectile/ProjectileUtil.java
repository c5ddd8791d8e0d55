// Stand-in for Minecraft's ProjectileUtil: only what Ananke calls; not the game's code.
package net.minecraft.world.entity.projectile;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Ray tests of entities' boxes along a segment. */
public class ProjectileUtil {
    /** Extra margin around each candidate's box, as a pick radius. */
    private static final double PICK_MARGIN = 0.3D;

    /**
     * getEntityHitResult: the nearest entity in box (other than shooter, passing filter) whose box
     * the segment start-end crosses within maxDistanceSqr of start; null when none.
     */
    public static EntityHitResult getEntityHitResult(Entity shooter, Vec3 start, Vec3 end, AABB box,
            Predicate<Entity> filter, double maxDistanceSqr) {
        double best = maxDistanceSqr;
        Entity hitEntity = null;
        Vec3 hitPos = null;
        for (Entity candidate : shooter.m_9236_().m_6443_(Entity.class, box, e -> e != shooter && filter.test(e))) {
            AABB bounds = candidate.getBoundingBox().inflate(PICK_MARGIN);
            Vec3 point = bounds.contains(start) ? start : clip(bounds, start, end);
            if (point == null) continue;
            double distance = start.distanceToSqr(point);
            if (distance < best || (best == 0.0D && distance == 0.0D && hitEntity == null)) {
                best = distance;
                hitEntity = candidate;
                hitPos = point;
            }
        }
        return hitEntity == null ? null : new EntityHitResult(hitEntity, hitPos);
    }

    public static EntityHitResult m_37287_(Entity shooter, Vec3 start, Vec3 end, AABB box,
            Predicate<Entity> filter, double maxDistanceSqr) {
        return getEntityHitResult(shooter, start, end, box, filter, maxDistanceSqr);
    }

    /**
     * getHitResultOnMoveVector: what the projectile hits moving by its velocity this tick. The
     * stand-in has no block collision for projectiles, so a miss is a MISS block result.
     */
    public static HitResult getHitResultOnMoveVector(Entity projectile, Predicate<Entity> filter) {
        Vec3 start = projectile.position();
        Vec3 motion = projectile.getDeltaMovement();
        Vec3 end = start.add(motion);
        AABB sweep = projectile.getBoundingBox().expandTowards(motion).inflate(1.0D);
        EntityHitResult hit = getEntityHitResult(projectile, start, end, sweep, filter, Double.MAX_VALUE);
        if (hit != null) return hit;
        return BlockHitResult.miss(end, Direction.UP, BlockPos.containing(end.f_82479_, end.f_82480_, end.f_82481_));
    }

    public static HitResult m_278158_(Entity projectile, Predicate<Entity> filter) {
        return getHitResultOnMoveVector(projectile, filter);
    }

    /** Where the segment from start to end first enters box, or null (slab test). */
    private static Vec3 clip(AABB box, Vec3 start, Vec3 end) {
        double[] from = {start.f_82479_, start.f_82480_, start.f_82481_};
        double[] delta = {end.f_82479_ - start.f_82479_, end.f_82480_ - start.f_82480_, end.f_82481_ - start.f_82481_};
        double[] min = {box.minX, box.minY, box.minZ};
        double[] max = {box.maxX, box.maxY, box.maxZ};
        double tEnter = 0.0D;
        double tExit = 1.0D;
        for (int axis = 0; axis < 3; axis++) {
            if (Math.abs(delta[axis]) < 1.0E-9D) {
                if (from[axis] < min[axis] || from[axis] > max[axis]) return null;
                continue;
            }
            double t1 = (min[axis] - from[axis]) / delta[axis];
            double t2 = (max[axis] - from[axis]) / delta[axis];
            tEnter = Math.max(tEnter, Math.min(t1, t2));
            tExit = Math.min(tExit, Math.max(t1, t2));
            if (tEnter > tExit) return null;
        }
        return new Vec3(from[0] + delta[0] * tEnter, from[1] + delta[1] * tEnter, from[2] + delta[2] * tEnter);
    }
}
