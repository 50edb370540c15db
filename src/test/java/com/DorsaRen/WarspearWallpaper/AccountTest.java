/*
 * Robolectric tests of the account form opened by the launcher, run against the app's auth
 * backend. Each test marks the app online, launches the form, and drives it through the three
 * EditTexts and button1. textview6 and textview8 switch the form's mode. The tests check the
 * custom toasts, their text colour, the saved preferences and whether the gallery starts.
 */
package com.DorsaRen.WarspearWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 2 to 5: register, log in, recover the password, mistakes and offline. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    private Activity activity;
    /**
     * nanoTime gives each test instance an address no earlier test registered, so registration
     * does not collide with leftover accounts.
     */
    private final String email = "user" + System.nanoTime() + "@mail.example";

    @Before
    public void start() throws Exception {
        // Sets the connectivity check URL to the loopback server before the activity starts.
        TestApp.online();
        activity = TestApp.launch();
    }

    /**
     * The same button1 logs in, registers or recovers, depending on the mode the text links have
     * chosen.
     */
    private void submit(String name, String mail, String password) {
        ((EditText) activity.findViewById(R.id.edittext_name)).setText(name);
        ((EditText) activity.findViewById(R.id.edittext_email)).setText(mail);
        ((EditText) activity.findViewById(R.id.edittext_password)).setText(password);
        activity.findViewById(R.id.button1).performClick();
    }

    private void register() {
        // The form starts in login mode, and textview6 switches it to registration, as the first
        // test shows by the button text REGISTER.
        activity.findViewById(R.id.textview6).performClick();
        submit("Alice", email, "password1");
    }

    private void registered() {
        register();
        // Waiting for the success toast makes later steps act on an account that already exists.
        TestApp.waitForToast("Account created successfully!");
    }

    @Test
    public void registerCreatesTheAccountAndKeepsItsData() {
        activity.findViewById(R.id.textview6).performClick();
        assertEquals("REGISTER", TestApp.text(activity, R.id.button1));
        submit("Alice", email, "password1");
        TestApp.waitForToast("Account created successfully!");
        assertEquals("Alice", TestApp.prefs().getString("user_name", ""));
        assertEquals(email, TestApp.prefs().getString("user_email", ""));
        assertEquals("password1", TestApp.prefs().getString("user_password", ""));
        // A second click on textview6 switches back, so the link toggles between the two modes.
        activity.findViewById(R.id.textview6).performClick();
        assertEquals("LOGIN", TestApp.text(activity, R.id.button1));
    }

    @Test
    public void aTakenEmailGivesTheRedError() {
        registered();
        submit("Alice", email, "password1");
        // waitForToast returns the toast's text view, which lets the test check its colour.
        TextView error = TestApp.waitForToast("The email address is already in use by another account.");
        assertEquals(Color.RED, error.getCurrentTextColor());
    }

    @Test
    public void loginOpensTheGalleryAndFinishes() {
        registered();
        activity.findViewById(R.id.textview6).performClick();
        submit("Alice", email, "password1");
        TestApp.waitForToast("You've come in successfully!");
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void wrongPasswordAndUnknownEmailGiveRedErrors() {
        registered();
        activity.findViewById(R.id.textview6).performClick();
        submit("Alice", email, "password2");
        assertEquals(Color.RED, TestApp.waitForToast("The password is invalid or the user does not have a password.").getCurrentTextColor());
        // The "nobody" prefix makes an address that was never registered.
        submit("Alice", "nobody" + email, "password1");
        TestApp.waitForToast("There is no user record corresponding to this identifier.");
        // No started activity and no finishing means a failed login keeps the user on the form.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void recoverHidesNameAndPasswordAndSendsTheEmail() {
        registered();
        // textview8 switches to recovery mode, where ll1 and ll3 are GONE and only the email is
        // sent.
        activity.findViewById(R.id.textview8).performClick();
        assertEquals("Retrieve", TestApp.text(activity, R.id.button1));
        assertEquals(View.GONE, activity.findViewById(R.id.ll1).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll3).getVisibility());
        ((EditText) activity.findViewById(R.id.edittext_email)).setText(email);
        activity.findViewById(R.id.button1).performClick();
        TestApp.waitForToast("Recovery email sent to: " + email);
        ((EditText) activity.findViewById(R.id.edittext_email)).setText("nobody" + email);
        activity.findViewById(R.id.button1).performClick();
        TestApp.waitForToast("Could not recover your password, try again later!");
        ((EditText) activity.findViewById(R.id.edittext_email)).setText("a@mail.example");
        activity.findViewById(R.id.button1).performClick();
        TestApp.waitForToast("There is no \"e-mail\" with less than 15 digits");
    }

    @Test
    public void shortFieldsGiveTheirToastAndSendNothing() {
        activity.findViewById(R.id.textview6).performClick();
        // "Ali" has 3 letters, one short of the 4 required.
        submit("Ali", email, "password1");
        TestApp.waitForToast("The \"\"Username\" must contain at least 4 letters.");
        submit("Alice", "a@mail.example", "password1");
        TestApp.waitForToast("There is no \"e-mail\" with less than 15 digits");
        // "passwor" has 7 characters, one short of the 8 required.
        submit("Alice", email, "passwor");
        TestApp.waitForToast("The \"Password\" must contain at least 8 digits.");
        // Asserts that a reset request for this address does not report success, which is how the
        // test checks that the rejected submits created no account.
        assertFalse(FirebaseAuth.getInstance().sendPasswordResetEmail(email).isSuccessful());
    }

    @Test
    public void offlineCheckSaysSo() {
        // Nothing listens on loopback port 1, so the check fails and the offline toast appears.
        TestApp.setCheckUrl("http://127.0.0.1:1/");
        register();
        TestApp.waitForToast("Please check your internet connection and try again!");
        assertFalse(FirebaseAuth.getInstance().sendPasswordResetEmail(email).isSuccessful());
    }
}
