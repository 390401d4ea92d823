/*
 * Covers the phone sign-in screen and the general-quiz entry flow. Sign-in sends the number with
 * country 0 and code 91. Depending on the reply, it saves the session and opens code entry, or
 * stores the number and opens board sign-up after a delay, or reports an error. The quiz card, the
 * free sign-up link, the quiz phone check, new-user registration and the quiz page URL are also
 * checked. next, toast and idle are static so the OTP tests can reuse them.
 */
package com.telravio.phoenixlms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.telravio.phoenixlms.Activities.*;
import com.telravio.phoenixlms.Utils.Helpers;

import java.time.Duration;

import okhttp3.HttpUrl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void setUp() {
        Backend.reset();
    }

    /**
     * Waits until the activity has started something, then consumes that intent and checks its
     * target class. Each call therefore checks exactly one started screen.
     */
    static Intent next(Activity a, Class<?> c) {
        Backend.await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(c.getName(), i.getComponent().getClassName());
        return i;
    }

    static void toast(String text) {
        // Waits instead of asserting at once, because a toast can follow a reply that arrives
        // later.
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Advances the main looper's clock, which runs delayed posts that fall due within the given
     * seconds.
     */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Opens a fresh sign-in screen, enters the number and taps sign in. Checking the result of the
     * tap is left to the caller.
     */
    private SignInActivity signIn(String phone) {
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.phoneNumberForLogin)).setText(phone);
        a.findViewById(R.id.signInButton).performClick();
        return a;
    }

    @Test
    public void phoneSignInSavesSessionAndOpensOtpWithCodeAndNumber() {
        Backend.answer("login_with_phone", "{\"user_id\":5,\"validity\":1,\"token\":\"t5\",\"status\":\"1\"}");
        SignInActivity a = signIn("9876543210");
        Intent i = next(a, OTPActivity.class);
        HttpUrl url = Backend.request("login_with_phone").getRequestUrl();
        assertEquals("9876543210", url.queryParameter("phone"));
        assertEquals("0", url.queryParameter("country"));
        assertEquals("91", url.queryParameter("code"));
        // The code 91 is also handed on to the code-entry screen.
        assertEquals("91", i.getStringExtra("code"));
        assertEquals("9876543210", i.getStringExtra("pn"));
        assertEquals("t5", a.getSharedPreferences(Helpers.SHARED_PREF, 0).getString("userToken", ""));
        assertEquals(5, a.getSharedPreferences(Helpers.SHARED_PREF, 0).getInt("userId", 0));
    }

    @Test
    public void signInRejectsShortNumberSendsUnknownToSignUpAndReportsFailure() {
        SignInActivity a = signIn("1234");
        // A four-digit number is refused before any request is sent, and the quiz card stays
        // hidden.
        toast("Enter a valid number");
        Backend.settle();
        assertNull(Backend.last("login_with_phone"));
        assertEquals(View.GONE, a.findViewById(R.id.ll_gen_quiz).getVisibility());

        Backend.answer("login_with_phone", "{\"validity\":0}");
        ((EditText) a.findViewById(R.id.phoneNumberForLogin)).setText("9876543210");
        a.findViewById(R.id.signInButton).performClick();
        // Validity 0 means an unknown number. It is kept under temp_reg_phone, and board sign-up
        // opens only after the two-second wait below.
        Backend.await(() -> "9876543210".equals(a.getSharedPreferences(Helpers.SHARED_PREF, 0).getString("temp_reg_phone", "")));
        assertNull(shadowOf(a).peekNextStartedActivity());
        idle(2);
        Intent i = next(a, SignUpActivity_Board.class);
        assertEquals("9876543210", i.getStringExtra("pn"));
        assertEquals("91", i.getStringExtra("code"));

        // A reply that is an array instead of an object ends in the generic error toast.
        Backend.answer("login_with_phone", "[]");
        a.findViewById(R.id.signInButton).performClick();
        toast("An Error Occured");
    }

    @Test
    public void generalQuizCardShowsOfferAndOpensQuizEntry() {
        Backend.answer("get_general_quiz", "{\"title\":\"Science Quiz\",\"sub_title\":\"Win prizes\"}");
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        View card = a.findViewById(R.id.ll_gen_quiz);
        // The card stays hidden until the quiz reply arrives, then shows its title and subtitle.
        Backend.await(() -> card.getVisibility() == View.VISIBLE);
        assertEquals("Science Quiz", ((TextView) a.findViewById(R.id.tv_gen_quiz_name)).getText().toString());
        assertEquals("Win prizes", ((TextView) a.findViewById(R.id.tv_gen_quiz_subname)).getText().toString());
        card.performClick();
        next(a, SignInActivity_GenQuiz.class);
    }

    @Test
    public void signUpFreeLinkOpensFreeSignUp() {
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        a.findViewById(R.id.tv_sign_up_free).performClick();
        next(a, SignUpFreeActivity.class);
    }

    private SignInActivity_GenQuiz genQuiz(String phone) {
        SignInActivity_GenQuiz a = Robolectric.buildActivity(SignInActivity_GenQuiz.class).setup().get();
        ((EditText) a.findViewById(R.id.et_phone)).setText(phone);
        // Three seconds of looper time pass before each tap on this screen in these tests.
        idle(3);
        a.findViewById(R.id.btn_check).performClick();
        return a;
    }

    @Test
    public void genQuizKnownPhoneOpensQuizForUserAndQuiz() {
        Backend.answer("general_check_phone", "{\"status\":\"1\"}");
        SignInActivity_GenQuiz a = genQuiz("9876543210");
        // Status 1 without quiz_id and user is treated as a failure, and the phone panel stays
        // visible.
        toast("Try Again..");
        assertEquals(View.VISIBLE, a.findViewById(R.id.rel_phone).getVisibility());
        Backend.answer("general_check_phone", "{\"status\":\"1\",\"quiz_id\":\"12\",\"user\":{\"id\":\"5\"}}");
        idle(3);
        a.findViewById(R.id.btn_check).performClick();
        Intent i = next(a, QuizActivity_GenQuiz.class);
        assertEquals("9876543210", Backend.request("general_check_phone").getRequestUrl().queryParameter("phone"));
        assertEquals("5", i.getStringExtra("user_id"));
        assertEquals("12", i.getStringExtra("quiz_id"));
    }

    @Test
    public void genQuizAsksPhoneAndNameRegistersNewNumberRejectsWrongOtp() {
        // The first course in this list, id 3, is what registration sends as course_id.
        Backend.answer("general_courses", "[{\"id\":3,\"title\":\"Class 8\"}]");
        Backend.answer("general_check_phone", "{\"status\":\"0\"}");
        Backend.answer("general_register", "{\"quiz_id\":\"12\",\"user\":{\"id\":\"5\",\"status\":\"0\"}}");
        SignInActivity_GenQuiz a = genQuiz("");
        // An empty number is refused with a prompt before any check request is sent.
        toast("Enter a valid number");
        ((EditText) a.findViewById(R.id.et_phone)).setText("9876543210");
        idle(3);
        a.findViewById(R.id.btn_check).performClick();
        // Status 0 marks a new number, so the phone panel is hidden and the name and course panel
        // is shown.
        Backend.await(() -> a.findViewById(R.id.ll_name_course).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, a.findViewById(R.id.rel_phone).getVisibility());

        idle(3);
        a.findViewById(R.id.btn_signUp).performClick();
        // The first sign-up tap has an empty name and is refused.
        toast("Enter a valid name");
        ((EditText) a.findViewById(R.id.et_name)).setText("Asha");
        ((EditText) a.findViewById(R.id.et_school)).setText("GHS");
        ((EditText) a.findViewById(R.id.et_otp)).setText("4821");
        idle(3);
        a.findViewById(R.id.btn_signUp).performClick();
        // A registration reply with user status 0 is reported as a wrong code, and nothing opens.
        toast("Wrong OTP Credentials..");
        HttpUrl url = Backend.request("general_register").getRequestUrl();
        assertEquals("4821", url.queryParameter("otp"));
        assertEquals("9876543210", url.queryParameter("phone"));
        assertEquals("Asha", url.queryParameter("name"));
        assertEquals("3", url.queryParameter("course_id"));
        assertEquals("GHS", url.queryParameter("school"));
        // The same registration with user status 1 opens the quiz for user 5.
        Backend.answer("general_register", "{\"quiz_id\":\"12\",\"user\":{\"id\":\"5\",\"status\":\"1\"}}");
        idle(3);
        a.findViewById(R.id.btn_signUp).performClick();
        assertEquals("5", next(a, QuizActivity_GenQuiz.class).getStringExtra("user_id"));
    }

    @Test
    public void genQuizPageLoadsGeneralQuizUrlOfQuizAndUser() {
        Intent i = new Intent(Backend.context(), QuizActivity_GenQuiz.class).putExtra("user_id", "5").putExtra("quiz_id", "12");
        QuizActivity_GenQuiz a = Robolectric.buildActivity(QuizActivity_GenQuiz.class, i).setup().get();
        // The page URL is the server from the phoenixlms.server system property, followed by the
        // general quiz path with quiz id 12 and then user id 5.
        assertEquals(System.getProperty("phoenixlms.server") + "/home/quiz_mobile_web_view_general/12/5",
                shadowOf((android.webkit.WebView) a.findViewById(R.id.quizView)).getLastLoadedUrl());
    }
}
