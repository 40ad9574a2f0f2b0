/*
 * Turns one ExplosionData into a Discord embed as JSON and posts it to the configured webhook URL
 * with the JDK HttpClient, either on the calling thread or on a single-thread executor owned by
 * the client. sendExplosion reads the current config once, drops the report when the URL is blank,
 * builds the payload on the caller's thread and hands it to post, which retries with a fixed delay
 * and logs each failure at debug level and the last one as a warning. reload only swaps the config
 * reference, so sends already queued keep the settings they started with. shutdown should be
 * called once, when nothing more will be sent, because the executor accepts no tasks after it.
 */
package dev.zennezo.webhook;

import dev.zennezo.PluginConfig;
import dev.zennezo.ZenneZo;
import dev.zennezo.util.ExplosionData;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/**
 * Posts one Discord embed per explosion to the configured webhook.
 *
 * <p>Failed requests are retried; with {@code async-webhook} the requests are sent
 * from a thread of this client's own, so the server thread never waits.</p>
 */
public final class WebhookClient {

    /**
     * Used both as the connect timeout and as the per-request timeout, so each attempt is bounded
     * by it; with two retries a dead endpoint can hold a send for about three timeouts plus two
     * delays.
     */
    private static final Duration TIMEOUT = Duration.ofSeconds(10);

    private final ZenneZo plugin;
    private final HttpClient http        = HttpClient.newBuilder().connectTimeout(TIMEOUT).build();
    /**
     * One worker thread, so queued posts go out one at a time in submission order and a slow retry
     * delays every report behind it.
     */
    private final ExecutorService sender = Executors.newSingleThreadExecutor();
    /**
     * Replaced by reload; sendExplosion copies it into a local so that one send uses one config
     * throughout.
     */
    private PluginConfig config;

    public WebhookClient(ZenneZo plugin) {
        this.plugin = plugin;
        this.config = plugin.getPluginConfig();
    }

    // -------------------------------------------------------------------------
    // Lifecycle
    // -------------------------------------------------------------------------

    /** Takes the settings of the reloaded configuration. */
    public void reload() {
        config = plugin.getPluginConfig();
    }

    /** Lets what is queued be sent, waiting a few seconds at most, then stops sending. */
    public void shutdown() {
        // Rejects new tasks but still runs those already queued.
        sender.shutdown();
        try {
            // The result is not checked: after five seconds the method returns while an unfinished
            // post may still be running on the worker thread.
            sender.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller still sees the interruption.
            Thread.currentThread().interrupt();
        }
    }

    // -------------------------------------------------------------------------
    // Sending
    // -------------------------------------------------------------------------

    public void sendExplosion(ExplosionData data) {
        PluginConfig cfg = config;
        // An empty or whitespace-only URL means nothing is built or sent.
        if (cfg.getWebhookUrl().isBlank()) {
            plugin.debug("No webhook-url configured – explosion not sent.");
            return;
        }
        // The payload is built here, on the calling thread, so the queued task reads no
        // ExplosionData later.
        String payload = buildPayload(data, cfg);
        if (cfg.isAsyncWebhook()) {
            // The lambda captures this payload and the cfg snapshot, so a reload while the task
            // waits changes neither its URL nor its retry settings.
            sender.execute(() -> post(payload, cfg));
        } else {
            // Synchronous mode blocks the caller through every attempt and retry delay.
            post(payload, cfg);
        }
    }

    /** Posts the payload, retrying a failure webhook-retry-count times. */
    private void post(String payload, PluginConfig cfg) {
        HttpRequest request = HttpRequest.newBuilder(URI.create(cfg.getWebhookUrl()))
                .timeout(TIMEOUT)
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(payload))
                .build();
        String failure = null;
        // Runs retry count plus one attempts: with a retry count of 2, attempts 0, 1 and 2 give
        // three requests at most.
        for (int attempt = 0; attempt <= cfg.getWebhookRetryCount(); attempt++) {
            try {
                // No delay before the first attempt, only between attempts.
                if (attempt > 0) Thread.sleep(cfg.getWebhookRetryDelayMs());
                int status = http.send(request, HttpResponse.BodyHandlers.discarding()).statusCode();
                // Integer division accepts any 2xx: 204 / 100 is 2, while 301 / 100 is 3 and is
                // counted as a failure.
                if (status / 100 == 2) return;
                // A non-2xx status is kept as, for example, "HTTP 500", and the loop goes on to
                // the next attempt.
                failure = "HTTP " + status;
            } catch (IOException e) {
                failure = e.toString();
            } catch (InterruptedException e) {
                // An interrupt during a send or a delay ends the retries at once, without the
                // warning.
                Thread.currentThread().interrupt();
                return;
            }
            // Reached after every failed attempt, the last one included.
            plugin.debug("Webhook attempt " + (attempt + 1) + " failed: " + failure);
        }
        // Only the last attempt's failure is reported.
        plugin.getLogger().warning("Could not send explosion to Discord: " + failure);
    }

    // -------------------------------------------------------------------------
    // Payload
    // -------------------------------------------------------------------------

    /** Builds {@code {"embeds":[{...}]}} with one embed for the explosion. */
    private static String buildPayload(ExplosionData data, PluginConfig cfg) {
        // Fields appear in the embed in the order they are added here.
        JsonArray fields = new JsonArray();
        addField(fields, "World", data.worldName + " (" + data.environment + ")");
        addField(fields, "Location", data.blockX + ", " + data.blockY + ", " + data.blockZ);
        // A null player gives "Unknown"; a suspected one is shown as, for example, "Steve
        // (suspected)".
        addField(fields, "Player", data.responsiblePlayer == null ? "Unknown"
                : data.responsiblePlayer + (data.isSuspected ? " (suspected)" : ""));
        addField(fields, "Entity", data.entityType);
        // When damagedBlocks is false this shows "None" whatever the count says.
        addField(fields, "Blocks destroyed",
                data.damagedBlocks ? String.valueOf(data.affectedBlockCount) : "None");
        // The list is left out when disabled in config or when no block types were counted.
        if (cfg.isIncludeBlockList() && !data.blockTypeSummary.isEmpty()) {
            addField(fields, "Block types", blockTypes(data.blockTypeSummary, cfg.getMaxBlockTypesShown()));
        }
        addField(fields, "Nearby players",
                data.nearbyPlayers.isEmpty() ? "None" : String.join(", ", data.nearbyPlayers));
        // A negative power leaves the Power field out altogether.
        if (data.explosionPower >= 0) addField(fields, "Power", String.valueOf(data.explosionPower));
        if (data.eventCancelled)      addField(fields, "Cancelled", "Yes");

        JsonObject embed = new JsonObject();
        embed.addProperty("title", data.causeDescription);
        // The colour depends on the cause key, through the config.
        embed.addProperty("color", cfg.getEmbedColor(data.causeKey));
        embed.add("fields", fields);
        embed.addProperty("timestamp", data.timestamp.toString());

        // The message body holds an embeds array with this single embed.
        JsonArray embeds = new JsonArray();
        embeds.add(embed);
        JsonObject payload = new JsonObject();
        payload.add("embeds", embeds);
        return payload.toString();
    }

    private static void addField(JsonArray fields, String name, String value) {
        JsonObject field = new JsonObject();
        field.addProperty("name", name);
        field.addProperty("value", value);
        // Inline fields let Discord place several fields side by side.
        field.addProperty("inline", true);
        fields.add(field);
    }

    /** The most numerous block types first, at most {@code max}, then how many more types. */
    private static String blockTypes(Map<String, Integer> summary, int max) {
        // Sorts by count, highest first, with ties ordered by material name; for example {DIRT=3,
        // STONE=2, SAND=1} with max 2 keeps "DIRT ×3" and "STONE ×2".
        String shown = summary.entrySet().stream()
                .sorted(Map.Entry.<String, Integer>comparingByValue().reversed()
                        .thenComparing(Map.Entry.comparingByKey()))
                .limit(max)
                .map(e -> e.getKey() + " ×" + e.getValue())
                .collect(Collectors.joining("\n"));
        // Continuing that example, 3 - 2 = 1 gives "… and 1 more types"; when max is at least the
        // number of types, more is zero or negative and no suffix is added.
        int more = summary.size() - max;
        return more > 0 ? shown + "\n… and " + more + " more types" : shown;
    }
}
