/*
 * Mutable holder of one teacher meeting's values, all strings, with a getter and setter pair for
 * each field. Every field starts as null and changes only through its setter.
 */
package com.telravio.phoenixlms.initsdk;

/**
 * One teacher meeting row of T_Meetings' list.
 */
public class ModelRecycler {
    /**
     * Kept apart from zoom_id; the two are set and read separately.
     */
    private String meeting_id;
    private String zoom_id;
    private String password;
    /**
     * fromTime and toTime are plain strings, and no time format is checked or parsed here.
     */
    private String fromTime;
    private String toTime;
    private String title;
    private String subject;
    /**
     * Any string is accepted, since nothing in this class restricts its values.
     */
    private String status;

    public String getMeeting_id() {
        return meeting_id;
    }

    public void setMeeting_id(String meeting_id) {
        this.meeting_id = meeting_id;
    }

    public String getZoom_id() {
        return zoom_id;
    }

    public void setZoom_id(String zoom_id) {
        this.zoom_id = zoom_id;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getFromTime() {
        return fromTime;
    }

    public void setFromTime(String fromTime) {
        this.fromTime = fromTime;
    }

    public String getToTime() {
        return toTime;
    }

    public void setToTime(String toTime) {
        this.toTime = toTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
