// Stand-in for Minecraft's MobEffect: only what Ananke calls; not the game's code.
package net.minecraft.world.effect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

public class MobEffect {
    private final MobEffectCategory category;
    private final int color;
    private final Map<Attribute, AttributeModifier> attributeModifiers = new LinkedHashMap<>();

    protected MobEffect(MobEffectCategory category, int color) {
        this.category = category;
        this.color = color;
    }

    /** Registers a modifier applied while the effect is active; its amount is scaled by amplifier + 1. */
    public MobEffect m_19472_(Attribute attribute, String uuid, double amount, AttributeModifier.Operation operation) {
        // The modifier name is this effect's toString at call time, which is its registry id or an
        // identity string before registration. The game names applied modifiers from the effect's
        // description id and amplifier.
        attributeModifiers.put(attribute, new AttributeModifier(UUID.fromString(uuid), toString(), amount, operation));
        return this;
    }

    /** Whether m_6742_ runs on this tick of the remaining duration. */
    public boolean m_6584_(int duration, int amplifier) {
        return false;
    }

    /** Per-tick work of the effect. */
    public void m_6742_(LivingEntity entity, int amplifier) {
    }

    public void addAttributeModifiers(LivingEntity entity, int amplifier) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = entity.m_21051_(entry.getKey());
            if (instance == null) continue;
            AttributeModifier template = entry.getValue();
            instance.m_22120_(template.getId());
            instance.m_22125_(new AttributeModifier(template.getId(), template.getName(),
                    template.getAmount() * (amplifier + 1), template.getOperation()));
        }
    }

    public void removeAttributeModifiers(LivingEntity entity) {
        for (Map.Entry<Attribute, AttributeModifier> entry : attributeModifiers.entrySet()) {
            AttributeInstance instance = entity.m_21051_(entry.getKey());
            if (instance != null) instance.m_22120_(entry.getValue().getId());
        }
    }

    @Override
    public String toString() {
        net.minecraft.resources.ResourceLocation id = net.minecraft.core.registries.BuiltInRegistries.MOB_EFFECT.getKey(this);
        return id != null ? id.toString() : "MobEffect@" + Integer.toHexString(System.identityHashCode(this));
    }
}
