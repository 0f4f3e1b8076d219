/*
 * Login screen that checks a username and password, either against the server through the
 * presenter or, with no network, against a locally stored password hash and permission list, and
 * then opens TripActivity. login validates the fields and picks the path; an online attempt ends
 * in the presenter calling back onSuccessResult or showMessage, while an offline attempt is
 * decided inside login itself. The SessionManager holds the shared state: the chosen language, the
 * access token, the username and the SYNC, VALIDATE and VERIFIER flags derived by setPermissions.
 * Changing the language radio saves the choice and recreates the activity in the new locale.
 */
package obrenex.osi.com.obrenex;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.franmontiel.localechanger.LocaleChanger;
import com.franmontiel.localechanger.utils.ActivityRecreationHelper;
import com.ralverio.library.MainPresenter;
import com.ralverio.library.MainPresenterImpl;
import com.ralverio.library.MainView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import obrenex.osi.com.obrenex.db.dao.UserDao;
import obrenex.osi.com.obrenex.db.impl.UserDaoImpl;
import obrenex.osi.com.obrenex.model.LoginResponse;
import obrenex.osi.com.obrenex.model.MainLoginResponse;
import obrenex.osi.com.obrenex.model.OfflineUser;
import obrenex.osi.com.obrenex.model.User;
import obrenex.osi.com.obrenex.utils.HLog;
import obrenex.osi.com.obrenex.utils.PBKDF2Algorithm;
import obrenex.osi.com.obrenex.utils.SessionManager;
import obrenex.osi.com.obrenex.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * As the MainView, this activity receives the presenter's results for the requests it starts.
 */
public class LoginActivity extends AppCompatActivity implements MainView {
    private static final String TAG = "LoginActivity";
    /**
     * onActivityResult finishes this activity when a result with this request code comes back as
     * OK.
     */
    private static final int REQUEST_SIGNUP = 0;
    private static final int REQUEST_WRITEPERMISSION = 200;
    @Bind(R.id.input_email)
    EditText mEmailText;
    @Bind(R.id.input_password)
    EditText mPasswordText;
    @Bind(R.id.viewLangMode)
    RadioGroup viewLanguageMode;
    @Bind(R.id.eng_lang)
    RadioButton engRadio;
    @Bind(R.id.tel_lang)
    RadioButton telRadio;
    @Bind(R.id.btn_deviceId)
    TextView btn_deviceId;

    @Bind(R.id.btn_skip_login)
    Button loginSkip;


    int statusCode = 0;
    RadioButton checkedRadioButton;

    private static String KEY_SELECTED_LANG = "selectedLang";
    private SessionManager session;
    /**
     * These two values are what gets stored under KEY_SELECTED_LANG and passed to setLanguages.
     */
    private static int LANG_ENG = 0;
    private static int LANG_TEL = 1;
    private MainPresenter presenter;
    private HLog mHLog;
    /**
     * One User object is reused, and each login attempt overwrites its name, password and device
     * id.
     */
    User mUser = new User();
    private PBKDF2Algorithm pbkdf2Algorithm ;
    LoginResponse mLoginResponse;
    private UserDao userDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // Binding must precede every use of the annotated fields below, or they would still be
        // null.
        ButterKnife.bind(this);
        userDao = new UserDaoImpl(this);
        session = new SessionManager(this);
        presenter = new MainPresenterImpl(this, this);
        presenter.setShowProgress(true);
        pbkdf2Algorithm = new PBKDF2Algorithm();
        mHLog = new HLog(this);
        mHLog.writeLog(true);
        mLoginResponse = new LoginResponse();

        // The permission request is asynchronous, so onCreate goes on without waiting for the
        // user's answer.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(LoginActivity.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITEPERMISSION);
        }
        checkedRadioButton = viewLanguageMode.findViewById(viewLanguageMode.getCheckedRadioButtonId());
        // Any stored value other than LANG_ENG checks the Telugu button, so only 0 gives English.
        int selected = session.getIntKeyValue(KEY_SELECTED_LANG);
        // The radio is checked before the listener is attached, so restoring the saved choice does
        // not call setLanguages and recreate the activity again.
        if (selected == LANG_ENG)
            engRadio.setChecked(true);
        else
            telRadio.setChecked(true);

        // Each time the login screen is created, the stored shipment id is reset to -1.
        session.setIntKeyValue("shipment_id", -1);
        viewLanguageMode.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.eng_lang) {
                    session.setIntKeyValue(KEY_SELECTED_LANG, LANG_ENG);
                    setLanguages(LANG_ENG);
                } else {
                    session.setIntKeyValue(KEY_SELECTED_LANG, LANG_TEL);
                    setLanguages(LANG_TEL);
                }
            }
        });
    }

    @OnClick(R.id.btn_login)
    public void onLoginClick() {
        login();
    }

    @OnClick(R.id.btn_deviceId)
    public void device() {
        TextView showText = new TextView(this);
        showText.setGravity(Gravity.CENTER_HORIZONTAL);
        showText.setPadding(0, 30, 0, 0);
        showText.setTextSize(18);
        showText.setTypeface(null, Typeface.BOLD);
        showText.setText(this.getString(R.string.deviceId) + " : " + Utils.getDeviceId(this));
        showText.setTextIsSelectable(true);
        new AlertDialog.Builder(this)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setView(showText)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();

    }
    @OnClick(R.id.btn_skip_login)
    public void skipLogin() {
        session.setKeyValue("SYNC",null);
        session.setKeyValue("VALIDATE",null);
        session.setKeyValue("username", null);
        session.setBooleanKeyValue("VERIFIER",false);
        onLoginSuccess();
     }

    /**
     * Returns at once when validate fails; otherwise the network check decides between the
     * presenter request and the local hash check.
     */
    public void login() {
        Log.d(TAG, "Login");
        if (validate()) {
            mUser.userName = mEmailText.getText().toString();
            mUser.password = mPasswordText.getText().toString();
            mUser.deviceId = Utils.getDeviceId(this);
            // If serialization throws, data stays empty and is still what gets passed on to the
            // online request.
            String data ="";
            try {
                 data = Utils.toJson(mUser, false);
            } catch (Exception e) {
                mHLog.error(TAG, "Online Login Request Parsing exception :" +e.toString());
                e.printStackTrace();
            }
            if (Utils.isNetworkAvailable(getApplicationContext())) {
                //online
                presenter.loadData(Utils.login, 9001, data);
            } else {
                //offline
                presenter.setShowProgress(true);
                // The offline check looks the user up by the typed username alone.
                OfflineUser mOfflineUsers = userDao.getUserInfo(mUser.userName);
                // With no stored user, hashPasswd stays empty for the check below and no
                // permissions are set.
                String hashPasswd = "";
                if (mOfflineUsers != null) {
                   hashPasswd = mOfflineUsers.password;
                    try {
                        // Permissions are stored as JSON array text; for example ["Mobile
                        // Syncing"] becomes a one-element list.
                        JSONArray jArray = new JSONArray(mOfflineUsers.permissions);

                        List<String> permissions = new ArrayList<>();
                        if (jArray != null) {
                            for (int i=0;i<jArray.length();i++){
                                permissions.add(jArray.getString(i));
                            }
                        }
                        // An empty list skips setPermissions, so the session keeps whatever SYNC,
                        // VALIDATE and VERIFIER values it already had.
                        if (permissions.size() > 0)
                            setPermissions(permissions);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        mHLog.error(TAG, "Offline Permissions Parsing exception :" + e.toString());
                    }
                }
                // onLoginSuccess only starts TripActivity and calls finish, which does not return
                // from this method, so the username is still stored and the progress hidden
                // afterwards.
                if (PBKDF2Algorithm.verifyPassword(mUser.password, hashPasswd)) {
                    onLoginSuccess();
                    mHLog.info(TAG, "Offline  Login success :" + mUser.userName);
                    session.setKeyValue("username", mUser.userName);
                    presenter.setShowProgress(false);
                } else {
                    onLoginFailed();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_SIGNUP) {
            if (resultCode == RESULT_OK) {
                this.finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // send the app to the background instead of going back
        moveTaskToBack(true);
    }

    /**
     * finish removes the login screen so going back from TripActivity does not return here.
     */
    public void onLoginSuccess() {
        Intent intent = new Intent(getApplicationContext(), TripActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Hides the progress shown by the offline branch before showing the invalid-login alert.
     */
    public void onLoginFailed() {
        presenter.setShowProgress(false);
        Utils.alertMessage(getString(R.string.oflineloginvalid), this);
    }

    /**
     * Both fields are checked even when the first fails, so both errors can show at once; only the
     * username field takes focus.
     */
    public boolean validate() {
        boolean valid = true;

        String email = mEmailText.getText().toString();
        String password = mPasswordText.getText().toString();

        if (email.isEmpty()) {
            mEmailText.setError(getString(R.string.login_uname_error));
            mEmailText.requestFocus();
            valid = false;
        } else {
            mEmailText.setError(null);
        }

        if (password.isEmpty()) {
            mPasswordText.setError(getString(R.string.login_pwd_error));
            valid = false;
        } else {
            mPasswordText.setError(null);
        }

        return valid;
    }
   /**
    * A reply without a token is turned into an IOException so it reaches the same alert as a
    * parsing failure.
    */
   @Override
    public void onSuccessResult(String result, int request_code) {
       try {
           MainLoginResponse mMainLoginResponse = Utils.fromJson(result,MainLoginResponse.class);
           if (mMainLoginResponse != null && mMainLoginResponse.token != null){
               mLoginResponse =mMainLoginResponse.token;
           } else {
               throw new IOException("Login reply holds no token");
           }
           mHLog.info(TAG, "Online Login success :" + mLoginResponse.username);
           // The header value joins type and token with a space; for example type "Bearer" and
           // token "abc" give "Bearer abc".
           String token = mLoginResponse.token_type + " " +mLoginResponse.access_token;
           session.setKeyValue("access_token",token);
           session.setKeyValue("username", mLoginResponse.username);
           setPermissions(mMainLoginResponse.permissions);
           onLoginSuccess();
       } catch (IOException e) {
            mHLog.error(TAG, "Online Login Response Parsing exception :" +e.toString());
            Utils.alertMessage(getString(R.string.onlineloginerror), this);
        }
    }

    /**
     * A 401 status gets the invalid-credentials alert; any other status gets the general
     * online-error alert.
     */
    @Override
    public void showMessage(int request_code, String message,int statusCode) {
        mHLog.error(TAG, "Login Failed:" + message);
        if (statusCode == 401) {
            Utils.alertMessage(getString(R.string.oflineloginvalid), this);
        }else {
            Utils.alertMessage(getString(R.string.onlineloginerror), this);
            mHLog.error(TAG, "Login Failed:" + message);
        }
    }

    /**
     * LANG_ENG maps to en-US and any other value to te-IN; recreating the activity reloads its
     * strings in the new locale.
     */
    public void setLanguages(int language) {
        if (language == LANG_ENG) {
            LocaleChanger.setLocale(new Locale("en", "US"));
        } else {
            LocaleChanger.setLocale(new Locale("te", "IN"));
        }
        ActivityRecreationHelper.recreate(this, true);
    }
    /**
     * Stores the lookup results for the two permission names and sets VERIFIER only when the
     * syncing result is blank and the validation result is not.
     */
    public void setPermissions(List<String> permissions) {
        session.setKeyValue("SYNC", Utils.indexOf(permissions,"Mobile Syncing"));
        session.setKeyValue("VALIDATE", Utils.indexOf(permissions,"Validate Procurement"));
        // The lookups are done again here instead of being read back from the session.
        String ver = Utils.indexOf(permissions,"Validate Procurement");
        String sync = Utils.indexOf(permissions,"Mobile Syncing");
        // For example, a blank result for "Mobile Syncing" and a non-blank one for "Validate
        // Procurement" set VERIFIER true; any other combination sets it false.
        if(sync.trim().isEmpty() && !ver.trim().isEmpty()){
            session.setBooleanKeyValue("VERIFIER",true);
        }else{
            session.setBooleanKeyValue("VERIFIER",false);
        }
    }

}
