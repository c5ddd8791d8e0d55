// Stand-in for the game's launcher (not the game's code): loads Ananke as Forge would and runs console commands.
package host;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/** Starts the host with one player, then runs each line of standard input as a server-console command. */
public final class Launcher {
    private Launcher() {
    }

    public static void main(String[] args) throws IOException {
        GameHost host = GameHost.start("Dev");
        System.out.println("Ananke loaded; player " + host.player().getName().getString() + " logged in. Type commands, e.g. 'ananke debug get'.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line);
                host.runCommand(line.strip());
            }
        }
    }
}
