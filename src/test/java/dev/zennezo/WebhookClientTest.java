/*
 * Checks what an explosion report contains and how it is sent: one async send that succeeds on its
 * retry, truncation of the block-type list, a blank URL that sends nothing, and retries that run
 * out and end in a warning.
 */
package dev.zennezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.junit.jupiter.api.Test;

/**
 * What a report holds, and how it is sent.
 */
class WebhookClientTest {

    @Test
    void tntLitByPlayerIsReportedOnConsoleAndAsOneEmbedRetriedOffThread() throws Exception {
        // Not in a try-with-resources block, because the test closes the server before reading the
        // report so that disabling the plugin lets the queued retry finish.
        TestServer test = new TestServer().enable("async-webhook", "true", "max-block-types-shown", "2",
                "webhook-retry-delay-ms", "500");
        // The first POST fails and the retry follows 500 ms later, so nothing has arrived when
        // explode returns.
        test.discord.failNext(1);
        TNTPrimed tnt = new TNTPrimed(test.at(5, 64, 5), new Player("Steve", test.at(0, 64, 0)));
        test.fire(new ExplosionPrimeEvent(tnt));
        // Six blocks give DIRT 3, STONE 2 and SAND 1; with at most 2 types shown, SAND is counted
        // in the "1 more" suffix.
        test.explode(tnt, block(test, Material.DIRT), block(test, Material.STONE), block(test, Material.DIRT),
                block(test, Material.SAND), block(test, Material.STONE), block(test, Material.DIRT));
        assertTrue(test.discord.received().isEmpty(), "the server thread does not wait for the retry");
        test.close();

        assertTrue(test.log.contains("[EXPLOSION] TNT Explosion by Steve at world (5,64,5) | Blocks: 6 | Player: Steve"));
        JsonObject embed = test.report();
        assertEquals("TNT Explosion by Steve", embed.get("title").getAsString());
        assertEquals(0xE74C3C, embed.get("color").getAsInt());
        Map<String, String> fields = new HashMap<>();
        for (JsonElement field : embed.getAsJsonArray("fields")) {
            fields.put(field.getAsJsonObject().get("name").getAsString(), field.getAsJsonObject().get("value").getAsString());
        }
        // The player appears without the suspected mark because they lit the TNT, and is also
        // listed nearby at about 7 blocks; Power 4.0 comes from the yield in TestServer.explode,
        // and there is no Cancelled field.
        assertEquals(Map.of("World", "world (NORMAL)", "Location", "5, 64, 5", "Player", "Steve", "Entity", "TNT",
                "Blocks destroyed", "6", "Block types", "DIRT ×3\nSTONE ×2\n… and 1 more types",
                "Nearby players", "Steve", "Power", "4.0"), fields);
        assertTrue(embed.has("timestamp"));
    }

    @Test
    void blankUrlSendsNothingAndFailuresAreRetriedRetryCountTimesThenWarned() throws Exception {
        try (TestServer test = new TestServer().enable("webhook-url", "\"\"")) {
            test.explode(new TNTPrimed(test.at(0, 64, 0), null));
            assertTrue(test.discord.received().isEmpty());
        }
        // A short delay keeps the retries fast.
        try (TestServer test = new TestServer().enable("webhook-retry-delay-ms", "10")) {
            // Two failures and then a success on the third attempt still give a report.
            test.discord.failNext(2);
            test.explode(new TNTPrimed(test.at(0, 64, 0), null));
            assertEquals("TNT Explosion", test.title());

            // Three failures use up every attempt, so nothing is sent and the warning names the
            // last status; with 513 this shows three attempts in all under the bundled settings.
            test.discord.failNext(3);
            test.explode(new TNTPrimed(test.at(9, 64, 0), null));
            assertTrue(test.discord.received().isEmpty());
            assertTrue(test.log.contains("Could not send explosion to Discord: HTTP 500"));
        }
    }

    private static Block block(TestServer test, Material type) {
        // Every block shares one position; only its material counts in the summary.
        return new Block(test.overworld, 5, 63, 5, type);
    }
}
