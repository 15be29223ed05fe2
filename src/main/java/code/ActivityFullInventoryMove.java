/*
 * Runs a two-step handheld screen that moves the whole content of one LPN or sub LPN to a new
 * storage location. In step 1 the LPN field is looked up when it loses focus. A successful
 * getLPNDetail fills the client, item, quantity and from-location fields and sets validLPN. In
 * step 2 the target location is either typed and checked by checkLoc on focus loss, or picked in
 * SearchActivity through the result launcher; either way tolocName, tolocID and validLoc are set.
 * The Next button runs nextStep, which past the last page calls fullMoveInv; the underProcess and
 * underSearch flags held by the parent keep a second submit or a location check from starting at
 * the wrong moment.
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
import android.widget.LinearLayout;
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

/**
 * Leans on StepActivity for the step state, progress dialog, keyboard helpers, API service handle,
 * Gson instance and the user, handheld and warehouse values passed to every request.
 */
public class ActivityFullInventoryMove extends StepActivity {

    /**
     * Page 1 is the LPN and page 2 the target location; nextStep reads a progress of 3 as the
     * signal to submit rather than to open a page.
     */
    private static final int MAX_STEP = 2;

    //Step 1
    private EditText lpnTxt, clientTxt, itemTxt, rcvQtyTxt, fmstolocTxt;
    //Step 2
    private EditText tostolocTxt;
    private EditText remarkTxt;

    /**
     * lpn holds the upper-cased LPN entry, the fm values come from the LPN detail and the to
     * values from checkLoc or a search pick; fullMoveInv sends lpn, fmlocName and tolocName.
     */
    public String lpn = "", subLPN="", itemID = "", fmlocName = "", fmlocID = "", tolocName = "", tolocID = "";
    /**
     * Becomes true only when a successful LPN lookup returns a detail object; it gates leaving
     * step 1 and stops Enter from forcing a blur once the LPN is checked.
     */
    private boolean validLPN = false;
    /**
     * Set by checkLoc or a STOLOC search pick; fullMoveInv will not send a move without it, and
     * Enter on the target field passes through once it is true.
     */
    private boolean validLoc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_inv_move);

        setMaxStep(MAX_STEP);
        // Kept as the context for toasts, intents and Utils calls made from inside the anonymous
        // callbacks below.
        con = this;

        initToolbar();
        initComponent();

        // Registered in onCreate because an activity result launcher must be registered before the
        // activity is started, so the key listener can only launch it, not create it.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // Cleared whatever the result, so a typed location is checked again on
                        // focus loss.
                        underSearch = false;
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            String srhObjID = data.getStringExtra("srhObjID");
                            String srhObjName = data.getStringExtra("srhObjName");
                            String srhTyp = data.getStringExtra("srhTyp");
                            // Only a STOLOC result is applied; the picked name and ID count as a
                            // valid location with no checkLoc request.
                            if (srhTyp.equalsIgnoreCase("STOLOC")) {
                                tostolocTxt.setText(srhObjName);
                                tolocName = srhObjName;
                                tolocID = srhObjID;
                                validLoc = true;
                            }

                        }
                    }

                }
        );

    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Full Inventory Move");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        lpnTxt = findViewById(R.id.lpnTxt);
        clientTxt = (EditText)  findViewById(R.id.clientTxt);
        itemTxt = (EditText)  findViewById(R.id.itemTxt);
        rcvQtyTxt = findViewById(R.id.rcvQtyTxt);
        fmstolocTxt = (EditText)  findViewById(R.id.fmstolocTxt);
        tostolocTxt = findViewById(R.id.tostolocTxt);

        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);

        // The target field joins the parent's toUpperCase list, while the LPN is upper-cased
        // separately in getLPNDetail.
        toUpperCase.add(tostolocTxt);

        setupListener();

        lpnTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only while the LPN is unchecked, Enter or D-pad centre is consumed and blurs the
                // field, which makes the focus listener below start the lookup; after that these
                // keys pass through.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (!validLPN)) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        lpnTxt.clearFocus();
                        hideKeyboard();
                        return true;
                    }
                }
                return false;
            }
        });

        lpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Any blur with text starts a lookup, not only Enter, and validLPN is not checked
                // here, so tapping away from a checked LPN queries it again.
                if (!hasFocus) {
                    if (!lpnTxt.getText().toString().isEmpty()) {
                        getLPNDetail();
                        hideKeyboard();
                    }
                }
            }
        });

        // Start-up focus goes to the LPN field so the first scan or typed entry lands there.
        lpnTxt.requestFocus();
        showKeyboard();

        tostolocTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (!validLoc)) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {

                        // An empty field turns Enter into a search: underSearch stays true until
                        // the result callback clears it, and while it is true a blur of this field
                        // runs no check. With text, Enter blurs the field and the focus listener
                        // checks it.
                        if (tostolocTxt.getText().toString().isEmpty()) {
                            underSearch = true;
                            srhTyp = "STOLOC";
                            Intent it = new Intent(con, SearchActivity.class);
                            it.putExtra("whName", whName);
                            it.putExtra("whID", whID);
                            it.putExtra("userID", userID);
                            it.putExtra("handheldID", handheldID);
                            it.putExtra("srhTyp", srhTyp);
                            launcher.launch(it);

                        } else {
                            tostolocTxt.clearFocus();
                        }

                        hideKeyboard();
                        return true;
                    }
                }
                return false;
            }
        });

        tostolocTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Skipped while a search is open, so leaving the screen for SearchActivity does
                // not send a checkLoc request.
                if (!hasFocus && !underSearch) {
                    if (!tostolocTxt.getText().toString().isEmpty()) {
                        checkLoc();
                        hideKeyboard();
                    }
                }
            }
        });

        LinearLayout lyt_back = findViewById(R.id.lyt_back);
        lyt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current step is passed in, but backStep hands the decision to the parent's
                // backStepHandling.
                backStep(current_step);
            }
        });

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Trick to prevent duplicate click
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold)
                    return;

                // elapsedRealtime counts milliseconds since boot and ignores wall-clock changes;
                // if mThreshold were 1000, a second tap 400 ms after an accepted one would be
                // dropped.
                mLastClickTime = SystemClock.elapsedRealtime();

                nextStep(current_step);
            }
        });

        // Written once at start-up from current_step and MAX_STEP, for example step 1 of 2.
        String steps = String.format(getString(R.string.step_of), current_step, (MAX_STEP));
        TextView tv_steps = findViewById(R.id.tv_steps);
        tv_steps.setText(steps);
    }

    /**
     * Asks before discarding a checked LPN: YES wipes every field and both validation flags
     * through resetAllTxt, NO writes the last looked-up lpn back into the field. The builder runs
     * on the UI thread, so it can be called from any thread, and it is skipped while the activity
     * is finishing because a dialog cannot attach to a window that is closing.
     */
    private void showInvalidateLPNDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityFullInventoryMove.this);
                    builder1.setTitle("Confirm");
                    builder1.setMessage("Any editing will invalidate the LPN / Sub LPN, are you sure to proceed ? ");

                    builder1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // user pressed OK button
                            resetAllTxt();
                            dialog.dismiss();
                        }
                    });

                    builder1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // user pressed cancel button
                            lpnTxt.setText(lpn);
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder1.create();
                    alert.show();
                }
            }
        });
    }

    /**
     * YES clears the target text, tolocName and tolocID; NO writes the last accepted tolocName
     * back into the field.
     */
    private void showInvalidateLocDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityFullInventoryMove.this);
                    builder1.setTitle("Confirm");
                    builder1.setMessage("Any editing will invalidate the location, are you sure to proceed ? ");

                    builder1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // user pressed OK button
                            tostolocTxt.setText("");
                            tolocName = "";
                            tolocID = "";
                            dialog.dismiss();
                        }
                    });

                    builder1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // user pressed cancel button
                            tostolocTxt.setText(tolocName);
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = builder1.create();
                    alert.show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; any other menu item only toasts its title, and every item is
        // still passed to the parent.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any touch hides the soft keyboard of the focused view, then dispatch goes on as usual, so
     * the touch itself is not consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Every key press is printed, including F2 and F3, before the switch decides whether it is
        // handled here.
        System.out.println("onKeyDown = " + keyCode + ", event = " + event);

        switch (keyCode) {
            // F2 and F3 are logged and consumed so they trigger nothing else on this screen; every
            // other key goes to the default handling.
            case KeyEvent.KEYCODE_F2:
                Log.i("VLOG", "F2 Pressed");

                // This will indicate that we handled this event and no further processing
                // for this event needs to take place.
                return true;

            case KeyEvent.KEYCODE_F3:
                Log.i("VLOG", "F3 Pressed");

                // This will indicate that we handled this event and no further processing
                // for this event needs to take place.
                return true;

            default:
                // All other keys
                break;

        }

        return super.onKeyDown(keyCode, event);

    }

    /**
     * Clears the step 1 fields and the target field, and marks the LPN and location as not
     * validated so Enter triggers a lookup again.
     */
    private void resetAllTxt() {
        lpnTxt.setText("");
        clientTxt.setText("");
        itemTxt.setText("");
        rcvQtyTxt.setText("");
        fmlocName = "";
        fmlocID = "";
        fmstolocTxt.setText("");
        tolocName = "";
        tostolocTxt.setText("");
        validLPN = false;
        validLoc = false;
    }

    /**
     * progress is the current step. On step 1 with a checked LPN it becomes 2, page 2 opens and
     * step2 focuses the target field. On step 2 with a target entered it becomes 3, above
     * MAX_STEP, so fullMoveInv runs. current_step stays 2 and step2 puts focus back on the target
     * field.
     */
    private void nextStep(int progress) {
        Log.i("VLOG", "progress = " + progress + ", current_step = " + current_step);
        // Each step needs its own field to be non-empty before moving on, and step 1 a validated
        // LPN. Any other step value is ignored.
        if (current_step == 1) {
            if (lpnTxt.getText().toString().isEmpty() || !validLPN) {
                Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
                return;
            }
        } else if (current_step == 2) {
            if (tostolocTxt.getText().toString().isEmpty()) {
                if (tostolocTxt.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingStoloc), Toast.LENGTH_LONG).show();
                }
                return;
            }
        } else {
            return;
        }

        progress++;

        if (progress > MAX_STEP) {
            Log.i("VLOG", "underProcess = " + underProcess);
            // The flag is set before the request, so a second Next while it is pending does
            // nothing; fullMoveInv's callbacks and its early exits clear it.
            if (!underProcess) {
                underProcess = true;
                fullMoveInv();
            }

        } else if (progress <= MAX_STEP) {
            current_step = progress;
            super.setupPage(current_step);
        }

        // After any change of page, focus goes to that page's input field with the keyboard shown.
        if (current_step == 1) {
            step1();
        } else if (current_step == 2) {
                step2();
        }
    }


    /**
     * Reads the LPN and target text again from the fields at submit time and sends them with
     * fmlocName from the LPN detail; tolocID is not part of the request.
     */
    private void fullMoveInv() {
        showProcessDlg();
        lpn = lpnTxt.getText().toString();
        tolocName = tostolocTxt.getText().toString();

        if (!tolocName.isEmpty() || tolocName != null) {
            // Without a checked location the move is refused with a toast, and the progress dialog
            // and underProcess are cleared so Next works again.
            if (validLoc) {
                vwmsService = ((ThisApplication) getApplication()).getApiService();
                Call<ResponseObject> ros = vwmsService.fullMoveInv(userID, handheldID, whName, lpn, fmlocName, tolocName);

                ros.enqueue(new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {

                        // The progress dialog is closed first on every response, whatever the
                        // outcome.
                        hideProcessDlg();
                        // Retrofit gives a null body for a non-2xx reply, which goes to
                        // noROHandling below.
                        ro = response.body();
                        String errMsg = "";
                        if (ro != null && ro.getMessage() != null)
                            errMsg = ro.getMessage();

                        if (ro != null)
                            Log.i("VLOG", "fullMoveInv, ro.getStatus() = " + ro.getStatus() + ", ro.getErrorCode() = " + ro.getErrorCode());

                        if (ro == null) {
                            noROHandling();
                        } else {

                            // On success every field and flag is cleared, page 1 is shown, both
                            // step counters go back to 1 and focus returns to the LPN field for
                            // the next scan.
                            if (ro.getStatus().equalsIgnoreCase("success")) {

                                resetAllTxt();
                                setupPage(1);
                                current_step = 1;
                                progress = 1;
                                Toast.makeText(con, getString(R.string.success), Toast.LENGTH_LONG).show();
                                lpnTxt.requestFocus();
                                showKeyboard();

                            } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                                if (!ro.getErrorCode().isEmpty()) {
                                    if (ro.getErrorCode().equalsIgnoreCase("PCK003")) {
                                        //pick existed
                                        showAlertDialog(getString(R.string.pick_existed));
                                    } else if (ro.getErrorCode().equalsIgnoreCase("WMS045")) {
                                        if (!errMsg.isEmpty()) {
                                            showAlertDialog(getString(R.string.invalid_inv_move), errMsg);
                                        } else {
                                            showAlertDialog(getString(R.string.invalid_inv_move), errMsg);
                                        }
                                    } else {
                                        Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    if (Utils.isConnectingToInternet(con))
                                        Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                                    else
                                        Utils.showNoInternetDialog(con);
                                }
                                return;
                            }
                        }
                        // Reached after success, after a null body, and for any status other than
                        // fail.
                        underProcess = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseObject> call, Throwable t) {
                        // Retrofit calls this on a network or conversion error, when there is no
                        // response to read.
                        failHandling(t);
                        underProcess = false;
                    }
                });

            } else {
                Toast.makeText(con, getString(R.string.missingStoloc), Toast.LENGTH_LONG).show();
                hideProcessDlg();
                underProcess = false;
            }
        } else {
            Toast.makeText(con, getString(R.string.missingStoloc), Toast.LENGTH_LONG).show();
            hideProcessDlg();
            underProcess = false;
        }
    }

    /**
     * After a move, offers another: YES resets to page 1, NO closes the screen through
     * closeActivity. Both buttons dismiss the dialog, so the dismiss listener also resets the
     * fields and shows page 1 after either choice, including just before closing.
     */
    private void showAnyMoreDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityFullInventoryMove.this);
                    builder1.setTitle("Confirm");
                    builder1.setMessage("LPN / Sub LPN #" + lpn + " put to " + tolocName + " successfully. Any more ?");

                    builder1.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // user pressed OK button
                            resetAllTxt();
                            setupPage(1);
                            current_step = 1;
                            progress = 1;
                            dialog.dismiss();
                        }
                    });

                    builder1.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // user pressed cancel button
                            dialog.dismiss();
                            closeActivity();
                        }
                    });

                    AlertDialog alert = builder1.create();
                    alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            resetAllTxt();
                            setupPage(1);
                        }
                    });
                    alert.show();
                }
            }
        });
    }

    private void step1() {
        lpnTxt.requestFocus();
        showKeyboard();
    }

    private void step2() {
        tostolocTxt.requestFocus();
        showKeyboard();
    }

    /**
     * The step number is not used; the parent's backStepHandling decides which page to show.
     */
    private void backStep(int progress) {
        backStepHandling();
    }


    /**
     * Upper-cases the entry, writes it back into the field and asks the service for the LPN in the
     * STORAGE context. A success with data fills the step 1 fields and marks the LPN valid. On
     * fail it clears validLPN and refocuses the field. RCV007 also clears the text and shows the
     * not-available dialog. An empty error code is reported as a login or connection problem, and
     * any other code only refocuses the field.
     */
    private void getLPNDetail() {
        showProcessDlg();
        lpn = lpnTxt.getText().toString().toUpperCase();
        lpnTxt.setText(lpn);
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> ros = vwmsService.getLPNDetail(userID, handheldID, whName, lpn, "STORAGE");
        ros.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {

                hideProcessDlg();
                ro = response.body();

                if (ro == null)
                    noROHandling();
                else if (ro.getStatus().equalsIgnoreCase("success")) {

                    // The response data is parsed into an rcvHlp with the parent's Gson; a success
                    // with no data leaves validLPN false, so Next stays blocked.
                    rcvHlp lpnDetail = gson.fromJson(ro.getData(), rcvHlp.class);
                    if (lpnDetail != null) {
                        // The field shows the server's value rather than the typed one: the LPN if
                        // it is non-empty, otherwise the sub LPN, both upper-cased.
                        if (lpnDetail.getLpn() != null && !lpnDetail.getLpn().isEmpty())
                            lpnTxt.setText(lpnDetail.getLpn().toUpperCase());
                        else
                            lpnTxt.setText(lpnDetail.getSub().toUpperCase());
                        clientTxt.setText(lpnDetail.getCusNameCSV());
                        itemTxt.setText(lpnDetail.getItmNameCSV());
                        // The item total is a number, so it is turned into text before it is
                        // shown.
                        rcvQtyTxt.setText(String.valueOf(lpnDetail.getTotItem()));
                        // Both the from-location ID and name are kept, but only the name is sent
                        // with the move.
                        fmlocID = lpnDetail.getBinLocID();
                        fmlocName = lpnDetail.getBinLocName();
                        fmstolocTxt.setText(fmlocName);
                        validLPN = true;
                    }
                } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                    validLPN = false;
                    lpnTxt.requestFocus();
                    if (!ro.getErrorCode().isEmpty()) {
                        if (ro.getErrorCode().equalsIgnoreCase("RCV007")) {
                            lpnTxt.setText("");
                            showLPNNotExistDialog();
                        }
                    } else {
                        if (Utils.isConnectingToInternet(con))
                            Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                        else
                            Utils.showNoInternetDialog(con);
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
     * Same pattern as getLPNDetail for the target location. The upper-cased entry is checked, and
     * a success fills the field, name and ID with the server's values and sets validLoc. A null
     * body or a null status both go to noROHandling. On fail, validLoc is cleared and focus
     * returns to the field. WMS040 shows the not-found dialog, and an empty error code is reported
     * as a login or connection problem.
     */
    private void checkLoc() {
        showProcessDlg();
        tolocName = tostolocTxt.getText().toString().toUpperCase();
        tostolocTxt.setText(tolocName);
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> locDetail = vwmsService.checkLoc(userID, handheldID, whName, tolocName);

        locDetail.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();

                if (ro == null) {
                    noROHandling();
                } else if (ro.getStatus() == null) {
                    noROHandling();
                } else {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        rcvHlp loc = gson.fromJson(ro.getData(), rcvHlp.class);
                        if (loc != null) {
                            tostolocTxt.setText(loc.getBinLocName());
                            tolocName = loc.getBinLocName();
                            tolocID = loc.getBinLocID();
                            validLoc = true;
                        }
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        validLoc = false;
                        tostolocTxt.requestFocus();

                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("WMS040"))
                                showLocNotExistDialog();

                        } else {
                            if (Utils.isConnectingToInternet(con))
                                Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                            else
                                Utils.showNoInternetDialog(con);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
                ActivityFullInventoryMove.this.underProcess = false;
            }
        });
    }

    /**
     * An alert with no buttons, so it closes only through back or a touch outside it; the error
     * sound plays once it is shown.
     */
    private void showLocNotExistDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityFullInventoryMove.this);
                    builder1.setTitle("ALERT");
                    // tolocName holds the upper-cased entry that checkLoc sent, so the message
                    // names exactly what was checked.
                    builder1.setMessage("Location " + tolocName + " not found in the system.");

                    AlertDialog alert = builder1.create();
                    alert.show();

                    playErrorSound();
                }
            }
        });
    }

    private void showLPNNotExistDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(ActivityFullInventoryMove.this);
                    builder1.setTitle("ALERT");
                    // lpn is the upper-cased entry set by getLPNDetail; the field itself was
                    // already cleared before this dialog is shown.
                    builder1.setMessage("LPN / Sub LPN# " + lpn + " not available for putaway.");

                    AlertDialog alert = builder1.create();
                    alert.show();

                    playErrorSound();
                }
            }
        });
    }
}
