/*
 * Holds one course built from eleven constructor arguments, with no setters; only id, title,
 * thumbnail, price and rating have getters. CoursesActivity reads an ArrayList of these from one
 * intent extra and shows them with FreeCourseAdapter.
 */
package com.telravio.phoenixlms.Models;

import java.io.Serializable;

/**
 * A course as the lists and spinners show it. Serializable so a list of courses can travel as an
 * extra; toString() gives the title for spinners.
 */
public class Course implements Serializable {
    private int id;
    private String title;
    private String thumbnail;
    private String price;
    private String instructorName;
    private float rating;
    /**
     * numberOfRatings and totalEnrollment are plain ints here, while CourseSchema holds them as
     * Integer; a caller passing a null Integer would get a NullPointerException on unboxing at the
     * constructor.
     */
    private int numberOfRatings;
    private int totalEnrollment;
    private String shareableLink;
    private String courseOverviewProvider;
    private String courseOverviewUrl;

    /**
     * Arguments are positional; the last three are all Strings (link, overview provider, overview
     * URL), so a swap among them still compiles.
     */
    public Course(int id, String title, String thumbnail, String price, String instructorName, float rating,
                  int numberOfRatings, int totalEnrollment, String shareableLink, String courseOverviewProvider,
                  String courseOverviewUrl) {
        this.id = id;
        this.title = title;
        this.thumbnail = thumbnail;
        this.price = price;
        this.instructorName = instructorName;
        this.rating = rating;
        this.numberOfRatings = numberOfRatings;
        this.totalEnrollment = totalEnrollment;
        this.shareableLink = shareableLink;
        this.courseOverviewProvider = courseOverviewProvider;
        this.courseOverviewUrl = courseOverviewUrl;
    }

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

    public float getRating() {
        return rating;
    }

    @Override
    public String toString() {
        return title;
    }
}
