/*
 * Moves a handling unit (trolley) to a pack or staging location in one step on a handheld scanner.
 * The unit field is checked on the server when it loses focus, which fills in its id and item
 * count. Each location field is checked the same way, or an Enter on an empty field opens
 * SearchActivity through launcher. The Next button sends the deposit with the chosen location. The
 * inherited flag underSearch stops focus-loss checks while a search is open, underProcess blocks a
 * second submit while one is in flight, and validLoc, validHandling and validPack record which
 * inputs the server has accepted.
 */
package code;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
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
import android.widget.EditText;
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

public class ActivityTrolleyDeposit extends StepActivity {

    /**
     * With only one step, the first Next press always goes to depositTrolley rather than to
     * another page.
     */
    private static final int MAX_STEP = 1;

    private int current_step = 1;
    private EditText handlingUnitTxt, handlingIDTxt, stalocTxt, packlocTxt;
    private TextView itmQtyTxt;
    /**
     * Names and ids returned by the server or by SearchActivity. Each id is what depositTrolley
     * checks to decide whether its name has been validated.
     */
    public String
            itemID = "",
            packlocName = "",
            packlocID = "",
            stalocName = "",
            stalocID = "",
            handlingID = "",
            handlingName = "";
    /**
     * The location actually sent to the server, picked from the pack or staging pair in
     * depositTrolley and reused in the success message.
     */
    String putawayLocName = "";
    String putawayLocID = "";
    /**
     * Set true only after a server check or a search result accepts the value. The pack and
     * staging key listeners stop opening searches once their flag is true.
     */
    private boolean validLoc = false, validHandling = false, validPack = false;
    /**
     * Item count on the handling unit, parsed in checkHandlingUnit. Zero stops nextStep from
     * submitting.
     */
    private int itmqty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trolley_putaway);
        setMaxStep(MAX_STEP);
        con = this;
        initToolbar();
        initComponent();
        // The launcher is registered in onCreate because AndroidX requires result launchers to be
        // registered before the activity reaches the started state. All three search types share
        // this one callback, and it tells them apart by srhTyp.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent i = result.getData();
                        // Cleared on any result so that later focus changes run server checks
                        // again.
                        underSearch = false;
                        if (result.getResultCode()
                                == Activity.RESULT_CANCELED) {
                            // On cancel the returned intent may be null, so the field is picked
                            // from the srhTyp stored when the search was launched. Focus returns
                            // there so the user can type or scan instead.
                            if (srhTyp.equalsIgnoreCase("STALOC")) {
                                stalocTxt.requestFocus();
                            } else if (srhTyp.equalsIgnoreCase("HAND_UNIT")) {
                                handlingIDTxt.requestFocus();
                            } else if (srhTyp.equalsIgnoreCase("PACKLOC")) {
                                packlocTxt.requestFocus();
                            }
                        } else if (result.getResultCode()
                                == Activity.RESULT_OK) {
                            String srhObjID = i.getStringExtra("srhObjID");
                            String srhObjName = i.getStringExtra("srhObjName");
                            // The search screen echoes the type back, and that value replaces the
                            // stored one. A HAND_UNIT result then fills the unit field, and a
                            // STALOC result fills the staging field.
                            srhTyp = i.getStringExtra("srhTyp");
                            if (srhTyp.equalsIgnoreCase("STALOC")) {
                                stalocTxt.setText(srhObjName);
                                stalocName = srhObjName;
                                stalocID = srhObjID;
                                // A value chosen from search is taken as valid without another
                                // server call, so no id lookup happens for it here.
                                validLoc = true;

                            } else if (srhTyp.equalsIgnoreCase("HAND_UNIT")) {
                                handlingIDTxt.setText(srhObjName);
                                handlingName = srhObjName;
                                handlingID = srhObjID;
                                // Unlike checkHandlingUnit, this path does not load itmqty. The
                                // item count stays at whatever it was before.
                                validHandling = true;
                            } else if (srhTyp.equalsIgnoreCase("PACKLOC")) {
                                packlocTxt.setText(srhObjName);
                                packlocName = srhObjName;
                                packlocID = srhObjID;
                                validPack = true;
                            }
                        }
                    }
                });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Trolley Deposit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        handlingUnitTxt = findViewById(R.id.handlingUnitTxt);
        handlingIDTxt = findViewById(R.id.handlingIDTxt);
        stalocTxt = findViewById(R.id.stalocTxt);
        packlocTxt = findViewById(R.id.packlocTxt);
        itmQtyTxt = findViewById(R.id.itmQtyTxt);
        step1 = findViewById(R.id.step1);

        // An Enter or D-pad center on an empty field opens the search screen. If the field has
        // text, focus is cleared instead, and the focus listener below then runs the server check.
        // Returning true consumes the key so the default Enter handling does not also run.
        handlingIDTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    // Empty text means the user wants to pick from a list. Otherwise the typed or
                    // scanned value is validated.
                    if (handlingIDTxt.getText().toString().isEmpty()) {
                        // Set before launching so that the focus loss caused by opening the search
                        // screen does not start a check of the empty field.
                        underSearch = true;
                        srhTyp = "HAND_UNIT";
                        Intent i = new Intent(con, SearchActivity.class);
                        i.putExtra("whName", whName);
                        i.putExtra("whID", whID);
                        i.putExtra("userID", userID);
                        i.putExtra("handheldID", handheldID);
                        i.putExtra("handlingName", handlingName);
                        i.putExtra("srhTyp", srhTyp);
                        launcher.launch(i);
                    } else {
                        handlingIDTxt.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        handlingIDTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus leaves a non-empty field and no search is open. Example:
                // scan "T01", press Enter, clearFocus fires this with hasFocus false, and
                // checkHandlingUnit runs.
                if ((!hasFocus) && (!underSearch) && (!handlingIDTxt.getText().toString().isEmpty())) {
                    checkHandlingUnit();
                }
            }
        });

        packlocTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Log.i("BBT", "packlocTxt, onKey = " + event.getAction() + ", keyCode = " + keyCode);
                // Once validPack is true the key is not consumed and returns false, so Enter on an
                // accepted pack location does nothing special here.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (!validPack) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    if (packlocTxt.getText().toString().isEmpty()) {
                        underSearch = true;
                        srhTyp = "PACKLOC";
                        Intent i = new Intent(con, SearchActivity.class);
                        i.putExtra("whName", whName);
                        i.putExtra("whID", whID);
                        i.putExtra("userID", userID);
                        i.putExtra("handheldID", handheldID);
                        i.putExtra("srhTyp", srhTyp);
                        launcher.launch(i);
                    } else {
                        packlocTxt.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        packlocTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ((!hasFocus) && (!underSearch) && (!packlocTxt.getText().toString().isEmpty())) {
                    getPackLocDetail();
                }
            }
        });


        stalocTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Same pattern as the pack field, gated by validLoc.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (!validLoc) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    if (stalocTxt.getText().toString().isEmpty()) {
                        underSearch = true;
                        srhTyp = "STALOC";
                        Intent i = new Intent(con, SearchActivity.class);
                        i.putExtra("whName", whName);
                        i.putExtra("whID", whID);
                        i.putExtra("userID", userID);
                        i.putExtra("handheldID", handheldID);
                        i.putExtra("srhTyp", srhTyp);
                        launcher.launch(i);
                    } else {
                        stalocTxt.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        stalocTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ((!hasFocus) && (!underSearch) && (!stalocTxt.getText().toString().isEmpty())) {
                    getStaLocDetail();
                }
            }
        });


        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backStep(current_step);
            }
        });

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive within mThreshold milliseconds of the previous accepted click
                // are dropped, so a double tap cannot submit twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                nextStep(current_step);

            }
        });

        // Formats current_step and MAX_STEP into the step_of string resource for the step counter.
        String stps = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        ((TextView) findViewById(R.id.tv_steps)).setText(stps);
    }

    private void showInvalidateLPNDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Any editing will invalidate the LPN / Sub LPN, are you sure to proceed ? ");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resetAllTxt();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    private void showInvalidateLocDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Any editing will invalidate the location, are you sure to proceed ? ");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                packlocTxt.setText("");
                stalocTxt.setText("");
                stalocName = "";
                stalocID = "";
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                stalocTxt.setText(stalocName);
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }


    /**
     * Sends the staging location name in upper case to the server. On success it stores the
     * server's name and id and marks the location valid. On fail it clears the id and returns
     * focus to the field.
     */
    private void getStaLocDetail() {
        showProcessDlg();
        // Trimmed and upper-cased before sending, so " a-01 " is sent as "A-01".
        stalocName = stalocTxt.getText().toString().trim().toUpperCase();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        if (!stalocName.isEmpty()) {
            vwmsService.checkStaLoc(userID, handheldID, whName, stalocName).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    if (ro != null) {
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            rcvHlp rh = gson.fromJson(ro.getData(), rcvHlp.class);
                            // The server's name replaces the typed text, so the field shows the
                            // server's form of the location.
                            stalocName = rh.getBinLocName();
                            stalocTxt.setText(stalocName);
                            stalocID = rh.getBinLocID();
                            validLoc = true;
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            validLoc = false;
                            stalocID = "";
                            stalocTxt.requestFocus();
                            // Only error code WMS040 gets a dialog. Other non-empty codes only
                            // reset the state above, and an empty code shows a toast when a
                            // network is present or the no-internet dialog when it is not.
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("WMS040")) {
                                    // LOCATION NOT EXIST
                                    showLocNotExistDialog(stalocName);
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
                    // Resets underProcess so a later deposit tap is not blocked by this failed
                    // check.
                    failHandling(t);
                    underProcess = false;
                }
            });
        }
    }

    /**
     * Works like getStaLocDetail for the pack location field, with two differences. A null body
     * goes to noROHandling, and any fail also shows an "Invalid Pack Location" alert.
     */
    private void getPackLocDetail() {
        showProcessDlg();
        Log.i("BBT", "getPackLocDetail is called");
        packlocName = packlocTxt.getText().toString().trim().toUpperCase();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        if (!packlocName.isEmpty()) {
            vwmsService.checkPackLoc(userID, handheldID, whName, packlocName).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    Log.i("VLOG", "response.body() = " + response.body());
                    if (ro == null) {
                        noROHandling();
                    } else {
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            rcvHlp rh = gson.fromJson(ro.getData(), rcvHlp.class);
                            // Guards against a success response whose data parses to null. In that
                            // case validPack and packlocID keep their previous values.
                            if (rh != null) {
                                packlocName = rh.getBinLocName();
                                packlocTxt.setText(packlocName);
                                packlocID = rh.getBinLocID();
                                validPack = true;
                            }
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            showAlertDialog("Invalid Pack Location");
                            validPack = false;
                            packlocID = "";
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("WMS040")) {
                                    // LOCATION NOT EXIST
                                    showLocNotExistDialog(packlocName);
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
    }

    private void step2() {
        step2.setVisibility(View.VISIBLE);
    }

    private void backStep(int progress) {
        backStepHandling();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The toolbar's navigation icon sends android.R.id.home, so it closes the screen
            // instead of going up a level.
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown = " + keyCode + ", event = " + event);
        // F2 and F3 are consumed and only logged, so these hardware keys have no other effect on
        // this screen. All other keys go to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_F3:
                Log.i("VLOG", "F3 Pressed");
                return true;
            case KeyEvent.KEYCODE_F2:
                Log.i("VLOG", "F2 Pressed");
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the handling unit and both location fields with their ids, the item count, and
     * validLoc, validHandling and validPack. This makes the next unit and location go through
     * validation again.
     */
    private void resetAllTxt() {
        handlingIDTxt.setText("");
        handlingID = "";
        packlocTxt.setText("");
        packlocID = "";
        stalocTxt.setText("");
        stalocID = "";
        itmqty = 0;
        validLoc = false;
        validHandling = false;
        validPack = false;
    }

    /**
     * Entry point for the Next button. progress is the step being left. With current_step 1 and
     * MAX_STEP 1, next_step is 2, so the deposit runs.
     */
    private void nextStep(int progress) {
        Log.i("VLOG", "progress = " + progress + ", current_step = " + current_step);
        if (current_step == 1) {
            // This pre-check looks only at field text and itmqty, not at the ids or the
            // validHandling flag. depositTrolley checks those before anything is sent.
            if (!handlingIDTxt.getText().toString().isEmpty() &&
                    (!packlocTxt.getText().toString().isEmpty() || !stalocTxt.getText().toString().isEmpty()) &&
                    itmqty != 0) {
                int next_step = progress + 1;
                if (next_step > MAX_STEP) {
                    // underProcess stays true while the deposit request is in flight, so taps that
                    // get past the click throttle still cannot send a second deposit.
                    if (!underProcess) {
                        underProcess = true;
                        depositTrolley();
                    }
                } else if (next_step <= MAX_STEP) {
                    current_step = next_step;
                    super.setupPage(current_step);
                }
                if (current_step == 1) {
                    step1();
                }
            } else {
                // Messages come in priority order, so only one problem is reported per tap. The
                // unit comes first (text, id, name or validHandling missing), then a missing
                // location, then an empty trolley.
                if (handlingIDTxt.getText().toString().isEmpty() || handlingID.isEmpty() || handlingName.isEmpty() || (!validHandling)) {
                    Toast.makeText(con, getString(R.string.missingHAND), Toast.LENGTH_LONG).show();
                } else if (packlocTxt.getText().toString().isEmpty() && stalocTxt.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingPackSta), Toast.LENGTH_LONG).show();
                } else if (itmqty == 0) {
                    showAlertDialog("No Item existed on the handling unit");
                }
            }
        }

    }

    private void step1() {
    }

    /**
     * Checks the stored state in order: unit, any location, pack name with no id, staging name
     * with no id. The first failure shows a toast and clears underProcess so the user can fix it
     * and tap again. When all checks pass, it sends one depositTrolley request with the chosen
     * location.
     */
    private void depositTrolley() {
        showProcessDlg();
        // The names are re-read from the fields, but the ids come from earlier validation. Text
        // typed after a check but never validated is caught by the name-without-id branches.
        stalocName = stalocTxt.getText().toString();
        packlocName = packlocTxt.getText().toString();
        if (handlingName.isEmpty() || handlingID.isEmpty() || (!validHandling)) {
            Toast.makeText(con, getString(R.string.missingHAND), Toast.LENGTH_LONG).show();
            underProcess = false;
        } else if (stalocName.isEmpty() && stalocID.isEmpty() && packlocName.isEmpty() && packlocID.isEmpty()) {
            Toast.makeText(con, getString(R.string.missingPackSta), Toast.LENGTH_LONG).show();
            underProcess = false;
        } else if (!packlocName.isEmpty() && packlocID.isEmpty()) {
            Toast.makeText(con, getString(R.string.missingPack), Toast.LENGTH_LONG).show();
            underProcess = false;
        } else if (!stalocName.isEmpty() && stalocID.isEmpty()) {
            Toast.makeText(con, getString(R.string.missingStaging), Toast.LENGTH_LONG).show();
            underProcess = false;
        } else {
            // Pack location takes precedence over staging location
            if (!packlocName.isEmpty()) {
                putawayLocName = packlocName;
                putawayLocID = packlocID;
            } else {
                putawayLocName = stalocName;
                putawayLocID = stalocID;
            }
            Log.i("VLOG", "Deposit trolley, putawayLocName = " + putawayLocName + ", putawayLocID = " + putawayLocID);
            vwmsService = ((ThisApplication) getApplication()).getApiService();
            vwmsService.depositTrolley(userID, handheldName, handheldID, whName, handlingName, handlingID, putawayLocName, putawayLocID).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    if (ro == null) {
                        noROHandling();
                    } else {
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            // On success the user hears a tone and is asked whether to deposit
                            // another trolley.
                            playSuccessSound();
                            showAnyMoreDialog();
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            // LOG005 and LOG006 get their own messages, and any other code gets
                            // the generic error. An empty code gets a toast if a network is
                            // present or the no-internet dialog if not.
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                                    // USER INACTIVE
                                    Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                                } else if (ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                                    // USER LOCKED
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
                            // The fail branch returns here, so it does not reach the underProcess
                            // reset below.
                            return;
                        }
                    }
                    // Reached on success, on a null body, and on any status other than "fail".
                    underProcess = false;
                }

                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    // A transport failure reports the server as down and clears underProcess so
                    // the deposit can be retried.
                    Toast.makeText(con, getString(R.string.server_down), Toast.LENGTH_LONG).show();
                    hideProcessDlg();
                    underProcess = false;
                }
            });

        }
        hideProcessDlg();
    }

    /**
     * Alert with no buttons. It plays the error sound as it appears and is closed with back or by
     * tapping outside.
     */
    private void showLocNotExistDialog(String locName) {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("ALERT");
        builder1.setMessage("Location " + locName + " not found in the system.");
        AlertDialog closeDlg = builder1.create();
        closeDlg.show();
        playErrorSound();
    }

    private void showAnyMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        // Uses the unit name and putawayLocName set by depositTrolley.
        String dialogMsg = "Trolley #" + handlingName + " put to " + putawayLocName + " successfully. Any more ?";
        builder.setMessage(dialogMsg);

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // YES clears the inputs and returns to page 1 so the next trolley can be scanned
                // on the same screen.
                resetAllTxt();
                setupPage(1);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // NO leaves through the inherited closeActivity.
                closeActivity();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the upper-cased unit name to the server. Success returns the unit id in data and the
     * item count in data3. It stores both, marks the unit valid and moves focus to the pack
     * location field for the next scan.
     */
    private void checkHandlingUnit() {
        showProcessDlg();
        // handlingName is set before the call and not cleared on fail. After a failed check,
        // nextStep still blocks the deposit because validHandling is not set here.
        handlingName = handlingIDTxt.getText().toString().trim().toUpperCase();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        vwmsService.checkHandlingUnit(userID, handheldID, whName, handlingName).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if (ro == null) {
                    noROHandling();
                } else {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        handlingID = ro.getData();
                        handlingIDTxt.setText(handlingName);
                        try {
                            // Example: data3 "12" gives itmqty 12. A blank or non-numeric value
                            // throws, which leaves 0, and nextStep then refuses with "No Item
                            // existed".
                            itmqty = Integer.parseInt(ro.getData3());
                        } catch (Exception e) {
                            itmqty = 0;
                            e.printStackTrace();
                        }
                        itmQtyTxt.setText("Number of Items : " + itmqty);
                        validHandling = true;
                        // Moving focus straight to the pack field lets the user scan the location
                        // right after the unit.
                        packlocTxt.requestFocus();
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        handlingIDTxt.requestFocus();
                        // Zeroing the count on fail also keeps nextStep from submitting with the
                        // count of a previously accepted unit.
                        itmqty = 0;
                        itmQtyTxt.setText("Number of Items : " + itmqty);
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("WMS050")) {
                                // HANDLING UNIT NOT FOUND
                                showHandlingUnitNotExistDialog();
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
                // Unlike the location checks, a transport failure here shows the generic error and
                // leaves underProcess unchanged.
                Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                hideProcessDlg();
            }
        });
    }


    /**
     * Reads handlingName as set by checkHandlingUnit, so the alert names exactly what was sent to
     * the server.
     */
    private void showHandlingUnitNotExistDialog() {
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setTitle("ALERT");
        builder1.setMessage("Handling Unit# " + handlingName + " not found");
        AlertDialog closeDlg = builder1.create();
        closeDlg.show();
        playErrorSound();
    }
}
