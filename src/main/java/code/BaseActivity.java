/*
 * Holds screen behaviour that subclasses share. onCreate loads the user, handheld and warehouse
 * identity from the "VWMS" preferences, then lets non-null UserInfo values replace the user and
 * handheld ones. Subclasses wrap background work in showProcessDlg and hideProcessDlg, which show
 * a modal loading dialog and toggle underProcess. failHandling closes that pair and reports the
 * error. Subclasses fill toUpperCase and chkQtyHm before calling setupListener, and short tones
 * mark success and error feedback.
 */
package code;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import code.data.ResponseObject;
import code.data.UserInfo;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BaseActivity extends AppCompatActivity {
    Context con;
    protected ActivityResultLauncher launcher;
    Dialog pDialog;
    SharedPreferences sh;
    VWMSService vwmsService;
    ResponseObject ro = null;
    Gson gson = new Gson();

    String userID = "", handheldID = "", handheldName = "", handlingUnitID = "";
    /**
     * elapsedRealtime counts from boot, so changes to the wall clock do not affect intervals
     * measured against mThreshold, which is 2500 ms.
     */
    protected long mLastClickTime = SystemClock.elapsedRealtime();
    protected long mThreshold = 2500;
    String whName = "", whID = "", dbName = "";

    /**
     * Each EditText added here is uppercased and trimmed when it loses focus, but only after
     * setupListener has run.
     */
    Vector<EditText> toUpperCase = new Vector<>();
    /**
     * Maps each quantity field to the label used in its "Invalid ..." toast.
     */
    HashMap<EditText, String> chkQtyHm = new HashMap<>();

    protected boolean underProcess = false;
    /**
     * At most four tasks run at once, and any further tasks wait in the queue.
     */
    ExecutorService executorService = Executors.newFixedThreadPool(4);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sh = getSharedPreferences("VWMS", MODE_PRIVATE);
        if (sh != null) {
            userID = sh.getString("userID", "");
            handheldID = sh.getString("handheldID", "");
            handheldName = sh.getString("handheldName", "");
            whName = sh.getString("whName", "");
            whID = sh.getString("whID", "");
            dbName = sh.getString("dbName", "");
        }

        // UserInfo wins over the stored preferences. handheldName is copied whenever handheldID is
        // non-null, even if the name itself is null.
        if(UserInfo.getId()!=null) userID = UserInfo.getId();
        if(UserInfo.getHandheldID()!=null) {
            handheldID = UserInfo.getHandheldID();
            handheldName = UserInfo.getHandheldName();
        }
    }

    public void showProcessDlg() {
        Log.i("BBT", "showProcessDlg");
        // Dismissing the earlier dialog keeps repeated calls from stacking dialogs. underProcess
        // becomes true at once, though the new dialog only appears later on the UI thread.
        if (pDialog != null) pDialog.dismiss();
        underProcess = true;

        runOnUiThread(new Runnable() {
            public void run() {
                // Skips building the dialog while the activity is finishing, when showing a window
                // would fail.
                if (!isFinishing()) {
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(BaseActivity.this);
                    alertDialogBuilder.setView(getLayoutInflater().inflate(R.layout.loading, null));
                    pDialog = alertDialogBuilder.create();
                    pDialog.show();
                }
            }
        });
    }

    public void playSuccessSound() {
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 80);
        toneG.startTone(ToneGenerator.TONE_CDMA_PRESSHOLDKEY_LITE, 200);
        // Releasing after 200 ms, the tone's length, frees the native tone resource once playback
        // ends; an earlier release would cut the tone short.
        new Handler(Looper.getMainLooper()).postDelayed(toneG::release, 200);
    }

    public void playErrorSound() {
        ToneGenerator toneG = new ToneGenerator(AudioManager.STREAM_ALARM, 100);
        toneG.startTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD, 200);
        new Handler(Looper.getMainLooper()).postDelayed(toneG::release, 200);
    }

    public void noROHandling() {
        playErrorSound();
        Toast.makeText(con, getString(R.string.no_response), Toast.LENGTH_LONG).show();
    }

    /**
     * Call this after toUpperCase and chkQtyHm are filled, because fields added later get no
     * listener and no check.
     */
    protected void setupListener() {
        processUpperCase();
        checkQtyField();
    }

    private void processUpperCase() {
        for (EditText et : toUpperCase) {
            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (!hasFocus) {
                        // For example, " ab12 " becomes "AB12". The conversion uses the default
                        // locale.
                        et.setText(et.getText().toString().toUpperCase().trim());
                    }
                }
            });
        }
    }

    /**
     * Checks each field once per call, not on every edit. Any non-empty trimmed text must parse as
     * an int: "12a" or "3000000000" (too big for an int) shows the toast, while empty text passes.
     */
    private void checkQtyField() {
        for (Map.Entry<EditText, String> entry : chkQtyHm.entrySet()) {
            EditText et = entry.getKey();
            if (et != null) {
                String objStr = et.getText().toString().trim();
                if (!objStr.isEmpty()) {
                    try {
                        Integer.parseInt(objStr);
                    } catch (Exception e) {
                        Toast.makeText(con, "Invalid " + entry.getValue(), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Hiding the dialog first keeps the alert from sitting behind the loading view.
     * SocketTimeoutException is tested before IOException because it is a subclass of IOException.
     */
    protected void failHandling(Throwable t) {
        hideProcessDlg();
        if (t instanceof SocketTimeoutException) {
            showAlertDialog("Socket Timeout Exception = " + t.getLocalizedMessage());
        } else if (t instanceof IOException) {
            showAlertDialog("IO Exception = " + t.getLocalizedMessage());
        } else {
            showAlertDialog("Failure during the process");
        }
    }

    protected void handleException(Exception e) {
        e.printStackTrace();
    }

    public void hideProcessDlg() {
        // Resets underProcess even when no dialog was ever created.
        if (pDialog != null) pDialog.dismiss();
        underProcess = false;
    }

    protected void initXlog2() {

    }

    protected void showAlertDialog(String aStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage(aStr);
        builder.create().show();
        playErrorSound();
    }

    /**
     * A blank line separates detail from aStr.
     */
    protected void showAlertDialog(String aStr, String detail) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage(aStr + "\n\n" + detail);
        builder.create().show();
        playErrorSound();
    }
}
