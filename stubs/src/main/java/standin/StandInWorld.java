// Stand-in for the one world of a Bukkit server (stubs/, see README), named world and the same at every start:
// stone below, air above y 64 and, by 16 by 16 area, dry land (grass at y 64), a pool of water or lava 5 deep
// at y 60 to 64, or void (air all the way down, as between end islands). The spawn's area is dry land. Blocks
// that plug-ins set stay set and are printed.
package standin;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;

class StandInWorld implements World {
    private static final int SURFACE = 64;
    private final StandInServer server;
    private final Map<List<Integer>, Material> changed = new ConcurrentHashMap<>();
    private int[] spawn = {0, SURFACE + 1, 0};

    StandInWorld(StandInServer server) {
        this.server = server;
    }

    /** 2 areas in 10 hold water, 1 in 10 lava, 1 in 10 is void, the rest dry land. */
    private static Material generated(int x, int y, int z) {
        int areaX = Math.floorDiv(x, 16);
        int areaZ = Math.floorDiv(z, 16);
        int kind = areaX == 0 && areaZ == 0 ? 9 : Math.floorMod((areaX * 73856093) ^ (areaZ * 19349663), 10);
        Material surface = kind == 0 ? Material.LAVA : kind < 3 ? Material.WATER : Material.GRASS_BLOCK;
        if (y > SURFACE || kind == 3) {
            return Material.AIR;
        }
        return y < SURFACE - 4 || (y < SURFACE && surface == Material.GRASS_BLOCK) ? Material.STONE : surface;
    }

    @Override
    public String getName() {
        return "world";
    }

    @Override
    public String toString() {
        return getName();
    }

    @Override
    public Location getSpawnLocation() {
        return new Location(this, spawn[0], spawn[1], spawn[2]);
    }

    @Override
    public boolean setSpawnLocation(int x, int y, int z) {
        spawn = new int[] {x, y, z};
        server.print("[spawn] world spawn set to " + x + ", " + y + ", " + z);
        return true;
    }

    @Override
    public Block getBlockAt(int x, int y, int z) {
        List<Integer> at = List.of(x, y, z);
        return new Block() {
            @Override
            public Material getType() {
                return changed.getOrDefault(at, generated(x, y, z));
            }

            @Override
            public void setType(Material type) {
                changed.put(at, type);
                server.print("[block] world " + x + ", " + y + ", " + z + " -> " + type);
            }
        };
    }
}
