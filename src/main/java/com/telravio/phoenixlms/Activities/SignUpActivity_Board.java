/*
 * Collects a board-course registration (name, pincode, district, course and phone with dialing
 * code), posts it, and on success logs the same phone in and moves on to OTP entry. onCreate binds
 * the form and loads the course list. The district spinner, country picker and course spinner each
 * write a field (sel_district, code, selectedCourse) that the sign-up click reads. A successful
 * sign-up chains into login_with_phone, which stores the returned user in the shared preferences
 * file, clears the saved temporary phone and opens OTPActivity. Each request shows the progress
 * bar and each response path hides it, except a successful sign-up, which leaves that to the login
 * request.
 */
package com.telravio.phoenixlms.Activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.developer.kalert.KAlertDialog;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.hbb20.CountryCodePicker;
import com.telravio.phoenixlms.JSONSchemas.IDTITLESchema;
import com.telravio.phoenixlms.JSONSchemas.StatusSchema;
import com.telravio.phoenixlms.JSONSchemas.UserSchema;
import com.telravio.phoenixlms.Models.ID_TITLE;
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

public class SignUpActivity_Board extends AppCompatActivity {
    FloatingActionButton signUpBtn;
    CountryCodePicker ccp1;
    Spinner spn_district;
    /**
     * Dialing code without a plus sign, e.g. "91". It starts as the optional "code" intent extra,
     * is replaced by the picker's selection in init, and is sent with both the sign-up and the
     * login request.
     */
    String code = "";
    /**
     * Login flag that login_with_phone derives from code just before its request.
     */
    String country = "0";
    String ccp1_code = "";
    private TextInputEditText tv_name, tv_pincode;
    private TextInputEditText tv_phone;
    LinearLayout ll_course, ll_name_ph;
    private ProgressBar progressBar;
    ArrayAdapter<ID_TITLE> courseArrayAdapter;
    private ArrayList<ID_TITLE> mCourses;
    /**
     * Id of the chosen course, not its spinner position. The value 0 means no choice and blocks
     * sign-up, so a listed course whose id is 0 also counts as none.
     */
    private int selectedCourse = 0;
    /**
     * Display text of the chosen district item, compared against the placeholder text when the
     * form is submitted.
     */
    String sel_district = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up_board);
        getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        // The progress bar must be bound before course_list runs, because that request shows it at
        // once.
        initProgressBar();
        if (getIntent().hasExtra("code")) {
            code = getIntent().getStringExtra("code");
            Log.e("code intent-->", code + "@");
        }

        // init runs before course_list so the picker is set from the incoming code and ll_course
        // is bound before the course response can arrive.
        init();
        course_list();
    }

    private void init() {
        ll_course = findViewById(R.id.ll_course);
        ll_name_ph = findViewById(R.id.ll_name_ph);

        ll_name_ph.setVisibility(View.GONE);

        tv_name = findViewById(R.id.tv_name);
        tv_phone = findViewById(R.id.tv_phone);
        signUpBtn = findViewById(R.id.signUpBtn);


        ll_name_ph.setVisibility(View.VISIBLE);


        tv_pincode = findViewById(R.id.tv_pincode);
        ccp1 = findViewById(R.id.ccp1);


        // A non-numeric extra makes parseInt throw. The exception is only logged, and the picker
        // keeps its default country.
        try {
            if (!code.equals("")) {
                ccp1.setCountryForPhoneCode(Integer.parseInt(code));
            }
        } catch (Exception e) {
            Log.e("e", "---->" + e.toString());
        }

        spn_district = findViewById(R.id.spn_district);

        spn_district.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the item's toString text, so the district is sent as its displayed label.
                sel_district = spn_district.getItemAtPosition(position).toString();
                Log.e("sel_district", "---->" + sel_district);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Reads the picker after it may have been set from the extra. For example, an extra of
        // "91" leaves code as "91", while a failed parse leaves the default country's code.
        ccp1_code = ccp1.getSelectedCountryCode();
        code = ccp1_code;


        ccp1.setOnCountryChangeListener(() -> {
            ccp1_code = ccp1.getSelectedCountryCode();
            code = ccp1_code;
            Log.e("ccp1_code---> ", "-->" + ccp1_code);
        });


        signUpBtn.setOnClickListener(v -> {
            YoYo.with(Techniques.Bounce).duration(1200).playOn(signUpBtn);
            // Checks run in the order name, district, course, and only the first failure is
            // toasted. Only an empty name fails here, and only the exact placeholder text counts
            // as no district.
            if (!tv_name.getText().toString().isEmpty()) {
                if (!sel_district.equals("Choose your District")) {
                    // If the course list came back empty, no course can be picked, so
                    // selectedCourse stays 0 and this branch always toasts.
                    if (selectedCourse != 0) {
                        signUp();
                    } else {
                        Toast.makeText(SignUpActivity_Board.this, "Please choose your course", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(SignUpActivity_Board.this, "Please choose your district", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(SignUpActivity_Board.this, "Please enter your name", Toast.LENGTH_SHORT).show();
            }

        });


        // Prefills the phone with the number stored under temp_reg_phone, or leaves it blank when
        // none is stored. login_with_phone clears that key after a valid login.
        SharedPreferences sharedPref = getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        String tempPhone = sharedPref.getString("temp_reg_phone", "");

        tv_phone.setText(tempPhone);

    }


    private void signUp() {


        progressBar.setVisibility(View.VISIBLE);

        // Each request builds its own Retrofit instance against Api.BASE_URL with a Gson
        // converter.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        // Field texts become strings by concatenation with "". The course id is sent as decimal
        // text, so 7 becomes "7".
        Call<StatusSchema> call = api.signUpMobileNew("" + tv_name.getText(), "" + tv_pincode.getText(),
                "" + selectedCourse, sel_district, code, "" + tv_phone.getText());


        call.enqueue(new Callback<StatusSchema>() {
            @Override
            public void onResponse(@NonNull Call<StatusSchema> call, @NonNull Response<StatusSchema> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());


                StatusSchema statusSchema = response.body();
                if (statusSchema != null) {

                    // On success the same phone and code are logged in straight away. The dialog
                    // is only informational, and an exception while showing it is logged and
                    // ignored.
                    if (statusSchema.getStatus().equals("success")) {
                        login_with_phone();

                        try {
                            KAlertDialog pDialog = new KAlertDialog(SignUpActivity_Board.this, KAlertDialog.SUCCESS_TYPE);
                            pDialog.getProgressHelper().setBarColor(Color.parseColor("#6277FB"));
                            pDialog.setTitleText("Success");
                            pDialog.setContentText("Please wait..");
                            pDialog.show();
                        } catch (Exception exc) {
                            Log.e("exc-->", "" + exc.toString());
                        }
                        // The login request shows the progress bar and hides it when it answers.
                        return;
                    } else if (statusSchema.getStatus().equals("fail")) {
                        // A status other than success or fail shows no message, but the progress
                        // bar below is still hidden.
                        Toast.makeText(SignUpActivity_Board.this, "Try Again..", Toast.LENGTH_LONG).show();
                    }

                } else {
                    Toast.makeText(SignUpActivity_Board.this, "Please try again..", Toast.LENGTH_SHORT).show();
                }

                // Reached for every outcome except success, which returned early above.
                progressBar.setVisibility(View.INVISIBLE);

            }

            @Override
            public void onFailure(Call<StatusSchema> call, Throwable t) {
                progressBar.setVisibility(View.INVISIBLE);
                Toast.makeText(SignUpActivity_Board.this, "Please try again...", Toast.LENGTH_SHORT).show();

            }
        });
    }


    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
    }


    //sign in
    public void login_with_phone() {

        // "0" for Indian numbers, "1" for everything else
        if (code.equals("91")) {
            country = "0";
        } else {
            country = "1";
        }

        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);


        // Sends the phone field's current text with the login flag and dialing code. For example,
        // code "44" gives country "1" and code "91" gives "0".
        Call<UserSchema> call = api.login_with_phone(tv_phone.getText(), country, code);
        call.enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(@NonNull Call<UserSchema> call, @NonNull Response<UserSchema> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());

                UserSchema userSchema = response.body();
                // A missing body or a validity of 0 counts as a rejected login; any other validity
                // is accepted.
                if (userSchema == null || userSchema.getValidity() == 0) {

                    Toast.makeText(SignUpActivity_Board.this, "Try again..", Toast.LENGTH_SHORT).show();
                } else {
                    // Saving before OTPActivity starts means the token and validity are already
                    // stored. SignUpFreeActivity.isLoggedIn later treats a userValidity of 1 as
                    // signed in.
                    saveUserDataOnSharedPreference(userSchema);

                    SharedPreferences shref = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
                    SharedPreferences.Editor sedt = shref.edit();
                    // Clearing the temporary phone stops a later visit from prefilling this
                    // number.
                    sedt.putString("temp_reg_phone", "");
                    sedt.apply();


                    Intent intent = new Intent(getApplicationContext(), OTPActivity.class);
                    // OTPActivity receives the phone under "pn" and the dialing code under "code".
                    intent.putExtra("pn", tv_phone.getText().toString());
                    intent.putExtra("code", code);
                    startActivity(intent);
                }

                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<UserSchema> call, @NonNull Throwable t) {

                Log.e("call-->", "-->" + call.request());
                Log.e("t-->", "-->" + t.toString());

                Toast.makeText(SignUpActivity_Board.this, "An Error Occured", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }


    /**
     * Writes each user field under its own key in the shared preferences file. apply returns
     * before the data reaches disk.
     */
    private void saveUserDataOnSharedPreference(UserSchema userData) {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("userToken", userData.getToken());
        editor.putInt("userId", userData.getUserId());
        editor.putInt("userValidity", userData.getValidity());
        editor.putString("userFirstName", userData.getFirstName());
        editor.putString("userLastName", userData.getLastName());
        editor.putString("userRole", userData.getRole());
        editor.putString("status", userData.getStatus());
        editor.putString("device_id", userData.getDevice_id());
        editor.apply();
    }

    public void handleBackButton(View view) {
        // Back simply finishes the activity, so the previous screen in the stack reappears.
        finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    // course
    private void course_list() {


        progressBar.setVisibility(View.VISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        // A fresh list on each call keeps a repeated fetch from doubling the entries.
        mCourses = new ArrayList<>();
        Call<List<IDTITLESchema>> call = api.course_list();
        call.enqueue(new Callback<List<IDTITLESchema>>() {
            @Override
            public void onResponse(@NonNull Call<List<IDTITLESchema>> call, @NonNull Response<List<IDTITLESchema>> response) {
                Log.e("call-->", "-->" + call.request());
                List<IDTITLESchema> idtitle = response.body();
                if (idtitle != null) {
                    for (IDTITLESchema idtitleSchema : idtitle) {
                        mCourses.add(new ID_TITLE(idtitleSchema.getId(), idtitleSchema.getTitle()));
                    }
                }

                // With at least one course, the course section is shown and the spinner is bound
                // to mCourses. The spinner labels come from ID_TITLE.toString.
                if (mCourses.size() >= 1) {
                    ll_course.setVisibility(View.VISIBLE);
                    Spinner courseSpinner = findViewById(R.id.spn_course);
                    courseArrayAdapter = new ArrayAdapter<>(getApplicationContext(), android.R.layout.simple_spinner_item, mCourses);
                    courseArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    courseSpinner.setAdapter(courseArrayAdapter);
                    courseSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // The position indexes mCourses directly, because the adapter is built
                            // on that same list.
                            getSelectedCourse(mCourses.get(position));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } else {
                    Toast.makeText(SignUpActivity_Board.this, "No course..", Toast.LENGTH_SHORT).show();
                    // Hiding the section leaves selectedCourse at 0, so sign-up stays blocked by
                    // the course check.
                    ll_course.setVisibility(View.GONE);
                }
                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<List<IDTITLESchema>> call, @NonNull Throwable t) {
                Log.e("call-->", "-->" + call.request());
                Log.e("t-->", "-->" + t.toString());
                Toast.makeText(getApplicationContext(), "Some error occurred", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.INVISIBLE);

            }
        });
    }

    public void getSelectedCourse(ID_TITLE selectedCourseSchema) {
        // Keeps only the id; the title is not stored.
        selectedCourse = selectedCourseSchema.getId();
        Log.e("selectedCourse--> ", "@" + selectedCourse);
    }

}
