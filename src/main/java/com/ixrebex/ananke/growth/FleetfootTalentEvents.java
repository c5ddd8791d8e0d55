/*
 * Counts per player the run of consecutive server END ticks in which the tailwind rank is above
 * zero and m_20142_ holds, turns the tailwind state on from the 60th such tick, and passes state
 * changes to PlayerRpgService.refreshTailwindEffects. Three static concurrent maps keyed by the
 * player's UUID hold the run length, the active flag and the last position. reset clears all three
 * and runs on clone, logout and dimension change, so a run never carries across them. While the
 * state is on, the endless road rank offsets exhaustion for horizontal movement.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.player.PlayerRpgService;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class FleetfootTalentEvents {
    /**
     * Length of the run needed: the 60th consecutive eligible tick is the first active one.
     */
    private static final int TAILWIND_SPRINT_TICKS = 60;
    /**
     * Consecutive eligible ticks per player; a missing entry means zero, because the count is
     * removed on the first tick that is not eligible.
     */
    private static final Map<UUID, Integer> SPRINT_TICKS = new ConcurrentHashMap<>();
    /**
     * Holds an entry only for active players, always true; inactive players have no entry, so
     * lookups fall back to false.
     */
    private static final Map<UUID, Boolean> TAILWIND_ACTIVE = new ConcurrentHashMap<>();
    // The position each player had at its previous END tick; the walk arrives between ticks.
    private static final Map<UUID, Vec3> LAST_POSITIONS = new ConcurrentHashMap<>();

    private FleetfootTalentEvents() {
    }

    /**
     * All three maps are cleared before the refresh with false, so isTailwindActive already reports
     * false when the effects are removed.
     */
    public static void reset(ServerPlayer player) {
        SPRINT_TICKS.remove(player.m_20148_());
        TAILWIND_ACTIVE.remove(player.m_20148_());
        LAST_POSITIONS.remove(player.m_20148_());

        PlayerRpgService.getData(player).ifPresent(data ->
                PlayerRpgService.refreshTailwindEffects(player, data, false));
    }

    /**
     * Unknown or reset players give false through the default.
     */
    public static boolean isTailwindActive(ServerPlayer player) {
        return TAILWIND_ACTIVE.getOrDefault(player.m_20148_(), false);
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase != TickEvent.Phase.END
                || !(event.player instanceof ServerPlayer player)) {
            return;
        }

        // The position is stored before the data lookup, so it updates every END tick even for
        // players without data. previous is null on the first tick after a reset, which skips the
        // distance step below.
        Vec3 previous = LAST_POSITIONS.put(player.m_20148_(), player.m_20182_());
        PlayerRpgService.getData(player).ifPresent(data -> {
            boolean eligible = data.tailwind() > 0
                    && player.m_20142_();

            // merge starts a missing count at 1 and adds 1 each tick after that, so three eligible
            // ticks read 1, 2, 3.
            int ticks = eligible
                    ? SPRINT_TICKS.merge(player.m_20148_(), 1, Integer::sum)
                    : 0;

            if (!eligible) {
                SPRINT_TICKS.remove(player.m_20148_());
            }

            boolean active = eligible && ticks >= TAILWIND_SPRINT_TICKS;
            boolean wasActive = TAILWIND_ACTIVE.getOrDefault(player.m_20148_(), false);

            if (active) {
                TAILWIND_ACTIVE.put(player.m_20148_(), true);
            } else {
                TAILWIND_ACTIVE.remove(player.m_20148_());
            }

            // Runs on each transition and on every inactive tick, so refreshTailwindEffects is
            // called once when the state turns on and not again until it turns off.
            if (active != wasActive || !active) {
                PlayerRpgService.refreshTailwindEffects(player, data, active);
            }

            // previous is the position at the last END tick, so dx and dz cover exactly one tick
            // of movement.
            if (active && data.endlessRoad() > 0 && player.m_20096_() && previous != null) {
                double dx = player.m_20185_() - previous.f_82479_;
                double dz = player.m_20189_() - previous.f_82481_;

                // Example: moving 0.3 on one axis and 0.4 on the other gives 0.5, so m_36399_
                // receives -0.025.
                float horizontalDistance = (float) Math.sqrt(dx * dx + dz * dz);

                // Negative exhaustion offsets the hunger cost of the distance travelled
                if (horizontalDistance > 0.0F) {
                    player.m_36399_(-horizontalDistance * 0.05F);
                }
            }
        });
    }

    /**
     * Both the original and the new ServerPlayer are reset, and each gets its own false refresh.
     */
    @SubscribeEvent
    public static void onPlayerClone(PlayerEvent.Clone event) {
        if (event.getOriginal() instanceof ServerPlayer original) {
            reset(original);
        }

        if (event.getEntity() instanceof ServerPlayer player) {
            reset(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            reset(player);
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            reset(player);
        }
    }
}
