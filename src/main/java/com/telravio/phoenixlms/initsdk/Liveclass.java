/*
 * Holds one live class's values as strings, all set once by the constructor and never changed in
 * this class. Getters return the Zoom id, password, title, subject, start and end times, and
 * status unchanged.
 */
package com.telravio.phoenixlms.initsdk;

/**
 * One live class row of LiveclassActivity's list.
 */
public class Liveclass {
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
     * Stores each argument as given, with no checks, in the order id, course id, Zoom id,
     * password, title, subject, from, to, status.
     */
    public Liveclass(String id, String course_id, String zoom_id, String password, String title, String subject,
                     String fromTime, String toTime, String status) {
        this.id = id;
        this.course_id = course_id;
        this.zoom_id = zoom_id;
        this.password = password;
        this.title = title;
        this.subject = subject;
        this.fromTime = fromTime;
        this.toTime = toTime;
        this.status = status;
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
