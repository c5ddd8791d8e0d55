/*
 * Creates and reapplies a living entity's Fatebound state. initialize rolls the tier's bonus
 * ranges into a new FateboundData and saves it with the entity's base name. It then adds attribute
 * modifiers, turns on glow, sets health to the new maximum and resets the name. restore rebuilds
 * the same modifiers, berserk modifiers included, from saved data when the entity is loaded again.
 * Every modifier uses a fixed UUID, so reapplying replaces a modifier instead of stacking it.
 */
package com.ixrebex.ananke.fatebound;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;

public final class FateboundService {
    /**
     * nameUUIDFromBytes over "ananke:fatebound/<path>" gives the same UUID on every run. Modifiers
     * saved with an entity therefore match the ids that replace looks up after a reload.
     */
    private static final UUID HEALTH_ID = id("max_health");
    private static final UUID DAMAGE_ID = id("attack_damage");
    private static final UUID ARMOR_ID = id("armor");
    private static final UUID ARMOR_TOUGHNESS_ID = id("armor_toughness");
    private static final UUID KNOCKBACK_ID = id("knockback_resistance");
    private static final UUID BERSERK_SPEED_ID = id("berserk_movement_speed");
    private static final UUID BERSERK_DAMAGE_ID = id("berserk_attack_damage");

    private FateboundService() {
    }

    public static boolean initialize(LivingEntity entity, int star) {
        return initialize(entity, star, List.of());
    }

    public static boolean initialize(LivingEntity entity, int star, List<ResourceLocation> affixIds) {
        // Refuses entities that already have Fatebound data or are ineligible. An unknown star
        // also returns false, before anything is written.
        if (FateboundData.read(entity).isPresent() || !FateboundEligibility.isEligible(entity)) {
            return false;
        }
        FateboundTier tier = FateboundTierManager.byStar(star).orElse(null);
        if (tier == null) {
            return false;
        }

        // The base name is captured before any Fatebound changes. When m_8077_ is true the current
        // name is copied; otherwise the entity type's description is used, and the flag is saved
        // alongside.
        Component baseName = entity.m_8077_() ? entity.m_7770_().m_6881_() : entity.m_6095_().m_20676_();
        boolean customBaseName = entity.m_8077_();
        // Each bonus is rolled separately from the entity's own random source, in the order the
        // constructor arguments appear.
        FateboundData data = new FateboundData(
                star,
                tier.healthBonus().roll(entity.m_217043_()),
                tier.damageBonus().roll(entity.m_217043_()),
                tier.armorBonus().roll(entity.m_217043_()),
                tier.armorToughnessBonus().roll(entity.m_217043_()),
                tier.knockbackResistance().roll(entity.m_217043_()),
                affixIds
        );
        data.save(entity);
        FateboundData.saveBaseName(entity, baseName, customBaseName);
        applyAttributes(entity, data);
        enableVanillaGlow(entity);
        // Runs after applyAttributes, so the max health already includes the health modifier.
        entity.m_21153_(entity.m_21233_());
        restoreVanillaName(entity);
        return true;
    }

    public static void restore(LivingEntity entity) {
        FateboundData.read(entity).ifPresent(data -> FateboundTierManager.byStar(data.star()).ifPresent(tier -> {
            applyAttributes(entity, data);
            // Berserk modifiers come back only when the activated flag was saved, because
            // applyAttributes does not cover them.
            if (FateboundData.isBerserkActivated(entity)) {
                ensureBerserkModifiers(entity);
            }
            enableVanillaGlow(entity);
            restoreVanillaName(entity);
        }));
    }

    public static void ensureBerserkModifiers(LivingEntity entity) {
        // MULTIPLY_TOTAL scales the final value. Attack damage of 10 with only this modifier
        // becomes 11.5, and speed rises by 20%.
        replace(entity.m_21051_(Attributes.f_22279_), BERSERK_SPEED_ID,
                "ananke.fatebound.berserk_movement_speed", 0.2D, AttributeModifier.Operation.MULTIPLY_TOTAL);
        replace(entity.m_21051_(Attributes.f_22281_), BERSERK_DAMAGE_ID,
                "ananke.fatebound.berserk_attack_damage", 0.15D, AttributeModifier.Operation.MULTIPLY_TOTAL);
    }

    public static void updateDisplayName(LivingEntity entity, FateboundTier tier) {
        // Re-saves the entity's current name as its base name; the tier argument plays no part.
        Component base = entity.m_8077_() ? entity.m_7770_().m_6881_() : entity.m_6095_().m_20676_();
        FateboundData.saveBaseName(entity, base, entity.m_8077_());
    }

    private static Component extractBaseName(LivingEntity entity, FateboundTier tier) {
        // A current name equal to the stored rendered Fatebound name resolves to the saved base
        // name. This keeps a rendered name from being taken as the base name.
        if (!entity.m_8077_()) {
            return savedBaseName(entity);
        }
        String rendered = entity.getPersistentData().m_128461_("AnankeFateboundRenderedName");
        if (!rendered.isEmpty() && rendered.equals(Component.Serializer.m_130703_(entity.m_7770_()))) {
            return savedBaseName(entity);
        }
        return entity.m_7770_().m_6881_();
    }

    private static Component savedBaseName(LivingEntity entity) {
        String saved = entity.getPersistentData().m_128461_("AnankeFateboundBaseName");
        // Falls back to the type's description when no base name string is stored or the stored
        // text does not parse.
        if (!saved.isEmpty()) {
            Component parsed = Component.Serializer.m_130701_(saved);
            if (parsed != null) {
                return parsed;
            }
        }
        return entity.m_6095_().m_20676_();
    }

    private static void restoreVanillaName(LivingEntity entity) {
        String rendered = entity.getPersistentData().m_128461_("AnankeFateboundRenderedName");
        // A previously rendered Fatebound name is replaced by the saved base name (or cleared).
        if (!rendered.isEmpty() && entity.m_8077_()
                && rendered.equals(Component.Serializer.m_130703_(entity.m_7770_()))) {
            // Without a stored flag, custom is inferred by comparing text. A saved base "Zombie"
            // that equals the type name counts as not custom, so the name is set to null.
            boolean custom = entity.getPersistentData().m_128441_("AnankeFateboundBaseNameIsCustom")
                    ? entity.getPersistentData().m_128471_("AnankeFateboundBaseNameIsCustom")
                    : !savedBaseName(entity).getString().equals(entity.m_6095_().m_20676_().getString());
            entity.m_6593_(custom ? savedBaseName(entity) : null);
        }
        entity.m_20340_(false);
        entity.getPersistentData().m_128473_("AnankeFateboundRenderedName");
    }

    /**
     * Health and damage bonuses are fractions applied with MULTIPLY_TOTAL; 0.5 on 20 max health
     * gives 30 when it is the only modifier. Armor, toughness and knockback bonuses are flat
     * additions.
     */
    private static void applyAttributes(LivingEntity entity, FateboundData data) {
        replace(entity.m_21051_(Attributes.f_22276_), HEALTH_ID, "ananke.fatebound.max_health",
                data.healthBonus(), AttributeModifier.Operation.MULTIPLY_TOTAL);
        replace(entity.m_21051_(Attributes.f_22281_), DAMAGE_ID, "ananke.fatebound.attack_damage",
                data.damageBonus(), AttributeModifier.Operation.MULTIPLY_TOTAL);
        replace(entity.m_21051_(Attributes.f_22284_), ARMOR_ID, "ananke.fatebound.armor",
                data.armorBonus(), AttributeModifier.Operation.ADDITION);
        replace(entity.m_21051_(Attributes.f_22285_), ARMOR_TOUGHNESS_ID, "ananke.fatebound.armor_toughness",
                data.armorToughnessBonus(), AttributeModifier.Operation.ADDITION);
        replace(entity.m_21051_(Attributes.f_22278_), KNOCKBACK_ID, "ananke.fatebound.knockback_resistance",
                data.knockbackResistance(), AttributeModifier.Operation.ADDITION);
    }

    private static void enableVanillaGlow(LivingEntity entity) {
        entity.m_146915_(true);
    }

    private static void replace(AttributeInstance attribute, UUID id, String name, double amount,
                                AttributeModifier.Operation operation) {
        // Entities that lack the attribute are skipped. A modifier with the same amount and
        // operation is left as it is; otherwise the old one is removed before the new one is added
        // under the same UUID.
        if (attribute == null) {
            return;
        }
        AttributeModifier existing = attribute.m_22111_(id);
        if (existing != null && existing.m_22218_() == amount && existing.m_22217_() == operation) {
            return;
        }
        if (existing != null) {
            attribute.m_22120_(id);
        }
        attribute.m_22125_(new AttributeModifier(id, name, amount, operation));
    }

    private static UUID id(String path) {
        return UUID.nameUUIDFromBytes(("ananke:fatebound/" + path).getBytes(StandardCharsets.UTF_8));
    }
}
