package com.gallanex.enity;

/**
 * One saved take, kept as JSON in the saved list: the role's name and key, the name given, when it was saved
 * (ms since the epoch) and its length in ms.
 */
public class SavedFileBean {
    public String roleName;
    public String name;
    public String roleData;
    public long time;
    public int duration;

    public SavedFileBean(String roleName, String name, String roleData, long time, int duration) {
        this.roleName = roleName;
        this.name = name;
        this.roleData = roleData;
        this.time = time;
        this.duration = duration;
    }
}
