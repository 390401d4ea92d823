/*
 * Verifies a four-digit one-time code for a phone login and can fill that code in from an incoming
 * SMS once the user consents. onCreate reads the "pn" and "code" extras, wires the buttons, locks
 * resend for 45 seconds, and starts both an SMS consent request and a broadcast receiver. When the
 * receiver passes on a consent intent, the consent screen's result goes to getOtpFromMessage,
 * whose setText fires the text watcher, and the watcher calls getOTPverify once the field holds
 * four characters. A passing check stores the returned user in shared preferences and, for status
 * "1", opens MainActivity, while a back press removes those keys again. The receiver field is
 * shared by registerBroadcastReceiver, onStart, onStop and onDestroy, which all keep it either
 * registered or null.
 */
package com.telravio.phoenixlms.Activities;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.github.ybq.android.spinkit.sprite.Sprite;
import com.github.ybq.android.spinkit.style.MultiplePulse;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.telravio.phoenixlms.JSONSchemas.UserSchema;
import com.telravio.phoenixlms.Network.Api;
import com.telravio.phoenixlms.R;
import com.telravio.phoenixlms.Utils.Helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class OTPActivity extends AppCompatActivity {

    Button resentButton, VerifyButton;
    /**
     * Read from the "pn" intent extra and sent as the first argument of every resend request; it
     * stays null when the extra is absent.
     */
    String pn;
    /**
     * Second argument of the resend request; it stays empty when the launching intent has no
     * "code" extra.
     */
    String code = "";
    TextView loginTitle;
    EditText et_otp;
    ImageView applicationLogo;
    /**
     * Request code for the consent screen, and onActivityResult reads the SMS only when a result
     * comes back under it.
     */
    private static final int REQ_USER_CONSENT = 200;
    /**
     * Null after onStop, and replaced by a new instance on every registerBroadcastReceiver call.
     */
    SmsBroadcastReceiver smsBroadcastReceiverConsent;
    /**
     * Length of the OTP field, refreshed on every text change and compared with 4 to trigger
     * verification.
     */
    int otp_et_count = 0;
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        // FLAG_SECURE keeps this screen out of screenshots, screen recordings and non-secure
        // displays.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // Must run before et_otp.addTextChangedListener below, because et_otp is null until init
        // assigns it.
        init();
        initProgressBar();

        if (getIntent().hasExtra("pn")) {
            pn = getIntent().getStringExtra("pn");
            Log.e("pn intent-->", pn+"@");
        }
        if (getIntent().hasExtra("code")) {
            code = getIntent().getStringExtra("code");
            Log.e("code intent-->",  code+"@");
        }

        resentButton = findViewById(R.id.resentButton);

        resentButton.setOnClickListener(v -> {
            YoYo.with(Techniques.Bounce).duration(1200).playOn(VerifyButton);
            otp_resend();
            Log.e("otp_resend", "");

        });
        // After setOnClickListener, which makes the button clickable: no resend until the countdown ends.
        resentButton.setClickable(false);
        resentButton.setFocusable(false);


        // Counts 45 seconds in 1-second ticks, and integer division truncates the seconds, so
        // 23400 ms left shows "00 : 23" and 9400 ms takes the padded branch and shows "00 : 09".
        new CountDownTimer(45000, 1000) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (millisUntilFinished < 10000) {
                    resentButton.setText("00 : 0" + (millisUntilFinished / 1000));
                } else {
                    resentButton.setText("00 : " + (millisUntilFinished / 1000));
                }
            }

            @Override
            public void onFinish() {
                // Only here does resend become usable again, so a new request is possible at most
                // once the 45 seconds have run out.
                resentButton.setClickable(true);
                resentButton.setFocusable(true);
                resentButton.setVisibility(View.VISIBLE);
                resentButton.setText("Resend OTP ?");
            }
        }.start();


        VerifyButton = findViewById(R.id.OTPButton);
        VerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YoYo.with(Techniques.Bounce).duration(1200).playOn(VerifyButton);
                getOTPverify();
            }
        });

        et_otp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                otp_et_count = et_otp.getText().length();
                // Fires whenever the length becomes exactly 4, whether the code was typed or set
                // from an SMS. Typing a fifth digit and deleting it again sends a second request.
                if (otp_et_count == 4){
                    getOTPverify();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        // Listening begins at creation, so an SMS that arrives before any button press can still
        // fill the field.
        registerBroadcastReceiver();
        startSmsUserConsent();
    }

    private void init() {
        et_otp = findViewById(R.id.et_otp);
        applicationLogo = findViewById(R.id.applicationLogo);
        loginTitle = findViewById(R.id.loginTitle);
    }

    private void initProgressBar() {
        progressBar = findViewById(R.id.progressBar);
        Sprite multiplePulse = new MultiplePulse();
        progressBar.setIndeterminateDrawable(multiplePulse);
    }

    //verify OTP
    public void getOTPverify() {
        progressBar.setVisibility(View.VISIBLE);
        // ANDROID_ID is the per-device identifier sent as device_id.
        String device_id = Settings.Secure.getString(getApplicationContext().getContentResolver(),
                Settings.Secure.ANDROID_ID);
        Log.e("device_id-->", "-->"+device_id);
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // The id stored by an earlier login step, or 0 if none is stored, is sent as a string such
        // as "0".
        int userid = prefs.getInt("userId",0);
        Log.e("userId-->", "-->"+userid);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        // The field text is sent exactly as entered, without trimming or a length check.
        Call<UserSchema> call = api.verify_otp_new(et_otp.getText().toString(), device_id, ""+userid);

        call.enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(@NonNull Call<UserSchema> call, @NonNull Response<UserSchema> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                UserSchema userSchema = response.body();
                // Retrofit gives a null body for non-2xx responses, so in that case only the
                // spinner is hidden and nothing is stored.
                if (userSchema != null) {
                    // A validity of 0 shows the server's message and stores nothing, which leaves
                    // the user free to enter the code again.
                    if (userSchema.getValidity() == 0) {
                        Toast.makeText(OTPActivity.this, userSchema.getValidity_message()+"",Toast.LENGTH_SHORT).show();
                    } else {
                        saveUserDataOnSharedPreference(userSchema);

                        // Status "0" keeps the user on this screen even though the user data has
                        // just been saved.
                        if (userSchema.getStatus().equals("0")) {
                            // otp pending not signed up yet .....
                        } else if (userSchema.getStatus().equals("1")) {
                            // Signed once.........
                            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                            // CLEAR_TOP with NEW_TASK brings MainActivity to the top, and finish
                            // takes this screen off the back stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("sign", "sign");
                            startActivity(intent);
                            finish();
                        }
                    }
                }

                progressBar.setVisibility(View.INVISIBLE);
            }
            @Override
            public void onFailure(@NonNull Call<UserSchema> call, @NonNull Throwable t) {
                Log.e("call-->", "-->" + call.request());
                Log.e("t-->", "-->" + t.toString());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }

    /**
     * Writes the same eight keys that clearAllTheSharedPreferencesValues removes, and apply saves
     * them asynchronously, so a read straight afterwards through the same SharedPreferences still
     * sees the new values.
     */
    private void saveUserDataOnSharedPreference(UserSchema userSchema) {
        SharedPreferences prefe =
                getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefe.edit();
        editor.putString("userToken", userSchema.getToken());
        editor.putInt("userId", userSchema.getUserId());
        editor.putInt("userValidity", userSchema.getValidity());
        editor.putString("userFirstName", userSchema.getFirstName());
        editor.putString("userLastName", userSchema.getLastName());
        editor.putString("userRole", userSchema.getRole());
        editor.putString("status", userSchema.getStatus());
        editor.putString("device_id", userSchema.getDevice_id());

        editor.apply();
    }

    @Override
    public void onBackPressed() {
        // Back does not return to the previous screen. It wipes the stored session and goes to
        // MainActivity, which clearAllTheSharedPreferencesValues also starts on its own.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        clearAllTheSharedPreferencesValues();
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        finish();
        startActivity(intent);
    }

    private void clearAllTheSharedPreferencesValues() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences(Helpers.SHARED_PREF, Context.MODE_PRIVATE);
        // Each commit writes synchronously on the main thread, one key at a time.
        prefs.edit().remove("userId").commit();
        prefs.edit().remove("userValidity").commit();
        prefs.edit().remove("userFirstName").commit();
        prefs.edit().remove("userLastName").commit();
        prefs.edit().remove("userRole").commit();
        prefs.edit().remove("userToken").commit();
        prefs.edit().remove("status").commit();
        prefs.edit().remove("device_id").commit();

        // The course selection lives in a separate preferences file and is cleared along with the
        // session.
        SharedPreferences prefsMyCourse = getApplicationContext().getSharedPreferences(Helpers.SHARED_mycourse, Context.MODE_PRIVATE);
        prefsMyCourse.edit().remove("mycourseID").commit();

        startActivity(new Intent(getApplicationContext(), MainActivity.class));
    }

    public void otp_resend() {
        progressBar.setVisibility(View.VISIBLE);

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Api.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        Api api = retrofit.create(Api.class);

        // Resends to the same "pn" and "code" this screen was opened with.
        Call<UserSchema> call = api.otp_resend(pn, code);

        call.enqueue(new Callback<UserSchema>() {
            @Override
            public void onResponse(@NonNull Call<UserSchema> call, @NonNull Response<UserSchema> response) {
                Log.e("call-->", "-->" + call.request());
                Log.e("response-->", "-->" + response.body());
                // Runs for any HTTP response, including error statuses, so the toast and the
                // re-arming below do not depend on what the server returned.
                Toast.makeText(getApplicationContext(), "You will receive OTP soon.. Please wait..",Toast.LENGTH_LONG).show();
                // Replaces the receiver and asks for consent again, so the resent SMS can be
                // picked up like the first one.
                registerBroadcastReceiver();
                startSmsUserConsent();

                progressBar.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onFailure(@NonNull Call<UserSchema> call, @NonNull Throwable t) {
                Log.e("call-->", "-->" + call.request());
                Log.e("t-->", "-->" + t.toString());
                progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }


    private void startSmsUserConsent() {
        // Both listeners are empty, so a consent request that fails to start is not shown to the
        // user and the receiver simply gets nothing.
        SmsRetrieverClient client = SmsRetriever.getClient(this);
        //We can add sender phone number or leave it blank
        client.startSmsUserConsent(null)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(@NonNull Exception e) {

                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes are ignored, and a declined consent (not RESULT_OK) leaves the field
        // unchanged.
        if (requestCode == REQ_USER_CONSENT) {

            if ((resultCode == RESULT_OK) && (data != null)) {
                //That gives all message to us.
                // We need to get the code from inside with regex
                String message = data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
                // Logs a fixed string resource, not the message text.
                Log.e("revcd msg--> ", getString(R.string.received_message));
                getOtpFromMessage(message);
            }

        }
    }

    private void getOtpFromMessage(String message) {
        // This will match the first 4 digit number in the message
        Pattern pattern = Pattern.compile("(|^)\\d{4}");
        // The empty alternative lets a match start anywhere, so "Your code 5821 expires" yields
        // 5821 and a run such as "123456" yields its first four digits, 1234.
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            // setText makes the length 4, so the text watcher calls getOTPverify without a button
            // press.
            et_otp.setText(matcher.group(0));
        }
    }

    private void registerBroadcastReceiver() {
        // A resend registers a new receiver; the earlier one goes first so only one listens.
        if (smsBroadcastReceiverConsent != null) {
            // A second registration of the earlier receiver is never made, and unregistering it
            // first keeps a single receiver active.
            unregisterReceiver(smsBroadcastReceiverConsent);
        }
        smsBroadcastReceiverConsent = new SmsBroadcastReceiver();
        // The intent handed over here is launched for the consent result only when all the checks
        // below pass, and any exception is only logged.
        smsBroadcastReceiverConsent.smsBroadcastReceiverListener = new SmsBroadcastReceiver.SmsBroadcastReceiverListener() {
            @Override
            public void onSuccess(Intent intent) {
                try {
                    Log.e("-->", "------------>registerBroadcastReceiver" );
                    Log.e("intent.getPackage()-->", "---->"+intent.getPackage());
                    Log.e("package name-->", "---->com.telravio.phoenixlms");
                    Log.e("-->", "------------>registerBroadcastReceiver" );
                    try {
                        if (getCallingActivity().getPackageName().equals("com.telravio.phoenixlms")) {
                        }
                    } catch (Exception e) {
                        Log.e("-->", "e------------>" + e.toString());
                    }
                    try {
                        // Resolves this activity's own launch intent. The consent intent is
                        // started only if that intent resolves to OTPActivity in this app's
                        // package and the received intent targets the "com.google.android.gms"
                        // package.
                        ComponentName callingActivity = getIntent().resolveActivity(getPackageManager());
                        Log.e("-->", "getPackageName------------>" + callingActivity.getPackageName());
                        Log.e("-->", "getClassName------------>" + callingActivity.getClassName());
                        Log.e("-->", "getShortClassName------------>" + callingActivity.getShortClassName());
                        // Check if calling activity matches the package provided:
                        if ((callingActivity.getPackageName().equals("com.telravio.phoenixlms") && callingActivity.getClassName().equals("com.telravio.phoenixlms.Activities.OTPActivity")) && intent.getPackage().equals("com.google.android.gms")) {
                            // Ok
                            // Start SMS Retriever Api
                            startActivityForResult(intent, REQ_USER_CONSENT);
                        }
                    } catch (Exception e) {
                        Log.e("-->", "e------------>" + e.toString());
                    }

                } catch (Exception e) {
                    Log.e("-->", "e------------>" + e.toString());
                }
            }
            @Override
            public void onFailure() {
            }
        };
        // Only SMS_RETRIEVED_ACTION broadcasts reach the receiver.
        IntentFilter intentFilter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        registerReceiver(smsBroadcastReceiverConsent, intentFilter);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStop let the receiver go; coming back listens for the OTP SMS again.
        if (smsBroadcastReceiverConsent == null) {
            registerBroadcastReceiver();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        try {
            // Nulling the field lets onStart register again and lets onDestroy skip unregistering.
            // If unregister throws, the field stays set.
            unregisterReceiver(smsBroadcastReceiverConsent);
            smsBroadcastReceiverConsent = null;
        }
        catch (Exception ignored) {
            ignored.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only a receiver that is still set, for example when no onStop has cleared it
        // or the unregister in onStop threw.
        if (smsBroadcastReceiverConsent != null) {
            try {
                unregisterReceiver(smsBroadcastReceiverConsent);
                Log.e("onDestroy-->", "DestroyedA");
            }
            catch (Exception ignored) {
                ignored.printStackTrace();
            }
        }
    }
}
