/*
 * The launcher (the host's part): starts the portal stand-in, runs the app under Robolectric from the
 * manifest's launcher activity, prints the screen in front and takes a user's commands on standard input:
 *   tap <id> [item] | tap <webview id> "<link text or file input>" | pick <file> | type <id> <text> | back | start | shot <file.png> | push key=value ... | newtoken | hold <id> [item] | pull <id> | cast <device>|off | quit
 * <id> may also be a class name or a shown text in quotes; "notification" (or an action's title) taps the latest notification.
 * Start it with: mvn -q test-compile exec:exec@launch   (-Dportal.seed=<file> for other seed data)
 */
package standin;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppLauncher {

    public static void main(String[] args) {
        System.exit(JUnitCore.runClasses(AppLauncher.class).wasSuccessful() ? 0 : 1);
    }

    /** The command, its target (a quoted text may hold spaces) and the rest. */
    static String[] split(String line) {
        String[] first = line.split("\\s+", 2);
        if (first.length < 2) {
            return first;
        }
        String rest = first[1];
        if (rest.startsWith("\"") && rest.indexOf('"', 1) > 0) {
            int end = rest.indexOf('"', 1);
            String after = rest.substring(end + 1).trim();
            return after.isEmpty() ? new String[]{first[0], rest.substring(1, end)} : new String[]{first[0], rest.substring(1, end), after};
        }
        return line.split("\\s+", 3);
    }

    @Test
    public void run() throws Exception {
        String seedFile = System.getProperty("portal.seed");
        PortalStandIn portal = PortalStandIn.start(0, seedFile == null || seedFile.isEmpty()
                ? PortalStandIn.seed() : new String(Files.readAllBytes(Paths.get(seedFile)), StandardCharsets.UTF_8));
        Host.useProxy(portal.port());
        Host host = new Host();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        try {
            host.start();
            while (true) {
                System.out.print(host.describe());
                System.out.print("> ");
                System.out.flush();
                String line = in.readLine();
                if (line == null || line.trim().equals("quit")) {
                    break;
                }
                String[] words = split(line.trim());
                try {
                    switch (words[0]) {
                        case "tap":
                            if (words.length > 2 && words[2].startsWith("\"")) {
                                host.tapPage(words[1], words[2].replace("\"", ""));
                            } else {
                                host.tap(words[1], words.length > 2 ? Integer.valueOf(words[2].trim()) : null);
                            }
                            break;
                        case "pick":
                            host.pick(new java.io.File(words[1]));
                            break;
                        case "type":
                            host.type(words[1], words.length > 2 ? words[2] : "");
                            break;
                        case "hold":
                            host.hold(words[1], words.length > 2 ? Integer.valueOf(words[2].trim()) : null);
                            break;
                        case "pull":
                            host.pull(words[1]);
                            break;
                        case "back":
                            host.back();
                            break;
                        case "start":
                            host.start();
                            break;
                        case "shot":
                            host.shot(words[1]);
                            System.out.println("[host] saved " + words[1]);
                            break;
                        case "push":
                            java.util.Map<String, String> data = new java.util.LinkedHashMap<>();
                            for (String pair : line.trim().substring(4).trim().split("\\s+(?=[A-Za-z_]+=)")) {
                                data.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
                            }
                            host.push(data);
                            break;
                        case "newtoken":
                            host.newToken();
                            break;
                        case "cast":
                            host.cast(words.length > 1 && !words[1].equals("off") ? words[1] : null);
                            break;
                        case "":
                            host.settle();
                            break;
                        default:
                            System.out.println("commands: tap <id> [item] | tap <webview id> \"<link text or file input>\" | pick <file> | type <id> <text> | back | start | shot <file.png> | push key=value ... | newtoken | hold <id> [item] | pull <id> | cast <device>|off | quit");
                    }
                } catch (RuntimeException e) {
                    System.out.println("[host] " + e);
                    e.printStackTrace(System.out);
                }
            }
        } finally {
            portal.stop();
        }
    }
}
