/*
 * Carries one course with its progress counts as fourteen constructor values, given in the same
 * order as the fields of CourseSchema.
 */
package com.telravio.phoenixlms.Models;

/**
 * One of the signed-in user's courses, as DashFragment collects them.
 */
public class MyCourse {
    private int id;
    private String title;
    private String thumbnail;
    private String price;
    private String instructorName;
    private float rating;
    /**
     * Integer, matching CourseSchema, so a null from a missing JSON key can be stored without
     * unboxing.
     */
    private Integer numberOfRatings;
    private Integer totalEnrollment;
    /**
     * courseCompletion and the two lesson counts after it are all ints, so swapping them among the
     * constructor arguments still compiles.
     */
    private int courseCompletion;
    private int totalNumberOfLessons;
    private int totalNumberOfCompletedLessons;
    private String shareableLink;
    private String courseOverviewProvider;
    private String courseOverviewUrl;

    /**
     * Takes every value positionally; the three trailing Strings are link, overview provider and
     * overview URL in that order.
     */
    public MyCourse(int id, String title, String thumbnail, String price, String instructorName, float rating,
                    Integer numberOfRatings, Integer totalEnrollment, int courseCompletion, int totalNumberOfLessons,
                    int totalNumberOfCompletedLessons, String shareableLink, String courseOverviewProvider,
                    String courseOverviewUrl) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.price = price;
        this.instructorName = instructorName;
        this.rating = rating;
        this.numberOfRatings = numberOfRatings;
        this.totalEnrollment = totalEnrollment;
        this.courseCompletion = courseCompletion;
        this.totalNumberOfLessons = totalNumberOfLessons;
        this.totalNumberOfCompletedLessons = totalNumberOfCompletedLessons;
        this.shareableLink = shareableLink;
        this.courseOverviewProvider = courseOverviewProvider;
        this.courseOverviewUrl = courseOverviewUrl;
    }
}
