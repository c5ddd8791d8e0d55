// Stand-in for Minecraft's AttributeModifier: only what Ananke calls; not the game's code.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/**
 * Has no equals or hashCode here, so modifiers match only as the same object; the game compares
 * them by id.
 */
public class AttributeModifier {
    public enum Operation {
        ADDITION,
        MULTIPLY_BASE,
        MULTIPLY_TOTAL
    }

    private final UUID id;
    private final String name;
    private final double amount;
    private final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public double getAmount() {
        return amount;
    }

    public double m_22218_() {
        return getAmount();
    }

    public Operation getOperation() {
        return operation;
    }

    public Operation m_22217_() {
        return getOperation();
    }

    @Override
    public String toString() {
        return "AttributeModifier{" + name + ", " + id + ", " + amount + ", " + operation + "}";
    }
}
