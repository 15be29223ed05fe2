/*
 * Drives the sign-in screen: it restores the last saved user, password, handheld and warehouse
 * names from the inherited preferences object `sh`, checks that all four fields are filled, then
 * sends them to the login endpoint through the application's API service. A response whose status
 * is not "fail" copies the returned user and company data into UserInfo and CompanyInfo, writes
 * the credentials and names back to `sh` and opens ActivityMainMenu. A "fail" response is turned
 * into a toast chosen by the error code, or a no-internet dialog when there is no connection. The
 * soft keyboard is hidden on every touch, and a granted storage permission with request code 101
 * switches on XLog logging.
 */
package code;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import code.connection.Utils;
import code.data.CompanyInfo;
import code.data.GlobalVariable;
import code.data.ResponseObject;
import code.data.ThisApplication;
import code.data.User;
import code.data.UserInfo;
import code.utils.Tools;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLogin extends BaseActivity {

    private EditText email, password, warehouseName, handheldName;
    private TextView versionCodeTxt;
    private Button signInBtn;
    private CheckBox savePwdCB;
    /**
     * Both start empty so the preferences write has a value even when the response sets nothing;
     * dbName takes the third data field of the login response and is stored under "dbName".
     */
    private String whID="", dbName="";

    /**
     * Fetched from the application object each time a login is sent, rather than once in onCreate.
     */
    private VWMSService vwmsService;
    private View parent_view;

    @Override
    protected void onCreate(Bundle savedInstanceState) {//<editor-fold defaultstate="collapsed" desc=" OnCreate ">
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_card_light);

        parent_view = findViewById(android.R.id.content);

        con = this;

        Tools.setSystemBarColor(this, R.color.grey_5);

        Tools.setSystemBarLight(this);

        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        warehouseName = findViewById(R.id.warehouseName);
        handheldName = findViewById(R.id.handheldName);
        savePwdCB = findViewById(R.id.savePwdCB);
        signInBtn = findViewById(R.id.signInBtn);
        versionCodeTxt = findViewById(R.id.versionCodeTxt);

        // Every field is blanked before the saved values are loaded, so one missing preference key
        // still leaves its field empty.
        signInBtn.setEnabled(true);
        email.setText("");
        password.setText("");
        handheldName.setText("");
        warehouseName.setText("");

        // Only the warehouse and handheld fields are added to the inherited toUpperCase list; user
        // name and password are left as typed.
        toUpperCase.add(warehouseName);
        toUpperCase.add(handheldName);

        setupListener();

        versionCodeTxt.setText(
                "Version: v"+ GlobalVariable.VERSION);

        sh.edit();
        if(sh != null){
            // Each getString uses "" as its default, so a first launch with no saved keys shows
            // four empty fields.
            email.setText(sh.getString("email", ""));
            password.setText(sh.getString("password", ""));
            handheldName.setText(sh.getString("handheldName", ""));
            warehouseName.setText(sh.getString("whName", ""));
            // The checkbox follows the stored "Y"/"N" flag, compared without regard to case; any
            // other value, or no value, leaves it unchecked.
            if(sh.getString("savePwdCBFlag", "N")
                    .equalsIgnoreCase("Y")){
                savePwdCB.setChecked(true);
            } else {
                savePwdCB.setChecked(false);
            }
        }

        // All four fields are checked on each tap, so two empty fields queue two error toasts, and
        // `msg` only keeps the last message.
        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean allf=true;
                String msg="";
                // The button is turned off before validation so a second tap cannot start another
                // check; a failed check turns it back on.
                signInBtn.setEnabled(false);

                // The check trims the text, so a field holding only spaces counts as missing,
                // though LoginAction2 later sends the untrimmed text.
                if (email.getText().toString().trim().isEmpty()) {
                    allf=false;
                    msg = getString(R.string.missingUsr);
                    Toast.makeText(con, getString(R.string.error)+": "+msg, Toast.LENGTH_LONG).show();
                }

                if(password.getText().toString().trim().isEmpty()) {
                    allf=false;
                    msg = getString(R.string.missingPwd);
                    Toast.makeText(con, getString(R.string.error)+": "+msg, Toast.LENGTH_LONG).show();
                }

                if(warehouseName.getText().toString().trim().isEmpty())
                {
                    allf=false;
                    msg = getString(R.string.missingWh);
                    Toast.makeText(con, getString(R.string.error)+": "+msg, Toast.LENGTH_LONG).show();
                }

                if(handheldName.getText().toString().trim().isEmpty())
                {
                    allf=false;
                    msg = getString(R.string.missingRf);
                    Toast.makeText(con, getString(R.string.error)+": "+msg, Toast.LENGTH_LONG).show();
                }

                // The error sound plays once, however many fields were empty.
                if(!allf) {
                    playErrorSound();
                    signInBtn.setEnabled(true);
                } else {
                    LoginAction2();
                }

            }
        });

        // Hides any keyboard that opened for the first focused field when the screen appeared.
        hideKeyboard();
    }//</editor-fold>

    /**
     * Does nothing when no view has focus, since there is then no window token to hide the
     * keyboard from.
     */
    public void hideKeyboard(){
        View view = ActivityLogin.this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Shows the progress dialog, reads the four fields and queues the login call, returning before
     * any reply; the Retrofit callbacks below then run on the main thread and decide between the
     * error toasts and opening the main menu.
     */
    public void LoginAction2() {//<editor-fold defaultstate="collapsed" desc="Login Action">
        Log.i("VLOG","LoginAction2 start "+ "0");

        showProcessDlg();

        // The text is read as typed, without trimming, and the same values are saved to
        // preferences on a non-fail reply.
        final String usr = email.getText().toString();
        final String pwd = password.getText().toString();
        final String rf = handheldName.getText().toString();
        final String whName = warehouseName.getText().toString();

        vwmsService = ((ThisApplication)getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.login(rf, whName,usr, pwd);

        // enqueue runs the request in the background, so nothing below this call waits for the
        // server.
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                // The dialog is closed first so it goes away on every path, including the early
                // return and the catch.
                hideProcessDlg();

                // The reply is kept in the inherited `ro` field; an empty body goes to
                // noROHandling and nothing is saved.
                ro = response.body();
                try {
                    if(ro == null){
                        noROHandling();
                        return;
                    }

                    // getData holds the user as JSON, getData2 a flat map of company fields, and
                    // getData3 the database name.
                    if(ro.getStatus().equalsIgnoreCase("success")) {
                        User u = gson.fromJson(ro.getData(), User.class);

                        if(u != null) {
                            userID = u.getId();
                            UserInfo.setName(u.getNickName());
                            UserInfo.setId(u.getId());
                            UserInfo.setLoginToken(u.getLoginToken());
                            // The handheld name is stored as both its ID and its name, since the
                            // form only asks for the name.
                            UserInfo.setHandheldID(rf);
                            UserInfo.setHandheldName(rf);
                        }

                        // Parsed as a plain HashMap, so only the "name" key is read; a missing key
                        // passes null to CompanyInfo.
                        Map<String, String> cm = gson.fromJson(ro.getData2(), HashMap.class);
                        if (cm != null) {
                            CompanyInfo.setName(cm.get("name"));
                        }

                        dbName = ro.getData3();
                    }

                    // Only the exact status "fail" is treated as an error; any other status,
                    // success included, goes to the save-and-navigate branch.
                    if(ro.getStatus().equalsIgnoreCase("fail")) {
                        playErrorSound();
                        // A missing connection wins over the error code, so the user sees the
                        // no-internet dialog instead of a login message.
                        if(!Utils.isConnectingToInternet(con)) {
                            Utils.showNoInternetDialog(con);
                        } else {
                            if(ro.getErrorCode().isEmpty()) {
                                Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                            } else {
                                // Codes map to messages like this: LOG008 and LOG003 both give
                                // device-not-found, LOG005 inactive user, LOG006 locked user,
                                // LOG002 invalid warehouse, and any other code the generic
                                // invalid-login text.
                                if(ro.getErrorCode().equalsIgnoreCase("LOG008")){
                                    Toast.makeText(con, getString(R.string.error)+": "+getString(R.string.device_not_found), Toast.LENGTH_LONG).show();
                                } else if(ro.getErrorCode().equalsIgnoreCase("LOG003")){
                                    Toast.makeText(con, getString(R.string.error)+": "+getString(R.string.device_not_found), Toast.LENGTH_LONG).show();
                                } else if(ro.getErrorCode().equalsIgnoreCase("LOG005")){
                                    Toast.makeText(con, getString(R.string.error)+": "+getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                                } else if(ro.getErrorCode().equalsIgnoreCase("LOG006")){
                                    Toast.makeText(con, getString(R.string.error)+": "+getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                                } else if(ro.getErrorCode().equalsIgnoreCase("LOG002")){
                                    Toast.makeText(con, getString(R.string.error)+": "+"Invalid Warehouse", Toast.LENGTH_LONG).show();
                                }else {
                                    Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    } else {
                        // Runs for every non-fail status and writes the values that later screens
                        // read from `sh`.
                        SharedPreferences.Editor editor = sh.edit();
                        editor.putString("userID", userID);
                        editor.putString("email", usr);
                        // When the box is unchecked the saved password is overwritten with "", so
                        // a password stored by an earlier login is cleared.
                        if(savePwdCB.isChecked()) {
                            editor.putString("password",pwd);
                            editor.putString("savePwdCBFlag","Y");
                        } else {
                            editor.putString("password","");
                            editor.putString("savePwdCBFlag","N");
                        }
                        editor.putString("handheldID", rf);
                        editor.putString("handheldName", rf);
                        editor.putString("whName", whName);
                        editor.putString("whID", whID);
                        editor.putString("dbName", dbName);
                        // commit writes synchronously, so the values are on disk before the main
                        // menu starts.
                        editor.commit();

                        Intent intent = new Intent(con, ActivityMainMenu.class);
                        startActivity(intent);
                    }
                } catch ( Exception e ) {
                   // Any exception in the reply handling, for example a null status or error code,
                   // or malformed JSON, ends here instead of crashing the callback.
                   failHandling(e);
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                // Covers network and conversion failures before any reply body exists; the
                // inherited underProcess flag is then cleared.
                failHandling(t);
                underProcess = false;
            }
        });

        // Runs right after the call is queued, not when the reply arrives, so the button is active
        // again while the request is still pending.
        signInBtn.setEnabled(true);
    }//</editor-fold>

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {//<editor-fold defaultstate="collapsed" desc=" OnTouchEvent ">
        // Runs for every touch event, including moves, and always passes the event on, so taps
        // still reach the views beneath.
        if (getCurrentFocus() != null) {

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }//</editor-fold>

    /**
     * Sets XLog to record every log level; it is called only from the granted branch of the
     * permission result below.
     */
    private void initialisedLogger() {//<editor-fold defaultstate="collapsed" desc=" Initialised Logger ">
        XLog.init(LogLevel.ALL);
    }//</editor-fold>

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {//<editor-fold defaultstate="collapsed" desc=" Permission Request ">
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.i("VLOG","onRequestPermissionsResult");

        // Only request code 101 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 101:
                // An empty result array, which Android returns when the request is cancelled, is
                // handled as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission is granted
                    Log.i("VLOG","Permission Granted, Now you can use save logs in local drive .");
                    this.initialisedLogger();

                } else {
                    // Permission is denied
                    Log.e("VLOG","Permission Denied, You cannot use  save logs in local drive .");
                    Toast.makeText(this, "Write External Storage permission allows us to do store logs in local storage. Please allow this permission \t\tin App Settings.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }//</editor-fold>
}
