// Stand-in for the Bukkit API's org.bukkit.Material (stubs/, see README): what the stand-in world is made of.
package org.bukkit;

public enum Material {
    AIR, STONE, GRASS_BLOCK, WATER, LAVA, COBBLESTONE
}
