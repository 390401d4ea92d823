/*
 * Runs a two-step phone sign-in for a quiz. A phone number is first checked against the server,
 * and the reply either opens QuizActivity_GenQuiz at once or shows a registration form with name,
 * OTP, school and class. The phone panel and the registration panel share one screen and are
 * switched by visibility, and each network reply decides which one shows. A course list is fetched
 * on start to fill the class spinner, and the chosen course id is kept in selectedClass for the
 * registration request. Registration reuses the phone number stored by the last accepted check,
 * and both buttons share one click timestamp that throttles taps.
 */
package com.telravio.phoenixlms.Activities;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.telravio.phoenixlms.JSONSchemas.CourseSchema;
import com.telravio.phoenixlms.Models.Course;
import com.telravio.phoenixlms.Network.Api;
import com.telravio.phoenixlms.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class SignInActivity_GenQuiz extends AppCompatActivity {

    private static final String TAG = "SignInActivityQuiz";
    /**
     * Holds the chosen course id as a decimal string. It stays null until the spinner reports a
     * selection, and it is sent as-is in the registration request.
     */
    private String selectedClass;
    private Spinner classSpinner;
    private ProgressBar progressBar;
    /**
     * Is built over the same list object that general_courses fills, so the spinner rows show each
     * Course's toString().
     */
    ArrayAdapter<Course> classAdapter;

    EditText et_phone, et_name, et_school,et_otp;
    Spinner spn_class;
    RelativeLayout rel_phone;
    LinearLayout ll_name_course;
    Button btn_signUp, btn_check;

    /**
     * Is set only when a check tap passes the connectivity, throttle and non-empty tests, and
     * general_register reads it later. If no check has been accepted, registration sends the empty
     * string.
     */
    String phone = "";

    //spinner_class
    private ArrayList<Course> mCourses = new ArrayList<>();

    /**
     * Is shared by both buttons, so a tap on either one is ignored within 2500 ms of the last
     * accepted tap on either. It is updated only once the connectivity test passes, so taps made
     * offline do not restart the window.
     */
    long mLastClickTime = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin_genquiz);
        // Must run before init, because init ends with general_courses, and that method shows
        // progressBar at once.
        initProgressBar();
        // FLAG_SECURE stops the window content from appearing in screenshots and on non-secure
        // displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        // These two flags let the layout extend under the status and navigation bars so the
        // content fills the whole screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        init();
    }
    private void init() {
        YoYo.with(Techniques.BounceInDown)
                .duration(1500)
                .playOn(findViewById(R.id.applicationLogo));

        et_phone = findViewById(R.id.et_phone);
        YoYo.with(Techniques.FadeIn)
                .duration(2000)
                .playOn(et_phone);

        et_name = findViewById(R.id.et_name);
        et_otp = findViewById(R.id.et_otp);
        spn_class = findViewById(R.id.spn_class);

        rel_phone = findViewById(R.id.rel_phone);
        // Starts on the phone stage: the phone panel is shown and the registration panel is hidden
        // until a check reply with status "0" swaps them.
        rel_phone.setVisibility(View.VISIBLE);

        ll_name_course = findViewById(R.id.ll_name_course);
        ll_name_course.setVisibility(View.GONE);

        et_school = findViewById(R.id.et_school);

        btn_check = findViewById(R.id.btn_check);
        YoYo.with(Techniques.BounceInLeft)
                .duration(2500)
                .playOn(btn_check);

        btn_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    // The connectivity test comes before the throttle, so an offline tap only
                    // shows a toast and leaves mLastClickTime untouched.
                    ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(getApplicationContext(),"Please connect to Network",Toast.LENGTH_SHORT).show();
                    } else {

                        // Worked example: an accepted tap at 10000 ms elapsed time makes a tap at
                        // 12000 ms return here, since 2000 is below 2500, while a tap at 12600 ms
                        // passes with a gap of 2600.
                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2500) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        YoYo.with(Techniques.Bounce)
                                .duration(500)
                                .playOn(btn_check);

                        if(et_phone.getText()!=null) {
                            if (!et_phone.getText().toString().equals("")) {
                                // The raw text is stored without trimming or format checks, so any
                                // non-empty input, even spaces, is sent to the server.
                                phone = et_phone.getText().toString();
                                general_check_phone();
                            }
                            else
                                Toast.makeText(SignInActivity_GenQuiz.this,"Enter a valid number",Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(SignInActivity_GenQuiz.this,"Enter a valid number",Toast.LENGTH_SHORT).show();


                    }
                }
                catch(Exception e){
                    // Any runtime exception in the handler, including one from the cast or the
                    // service lookup, is printed and dropped, so the screen stays as it was.
                    e.printStackTrace();
                }
            }
        });


        btn_signUp = findViewById(R.id.btn_signUp);
        btn_signUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try{
                    ConnectivityManager connMgr = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
                    boolean isConnected = networkInfo != null && networkInfo.isConnectedOrConnecting();
                    if (!isConnected) {
                        Toast.makeText(getApplicationContext(),"Please connect to Network",Toast.LENGTH_SHORT).show();
                    } else {

                        if (SystemClock.elapsedRealtime() - mLastClickTime < 2500) {
                            return;
                        }
                        mLastClickTime = SystemClock.elapsedRealtime();

                        YoYo.with(Techniques.Bounce)
                                .duration(500)
                                .playOn(btn_signUp);

                        // Only the name is required here. OTP and school may be empty, and
                        // selectedClass may still be null if no course was selected.
                        if(et_name.getText()!=null) {
                            if (!et_name.getText().toString().equals("")) {
                                general_register();
                            }
                            else
                                Toast.makeText(SignInActivity_GenQuiz.this,"Enter a valid name",Toast.LENGTH_SHORT).show();
                        }
                        else
                            Toast.makeText(SignInActivity_GenQuiz.this,"Enter a valid name",Toast.LENGTH_SHORT).show();


                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        // The course fetch runs in parallel with the user's typing, so the spinner may still be
        // empty when the registration form appears.
        general_courses();
    }

    private void initProgressBar(){
        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        // Swaps the default indeterminate animation for the spinkit MultiplePulse drawable.
        // Visibility is still controlled by each request method.
        progressBar.setIndeterminateDrawable(multiplePulse);
    }

    @Override
    public void onBackPressed() {
        // Closes this activity instead of running the default back handling.
        finish();
    }


    private void general_check_phone() {

        progressBar.setVisibility(View.VISIBLE);
        // The scalars converter delivers the body as a raw String, which is then parsed by hand
        // with JSONObject below.
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);

        Call<String> call = api.general_check_phone(phone);
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if(response.isSuccessful()) {
                    if(response.body()!=null) {
                        Log.e("onSuccess", "-->" + response.body().toString());
                        String jsonresponse = response.body().toString();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonresponse);
                            // status "0": number not registered yet, show the registration form
                            if (jsonObject.getString("status").equals("0")) {
                                ll_name_course.setVisibility(View.VISIBLE);
                                rel_phone.setVisibility(View.GONE);
                            } else {
                                ll_name_course.setVisibility(View.GONE);
                                rel_phone.setVisibility(View.GONE);
                                // A non-zero status means the reply must also carry quiz_id and a
                                // user object with an id. If either is missing, a JSONException
                                // goes to the catch block.
                                String quiz_id = jsonObject.getString("quiz_id");

                                JSONObject users = jsonObject.getJSONObject("user");
                                Intent intentmain = new Intent(getApplicationContext(), QuizActivity_GenQuiz.class);

                                // Both ids are passed as String extras, because the empty-string
                                // concatenation turns any value into text.
                                intentmain.putExtra("user_id", "" + users.getString("id"));
                                intentmain.putExtra("quiz_id", "" + quiz_id);

                                startActivity(intentmain);
                                // Finishing removes this screen from the back stack, so Back from
                                // the quiz does not return to sign-in.
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply without the quiz or user fields brings the phone form back.
                            Toast.makeText(SignInActivity_GenQuiz.this,"Try Again..",Toast.LENGTH_SHORT).show();
                            ll_name_course.setVisibility(View.GONE);
                            rel_phone.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // A successful HTTP status with a null body is handled like a failure, and
                        // the user is sent back to the phone entry stage.
                        Toast.makeText(SignInActivity_GenQuiz.this,"Try Again.. ",Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "-->Returned empty response");
                        ll_name_course.setVisibility(View.GONE);
                        rel_phone.setVisibility(View.VISIBLE);

                    }
                } else {

                    Toast.makeText(SignInActivity_GenQuiz.this,"Try Again..",Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "-->No data fetched..");
                    ll_name_course.setVisibility(View.GONE);
                    rel_phone.setVisibility(View.VISIBLE);
                }
                // Reached after every onResponse branch, including the one that has just started
                // the quiz and called finish.
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // Network or conversion failures reset the screen to the phone stage, just like
                // error replies. Retrofit on Android runs these callbacks on the main thread, so
                // the views can be changed here directly.
                Toast.makeText(SignInActivity_GenQuiz.this,"Try Again..",Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", "-->" + t.toString());
                ll_name_course.setVisibility(View.GONE);
                rel_phone.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    private void general_register() {

        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create()).build();


        Api api = retrofit.create(Api.class);

        // The arguments follow the order the api method declares: OTP, stored phone, name,
        // selected course id, school. Only name and school are concatenated with an empty string.
        Call<String> call = api.general_register(et_otp.getText().toString(),phone,""+ et_name.getText().toString(),selectedClass,""+ et_school.getText().toString());
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {

                if(response.isSuccessful()) {
                    if(response.body()!=null) {
                        Log.e("onSuccess", "-->" + response.body().toString());
                        // Logs the request that was sent, which puts the submitted OTP and phone
                        // into the log along with the reply.
                        Log.e("call","-->"+call.request().toString());

                        String jsonresponse = response.body().toString();
                        try {
                            JSONObject jsonObject = new JSONObject(jsonresponse);
                            String quiz_id = jsonObject.getString("quiz_id");

                            JSONObject users = jsonObject.getJSONObject("user");

                            // Unlike the check reply, the status here is read from inside the user
                            // object. A "0" leaves the registration form in place so the OTP can
                            // be corrected and sent again.
                            if (users.getString("status").equals("0")) {
                                Toast.makeText(SignInActivity_GenQuiz.this,"Wrong OTP Credentials..",Toast.LENGTH_LONG).show();
                            } else {
                                Intent intentmain = new Intent(getApplicationContext(), QuizActivity_GenQuiz.class);

                                intentmain.putExtra("user_id", "" + users.getString("id"));
                                intentmain.putExtra("quiz_id", "" + quiz_id);

                                startActivity(intentmain);
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed registration reply keeps the current panels as they are.
                            // The check flow, by contrast, returns to the phone stage in its catch
                            // block.
                            Toast.makeText(SignInActivity_GenQuiz.this,"Try Again..",Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // An empty body or an error status throws away the registration form and
                        // goes back to phone entry. The user then has to run the check again
                        // before re-registering.
                        Toast.makeText(SignInActivity_GenQuiz.this,"Try Again.. ",Toast.LENGTH_SHORT).show();
                        Log.e("onEmptyResponse", "-->Returned empty response");
                        ll_name_course.setVisibility(View.GONE);
                        rel_phone.setVisibility(View.VISIBLE);

                    }
                } else {

                    Toast.makeText(SignInActivity_GenQuiz.this,"Try Again..",Toast.LENGTH_SHORT).show();
                    Log.e("respisSuccessful-->", "-->No data fetched..");
                    ll_name_course.setVisibility(View.GONE);
                    rel_phone.setVisibility(View.VISIBLE);
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Toast.makeText(SignInActivity_GenQuiz.this,"Try Again..",Toast.LENGTH_SHORT).show();
                Log.e("onFailure--> ", "-->" + t.toString());
                ll_name_course.setVisibility(View.GONE);
                rel_phone.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    private void general_courses() {
        progressBar.setVisibility(View.VISIBLE);
        Retrofit retrofit = new Retrofit.Builder().baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        Api api = retrofit.create(Api.class);
        // Replaces the list before the request is sent, so a repeated call does not add to courses
        // from an earlier fetch.
        mCourses = new ArrayList<>();

        Call<List<CourseSchema>> call = api.general_courses();
        call.enqueue(new Callback<List<CourseSchema>>() {
            @Override
            public void onResponse(Call<List<CourseSchema>> call, Response<List<CourseSchema>> response) {
                // isSuccessful is not tested here. An error reply gives a null body, leaves the
                // list empty, and ends in the "No Course fetched" toast.
                List<CourseSchema> courseSchemaList = response.body();
                if(courseSchemaList != null) {
                    for(CourseSchema courseSchema:courseSchemaList) {
                        // Each course keeps only its id and title. The other constructor arguments
                        // are blank strings or zeros.
                        mCourses.add(new Course(courseSchema.getId(), courseSchema.getTitle(), "","","",0.0f,0,0,"","",""));
                    }
                }
                // The spinner is wired up only when at least one course arrived. Otherwise
                // spn_class keeps whatever adapter the layout gives it.
                if(mCourses.size()>=1) {
                    initializeClassSpinner(mCourses);
                } else {
                    Toast.makeText(SignInActivity_GenQuiz.this, "No Course fetched", Toast.LENGTH_SHORT).show();
                }
                progressBar.setVisibility(View.GONE);

            }

            @Override
            public void onFailure(Call<List<CourseSchema>> call, Throwable t) {
                Toast.makeText(SignInActivity_GenQuiz.this, "No Course fetched", Toast.LENGTH_SHORT).show();
                progressBar.setVisibility(View.GONE);
            }
        });
    }
    private void initializeClassSpinner(final ArrayList<Course> mCourses) {
        classSpinner = findViewById(R.id.spn_class);
        // The adapter wraps the caller's list directly, so index positions in the spinner match
        // indexes in mCourses.
        classAdapter = new ArrayAdapter<Course>(this, android.R.layout.simple_spinner_item, mCourses);
        classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        classSpinner.setAdapter(classAdapter);
        classSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Looks up the picked course by its position in the same list the adapter shows.
                // The long id argument is not used.
                getSelectedClass(mCourses.get(position));
            }
            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    public void getSelectedClass(Course course) {
        // Worked example: a course whose getId returns 12 makes selectedClass become "12", the
        // text sent by general_register.
        selectedClass = Integer.toString(course.getId());
        Log.e("sel_course--->","-->"+selectedClass);
    }

}
