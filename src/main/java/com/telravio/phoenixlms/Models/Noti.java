package com.telravio.phoenixlms.Models;

import java.io.Serializable;

/**
 * One notification. Serializable so it can travel to NotiDetailsActivity as an extra.
 */
public class Noti implements Serializable {
    /**
     * All fields are Strings, so the object serializes whole; the id stays a string as in
     * NotiSchema.
     */
    private String id;
    private String title;
    private String description;

    public Noti(String id, String title, String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}
