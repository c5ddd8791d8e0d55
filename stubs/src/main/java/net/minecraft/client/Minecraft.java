// Stand-in for Minecraft's Minecraft: only what Ananke calls; not the game's code.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import host.HostSettings;

import java.io.File;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.resources.ClasspathAssetsResourceManager;
import net.minecraft.client.resources.model.ModelManager;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import top.theillusivec4.curios.CuriosHost;

/**
 * The client singleton. The host makes it once (game directory and GUI size), then sets the local
 * player, the client level and the open screen. Fields the mod reads under two names (f_91074_ and
 * player, ...) are set together by the setters.
 */
public class Minecraft {
    private static Minecraft instance;

    /** player */
    public LocalPlayer f_91074_;
    public LocalPlayer player;
    /** level */
    public ClientLevel f_91073_;
    public ClientLevel level;
    /** screen */
    public Screen f_91080_;
    public Screen screen;
    /** font */
    public final Font f_91062_ = new Font();
    public final Font font = f_91062_;
    /** options */
    public final Options f_91066_ = new Options();
    public final Options options = f_91066_;
    /** gameDirectory */
    public final File f_91069_;
    public final File gameDirectory;
    /** particleEngine */
    public final ParticleEngine f_91061_ = new ParticleEngine();
    public final ParticleEngine particleEngine = f_91061_;
    /** gameRenderer */
    public final GameRenderer f_91063_ = new GameRenderer();
    public final GameRenderer gameRenderer = f_91063_;
    /** gui */
    public final Gui f_91065_;
    public final Gui gui;

    private final Window window;
    private final ResourceManager resourceManager = new ClasspathAssetsResourceManager();
    private final ModelManager modelManager = new ModelManager(resourceManager);
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final SoundManager soundManager = new SoundManager();
    private float partialTick;

    public Minecraft(File gameDirectory, int guiWidth, int guiHeight) {
        if (!gameDirectory.isDirectory() && !gameDirectory.mkdirs()) {
            throw new IllegalStateException("Cannot create game directory " + gameDirectory);
        }
        this.f_91069_ = gameDirectory;
        this.gameDirectory = gameDirectory;
        this.window = new Window(guiWidth, guiHeight);
        this.f_91065_ = new ForgeGui(this);
        this.gui = f_91065_;
        instance = this;
    }

    /**
     * getInstance. When the host runs a client but has not made one yet, one is made with the
     * host's game directory and a 427x240 GUI.
     */
    public static Minecraft m_91087_() {
        if (instance == null && HostSettings.clientPresent()) {
            new Minecraft(HostSettings.gameDirectory().toFile(), 427, 240);
        }
        return instance;
    }

    public static Minecraft getInstance() {
        return m_91087_();
    }

    public void setPlayer(LocalPlayer player) {
        this.f_91074_ = player;
        this.player = player;
    }

    public void setLevel(ClientLevel level) {
        this.f_91073_ = level;
        this.level = level;
    }

    /** setScreen: the old screen is told it was removed; the new one is initialised at the window size. */
    public void m_91152_(Screen newScreen) {
        Screen old = this.f_91080_;
        if (old != null && old != newScreen) old.removed();
        this.f_91080_ = newScreen;
        this.screen = newScreen;
        if (newScreen != null) {
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public void setScreen(Screen newScreen) { m_91152_(newScreen); }

    public Window getWindow() { return window; }

    /** getResourceManager */
    public ResourceManager m_91098_() { return resourceManager; }

    /** getFrameTime: the partial tick of the frame being drawn. */
    public float m_91296_() { return partialTick; }

    public ModelManager getModelManager() { return modelManager; }

    public ItemRenderer getItemRenderer() { return itemRenderer; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }

    /** An entity is drawn with an outline when its glowing flag is set. */
    public boolean shouldEntityAppearGlowing(Entity entity) {
        return entity.m_142038_();
    }

    /**
     * Host: one client tick. The local player is brought in step with the server player, then
     * ClientTickEvent START, the open screen's tick, the particles, then ClientTickEvent END.
     */
    public void tick() {
        syncLocalPlayer();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (f_91080_ != null) f_91080_.tick();
        f_91061_.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    /**
     * Host: what the game's packets keep in step on the local player, copied from the server player
     * it plays as (HostSettings.clientPlayer()): position and rotation, curios, attributes, health,
     * absorption, air, food, frozen and hurt time, effects and item cooldowns.
     */
    private void syncLocalPlayer() {
        ServerPlayer server = HostSettings.clientPlayer();
        LocalPlayer local = f_91074_;
        if (server == null || local == null) return;
        local.moveTo(server.getX(), server.getY(), server.getZ(), server.getYRot(), server.getXRot());
        CuriosHost.getInventory(server).ifPresent(from -> CuriosHost.getInventory(local).ifPresent(to ->
                from.getCurios().forEach((id, stacks) -> {
                    for (int i = 0; i < stacks.size(); i++) {
                        ItemStack stack = stacks.get(i);
                        if (to.getStackInSlot(id, i).m_41720_() != stack.m_41720_()) to.setEquippedCurio(id, i, stack.m_41777_());
                    }
                })));
        for (Attribute attribute : Attributes.all()) {
            AttributeInstance from = server.getAttribute(attribute);
            AttributeInstance to = local.getAttribute(attribute);
            to.setBaseValue(from.getBaseValue());
            to.getModifiers().forEach(to::removeModifier);
            from.getModifiers().forEach(to::m_22118_);
        }
        local.setHealth(server.getHealth());
        local.setAbsorptionAmount(server.getAbsorptionAmount());
        local.setAirSupply(server.getAirSupply());
        local.getFoodData().setFoodLevel(server.getFoodData().getFoodLevel());
        local.setTicksFrozen(server.getTicksFrozen());
        local.f_20916_ = server.f_20916_;
        local.getActiveEffectsMap().clear();
        local.getActiveEffectsMap().putAll(server.getActiveEffectsMap());
        local.getCooldowns().copyFrom(server.getCooldowns());
    }

    /**
     * Host: one frame. Level stages are posted, the HUD overlays run (unless the GUI is hidden),
     * then the open screen. The returned graphics holds all text drawn.
     */
    public GuiGraphics renderFrame(int mouseX, int mouseY, float partialTick) {
        this.partialTick = partialTick;
        GuiGraphics graphics = new GuiGraphics(this);
        f_91063_.renderLevel(this, partialTick);
        if (!options.isHideGui()) ((ForgeGui) f_91065_).render(graphics, partialTick);
        if (f_91080_ != null) f_91080_.renderWithEvents(graphics, mouseX, mouseY, partialTick);
        return graphics;
    }
}
