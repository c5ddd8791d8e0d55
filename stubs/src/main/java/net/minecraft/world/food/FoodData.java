// Stand-in for Minecraft's FoodData: only what Ananke calls; not the game's code.
package net.minecraft.world.food;

/** Food level (0-20), saturation and exhaustion; 4 exhaustion costs one saturation or food point. */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;
    private float exhaustionLevel;

    public int getFoodLevel() {
        return foodLevel;
    }

    public int m_38702_() {
        return getFoodLevel();
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = Math.max(0, Math.min(20, foodLevel));
    }

    public float getExhaustionLevel() {
        return exhaustionLevel;
    }

    /** Adds exhaustion (a negative amount refunds it), capped at 40 and floored at 0. */
    public void addExhaustion(float amount) {
        exhaustionLevel = Math.max(0.0F, Math.min(exhaustionLevel + amount, 40.0F));
    }

    /** Spends whole units of 4 exhaustion from saturation first, then food. */
    public void tick() {
        while (exhaustionLevel >= 4.0F) {
            exhaustionLevel -= 4.0F;
            if (saturationLevel > 0.0F) {
                saturationLevel = Math.max(saturationLevel - 1.0F, 0.0F);
            } else {
                foodLevel = Math.max(foodLevel - 1, 0);
            }
        }
    }
}
