package com.gallanex;

import com.voice.changer.effect.R;

/**
 * The voice roles, in the order of the asset role_params: icon, name and key of each.
 */
public class RecordConfig {
    public static final int[] ROLE_ICONS = {R.drawable.role_robot, R.drawable.role_chipmunk, R.drawable.role_monster,
            R.drawable.role_alien, R.drawable.role_old_man, R.drawable.role_cave};
    public static final String[] ROLE_NAMES = {"Robot", "Chipmunk", "Monster", "Alien", "Old Man", "Cave"};
    public static final String[] ROLE_DATA = {"robot", "chipmunk", "monster", "alien", "old_man", "cave"};
}
