/*
 * Keeps only the thumbnail key of its JSON object.
 */
package com.telravio.phoenixlms.JSONSchemas;

public class SystemSettings {
    private String thumbnail;

    public String getThumbnail() {
        return thumbnail;
    }
}
