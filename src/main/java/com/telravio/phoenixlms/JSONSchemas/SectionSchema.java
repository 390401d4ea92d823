/*
 * A titled section and its lessons; the list is null when the JSON key is absent.
 */
package com.telravio.phoenixlms.JSONSchemas;

import java.util.List;

public class SectionSchema {
    private String title;
    private List<LessonSchema> lessons;

    public String getTitle() {
        return title;
    }

    public List<LessonSchema> getLessons() {
        return lessons;
    }
}
