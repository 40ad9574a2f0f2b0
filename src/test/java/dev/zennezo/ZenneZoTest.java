/*
 * Checks the plugin's own lifecycle and its command: a first enable writes the default config and
 * logs a warning about the blank webhook, disabling logs a last line, and /zennezo reload rereads
 * config.yml from disk. Other arguments get the usage text, and tab completion offers the one
 * subcommand.
 */
package dev.zennezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.TNTPrimed;
import org.junit.jupiter.api.Test;

/**
 * Enabling, disabling and the {@code /zennezo} command.
 */
class ZenneZoTest {

    @Test
    void enableWritesDefaultConfigAndWarnsOfBlankWebhookThenDisables() throws Exception {
        // enable() is not used, so no config.yml exists beforehand and the plugin writes its
        // bundled default.
        TestServer test = new TestServer();
        // Assigned so that close disables the plugin.
        test.plugin = (ZenneZo) test.server.enablePlugin();
        test.close();

        assertTrue(Files.readString(test.config).contains("webhook-url: \"\""));
        assertTrue(test.log.contains("ZenneZo v1.0.0 enabled. Developed by Alex Morgan."));
        assertTrue(test.log.contains("No webhook-url configured – Discord reporting is DISABLED."));
        // The disable message must be the very last line logged.
        assertEquals("ZenneZo disabled.", test.log.get(test.log.size() - 1));
    }

    @Test
    void reloadCommandAppliesConfigFromDiskAndOthersGetUsage() throws Exception {
        // Starts with a blank URL so that only settings read back in by the reload can make
        // anything send.
        try (TestServer test = new TestServer().enable("webhook-url", "\"\"")) {
            List<String> told = new ArrayList<>();
            CommandSender sender = told::add;
            // Edits the file on disk: it aims the URL at the receiver and disables TNT, and both
            // take effect only after the reload.
            String yaml = TestServer.set(Files.readString(test.config), "webhook-url", '"' + test.discord.getUrl() + '"');
            Files.writeString(test.config, TestServer.set(yaml, "TNT", "false"));

            assertTrue(test.server.dispatchCommand(sender, "zennezo reload"));
            test.explode(new TNTPrimed(test.at(0, 64, 0), null));
            test.explode(new Creeper(test.at(9, 64, 9), false));
            // title requires exactly one message, so the TNT explosion was skipped and the creeper
            // was sent.
            assertEquals("Creeper Explosion", test.title());

            // A misspelt subcommand and a bare command both get the usage line.
            test.server.dispatchCommand(sender, "zennezo relaod");
            test.server.dispatchCommand(sender, "zennezo");
            assertEquals(List.of("ZenneZo configuration reloaded.", "Usage: /zennezo reload", "Usage: /zennezo reload"), told);
            // "zennezo re" splits into the command and "re", and completes to reload.
            assertEquals(List.of("reload"), test.server.tabComplete(sender, "zennezo re"));
            // The trailing space leaves an empty last word after reload, and nothing more is
            // offered.
            assertEquals(List.of(), test.server.tabComplete(sender, "zennezo reload "));
        }
    }
}
