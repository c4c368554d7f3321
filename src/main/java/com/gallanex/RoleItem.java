package com.gallanex;

/**
 * One cell of the role grid: its icon and name.
 */
public class RoleItem {
    public int icon;
    public String name;

    public RoleItem(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }
}
