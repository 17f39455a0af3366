package com.jaldabex.xuetianxia;

import java.io.Serializable;

/**
 * App-wide state kept in memory.
 */
public class ApplicationContext implements Serializable {

    /** Server clock minus client clock, in ms; set from each answer's Date header. */
    public static long betweenSerAndClientTime;

    private static ApplicationContext instance;

    public static synchronized ApplicationContext getInstance() {
        if (instance == null) {
            instance = new ApplicationContext();
        }
        return instance;
    }
}
