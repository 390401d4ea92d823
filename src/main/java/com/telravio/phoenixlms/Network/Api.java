/*
 * Declares the server API the app calls as a Retrofit interface. Each method maps to one path
 * relative to BASE_URL, and Retrofit generates the implementation: it builds the HTTP request from
 * the annotated parameters and decodes the reply into the declared return type. The server root
 * can be overridden with the phoenixlms.server system property, and BASE_URL and both quiz page
 * URLs derive from it. Most endpoints are GETs that carry every argument, auth_token included, in
 * the query string; a few send a form or multipart body. Each returned Call runs once, through
 * execute or enqueue.
 */
package com.telravio.phoenixlms.Network;

import android.text.Editable;

import com.telravio.phoenixlms.JSONSchemas.CategorySchema;
import com.telravio.phoenixlms.JSONSchemas.CourseDetailsSchema;
import com.telravio.phoenixlms.JSONSchemas.CourseSchema;
import com.telravio.phoenixlms.JSONSchemas.IDTITLESchema;
import com.telravio.phoenixlms.JSONSchemas.LanguageSchema;
import com.telravio.phoenixlms.JSONSchemas.LessonCompletionSchema;
import com.telravio.phoenixlms.JSONSchemas.NotiSchema;
import com.telravio.phoenixlms.JSONSchemas.SectionSchema;
import com.telravio.phoenixlms.JSONSchemas.StatusSchema;
import com.telravio.phoenixlms.JSONSchemas.SubjectSchema;
import com.telravio.phoenixlms.JSONSchemas.SystemSettings;
import com.telravio.phoenixlms.JSONSchemas.UserSchema;
import com.telravio.phoenixlms.initsdk.LiveclassSchema;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface Api {

    /**
     * Interface constants are initialised once, when the interface is first loaded. Setting the
     * property after that does not change any of these URLs.
     */
    String BASE_URL_PREFIX = System.getProperty("phoenixlms.server", "https://lms-portal.example/learning");
    /**
     * Retrofit requires a base URL that ends in a slash. The relative paths below then resolve
     * beneath /api/, so course_list becomes BASE_URL_PREFIX + "/api/course_list".
     */
    String BASE_URL = BASE_URL_PREFIX + "/api/";
    /**
     * These are full page addresses under /home/ rather than API paths. They share the prefix so
     * they follow the same server override.
     */
    String QUIZ_BASE_URL = BASE_URL_PREFIX+"/home/quiz_mobile_web_view/";
    String GENERAL_QUIZ_BASE_URL = BASE_URL_PREFIX+"/home/quiz_mobile_web_view_general/";

    /**
     * The declared type is String rather than a schema class, so any structure inside the reply is
     * left for the caller to read. The same holds for every Call<String> below.
     */
    @GET("general_check_phone")
    Call<String> general_check_phone(@Query("phone") String phone);

    /**
     * All six values travel in the query string. Retrofit leaves out a query parameter whose
     * argument is null instead of sending it empty.
     */
    @GET("signup_mobile_new")
    Call<StatusSchema> signUpMobileNew(@Query("name") String name, @Query("pincode") String pincode, @Query("course_id") String course_id, @Query("district") String district,@Query("code") String code,@Query("phone") String phone);

    @GET("course_list")
    Call<List<IDTITLESchema>> course_list();

    @GET("get_scroll_text")
    Call<String> get_scroll_text(@Query("auth_token") String auth_token);

    @GET("otp_resend")
    Call<UserSchema> otp_resend(@Query("phone") String phone,@Query("code") String code);

    @GET("categories")
    Call<List<CategorySchema>> getCategories();

    @GET("free_courses")
    Call<List<CourseSchema>> getFreeCourses();

    @GET("languages")
    Call<List<LanguageSchema>> getLanguages();

    @GET("category_wise_course")
    Call<List<CourseSchema>> getCourses(@Query("category_id") int category_id);

    @GET("course_details_by_id")
    Call<List<CourseDetailsSchema>> getCourseDetails(@Query("auth_token") String auth_token, @Query("course_id") int course_id);

    @GET("my_courses")
    Call<List<CourseSchema>> getMyCourses(@Query("auth_token") String auth_token);

    @GET("top_courses")
    Call<List<CourseSchema>> getTopCourses();

    /**
     * This is a form-encoded POST, so email and password go in the request body. Retrofit converts
     * each Editable to its current text with toString, which lets callers pass a text field's
     * contents directly.
     */
    @FormUrlEncoded
    @POST("login")
    Call<UserSchema> getUserDetails(@Field("email") Editable email, @Field("password") Editable password);

    /**
     * Takes the same three parameters as getOTPverify and also decodes a UserSchema, but targets a
     * different path.
     */
    @GET("verify_otp_new")
    Call<UserSchema> verify_otp_new(@Query("otp") String otp, @Query("device_id") String device_id, @Query("user_id") String user_id);

    /**
     * Dates and times are passed through unchanged as separate from/to strings, so formatting them
     * is the caller's job.
     */
    @FormUrlEncoded
    @POST("add_live_class")
    Call<String> add_live_class(@Field("title") String title, @Field("fromDate") String fromDate, @Field("toDate") String toDate, @Field("fromTime") String fromTime,@Field("toTime") String toTime, @Field("course_id") String course_id,@Field("section_id") String section_id, @Field("auth_token") String auth_token);

    /**
     * Sends the meeting identifiers for the existing live class selected by id, in a form body.
     */
    @FormUrlEncoded
    @POST("update_live_class")
    Call<String> update_live_class(@Field("zoom_id") String zoom_id, @Field("password") String password, @Field("id") String id, @Field("auth_token") String auth_token);


    /**
     * phone is an Editable converted with toString, like the fields of getUserDetails; country and
     * code are plain strings.
     */
    @GET("login_with_phone")
    Call<UserSchema> login_with_phone(@Query("phone") Editable phone,@Query("country") String country,@Query("code") String code);

    @GET("verify_otp")
    Call<UserSchema> getOTPverify(@Query("otp") String otp, @Query("device_id") String device_id, @Query("user_id") String user_id);

    @GET("courses_by_search_string")
    Call<List<CourseSchema>> getCoursesBySearchString(@Query("search_string") Editable search_string);

    @GET("my_wishlist")
    Call<List<CourseSchema>> getMyWishlist(@Query("auth_token") String auth_token);

    /**
     * getAllSubjects calls this same path with the same parameters but decodes the reply as
     * SubjectSchema. The choice of method therefore decides how the response is read.
     */
    @GET("sections")
    Call<List<SectionSchema>> getAllSections(@Query("auth_token") String auth_token, @Query("course_id") int course_id);

    @GET("sections_video")
    Call<List<SectionSchema>> getAllSections_video(@Query("auth_token") String auth_token, @Query("course_id") int course_id);

    @GET("sections_sub")
    Call<List<SectionSchema>> getAllSections_sub(@Query("auth_token") String auth_token, @Query("course_id") int course_id,@Query("subject_id") int subject_id);

    @GET("sections_att")
    Call<List<SectionSchema>> getAllSections_attach(@Query("auth_token") String auth_token, @Query("course_id") int course_id,@Query("subject_id") int subject_id);

    @GET("sections")
    Call<List<SubjectSchema>> getAllSubjects(@Query("auth_token") String auth_token, @Query("course_id") int course_id);

    @GET("sections_chapter_by_subject")
    Call<List<SubjectSchema>> getAllChapterBySubject(@Query("auth_token") String auth_token, @Query("course_id") int course_id,@Query("subject_id") int subject_id);

    /**
     * Unlike the other section calls this takes no auth_token. getAllSubjects_free reads the same
     * path into SubjectSchema.
     */
    @GET("sections_free")
    Call<List<SectionSchema>> getAllSections_free(@Query("course_id") int course_id);

    @GET("sections_lesson_new")
    Call<List<SectionSchema>> getAllSections_lesson(@Query("auth_token") String auth_token, @Query("course_id") int course_id,@Query("chapter_id") int chapter_id);

    @GET("sections_free")
    Call<List<SubjectSchema>> getAllSubjects_free(@Query("course_id") int course_id);

    @GET("toggle_wishlist_items")
    Call<StatusSchema> toggleWishListItems(@Query("auth_token") String auth_token, @Query("course_id") int course_id);

    @GET("course_object_by_id")
    Call<CourseSchema> getCourseObject(@Query("course_id") int course_id);

    /**
     * The query keys are the annotation values, such as selected_category, not the Java parameter
     * names. Each filter is a single string, and a null filter is dropped from the URL.
     */
    @GET("filter_course")
    Call<List<CourseSchema>> getFilteredCourses(@Query("selected_category") String selected_category_ids, @Query("selected_price") String selected_price_ids, @Query("selected_level") String selected_level_ids, @Query("selected_language") String selected_language_ids, @Query("selected_rating") String rating, @Query("selected_search_string") String selected_search_string);

    @GET("system_settings")
    Call<SystemSettings> getSystemSettings();

    @GET("userdata")
    Call<UserSchema> getUserProfileInfo(@Query("auth_token") String auth_token);

    @GET("get_general_quiz")
    Call<String> get_general_quiz();

    @Multipart
    @POST("upload_user_image")
    Call<StatusSchema> uploadUserImage(@Part("auth_token") RequestBody auth_token, @Part MultipartBody.Part file);

    /**
     * All three password values are sent exactly as typed; nothing in this method compares
     * confirm_password with new_password.
     */
    @FormUrlEncoded
    @POST("update_password")
    Call<StatusSchema> updatePassword(@Field("auth_token") String auth_token, @Field("current_password") Editable current_password, @Field("new_password") Editable new_password, @Field("confirm_password") Editable confirm_password);

    /**
     * Every profile field is sent on each call. Retrofit leaves a null field out of the form body.
     */
    @FormUrlEncoded
    @POST("update_userdata")
    Call<UserSchema> updateUserData(@Field("auth_token") String auth_token, @Field("first_name") Editable first_name, @Field("last_name") Editable last_name, @Field("email") Editable email, @Field("biography") Editable biography, @Field("twitter_link") Editable twitter_link, @Field("facebook_link") Editable facebook_link, @Field("linkedin_link") Editable linkedin_link);

    @FormUrlEncoded
    @POST("signup_mobile_free")
    Call<StatusSchema> signup_mobile_free(@Field("name") String name, @Field("place") String place,@Field("school") String school,@Field("email") String email,@Field("phone") String phone,@Field("course") String course,@Field("password") String password);

    @GET("get_message_list")
    Call<String> getMessageList(@Query("user_id") int user_id);

    @GET("get_messages")
    Call<String> getMessages(@Query("message_thread_code") String message_thread_code);

    /**
     * The message text goes in the query string, where Retrofit URL-encodes it. The sender key
     * here is spelled userID, not the user_id used by other methods.
     */
    @GET("send_new_private_message")
    Call<String> getCompose(@Query("message")String message, @Query("userID") String userID, @Query("receiver") String receiver);

    @GET("send_reply_message")
    Call<String> getReplymessage(@Query("message_thread_code")String message_thread_code, @Query("userID") String userID, @Query("message") String message);
    @GET("zoom")
    Call<List<LiveclassSchema>> zoom(@Query("auth_token")String auth_token);

    @GET("zoom_teacher")
    Call<String> zoom_teacher(@Query("course_id") String course_id, @Query("auth_token") String authToken);

    @GET("get_enroled_course")
    Call<List<IDTITLESchema>> get_enroled_courses(@Query("auth_token") String auth_token);

    @GET("get_analysis")
    Call<String> get_analysis(@Query("user_id") int user_id);

    /**
     * Scoped to one course via course_id, which as an int is always sent.
     */
    @GET("get_notification")
    Call<List<NotiSchema>> get_notification(@Query("auth_token") String auth_token,@Query("course_id") int course_id);

    @GET("users_doubt")
    Call<String> getUserList_doubt(@Query("auth_token") String auth_token, @Query("course_id") int course_id,@Query("chapter_id") String chapter_id);

    /**
     * Takes the same three values as getUserList_doubt but in a different order, with auth_token
     * last. Callers must keep this order, because chapter_id and auth_token are both Strings and a
     * swap would still compile.
     */
    @GET("users_doubt_teacher")
    Call<String> getUserList_doubt_teacher(@Query("course_id") int course_id,@Query("chapter_id") String chapter_id,@Query("auth_token") String auth_token);

    @GET("users")
    Call<String> getUserList(@Query("auth_token") String auth_token);

    /**
     * Here course_id comes before auth_token, the reverse of most authenticated calls in this
     * interface.
     */
    @GET("enrol_new")
    Call<String> enrol(@Query("course_id") int course_id,@Query("auth_token") String auth_token);

    @GET("general_courses")
    Call<List<CourseSchema>> general_courses();

    /**
     * lesson_id and progress are ints, so both are always present in the query, even when their
     * value is 0.
     */
    @GET("save_course_progress")
    Call<LessonCompletionSchema> saveCourseProgress(@Query("auth_token") String auth_token, @Query("lesson_id") int lesson_id, @Query("progress") int progress);

    /**
     * The OTP travels together with the registration details in a single query string.
     */
    @GET("general_register")
    Call<String> general_register(@Query("otp") String otp, @Query("phone") String phone, @Query("name") String name, @Query("course_id") String course_id, @Query("school") String school);

    @GET("send_flag_error")
    Call<String> send_report_error(@Query("auth_token")String auth_token, @Query("message")String message);

    @GET("send_flag_lesson_error")
    Call<String> send_flag_lesson_error(@Query("auth_token")String auth_token, @Query("message")String message, @Query("lesson_files_id")String lesson_files_id);

    @GET("add_notification_token")
    Call<String> add_notification_token(@Query("token")String token,@Query("auth_token")String auth_token);

    /**
     * Sends the app's version string and returns the server's answer as text.
     */
    @GET("app_version")
    Call<String> CheckAppVersion(@Query("app_version") String app_version);
}
