package com.jaldabex.xuetianxia;

import com.jaldabex.xuetianxia.beans.CategoryMainBean;
import com.jaldabex.xuetianxia.ui.course.model.NoteAndQesSuggestModel;

import java.util.ArrayList;

/**
 * App-wide state kept in memory.
 */
public class ApplicationContext {

    /** Server clock minus client clock, in ms; set from each answer's Date header. */
    public static long betweenSerAndClientTime;

    private static ApplicationContext instance;

    /** The notes and the questions opened from their searches, oldest first; null when cleared. */
    private static ArrayList<NoteAndQesSuggestModel.NoteData> noteList;
    private static ArrayList<NoteAndQesSuggestModel.QesData> qesList;

    /** The course categories, once loaded; empty until then. */
    public ArrayList<CategoryMainBean> cList = new ArrayList<>();

    public static synchronized ApplicationContext getInstance() {
        if (instance == null) {
            instance = new ApplicationContext();
        }
        return instance;
    }

    public static void putNoteList(ArrayList<NoteAndQesSuggestModel.NoteData> list) {
        noteList = list;
    }

    public static ArrayList<NoteAndQesSuggestModel.NoteData> getNoteList() {
        return noteList;
    }

    public static void putQesList(ArrayList<NoteAndQesSuggestModel.QesData> list) {
        qesList = list;
    }

    public static ArrayList<NoteAndQesSuggestModel.QesData> getQesList() {
        return qesList;
    }
}
