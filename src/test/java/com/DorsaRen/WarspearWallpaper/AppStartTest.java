/*
 * Robolectric tests that the launcher named in the manifest opens the login form, with its labels,
 * button and links in English by default and in Portuguese under a pt-BR locale.
 */
package com.DorsaRen.WarspearWallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Locale;

/** Job 1: the launcher opens the login form; also the README's start command. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Captured when the instance is built, before any test changes the default locale.
     */
    private final Locale locale = Locale.getDefault();

    @After
    public void restoreLocale() {
        // Restoring the locale keeps the pt-BR test from leaking Portuguese into later tests in
        // the same JVM.
        Locale.setDefault(locale);
    }

    @Test
    public void launcherOpensTheLoginFormInEnglish() throws Exception {
        Activity activity = TestApp.launch();
        assertTrue(activity instanceof RegisterLoginActivity);
        assertEquals(Arrays.asList("Username:", "E-mail:", "Password:", "LOGIN", "Don't have an account?", "Create one!", "Forgot your password?"),
                texts(activity));
        assertEquals("E-mail here...", ((EditText) activity.findViewById(R.id.edittext_email)).getHint().toString());
        // Prints the started screen and its texts to the test output.
        System.out.println("Started " + activity.getClass().getSimpleName() + ": " + texts(activity));
    }

    @Test
    public void portugueseDeviceGetsPortugueseTexts() throws Exception {
        // The locale is set before launch so the activity's resources resolve to the Portuguese
        // strings listed below.
        Locale.setDefault(new Locale("pt", "BR"));
        Activity activity = TestApp.launch();
        assertEquals(Arrays.asList("Nome do Usuário:", "E-mail:", "Senha:", "ENTRAR", "Não tem uma conta?", "Criar agora!", "Esqueceu sua senha?"),
                texts(activity));
    }

    /**
     * Reads the three labels, the button and the three links in one fixed order, which both
     * expected lists follow.
     */
    private static java.util.List<String> texts(Activity activity) {
        return Arrays.asList(TestApp.text(activity, R.id.textview2), TestApp.text(activity, R.id.textview3), TestApp.text(activity, R.id.textview4),
                TestApp.text(activity, R.id.button1), TestApp.text(activity, R.id.textview5), TestApp.text(activity, R.id.textview6),
                TestApp.text(activity, R.id.textview8));
    }
}
