// Stand-in for the Bukkit API's org.bukkit.entity.Damageable (stubs/, see README).
package org.bukkit.entity;

public interface Damageable extends Entity {
    double getHealth();

    void setHealth(double health);
}
