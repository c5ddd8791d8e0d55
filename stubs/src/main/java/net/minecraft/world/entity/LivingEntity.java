// Stand-in for Minecraft's LivingEntity: only what Ananke calls; not the game's code.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingBreatheEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LivingKnockBackEvent;

/**
 * Health (clamped to max health), attributes with modifiers, effects, absorption, air, and the
 * hurt / heal / death / tick paths that post Forge's living events.
 */
public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private float health;
    private float absorptionAmount;
    private int airSupply = 300;
    private boolean dead;
    private boolean fallFlying;
    private ItemStack mainHandItem = ItemStack.f_41583_;
    private ItemStack offHandItem = ItemStack.f_41583_;
    private LivingEntity lastHurtByMob;
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    /** hurtTime: counts down from 10 after each hurt. */
    public int f_20916_;
    public int deathTime;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Every living entity gets each listed attribute at its default base, unlike the game,
        // where the entity type's attribute supplier picks the attributes and their bases.
        for (Attribute attribute : Attributes.all()) {
            attributes.put(attribute, new AttributeInstance(attribute, null));
        }
        // Forge's step height and block reach are on every living entity too.
        for (Attribute attribute : List.of(net.minecraftforge.common.ForgeMod.STEP_HEIGHT_ADDITION.get(), net.minecraftforge.common.ForgeMod.BLOCK_REACH.get())) {
            attributes.put(attribute, new AttributeInstance(attribute, null));
        }
        this.health = getMaxHealth();
    }

    // ---- attributes ----

    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public AttributeInstance m_21051_(Attribute attribute) {
        return getAttribute(attribute);
    }

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) throw new IllegalArgumentException("Can't find attribute " + attribute);
        return instance.getValue();
    }

    public double m_21133_(Attribute attribute) {
        return getAttributeValue(attribute);
    }

    // ---- health ----

    public float getHealth() {
        return health;
    }

    public float m_21223_() {
        return getHealth();
    }

    /** setHealth: clamped to [0, max health]. */
    public void setHealth(float value) {
        health = Math.max(0.0F, Math.min(getMaxHealth(), value));
    }

    public void m_21153_(float value) {
        setHealth(value);
    }

    public float getMaxHealth() {
        return (float) getAttributeValue(Attributes.f_22276_);
    }

    public float m_21233_() {
        return getMaxHealth();
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    public boolean m_21224_() {
        return isDeadOrDying();
    }

    @Override
    public boolean isAlive() {
        return !isRemoved() && health > 0.0F;
    }

    @Override
    public boolean m_6087_() {
        return !isRemoved();
    }

    public float getAbsorptionAmount() {
        return absorptionAmount;
    }

    public float m_6103_() {
        return getAbsorptionAmount();
    }

    public void setAbsorptionAmount(float amount) {
        absorptionAmount = Math.max(0.0F, amount);
    }

    public void m_7911_(float amount) {
        setAbsorptionAmount(amount);
    }

    public int getAirSupply() {
        return airSupply;
    }

    public int m_20146_() {
        return getAirSupply();
    }

    public void setAirSupply(int air) {
        airSupply = air;
    }

    public int getMaxAirSupply() {
        return 300;
    }

    public int m_6062_() {
        return getMaxAirSupply();
    }

    // ---- heal / hurt / death ----

    /** heal: posts LivingHealEvent; its (possibly changed) amount is added unless cancelled. */
    public void heal(float amount) {
        LivingHealEvent event = new LivingHealEvent(this, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        float healed = event.getAmount();
        if (healed > 0.0F && getHealth() > 0.0F) setHealth(getHealth() + healed);
    }

    public void m_5634_(float amount) {
        heal(amount);
    }

    /**
     * hurt: LivingAttackEvent (cancel stops it), then LivingHurtEvent, absorption, LivingDamageEvent;
     * the events' amounts are what is applied. At 0 health the entity dies (LivingDeathEvent).
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_() != null && m_9236_().f_46443_) return false;
        if (m_6673_(source) || isDeadOrDying()) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living) setLastHurtByMob(living);
        // Unlike the game, a hit here meets no invulnerability ticks, armor, enchantment
        // protection, Resistance or shield blocking: the LivingHurtEvent amount goes straight to
        // absorption and then health.
        actuallyHurt(source, amount);
        f_20916_ = 10;
        Entity direct = source.m_7640_();
        if (direct != null && attacker != null && !isDeadOrDying()) {
            double dx = direct.getX() - getX();
            double dz = direct.getZ() - getZ();
            if (dx * dx + dz * dz < 1.0E-4D) dx = (Math.random() - Math.random()) * 0.01D;
            knockback(0.4D, dx, dz);
        }
        if (isDeadOrDying()) die(source);
        return true;
    }

    protected void actuallyHurt(DamageSource source, float amount) {
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt)) return;
        float afterHurt = hurt.getAmount();
        if (afterHurt <= 0.0F) return;
        float absorbed = Math.min(afterHurt, getAbsorptionAmount());
        setAbsorptionAmount(getAbsorptionAmount() - absorbed);
        float remaining = afterHurt - absorbed;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, remaining);
        if (MinecraftForge.EVENT_BUS.post(damage)) return;
        float applied = damage.getAmount();
        if (applied != 0.0F) setHealth(getHealth() - applied);
    }

    /** die: posts LivingDeathEvent (cancel keeps the entity alive); the killer is m_21232_. */
    public void die(DamageSource source) {
        if (isRemoved() || dead) return;
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) return;
        // Dying here only sets the flag and records the killer; the game would also drop loot and
        // award the killer's score.
        dead = true;
        if (source.m_7639_() instanceof LivingEntity killer && killer != this) setLastHurtByMob(killer);
    }

    public void m_6667_(DamageSource source) {
        die(source);
    }

    public boolean isDead() {
        return dead;
    }

    public void setLastHurtByMob(LivingEntity attacker) {
        lastHurtByMob = attacker;
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = 100;
        }
    }

    /** getKillCredit: the last player who hit it (recently), else the last mob. */
    public LivingEntity getKillCredit() {
        if (lastHurtByPlayer != null && lastHurtByPlayerTime > 0) return lastHurtByPlayer;
        return lastHurtByMob;
    }

    public LivingEntity m_21232_() {
        return getKillCredit();
    }

    /** knockback: posts LivingKnockBackEvent, then pushes away from (x, z) scaled by resistance. */
    public void knockback(double strength, double x, double z) {
        LivingKnockBackEvent event = new LivingKnockBackEvent(this, (float) strength, x, z);
        if (MinecraftForge.EVENT_BUS.post(event)) return;
        double power = event.getStrength() * (1.0D - getAttributeValue(Attributes.f_22278_));
        if (power <= 0.0D) return;
        f_19864_ = true;
        Vec3 motion = getDeltaMovement();
        Vec3 push = new Vec3(event.getRatioX(), 0.0D, event.getRatioZ()).m_82541_().m_82490_(power);
        setDeltaMovement(new Vec3(motion.f_82479_ / 2.0D - push.f_82479_,
                onGround() ? Math.min(0.4D, motion.f_82480_ / 2.0D + power) : motion.f_82480_,
                motion.f_82481_ / 2.0D - push.f_82481_));
    }

    public void m_147240_(double strength, double x, double z) {
        knockback(strength, x, z);
    }

    /** A landing: posts LivingFallEvent, then deals fall damage past 3 blocks. */
    public boolean causeFallDamage(float distance, float multiplier, DamageSource source) {
        LivingFallEvent event = new LivingFallEvent(this, distance, multiplier);
        if (MinecraftForge.EVENT_BUS.post(event)) return false;
        f_19789_ = 0.0F;
        // Jump Boost is not subtracted as it is in the game; distance 5.5 with multiplier 1 gives
        // ceil(2.5) = 3 damage.
        int damage = (int) Math.ceil((event.getDistance() - 3.0F) * event.getDamageMultiplier());
        return damage > 0 && m_6469_(source, damage);
    }

    /** jumpFromGround: upward push, then LivingJumpEvent. */
    public void jumpFromGround() {
        Vec3 motion = getDeltaMovement();
        // Always 0.42 here; the game's jump power also scales with the block's jump factor and
        // Jump Boost and adds a forward push when sprinting.
        setDeltaMovement(new Vec3(motion.f_82479_, 0.42D, motion.f_82481_));
        MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingJumpEvent(this));
    }

    public void m_6135_() {
        jumpFromGround();
    }

    public boolean isFallFlying() {
        return fallFlying;
    }

    public boolean m_21255_() {
        return isFallFlying();
    }

    public boolean canAttack(LivingEntity target) {
        // Checks only null, self, spectator and creative; the game instead refuses players on
        // Peaceful and asks whether the target can be seen as an enemy, which also excludes dead
        // or invulnerable ones.
        return target != null && target != this && !(target instanceof Player player && (player.isSpectator() || player.isCreative()));
    }

    public boolean m_6779_(LivingEntity target) {
        return canAttack(target);
    }

    /** hasLineOfSight: same level, and no solid block on the line from eye to eye. */
    public boolean hasLineOfSight(Entity other) {
        // The game also fails beyond 128 blocks between eyes; there is no distance limit here.
        return other != null && other.m_9236_() == m_9236_() && m_9236_().clip(new net.minecraft.world.level.ClipContext(getEyePosition(),
                other.getEyePosition(), net.minecraft.world.level.ClipContext.Block.COLLIDER, net.minecraft.world.level.ClipContext.Fluid.NONE, this))
                .getType() == net.minecraft.world.phys.HitResult.Type.MISS;
    }

    public boolean m_142582_(Entity other) {
        return hasLineOfSight(other);
    }

    // ---- effects ----

    public boolean hasEffect(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public boolean m_21023_(MobEffect effect) {
        return hasEffect(effect);
    }

    public MobEffectInstance getEffect(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return getEffect(effect);
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    /** addEffect: a new effect is added; an existing one is merged (stronger or longer wins). */
    public boolean addEffect(MobEffectInstance instance) {
        // Unlike the game, no Forge effect events are posted and no immunity check (such as undead
        // against Poison) is made before adding.
        MobEffectInstance existing = activeEffects.get(instance.getEffect());
        if (existing == null) {
            activeEffects.put(instance.getEffect(), instance);
            instance.getEffect().addAttributeModifiers(this, instance.getAmplifier());
            return true;
        }
        if (existing.update(instance)) {
            existing.getEffect().removeAttributeModifiers(this);
            existing.getEffect().addAttributeModifiers(this, existing.getAmplifier());
            return true;
        }
        return false;
    }

    public boolean m_7292_(MobEffectInstance instance) {
        return addEffect(instance);
    }

    public boolean removeEffect(MobEffect effect) {
        // The game posts a cancellable MobEffectEvent.Remove first; here removal always goes
        // ahead.
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed == null) return false;
        effect.removeAttributeModifiers(this);
        return true;
    }

    public boolean m_21195_(MobEffect effect) {
        return removeEffect(effect);
    }

    /** Ticks every effect once; ones that ran out are removed with their modifiers. */
    protected void tickEffects() {
        Iterator<MobEffectInstance> it = new ArrayList<>(activeEffects.values()).iterator();
        while (it.hasNext()) {
            MobEffectInstance instance = it.next();
            if (activeEffects.get(instance.getEffect()) != instance) continue;
            if (!instance.tick(this)) {
                // No MobEffectEvent.Expired is posted here, unlike the game.
                activeEffects.remove(instance.getEffect());
                instance.getEffect().removeAttributeModifiers(this);
            }
        }
    }

    @Override
    public boolean canFreeze() {
        // The game also lets worn freeze-immune gear such as leather armor prevent freezing; this
        // stub has no such check.
        return !isSpectator();
    }

    // ---- hands ----

    public ItemStack getItemInHand(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? getMainHandItem() : getOffhandItem();
    }

    public ItemStack m_21120_(InteractionHand hand) {
        return getItemInHand(hand);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHandItem = stack == null ? ItemStack.f_41583_ : stack;
        } else {
            offHandItem = stack == null ? ItemStack.f_41583_ : stack;
        }
    }

    public ItemStack getMainHandItem() {
        return mainHandItem;
    }

    public ItemStack m_21205_() {
        return getMainHandItem();
    }

    public ItemStack getOffhandItem() {
        return offHandItem;
    }

    public ItemStack m_21206_() {
        return getOffhandItem();
    }

    // ---- tick ----

    /** tick: posts LivingTickEvent first; a cancelled event skips the whole tick. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (m_9236_() == null || !m_9236_().f_46443_) tickEffects();
        if (f_20916_ > 0) f_20916_--;
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) lastHurtByPlayer = null;
        if (isDeadOrDying()) tickDeath();
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (isAlive() && (m_9236_() == null || !m_9236_().f_46443_)) tickAir();
    }

    /** Underwater: LivingBreatheEvent decides the air used (drowning at -20); else air refills. */
    protected void tickAir() {
        // Being in water at all counts here, and Water Breathing or Respiration never help; the
        // game looks at the fluid at eye level and at those effects.
        boolean canBreathe = !isInWater();
        LivingBreatheEvent event = new LivingBreatheEvent(this, canBreathe, 1, 4);
        MinecraftForge.EVENT_BUS.post(event);
        if (event.canBreathe()) {
            setAirSupply(Math.min(getMaxAirSupply(), getAirSupply() + Math.max(0, event.getRefillAirAmount())));
        } else {
            setAirSupply(getAirSupply() - event.getConsumeAirAmount());
            if (getAirSupply() <= -20) {
                setAirSupply(0);
                m_6469_(damageSources().drown(), 2.0F);
            }
        }
    }

    /** Dead mobs are removed 20 ticks after dying; players wait for the host's respawn. */
    protected void tickDeath() {
        deathTime++;
        if (deathTime >= 20 && !isRemoved() && !(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    // ---- saving ----

    @Override
    public CompoundTag saveWithoutId(CompoundTag tag) {
        super.saveWithoutId(tag);
        // Unlike the game, active effects, hurt time and death time are not saved, and attributes
        // use this stub's own layout keyed by description id.
        tag.m_128350_("Health", health);
        tag.m_128350_("AbsorptionAmount", absorptionAmount);
        tag.m_128405_("Air", airSupply);
        CompoundTag bases = new CompoundTag();
        attributes.forEach((attribute, instance) -> bases.m_128347_(attribute.getDescriptionId(), instance.getBaseValue()));
        tag.m_128365_("AttributeBases", bases);
        CompoundTag modifiers = new CompoundTag();
        attributes.forEach((attribute, instance) -> {
            CompoundTag saved = new CompoundTag();
            for (AttributeModifier modifier : instance.getModifiers()) {
                if (!instance.isPermanent(modifier.getId())) continue;
                CompoundTag one = new CompoundTag();
                one.m_128359_("Name", modifier.getName());
                one.m_128347_("Amount", modifier.getAmount());
                one.m_128405_("Operation", modifier.getOperation().ordinal());
                saved.m_128365_(modifier.getId().toString(), one);
            }
            modifiers.m_128365_(attribute.getDescriptionId(), saved);
        });
        tag.m_128365_("AttributeModifiers", modifiers);
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        CompoundTag bases = tag.m_128469_("AttributeBases");
        attributes.forEach((attribute, instance) -> {
            if (bases.m_128441_(attribute.getDescriptionId())) instance.setBaseValue(bases.m_128459_(attribute.getDescriptionId()));
        });
        CompoundTag modifiers = tag.m_128469_("AttributeModifiers");
        attributes.forEach((attribute, instance) -> {
            CompoundTag saved = modifiers.m_128469_(attribute.getDescriptionId());
            for (String id : saved.getAllKeys()) {
                CompoundTag one = saved.m_128469_(id);
                instance.m_22120_(UUID.fromString(id));
                instance.m_22125_(new AttributeModifier(UUID.fromString(id), one.m_128461_("Name"), one.m_128459_("Amount"),
                        AttributeModifier.Operation.values()[one.m_128451_("Operation")]));
            }
        });
        if (tag.m_128441_("Health")) health = tag.m_128457_("Health");
        absorptionAmount = tag.m_128457_("AbsorptionAmount");
        if (tag.m_128441_("Air")) airSupply = tag.m_128451_("Air");
    }
}
