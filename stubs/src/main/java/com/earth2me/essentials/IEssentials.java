// Stand-in for the Essentials plug-in's API com.earth2me.essentials.IEssentials (stubs/, see README);
// standin.StandInEssentials implements it.
package com.earth2me.essentials;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public interface IEssentials extends Plugin {
    User getUser(Player base);
}
