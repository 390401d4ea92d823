/*
 * Holds one downloaded file's id, display name and absolute path as mutable fields, set by the
 * constructor and read or replaced through getters and setters.
 */
package com.telravio.phoenixlms.Models;

public class DownLoadedVideo {
    /**
     * MyDownloadsFragment sets this to "0" for every entry it builds.
     */
    private String vdo_id;
    private String vdo_file_name;
    private String vdo_path;

    public DownLoadedVideo(String vdo_id, String vdo_file_name, String vdo_path) {
        this.vdo_id = vdo_id;
        this.vdo_file_name = vdo_file_name;
        this.vdo_path = vdo_path;
    }

    public String getVdo_id() {
        return vdo_id;
    }

    public void setVdo_id(String vdo_id) {
        this.vdo_id = vdo_id;
    }

    public String getVdo_file_name() {
        return vdo_file_name;
    }

    public void setVdo_file_name(String vdo_file_name) {
        this.vdo_file_name = vdo_file_name;
    }

    public String getVdo_path() {
        return vdo_path;
    }

    public void setVdo_path(String vdo_path) {
        this.vdo_path = vdo_path;
    }
}
