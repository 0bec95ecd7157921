// Stand-in for PaperLib's io.papermc.lib.PaperLib (stubs/, see README): as on a server without asynchronous chunk
// loading, the teleport happens at once and the future holds its result.
package io.papermc.lib;

import java.util.concurrent.CompletableFuture;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.event.player.PlayerTeleportEvent;

public final class PaperLib {
    private PaperLib() {
    }

    public static CompletableFuture<Boolean> teleportAsync(Entity entity, Location location, PlayerTeleportEvent.TeleportCause cause) {
        return CompletableFuture.completedFuture(entity.teleport(location, cause));
    }
}
