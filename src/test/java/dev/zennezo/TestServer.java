/*
 * Sets up a throwaway server folder under target/ with an overworld and a nether, captures the
 * messages logged to the "ZenneZo" logger into a list, and writes config.yml with the webhook URL
 * aimed at a local DiscordWebhook receiver and synchronous sending before enabling the plugin.
 * Tests then fire events, explode entities and read the one message sent through report or title,
 * each of which removes it. close disables the plugin, detaches the log handler and closes the
 * receiver; it must run after each test, because the logger is shared across the whole JVM and a
 * handler left on it would keep filling an old list.
 */
package dev.zennezo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityExplodeEvent;
import standin.DiscordWebhook;

/**
 * The stand-in server with an overworld and a nether, and ZenneZo's log; {@link #enable} starts
 * ZenneZo from plugin.yml with the bundled config.yml pointed at the Discord stand-in.
 */
final class TestServer implements AutoCloseable {

    final DiscordWebhook discord = new DiscordWebhook(0);
    /**
     * Synchronised because, with async sending, the webhook's worker thread can log while a test
     * thread reads.
     */
    final List<String> log       = Collections.synchronizedList(new ArrayList<>());
    final Server server;
    final World overworld;
    final World nether;
    final Path config;
    ZenneZo plugin;

    /**
     * Logger.getLogger returns the same named logger to every TestServer in the JVM.
     */
    private final Logger logger = Logger.getLogger("ZenneZo");
    private final Handler handler = new Handler() {
        // Keeps only the message text, with no level or format, so tests match strings such as
        // "[DEBUG] …" exactly as the plugin writes them.
        @Override public void publish(LogRecord record) { log.add(record.getMessage()); }
        @Override public void flush() {}
        @Override public void close() {}
    };

    TestServer() throws IOException {
        // Each instance gets its own folder, so tests never share a config file; the target
        // directory must already exist.
        File folder = Files.createTempDirectory(Path.of("target"), "server").toFile();
        // Matches the data folder that Server.enablePlugin gives the plugin, plugins/ followed by
        // its name.
        config    = folder.toPath().resolve("plugins/ZenneZo/config.yml");
        server    = new Server(folder);
        overworld = server.createWorld("world", World.Environment.NORMAL);
        nether    = server.createWorld("world_nether", World.Environment.NETHER);
        logger.addHandler(handler);
    }

    /**
     * Writes config.yml, sending from the server thread, changed by the settings, then enables ZenneZo.
     *
     * @param settings key, value, key, value…: each replaces the first line that sets the key.
     */
    TestServer enable(String... settings) throws Exception {
        String yaml = new String(getClass().getResourceAsStream("/config.yml").readAllBytes(), StandardCharsets.UTF_8);
        yaml = set(yaml, "webhook-url", '"' + discord.getUrl() + '"');
        // Sending on the event thread means a report has been posted before fire returns; a test
        // can still pass "async-webhook", "true", since later settings replace this line again.
        yaml = set(yaml, "async-webhook", "false");
        // Settings must come in key, value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < settings.length; i += 2) yaml = set(yaml, settings[i], settings[i + 1]);
        Files.createDirectories(config.getParent());
        Files.writeString(config, yaml);
        plugin = (ZenneZo) server.enablePlugin();
        return this;
    }

    static String set(String yaml, String key, String value) {
        // Multiline regex keeps the indentation and key and replaces the rest of the first
        // matching line, so "  TNT: true" becomes "  TNT: false"; if the key is absent the YAML is
        // returned unchanged.
        return yaml.replaceFirst("(?m)^(\\s*" + key + ":).*$", "$1 " + value);
    }

    Location at(double x, double y, double z) {
        return new Location(overworld, x, y, z);
    }

    void fire(Event... events) {
        for (Event event : events) server.getPluginManager().callEvent(event);
    }

    void explode(Entity entity, Block... blocks) {
        // A yield of 4 is what reports show as Power 4.0.
        fire(new EntityExplodeEvent(entity, List.of(blocks), 4f));
    }

    /** The one embed sent since the last call. */
    JsonObject report() {
        // Exactly one message must be waiting; removing it means the next call sees only messages
        // sent after this one.
        assertEquals(1, discord.received().size(), "messages sent");
        return JsonParser.parseString(discord.received().remove(0))
                .getAsJsonObject().getAsJsonArray("embeds").get(0).getAsJsonObject();
    }

    String title() {
        return report().get("title").getAsString();
    }

    @Override
    public void close() {
        // plugin stays null when enable was never called or failed before assignment.
        if (plugin != null) server.disablePlugin(plugin);
        logger.removeHandler(handler);
        discord.close();
    }
}
