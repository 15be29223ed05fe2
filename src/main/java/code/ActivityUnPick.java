/*
 * An Android screen that reverses a pick by sending a pick work ID and an LPN to the API service.
 * The user enters the pick ID, and when that field loses focus getPicked looks it up; a success
 * stores the server's pick ID, name and source bin and sets validWork. Next the user enters an
 * LPN, and when that field loses focus getLPNDetail looks it up in "STORAGE", fills the
 * destination bin and sets validLPN. The Next button calls nextStep, and with a single step it
 * calls unpick once both flags are set, using the inherited underProcess flag so that only one
 * submission runs at a time. A successful unpick opens a dialog that either resets the form for
 * another pick or closes the screen.
 */
package code;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;

import code.connection.Utils;
import code.data.ResponseObject;
import code.data.ThisApplication;
import code.data.rcvHlp;
import code.utils.Tools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityUnPick extends StepActivity {
    /**
     * Starts at 1 and keeps that value here: nextStep raises its local copy to 2, which is above
     * MAX_STEP, so it submits instead of assigning a new page.
     */
    private int current_step = 1;

    /**
     * With one step, a valid Next tap on page 1 submits the unpick straight away.
     */
    private static final int MAX_STEP = 1;
    private TextView pickTxt;
    private String pickID = "";
    private String pickName = "";

    private TextView lpnTxt;
    private String lpn = "";

    /**
     * Both flags are set only by a successful server lookup and cleared by a failed one or by
     * resetAllTxt; nextStep needs both.
     */
    private boolean validLPN = false;
    private boolean validWork = false;

    private TextView srcLocTxt;
    /**
     * Comes from the pick lookup, but unpick reads it again from srcLocTxt just before it sends.
     */
    private String srcLoc;

    private TextView toLocTxt;
    /**
     * Comes from the LPN lookup's bin location, which is written to toLocTxt; unpick reads it back
     * from that view.
     */
    private String toLoc;

    private TextView remarkTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpick);
        setMaxStep(MAX_STEP);

        con = this;
        initToolbar();
        initComponent();

        // The handler clears underSearch for any result and, on RESULT_OK, reads the search type
        // and the object extras from the returned intent.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();

                        underSearch = false;
                        if (result.getResultCode() == RESULT_CANCELED) {

                        } else if (result.getResultCode() == RESULT_OK) {
                            String srhObjID = data.getStringExtra("srhObjID");
                            String srhObjName = data.getStringExtra("srhObjName");

                            srhTyp = data.getStringExtra("srhTyp");
                            if (srhTyp.equalsIgnoreCase("STOLOC")) {

                            }

                        }
                    }
                });


    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Unpick");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        pickTxt = findViewById(R.id.pickTxt);
        lpnTxt = findViewById(R.id.lpnTxt);
        step1 = findViewById(R.id.step1);
        srcLocTxt = findViewById(R.id.srcLocTxt);
        toLocTxt = findViewById(R.id.toLocTxt);


        // Focus starts on the pick field, so a scanner's first input goes there.
        pickTxt.requestFocus();
        showKeyboard();

        // Until a pick is validated, Enter or D-pad centre clears focus, which starts the lookup
        // below; returning true consumes the key so no newline is typed. After validWork is set
        // these keys pass through.
        pickTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (!validWork) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            pickTxt.clearFocus();
                            return true;
                        } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                            pickTxt.clearFocus();
                            return true;
                        }
                    }

                }
                return false;
            }
        });

        // Runs on every focus loss, even with an empty field; getPicked handles the empty case
        // with a toast.
        pickTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    getPicked();
                }
            }
        });

        // Enter and D-pad centre are always consumed here, but focus is cleared only for non-empty
        // text, so an empty scan leaves the cursor in the LPN field.
        lpnTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {

                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                        if (!lpnTxt.getText().toString().isEmpty()) {
                            lpnTxt.clearFocus();
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (!lpnTxt.getText().toString().isEmpty()) {
                            lpnTxt.clearFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        lpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // An empty LPN never reaches the server.
                    if (!lpnTxt.getText().toString().isEmpty())
                        getLPNDetail();
                }
            }
        });

        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStep(current_step);
            }
        });

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps inside mThreshold of the last accepted tap are dropped, so a double tap
                // cannot run nextStep twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold) return;
                mLastClickTime = SystemClock.elapsedRealtime();

                nextStep(current_step);
            }
        });

        // Fills the step_of format string with the current step and the total, which is 1 and 1
        // here.
        String stepString = String.format(getString(R.string.step_of), current_step, MAX_STEP);

        TextView tv_steps = findViewById(R.id.tv_steps);

        tv_steps.setText(stepString);
    }

    /**
     * Reads the typed pick ID and, if it is not empty, queries the server asynchronously. A
     * success replaces pickID with the server's value, stores pickName and the source bin, sets
     * validWork and hides the keyboard. A fail status clears and refocuses the field so the user
     * can scan again.
     */
    private void getPicked() {
        showProcessDlg();
        pickID = pickTxt.getText().toString();

        // The service is fetched from the Application on each call instead of being stored once.
        vwmsService = ((ThisApplication) this.getApplication()).getApiService();

        if (pickID.isEmpty()) {
            Toast.makeText(con, getString(R.string.missingWork), Toast.LENGTH_LONG).show();
        } else {
            vwmsService.getPicked(userID, handheldID, whName, pickID).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();

                    // A missing body, for example from a non-2xx response, goes to the shared
                    // noROHandling.
                    ro = response.body();

                    if (ro == null) {
                        noROHandling();
                    } else {
                        Log.i("VLOG", "ro.getData() = " + ro.getData());

                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            // The data field holds a JSON string that gson maps to rcvHlp; a null
                            // result leaves all state unchanged.
                            rcvHlp rh = gson.fromJson(ro.getData(), rcvHlp.class);

                            if (rh != null) {
                                // The ID sent later by unpick is this server value, not the raw
                                // typed text.
                                pickID = rh.getPickID();
                                pickName = rh.getPickName();
                                srcLocTxt.setText(rh.getBinLocName());
                                srcLoc = rh.getBinLocName();
                                validWork = true;
                                hideKeyboard();
                            }
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            pickTxt.requestFocus();
                            pickTxt.setText("");
                            validWork = false;
                            // Codes PCK005 and PCK001 both show the workClosed message, other
                            // non-empty codes show nothing, and an empty code shows a generic
                            // error when online or the no-internet dialog when offline.
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("PCK005")) {
                                    Toast.makeText(con, getString(R.string.workClosed), Toast.LENGTH_LONG).show();
                                } else if (ro.getErrorCode().equalsIgnoreCase("PCK001")) {
                                    pickTxt.setText("");
                                    Toast.makeText(con, getString(R.string.workClosed), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (Utils.isConnectingToInternet(con)) {
                                    Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                                } else {
                                    Utils.showNoInternetDialog(con);
                                }
                            }

                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    failHandling(t);
                    // Clears the shared in-progress flag so a later unpick can start.
                    underProcess = false;
                }
            });
        }

        hideProcessDlg();

    }

    /**
     * Looks up the typed LPN in the "STORAGE" context. On success it writes the returned LPN, or
     * the sub value when the LPN is null or empty, back to the field, sets validLPN and shows the
     * bin as the destination. The lpn field keeps the typed text, and unpick sends that text.
     */
    private void getLPNDetail() {
        showProcessDlg();
        lpn = lpnTxt.getText().toString();

        vwmsService = ((ThisApplication) this.getApplication()).getApiService();

        vwmsService.getLPNDetail(userID, handheldID, whName, lpn, "STORAGE").enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();

                ro = response.body();

                if (ro == null) {
                    noROHandling();
                } else {
                    Log.i("VLOG", "getLPNDetail = " + ro.getStatus() + ", ro.getData() = " + ro.getData());

                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        rcvHlp rh = gson.fromJson(ro.getData(), rcvHlp.class);

                        if (rh != null) {
                            // Example: a reply with an empty LPN and a sub value shows the sub
                            // value in the field.
                            if (rh.getLpn() != null && !rh.getLpn().isEmpty())
                                lpnTxt.setText(rh.getLpn());
                            else
                                lpnTxt.setText(rh.getSub());
                            validLPN = true;
                            toLocTxt.setText(rh.getBinLocName());
                        }
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        validLPN = false;
                        lpnTxt.requestFocus();
                        if (!ro.getErrorCode().isEmpty()) {
                            // RCV007 empties the field and opens the not-available dialog; other
                            // non-empty codes show nothing, and an empty code shows the
                            // invalidLogin text when online.
                            if (ro.getErrorCode().equalsIgnoreCase("RCV007")) {//LPN/Sub not exist
                                lpnTxt.setText("");
                                showLPNNotExistDialog();
                            }
                        } else {
                            if (Utils.isConnectingToInternet(con)) {
                                Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                            } else {
                                Utils.showNoInternetDialog(con);
                            }
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
                underProcess = false;
            }
        });
    }


    /**
     * Returns focus and the keyboard to the pick field, ready for the next pick.
     */
    private void step1() {
        pickTxt.requestFocus();
        showKeyboard();
    }


    private void step2() {
        step2.setVisibility(View.VISIBLE);
    }


    /**
     * The page number is not used; all back handling goes to the shared backStepHandling.
     */
    private void backStep(int curPage) {
        backStepHandling();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; other items only toast their title. Both cases still pass to
        // super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any touch while a view has focus hides the soft keyboard first, then dispatch goes on as
     * usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.getCurrentFocus() != null)
            ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        return super.dispatchTouchEvent(event);
    }

    /**
     * F2 and F3 are consumed and only logged, so they never reach default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_F2:
                Log.i("VLOG", "F2 Pressed");
                return true;
            case KeyEvent.KEYCODE_F3:
                Log.i("VLOG", "F3 Pressed");
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Clears only the two inputs and both flags; pickID, pickName, lpn and the two location views
     * keep their values until the next lookups.
     */
    private void resetAllTxt() {
        pickTxt.setText("");
        lpnTxt.setText("");
        validWork = false;
        validLPN = false;
    }

    /**
     * Trace from page 1: when the pick text is non-empty, validWork is set, pickID is non-empty,
     * the LPN text is non-empty and validLPN is set, curPage becomes 2, which is above MAX_STEP 1,
     * so unpick runs unless one is already in progress. current_step stays 1, so step1 then puts
     * focus back on the pick field.
     */
    private void nextStep(int curPage) {

        if (current_step == 1) {
            Log.i("VLOG", "pickTxt.getText().toString() = " + pickTxt.getText().toString() + ", validWork = " + validWork);
            if (!(pickTxt.getText().toString().isEmpty()) && validWork && !pickID.isEmpty()) {
                // Checks the flag as well as the text, so a typed LPN that the server has not
                // accepted is refused.
                if (lpnTxt.getText().toString().isEmpty() || !validLPN) {
                    Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
                } else {
                    curPage++;

                    if (curPage > MAX_STEP) {
                        if (!underProcess) {
                            // The flag is set before the request starts, so taps made while a
                            // request is in flight do not send a second one.
                            underProcess = true;
                            unpick();

                        }
                    } else if (curPage <= MAX_STEP) {
                        current_step = curPage;
                        super.setupPage(current_step);
                    }

                    if (current_step == 1) {
                        step1();
                    } else if (current_step == 2) {
                        step2();
                    }
                }
            } else {
                Toast.makeText(con, getString(R.string.missingWork), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the two locations from their views and checks that both pickName and pickID are set,
     * then posts the unpick with the stored pick ID and LPN.
     */
    private void unpick() {
        showProcessDlg();

        Log.i("VLOG", "unpick is called");
        srcLoc = srcLocTxt.getText().toString();
        toLoc = toLocTxt.getText().toString();

        // pickName is filled only by a successful pick lookup, so this check also fails if the
        // pick was never validated.
        if (pickName.isEmpty() || pickID.isEmpty()) {
            Toast.makeText(con, getString(R.string.missingPick), Toast.LENGTH_LONG).show();
            underProcess = false;
        } else {
            vwmsService = ((ThisApplication) this.getApplication()).getApiService();
            vwmsService.unpick(userID, handheldName, whName, pickID, lpn, srcLoc, toLoc).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();

                    Log.i("VLOG", "ro = " + ro);

                    if (ro == null) {
                        noROHandling();
                    } else if (ro.getStatus().equalsIgnoreCase("success")) {

                        // The confirmation dialog decides whether the form is reset or the screen
                        // closes.
                        showAnyMoreDialog();
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("PCK005")) {
                                // work already closed: no message shown
                            } else  if (ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                                // LOG006 adds the user_locked text to the error message.
                                Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (Utils.isConnectingToInternet(con)) {
                                Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                            } else {
                                Utils.showNoInternetDialog(con);
                            }
                        }
                        return;
                    }
                    // Reached after a null body or a success, so the next unpick can start.
                    underProcess = false;
                }

                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    failHandling(t);
                    underProcess = false;
                }
            });
        }
    }

    /**
     * The message uses the lpn field, which still holds the typed value because clearing lpnTxt
     * does not change it. Showing goes through runOnUiThread and is skipped while the activity is
     * finishing, so no dialog is attached to a closing window; the error sound plays only when the
     * dialog shows.
     */
    private void showLPNNotExistDialog() {     //show when the scanned LPN / Sub LPN is not available
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("ALERT");

        ad.setMessage("LPN / Sub LPN# " + lpn + " not available for putaway.");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    ad.create().show();
                    playErrorSound();
                }
            }
        });
    }

    /**
     * YES clears the inputs and flags and returns to page 1 for another pick; NO dismisses the
     * dialog and closes the screen. Showing is skipped while the activity is finishing.
     */
    private void showAnyMoreDialog() {     //show after a successful unpick
        AlertDialog.Builder ad = new AlertDialog.Builder(this);
        ad.setTitle("Confirm");

        ad.setMessage("Pick Work #" + pickName + " has been unpick successfully. Any more ?");

        ad.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetAllTxt();
                setupPage(1);
                dialog.dismiss();
            }
        });

        ad.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                closeActivity();
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    ad.create().show();
                }
            }
        });
    }
}
