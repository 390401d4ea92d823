/*
 * Holds only the status string of a response.
 */
package com.telravio.phoenixlms.JSONSchemas;

public class StatusSchema {
    private String status;

    public String getStatus() {
        return status;
    }
}
