/*
 * Drives ZenneZo through TestServer by firing the events a server raises before a blast (damage,
 * prime, projectile launch, block click) and then the explosion event itself, and checks the title
 * of the single embed that reaches the DiscordWebhook receiver. Each test enables a fresh server
 * with its own config overrides, and because TestServer turns async sending off, the post has
 * finished by the time the assertion runs. Together the tests cover direct attribution, the
 * suspected fallback, filtering by cause and by cancellation, and expiry of remembered
 * attributions.
 */
package dev.zennezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EnderCrystal;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.WitherSkull;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.entity.ProjectileLaunchEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.junit.jupiter.api.Test;

/**
 * Who is named for each kind of explosion, which explosions are filtered, and when attributions expire.
 */
class AttributionTest {

    /**
     * The arrow's shooter hits the creeper before it primes, so that shooter is named outright.
     */
    @Test
    void creeperNamesWhoHitItElseTheNearestPlayerAsSuspected() throws Exception {
        try (TestServer test = new TestServer().enable()) {
            Player archer = new Player("Archer", test.at(-100, 64, 0));
            Creeper shot  = new Creeper(test.at(0, 64, 0), false);
            test.fire(new EntityDamageByEntityEvent(new Projectile(EntityType.ARROW, test.at(0, 65, 0), archer), shot),
                    new ExplosionPrimeEvent(shot));
            test.explode(shot);
            assertEquals("Creeper Explosion by Archer", test.title());

            // The player 5 blocks from the unhit creeper is closer than the one 40 blocks away and
            // the archer 200 blocks away, so that player is chosen as the suspect.
            new Player("Near", test.at(105, 64, 0));
            new Player("Outside", test.at(140, 64, 0));
            Creeper unhit = new Creeper(test.at(100, 64, 0), false);
            test.fire(new ExplosionPrimeEvent(unhit));
            test.explode(unhit);
            assertEquals("Creeper Explosion by (suspected) Near", test.title());

            // With no prime event and every player at least 160 blocks away, only the charged flag
            // appears in the title and no one is named.
            test.explode(new Creeper(test.at(300, 64, 0), true));
            assertEquals("Creeper Explosion (Charged)", test.title());
        }
    }

    @Test
    void endCrystalNamesWhoHitItOrSuspectsWhoLitTheTntThatSetItOff() throws Exception {
        try (TestServer test = new TestServer().enable()) {
            Player steve     = new Player("Steve", test.at(0, 64, 0));
            EnderCrystal hit = new EnderCrystal(test.at(2, 64, 0));
            // A player who damages a crystal directly is named without the suspected mark.
            test.fire(new EntityDamageByEntityEvent(steve, hit));
            test.explode(hit);
            assertEquals("End Crystal Explosion by Steve", test.title());

            TNTPrimed tnt        = new TNTPrimed(test.at(50, 64, 0), steve);
            EnderCrystal chained = new EnderCrystal(test.at(52, 64, 0));
            // The TNT is primed first so that its igniter is known; it then damages the crystal,
            // as the TNT blast would on a server.
            test.fire(new ExplosionPrimeEvent(tnt), new EntityDamageByEntityEvent(tnt, chained));
            test.explode(tnt);
            assertEquals("TNT Explosion by Steve", test.title());
            test.explode(chained);
            // The crystal was set off by TNT rather than by a player, so the TNT's igniter is
            // named only as a suspect.
            assertEquals("End Crystal Explosion by (suspected) Steve", test.title());
        }
    }

    @Test
    void fireballAndWitherSkullNameTheShooterAndWitherNobody() throws Exception {
        try (TestServer test = new TestServer().enable()) {
            Player steve         = new Player("Steve", test.at(0, 64, 0));
            Fireball fireball    = new Fireball(EntityType.FIREBALL, test.at(10, 64, 0), steve);
            WitherSkull skull    = new WitherSkull(test.at(20, 64, 0), steve);
            // The launch events record each projectile's shooter, which later names the explosion.
            test.fire(new ProjectileLaunchEvent(fireball), new ProjectileLaunchEvent(skull));
            test.explode(fireball);
            assertEquals("Fireball Explosion by Steve", test.title());
            test.explode(skull);
            assertEquals("Wither Skull Explosion by Steve", test.title());

            // A wither has no shooter or igniter, so its title names nobody.
            test.explode(new Entity(EntityType.WITHER, test.at(30, 64, 0)));
            assertEquals("Wither Explosion", test.title());
        }
    }

    @Test
    void bedAndAnchorNameWhoClickedThemWhereTheyExplode() throws Exception {
        try (TestServer test = new TestServer().enable()) {
            // In the nether a clicked bed explodes as a bed, and the player who clicked it is
            // named.
            Player steve = new Player("Steve", new Location(test.nether, 0, 70, 0));
            clickAndExplode(test, steve, new Block(test.nether, 1, 70, 0, Material.RED_BED));
            assertEquals("BED explosion by Steve", test.title());

            Player alex = new Player("Alex", test.at(0, 64, 0));
            // In the overworld the same click gives a generic block-explosion title with no
            // player.
            clickAndExplode(test, alex, new Block(test.overworld, 1, 64, 0, Material.WHITE_BED));
            assertEquals("BLOCK_EXPLOSION explosion", test.title());
            clickAndExplode(test, alex, new Block(test.overworld, 5, 64, 0, Material.RESPAWN_ANCHOR));
            String anchor = test.report().toString();
            assertTrue(anchor.contains("\"title\":\"RESPAWN_ANCHOR explosion by Alex\""), anchor);
            // The anchor's report carries the cause key built from the block's material, as
            // "BLOCK:RESPAWN_ANCHOR".
            assertTrue(anchor.contains("\"value\":\"BLOCK:RESPAWN_ANCHOR\""), anchor);
        }
    }

    @Test
    void filteredExplosionsAreNotSentAndDebugSaysWhy() throws Exception {
        try (TestServer test = new TestServer().enable("debug", "true", "TNT", "false")) {
            // TNT is disabled in config, so this explosion is skipped, and debug logging records
            // why.
            test.explode(new TNTPrimed(test.at(0, 64, 0), null));
            // log-cancelled-events is left at its bundled value here, so the cancelled explosion
            // is not sent.
            test.fire(cancelled(new Creeper(test.at(10, 64, 0), false)));
            test.explode(new Creeper(test.at(20, 64, 0), false));
            // Takes the one creeper report, leaving the list empty for the check below.
            test.report();
            // Floors to the same block (20, 64, 0) as the previous creeper, and this second report
            // is not sent.
            test.explode(new Creeper(test.at(20.5, 64.5, 0.5), false));
            assertTrue(test.discord.received().isEmpty());
            assertTrue(test.log.contains("[DEBUG] Cause TNT is disabled – skipping."));
        }
        try (TestServer test = new TestServer().enable("enabled", "false")) {
            test.explode(new Creeper(test.at(0, 64, 0), false));
            assertTrue(test.discord.received().isEmpty());
        }
        // With cancelled events logged, the cancelled explosion is reported and gains a Cancelled
        // field.
        try (TestServer test = new TestServer().enable("log-cancelled-events", "true")) {
            test.fire(cancelled(new Creeper(test.at(0, 64, 0), false)));
            assertTrue(test.report().toString().contains("{\"name\":\"Cancelled\",\"value\":\"Yes\""));
        }
    }

    @Test
    void attributionsExpireOnTheCleanupTask() throws Exception {
        // An expiry of zero seconds makes any recorded hit stale as soon as any time has passed.
        try (TestServer test = new TestServer().enable("tracking-expiry-seconds", "0")) {
            EnderCrystal crystal = new EnderCrystal(test.at(0, 64, 0));
            test.fire(new EntityDamageByEntityEvent(new Player("Steve", test.at(3, 64, 0)), crystal));
            // Lets the clock move on so the recorded hit is strictly older than the expiry.
            Thread.sleep(5);
            // Advances 600 ticks so that the plugin's scheduled cleanup runs and drops the stale
            // hit.
            test.server.getScheduler().tick(600);
            test.explode(crystal);
            // Even with the player 3 blocks away no suspect is named, because the crystal's only
            // attribution came from the expired hit.
            assertEquals("End Crystal Explosion", test.title());
        }
    }

    /** As on a server, the block is air by the time it explodes. */
    private static void clickAndExplode(TestServer test, Player player, Block block) {
        // Right-clicks with no item, which is how the click that sets off a bed or an anchor is
        // recorded.
        test.fire(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, null, block));
        BlockState state = block.getState();
        block.setType(Material.AIR);
        // Passes the state from before the block became air and an empty block list.
        test.fire(new BlockExplodeEvent(block, state, List.of()));
    }

    private static EntityExplodeEvent cancelled(Entity entity) {
        // Yield 3 and cancelled before being fired.
        EntityExplodeEvent event = new EntityExplodeEvent(entity, List.of(), 3f);
        event.setCancelled(true);
        return event;
    }
}
