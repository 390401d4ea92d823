/*
 * Holds the progress value returned after saving a lesson's completion.
 */
package com.telravio.phoenixlms.JSONSchemas;

public class LessonCompletionSchema {
    private int progress;

    public int getProgress() {
        return progress;
    }
}
