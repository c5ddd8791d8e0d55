/*
 * Adds extra block breaks around a block a player breaks, in the 3x3 square lying across the face
 * that was hit. recordHitContext stores a center position, face and game time for each player.
 * onBlockBreak consumes that record when the matching block breaks, checks its age and distance
 * plus the player's wideExcavation level and held DiggerItem, and queues the eligible neighbours.
 * onServerTick drains the queue at tick end, where destroyEligibleExtras checks each neighbour
 * again and breaks it through the player. PROCESSING_PLAYERS blocks re-entry while those breaks
 * fire their own break events, and onPlayerLoggedOut clears all three shared collections for the
 * leaving player.
 */
package com.ixrebex.ananke.growth;

import com.ixrebex.ananke.player.PlayerRpgService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "ananke")
public final class WideExcavationEligibilityEvents {
    /**
     * A context counts only if at most this many game ticks have passed since it was recorded:
     * recorded at tick 100, a break at tick 110 qualifies (110 - 100 = 10) but one at tick 111
     * does not.
     */
    private static final long CONTEXT_LIFETIME_TICKS = 10L;
    /**
     * Compared with a squared distance, so the limit is 36 (6.0 squared), and no square root is
     * needed.
     */
    private static final double MAX_CONTEXT_DISTANCE_SQR = 6.0D * 6.0D;
    /**
     * A neighbour is skipped when its destroy progress is below 80% of the center block's: with a
     * center progress of 0.05, a neighbour at 0.03 is rejected because 0.03 < 0.04.
     */
    private static final float SLOW_BLOCK_PROGRESS_RATIO = 0.8F;

    /**
     * One pending hit per player: a newer record replaces the older one, and onBlockBreak removes
     * it whether or not it leads to an excavation.
     */
    private static final Map<UUID, HitContext> HIT_CONTEXTS = new ConcurrentHashMap<>();
    // Extra blocks are broken on the next server tick end, not inside the break event itself.
    private static final ConcurrentLinkedQueue<PendingExcavation> PENDING_EXCAVATIONS = new ConcurrentLinkedQueue<>();
    // Players whose extra blocks are currently being broken; their break events must not trigger another excavation.
    private static final Set<UUID> PROCESSING_PLAYERS = ConcurrentHashMap.newKeySet();

    private WideExcavationEligibilityEvents() {
    }

    /**
     * Nothing is stored when the level flag f_46443_ is set or the player is beyond the distance
     * limit; otherwise the position passes through m_7949_ and is stored with the current game
     * time.
     */
    public static void recordHitContext(ServerPlayer player, BlockPos centerPos, Direction hitFace) {
        if (player.m_9236_().f_46443_ || player.m_20238_(Vec3.m_82512_(centerPos)) > MAX_CONTEXT_DISTANCE_SQR) {
            return;
        }

        HIT_CONTEXTS.put(player.m_20148_(), new HitContext(centerPos.m_7949_(), hitFace, player.m_9236_().m_46467_()));
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getPlayer() instanceof ServerPlayer player) || event.isCanceled() || PROCESSING_PLAYERS.contains(player.m_20148_())) {
            return;
        }

        // Because the context is removed rather than read, each recorded hit can start at most one
        // excavation attempt and cannot carry over into a later break.
        HitContext context = HIT_CONTEXTS.remove(player.m_20148_());
        // The break must be at exactly the recorded center; a break anywhere else still discards
        // the context.
        if (context == null || !context.centerPos.equals(event.getPos())) {
            return;
        }

        // Age and distance are checked again here because the player may have moved or waited
        // since the hit was recorded.
        if (player.m_9236_().m_46467_() - context.createdAt > CONTEXT_LIFETIME_TICKS
                || player.m_20238_(Vec3.m_82512_(context.centerPos)) > MAX_CONTEXT_DISTANCE_SQR) {
            return;
        }

        PlayerRpgService.getData(player).ifPresent(data -> {
            // A wideExcavation level below 1, or the player state m_6144_, stops the excavation;
            // destroyEligibleExtras checks both conditions again at tick end.
            if (data.wideExcavation() < 1 || player.m_6144_()) {
                return;
            }

            ItemStack tool = player.m_21205_();
            if (!(tool.m_41720_() instanceof DiggerItem)) {
                return;
            }

            // Candidates are chosen while the world is as it was at the break, but each one is
            // evaluated once more before it is actually broken.
            List<BlockPos> candidates = eligibleExtraBlocks(player, tool, context);
            if (!candidates.isEmpty()) {
                // Nothing extra is broken inside this event; the extras wait for the end of the
                // server tick.
                PENDING_EXCAVATIONS.add(new PendingExcavation(player, tool, context.hitFace, context.centerPos,
                        centerDestroyProgress(player, context.centerPos), candidates));
            }
        });
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase drains, so the queue is emptied once per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        PendingExcavation pending;
        while ((pending = PENDING_EXCAVATIONS.poll()) != null) {
            destroyEligibleExtras(pending);
        }
    }

    @SubscribeEvent
    public static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            UUID playerId = player.m_20148_();
            HIT_CONTEXTS.remove(playerId);
            PROCESSING_PLAYERS.remove(playerId);
            // Queued excavations hold the ServerPlayer object, so they are matched by UUID and
            // dropped, and the next tick end does not process the departed player.
            PENDING_EXCAVATIONS.removeIf(pending -> pending.player.m_20148_().equals(playerId));
        }
    }

    /**
     * Walks the nine plane positions, skips the center and keeps those evaluateExtraBlock accepts,
     * so the result holds at most eight positions.
     */
    private static List<BlockPos> eligibleExtraBlocks(ServerPlayer player, ItemStack tool, HitContext context) {
        float centerProgress = centerDestroyProgress(player, context.centerPos);
        List<BlockPos> eligible = new ArrayList<>(8);
        for (BlockPos candidate : planePositions(context.centerPos, context.hitFace)) {
            if (candidate.equals(context.centerPos)) {
                continue;
            }

            if (evaluateExtraBlock(player, tool, context.hitFace, centerProgress, candidate).accepted()) {
                eligible.add(candidate.m_7949_());
            }
        }
        return eligible;
    }

    /**
     * Gives the block's m_60625_ value for this player at this position; evaluateExtraBlock
     * compares each neighbour's value against it.
     */
    private static float centerDestroyProgress(ServerPlayer player, BlockPos centerPos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(centerPos);
        return state.m_60625_(player, level, centerPos);
    }

    private static void destroyEligibleExtras(PendingExcavation pending) {
        ServerPlayer player = pending.player;
        // Conditions can change between the break event and tick end, so the m_213877_ check, the
        // m_6144_ state and the wideExcavation level are all checked again.
        if (player.m_213877_() || player.m_6144_() || !hasWideExcavation(player)) {
            return;
        }

        // While the id is in PROCESSING_PLAYERS, break events raised by the breaks below return
        // early in onBlockBreak, so extras never start excavations of their own; finally clears
        // the id even on an early return or exception.
        PROCESSING_PLAYERS.add(player.m_20148_());
        try {
            for (BlockPos pos : pending.candidates) {
                // Checked before every block: once the held stack is no longer the same object,
                // the remaining candidates are dropped.
                if (!isOriginalUsableTool(player, pending.originalTool)) {
                    return;
                }

                // Evaluated again because a neighbour may have changed since it was queued;
                // centerProgress is the value captured at break time, not a fresh reading.
                Eligibility eligibility = evaluateExtraBlock(player, pending.originalTool, pending.hitFace,
                        pending.centerProgress, pos);
                if (eligibility.accepted()) {
                    player.f_8941_.m_9280_(pos);
                }
            }
        } finally {
            PROCESSING_PLAYERS.remove(player.m_20148_());
        }
    }

    private static boolean hasWideExcavation(ServerPlayer player) {
        return PlayerRpgService.getData(player)
                .map(data -> data.wideExcavation() >= 1)
                .orElse(false);
    }

    /**
     * Compares by reference, so a different stack object fails even if it holds the same item.
     */
    private static boolean isOriginalUsableTool(ServerPlayer player, ItemStack originalTool) {
        ItemStack currentTool = player.m_21205_();
        return !currentTool.m_41619_() && currentTool == originalTool && currentTool.m_41720_() instanceof DiggerItem;
    }

    /**
     * Checks run in a fixed order and the first failing one supplies the skip reason, so a block
     * reaches the speed comparison only after passing every earlier check.
     */
    private static Eligibility evaluateExtraBlock(ServerPlayer player, ItemStack tool, Direction hitFace,
            float centerProgress, BlockPos pos) {
        Level level = player.m_9236_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) {
            return Eligibility.skip("air");
        }

        float hardness = state.m_60800_(level, pos);
        if (hardness < 0.0F) {
            return Eligibility.skip("unbreakable");
        }

        if (level.m_7702_(pos) != null) {
            return Eligibility.skip("block_entity");
        }

        if (!level.m_7966_(player, pos) || !player.m_36204_(pos, hitFace, tool)) {
            return Eligibility.skip("permission");
        }

        // This looks at the item held now rather than at the tool argument, so a held item that is
        // no longer a DiggerItem is rejected here as well.
        if (!(player.m_21205_().m_41720_() instanceof DiggerItem)) {
            return Eligibility.skip("not_digging_tool");
        }

        // A speed value of 1.0 or less against this block counts as the wrong tool.
        if (tool.m_41691_(state) <= 1.0F) {
            return Eligibility.skip("wrong_tool");
        }

        if (state.m_60834_() && !tool.m_41735_(state)) {
            return Eligibility.skip("tier_or_harvest");
        }

        if (!player.m_36298_(state)) {
            return Eligibility.skip("cannot_harvest");
        }

        float extraProgress = state.m_60625_(player, level, pos);
        // The ratio check is skipped when the center progress is 0 or less, so any block that
        // passed the earlier checks is then accepted.
        if (centerProgress > 0.0F && extraProgress < centerProgress * SLOW_BLOCK_PROGRESS_RATIO) {
            return Eligibility.skip("too_slow:" + extraProgress + "<" + centerProgress);
        }

        return Eligibility.accept();
    }

    // The 3x3 square around the center, lying in the plane perpendicular to the hit face's axis.
    private static List<BlockPos> planePositions(BlockPos center, Direction face) {
        List<BlockPos> positions = new ArrayList<>(9);
        for (int first = -1; first <= 1; first++) {
            for (int second = -1; second <= 1; second++) {
                // The hit face's axis stays fixed and the other two vary: for a face on the Y axis
                // and center (5, 64, 5), the square runs x 4..6 and z 4..6 at y 64.
                BlockPos pos = switch (face.m_122434_()) {
                    case X -> center.m_7918_(0, second, first);
                    case Y -> center.m_7918_(first, 0, second);
                    case Z -> center.m_7918_(first, second, 0);
                };
                positions.add(pos);
            }
        }
        return positions;
    }

    private record HitContext(BlockPos centerPos, Direction hitFace, long createdAt) {
    }

    private record PendingExcavation(ServerPlayer player, ItemStack originalTool, Direction hitFace,
            BlockPos centerPos, float centerProgress, List<BlockPos> candidates) {
    }

    /**
     * The callers here branch only on accepted; reason labels which check rejected the block.
     */
    private record Eligibility(boolean accepted, String reason) {
        private static Eligibility accept() {
            return new Eligibility(true, "eligible");
        }

        private static Eligibility skip(String reason) {
            return new Eligibility(false, reason);
        }
    }
}
