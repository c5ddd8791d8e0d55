// Stand-in for Minecraft's AttributeInstance: only what Ananke calls; not the game's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** Base value plus modifiers keyed by UUID; the value is recomputed on every read. */
public class AttributeInstance {
    private final Attribute attribute;
    private double baseValue;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();
    private final Set<UUID> permanent = new LinkedHashSet<>();
    private final Runnable onDirty;

    public AttributeInstance(Attribute attribute, Runnable onDirty) {
        this.attribute = attribute;
        this.baseValue = attribute.getDefaultValue();
        this.onDirty = onDirty == null ? () -> { } : onDirty;
    }

    public double getBaseValue() {
        return baseValue;
    }

    public void setBaseValue(double value) {
        baseValue = value;
        onDirty.run();
    }

    public AttributeModifier m_22111_(UUID id) {
        return modifiers.get(id);
    }

    /** Adds a modifier that is not saved with the entity. Throws if the id is already present. */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.getId())) {
            throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        }
        modifiers.put(modifier.getId(), modifier);
        onDirty.run();
    }

    /** Adds a modifier that is saved with the entity. Throws if the id is already present. */
    public void m_22125_(AttributeModifier modifier) {
        m_22118_(modifier);
        permanent.add(modifier.getId());
    }

    public void m_22120_(UUID id) {
        if (modifiers.remove(id) != null) {
            permanent.remove(id);
            onDirty.run();
        }
    }

    public void removeModifier(AttributeModifier modifier) {
        m_22120_(modifier.getId());
    }

    public boolean isPermanent(UUID id) {
        return permanent.contains(id);
    }

    public Set<AttributeModifier> getModifiers() {
        return new LinkedHashSet<>(modifiers.values());
    }

    public Collection<AttributeModifier> getModifiers(AttributeModifier.Operation operation) {
        List<AttributeModifier> result = new ArrayList<>();
        for (AttributeModifier modifier : modifiers.values()) {
            if (modifier.getOperation() == operation) result.add(modifier);
        }
        return result;
    }

    /** base + additions, then + base-sum * each MULTIPLY_BASE, then * (1 + each MULTIPLY_TOTAL). */
    public double getValue() {
        double base = baseValue;
        for (AttributeModifier m : getModifiers(AttributeModifier.Operation.ADDITION)) base += m.getAmount();
        double value = base;
        for (AttributeModifier m : getModifiers(AttributeModifier.Operation.MULTIPLY_BASE)) value += base * m.getAmount();
        for (AttributeModifier m : getModifiers(AttributeModifier.Operation.MULTIPLY_TOTAL)) value *= 1.0D + m.getAmount();
        return attribute.sanitizeValue(value);
    }

    public double m_22135_() {
        return getValue();
    }
}
