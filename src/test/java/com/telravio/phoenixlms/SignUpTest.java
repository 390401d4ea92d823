/*
 * Robolectric tests for the two sign-up screens. The board form pre-fills the phone saved in
 * shared preferences, checks name, district and course in that order, then registers, logs in and
 * opens OTPActivity. The free form POSTs its fields as a form body and opens SignInActivity. Each
 * test sets Backend replies before building the activity, then checks the next intent, toasts,
 * field errors, recorded requests and shared preferences.
 */
package com.telravio.phoenixlms;

import static com.telravio.phoenixlms.SignInTest.next;
import static com.telravio.phoenixlms.SignInTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.Spinner;

import com.telravio.phoenixlms.Activities.*;
import com.telravio.phoenixlms.Utils.Helpers;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Before
    public void setUp() {
        // Runs before every test, so replies and requests from one test do not reach the next.
        Backend.reset();
    }

    private static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * The course list reply and the saved phone must exist before setup() runs, because the
     * activity reads both while it is being created.
     */
    private SignUpActivity_Board board(String courses) {
        Backend.answer("course_list", courses);
        Backend.context().getSharedPreferences(Helpers.SHARED_PREF, 0).edit().putString("temp_reg_phone", "7654321098").commit();
        // The code extra "44" is expected back unchanged in the signup request and in the OTP
        // intent.
        Intent i = new Intent(Backend.context(), SignUpActivity_Board.class).putExtra("code", "44");
        return Robolectric.buildActivity(SignUpActivity_Board.class, i).setup().get();
    }

    @Test
    public void boardSignUpRegistersThenLogsInAndOpensOtpWithCode() {
        Backend.answer("signup_mobile_new", "{\"status\":\"success\"}");
        Backend.answer("login_with_phone", "{\"user_id\":5,\"validity\":1,\"token\":\"t5\",\"status\":\"0\"}");
        SignUpActivity_Board a = board("[{\"id\":4,\"title\":\"Class 10\"}]");
        assertEquals("7654321098", ((EditText) a.findViewById(R.id.tv_phone)).getText().toString());
        Spinner course = a.findViewById(R.id.spn_course);
        // The course spinner gets its adapter only once the course_list reply has been handled, so
        // its selection cannot be read earlier.
        Backend.await(() -> course.getAdapter() != null);
        assertEquals("Class 10", course.getSelectedItem().toString());
        type(a, R.id.tv_name, "Asha");
        ((Spinner) a.findViewById(R.id.spn_district)).setSelection(2);
        // Lets pending work such as the spinner's selection finish before the click reads the
        // choices.
        Backend.settle();
        a.findViewById(R.id.signUpBtn).performClick();

        Intent i = next(a, OTPActivity.class);
        assertEquals("7654321098", i.getStringExtra("pn"));
        assertEquals("44", i.getStringExtra("code"));
        HttpUrl url = Backend.request("signup_mobile_new").getRequestUrl();
        assertEquals("Asha", url.queryParameter("name"));
        // The request carries the selected course's id (4), not its title "Class 10".
        assertEquals("4", url.queryParameter("course_id"));
        assertEquals(a.getResources().getStringArray(R.array.districts)[2], url.queryParameter("district"));
        assertEquals("44", url.queryParameter("code"));
        assertEquals("7654321098", url.queryParameter("phone"));
        assertEquals("1", Backend.request("login_with_phone").getRequestUrl().queryParameter("country"));
        SharedPreferences prefs = a.getSharedPreferences(Helpers.SHARED_PREF, 0);
        assertEquals("t5", prefs.getString("userToken", ""));
        // The expected value is "" rather than the null default, so this checks that the key was
        // emptied and not removed.
        assertEquals("", prefs.getString("temp_reg_phone", null));
    }

    @Test
    public void boardSignUpChecksNameThenDistrictThenCourse() {
        SignUpActivity_Board a = board("[]");
        // An empty course list gives this toast and leaves the course spinner without a real
        // choice.
        toast("No course..");
        Spinner district = a.findViewById(R.id.spn_district);
        assertEquals("Choose your District", district.getSelectedItem().toString());
        // Each click fixes only the next check, which shows the order of the checks.
        a.findViewById(R.id.signUpBtn).performClick();
        toast("Please enter your name");
        type(a, R.id.tv_name, "Asha");
        a.findViewById(R.id.signUpBtn).performClick();
        toast("Please choose your district");
        district.setSelection(2);
        Backend.settle();
        a.findViewById(R.id.signUpBtn).performClick();
        toast("Please choose your course");
        // None of the failed checks may reach the server.
        assertNull(Backend.last("signup_mobile_new"));
    }

    private SignUpFreeActivity free() {
        Backend.answer("free_courses", "[{\"id\":6,\"title\":\"Free A\",\"number_of_ratings\":0,\"total_enrollment\":0}]");
        return Robolectric.buildActivity(SignUpFreeActivity.class).setup().get();
    }

    private static void fill(SignUpFreeActivity a, String... texts) {
        // The texts fill these fields in order. Fields after the last text keep whatever earlier
        // calls typed, and with no texts only the button is clicked.
        int[] ids = {R.id.tv_f_name, R.id.tv_place, R.id.tv_email, R.id.tv_school, R.id.tv_phone, R.id.tv_password};
        for (int k = 0; k < texts.length; k++) {
            type(a, ids[k], texts[k]);
        }
        a.findViewById(R.id.signUpBtn).performClick();
    }

    @Test
    public void freeSignUpSendsFormWithClassAndOpensSignIn() {
        Backend.answer("signup_mobile_free", "{\"status\":\"success\"}");
        SignUpFreeActivity a = free();
        Backend.await(() -> ((Spinner) a.findViewById(R.id.spn_class)).getAdapter() != null);
        Backend.settle();
        fill(a, "Asha", "Kochi", "a@b.in", "GHS", "9876543210", "pw");
        next(a, SignInActivity.class);
        RecordedRequest request = Backend.request("signup_mobile_free");
        assertEquals("POST", request.getMethod());
        // Every field goes in the body and none in the URL.
        assertNull(request.getRequestUrl().query());
        // The form encoding turns "@" into %40, and course=6 is the id of the only free course.
        assertEquals("name=Asha&place=Kochi&school=GHS&email=a%40b.in&phone=9876543210&course=6&password=pw",
                request.getBody().readUtf8());
        assertEquals("Sign Up Successful", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void freeSignUpMarksFirstEmptyFieldReportsTakenMailAndSkipsForLoggedIn() {
        SignUpFreeActivity a = free();
        fill(a);
        assertEquals("Please fill this field..", ((EditText) a.findViewById(R.id.tv_f_name)).getError());
        fill(a, "Asha", "Kochi");
        assertEquals("Please fill this field..", ((EditText) a.findViewById(R.id.tv_email)).getError());
        // Only the first empty field is marked, so place, which is filled, has no error.
        assertNull(((EditText) a.findViewById(R.id.tv_place)).getError());
        fill(a, "Asha", "Kochi", "a@b.in", "GHS", "9876543210");
        assertEquals("Please fill this field..", ((EditText) a.findViewById(R.id.tv_password)).getError());
        assertNull(Backend.last("signup_mobile_free"));

        // A "fail" status is shown as an already registered email.
        Backend.answer("signup_mobile_free", "{\"status\":\"fail\"}");
        fill(a, "Asha", "Kochi", "a@b.in", "GHS", "9876543210", "pw");
        toast("This mail ID is already registered..");

        // With a user signed in, a new free sign-up screen goes straight to MainActivity.
        Backend.signIn(1);
        next(Robolectric.buildActivity(SignUpFreeActivity.class).setup().get(), MainActivity.class);
    }
}
