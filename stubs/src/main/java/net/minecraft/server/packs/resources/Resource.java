// Stand-in for Minecraft's Resource: only what Ananke calls; not the game's code.
package net.minecraft.server.packs.resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** One file a resource manager found; opened on demand. */
public class Resource {
    @FunctionalInterface
    public interface Opener {
        InputStream open() throws IOException;
    }

    private final String sourceName;
    private final Opener opener;

    public Resource(String sourceName, Opener opener) {
        this.sourceName = sourceName;
        this.opener = opener;
    }

    public InputStream open() throws IOException { return opener.open(); }

    public BufferedReader openAsReader() throws IOException {
        return new BufferedReader(new InputStreamReader(open(), StandardCharsets.UTF_8));
    }
}
