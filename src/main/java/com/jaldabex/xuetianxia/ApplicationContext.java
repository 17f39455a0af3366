package com.jaldabex.xuetianxia;

import com.jaldabex.xuetianxia.beans.CategoryMainBean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * App-wide state kept in memory.
 */
public class ApplicationContext implements Serializable {

    /** Server clock minus client clock, in ms; set from each answer's Date header. */
    public static long betweenSerAndClientTime;

    private static ApplicationContext instance;

    /** The course categories, once loaded; empty until then. */
    public ArrayList<CategoryMainBean> cList = new ArrayList<>();

    public static synchronized ApplicationContext getInstance() {
        if (instance == null) {
            instance = new ApplicationContext();
        }
        return instance;
    }
}
