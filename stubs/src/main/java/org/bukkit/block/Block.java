// Stand-in for the Bukkit API's org.bukkit.block.Block (stubs/, see README).
package org.bukkit.block;

import org.bukkit.Material;

public interface Block {
    Material getType();

    void setType(Material type);
}
