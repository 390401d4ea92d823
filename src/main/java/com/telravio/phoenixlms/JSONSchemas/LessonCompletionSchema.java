package com.telravio.phoenixlms.JSONSchemas;

import com.google.gson.annotations.SerializedName;

public class LessonCompletionSchema {
    @SerializedName("lesson_id")
    private int lessonId;
    private int progress;

    public int getLessonId() {
        return lessonId;
    }

    public int getProgress() {
        return progress;
    }
}
