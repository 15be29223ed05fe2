/*
 * Runs a three-step trolley pick on a handheld. Step 1 loads an open pick (work) and its first
 * pick-list line. Step 2 validates a handling unit. Step 3 validates location, LPN and item, then
 * saves the pick. Each input is checked by a Retrofit call when the field loses focus, and the
 * callback sets one of the valid* flags that nextStep reads before it advances or saves. Empty
 * handling-unit or location fields open SearchActivity through launcher instead. Fields used here
 * but not declared, such as ro, underSearch, underProcess and srhTyp, live in the base class and
 * are shared by every callback.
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import code.connection.Utils;
import code.data.ResponseObject;
import code.data.ThisApplication;
import code.data.rcvHlp;
import code.model.PickListLine;
import code.utils.Tools;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityTrolleyPickBulk extends StepActivity {
    /**
     * nextStep saves instead of advancing once current_step + 1 exceeds this value, so the save is
     * sent from step 3.
     */
    private static final int MAX_STEP = 3;
    /**
     * One-based step shown by the step views; set back to 1 by a successful save.
     */
    private int current_step = 1;

    public String lpn = "";
    public String subLPN = "";
    public String itemName = "";
    public String itemID = "";
    public String cusName = "";
    public String cusID = "";
    public String stalocName = "";
    public String stolocID = "";
    public String workName = "";
    public String oubshpName = "";
    public String oubshpID = "";
    public String handlingUnitName = "";
    public String handlingID = "";
    /**
     * Id of the pick-list line loaded by setPLL; it is sent with the save so the server knows
     * which line is being picked.
     */
    public String pickLineID = "";

    /**
     * Starts as the typed pick text and is replaced by the server's pickID once getOpenPick
     * succeeds; later calls send the server value.
     */
    private String pickID = "";
    private String pickName = "";
    private String locID = "";
    private String locName = "";
    private String handlingName = "";
    private String pickNote = "";
    private String lotNo = "";
    private String expiryDate = "";
    private String remark = "";

    /**
     * Filled from the line's allocated quantity by checkItemForPick, then overwritten in step 3 by
     * whatever parses from itemQtyTxt.
     */
    private int itemQty;

    /**
     * Each flag is set true only in a server callback or search result and is what nextStep and
     * the key listeners consult. resetAllTxt clears all of them except validHandling, which only
     * chgHndBtn clears.
     */
    private boolean validWork = false;
    private boolean validLPN = false;
    private boolean validHandling = false;
    private boolean validLoc = false;
    private boolean validItem = false;

    private TextView pickTxt;
    private TextView handlingUnitTxt;
    private TextView handlingIDTxt;
    private TextView lpnTxt;
    private TextView itemTxt;
    private TextView remarkTxt;
    private TextView itemQtyTxt;
    private TextView lotNoTxt;
    private TextView expiryDateTxt;
    private TextView locTxt;

    private Button chgHndBtn;
    private Button cusNameTxt;
    private Button soNameTxt;
    private Button itemSrcTxt;
    private Button locSrcTxt;

    private TextView pickNoteTxt;

    /**
     * Stays null until getOpenPick parses the response's data list; ListAdapter reads it directly.
     */
    private List<PickListLine> pickLines = null;
    private int itemSrcQty;

    /**
     * Index of the pick-list line to load. It is not changed in this class, so getOpenPick loads
     * the line at position 0.
     */
    private int pllIndex = 0;
    private int invQty = 0;

    ActivityPacking.ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trolley_picking_bulk);
        setMaxStep(MAX_STEP);

        con = this;

        initToolbar();
        initComponent();

        // registerForActivityResult must run before the activity is started, so it sits in
        // onCreate. The callback fills the field that matches the search type.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // Cleared first so the focus-loss listeners, which skip validation while a
                        // search is open, work again.
                        underSearch = false;

                        // A cancelled search returns focus to the field it came from, so the user
                        // can type the value instead.
                        if (result.getResultCode() == RESULT_CANCELED) {
                            if (srhTyp.equalsIgnoreCase("ITEM")) {
                                itemTxt.requestFocus();
                            } else if (srhTyp.equalsIgnoreCase("HAND_UNIT")) {
                                handlingIDTxt.requestFocus();
                            } else if (srhTyp.equalsIgnoreCase("STOLOC")) {
                                locTxt.requestFocus();
                            }
                        } else if (result.getResultCode() == RESULT_OK) {
                            final String srhObjID = data.getStringExtra("srhObjID");
                            final String srhObjName = data.getStringExtra("srhObjName");

                            // The returned type, not the one stored before launching, decides
                            // which field is filled.
                            srhTyp = data.getStringExtra("srhTyp");

                            // A picked location is trusted as returned. validLoc is set without
                            // checkStorageLoc and without the match against locSrcTxt that the
                            // focus listener does.
                            if (srhTyp.equalsIgnoreCase("STOLOC")) {
                                locTxt.setText(srhObjName);
                                locName = srhObjName;
                                locID = srhObjID;
                                validLoc = true;
                            } else if (srhTyp.equalsIgnoreCase("HAND_UNIT")) {
                                handlingIDTxt.setText(srhObjName);
                                handlingName = srhObjName;
                                handlingID = srhObjID;
                                validHandling = true;
                            } else if (srhTyp.equalsIgnoreCase("PICK_LPN")) {
                                lpn = srhObjName;
                                validLPN = true;
                            }
                        }
                    }
                });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just been called, so the action bar is expected to exist;
        // requireNonNull throws if it does not.
        Objects.requireNonNull(getSupportActionBar()).setTitle("Trolley Pick");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        pickTxt = findViewById(R.id.pickTxt);
        handlingUnitTxt = findViewById(R.id.handlingUnitTxt);
        handlingIDTxt = findViewById(R.id.handlingIDTxt);
        chgHndBtn = findViewById(R.id.chgHndBtn);
        cusNameTxt = findViewById(R.id.cusNameTxt);
        soNameTxt = findViewById(R.id.soNameTxt);

        locSrcTxt = findViewById(R.id.locSrcTxt);
        locTxt = findViewById(R.id.locTxt);
        lpnTxt = findViewById(R.id.lpnTxt);
        itemSrcTxt = findViewById(R.id.itemSrcTxt);
        itemTxt = findViewById(R.id.itemTxt);
        itemQtyTxt = findViewById(R.id.itemQtyTxt);
        // The quantity is filled from the server's allocated quantity in checkItemForPick rather
        // than typed.
        itemQtyTxt.setEnabled(false);
        lotNoTxt = findViewById(R.id.lotNoTxt);
        expiryDateTxt = findViewById(R.id.expiryDateTxt);
        remarkTxt = findViewById(R.id.remarkTxt);

        // Step steps view
        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);
        step3 = findViewById(R.id.step3);

        // The pick field takes focus first because step 1 needs a work ID.
        pickTxt.requestFocus();
        showKeyboard();

        // Enter only moves focus away. The focus listener below then loads the work. Returning
        // false lets the key go on to default handling.
        pickTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!validWork) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            pickTxt.clearFocus();
                            hideKeyboard();
                        }
                    }
                }
                return false;
            }
        });

        // Loads the work when the field loses focus with text in it, unless a search screen is
        // being opened.
        pickTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!underSearch) {
                        if (!pickTxt.getText().toString().isEmpty()) {
                            getOpenPick();
                        }
                    }
                }
            }
        });

        // While the handling unit is unvalidated, Enter on an empty field opens the search screen.
        // On a filled field it drops focus so the focus listener validates it. Either way the key
        // is consumed.
        handlingIDTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!validHandling) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            if (handlingIDTxt.getText().toString().isEmpty()) {
                                underSearch = true;
                                srhTyp = "HAND_UNIT";
                                Intent intent = new Intent(con,
                                        SearchActivity.class);
                                intent.putExtra("whName", whName);
                                intent.putExtra("userID", userID);
                                intent.putExtra("handheldID", handheldID);
                                intent.putExtra("handlingID", handlingID);
                                intent.putExtra("srhTyp", srhTyp);

                                launcher.launch(intent);
                            } else {
                                Log.i("VLOG", "handlingIDTxt clear focus");
                                handlingIDTxt.clearFocus();
                                hideKeyboard();
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Validation on focus loss is skipped while a search is open or while underProcess is set.
        // The process dialog shown here is hidden by checkHandlingUnit's callbacks.
        handlingIDTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("VLOG", "handlingIDTxt lose focus , underSearch = " + underSearch);
                if (!hasFocus) {
                    if (!underSearch) {
                        if (!handlingIDTxt.getText().toString().isEmpty()) {
                            Log.i("VLOG", "handlingIDTxt lose focus 1");
                            if (!underProcess) {
                                Log.i("VLOG", "handlingIDTxt lose focus 2");
                                showProcessDlg();
                                try {
                                    Log.i("VLOG", "handlingIDTxt lose focus 3");
                                    checkHandlingUnit();
                                    hideKeyboard();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
        });

        // Enter drops focus; the focus listener then runs checkLPNForPick.
        lpnTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!validLPN) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            lpnTxt.clearFocus();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        lpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!underSearch) {
                        if (!lpnTxt.getText().toString().isEmpty()) {
                            checkLPNForPick();
                        }
                    }
                }
            }
        });

        // Enter drops focus and hides the keyboard; the focus listener then runs checkItemForPick.
        itemTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!validItem) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            itemTxt.clearFocus();
                            hideKeyboard();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        itemTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!underSearch) {
                        if (!itemTxt.getText().toString().isEmpty()) {
                            checkItemForPick();
                            hideKeyboard();
                        }
                    }
                }
            }
        });

        // Same pattern as the handling-unit field: empty opens the STOLOC search, filled drops
        // focus so the listener checks it.
        locTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!validLoc) {
                        if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            if (locTxt.getText().toString().isEmpty()) {
                                underSearch = true;
                                srhTyp = "STOLOC";
                                Intent intent = new Intent(con,
                                        SearchActivity.class);
                                intent.putExtra("whName", whName);
                                intent.putExtra("userID", userID);
                                intent.putExtra("handheldID", handheldID);
                                intent.putExtra("srhTyp", srhTyp);

                                launcher.launch(intent);
                            } else {
                                locTxt.clearFocus();
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // The typed location must equal the suggested bin in locSrcTxt exactly before the server
        // is asked. For example, suggested "A-01" and typed "a-01" fail equals and show the alert,
        // even though checkStorageLoc would have uppercased it.
        locTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (!underSearch) {
                        if (!locTxt.getText().toString().isEmpty()) {
                            if (!locTxt.getText().toString().equals(locSrcTxt.getText().toString())) {
                                showAlertDialog("Invalid Location selected");
                            } else {
                                checkStorageLoc();
                                hideKeyboard();
                            }
                        }
                    }
                }
            }
        });

        // Unlocks the handling unit for a rescan. The step 2 check tests handlingID, so clearing
        // it blocks advancing until checkHandlingUnit succeeds again. handlingName keeps its old
        // value until then.
        chgHndBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handlingID = "";
                handlingIDTxt.setEnabled(true);
                validHandling = false;
                chgHndBtn.setEnabled(false);
            }
        });

        LinearLayout btn_back = findViewById(R.id.lyt_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backStep(current_step);
            }
        });

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks closer together than mThreshold after the last accepted one are dropped,
                // so a double tap on the last step cannot enqueue two saves. elapsedRealtime is
                // used because it does not jump when the wall clock changes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                nextStep(current_step);
            }
        });

        // With current_step 1 and MAX_STEP 3 this formats the step_of string with 1 and 3.
        String strSteps = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        ((TextView) findViewById(R.id.tv_steps)).setText(strSteps);
    }

    /**
     * Asks before dropping the suggested location. YES clears locSrcTxt, locName and locID. NO
     * puts locName back into locSrcTxt. Nothing is shown if the activity is finishing.
     */
    private void showInvalidateLocDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTrolleyPickBulk.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Any editing will invalidate the location, are you sure to proceed ? ");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            locSrcTxt.setText("");
                            locName = "";
                            locID = "";
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            locSrcTxt.setText(locName);
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }

            }
        });
    }

    /**
     * Reads the pick text and asks the server for the open pick. On success it fills customer,
     * suggested bin, outbound shipment and pick lines, loads the line at pllIndex and sets
     * validWork. An empty pick text only shows a toast.
     */
    private void getOpenPick() {
        showProcessDlg();
        pickID = pickTxt.getText().toString();
        vwmsService = ((ThisApplication) getApplication()).getApiService();

        if (pickID.isEmpty()) {
            Toast.makeText(con, getString(R.string.missingWork), Toast.LENGTH_LONG).show();
        } else {
            Call<ResponseObject> call = vwmsService.getOpenPick(userID, handheldID, whName, pickID);
            call.enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(@NonNull Call<ResponseObject> call, @NonNull Response<ResponseObject> response) {
                    hideProcessDlg();
                    // ro is a shared field; every callback overwrites it, so it holds only the
                    // latest response.
                    ro = response.body();
                    if (ro == null) {
                        noROHandling();
                    } else {
                        Log.i("VLOG", "open pick status = " + ro.getStatus() + ", data = " + ro.getData());
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            rcvHlp rcvHlp = gson.fromJson(ro.getData(), rcvHlp.class);
                            if (rcvHlp != null) {
                                pickID = rcvHlp.getPickID();
                                pickName = rcvHlp.getPickName();
                                cusID = rcvHlp.getCusID();
                                cusName = rcvHlp.getCusName();

                                cusNameTxt.setText(cusName.trim());

                                // The suggested bin and shipment are only written when the server
                                // sends them, so earlier values stay otherwise.
                                if (rcvHlp.getBinLocName() != null) {
                                    locSrcTxt.setText(rcvHlp.getBinLocName());
                                }

                                if (rcvHlp.getOubShpName() != null) {
                                    soNameTxt.setText(rcvHlp.getOubShpName());
                                    oubshpName = rcvHlp.getOubShpName();
                                    oubshpID = rcvHlp.getOubShpID();
                                }

                                pickLines = fromJsonList(ro.getDataList(), PickListLine.class);

                                if (pickLines != null) {
                                    // The bounds check means an empty line list leaves the item
                                    // fields as they were while validWork is still set below.
                                    if (pllIndex < pickLines.size()) {
                                        PickListLine pll = pickLines.get(pllIndex);
                                        if (pll != null) {
                                            setPLL(pll);
                                        }
                                    }
                                }

                                validWork = true;

                                hideKeyboard();
                            }
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            // Focus goes back to the pick field on any failure. Only PCK001 and
                            // WMS027 clear it and show a dialog. An empty error code is reported
                            // as a generic error or, with no connection, the no-internet dialog.
                            pickTxt.requestFocus();
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("PCK001")) {
                                    pickTxt.setText("");
                                    showWorkNotExistDialog();
                                } else if (ro.getErrorCode().equalsIgnoreCase("WMS027")) {
                                    pickTxt.setText("");
                                    showAlertDialog(getString(R.string.workClosed));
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
                public void onFailure(@NonNull Call<ResponseObject> call, @NonNull Throwable t) {
                    // failHandling is a base-class method; underProcess is reset so a later save
                    // is not blocked.
                    failHandling(t);

                    underProcess = false;
                }
            });
        }
        // These run as soon as the call is enqueued, before any response arrives, so the dialog is
        // hidden and searching re-enabled right away.
        hideProcessDlg();
        underSearch = false;
    }

    /**
     * Switching lines clears validItem and validLoc and empties the location and item fields, so
     * both must be scanned again for the new line. itemSrcTxt shows the item the line expects.
     */
    private void setPLL(PickListLine pll) {
        validItem = false;
        validLoc = false;
        itemSrcTxt.setText(pll.getItemName());
        invQty = pll.getLineQty();
        locTxt.setText("");
        itemTxt.setText("");
        pickLineID = pll.getId();
    }

    /**
     * Sends the trimmed handling-unit text. On success data is taken as the unit's ID and data2 as
     * its name; the field is locked and chgHndBtn enabled. WMS050 shows the not-found dialog.
     */
    private void checkHandlingUnit() {
        handlingName = handlingIDTxt.getText().toString().trim();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.checkHandlingUnit(userID, handheldID, whName, handlingName);
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(@NonNull Call<ResponseObject> call, @NonNull Response<ResponseObject> response) {
                hideProcessDlg();

                ro = response.body();
                if (ro == null) {
                    noROHandling();
                } else {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        handlingID = ro.getData();
                        handlingName = ro.getData2();
                        validHandling = true;
                        chgHndBtn.setEnabled(true);
                        handlingIDTxt.setEnabled(false);
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        // On failure focus moves to handlingUnitTxt, a separate view from the
                        // handlingIDTxt input.
                        handlingUnitTxt.requestFocus();

                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("WMS050")) {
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
            public void onFailure(@NonNull Call<ResponseObject> call, @NonNull Throwable t) {
                failHandling(t);

                underProcess = false;
            }
        });
    }

    /**
     * Asks the server whether lpn holds itemName at stalocName. Success sets validLPN; RCV007
     * shows the LPN dialog. A null body is ignored without a message.
     */
    private void checkLPNDetail() {
        showProcessDlg();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.checkLPNDetail(userID, handheldID, whName, itemName, stalocName, lpn);
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(@NonNull Call<ResponseObject> call, @NonNull Response<ResponseObject> response) {
                hideProcessDlg();

                ro = response.body();
                if (ro != null) {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        validLPN = true;
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("RCV007")) {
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
            public void onFailure(@NonNull Call<ResponseObject> call, @NonNull Throwable t) {
                failHandling(t);

                underProcess = false;
            }
        });
    }

    /**
     * Uppercases the location and writes it back before sending. For example "a-01" becomes "A-01"
     * in both locName and the field.
     */
    private void checkStorageLoc() {
        locName = locTxt.getText().toString().toUpperCase();
        locTxt.setText(locName);

        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.checkLoc(userID, handheldID, whName, locName);
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(@NonNull Call<ResponseObject> call, @NonNull Response<ResponseObject> response) {
                hideProcessDlg();

                ro = response.body();
                if (ro != null) {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        rcvHlp rcvHlp = gson.fromJson(ro.getData(), rcvHlp.class);
                        if (rcvHlp != null) {
                            // The server's bin name and ID replace the typed ones, so the save
                            // sends the server's values.
                            locName = rcvHlp.getBinLocName();
                            locID = rcvHlp.getBinLocID();
                            validLoc = true;
                        }
                        // Moving focus to the LPN field sets the scan order: location, then LPN,
                        // then item, which checkItemForPick depends on.
                        lpnTxt.requestFocus();
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        // Any failure clears validLoc; WMS040 shows the not-found dialog with the
                        // uppercased name.
                        validLoc = false;
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("WMS040")) {
                                showLocNotExistDialog();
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
            public void onFailure(@NonNull Call<ResponseObject> call, @NonNull Throwable t) {
                failHandling(t);

                underProcess = false;
            }
        });
    }

    /**
     * Collects the optional lot, expiry and remark, confirms the LPN and item flags, and enqueues
     * the save. On success it returns to step 1 with cleared fields.
     */
    private void saveTrolleyPickBulk() {
        lotNo = lotNoTxt.getText().toString();
        expiryDate = expiryDateTxt.getText().toString();
        remark = remarkTxt.getText().toString();

        if (lotNo == null) {
            lotNo = "";
        }

        if (expiryDate == null) {
            expiryDate = "";
        }

        // checkStorageLoc only enqueues a request, so the save below goes on with the locName just
        // read and whatever locID is held at this moment.
        if (locName.isEmpty()) {
            locName = locTxt.getText().toString();
            checkStorageLoc();
        }

        // Only the LPN and item flags are tested here, LPN first. Either failure hides the process
        // dialog and resets underProcess before alerting.
        if (!validLPN) {
            hideProcessDlg();
            underProcess = false;
            showAlertDialog(getString(R.string.invalidLPN));
        } else if (!validItem) {
            hideProcessDlg();
            underProcess = false;
            showAlertDialog(getString(R.string.invalidItem));
        } else {
            try {
                vwmsService = ((ThisApplication) getApplication()).getApiService();
                Call<ResponseObject> call = vwmsService.saveTrolleyPickBulk(userID, handheldName, whName,
                        pickID, pickLineID, handlingName, handlingID, locName, locID, lpn, itemName, itemID, remark, cusName, cusID, itemQty, lotNo, expiryDate);
                call.enqueue(new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseObject> call, @NonNull Response<ResponseObject> response) {
                        ro = response.body();
                        if (ro == null) {
                            noROHandling();
                        } else {
                            playSuccessSound();
                            // Success returns to step 1 and clears the work, location, LPN and
                            // item fields. The handling unit is left untouched so the same trolley
                            // can carry the next pick. A PCK004 message means the whole pick is
                            // done.
                            if (ro.getStatus().equalsIgnoreCase("success")) {
                                playSuccessSound();
                                Toast.makeText(con, getString(R.string.success) + ": " + getString(R.string.work_save),
                                        Toast.LENGTH_LONG).show();
                                current_step = 1;
                                progress = 1;
                                setupPage(1);
                                resetAllTxt();
                                if (ro.getMessage() != null) {
                                    if (ro.getMessage().equalsIgnoreCase("PCK004")) {
                                        showAllItemPck();
                                    }
                                }
                            } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                                // WMS028, WMS026 and PCK007 get their own alerts; PCK007 also
                                // shows the server's message. Any other code shows a generic
                                // toast.
                                playErrorSound();
                                if (!ro.getErrorCode().isEmpty()) {
                                    if (ro.getErrorCode().equalsIgnoreCase("WMS028")) {
                                        showAlertDialog("Pick Fail");
                                    } else if (ro.getErrorCode().equalsIgnoreCase("WMS026")) {
                                        showAlertDialog("Balance Not Enough");
                                    } else if (ro.getErrorCode().equalsIgnoreCase("PCK007")) {
                                        showAlertDialog("Over Pick is not allowed ", ro.getMessage());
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
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseObject> call, @NonNull Throwable t) {
                        failHandling(t);

                        underProcess = false;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Runs once the call is enqueued or an exception is caught, not when the response
                // arrives.
                hideProcessDlg();
            }
        }
    }

    /**
     * The progress argument is ignored; the base class handles going back.
     */
    private void backStep(int progress) {
        backStepHandling();
    }

    private void step1() {

    }

    private void step2() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_pick, menu);
        return true;
    }

    /**
     * Home closes the screen. Other items are matched by title text, so renaming the Deposit menu
     * title changes which action runs. Deposit opens ActivityTrolleyDeposit and closes this
     * screen. The base method is called in every case.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            if (item.getTitle().toString().equalsIgnoreCase("Deposit")) {
                Intent myIntent = new Intent(con, ActivityTrolleyDeposit.class);
                startActivity(myIntent);
                finish();
            } else {
                Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
            }
        }

        return super.onOptionsItemSelected(item);
    }

    /***********
     * Hide Keyboard
     **************/
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch while a view has focus hides the soft keyboard first; the touch is still
        // passed on by the super call.
        if (getCurrentFocus() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(this.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(event);
    }
    /******************************************/

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown = " + keyCode + ", event = " + event);

        // F2 and F3 are consumed with only a log line; other keys get default handling.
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
     * Clears the work, item, LPN, lot, expiry, quantity and location fields and four flags. The
     * handling unit, locSrcTxt, soNameTxt, remarkTxt and the string fields such as itemID are left
     * alone. A leftover itemID cannot pass step 3 because validItem is cleared here.
     */
    private void resetAllTxt() {
        pickTxt.setText("");
        pickTxt.requestFocus();
        cusNameTxt.setText("");
        itemSrcTxt.setText("");
        itemTxt.setText("");
        itemQtyTxt.setText("");
        lpnTxt.setText("");
        lotNoTxt.setText("");
        expiryDateTxt.setText("");
        itemQtyTxt.setText("");
        locTxt.setText("");

        //validations
        validWork = false;
        validLPN = false;
        validLoc = false;
        validItem = false;
    }

    /**
     * progress is the current step passed by the click listener. Each step has its own gate.
     * Passing step 1 or 2 moves one page forward; passing step 3 saves. For example, at step 3
     * with valid input next_progress is 4, which exceeds 3, so saveTrolleyPickBulk runs and
     * current_step stays 3 until the save succeeds.
     */
    private void nextStep(int progress) {
        Log.i("VLOG", "next step, progress = " + progress + ", current_step = " + this.current_step);

        if (this.current_step == 1) {
            if (pickTxt.getText().toString().isEmpty() || !validWork) {
                showAlertDialog("Invalid Work ID");
                return;
            }
        } else if (this.current_step == 2) {
            // The gate tests handlingID, which only checkHandlingUnit or a handling-unit search
            // result fills.
            if (handlingID.isEmpty()) {
                showAlertDialog("Invalid Handling Unit");
                return;
            }
        } else if (this.current_step == 3) {
            // validNumQty is true only for a non-empty field that Integer.parseInt accepts. "abc", "1.5"
            // and anything above 2147483647 all throw and are reported as an invalid quantity.
            boolean validNumQty = false;
            try {
                if (!itemQtyTxt.getText().toString().trim().isEmpty()){
                    itemQty = Integer.parseInt(itemQtyTxt.getText().toString().trim());
                    validNumQty = true;
                }
            } catch (Exception e){
                e.printStackTrace();
            }
            // Messages are chosen in priority order: bad quantity first, then a missing item, then
            // an unvalidated item.
            if (itemTxt.getText().toString().isEmpty() || !validNumQty || itemID.isEmpty() || !validItem) {
                if (!validNumQty) {
                    Toast.makeText(con, getString(R.string.invalidQty), Toast.LENGTH_LONG).show();
                } else if (itemTxt.getText().toString().isEmpty() || itemID.isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingItem), Toast.LENGTH_LONG).show();
                } else if (!validItem) {
                    Toast.makeText(con, getString(R.string.invalidItem), Toast.LENGTH_LONG).show();
                } else if (itemQtyTxt.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingQty), Toast.LENGTH_LONG).show();
                }
                return;
            }
        } else {
            return;
        }

        final int next_progress = progress + 1;
        if (next_progress > MAX_STEP) {
            // The save is skipped while underProcess is set. An exception while starting it goes
            // to failHandling.
            if (!underProcess) {
                try {
                    showProcessDlg();
                    saveTrolleyPickBulk();
                } catch (Exception e) {
                    failHandling(e);
                }
            }
        } else if (next_progress <= MAX_STEP) {
            this.current_step = next_progress;
            super.setupPage(next_progress);
        }

        // Entering step 2 puts focus and the keyboard on the handling-unit field so it can be
        // scanned at once.
        if (this.current_step == 2) {
            handlingIDTxt.requestFocus();
            showKeyboard();
        }
    }

    /**
     * The builder is made on the calling thread, but it is shown on the UI thread and only if the
     * activity is not finishing. The error sound plays with it. The other alert helpers below
     * follow the same pattern.
     */
    private void showWorkNotExistDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Pick Work# " + workName + " not existed.");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                    playErrorSound();
                }
            }
        });
    }

    /**
     * The message uses handlingName, which checkHandlingUnit set from the field text before
     * sending.
     */
    private void showHandlingUnitNotExistDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Handling Unit# " + handlingName + " not found");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                    playErrorSound();
                }
            }
        });
    }

    private void showLPNNotExistDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("LPN / Sub LPN# " + lpn + " not available for putaway.");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                    playErrorSound();
                }
            }
        });
    }

    private void showLocNotExistDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Location " + locName + " not found in the system.");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                    playErrorSound();
                }
            }
        });
    }

    /**
     * Shown both for WMS001 on an LPN check and RCV001 on an item check; the message names the LPN
     * in either case.
     */
    private void showInvalidateItemDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Invalid LPN# " + lpn);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                    playErrorSound();
                }
            }
        });
    }

    /**
     * Uppercases the LPN and checks it against the current pick. Success writes the uppercased
     * value back and sets validLPN. Failure empties the field and lpn, clears the flag and
     * refocuses for a rescan. Network failure shows server_down rather than going through
     * failHandling.
     */
    public void checkLPNForPick() {
        showProcessDlg();
        lpn = lpnTxt.getText().toString().toUpperCase();

        if (lpn.isEmpty()) {
            Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
        } else {
            vwmsService = ((ThisApplication) getApplication()).getApiService();
            Call<ResponseObject> call = vwmsService.checkLPNForPick(userID, handheldName, whName, pickID, lpn);
            call.enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(@NonNull Call<ResponseObject> call, @NonNull Response<ResponseObject> response) {
                    hideProcessDlg();

                    ro = response.body();
                    if (ro == null) {
                        noROHandling();
                    } else {
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            validLPN = true;
                            lpnTxt.setText(lpn);
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            lpnTxt.requestFocus();
                            lpnTxt.setText( "");
                            validLPN = false;

                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("WMS001")) {
                                    showInvalidateItemDialog();
                                }
                            }
                            lpn = "";
                        }
                    }
                }

                @Override
                public void onFailure(@NonNull Call<ResponseObject> call, @NonNull Throwable t) {
                    hideProcessDlg();
                    Toast.makeText(con, getString(R.string.server_down), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Requires a validated LPN and a validated, non-empty location first, else it only toasts. The
     * raw item text is sent with pick, location and LPN. On success the matched line supplies
     * itemID, canonical name, allocated quantity, expiry, lot and remark.
     */
    public void checkItemForPick() {
        showProcessDlg();
        if (!lpn.isEmpty() && validLPN) {
            if (!locTxt.getText().toString().isEmpty() && !locName.isEmpty() && validLoc) {
                itemName = itemTxt.getText().toString();

                vwmsService = ((ThisApplication) getApplication()).getApiService();
                Call<ResponseObject> call = vwmsService.checkItemForPick(userID, handheldID, whName, pickID, locName, lpn, itemName);
                call.enqueue(new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseObject> call, @NonNull Response<ResponseObject> response) {
                        hideProcessDlg();

                        ro = response.body();
                        if (ro == null) {
                            noROHandling();
                        } else {
                            if (ro.getStatus().equalsIgnoreCase("success")) {
                                PickListLine pickListLine = gson.fromJson(ro.getData(), PickListLine.class);
                                itemID = pickListLine.getItemID();
                                itemName = pickListLine.getItemName();
                                // The allocated quantity goes into the disabled quantity field,
                                // and step 3 parses that field, so this value is what gets saved.
                                itemQtyTxt.setText(pickListLine.getAlcQty() + "");
                                expiryDateTxt.setText(pickListLine.getExpiryDate());
                                lotNoTxt.setText(pickListLine.getLotNo());
                                remarkTxt.setText(pickListLine.getRemark());
                                itemQty = pickListLine.getAlcQty();

                                validItem = true;
                            } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                                itemTxt.requestFocus();
                                if (!ro.getErrorCode().isEmpty()) {
                                    // Only RCV001 clears the item fields and flag; other failure
                                    // codes just refocus the item field.
                                    if (ro.getErrorCode().equalsIgnoreCase("RCV001")) {
                                        showInvalidateItemDialog();
                                        itemTxt.setText("");
                                        itemTxt.requestFocus();
                                        itemName = "";
                                        itemID = "";
                                        validItem = false;
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseObject> call, @NonNull Throwable t) {
                        hideProcessDlg();
                        Toast.makeText(con, getString(R.string.server_down), Toast.LENGTH_LONG).show();
                    }
                });
            } else {
                Toast.makeText(con, getString(R.string.missingStoloc), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
        }
        // Runs right after the request is enqueued or a toast is shown, not after the response.
        hideProcessDlg();
    }

    /**
     * YES keeps the current entries and refocuses the pick field. NO returns to page 1 and clears
     * them through resetAllTxt.
     */
    private void showAnyMoreDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickTxt.requestFocus();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setupPage(1);
                resetAllTxt();
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Shown after a save whose message is PCK004, with the success sound.
     */
    private void showAllItemPck() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("MESSAGE");
        builder.setMessage("All item under the wave has been picked.");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                    playSuccessSound();
                }
            }
        });
    }

    /**
     * Lists pickLines rows, so it needs getOpenPick to have filled them first. The row position
     * doubles as the item ID.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return pickLines.size();
        }

        @Override
        public Object getItem(int i) {
            return pickLines.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call; the recycled view passed in is not reused.
            view = getLayoutInflater().inflate(R.layout.available_item_list, viewGroup, false);
            TextView itemName = view.findViewById(R.id.itemNameTxt);
            TextView qty = view.findViewById(R.id.itemQtyTxt);
            PickListLine pll = pickLines.get(i);
            // Empty lot, expiry and remark parts are left out of the label. For example lot "L1",
            // empty expiry and remark "R" give itemName + " / Lot No. L1 / Remark R".
            String suffix = "";
            if (!pll.getLotNo().isEmpty()) {
                suffix += " / Lot No. " + pll.getLotNo();
            }
            if (!pll.getExpiryDate().isEmpty()) {
                suffix += " / Exp. Date " + pll.getExpiryDate();
            }
            if (!pll.getRemark().isEmpty()) {
                suffix += " / Remark " + pll.getRemark();
            }
            itemName.setText(pll.getItemName() + suffix);
            qty.setText(pll.getAlcQty() + " ");

            return view;
        }
    }
}
