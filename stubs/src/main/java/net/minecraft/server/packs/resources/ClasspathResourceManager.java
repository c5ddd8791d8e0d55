// Stand-in for Minecraft's pack resource manager: only what Ananke calls; not the game's code.
package net.minecraft.server.packs.resources;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceLocation;

/**
 * Serves <root>/<ns>/<path> ("data" or "assets") from the classpath: directories and jars on
 * java.class.path plus whatever the class loader finds.
 */
public class ClasspathResourceManager implements ResourceManager {
    private final String root;
    private final ClassLoader loader;

    public ClasspathResourceManager(String root) {
        this(root, ClasspathResourceManager.class.getClassLoader());
    }

    public ClasspathResourceManager(String root, ClassLoader loader) {
        this.root = root;
        this.loader = loader;
    }

    private String fileName(ResourceLocation id) {
        String text = id.toString();
        int colon = text.indexOf(':');
        return root + "/" + text.substring(0, colon) + "/" + text.substring(colon + 1);
    }

    @Override
    public Optional<Resource> m_213713_(ResourceLocation id) {
        URL url = loader.getResource(fileName(id));
        // The first copy the class loader finds wins, whereas the game's resource manager takes
        // the file from the highest-priority pack that holds it.
        return url == null ? Optional.empty() : Optional.of(new Resource("classpath", url::openStream));
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<String> pathFilter) {
        Map<ResourceLocation, Resource> found = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (String name : allFileNames()) {
            // name is root/ns/path...
            String rest = name.substring(root.length() + 1);
            int slash = rest.indexOf('/');
            if (slash <= 0) {
                continue;
            }
            String namespace = rest.substring(0, slash);
            String path = rest.substring(slash + 1);
            if (!path.startsWith(folder + "/") || !pathFilter.test(path)) {
                continue;
            }
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(namespace, path);
            // putIfAbsent keeps the first classpath entry's copy of a duplicated file, where the
            // game lets a later pack override an earlier one. The filter is tested on the path
            // string, not on the ResourceLocation the game's listResources filter receives.
            found.putIfAbsent(id, new Resource("classpath", () -> {
                URL url = loader.getResource(name);
                if (url == null) {
                    throw new java.io.FileNotFoundException(name);
                }
                return url.openStream();
            }));
        }
        return found;
    }

    /** Every file name under root/ found on the classpath, like "data/ns/folder/x.json". */
    private Set<String> allFileNames() {
        Set<String> names = new LinkedHashSet<>();
        List<File> entries = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator)) {
            if (!entry.isEmpty()) {
                entries.add(new File(entry));
            }
        }
        try {
            Enumeration<URL> urls = loader.getResources(root);
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if ("file".equals(url.getProtocol())) {
                    entries.add(new File(url.toURI()).getParentFile());
                } else if ("jar".equals(url.getProtocol())) {
                    String file = url.getPath();
                    entries.add(new File(new URL(file.substring(0, file.indexOf("!/"))).toURI()));
                }
            }
        } catch (Exception e) {
            // the java.class.path entries above still count
        }
        for (File entry : new LinkedHashSet<>(entries)) {
            if (entry.isDirectory()) {
                Path base = entry.toPath();
                Path dir = base.resolve(root);
                if (Files.isDirectory(dir)) {
                    try (Stream<Path> walk = Files.walk(dir)) {
                        walk.filter(Files::isRegularFile)
                                .forEach(p -> names.add(base.relativize(p).toString().replace(File.separatorChar, '/')));
                    } catch (IOException e) {
                        System.err.println("[host] Cannot list " + dir + ": " + e);
                    }
                }
            } else if (entry.isFile() && entry.getName().endsWith(".jar")) {
                try (JarFile jar = new JarFile(entry)) {
                    Enumeration<JarEntry> jarEntries = jar.entries();
                    while (jarEntries.hasMoreElements()) {
                        JarEntry jarEntry = jarEntries.nextElement();
                        if (!jarEntry.isDirectory() && jarEntry.getName().startsWith(root + "/")) {
                            names.add(jarEntry.getName());
                        }
                    }
                } catch (IOException e) {
                    System.err.println("[host] Cannot list " + entry + ": " + e);
                }
            }
        }
        return names;
    }
}
