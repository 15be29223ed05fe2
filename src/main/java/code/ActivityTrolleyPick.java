/*
 * Runs a three-page handheld trolley-pick screen. Page 1 takes a pick work number and loads its
 * header and pick lines from the API service. Page 2 takes a handling unit, and page 3 takes a
 * location, LPN, item and quantity for the shown pick line before the pick is submitted. Each scan
 * field is checked by an asynchronous Retrofit call, and its callback sets one of the valid* flags
 * that nextStep and saveTrolleyPick later read. One shared result launcher handles the search
 * screen opened for handling units and locations, and routes the chosen value by srhTyp. The
 * underSearch flag keeps focus-loss checks from firing while a search or lookup is being started.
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
import android.widget.Button;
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
import code.model.PickListLine;
import code.utils.Tools;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields hold two kinds of state: the names and IDs sent to the service, and flags that record
 * which scanned inputs the server has accepted. resetAllTxt and setPLL clear some of these flags,
 * and a successful save returns the screen to page 1.
 */
public class ActivityTrolleyPick extends StepActivity {

    /**
     * Number of pages. In nextStep, a step number past this value is the signal to submit instead
     * of advancing, so page 3 is the last input page.
     */
    private static final int MAX_STEP = 3;
    private TextView pickTxt;
    private TextView handlingUnitTxt;
    private TextView handlingIDTxt;
    private Button cusNameTxt;
    private Button soNameTxt;
    private TextView itemTxt;
    private TextView itemQtyTxt;
    private TextView lpnTxt;
    private Button itemSrcTxt;
    private Button locSrcTxt;
    /**
     * The 1-based page now shown. nextStep reads it to choose which input to check, and a
     * successful save sets it back to 1.
     */
    private int current_step = 1;
    /**
     * Holds the upper-cased LPN that checkLPNForPick last sent. It is cleared to empty when the
     * server rejects it and is passed unchanged to saveTrolleyPick.
     */
    public String lpn = "";
    public String subLPN = "";
    /**
     * itemName and itemID are filled from the server's pick line in checkItemForPick. On page 3,
     * nextStep will not pass while itemID is empty.
     */
    public String itemName = "";
    public String itemID = "";

    public String cusName = "";
    public String cusID = "";
    public String stalocName = "";
    public String stolocID = "";
    public String workName = "";
    /**
     * Outbound shipment name and ID are copied from the open-pick response only when the response
     * carries a shipment name.
     */
    public String oubshpName = "";
    public String oubshpID = "";
    public String handlingUnitName = "";
    /**
     * Set either by the handling-unit search result or by checkHandlingUnit. nextStep keeps page 2
     * from advancing while it is empty.
     */
    public String handlingID = "";
    /**
     * Set by setPLL from the pick line shown on page 3, and sent with the save so the server knows
     * which line is being picked.
     */
    public String pickLineID = "";
    /**
     * Starts as the typed work number and is replaced by the server's pick ID once getOpenPick
     * succeeds. Later checks and the save send the server's value.
     */
    private String pickID = "";
    private String pickName = "";
    /**
     * The location is resolved by checkStorageLoc or by the location search.
     * showInvalidateLocDialog clears locName and locID.
     */
    private String locID = "";
    private String locName = "";
    private String handlingName = "";
    private String pickNote = "";

    /**
     * Each flag records that its field passed its server check. A key listener acts on Enter only
     * while its flag is false, so a field that has been accepted ignores further Enter presses
     * until the flag is reset.
     */
    private boolean validWork = false;
    private boolean validLPN = false;
    private boolean validHandling = false;
    private boolean validLoc = false;
    private boolean validItem = false;

    public rcvHlp rcvHlpObj = null;

    /**
     * Lines of the loaded pick work, parsed from the response's data list in getOpenPick. Only the
     * entry at pllIndex is put on screen.
     */
    private List<PickListLine> pickLines = null;
    /**
     * Index into pickLines of the pick line shown in step 3.
     */
    private int pllIndex = 0;

    private TextView locTxt;
    private TextView lotNoTxt;

    private TextView expiryDateTxt;
    private int itemSrcQty;
    private TextView remarkTxt;
    /**
     * Quantity parsed from itemQtyTxt by nextStep on page 3. saveTrolleyPick compares it with
     * invQty.
     */
    private int itemQty;
    private TextView pickNoteTxt;
    /**
     * Line quantity of the shown pick line, set by setPLL. saveTrolleyPick refuses a larger pick:
     * with a line quantity of 5 and 6 typed, it shows not_enough_qty_pick and sends nothing.
     */
    private int invQty = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trolley_picking);

        // Tells the superclass that this screen has three pages.
        setMaxStep(MAX_STEP);

        // This context is reused by the toasts, intents and dialogs in the callbacks below.
        con = this;
        initToolbar();
        // Must run after setContentView, because every findViewById in it needs the inflated
        // layout.
        initComponent();

        // Registered in onCreate, before the activity starts. The one launcher serves every search
        // opened from the key listeners, which are told apart by srhTyp.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // Cleared whether the user chose a value or cancelled, so the focus-loss
                        // checks work again afterwards.
                        underSearch = false;
                        // On back, focus returns to the field that matches srhTyp, so the operator
                        // can type the value instead.
                        if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            //handle cancelation (press back)
                            if (srhTyp.equalsIgnoreCase("ITEM")) {
                                itemTxt.requestFocus();
                            } else if (srhTyp.equalsIgnoreCase("HAND_UNIT")) {
                                handlingIDTxt.requestFocus();
                            }  else if (srhTyp.equalsIgnoreCase("STOLOC")) {
                                locTxt.requestFocus();
                            }
                        } else if (result.getResultCode() == Activity.RESULT_OK) {
                            //handle OK (user choose an obj)

                            String srhObjID = data.getStringExtra("srhObjID");
                            String srhObjName = data.getStringExtra("srhObjName");
                            // srhTyp is read back from the result, so the routing below follows
                            // what the search screen returned.
                            srhTyp = data.getStringExtra("srhTyp");
                            // A location chosen from the search list is shown and marked valid
                            // without a checkLoc round trip.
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

    /**
     * Makes the toolbar the action bar, so the home (up) press reaches onOptionsItemSelected,
     * which finishes the activity.
     */
    private void initToolbar(){
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Trolley Pick");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    /**
     * Binds the views and attaches the listeners that drive validation. Each scan field follows
     * the same pattern: Enter or D-pad center acts on ACTION_DOWN only while that field's valid
     * flag is false, and losing focus with text present runs the server check unless underSearch
     * is set.
     */
    private void initComponent() {

        pickTxt = findViewById(R.id.pickTxt);
        handlingUnitTxt = findViewById(R.id.handlingUnitTxt);
        handlingIDTxt = findViewById(R.id.handlingIDTxt);
        cusNameTxt = findViewById(R.id.cusNameTxt);
        soNameTxt = findViewById(R.id.soNameTxt);
        locSrcTxt = findViewById(R.id.locSrcTxt);
        locTxt = findViewById(R.id.locTxt);
        lpnTxt = findViewById(R.id.lpnTxt);
        itemSrcTxt = findViewById(R.id.itemSrcTxt);
        itemTxt = findViewById(R.id.itemTxt);
        itemQtyTxt = findViewById(R.id.itemQtyTxt);
        lotNoTxt = findViewById(R.id.lotNoTxt);
        expiryDateTxt = findViewById(R.id.expiryDateTxt);
        remarkTxt = findViewById(R.id.remarkTxt);

        // The three page containers are stored in inherited fields for the superclass's page
        // handling.
        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);
        step3 = findViewById(R.id.step3);

        // Focusable in touch mode so the focus request below also works when the screen is touched
        // rather than keyed.
        pickTxt.setFocusable(true);
        pickTxt.setFocusableInTouchMode(true);
        // The request is posted so it runs after the view is attached and laid out, which leaves
        // pickTxt focused when the screen opens.
        pickTxt.post(new Runnable() {
            public void run() {
                pickTxt.requestFocus();
            }
        });

        pickTxt.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // underSearch is raised before the lookup so the focus change that follows
                    // does not start a second getOpenPick; getOpenPick clears it again before
                    // returning.
                    if (!validWork && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        underSearch = true;
                        getOpenPick();
                    }
                }
                // The key is not consumed, so the text view still gets its normal handling.
                return false;
            }
        });

        pickTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //do stuff that requires losing focus
                if (!hasFocus && !underSearch) {
                    // Blank text is skipped, so leaving an empty field does not show the
                    // missingWork toast that getOpenPick would raise.
                    if (!pickTxt.getText().toString().isEmpty()) {
                        getOpenPick();

                    }
                }
            }
        });

        handlingIDTxt.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!validHandling && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        // With an empty field, Enter opens the handling-unit search and passes the
                        // current handlingID. With text present it only drops focus, which lets
                        // the focus listener run checkHandlingUnit.
                        if (handlingIDTxt.getText().toString().isEmpty()) {
                            // Keeps the focus listener quiet while the search screen is in front.
                            // The launcher callback clears it on both OK and cancel.
                            underSearch = true;
                            srhTyp = "HAND_UNIT";
                            Intent intent = new Intent(con, SearchActivity.class);
                            intent.putExtra("whName", whName);
                            intent.putExtra("userID", userID);
                            intent.putExtra("handheldID", handheldID);
                            intent.putExtra("handlingID", handlingID);
                            intent.putExtra("srhTyp", srhTyp);
                            launcher.launch(intent);
                        } else {
                            handlingIDTxt.clearFocus();
                            hideKeyboard();
                        }
                        // The Enter is consumed so the view does not also act on it.
                        return true;
                    }

                }
                return false;
            }
        });

        handlingIDTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //do stuff that requires losing focus
                if (!hasFocus && !underSearch) {
                    if (!handlingIDTxt.getText().toString().isEmpty()) {
                        // The check runs asynchronously. The keyboard is hidden at once and does
                        // not wait for the result.
                        checkHandlingUnit();
                        hideKeyboard();
                    }
                }
            }
        });

        lpnTxt.setOnKeyListener(new View.OnKeyListener() {


            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Enter only drops focus here; the LPN check runs in the focus listener below.
                    if (!validLPN && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        lpnTxt.clearFocus();
                        return true;
                    }
                }
                return false;
            }
        });

        lpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //do stuff that requires losing focus
                if (!hasFocus && !underSearch) {
                    if (!lpnTxt.getText().toString().isEmpty()) {
                        // The LPN check must succeed before the item scan, because
                        // checkItemForPick refuses to run while validLPN is false.
                        checkLPNForPick();
                    }
                }
            }
        });

        itemTxt.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Same pattern as the LPN field: Enter drops focus and the focus listener does
                    // the check.
                    if (!validItem && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        itemTxt.clearFocus();
                        hideKeyboard();
                        return true;
                    }

                }
                return false;
            }
        });

        itemTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //do stuff that requires losing focus
                if (!hasFocus && !underSearch) {
                    if (!itemTxt.getText().toString().isEmpty()) {
                        // checkItemForPick needs a valid LPN and a resolved location first, so
                        // scanning the item before them only produces a toast.
                        checkItemForPick();
                        hideKeyboard();
                    }
                }
            }
        });

        locTxt.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
                    if (!validLoc && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                        // Location search, launched like the handling-unit search but without a
                        // handlingID extra.
                        if (locTxt.getText().toString().isEmpty()) {
                            underSearch = true;
                            srhTyp = "STOLOC";
                            Intent intent = new Intent(con, SearchActivity.class);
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

                return false;
            }
        });

        locTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                //do stuff that requires losing focus
                if (!hasFocus && !underSearch) {
                    if (!locTxt.getText().toString().isEmpty()) {
                        // The scanned text must equal locSrcTxt exactly, and the comparison is
                        // case-sensitive; locSrcTxt is filled from the pick's bin location in
                        // getOpenPick. For example, a source of A-01 and a scan of a-01 shows the
                        // alert, makes no server call and leaves validLoc as it was.
                        if (!locTxt.getText().toString().equals(locSrcTxt.getText().toString())) {
                            showAlertDialog("Invalid Location selected");
                        } else {
                            checkStorageLoc();
                            hideKeyboard();
                        }
                    }
                }
            }
        });

        LinearLayout lyt_back = findViewById(R.id.lyt_back);
        lyt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The argument is passed through, but backStep does not use it.
                backStep(current_step);
            }
        });

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, ignore clicks within the threshold
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold){
                    return;
                }
                // The timestamp is updated only for accepted clicks, so the gap is measured from
                // the last accepted click. If mThreshold were 1000, taps at 0, 400 and 1200 ms
                // would be handled, ignored and handled.
                mLastClickTime = SystemClock.elapsedRealtime();

                nextStep(current_step);
            }
        });
        // Formatted with current_step (1 at this point) and MAX_STEP (3) into the step_of string.
        // This text is set only here.
        String strSteps = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        TextView tvSteps = findViewById(R.id.tv_steps);
        tvSteps.setText(strSteps);
    }

    /**
     * Builds a YES/NO confirmation. YES clears the source location text along with locName and
     * locID; NO restores locSrcTxt from locName.
     */
    private void showInvalidateLocDialog() {
        runOnUiThread(new Runnable() {
            @Override

            public void run() {

                // Skips the dialog once the activity is finishing, because showing one on a window
                // that is going away would fail.
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityTrolleyPick.this);
                    builder.setTitle("Confirm");
                    String dialogMsg = "Any editing will invalidate the location, are you sure to proceed ? ";
                    builder.setMessage(dialogMsg);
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
                            return;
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
            }
        });
    }

    /**
     * Loads the work typed in pickTxt. On success it stores the pick header, fills the customer,
     * source location and shipment fields, parses the pick lines, shows one through setPLL and
     * sets validWork so that Enter no longer reloads the work.
     */
    private void getOpenPick() {
        showProcessDlg();
        pickID = pickTxt.getText().toString();
        Log.i("VLOG", "pickID = " + pickID);
        vwmsService = ((ThisApplication) getApplication()).getApiService();

        // An empty work number shows a toast and makes no call.
        if (pickID.isEmpty()) {
            Toast.makeText(con, getString(R.string.missingWork), Toast.LENGTH_LONG).show();
        } else {

            // enqueue runs the request off the main thread, and Retrofit on Android delivers
            // onResponse and onFailure back on the main thread, so the callbacks can touch views
            // directly.
            vwmsService.getOpenPick(userID,  handheldID, whName, pickID).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    // The body is null for a non-2xx response or when nothing was parsed;
                    // noROHandling deals with that case.
                    ro = response.body();
                    if (ro == null) {
                        noROHandling();
                    }else {
                        Log.i("VLOG", "open pick status = " + ro.getStatus() + ", data = " + ro.getData());
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            // The data field carries a JSON object string, which gson maps onto
                            // rcvHlp.
                            rcvHlp objReceive = gson.fromJson(ro.getData(), rcvHlp.class);
                            if (objReceive != null) {
                                pickID = objReceive.getPickID();
                                pickName = objReceive.getPickName();
                                cusID = objReceive.getCusID();
                                cusName = objReceive.getCusName();
                                cusNameTxt.setText(cusName);
                                // A null bin location or shipment name leaves the earlier text in
                                // place instead of blanking it.
                                if (objReceive.getBinLocName() != null) {
                                    locSrcTxt.setText(objReceive.getBinLocName());
                                }

                                if (objReceive.getOubShpName() != null) {
                                    soNameTxt.setText(objReceive.getOubShpName());
                                    oubshpName = objReceive.getOubShpName();
                                    oubshpID = objReceive.getOubShpID();
                                }

                                Log.i("VLOG", "pllIndex = " + ro.getDataList());
                                // The line list comes from a separate data-list field of the same
                                // response.
                                pickLines = fromJsonList(ro.getDataList(), PickListLine.class);
                                Log.i("VLOG", "pllIndex = " + pllIndex + ", pickLines.size() = " + (pickLines != null ? pickLines.size() : null));
                                // With pllIndex at 0 the first line is shown. A missing or empty
                                // list skips setPLL, and page 3's fields keep what they held.
                                if (pickLines != null && pllIndex < pickLines.size()) {
                                    PickListLine pll = pickLines.get(pllIndex);
                                    if (pll != null) {
                                        setPLL(pll);
                                    }
                                }
                                validWork = true;
                                hideKeyboard();
                            }
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            pickTxt.requestFocus();
                                // PCK001 clears the field and shows the work-not-exist dialog, and
                                // WMS027 clears it and toasts workClosed. Other codes only refocus
                                // the field. An empty code toasts a general error when the device
                                // reports a connection, and shows the no-internet dialog when it
                                // does not.
                                if (!ro.getErrorCode().isEmpty()) {
                                    if (ro.getErrorCode().equalsIgnoreCase("PCK001")) {
                                        pickTxt.setText("");
                                        showWorkNotExistDialog();
                                    } else if (ro.getErrorCode().equalsIgnoreCase("WMS027")) {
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
                    // Network or parsing failure, handed to the inherited failure handler.
                    failHandling(t);
                    underProcess = false;
                }
            });
        }
        // Reached as soon as the call is queued, without waiting for the callback, which hides the
        // progress dialog again itself.
        hideProcessDlg();
        // Pairs with the key listener, which raised underSearch before calling this method.
        underSearch = false;
    }

    /**
     * Shows one pick line on page 3 and resets validItem and validLoc, so a new line needs its
     * location and item scanned again. The quantity goes into itemQtyTxt with a trailing space,
     * which nextStep trims before parsing ("5 " becomes 5), and also into invQty.
     */
    private void setPLL(PickListLine pll) {
        validItem = false;
        validLoc = false;
        itemSrcTxt.setText(pll.getItemName());
        itemQtyTxt.setText(pll.getLineQty() + " ");
        invQty = pll.getLineQty();
        expiryDateTxt.setText(pll.getExpiryDate());
        lotNoTxt.setText(pll.getLotNo());
        remarkTxt.setText(pll.getRemark());
        locTxt.setText("");
        itemTxt.setText("");
        pickLineID = pll.getId();

    }

    /**
     * Sends the trimmed handling-unit text to the service. On success the server's ID (data) and
     * name (data2) replace the local values, and validHandling lets page 2 pass through
     * handlingID.
     */
    private void checkHandlingUnit() {
        showProcessDlg();
        handlingName = handlingIDTxt.getText().toString().trim();
        vwmsService = ((ThisApplication) getApplication()).getApiService();

        vwmsService.checkHandlingUnit(userID,  handheldID, whName, handlingName).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if (ro == null) {
                    noROHandling();
                }else if (ro.getStatus().equalsIgnoreCase("success")) {
                    handlingID = ro.getData();
                    handlingName = ro.getData2();
                    validHandling = true;

                } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                    // A rejected unit clears handlingID, so nextStep holds page 2 until another
                    // unit is accepted.
                    handlingID = "";
                    validHandling = false;
                    handlingUnitTxt.requestFocus();
                    if (!ro.getErrorCode().isEmpty()) {
                        // Only WMS050 shows the not-found dialog; other non-empty codes give no
                        // message.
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

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
                underProcess = false;
            }
        });

    }

    /**
     * Checks an LPN against itemName and stalocName. Success sets validLPN; RCV007 shows the LPN
     * dialog, and an empty code toasts invalidLogin or shows the no-internet dialog.
     */
    private void checkLPNDetail() {
        showProcessDlg();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        vwmsService.checkLPNDetail(userID, handheldID, whName, itemName, stalocName, lpn).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                Log.i("VLOG", "checkLPNDetail, ro.getStatus() = " + (ro != null ? ro.getStatus() : null));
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
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                // On a network failure only the progress dialog is hidden; validLPN keeps its
                // value.
                hideProcessDlg();
            }
        });
    }

    /**
     * Sends the location text to checkLoc. On success the server's name and ID replace locName and
     * locID, locTxt is rewritten with the server's spelling and validLoc is set.
     */
    private void checkStorageLoc() {
        showProcessDlg();
        locName = locTxt.getText().toString();
        Log.i("VLOG", "checkStorageLoc, locName = " + locName);
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        vwmsService.checkLoc(userID, handheldID, whName, locName).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if (ro != null) {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        rcvHlp objReceive = gson.fromJson(ro.getData(), rcvHlp.class);
                        if (objReceive != null) {
                            locName = objReceive.getBinLocName();
                            locID = objReceive.getBinLocID();
                            locTxt.setText(objReceive.getBinLocName());
                            Log.i("VLOG", "checkStorageLoc, locID = " + locID);
                            validLoc = true;

                        }
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        // A rejection clears validLoc, which checkItemForPick requires, so the
                        // item cannot be checked until a location passes. WMS040 shows the
                        // not-found dialog.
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
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                // On a network failure validLoc keeps whatever value it had before.
                hideProcessDlg();
            }
        });
    }

    /**
     * Sends the whole scanned state as one pick. Nothing is sent unless the quantity fits the line
     * and the LPN and item flags are set.
     */
    private void saveTrolleyPick() {
        Log.i("VLOG", "saveTrolleyPick, locName = " + locName + ", locID = " + locID + ", itemID = " + itemID + ", handlingID = " + handlingID);
        String lotNo = lotNoTxt.getText().toString();
        String expDateStr = expiryDateTxt.getText().toString();
        String remarkStr = remarkTxt.getText().toString();
        if (lotNo == null) {
            lotNo = "";
        }
        if (expDateStr == null) {
            expDateStr = "";
        }
        // When no location has been resolved, locName is taken from the field and checkStorageLoc
        // is queued. That check completes asynchronously, after the decision below has been made.
        if (locName.isEmpty()) {
            locName = locTxt.getText().toString();
            checkStorageLoc();
        }
        // The checks run in order (quantity, then LPN, then item), and only the first failure is
        // reported. With itemQty 6 and invQty 5, the quantity toast appears even if the LPN is
        // also invalid.
        if (itemQty > invQty) {
            Toast.makeText(con, getString(R.string.not_enough_qty_pick), Toast.LENGTH_LONG).show();
        } else if (!validLPN) {
            Toast.makeText(con,getString(R.string.invalidLPN), Toast.LENGTH_LONG).show();
        } else if (!validItem) {
            Toast.makeText(con,getString(R.string.invalidItem), Toast.LENGTH_LONG).show();
        }else {
            // Set before the call so that nextStep skips starting another save while this flag is
            // true.
            underProcess = true;
            try {
                vwmsService = ((ThisApplication) getApplication()).getApiService();

                // Every value sent comes from fields filled by the earlier checks, the search
                // results and the shown pick line.
                vwmsService.saveTrolleyPick(userID,  handheldName, whName, pickID, pickLineID, handlingName,
                        handlingID, locName, locID, lpn, itemName, itemID, remarkStr, cusName, cusID, itemQty,
                        lotNo, expDateStr).enqueue(new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                        ro = response.body();
                        Log.i("VLOG", "ro = " + ro);
                        if (ro == null) {
                            noROHandling();
                        } else {
                            Log.i("VLOG", "saveTrolleyPick, ro.getStatus() = " + ro.getStatus() + ", ro.getErrorCode() = " + ro.getErrorCode() + ",  pickLines.size() = " + (pickLines != null ? pickLines.size() : null));
                            playSuccessSound();
                            if (ro.getStatus().equalsIgnoreCase("success")) {
                                playSuccessSound();
                                Toast.makeText(con, getString(R.string.success) + ": " + getString(R.string.work_save), Toast.LENGTH_LONG).show();
                                // After a successful save the screen goes back to page 1 with
                                // cleared inputs, ready for the next work number.
                                current_step = 1;
                                progress = 1;
                                setupPage(1);
                                resetAllTxt();
                                // PCK004 is read from the message, not from the error code. It
                                // triggers the all-items-picked dialog.
                                if (ro.getMessage() != null && ro.getMessage().equalsIgnoreCase("PCK004")) {
                                    showAllItemPck();
                                }

                            } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                                playErrorSound();
                                // WMS028, WMS026 and PCK007 each get their own alert, and PCK007
                                // also shows the server's message. Any other code gets a generic
                                // error toast.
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
                    public void onFailure(Call<ResponseObject> call, Throwable t) {
                        // On a network failure only a toast is shown. The inputs and the current
                        // page stay as they are, so the operator can press next again.
                        Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                underProcess = false;
            }
        }
    }

    private void backStep(int current_step) {
        // Moving back is handled entirely by the inherited backStepHandling.
        backStepHandling();
    }

    private void step1() {

    }

    private void step2() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is available.
        getMenuInflater().inflate(R.menu.menu_pick, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // The home (up) arrow closes this screen.
            finish();
        } else if (item.getTitle().toString().equalsIgnoreCase("Deposit")) {
            startActivity(new Intent(con, ActivityTrolleyDeposit.class));
            finish();

        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }

        // The superclass call runs for every item, after the branches above.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every touch first hides the soft keyboard of the focused view; the touch is then delivered
     * as normal.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus()!=null)
        {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent( ev );
    }

    @Override
    public void hideKeyboard(){
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Nothing happens when no view has focus, because there is no window token to hide the
        // keyboard for.
        if(imm != null && getCurrentFocus() != null){
            imm.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), 0);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown = " + keyCode + ", event = " + event);

        // F2 and F3 are consumed and only logged, so they never reach the default key handling.
        // Every other key goes to the superclass.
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
     * Clears the visible inputs and the validWork, validLPN, validLoc and validItem flags, and
     * puts focus back on pickTxt. validHandling, handlingIDTxt, soNameTxt, locSrcTxt, remarkTxt
     * and the stored name and ID strings are left as they were.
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
        validWork = false;
        validLPN = false;
        validLoc = false;
        validItem = false;

    }

    /**
     * Checks the input of the page in current_step, then advances to the step after progress, the
     * value the button passed in. For example, on page 2 with handlingID set, next_progress is 3
     * and page 3 is shown. On page 3 with every check passing, next_progress is 4, which is past
     * MAX_STEP, so the pick is saved instead.
     */
    private void nextStep (int progress) {
        Log.i("VLOG", "next step, progress = " + progress + ", current_step = " + this.current_step);
        if (this.current_step == 1) {
            // Page 1 needs only non-empty text in pickTxt; validWork is not consulted here.
            if (pickTxt.getText().toString().isEmpty()) {
                Toast.makeText(con, getString(R.string.missingWork), Toast.LENGTH_LONG).show();
                hideProcessDlg();
                return;
            }
        } else if (this.current_step == 2) {
            // Page 2 passes only once handlingID holds a value from the search or from
            // checkHandlingUnit.
            if (handlingID.isEmpty()) {
                if (handlingID.isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingHAND), Toast.LENGTH_LONG).show();
                }
                hideProcessDlg();
                return;
            }
        } else if (this.current_step == 3) {
            boolean validNumQty = false;
            try {
                // Blank or non-numeric text leaves validNumQty false. For example, "5 " parses to
                // 5, while "abc" throws NumberFormatException, which is caught.
                if (!itemQtyTxt.getText().toString().trim().isEmpty()) {
                    itemQty = Integer.parseInt(itemQtyTxt.getText().toString().trim());
                    validNumQty = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // All four conditions must hold: item text present, a numeric quantity, a non-empty
            // itemID and validItem.
            if (!itemTxt.getText().toString().isEmpty() && validNumQty && !itemID.isEmpty() && validItem) {
                // all inputs valid, continue to the next step
            } else if (!validNumQty) {
                Toast.makeText(con, getString(R.string.invalidQty), Toast.LENGTH_LONG).show();
                hideProcessDlg();
                return;
            } else {
                // With both item text and itemID present, an unaccepted item gets the invalidItem
                // toast. Otherwise the item is reported as missing.
                if (!itemTxt.getText().toString().isEmpty() && !itemID.isEmpty()) {
                    if (!validItem) {
                        Toast.makeText(con, getString(R.string.invalidItem), Toast.LENGTH_LONG).show();
                        hideProcessDlg();
                        return;
                    } else if (itemQtyTxt.getText().toString().isEmpty()) {
                        Toast.makeText(con, getString(R.string.missingQty), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(con, getString(R.string.missingItem), Toast.LENGTH_LONG).show();
                }
                hideProcessDlg();
                return;
            }
        } else {
            // A current_step outside 1 to 3 does nothing.
            hideProcessDlg();
            return;
        }
        int next_progress = progress + 1;
        if ((next_progress) > MAX_STEP)
        {
            // underProcess keeps a second save from starting while the flag is set.
            if (!underProcess) {
                saveTrolleyPick();
            }
        } else if (next_progress <= MAX_STEP) {
            current_step = next_progress;
            super.setupPage(next_progress);
        }
        // After moving to page 2, focus goes to the handling-unit field so that the next scan
        // lands there.
        if (current_step == 2) {
            handlingIDTxt.requestFocus();
        }
    }

    /**
     * This dialog and the four alert dialogs below share one pattern: the builder is prepared on
     * the caller's thread, and the dialog is shown through runOnUiThread only if the activity is
     * not finishing, with the error sound. This one inserts workName into the message.
     */
    private void showWorkNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        String dialogMsg = "Pick Work# " + workName + " not existed.";
        builder.setMessage(dialogMsg);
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
     * Names handlingName, which at this point holds the trimmed text that checkHandlingUnit sent.
     */
    private void showHandlingUnitNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        String dialogMsg = "Handling Unit# " + handlingName + " not found";
        builder.setMessage(dialogMsg);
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
     * Names the current lpn in an LPN-not-available message.
     */
    private void showLPNNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        String dialogMsg = "LPN / Sub LPN# " + lpn + " not available for putaway.";
        builder.setMessage(dialogMsg);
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
     * Names locName, which checkStorageLoc has just read from locTxt.
     */
    private void showLocNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        String dialogMsg = "Location " + locName + " not found in the system.";
        builder.setMessage(dialogMsg);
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
     * Used for both an LPN rejected with WMS001 and an item rejected with RCV001. In both cases
     * the message names lpn, and the text is fixed when the dialog is built, before any later
     * change to lpn.
     */
    private void showInvalidateItemDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        String dialogMsg = "Invalid LPN# " + lpn;
        builder.setMessage(dialogMsg);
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
     * Upper-cases the scanned LPN and checks it against the loaded pick. Success sets validLPN and
     * writes the upper-cased value back into the field.
     */
    public void checkLPNForPick() {

        showProcessDlg();
        Log.i("VLOG", "checkLPNForPick, itemName = " + itemName);
        lpn = lpnTxt.getText().toString().toUpperCase();

        // An empty LPN shows a toast and makes no call.
        if (lpn.isEmpty()) {
            Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
        } else {

            vwmsService = ((ThisApplication) getApplication()).getApiService();
            vwmsService.checkLPNForPick(userID,  handheldName, whName, pickID, lpn).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    if (ro == null) {
                        noROHandling();
                    } else {
                        Log.i("VLOG", "ro.getStatus() = " + ro.getStatus());
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            validLPN = true;
                            lpnTxt.setText(lpn);
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            // A rejected LPN is cleared from both the field and lpn (after the
                            // dialog has named it), so checkItemForPick refuses to run until a
                            // valid LPN is scanned.
                            lpnTxt.requestFocus();
                            lpnTxt.setText("");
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
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    // A network failure leaves validLPN and lpn unchanged and shows server_down.
                    hideProcessDlg();
                    Toast.makeText(con, getString(R.string.server_down), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Checks the scanned item against the pick, location and LPN. Success stores the server's item
     * ID and name and sets validItem, which both nextStep and saveTrolleyPick require.
     */
    public void checkItemForPick() {

        showProcessDlg();
        // The LPN must have passed its check, and the location must be both shown and resolved,
        // before the item is sent.
        if (lpn.isEmpty() || !validLPN) {
            Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
        } else if (locTxt.getText().toString().isEmpty() || locName.isEmpty() || !validLoc) {
            Toast.makeText(con, getString(R.string.missingStoloc), Toast.LENGTH_LONG).show();
        } else {
            itemName = itemTxt.getText().toString();
            Log.i("VLOG", "checkItemForPick, itemName = " + itemName);
            vwmsService = ((ThisApplication) getApplication()).getApiService();
            vwmsService.checkItemForPick(userID, handheldID, whName, pickID, locName, lpn, itemName).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    if (ro == null) {
                        noROHandling();
                    } else {
                        Log.i("VLOG", "ro.getStatus() = " + ro.getStatus());
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            Log.i("VLOG", "checkItemForPick, ro.getData() = " + ro.getData());
                            // The response data is a single pick line, and it supplies the item ID
                            // and the server's spelling of the item name.
                            PickListLine pll = gson.fromJson(ro.getData(), PickListLine.class);
                            itemID = pll.getItemID();
                            itemName = pll.getItemName();
                            validItem = true;
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            itemTxt.requestFocus();
                            if (!ro.getErrorCode().isEmpty()) {
                                // Only RCV001 clears the item field and its stored name and ID.
                                // Other error codes just return focus to the field.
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
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    hideProcessDlg();
                    Toast.makeText(con, getString(R.string.server_down), Toast.LENGTH_LONG).show();
                }
            });
        }
        // Runs as soon as the call is queued or a toast is shown, which also closes the progress
        // dialog opened at the top when no call was made.
        hideProcessDlg();
    }

    /**
     * Asks whether to continue. NO returns to page 1 with cleared inputs; YES keeps the current
     * state and focuses pickTxt.
     */
    private void showAnyMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setupPage(1);
                resetAllTxt();
                return;
            }
        });
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                pickTxt.requestFocus();
                dialog.dismiss();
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
     * Shown after a successful save whose message is PCK004, together with the success sound.
     */
    private void showAllItemPck() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
}
