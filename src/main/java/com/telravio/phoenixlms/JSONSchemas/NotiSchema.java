/*
 * A notification with a String id, where the course and lesson schemas use int ids.
 */
package com.telravio.phoenixlms.JSONSchemas;

public class NotiSchema {
    private String id;
    private String title;
    private String description;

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
