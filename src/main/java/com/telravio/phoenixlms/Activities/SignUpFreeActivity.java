/*
 * Registers a free account from six text fields and a chosen class, then sends the user to sign-in
 * when the server accepts it. onCreate first binds the views and form checks. It then either jumps
 * to MainActivity, when stored preferences show a valid login, or fetches the free courses that
 * fill the class spinner. Picking a class writes its id into sel_class, which the sign-up request
 * sends along with the field texts. The submit handler checks the fields one at a time and calls
 * signUp only when none is empty.
 */
package com.telravio.phoenixlms.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.ybq.android.spinkit.style.Circle;
import com.google.android.material.textfield.TextInputEditText;
import com.hbb20.CountryCodePicker;
import com.telravio.phoenixlms.JSONSchemas.CourseSchema;
import com.telravio.phoenixlms.JSONSchemas.StatusSchema;
import com.telravio.phoenixlms.Models.Course;
import com.telravio.phoenixlms.Network.Api;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class SignUpFreeActivity extends AppCompatActivity {
    Button signUpBtn;
    private TextInputEditText tv_f_name;
    private TextInputEditText tv_place;
    private TextInputEditText tv_school;
    CountryCodePicker ccp1, ccp2;
    private TextInputEditText tv_email;
    private TextInputEditText tv_phone;
    private TextInputEditText tv_password;
    private ProgressBar progressBar;

    Spinner spn_class;
    private Spinner classSpinner;
    ArrayAdapter<Course> classAdapter;

    String district = "";
    /**
     * Id of the chosen class as text. It stays empty until the spinner reports a selection, and it
     * is the class value that signUp sends.
     */
    String sel_class = "";
    private String selectedClass;
    private ArrayList<Course> mCourses = new ArrayList<>();



    /**
     * Picker's dialing code with a leading plus, e.g. "+91". It is read once in init and refreshed
     * on each country change.
     */
    String ccp1_code = "";
    String ccp2_code = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_free);


        // prevent screen record
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        initProgressBar();
        init();

        // The stored validity is checked after init, so the form is already wired when a logged-in
        // user is sent on to MainActivity. This activity is not finished there, and the class list
        // is fetched only for logged-out users.
        if (isLoggedIn()) {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.putExtra("sign", "sign");
            startActivity(intent);
        } else {
            AllCourse();
        }
    }

    private void init() {
        tv_f_name = findViewById(R.id.tv_f_name);
        tv_place = findViewById(R.id.tv_place);
        tv_email = findViewById(R.id.tv_email);
        tv_phone = findViewById(R.id.tv_phone);
        tv_password = findViewById(R.id.tv_password);
        tv_school = findViewById(R.id.tv_school);
        spn_class = findViewById(R.id.spn_class);


        ccp1 = findViewById(R.id.ccp1);

        ccp1_code = ccp1.getSelectedCountryCodeWithPlus();

        ccp1.setOnCountryChangeListener(new CountryCodePicker.OnCountryChangeListener() {
            @Override
            public void onCountrySelected() {
                Toast.makeText(getApplicationContext(), "Selected " + ccp1.getSelectedCountryName(), Toast.LENGTH_SHORT).show();
                ccp1_code = ccp1.getSelectedCountryCodeWithPlus();

            }
        });

        signUpBtn = findViewById(R.id.signUpBtn);
        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in the order name, place, email, school, phone, password. The
                // first empty one gets focus and an inline error, so at most one error appears per
                // tap. Only an exactly empty string fails, so text made only of spaces passes.
                if (!tv_f_name.getText().toString().equals("")) {
                    if (!tv_place.getText().toString().equals("")) {
                        if (!tv_email.getText().toString().equals("")) {
                            if (!tv_school.getText().toString().equals("")) {
                                if (!tv_phone.getText().toString().equals("")) {
                                    if (!tv_password.getText().toString().equals("")) {
                                        // sel_class is not checked here. It is sent as it stands,
                                        // which is empty if no class was picked.
                                        signUp();
                                    } else {
                                        tv_password.requestFocus();
                                        tv_password.setError("Please fill this field..");
                                    }
                                } else {
                                    tv_phone.requestFocus();
                                    tv_phone.setError("Please fill this field..");
                                }
                            } else {
                                tv_school.requestFocus();
                                tv_school.setError("Please fill this field..");
                            }
                        } else {
                            tv_email.requestFocus();
                            tv_email.setError("Please fill this field..");
                        }
                    } else {
                        tv_place.requestFocus();
                        tv_place.setError("Please fill this field..");
                    }
                } else {
                    tv_f_name.requestFocus();
                    tv_f_name.setError("Please fill this field..");
                }
            }
        });
    }


    private void signUp() {

        SharedPreferences sharedPref = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        sharedPref.getString("userToken", "loggedOut");

        // Both the response and the failure callback hide the bar again as their first step.
        progressBar.setVisibility(View.VISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        // Arguments go in the order name, place, school, email, phone, class id, password, which
        // differs from the order in which the fields are checked.
        Call<StatusSchema> call = api.signup_mobile_free(tv_f_name.getText().toString(),
                tv_place.getText().toString(), tv_school.getText().toString()
                , tv_email.getText().toString(), tv_phone.getText().toString()
                ,sel_class,tv_password.getText().toString());

        call.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(Call<StatusSchema> call, Response<StatusSchema> response) {

                // The bar is hidden before the body is read, so every outcome, including an
                // unrecognised status, ends with it hidden.
                progressBar.setVisibility(View.INVISIBLE);
                StatusSchema statusSchema = response.body();
                if (statusSchema == null) {
                    Toast.makeText(getApplicationContext(), "Please try again..", Toast.LENGTH_SHORT).show();
                } else if (statusSchema.getStatus().equals("success")) {
                    Toast.makeText(getApplicationContext(), "Sign Up Successful", Toast.LENGTH_SHORT).show();
                    // The fields are cleared before leaving, so the form is blank if this activity
                    // is shown again.
                    tv_f_name.setText("");
                    tv_place.setText("");
                    tv_email.setText("");
                    tv_phone.setText("");
                    tv_school.setText("");
                    tv_password.setText("");


                    Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
                    // With CLEAR_TOP, if a SignInActivity is already in the task, the activities
                    // above it (this one included) are closed and the intent goes to that
                    // instance.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);

                } else if (statusSchema.getStatus().equals("fail")) {

                    // A fail status is reported to the user as an email address that is already
                    // registered.
                    Toast.makeText(getApplicationContext(), "This mail ID is already registered..", Toast.LENGTH_LONG).show();
                }

            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);

                Toast.makeText(getApplicationContext(), "Please try again..", Toast.LENGTH_SHORT).show();

            }
        });
    }

    public void signIn(View v) {
        // Opens SignInActivity without clearing the stack, so Back returns here.
        Intent intent = new Intent(getApplicationContext(), SignInActivity.class);
        startActivity(intent);
    }


    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        Circle circle = new Circle();
        progressBar.setIndeterminateDrawable(circle);
    }

    private boolean isLoggedIn() {
        SharedPreferences sharedPreferences = getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE);
        // Only a validity of 1 counts as logged in, and a missing key reads as 0. The key is
        // written by saveUserDataOnSharedPreference in SignUpActivity_Board.
        return sharedPreferences.getInt("userValidity", 0) == 1;
    }

    public void handleBackButton(View view) {
        // Runs the default back handling and then finish; both end this activity.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * No progress bar is shown for this request, and a null body ends without any message.
     */
    private void AllCourse() {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        // A fresh list on each call keeps a repeated fetch from doubling the entries.
        mCourses = new ArrayList<>();
        Call<List<CourseSchema>> call = api.getFreeCourses();
        call.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                List<CourseSchema> courses = response.body();
                if (courses != null) {
                    for (CourseSchema course : courses) {
                        // Each schema is copied into a Course, with the rating count and the
                        // enrollment total converted to int through intValue.
                        mCourses.add(new Course(course.getId(), course.getTitle(), course.getThumbnail(), course.getPrice(),
                                course.getInstructorName(), course.getRating(), course.getNumberOfRatings().intValue(),
                                course.getTotalEnrollment().intValue(),
                                course.getShareableLink(), course.getCourseOverviewProvider(), course.getCourseOverviewUrl()));
                    }
                    // An empty list only shows a toast. The spinner stays unbound and sel_class
                    // stays empty.
                    if (mCourses.size() >= 1) {
                        initializeClassSpinner(mCourses);
                    } else {
                        Toast.makeText(SignUpFreeActivity.this, "No Course fetched", Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                Toast.makeText(SignUpFreeActivity.this, "Some error occurred", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Binds the given list to the spinner, labelled by each Course's toString, and passes every
     * selection to getSelectedClass by indexing that same list.
     */
    private void initializeClassSpinner(ArrayList<Course> mCourses) {
        classSpinner = findViewById(R.id.spn_class);
        classAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, mCourses);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classAdapter);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                getSelectedClass(mCourses.get(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void getSelectedClass(Course selectedCourse) {
        // Both fields get the id as decimal text, so an id of 12 gives "12".
        selectedClass = Integer.toString(selectedCourse.getId());
        sel_class = "" + selectedCourse.getId();
        Log.e("sel_course--->", "@" + selectedCourse.getId());
    }
}
