// Example start: does a Bukkit server's part for ZenneZo in the stand-in server, reporting to the Discord stand-in.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Player;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ExplosionPrimeEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Enables ZenneZo in a stand-in server under target/, points it at the Discord stand-in,
 * plays three explosions as the game would fire their events, then runs console command
 * lines from standard input until it ends.
 */
public final class Example {

    private Example() {}

    public static void main(String[] args) throws Exception {
        try (DiscordWebhook discord = new DiscordWebhook(0)) {
            System.out.println("Discord stand-in listening at " + discord.getUrl());

            File folder = new File("target/example-server");
            Path config = folder.toPath().resolve("plugins/ZenneZo/config.yml");
            Files.deleteIfExists(config);
            Server server = new Server(folder);
            World world   = server.createWorld("world", World.Environment.NORMAL);
            World nether  = server.createWorld("world_nether", World.Environment.NETHER);
            JavaPlugin plugin = server.enablePlugin();

            Files.writeString(config, Files.readString(config)
                    .replaceFirst("(?m)^webhook-url:.*$", "webhook-url: \"" + discord.getUrl() + "\""));
            server.dispatchCommand(server.getConsoleSender(), "zennezo reload");

            PluginManager events = server.getPluginManager();

            // Steve lights TNT; it primes and explodes.
            Player steve  = new Player("Steve", new Location(world, 0, 64, 0));
            TNTPrimed tnt = new TNTPrimed(new Location(world, 4, 64, 0), steve);
            events.callEvent(new ExplosionPrimeEvent(tnt));
            events.callEvent(new EntityExplodeEvent(tnt, List.of(
                    new Block(world, 4, 63, 0, Material.GRASS_BLOCK),
                    new Block(world, 4, 62, 0, Material.DIRT),
                    new Block(world, 5, 62, 0, Material.DIRT),
                    new Block(world, 4, 61, 0, Material.STONE)), 4f));

            // Alex hits a creeper; it primes and explodes.
            Player alex     = new Player("Alex", new Location(world, 40, 64, 0));
            Creeper creeper = new Creeper(new Location(world, 42, 64, 0), false);
            events.callEvent(new EntityDamageByEntityEvent(alex, creeper));
            events.callEvent(new ExplosionPrimeEvent(creeper));
            events.callEvent(new EntityExplodeEvent(creeper, List.of(
                    new Block(world, 42, 63, 0, Material.GRASS_BLOCK)), 3f));

            // Notch right-clicks a bed in the nether; it explodes.
            Player notch = new Player("Notch", new Location(nether, 0, 70, 0));
            Block bed    = new Block(nether, 1, 70, 0, Material.RED_BED);
            events.callEvent(new PlayerInteractEvent(notch, Action.RIGHT_CLICK_BLOCK, null, bed));
            BlockState state = bed.getState();
            bed.setType(Material.AIR);
            events.callEvent(new BlockExplodeEvent(bed, state, List.of(new Block(nether, 1, 69, 0, Material.OAK_PLANKS))));

            System.out.println("Console: type a command such as 'zennezo reload'; end the input to stop.");
            BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
            for (String line; (line = console.readLine()) != null; ) {
                if (!line.isBlank()) server.dispatchCommand(server.getConsoleSender(), line);
            }
            server.disablePlugin(plugin);
        }
    }
}
