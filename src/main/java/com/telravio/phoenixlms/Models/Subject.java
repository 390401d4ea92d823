/*
 * Holds a subject or chapter, set once in the constructor and read back through getters.
 */
package com.telravio.phoenixlms.Models;

/**
 * A subject, or a chapter of one. numberOfCourses is the fourth constructor value: completed
 * lessons for subjects, 0 for chapters.
 */
public class Subject {
    private int id;
    private String title;
    private String thumbnail;
    private int numberOfCourses;
    private int videoCount;
    /**
     * Kept as the raw String it arrives as, not converted to a boolean.
     */
    private String free;

    /**
     * Six values in field order; numberOfCourses and videoCount are both ints, so swapping them
     * compiles unnoticed.
     */
    public Subject(int id, String title, String thumbnail, int numberOfCourses, int videoCount, String free) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.numberOfCourses = numberOfCourses;
        this.videoCount = videoCount;
        this.free = free;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getNumberOfCourses() {
        return numberOfCourses;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public String getFree() {
        return free;
    }
}
