/*
 * One lesson as read from JSON, with snake_case keys mapped by @SerializedName. lessonType decides
 * how LessonActivity opens it; isCompleted is the only field with a setter.
 */
package com.telravio.phoenixlms.JSONSchemas;

import com.google.gson.annotations.SerializedName;

/**
 * One lesson of a section: a video, an attachment ("other") or a quiz.
 */
public class LessonSchema {
    private int id;
    private String title;
    private String duration;
    @SerializedName("lesson_type")
    private String lessonType;
    @SerializedName("video_type")
    private String videoType;
    @SerializedName("video_url")
    private String videoUrl;
    @SerializedName("attachment_url")
    private String attachmentUrl;
    /**
     * An int flag rather than a boolean; LessonActivity stores the server's 1 or 0 progress here.
     */
    @SerializedName("is_completed")
    private int isCompleted;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDuration() {
        return duration;
    }

    public String getLessonType() {
        return lessonType;
    }

    /**
     * LessonActivity uses only its lower-cased first character, so a video lesson needs a
     * non-empty value here.
     */
    public String getVideoType() {
        return videoType;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getAttachmentUrl() {
        return attachmentUrl;
    }

    public int getIsCompleted() {
        return isCompleted;
    }

    public void setIsCompleted(int isCompleted) {
        this.isCompleted = isCompleted;
    }
}
