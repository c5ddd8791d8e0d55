// Stand-in for Minecraft's Player: only what Ananke calls; not the game's code.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;

/**
 * A player: name, inventory, abilities, food, item cooldowns, attack strength, the fishing hook,
 * and the messages it was sent. Its tick posts PlayerTickEvent START and END around the living tick.
 */
public class Player extends LivingEntity {
    private final String name;
    private final Inventory inventory = new Inventory(this);
    private final Abilities abilities = new Abilities();
    private final FoodData foodData = new FoodData();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    private final List<Component> receivedMessages = new ArrayList<>();
    private boolean spectator;
    private boolean creative;
    private int attackStrengthTicker = 100;
    /** fishing: the player's cast hook, or null. */
    public FishingHook f_36083_;

    public Player(Level level, UUID uuid, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        setUUID(uuid);
        m_21051_(Attributes.f_22281_).setBaseValue(1.0D);
        m_21051_(Attributes.f_22279_).setBaseValue(0.1D);
    }

    @Override
    public Component getName() {
        return Component.literal(name);
    }

    public String getScoreboardName() {
        return name;
    }

    @Override
    public float getEyeHeight() {
        return isCrouching() ? 1.27F : 1.62F;
    }

    // ---- inventory, abilities, food, cooldowns ----

    public Inventory getInventory() {
        return inventory;
    }

    public Inventory m_150109_() {
        return getInventory();
    }

    public Abilities getAbilities() {
        return abilities;
    }

    public Abilities m_150110_() {
        return getAbilities();
    }

    public FoodData getFoodData() {
        return foodData;
    }

    public FoodData m_36324_() {
        return getFoodData();
    }

    public ItemCooldowns getCooldowns() {
        return cooldowns;
    }

    public ItemCooldowns m_36335_() {
        return getCooldowns();
    }

    @Override
    public ItemStack getMainHandItem() {
        return inventory.getSelected();
    }

    @Override
    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            inventory.setItem(inventory.selected, stack);
        } else {
            super.setItemInHand(hand, stack);
        }
    }

    /** drop: throws the stack out as an item entity in front of the player. */
    public ItemEntity drop(ItemStack stack, boolean includeThrowerName) {
        if (stack == null || stack.m_41619_() || m_9236_() == null) return null;
        ItemEntity item = new ItemEntity(m_9236_(), getX(), getEyePosition().f_82480_ - 0.3D, getZ(), stack);
        item.setPickUpDelay(40);
        m_9236_().m_7967_(item);
        return item;
    }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        return drop(stack, includeThrowerName);
    }

    public boolean mayUseItemAt(BlockPos pos, Direction face, ItemStack stack) {
        return abilities.mayBuild;
    }

    public boolean m_36204_(BlockPos pos, Direction face, ItemStack stack) {
        return mayUseItemAt(pos, face, stack);
    }

    public boolean hasCorrectToolForDrops(BlockState state) {
        return !state.m_60834_() || getMainHandItem().m_41735_(state);
    }

    public boolean m_36298_(BlockState state) {
        return hasCorrectToolForDrops(state);
    }

    public void causeFoodExhaustion(float amount) {
        if (!abilities.invulnerable && !m_9236_().f_46443_) foodData.addExhaustion(amount);
    }

    public void m_36399_(float amount) {
        causeFoodExhaustion(amount);
    }

    // ---- attack strength ----

    public float getCurrentItemAttackStrengthDelay() {
        return (float) (20.0D / getAttributeValue(Attributes.f_22283_));
    }

    /** 0..1: how far the attack cooldown has recovered since the last swing. */
    public float getAttackStrengthScale(float partialTick) {
        return Math.max(0.0F, Math.min(1.0F, (attackStrengthTicker + partialTick) / getCurrentItemAttackStrengthDelay()));
    }

    public float m_36403_(float partialTick) {
        return getAttackStrengthScale(partialTick);
    }

    public void resetAttackStrengthTicker() {
        attackStrengthTicker = 0;
    }

    /**
     * attack: a melee hit on target for this player's attack damage scaled by attack strength.
     * AttackEntityEvent comes first (cancelling it stops the attack); the strength is read, then
     * spent before the hit. CriticalHitEvent follows (a charged swing while falling is vanilla's
     * critical); its modifier scales a critical hit.
     */
    public boolean attack(LivingEntity target) {
        if (MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.AttackEntityEvent(this, target))) return false;
        float scale = getAttackStrengthScale(0.5F);
        float damage = (float) getAttributeValue(Attributes.f_22281_) * (0.2F + scale * scale * 0.8F);
        resetAttackStrengthTicker();
        boolean vanillaCritical = scale > 0.9F && f_19789_ > 0.0F && !onGround() && !isInWater() && !isPassenger() && !isSprinting();
        net.minecraftforge.event.entity.player.CriticalHitEvent critical =
                new net.minecraftforge.event.entity.player.CriticalHitEvent(this, target, vanillaCritical ? 1.5F : 1.0F, vanillaCritical);
        MinecraftForge.EVENT_BUS.post(critical);
        if (critical.isCritical()) damage *= critical.getDamageModifier();
        return target.m_6469_(damageSources().playerAttack(this), damage);
    }

    /** getDigSpeed: the main-hand item's speed on state, as BreakSpeed leaves it (-1 when cancelled). */
    public float getDigSpeed(BlockState state, BlockPos pos) {
        net.minecraftforge.event.entity.player.PlayerEvent.BreakSpeed event =
                new net.minecraftforge.event.entity.player.PlayerEvent.BreakSpeed(this, state, getMainHandItem().getDestroySpeed(state), pos);
        return MinecraftForge.EVENT_BUS.post(event) ? -1.0F : event.getNewSpeed();
    }

    // ---- game mode ----

    @Override
    public boolean isSpectator() {
        return spectator;
    }

    public boolean isCreative() {
        return creative;
    }

    @Override
    public boolean m_6673_(DamageSource source) {
        return super.m_6673_(source) || (abilities.invulnerable && !source.m_276093_(
                net.minecraft.world.damagesource.DamageTypes.f_268724_));
    }

    @Override
    public boolean m_6087_() {
        return !spectator && super.m_6087_();
    }

    // ---- messages and sounds ----

    /** sendSystemMessage: kept so a run can read what the player was told. */
    public void sendSystemMessage(Component message) {
        receivedMessages.add(message);
    }

    public void m_213846_(Component message) {
        sendSystemMessage(message);
    }

    /** displayClientMessage: chat or action bar; kept like system messages. */
    public void displayClientMessage(Component message, boolean actionBar) {
        receivedMessages.add(message);
    }

    public void m_5661_(Component message, boolean actionBar) {
        displayClientMessage(message, actionBar);
    }

    public List<Component> getReceivedMessages() {
        return receivedMessages;
    }

    /** playNotifySound: only this player would hear it; the stand-in plays nothing. */
    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) {
        playNotifySound(sound, source, volume, pitch);
    }

    public SoundSource getSoundSource() {
        return SoundSource.PLAYERS;
    }

    public SoundSource m_5720_() {
        return getSoundSource();
    }

    /** findRespawnPositionAndUseSpawnBlock: the stand-in's spawn blocks always hold; stand on top. */
    public static Optional<Vec3> findRespawnPositionAndUseSpawnBlock(ServerLevel level, BlockPos pos, float angle,
            boolean forced, boolean keepSpawnBlock) {
        return pos == null ? Optional.empty() : Optional.of(Vec3.m_82539_(pos));
    }

    public static Optional<Vec3> m_36130_(ServerLevel level, BlockPos pos, float angle, boolean forced, boolean keep) {
        return findRespawnPositionAndUseSpawnBlock(level, pos, angle, forced, keep);
    }

    // ---- stats ----

    private final java.util.Map<net.minecraft.stats.Stat<?>, Integer> stats = new java.util.HashMap<>();

    /** awardStat: adds one to the custom stat in this player's stat counter. */
    public void m_36220_(net.minecraft.resources.ResourceLocation stat) {
        awardStat(net.minecraft.stats.Stats.CUSTOM.get(stat), 1);
    }

    public void awardStat(net.minecraft.stats.Stat<?> stat, int amount) {
        stats.merge(stat, amount, Integer::sum);
    }

    /** The stat counter's value for the stat (0 when never awarded). */
    public int getStatValue(net.minecraft.stats.Stat<?> stat) {
        return stats.getOrDefault(stat, 0);
    }

    // ---- tick, saving ----

    @Override
    public void m_8119_() {
        LogicalSide side = m_9236_() != null && m_9236_().f_46443_ ? LogicalSide.CLIENT : LogicalSide.SERVER;
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(side, TickEvent.Phase.START, this));
        attackStrengthTicker++;
        cooldowns.tick();
        foodData.tick();
        super.m_8119_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(side, TickEvent.Phase.END, this));
    }

    @Override
    public CompoundTag saveWithoutId(CompoundTag tag) {
        super.saveWithoutId(tag);
        tag.m_128405_("foodLevel", foodData.getFoodLevel());
        tag.m_128405_("SelectedItemSlot", inventory.selected);
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        if (tag.m_128441_("foodLevel")) foodData.setFoodLevel(tag.m_128451_("foodLevel"));
        inventory.selected = tag.m_128451_("SelectedItemSlot");
    }
}
