/*
 * Signs the user in with a phone number and country code. The server's answer routes an unknown
 * number to registration and a known one to OTP verification. onCreate wires the views in init,
 * sets up the progress bar and separately fetches a general quiz; when the server returns one, it
 * appears as a tappable card that opens the guest quiz screen. For a known user, login_with_phone
 * saves the returned profile in the shared preferences. For an unknown number it stores the number
 * under "temp_reg_phone", which onResume clears again. keyboard_handler hides the soft keyboard
 * whenever a non-text view is touched.
 */
package com.telravio.phoenixlms.Activities;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.developer.kalert.KAlertDialog;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.hbb20.CountryCodePicker;
import com.telravio.phoenixlms.JSONSchemas.UserSchema;
import com.telravio.phoenixlms.Network.Api;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class SignInActivity extends AppCompatActivity {

    RelativeLayout rl_whole;
    /**
     * ccp1_code mirrors the picker's current selection. country is derived from it at login time:
     * "0" for code "91" and "1" for any other code.
     */
    String ccp1_code="",country="0";
    private ProgressBar progressBar;
    LinearLayout ll_gen_quiz;
    EditText phoneNumberForLogin;
    TextView hdr_gen_quiz, tv_gen_quiz_name,tv_gen_quiz_subname;
    FloatingActionButton signInButton;
    ImageView applicationLogo;
    CountryCodePicker ccp1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signin);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor( getResources().getColor(R.color.white));// set status bar color
        YoYo.with(Techniques.FadeInDown).duration(1200)
                .playOn(findViewById(R.id.applicationLogo));
        // The order matters. init must come before get_general_quiz, because that call's callback
        // writes to the quiz views init looks up. initProgressBar must also come before it,
        // because get_general_quiz shows the progress bar at once.
        init();
        initProgressBar();
        get_general_quiz();
        rl_whole = findViewById(R.id.rl_whole);
        applicationLogo = findViewById(R.id.applicationLogo);
        applicationLogo.setVisibility(View.VISIBLE);
        // Has to follow the assignment of rl_whole, because the listeners are installed by walking
        // the tree under that view.
        keyboard_handler(rl_whole);



    }

    @Override
    protected void onResume() {
        super.onResume();
        /* clearing temp_reg_phone */
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).edit();
        // Runs every time this screen returns to view, including on the way back from the
        // registration screen, so the number login_with_phone stored for an unregistered user is
        // blanked each time.
        editor.putString("temp_reg_phone", "");
        editor.apply();

    }

    @Override
    public void onBackPressed() {
        // Without an "app_exit" extra, back simply finishes. With one, the screen finishes only
        // when the extra equals "app_exit"; any other value makes back do nothing.
        if(getIntent().hasExtra("app_exit"))
        {
            Log.e("app_exit--> ", ""+getIntent().getStringExtra("app_exit"));

            if(getIntent().getStringExtra("app_exit").equals("app_exit")) {
                getIntent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                finish();
           }
        }else {
            finish();
        }
    }

    private void init() {
        phoneNumberForLogin = findViewById(R.id.phoneNumberForLogin);

        signInButton = findViewById(R.id.signInButton);
        signInButton.setOnClickListener(v -> {
            YoYo.with(Techniques.Bounce).duration(1200).playOn(signInButton);
            // The animation and the request start together; the bounce does not delay the login
            // call.
            login_with_phone();
        });
        findViewById(R.id.tv_sign_up_free).setOnClickListener(v -> startActivity(new Intent(getApplicationContext(), SignUpFreeActivity.class)));



        ccp1 = findViewById(R.id.ccp1);
        // Reads the picker's default selection so ccp1_code is set even if the user never changes
        // country; the listener below keeps it current afterwards.
        ccp1_code = ccp1.getSelectedCountryCode();
        ccp1.setOnCountryChangeListener(() -> {
            ccp1_code=ccp1.getSelectedCountryCode();
            Log.e("ccp1_code---> ", "-->"+ccp1_code);

        });
        YoYo.with(Techniques.FadeIn).duration(1800)
                .playOn(findViewById(R.id.signInButton));


        ll_gen_quiz = findViewById(R.id.ll_gen_quiz);
        // The quiz card and its header stay hidden until get_general_quiz receives a response that
        // parses as JSON.
        ll_gen_quiz.setVisibility(View.GONE);
        hdr_gen_quiz = findViewById(R.id.hdr_gen_quiz);
        hdr_gen_quiz.setVisibility(View.GONE);
        tv_gen_quiz_name = findViewById(R.id.tv_gen_quiz_name);
        tv_gen_quiz_subname = findViewById(R.id.tv_gen_quiz_subname);
        YoYo.with(Techniques.ZoomIn).duration(2000)
                .playOn(findViewById(R.id.iv_quiz_icon));
        ll_gen_quiz.setOnClickListener(v -> {
            YoYo.with(Techniques.Bounce).duration(500).playOn(ll_gen_quiz);
            startActivity(new Intent(getApplicationContext(),SignInActivity_GenQuiz.class));
        });
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        MultiplePulse multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
    }

    public void login_with_phone()
    {
        // Counts the characters in the field, so "12345" passes while "1234" shows the toast and
        // sends nothing.
        if(phoneNumberForLogin.length()>4) {
            progressBar.setVisibility(View.VISIBLE);
            // For example, ccp1_code "91" gives country "0", while "1" or "44" gives "1".
            if(ccp1_code.equals("91"))
                country = "0";
            else
                country = "1";

            Retrofit.Builder builder = new Retrofit.Builder()
                    .baseUrl(Api.BASE_URL)
                    .addConverterFactory(GsonConverterFactory.create());

            Retrofit retrofit = builder.build();

            Api client = retrofit.create(Api.class);

            // Sends the field's Editable itself rather than a String, together with the derived
            // country flag and the raw country code.
            Call<UserSchema> call = client.login_with_phone(phoneNumberForLogin.getText(),country,ccp1_code);

            call.enqueue(new Callback<UserSchema>() {
                @Override
                public void onResponse(@NonNull Call<UserSchema> call, @NonNull Response<UserSchema> response) {
                    Log.e("call-->", "-->"+call.request());
                    Log.e("response-->", "-->"+ response.body());


                    UserSchema schema = response.body();

                    if (schema != null) {
                        // A validity of 0 sends the user to registration; any other value is
                        // treated as a known user and leads to OTP verification.
                        if (schema.getValidity() == 0) {
                            try{

                                KAlertDialog mdialog = new KAlertDialog(SignInActivity.this, KAlertDialog.SUCCESS_TYPE);
                                mdialog.getProgressHelper().setBarColor(Color.parseColor("#6277FB"));
                                mdialog.setTitleText("Welcome..!!");
                                mdialog.setContentText("Please Register..");
                                mdialog.show();

                                // Saves the typed number under "temp_reg_phone" for the
                                // registration flow; onResume blanks it when this screen is shown
                                // again.
                                SharedPreferences.Editor editor1 = SignInActivity.this.getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).edit();
                                editor1.putString("temp_reg_phone", ""+phoneNumberForLogin.getText().toString());
                                editor1.apply();


                                // The Handler is created on the main thread, so the delayed start
                                // runs there. The 2-second delay lets the success dialog show
                                // before SignUpActivity_Board opens, and the dialog is not
                                // dismissed here.
                                Handler handler = new Handler();
                                handler.postDelayed(() -> {
                                    final Intent i = new Intent(getApplicationContext(), SignUpActivity_Board.class);
                                    i.putExtra("code", ccp1_code);
                                    i.putExtra("pn", phoneNumberForLogin.getText().toString());
                                    startActivity(i);
                                }, 2000);

                            }catch (Exception e){Log.e("exc-->", ""+e.toString());}

                        } else {

                            // For a known user, any leftover registration number is cleared before
                            // the profile is saved.
                            SharedPreferences.Editor editor1 = SignInActivity.this.getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).edit();
                            editor1.putString("temp_reg_phone", "");
                            editor1.apply();


                            // Writes the token and profile before OTPActivity starts, so they are
                            // already stored under "userToken" and the other keys when that screen
                            // opens; QuizSubListActivity later reads the same key.
                            saveUserDataOnSharedPreference(schema);
                            Intent i = new Intent(getApplicationContext(), OTPActivity.class);
                            i.putExtra("code",ccp1_code);
                            i.putExtra("pn",phoneNumberForLogin.getText().toString());
                            startActivity(i);
                        }
                    }
                    // Runs whether or not the body was null. A null body therefore only hides the
                    // spinner and leaves the user on this screen with no message.
                    progressBar.setVisibility(View.INVISIBLE);

                }

                @Override
                public void onFailure(@NonNull Call<UserSchema> call, @NonNull Throwable t) {
                    Log.e("call-->", "-->"+call.request());
                    Log.e("t-->", "-->"+t.toString());
                    Toast.makeText(SignInActivity.this, "An Error Occured", Toast.LENGTH_SHORT).show();
                    progressBar.setVisibility(View.INVISIBLE);
                }
            });
        }
        else
            Toast.makeText(this, "Enter a valid number", Toast.LENGTH_SHORT).show();
    }

    private void saveUserDataOnSharedPreference(UserSchema schema)
    {
        // Each key is overwritten with the latest server values, and apply() writes them
        // asynchronously.
        SharedPreferences.Editor editor = this.getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, MODE_PRIVATE).edit();

        editor.putString("userToken", schema.getToken());
        editor.putInt("userId", schema.getUserId());
        editor.putInt("userValidity", schema.getValidity());
        editor.putString("userFirstName", schema.getFirstName());
        editor.putString("userLastName", schema.getLastName());
        editor.putString("userRole", schema.getRole());
        editor.putString("status", schema.getStatus());
        editor.putString("device_id", schema.getDevice_id());
        editor.apply();

    }

    private void get_general_quiz()
    {
        progressBar.setVisibility(View.VISIBLE);

        // Uses the scalars converter so the body arrives as a raw String, which is parsed below
        // with org.json instead of Gson.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(ScalarsConverterFactory.create());

        Retrofit retrofit = builder.build();

        Api client = retrofit.create(Api.class);

        Call<String> call = client.get_general_quiz();

        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull retrofit2.Response<String> response) {

                if(response.isSuccessful()) {
                    if(response.body() !=null) {

                        Log.e("onSuccess", "-->"+response.body().toString());
                        String responseFromAPI = response.body().toString();

                        JSONObject obj = null;
                        try {
                            obj = new JSONObject(responseFromAPI);
                            tv_gen_quiz_name.setText(obj.optString("title"));

                            // optString returns a JSON null as the text "null", so that case
                            // leaves the sub-title views unchanged. A missing key yields an empty
                            // string, which passes the check and blanks both views.
                            if(obj.optString("sub_title")!=null && !obj.optString("sub_title").equals("null")) {
                                tv_gen_quiz_subname.setText(obj.optString("sub_title"));
                                hdr_gen_quiz.setText(obj.optString("sub_title"));
                            }

                            // Reached only when parsing succeeded; a JSONException skips these
                            // lines, so the card stays hidden as init left it.
                            ll_gen_quiz.setVisibility(View.VISIBLE);
                            hdr_gen_quiz.setVisibility(View.VISIBLE);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    else {
                        Log.e("onEmptyResponse", "-->Returned empty response");
                        ll_gen_quiz.setVisibility(View.GONE);
                        hdr_gen_quiz.setVisibility(View.GONE);
                    }
                }
                else
                {
                    // A non-2xx response leaves the card in whatever state init gave it, which is
                    // hidden.
                    Log.e("respisSuccessful-->", "-->No data fetched..");
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                Log.e("onFailure--> ", "-->"+t.toString());
                progressBar.setVisibility(View.GONE);
                ll_gen_quiz.setVisibility(View.GONE);
                hdr_gen_quiz.setVisibility(View.GONE);
            }
        });
    }



    public void keyboard_handler(View view) {
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                hideSoftKeyboard(SignInActivity.this);
                // Returning false leaves the touch unconsumed, so the view's own click handling
                // still runs after the keyboard is hidden.
                return false;
            });
        }

        //If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            // The recursion reaches every view present under the starting view when this is
            // called; views added later get no listener.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                keyboard_handler(innerView);
            }
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // getCurrentFocus returns null when nothing has focus. requireNonNull then throws,
                // and the catch below logs the exception instead of letting it propagate.
                imm.hideSoftInputFromWindow(Objects.requireNonNull(activity.getCurrentFocus()).getWindowToken(), 0);
            }
        }catch (Exception e){
            Log.e("ecx", "hideSoftKeyboard-->"+e.toString());
        }

    }

}
