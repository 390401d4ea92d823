/*
 * Holds one live class's values as strings with a getter for each. There are no setters or
 * constructor, so every field stays null unless something fills the private fields directly.
 */
package com.telravio.phoenixlms.initsdk;

/**
 * One live class as the zoom endpoint returns it; the field names are the JSON keys.
 */
public class LiveclassSchema {
    private String id;
    private String course_id;
    private String zoom_id;
    private String password;
    private String title;
    private String subject;
    private String fromTime;
    private String toTime;
    private String status;

    /**
     * Each getter returns its field unchanged, including null.
     */
    public String getId() {
        return id;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getZoom_id() {
        return zoom_id;
    }

    public String getPassword() {
        return password;
    }

    public String getTitle() {
        return title;
    }

    public String getSubject() {
        return subject;
    }

    public String getFromTime() {
        return fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public String getStatus() {
        return status;
    }
}
