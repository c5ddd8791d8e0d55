// Stand-in for Minecraft's ParticleEngine: only what Ananke calls; not the game's code.
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;

/**
 * The client's particles. Every particle request is recorded; a type with a registered provider
 * also gets a live Particle that ticks until its lifetime ends. Tracking emitters (the burst that
 * follows an entity, e.g. a totem) are recorded and age out.
 */
public class ParticleEngine {
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    public record Spawned(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
    }

    public record TrackingEmitter(Entity entity, ParticleOptions options, int lifetime) {
    }

    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new IdentityHashMap<>();
    private final Map<ParticleType<?>, SpriteSet> spriteSets = new IdentityHashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final List<Spawned> spawned = new ArrayList<>();
    private final List<TrackingEmitter> emitters = new ArrayList<>();
    private final Map<TrackingEmitter, Integer> emitterAges = new IdentityHashMap<>();

    /** Registers a provider built from the type's sprite set. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        SpriteSet sprites = new OneSpriteSet(new TextureAtlasSprite(new ResourceLocation("minecraft", "missingno")));
        spriteSets.put(type, sprites);
        providers.put(type, registration.create(sprites));
    }

    /** Records the request; with a provider for its type, makes and keeps the particle. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        spawned.add(new Spawned(options, x, y, z, xd, yd, zd));
        ParticleProvider provider = providers.get(options.getType());
        Minecraft minecraft = Minecraft.m_91087_();
        ClientLevel level = minecraft == null ? null : minecraft.f_91073_;
        if (provider == null) return null;
        Particle particle = provider.createParticle(options, level, x, y, z, xd, yd, zd);
        if (particle != null) particles.add(particle);
        return particle;
    }

    /** createTrackingEmitter: a burst of particles following the entity for lifetime ticks. */
    public void m_107332_(Entity entity, ParticleOptions options, int lifetime) {
        TrackingEmitter emitter = new TrackingEmitter(entity, options, lifetime);
        emitters.add(emitter);
        emitterAges.put(emitter, 0);
    }

    /** Ticks live particles (dropping the removed) and ages emitters. */
    public void tick() {
        for (Particle particle : List.copyOf(particles)) particle.tick();
        particles.removeIf(particle -> !particle.isAlive());
        for (TrackingEmitter emitter : List.copyOf(emitters)) {
            int age = emitterAges.merge(emitter, 1, Integer::sum);
            if (age >= emitter.lifetime()) {
                emitters.remove(emitter);
                emitterAges.remove(emitter);
            }
        }
    }

    public List<Particle> particles() { return List.copyOf(particles); }

    /** Every particle request so far, oldest first. */
    public List<Spawned> spawned() { return List.copyOf(spawned); }

    public List<TrackingEmitter> emitters() { return List.copyOf(emitters); }

    public void clear() {
        particles.clear();
        spawned.clear();
        emitters.clear();
        emitterAges.clear();
    }

    private record OneSpriteSet(TextureAtlasSprite sprite) implements SpriteSet {
        @Override public TextureAtlasSprite get(int age, int lifetime) { return sprite; }

        @Override public TextureAtlasSprite get(RandomSource random) { return sprite; }
    }
}
