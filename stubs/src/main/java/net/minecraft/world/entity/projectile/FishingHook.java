// Stand-in for Minecraft's FishingHook: only what Ananke calls; not the game's code.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/**
 * A cast fishing hook. Its lure timer (the private f_37090_, read by reflection) is rolled when
 * the hook is cast and again after each bite, and counts down each tick.
 */
public class FishingHook extends Projectile {
    /** timeUntilLured */
    private int f_37090_;
    private int bites;

    public FishingHook(EntityType<? extends FishingHook> type, Level level) {
        super(type, level);
    }

    /** Casts a hook for player: it becomes the player's f_36083_. */
    public FishingHook(Player player, Level level) {
        this(EntityType.FISHING_BOBBER, level);
        setOwner(player);
        m_6034_(player.getX(), player.getEyePosition().f_82480_, player.getZ());
        player.f_36083_ = this;
        rollLureTime();
    }

    public Player getPlayerOwner() {
        return getOwner() instanceof Player player ? player : null;
    }

    private void rollLureTime() {
        f_37090_ = 100 + random.nextInt(500);
    }

    public int getTimeUntilLured() {
        return f_37090_;
    }

    public int getBites() {
        return bites;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        Player owner = getPlayerOwner();
        if (owner == null || owner.isRemoved() || owner.f_36083_ != this) {
            discard();
            return;
        }
        if (f_37090_ > 0 && --f_37090_ == 0) {
            bites++;
            rollLureTime();
        }
    }

    @Override
    public void remove(RemovalReason reason) {
        Player owner = getPlayerOwner();
        if (owner != null && owner.f_36083_ == this) owner.f_36083_ = null;
        super.remove(reason);
    }
}
