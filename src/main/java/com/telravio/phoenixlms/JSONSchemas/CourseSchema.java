/*
 * Holds one course as Gson reads it from JSON: @SerializedName maps the snake_case keys, and
 * unannotated fields use their own names as keys. Only getters are given, so values stay as
 * parsed.
 */
package com.telravio.phoenixlms.JSONSchemas;

import com.google.gson.annotations.SerializedName;

public class CourseSchema {
    private int id;
    private String title;
    private String thumbnail;
    private String price;
    @SerializedName("instructor_name")
    private String instructorName;
    /**
     * A missing rating key leaves the float at 0.
     */
    private float rating;
    @SerializedName("number_of_ratings")
    private Integer numberOfRatings;
    @SerializedName("total_enrollment")
    private Integer totalEnrollment;
    /**
     * course_completion and the two lesson counts below are plain ints, so a missing key reads as
     * 0 rather than null.
     */
    @SerializedName("course_completion")
    private int courseCompletion;
    @SerializedName("total_number_of_lessons")
    private int totalNumberOfLessons;
    @SerializedName("total_number_of_completed_lessons")
    private int totalNumberOfCompletedLessons;
    @SerializedName("shareable_link")
    private String shareableLink;
    @SerializedName("course_overview_provider")
    private String courseOverviewProvider;
    @SerializedName("course_overview_url")
    private String courseOverviewUrl;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public String getPrice() {
        return price;
    }

    public String getInstructorName() {
        return instructorName;
    }

    public float getRating() {
        return rating;
    }

    /**
     * Can return null; unboxing it into an int would throw NullPointerException.
     */
    public Integer getNumberOfRatings() {
        return numberOfRatings;
    }

    public Integer getTotalEnrollment() {
        return totalEnrollment;
    }

    public int getCourseCompletion() {
        return courseCompletion;
    }

    public int getTotalNumberOfLessons() {
        return totalNumberOfLessons;
    }

    public int getTotalNumberOfCompletedLessons() {
        return totalNumberOfCompletedLessons;
    }

    public String getShareableLink() {
        return shareableLink;
    }

    public String getCourseOverviewProvider() {
        return courseOverviewProvider;
    }

    public String getCourseOverviewUrl() {
        return courseOverviewUrl;
    }
}
