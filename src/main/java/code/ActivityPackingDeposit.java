/*
 * Moves the packed cartons of one pack location to a staging location in a single step. Each field
 * is resolved against the server by checkLocation, either when focus leaves a filled field or when
 * a location comes back from SearchActivity. The replies set the name and ID pairs, the validity
 * flags and, for the pack location, the carton count. Next then runs nextStep, which calls
 * depositPack only once both locations are valid and the count is not zero. After a successful
 * deposit the user either resets the screen for another deposit or closes it.
 */
package code;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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

/**
 * Pack Deposit, reached from the packing screen's "Deposit" menu item: the packed cartons of a pack
 * location go to a staging location. One page, like ActivityTrolleyDeposit: scan the pack location
 * (its carton count comes back), then the staging location, then Next.
 */
public class ActivityPackingDeposit extends StepActivity {

    /**
     * A single page: passed to setMaxStep and shown, with current_step, in the step label.
     */
    private static final int MAX_STEP = 1;

    private int current_step = 1;
    private EditText packlocTxt, stalocTxt;
    private TextView itmQtyTxt;
    /**
     * These names and IDs come from server replies or search results rather than from the raw
     * text, and they are what depositPack sends.
     */
    public String packlocName = "", packlocID = "", stalocName = "", stalocID = "";
    /**
     * Set true only by a success reply or a search result, and cleared by a fail reply or
     * resetAllTxt; nextStep checks them before anything else.
     */
    private boolean validPack = false, validLoc = false;
    /**
     * Cartons waiting at the pack location, read from data3 of the check reply; 0 blocks the
     * deposit.
     */
    private int ctnqty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pack_putaway);
        setMaxStep(MAX_STEP);
        con = this;
        initToolbar();
        initComponent();
        // Registered during onCreate, since the result API needs registration before the activity
        // starts; SearchActivity results come back here.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent i = result.getData();
                        // Cleared on every result, cancelled or not, so the focus listeners check
                        // typed text again.
                        underSearch = false;
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            srhTyp = i.getStringExtra("srhTyp");
                            // A chosen pack location is checked for its cartons like a typed one.
                            if (srhTyp.equalsIgnoreCase("PACKLOC")) {
                                packlocTxt.setText(i.getStringExtra("srhObjName"));
                                checkLocation(packlocTxt, true);
                            } else if (srhTyp.equalsIgnoreCase("STALOC")) {
                                stalocTxt.setText(i.getStringExtra("srhObjName"));
                                stalocName = i.getStringExtra("srhObjName");
                                stalocID = i.getStringExtra("srhObjID");
                                validLoc = true;
                            }
                        }
                    }
                });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Pack Deposit");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        packlocTxt = findViewById(R.id.packlocTxt);
        stalocTxt = findViewById(R.id.stalocTxt);
        itmQtyTxt = findViewById(R.id.itmQtyTxt);
        step1 = findViewById(R.id.step1);

        // Both fields share one key handler that differs only in the search type it sends.
        packlocTxt.setOnKeyListener(new SearchKey(packlocTxt, "PACKLOC"));
        stalocTxt.setOnKeyListener(new SearchKey(stalocTxt, "STALOC"));

        packlocTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks only when focus leaves, no search is open and there is text; an empty
                // field stays unchecked and invalid.
                if ((!hasFocus) && (!underSearch) && (!packlocTxt.getText().toString().isEmpty())) {
                    checkLocation(packlocTxt, true);
                }
            }
        });

        stalocTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if ((!hasFocus) && (!underSearch) && (!stalocTxt.getText().toString().isEmpty())) {
                    checkLocation(stalocTxt, false);
                }
            }
        });

        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backStepHandling();
            }
        });

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click that comes within mThreshold milliseconds of the last accepted one is
                // ignored, so a double tap cannot start two deposits.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                nextStep();
            }
        });

        ((TextView) findViewById(R.id.tv_steps)).setText(String.format(getString(R.string.step_of), current_step, MAX_STEP));
        // Scanning starts in the pack location field.
        packlocTxt.requestFocus();
    }

    /**
     * Enter on an empty field opens the search of its type; on a filled field it clears focus, so
     * the focus listener checks the text.
     */
    private class SearchKey implements View.OnKeyListener {
        private final EditText field;
        private final String type;

        SearchKey(EditText field, String type) {
            this.field = field;
            this.type = type;
        }

        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Acts on the key-down of Enter or D-pad centre only, so one press acts once.
            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                    ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                if (field.getText().toString().isEmpty()) {
                    // Marks a search as open; the focus listeners skip their check until the
                    // result callback clears this flag.
                    underSearch = true;
                    srhTyp = type;
                    Intent i = new Intent(con, SearchActivity.class);
                    // The search screen gets the warehouse, user and handheld values along with
                    // the search type.
                    i.putExtra("whName", whName);
                    i.putExtra("whID", whID);
                    i.putExtra("userID", userID);
                    i.putExtra("handheldID", handheldID);
                    i.putExtra("srhTyp", srhTyp);
                    launcher.launch(i);
                } else {
                    // Clearing focus fires the focus listener, which runs checkLocation on the
                    // text.
                    field.clearFocus();
                }
                // Returning true consumes the key, so the default Enter handling does not also act
                // on the field.
                return true;
            }
            return false;
        }
    }

    /**
     * Returns the screen to its starting state for the next deposit: texts, names, IDs, flags and
     * the carton count are cleared, and focus goes back to the pack field.
     */
    private void resetAllTxt() {
        packlocTxt.setText("");
        stalocTxt.setText("");
        itmQtyTxt.setText("");
        packlocName = "";
        packlocID = "";
        stalocName = "";
        stalocID = "";
        validPack = false;
        validLoc = false;
        ctnqty = 0;
        packlocTxt.requestFocus();
    }

    /**
     * Checks run in order: a valid pack location, a valid staging location, at least one carton,
     * then no request marked in progress. The first failing check shows its message and stops. For
     * example, a pack location that reported 0 cartons opens the "No carton" dialog even when the
     * staging location is valid.
     */
    private void nextStep() {
        if (!validPack || packlocID.isEmpty()) {
            Toast.makeText(con, getString(R.string.missingPack), Toast.LENGTH_LONG).show();
        } else if (!validLoc || stalocID.isEmpty()) {
            Toast.makeText(con, getString(R.string.missingStaging), Toast.LENGTH_LONG).show();
        } else if (ctnqty == 0) {
            showAlertDialog("No carton packed at the pack location");
        } else if (!underProcess) {
            depositPack();
        }
    }

    /**
     * Sends both names and IDs with the user, handheld and warehouse. A success reply plays the
     * sound and offers another deposit, and a fail reply goes to failToast. A missing body or a
     * network failure goes to the shared handlers.
     */
    private void depositPack() {
        showProcessDlg();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        vwmsService.depositPack(userID, handheldName, whName, packlocName, packlocID, stalocName, stalocID).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if (ro == null) {
                    noROHandling();
                } else if (ro.getStatus().equalsIgnoreCase("success")) {
                    playSuccessSound();
                    showAnyMoreDialog();
                } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                    failToast();
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
            }
        });
    }

    /**
     * Checks the typed pack location (checkPackStage: data3 is the number of packed cartons waiting
     * there) or staging location (checkStaLoc); the server's name replaces the typed one.
     */
    private void checkLocation(final EditText field, final boolean pack) {
        showProcessDlg();
        // The text is trimmed and upper-cased before the call, so " p01 " is sent as "P01". The
        // same form appears in the not-found message.
        final String locName = field.getText().toString().trim().toUpperCase();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        // The pack flag picks the endpoint: checkPackStage for the pack field, checkStaLoc for the
        // staging field.
        Call<ResponseObject> call = pack ? vwmsService.checkPackStage(userID, handheldID, whName, locName)
                : vwmsService.checkStaLoc(userID, handheldID, whName, locName);
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if (ro == null) {
                    noROHandling();
                } else if (ro.getStatus().equalsIgnoreCase("success")) {
                    // The location comes as JSON in data and is parsed with gson into rcvHlp.
                    rcvHlp rh = gson.fromJson(ro.getData(), rcvHlp.class);
                    field.setText(rh.getBinLocName());
                    if (pack) {
                        packlocName = rh.getBinLocName();
                        packlocID = rh.getBinLocID();
                        try {
                            // If data3 is missing or not a whole number, ctnqty falls back to 0.
                            // For example, "12" gives 12 but "" gives 0, and nextStep then refuses
                            // the deposit.
                            ctnqty = Integer.parseInt(ro.getData3());
                        } catch (Exception e) {
                            ctnqty = 0;
                        }
                        itmQtyTxt.setText("Number of Cartons : " + ctnqty);
                        validPack = true;
                        // With the pack location accepted, focus moves to the staging field for
                        // the next scan.
                        stalocTxt.requestFocus();
                    } else {
                        stalocName = rh.getBinLocName();
                        stalocID = rh.getBinLocID();
                        validLoc = true;
                    }
                } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                    // A fail reply clears only the flag of the field checked; the stored name and
                    // ID stay, but nextStep tests the flag first.
                    if (pack) {
                        validPack = false;
                    } else {
                        validLoc = false;
                    }
                    // Focus returns to the field so it can be scanned again.
                    field.requestFocus();
                    locationFail(locName);
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
            }
        });
    }

    /**
     * WMS040: the location is not found; other codes are reported as an error.
     */
    private void locationFail(String locName) {
        // Reads the error code of the last reply held in ro, so it must run right after a fail
        // reply.
        if (ro.getErrorCode().equalsIgnoreCase("WMS040")) {
            showAlertDialog("Location " + locName + " not found in the system.");
        } else {
            failToast();
        }
    }

    private void failToast() {
        // The generic error toast shows when the server gave an error code or a network is
        // connected. Only an empty code with no connection opens the no-internet dialog.
        if (!ro.getErrorCode().isEmpty() || Utils.isConnectingToInternet(con)) {
            Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
        } else {
            Utils.showNoInternetDialog(con);
        }
    }

    /**
     * YES clears the screen through resetAllTxt for another deposit, and NO closes the activity;
     * the message uses the stored server names.
     */
    private void showAnyMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Cartons of pack location " + packlocName + " put to " + stalocName + " successfully. Any more ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resetAllTxt();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                closeActivity();
            }
        });
        builder.create().show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home button closes the screen, and the item is still passed on to the
        // superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
