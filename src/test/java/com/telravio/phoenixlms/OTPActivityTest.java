/*
 * Tests the code-entry screen that follows phone sign-in, using number 9876543210 and code 91 as
 * extras. Verification fires on the fourth digit or on the verify button. Success saves the token
 * and opens the main screen, and a rejection shows the server's message. The resend link unlocks
 * after a countdown, resends to the same number and registers an SMS receiver whose consent result
 * fills in the code. Back clears the session.
 */
package com.telravio.phoenixlms;

import static com.telravio.phoenixlms.SignInTest.next;
import static com.telravio.phoenixlms.SignInTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.telravio.phoenixlms.Activities.MainActivity;
import com.telravio.phoenixlms.Activities.OTPActivity;
import com.telravio.phoenixlms.Utils.Helpers;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OTPActivityTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Backend.reset();
        // signIn stores session prefs for course 3, and userId 5 is added so the verify request
        // can carry user_id 5.
        prefs = Backend.signIn(3);
        prefs.edit().putInt("userId", 5).commit();
    }

    private OTPActivity otp() {
        // The resend request reads pn and code back from these extras.
        Intent i = new Intent(Backend.context(), OTPActivity.class).putExtra("pn", "9876543210").putExtra("code", "91");
        return Robolectric.buildActivity(OTPActivity.class, i).setup().get();
    }

    @Test
    public void fourthDigitVerifiesWithDeviceIdSavesSessionAndOpensMain() {
        Backend.answer("verify_otp_new", "{\"user_id\":5,\"validity\":1,\"token\":\"t9\",\"status\":\"1\",\"device_id\":\"device-1\"}");
        OTPActivity a = otp();
        EditText code = a.findViewById(R.id.et_otp);
        code.setText("482");
        Backend.settle();
        // Three digits are not enough to send a verify request.
        assertNull(Backend.last("verify_otp_new"));
        // The fourth digit triggers verification with all four digits, 4821.
        code.append("1");
        Intent i = next(a, MainActivity.class);
        HttpUrl url = Backend.request("verify_otp_new").getRequestUrl();
        assertEquals("4821", url.queryParameter("otp"));
        assertEquals("device-1", url.queryParameter("device_id"));
        assertEquals("5", url.queryParameter("user_id"));
        // MainActivity receives a sign extra saying it was reached by signing in.
        assertEquals("sign", i.getStringExtra("sign"));
        assertTrue(a.isFinishing());
        assertEquals("t9", prefs.getString("userToken", ""));
    }

    @Test
    public void verifyButtonShowsRejectionResendsAfterCountdownAndFillsCodeFromSms() {
        Backend.answer("verify_otp_new", "{\"validity\":0,\"validity_message\":\"Invalid OTP\"}");
        Backend.answer("otp_resend", "{}");
        OTPActivity a = otp();
        a.findViewById(R.id.OTPButton).performClick();
        // With validity 0, the reply's validity_message is shown and nothing is started.
        toast("Invalid OTP");
        assertNull(shadowOf(a).peekNextStartedActivity());

        TextView resend = a.findViewById(R.id.resentButton);
        // Right after start, the resend label shows a "00 : ss" countdown and ignores taps.
        assertTrue(resend.getText().toString().startsWith("00 : "));
        assertFalse(resend.isClickable());
        // After 45 seconds of looper time the countdown has ended and the label becomes a
        // clickable prompt.
        SignInTest.idle(45);
        assertEquals("Resend OTP ?", resend.getText().toString());
        assertTrue(resend.isClickable());
        resend.performClick();
        toast("You will receive OTP soon.. Please wait..");
        HttpUrl url = Backend.request("otp_resend").getRequestUrl();
        assertEquals("9876543210", url.queryParameter("phone"));
        assertEquals("91", url.queryParameter("code"));
        // Resending registers exactly one receiver for the SMS Retriever broadcast.
        assertEquals(1, shadowOf((Application) Backend.context()).getReceiversForIntent(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION)).size());

        // SMS Retriever broadcast -> user-consent screen -> its result fills the code
        Intent consent = new Intent("consent").setPackage("com.google.android.gms");
        a.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).setPackage(a.getPackageName())
                .putExtra(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS))
                .putExtra(SmsRetriever.EXTRA_CONSENT_INTENT, consent));
        Backend.await(() -> shadowOf(a).peekNextStartedActivityForResult() != null);
        // The consent screen is started for a result with request code 200. The four digits in the
        // returned message are copied into the code field.
        assertEquals(200, shadowOf(a).peekNextStartedActivityForResult().requestCode);
        shadowOf(a).receiveResult(consent, Activity.RESULT_OK,
                new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "7358 is your OTP"));
        assertEquals("7358", ((EditText) a.findViewById(R.id.et_otp)).getText().toString());
    }

    @Test
    public void backClearsSessionAndReturnsToMain() {
        OTPActivity a = otp();
        a.onBackPressed();
        // Back resets validity, removes the token and clears the stored course id before returning
        // to the main screen.
        assertEquals(0, prefs.getInt("userValidity", 0));
        assertNull(prefs.getString("userToken", null));
        assertEquals(0, Backend.context().getSharedPreferences(Helpers.SHARED_mycourse, 0).getInt("mycourseID", 0));
        assertTrue(a.isFinishing());
        next(a, MainActivity.class);
    }
}
