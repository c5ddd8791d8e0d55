// Stand-in for FML's mod loading (not Forge's or the game's code): loads Ananke into the stand-in host.
package host;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.commands.Commands;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.packs.resources.ClasspathResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientTooltipComponentFactoriesEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.ModContainer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLLoadCompleteEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.event.lifecycle.InterModProcessEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegisterEvent;
import top.theillusivec4.curios.CuriosHost;

/**
 * Loads the mod as FML does, in this order:
 * <ol>
 * <li>bootstrap the game registries; scan the mod's classes (com/ixrebex/ananke in the directory or jar holding the @Mod class);</li>
 * <li>create the @Mod class with its mod bus current (its constructor registers configs, network,
 *     deferred registers and mod-bus listeners);</li>
 * <li>register the @Mod.EventBusSubscriber classes on the MOD or FORGE bus (value = Dist.CLIENT ones
 *     only when HostSettings.clientPresent()); register the Curios stand-in on the FORGE bus;</li>
 * <li>RegisterEvent for each registry (DeferredRegister entries are created here);</li>
 * <li>RegisterCapabilitiesEvent; FMLCommonSetupEvent (then its enqueued work);</li>
 * <li>client only: FMLClientSetupEvent and the client registration events;</li>
 * <li>InterModEnqueueEvent, IMC to "curios" handed to CuriosHost, InterModProcessEvent, FMLLoadCompleteEvent;</li>
 * <li>server start: RegisterCommandsEvent with the server's Commands dispatcher, AddReloadListenerEvent and
 *     the collected listeners run over data/ on the classpath.</li>
 * </ol>
 * load() runs once per JVM (the buses and registries are static); later calls do nothing.
 */
public final class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    private static final String MOD_CLASS = "com.ixrebex.ananke.Ananke";
    private static final String MOD_PACKAGE_PATH = "com/ixrebex/ananke/";

    private static boolean loaded;
    private static ModContainer container;
    private static final List<Class<?>> subscribers = new ArrayList<>();
    private static final List<SimpleJsonResourceReloadListener> reloadListeners = new ArrayList<>();
    private static Commands commands;

    private ModLoader() {
    }

    /** Loads the mod (once); see the class comment for the order. */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        BuiltInRegistries.bootstrap();
        Class<?> modClass = loadClass(MOD_CLASS);
        List<Class<?>> modClasses = scanModClasses(modClass);
        container = constructMod(modClass);
        registerSubscribers(modClasses);
        if (HostSettings.curiosPresent()) {
            MinecraftForge.EVENT_BUS.register(CuriosHost.class);
        }
        withActive(() -> {
            fireRegistration();
            postOnModBus(new RegisterCapabilitiesEvent());
            postAndRunWork(new FMLCommonSetupEvent());
            if (HostSettings.clientPresent()) {
                postClientEvents();
            }
            postAndRunWork(new InterModEnqueueEvent());
            processImc();
            postAndRunWork(new InterModProcessEvent());
            postAndRunWork(new FMLLoadCompleteEvent());
        });
        startServerSide();
        LOGGER.info("Loaded mod {} with {} event subscriber classes", container.getModId(), subscribers.size());
    }

    public static synchronized boolean isLoaded() {
        return loaded;
    }

    /** The loaded mod's container (its id, mod bus, configs and instance). */
    public static synchronized ModContainer container() {
        return container;
    }

    /** The @Mod instance. */
    public static synchronized Object modInstance() {
        return container == null ? null : container.getMod();
    }

    /** The @Mod.EventBusSubscriber classes that were registered, in registration order. */
    public static synchronized List<Class<?>> subscriberClasses() {
        return Collections.unmodifiableList(new ArrayList<>(subscribers));
    }

    /** The server's Commands (dispatcher with the mod's commands), made during load(). */
    public static synchronized Commands commands() {
        return commands;
    }

    /** The reload listeners mods added in AddReloadListenerEvent. */
    public static synchronized List<SimpleJsonResourceReloadListener> reloadListeners() {
        return Collections.unmodifiableList(new ArrayList<>(reloadListeners));
    }

    /** Runs every collected reload listener again over data/ on the classpath (as /reload does). */
    public static synchronized void reloadData() {
        reloadData(new ClasspathResourceManager("data"));
    }

    /** Runs every collected reload listener over the given server resources (e.g. MinecraftServer.getResourceManager()). */
    public static synchronized void reloadData(ResourceManager resources) {
        for (SimpleJsonResourceReloadListener listener : reloadListeners) {
            listener.reload(resources);
        }
    }

    // ---- steps ----

    private static ModContainer constructMod(Class<?> modClass) {
        Mod annotation = modClass.getAnnotation(Mod.class);
        if (annotation == null) {
            throw new IllegalStateException(modClass.getName() + " has no @Mod annotation");
        }
        ModContainer modContainer = ModLoadingContext.container(annotation.value());
        ModLoadingContext.setActiveContainer(modContainer);
        try {
            Constructor<?> constructor = modClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            modContainer.setMod(constructor.newInstance());
        } catch (InvocationTargetException e) {
            throw rethrow("constructing " + modClass.getName(), e.getCause());
        } catch (ReflectiveOperationException e) {
            throw rethrow("constructing " + modClass.getName(), e);
        } finally {
            ModLoadingContext.setActiveContainer(null);
        }
        return modContainer;
    }

    private static void registerSubscribers(List<Class<?>> modClasses) {
        Dist dist = HostSettings.clientPresent() ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        withActive(() -> {
            for (Class<?> type : modClasses) {
                Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
                if (subscriber == null) {
                    continue;
                }
                String modId = subscriber.modid().isEmpty() ? container.getModId() : subscriber.modid();
                if (!modId.equals(container.getModId()) || !Arrays.asList(subscriber.value()).contains(dist)) {
                    continue;
                }
                subscriber.bus().bus().get().register(type);
                subscribers.add(type);
            }
        });
    }

    private static void fireRegistration() {
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>(List.of(Registries.BLOCK, Registries.FLUID, Registries.ITEM));
        Set<ResourceKey<? extends Registry<?>>> keys = new LinkedHashSet<>(order);
        keys.addAll(DeferredRegister.registryKeysInUse());
        for (ResourceKey<? extends Registry<?>> key : keys) {
            postOnModBus(new RegisterEvent(key));
        }
    }

    /**
     * Client registration events on the mod bus. FMLClientSetupEvent's work runs after its handlers.
     * The client events are built with their no-argument constructors (they reach the client
     * singletons themselves).
     */
    private static void postClientEvents() {
        postAndRunWork(new FMLClientSetupEvent());
        postOnModBus(new RegisterKeyMappingsEvent());
        postOnModBus(new RegisterGuiOverlaysEvent());
        postOnModBus(new EntityRenderersEvent.RegisterRenderers());
        postOnModBus(new RegisterParticleProvidersEvent());
        postOnModBus(new RegisterClientTooltipComponentFactoriesEvent());
        postOnModBus(new ModelEvent.RegisterAdditional());
    }

    /** Messages sent to "curios" go to the Curios stand-in; unknown ones are logged. */
    private static void processImc() {
        InterModComms.getMessages("curios").forEach(message -> {
            if (!CuriosHost.handleImc(message.method(), message.messageSupplier().get())) {
                LOGGER.warn("Curios ignored IMC message {} from {}", message.method(), message.senderModId());
            }
        });
    }

    private static void startServerSide() {
        commands = new Commands();
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
        AddReloadListenerEvent reloadEvent = new AddReloadListenerEvent();
        MinecraftForge.EVENT_BUS.post(reloadEvent);
        reloadListeners.addAll(reloadEvent.getListeners());
        reloadData();
    }

    // ---- helpers ----

    private static void postOnModBus(Event event) {
        container.getEventBus().post(event);
    }

    private static void postAndRunWork(ParallelDispatchEvent event) {
        postOnModBus(event);
        event.runEnqueuedWork();
    }

    private static void withActive(Runnable action) {
        ModLoadingContext.setActiveContainer(container);
        try {
            action.run();
        } finally {
            ModLoadingContext.setActiveContainer(null);
        }
    }

    private static Class<?> loadClass(String name) {
        try {
            return Class.forName(name, false, ModLoader.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Mod class " + name + " is not on the classpath", e);
        }
    }

    /** Every class under com/ixrebex/ananke in the directory or jar that holds the @Mod class, sorted by name, not initialized. */
    private static List<Class<?>> scanModClasses(Class<?> modClass) {
        List<String> names = new ArrayList<>();
        try {
            URL location = modClass.getProtectionDomain().getCodeSource().getLocation();
            Path root = Path.of(location.toURI());
            if (Files.isDirectory(root)) {
                Path packageDir = root.resolve(MOD_PACKAGE_PATH);
                try (Stream<Path> files = Files.walk(packageDir)) {
                    files.filter(file -> file.toString().endsWith(".class"))
                            .map(file -> root.relativize(file).toString().replace('\\', '/'))
                            .forEach(names::add);
                }
            } else {
                try (JarFile jar = new JarFile(root.toFile())) {
                    for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                        String name = entries.nextElement().getName();
                        if (name.startsWith(MOD_PACKAGE_PATH) && name.endsWith(".class")) {
                            names.add(name);
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Collections.sort(names);
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            String className = name.substring(0, name.length() - ".class".length()).replace('/', '.');
            try {
                classes.add(Class.forName(className, false, modClass.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                LOGGER.debug("Skipped mod class {}: {}", className, e.toString());
            }
        }
        return classes;
    }

    private static RuntimeException rethrow(String what, Throwable cause) {
        if (cause instanceof RuntimeException runtime) {
            return runtime;
        }
        if (cause instanceof Error error) {
            throw error;
        }
        return new IllegalStateException("Failed " + what, cause);
    }
}
