// Stand-in for the Bukkit API's org.bukkit.World (stubs/, see README); standin.StandInWorld implements it.
package org.bukkit;

import org.bukkit.block.Block;

public interface World {
    String getName();

    Location getSpawnLocation();

    boolean setSpawnLocation(int x, int y, int z);

    Block getBlockAt(int x, int y, int z);
}
