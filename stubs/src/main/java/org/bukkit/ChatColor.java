// Stand-in for the Bukkit API's org.bukkit.ChatColor (stubs/, see README): the colours this project uses.
package org.bukkit;

public enum ChatColor {
    GOLD('6'), RED('c'), DARK_RED('4'), WHITE('f'), GREEN('a');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
