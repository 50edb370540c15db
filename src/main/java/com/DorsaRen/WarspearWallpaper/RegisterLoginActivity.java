/*
 * Runs a single screen that signs users in, creates accounts and sends password-reset emails
 * through Firebase Authentication, with English or Portuguese text picked from the device
 * language. The mode field LR ("Login", "Register" or "Recover") is set by the two text links and
 * read only when the main button's network check gets a reply. The reply handler validates field
 * lengths in a fixed order and then starts the matching Firebase task. Each task's completion
 * listener shows a styled toast, and a successful sign-in opens HomeActivity. The typed name,
 * email and password are written to a private SharedPreferences file.
 */
package com.DorsaRen.WarspearWallpaper;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Random;

public class RegisterLoginActivity extends AppCompatActivity {

    /**
     * Firebase entry point, fetched once in initialize() and used for sign-in, account creation
     * and reset mail.
     */
    private FirebaseAuth WallpaperAuth;
    /**
     * The three completion listeners are built in initialize() after the button handler that leads
     * to them, so they must exist before any network reply can arrive.
     */
    private OnCompleteListener<AuthResult> _WallpaperAuth_create_user_listener;
    private OnCompleteListener<AuthResult> _WallpaperAuth_sign_in_listener;
    private OnCompleteListener<Void> _WallpaperAuth_reset_password_listener;

    /**
     * Private preferences file that supplies the connectivity-check URL and receives the
     * user_name, user_email and user_password strings.
     */
    private SharedPreferences WarspearWallpaper;
    /**
     * Helper used by the main button; its reply, not the click itself, starts the auth step.
     */
    private RequestNetwork RequestNetworkWW;
    private RequestNetwork.RequestListener _RequestNetworkWW_request_listener;

    /**
     * View references filled by findViewById in initialize(); they are null until onCreate has run
     * it.
     */
    private LinearLayout linear1;
    private ImageView imageview1;
    private TextView text_app_name;
    private TextView textview2;
    private LinearLayout ll1;
    private LinearLayout l1;
    private TextView textview3;
    private LinearLayout ll2;
    private LinearLayout l2;
    private TextView textview4;
    private LinearLayout ll3;
    private LinearLayout l3;
    private Button button1;
    private LinearLayout linear7;
    private LinearLayout linear8;
    private ImageView imageview2;
    private EditText edittext_name;
    private ImageView imageview3;
    private EditText edittext_email;
    private ImageView imageview4;
    private EditText edittext_password;
    private TextView textview5;
    private TextView textview6;
    private TextView textview8;

    /**
     * True while the form is in Register mode; the textview6 link flips it and derives LR from the
     * new value. Recover mode does not change it.
     */
    private boolean Account = false;
    /**
     * Current form mode, read when the network reply arrives. Starts at "Login" from
     * initializeLogic().
     */
    private String LR = "";
    /**
     * Holds the address a reset mail was sent to, so the reset listener can show it after the task
     * completes.
     */
    private String EmailRecover = "";
    /**
     * Reused intent whose target class is set only on a successful sign-in.
     */
    private Intent START_HOME_SCREEN = new Intent();

    @Override
    protected void onCreate(Bundle _savedInstanceState) {
        super.onCreate(_savedInstanceState);
        setContentView(R.layout.register_login);
        // Views and listeners must be bound before initializeLogic() styles them; otherwise the
        // font and background calls would act on null fields.
        initialize(_savedInstanceState);
        initializeLogic();
    }

    private void initialize(Bundle _savedInstanceState) {

        linear1 = (LinearLayout) findViewById(R.id.linear1);
        imageview1 = (ImageView) findViewById(R.id.imageview1);
        text_app_name = (TextView) findViewById(R.id.text_app_name);
        textview2 = (TextView) findViewById(R.id.textview2);
        ll1 = (LinearLayout) findViewById(R.id.ll1);
        l1 = (LinearLayout) findViewById(R.id.l1);
        textview3 = (TextView) findViewById(R.id.textview3);
        ll2 = (LinearLayout) findViewById(R.id.ll2);
        l2 = (LinearLayout) findViewById(R.id.l2);
        textview4 = (TextView) findViewById(R.id.textview4);
        ll3 = (LinearLayout) findViewById(R.id.ll3);
        l3 = (LinearLayout) findViewById(R.id.l3);
        button1 = (Button) findViewById(R.id.button1);
        linear7 = (LinearLayout) findViewById(R.id.linear7);
        linear8 = (LinearLayout) findViewById(R.id.linear8);
        imageview2 = (ImageView) findViewById(R.id.imageview2);
        edittext_name = (EditText) findViewById(R.id.edittext_name);
        imageview3 = (ImageView) findViewById(R.id.imageview3);
        edittext_email = (EditText) findViewById(R.id.edittext_email);
        imageview4 = (ImageView) findViewById(R.id.imageview4);
        edittext_password = (EditText) findViewById(R.id.edittext_password);
        textview5 = (TextView) findViewById(R.id.textview5);
        textview6 = (TextView) findViewById(R.id.textview6);
        textview8 = (TextView) findViewById(R.id.textview8);
        // Firebase and preferences are set up after every view is found and before any listener
        // can fire.
        WallpaperAuth = FirebaseAuth.getInstance();
        WarspearWallpaper = getSharedPreferences("WarspearWallpaper", Activity.MODE_PRIVATE);
        RequestNetworkWW = new RequestNetwork(this);
        // Every mode goes through the same button: the request result decides the action, and LR
        // is read at reply time, so switching modes before the reply arrives changes what runs.
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Connectivity check; the auth action runs in the response listener
                RequestNetworkWW.startRequestNetwork("GET", WarspearWallpaper.getString("check_url", "https://www.google.com"), "Google", _RequestNetworkWW_request_listener);
            }
        });

        // Toggles between Login and Register and restores any fields hidden by Recover mode.
        textview6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                // Example: from the start (Account false, LR "Login") one tap gives Account true
                // and LR "Register"; a second tap returns to Login. After a tap on the recover
                // link in Login mode, a tap here goes to Register, because Account was still
                // false.
                if (Account) {
                    Account = false;
                    LR = "Login";
                    if (Locale.getDefault().getDisplayLanguage().equals("português")) {
                        textview5.setText("Não tem uma conta?");
                        textview6.setText("Criar agora!");
                        button1.setText("ENTRAR");
                    } else {
                        textview5.setText("Don't have an account?");
                        textview6.setText("Create one!");
                        button1.setText("LOGIN");
                    }
                } else {
                    Account = true;
                    LR = "Register";
                    if (Locale.getDefault().getDisplayLanguage().equals("português")) {
                        textview5.setText("Já tem uma conta?");
                        textview6.setText("Entrar!");
                        button1.setText("CRIAR");
                    } else {
                        textview5.setText("Already has account?");
                        textview6.setText("Login!");
                        button1.setText("REGISTER");
                    }
                }
                // Re-shows the labels and containers that the recover link hides, in both
                // branches, so leaving Recover mode brings the whole form back.
                ll1.setVisibility(View.VISIBLE);
                ll3.setVisibility(View.VISIBLE);
                textview2.setVisibility(View.VISIBLE);
                textview4.setVisibility(View.VISIBLE);
                l1.setVisibility(View.VISIBLE);
                l3.setVisibility(View.VISIBLE);
            }
        });

        // Switches to Recover mode. Only the button text changes here, so textview5 and textview6
        // keep their Login or Register wording.
        textview8.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View _view) {
                LR = "Recover";
                if (Locale.getDefault().getDisplayLanguage().equals("português")) {
                    button1.setText("Recuperar");
                } else {
                    button1.setText("Retrieve");
                }
                // Hides the name and password labels and the ll1, ll3, l1 and l3 containers; the
                // email row stays visible because reset mail needs only the address.
                ll1.setVisibility(View.GONE);
                ll3.setVisibility(View.GONE);
                textview2.setVisibility(View.GONE);
                textview4.setVisibility(View.GONE);
                l1.setVisibility(View.GONE);
                l3.setVisibility(View.GONE);
            }
        });

        // Reply handler for the connectivity request; all validation and Firebase calls start from
        // here, never straight from the click.
        _RequestNetworkWW_request_listener = new RequestNetwork.RequestListener() {
            @Override
            public void onResponse(String _param1, String _param2) {
                // Recover mode checks only the email length; the name and password checks below
                // apply to Login and Register.
                if (LR.equals("Recover")) {
                    if (edittext_email.getText().toString().length() < 15) {
                        if (Locale.getDefault().getDisplayLanguage().equals("português")) {
                            _CUSTOM_TOAST("#FFFFFF", "Não existe \"<font color=\"#FFC107\">e-mail</font>\" com menos de <font color=\"#FFC107\">15</font> dígitos.");
                        } else {
                            _CUSTOM_TOAST("#FFFFFF", "There is no \"<font color=\"#FFC107\">e-mail</font>\" with less than <font color=\"#FFC107\">15</font> digits");
                        }
                    } else {
                        EmailRecover = edittext_email.getText().toString();
                        WallpaperAuth.sendPasswordResetEmail(EmailRecover).addOnCompleteListener(_WallpaperAuth_reset_password_listener);
                    }
                } else {
                    // Checks run in order name, email, password, and the first failure shows one
                    // toast and stops. A 3-letter name is reported even if the email is also
                    // short.
                    if (edittext_name.getText().toString().length() < 4) {
                        if (Locale.getDefault().getDisplayLanguage().equals("português")) {
                            _CUSTOM_TOAST("#FFFFFF", "O \"<font color=\"#FFC107\">Nome</font>\" de usuário deve conter no mínimo <font color=\"#FFC107\">4</font> letras.");
                        } else {
                            _CUSTOM_TOAST("#FFFFFF", "The \"\"<font color=\"#FFC107\">Username</font>\" must contain at least <font color=\"#FFC107\">4</font> letters.");
                        }
                    } else {
                        if (edittext_email.getText().toString().length() < 15) {
                            if (Locale.getDefault().getDisplayLanguage().equals("português")) {
                                _CUSTOM_TOAST("#FFFFFF", "Não existe \"<font color=\"#FFC107\">e-mail</font>\" com menos de <font color=\"#FFC107\">15</font> dígitos.");
                            } else {
                                _CUSTOM_TOAST("#FFFFFF", "There is no \"<font color=\"#FFC107\">e-mail</font>\" with less than <font color=\"#FFC107\">15</font> digits");
                            }
                        } else {
                            // A password of 7 characters stops here; 8 or more reaches the mode
                            // dispatch.
                            if (edittext_password.getText().toString().length() < 8) {
                                if (Locale.getDefault().getDisplayLanguage().equals("português")) {
                                    _CUSTOM_TOAST("#FFFFFF", "A \"<font color=\"#FFC107\">Senha</font>\" deve conter no mínimo <font color=\"#FFC107\">8</font> dígitos.");
                                } else {
                                    _CUSTOM_TOAST("#FFFFFF", "The \"<font color=\"#FFC107\">Password</font>\" must contain at least <font color=\"#FFC107\">8</font> digits.");
                                }
                            } else {
                                // Any LR value other than "Login" or "Register" reaching this
                                // point does nothing.
                                if (LR.equals("Login")) {
                                    WallpaperAuth.signInWithEmailAndPassword(edittext_email.getText().toString(), edittext_password.getText().toString()).addOnCompleteListener(RegisterLoginActivity.this, _WallpaperAuth_sign_in_listener);
                                    // These writes run right after the sign-in task is started,
                                    // before its result is known, so the stored values match what
                                    // was typed whatever the outcome. commit() writes
                                    // synchronously.
                                    WarspearWallpaper.edit().putString("user_name", edittext_name.getText().toString()).commit();
                                    WarspearWallpaper.edit().putString("user_email", edittext_email.getText().toString()).commit();
                                    WarspearWallpaper.edit().putString("user_password", edittext_password.getText().toString()).commit();
                                } else {
                                    if (LR.equals("Register")) {
                                        // The activity-bound form of addOnCompleteListener drops
                                        // the callback once this activity stops.
                                        WallpaperAuth.createUserWithEmailAndPassword(edittext_email.getText().toString(), edittext_password.getText().toString()).addOnCompleteListener(RegisterLoginActivity.this, _WallpaperAuth_create_user_listener);
                                        WarspearWallpaper.edit().putString("user_name", edittext_name.getText().toString()).commit();
                                        WarspearWallpaper.edit().putString("user_email", edittext_email.getText().toString()).commit();
                                        WarspearWallpaper.edit().putString("user_password", edittext_password.getText().toString()).commit();
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Any failed request, whatever the mode, ends here with only a connection toast, so no
            // Firebase call is made.
            @Override
            public void onErrorResponse(String _param1, String _param2) {
                if (Locale.getDefault().getDisplayLanguage().equals("português")) {
                    _CUSTOM_TOAST("#FFFFFF", "Por favor, verifique sua conexão com a internet e tente novamente!");
                } else {
                    _CUSTOM_TOAST("#FFFFFF", "Please check your internet connection and try again!");
                }
            }
        };

        // Handles account creation. On success it rewrites the three stored strings and shows a
        // toast, but it stays on this screen, so the user still has to sign in.
        _WallpaperAuth_create_user_listener = new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                final boolean _success = task.isSuccessful();
                // The exception message is read only when one exists, so a failed task with no
                // exception shows an empty red toast.
                final String _errorMessage = task.getException() != null ? task.getException().getMessage() : "";
                if (_success) {
                    if (Locale.getDefault().getDisplayLanguage().equals("português")) {
                        _CUSTOM_TOAST("#FFFFFF", "Conta criada com sucesso!");
                    } else {
                        _CUSTOM_TOAST("#FFFFFF", "Account created successfully!");
                    }
                    WarspearWallpaper.edit().putString("user_name", edittext_name.getText().toString()).commit();
                    WarspearWallpaper.edit().putString("user_password", edittext_password.getText().toString()).commit();
                    WarspearWallpaper.edit().putString("user_email", edittext_email.getText().toString()).commit();
                } else {
                    _CUSTOM_TOAST("#FF0000", _errorMessage);
                }
            }
        };

        // Handles sign-in. Only this path leaves the screen.
        _WallpaperAuth_sign_in_listener = new OnCompleteListener<AuthResult>() {
            @Override
            public void onComplete(Task<AuthResult> task) {
                final boolean _success = task.isSuccessful();
                final String _errorMessage = task.getException() != null ? task.getException().getMessage() : "";
                if (_success) {
                    if (Locale.getDefault().getDisplayLanguage().equals("português")) {
                        _CUSTOM_TOAST("#FFFFFF", "Entrou com sucesso!");
                    } else {
                        _CUSTOM_TOAST("#FFFFFF", "You've come in successfully!");
                    }
                    START_HOME_SCREEN.setClass(getApplicationContext(), HomeActivity.class);
                    startActivity(START_HOME_SCREEN);
                    // finish() removes this screen from the back stack, so back from HomeActivity
                    // does not return here.
                    finish();
                } else {
                    _CUSTOM_TOAST("#FF0000", _errorMessage);
                }
            }
        };

        // Registered without an activity, so it still runs if the screen has stopped when the
        // reset task completes.
        _WallpaperAuth_reset_password_listener = new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                final boolean _success = task.isSuccessful();
                if (_success) {
                    if (Locale.getDefault().getDisplayLanguage().equals("português")) {
                        // The address comes from EmailRecover, saved when the request was made,
                        // not from the field's current text.
                        _CUSTOM_TOAST("#FFFFFF", "Email de recuperação enviado para: <font color=\"#FFC107\">".concat(EmailRecover.concat("</font>")));
                    } else {
                        _CUSTOM_TOAST("#FFFFFF", "Recovery email sent to: <font color=\"#FFC107\">".concat(EmailRecover.concat("</font>")));
                    }
                } else {
                    if (Locale.getDefault().getDisplayLanguage().equals("português")) {
                        _CUSTOM_TOAST("#FF0000", "Não foi possível recuperar sua senha, tente novamente mais tarde!");
                    } else {
                        _CUSTOM_TOAST("#FF0000", "Could not recover your password, try again later!");
                    }
                }
            }
        };
    }

    /**
     * Runs once after initialize(): it sets the starting mode and applies fonts and backgrounds.
     */
    private void initializeLogic() {
        // Matches the initial Account value of false, so the first textview6 tap moves to
        // Register.
        LR = "Login";
        _Fonts();
        _setRadious(button1, "#FFC107", 5);
        _setElevation(button1, 1);
        _RippleDrawable(textview6, "#FFE082", "#000000");
        _RippleDrawable(textview8, "#BA68C8", "#000000");
    }

    @Override
    protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        super.onActivityResult(_requestCode, _resultCode, _data);
    }

    /**
     * Empty body with no super call, so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after onCreate, so these texts replace the layout's own defaults; the button reads
        // LOGIN or ENTRAR, which matches the starting "Login" mode.
        _Language();
    }

    /**
     * Loads each face from assets on every call. A missing asset file makes
     * Typeface.createFromAsset throw, which would crash onCreate.
     */
    private void _Fonts() {
        text_app_name.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_bold.ttf"), Typeface.BOLD);
        textview2.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_bold.ttf"), Typeface.BOLD);
        textview3.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_bold.ttf"), Typeface.BOLD);
        textview4.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_bold.ttf"), Typeface.BOLD);
        button1.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_bold.ttf"), Typeface.NORMAL);
        edittext_name.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_regular.ttf"), Typeface.NORMAL);
        edittext_email.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_regular.ttf"), Typeface.NORMAL);
        edittext_password.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_regular.ttf"), Typeface.NORMAL);
        textview5.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_medium.ttf"), Typeface.NORMAL);
        textview6.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_medium.ttf"), Typeface.NORMAL);
        textview8.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_medium.ttf"), Typeface.NORMAL);
    }

    /**
     * Toast with an HTML-formatted message in the given colour. Color.parseColor throws on a
     * malformed colour string, and Html.fromHtml renders the font tags used in the messages.
     */
    private void _CUSTOM_TOAST(String _color, String _text) {
        // Inflated with a null parent, so the layout's root layout params are not applied; the
        // toast supplies its own window.
        View layout = getLayoutInflater().inflate(R.layout.custom_toast, null);

        TextView tv = (TextView) layout.findViewById(R.id.text);
        tv.setText(Html.fromHtml(_text));
        tv.setTextColor(Color.parseColor(_color));
        // These ids belong to the inflated toast layout and are local variables that shadow the
        // activity's linear1 field.
        LinearLayout linear1 = (LinearLayout) layout.findViewById(R.id.l1);
        LinearLayout linear2 = (LinearLayout) layout.findViewById(R.id.l2);
        tv.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/google_sans_normal.ttf"), Typeface.NORMAL);
        android.graphics.drawable.GradientDrawable Glinear1 = new android.graphics.drawable.GradientDrawable();
        Glinear1.setColor(Color.parseColor("#FFC107"));
        Glinear1.setCornerRadius(60);
        linear1.setBackground(Glinear1);
        android.graphics.drawable.GradientDrawable Glinear2 = new android.graphics.drawable.GradientDrawable();
        Glinear2.setColor(Color.parseColor("#0E2945"));
        Glinear2.setCornerRadius(60);
        linear2.setBackground(Glinear2);
        // Each call builds a new Toast, so quick repeated clicks can queue several messages.
        Toast customtoast = new Toast(getApplicationContext());
        customtoast.setDuration(Toast.LENGTH_SHORT);
        customtoast.setView(layout);
        // Shows the toast at the top edge with no offset.
        customtoast.setGravity(Gravity.TOP, 0, 0);
        customtoast.show();
    }

    /**
     * The double is cut to int before use, so 1.7 becomes 1 pixel of elevation.
     */
    private void _setElevation(final View _view, final double _value) {
        _view.setElevation((int) _value);
    }

    /**
     * A ColorStateList with one empty state set matches every state, so the ripple always uses
     * _rippleColor. With a null mask the ripple is clipped to the solid colour drawable.
     */
    private void _RippleDrawable(final View _view, String _rippleColor, String _bgColor) {
        _view.setBackground(new RippleDrawable(new ColorStateList(new int[][]{new int[]{}}, new int[]{Color.parseColor(_rippleColor)}), new ColorDrawable(Color.parseColor(_bgColor)), null));
    }

    /**
     * Fills the view with a solid rounded rectangle; the radius is cast to int and applied in
     * pixels, not dp.
     */
    private void _setRadious(final View _view, final String _color, final double _value) {
        android.graphics.drawable.GradientDrawable gLD = new android.graphics.drawable.GradientDrawable();
        gLD.setColor(Color.parseColor(_color));
        gLD.setCornerRadius((int) _value);
        _view.setBackground(gLD);
    }

    /**
     * Compares the language name as shown in the default locale, so only a Portuguese-language
     * locale, whose name shows as "português", gets the Portuguese text. Every other language
     * falls back to English.
     */
    private void _Language() {
        if (Locale.getDefault().getDisplayLanguage().equals("português")) {
            textview2.setText("Nome do Usuário:");
            textview3.setText("E-mail:");
            textview4.setText("Senha:");
            edittext_name.setHint("Nome do usuário aqui...");
            edittext_email.setHint("E-mail aqui...");
            edittext_password.setHint("Senha aqui...");
            textview5.setText("Não tem uma conta?");
            textview6.setText("Criar agora!");
            textview8.setText("Esqueceu sua senha?");
            button1.setText("ENTRAR");
        } else {
            textview2.setText("Username:");
            textview3.setText("E-mail:");
            textview4.setText("Password:");
            edittext_name.setHint("Username here...");
            edittext_email.setHint("E-mail here...");
            edittext_password.setHint("Password here...");
            textview5.setText("Don't have an account?");
            textview6.setText("Create one!");
            textview8.setText("Forgot your password?");
            button1.setText("LOGIN");
        }
    }

    /**
     * Plain short toast on the application context.
     */
    @Deprecated
    public void showMessage(String _s) {
        Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
    }

    /**
     * The position is measured relative to the window, not the screen. The Y variant below reads
     * index 1 of the same array.
     */
    @Deprecated
    public int getLocationX(View _v) {
        int _location[] = new int[2];
        _v.getLocationInWindow(_location);
        return _location[0];
    }

    @Deprecated
    public int getLocationY(View _v) {
        int _location[] = new int[2];
        _v.getLocationInWindow(_location);
        return _location[1];
    }

    /**
     * The bound is inclusive at both ends: min 1 and max 6 gives nextInt(6), so 0 to 5, plus 1, so
     * 1 to 6. Random.nextInt throws if max is less than min.
     */
    @Deprecated
    public int getRandom(int _min, int _max) {
        Random random = new Random();
        return random.nextInt(_max - _min + 1) + _min;
    }

    /**
     * Needs a list with a choice mode set, because ListView returns null here when the choice mode
     * is none. Only positions whose value is true are copied, as doubles, in key order.
     */
    @Deprecated
    public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
        ArrayList<Double> _result = new ArrayList<Double>();
        SparseBooleanArray _arr = _list.getCheckedItemPositions();
        for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
            if (_arr.valueAt(_iIdx))
                _result.add((double) _arr.keyAt(_iIdx));
        }
        return _result;
    }

    /**
     * Converts dp to pixels with the current density: 16 dp on a density-2.0 screen gives 32.0.
     */
    @Deprecated
    public float getDip(int _input) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
    }

    /**
     * Reports the size of the current display metrics in pixels, which follows the present
     * orientation.
     */
    @Deprecated
    public int getDisplayWidthPixels() {
        return getResources().getDisplayMetrics().widthPixels;
    }

    @Deprecated
    public int getDisplayHeightPixels() {
        return getResources().getDisplayMetrics().heightPixels;
    }

}
