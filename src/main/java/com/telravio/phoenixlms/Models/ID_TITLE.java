package com.telravio.phoenixlms.Models;

/**
 * An id and a title; toString() gives the title, since spinners show it.
 */
public class ID_TITLE {
    /**
     * This id is what ChangeCourseActivity sends to enrol.
     */
    private int id;
    private String title;

    public ID_TITLE(int id, String title) {
        this.id = id;
        this.title = title;
    }

    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        // Returns null when the title is null.
        return title;
    }
}
