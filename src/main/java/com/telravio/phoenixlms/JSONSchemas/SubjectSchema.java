package com.telravio.phoenixlms.JSONSchemas;

import com.google.gson.annotations.SerializedName;

/**
 * A subject of a course, or a chapter of a subject: both come back in this shape.
 */
public class SubjectSchema {
    private int id;
    private String title;
    private String thumbnail;
    @SerializedName("completed_lesson_number")
    private int completedLessonNumber;
    @SerializedName("video_count")
    private int videoCount;
    /**
     * Kept as the raw string; it is not turned into a boolean here.
     */
    private String free;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getCompletedLessonNumber() {
        return completedLessonNumber;
    }

    public int getVideoCount() {
        return videoCount;
    }

    public String getFree() {
        return free;
    }
}
