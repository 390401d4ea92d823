package com.telravio.phoenixlms.Models;

import com.telravio.phoenixlms.JSONSchemas.LessonSchema;

import java.util.List;

/**
 * A section with its lessons; lessonCounterStarts is the number of lessons in the sections before
 * it.
 */
public class Section {
    private String title;
    /**
     * The list is stored, not copied; LessonActivity builds a new list for each section.
     */
    private List<LessonSchema> mLesson;
    /**
     * For a third section after sections of 4 and 2 lessons, this is 6.
     */
    private int lessonCounterStarts;

    public Section(String title, List<LessonSchema> mLesson, int lessonCounterStarts) {
        this.title = title;
        this.mLesson = mLesson;
        this.lessonCounterStarts = lessonCounterStarts;
    }

    public String getTitle() {
        return title;
    }

    public List<LessonSchema> getmLesson() {
        return mLesson;
    }

    public int getLessonCounterStarts() {
        return lessonCounterStarts;
    }
}
