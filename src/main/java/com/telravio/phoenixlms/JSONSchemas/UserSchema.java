/*
 * Maps a user and session JSON object; @SerializedName ties snake_case keys to fields, several of
 * which keep snake_case names in Java too. No setters are given, so values stay as parsed.
 */
package com.telravio.phoenixlms.JSONSchemas;

import com.google.gson.annotations.SerializedName;

/**
 * The user and session the backend returns on login, OTP checks and userdata.
 */
public class UserSchema {
    @SerializedName("user_id")
    private int userId;
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String role;
    /**
     * A missing validity key reads as 0, like user_id, while the String fields read as null.
     */
    private int validity;
    @SerializedName("validity_message")
    private String validity_message;
    /**
     * Unannotated, so it binds to the JSON key "token"; role, status and image bind the same way.
     */
    private String token;
    private String status;
    /**
     * Getters such as getDevice_id keep the snake_case field names.
     */
    @SerializedName("device_id")
    private String device_id;
    private String image;
    @SerializedName("payment_link")
    private String payment_link;
    @SerializedName("customer_care_phone")
    private String customer_care_phone;

    public int getUserId() {
        return userId;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getRole() {
        return role;
    }

    public int getValidity() {
        return validity;
    }

    public String getValidity_message() {
        return validity_message;
    }

    public String getToken() {
        return token;
    }

    public String getStatus() {
        return status;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getImage() {
        return image;
    }

    public String getPayment_link() {
        return payment_link;
    }

    public String getCustomer_care_phone() {
        return customer_care_phone;
    }
}
