/*
 * An id and title pair, read with the field names as JSON keys.
 */
package com.telravio.phoenixlms.JSONSchemas;

public class IDTITLESchema {
    private int id;
    private String title;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
