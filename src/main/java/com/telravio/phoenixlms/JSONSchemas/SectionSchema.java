package com.telravio.phoenixlms.JSONSchemas;

import java.util.List;

public class SectionSchema {
    private int id;
    private String title;
    private List<LessonSchema> lessons;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public List<LessonSchema> getLessons() {
        return lessons;
    }
}
