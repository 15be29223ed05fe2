/*
 * Drives a three-step receiving screen: step 1 takes an inbound SO, an inbound PO and an LPN, step
 * 2 an item on that order, and step 3 the quantity, unit, status, lot, reference, expiry date and
 * remark, after which the last Next calls saveLPNRcv. Each text field is checked against the API
 * service when it loses focus (checkInboundSO, checkInboundPO, checkIfLPNExists, checkItem). When
 * a field is empty and Enter is pressed, SearchActivity fills it through the launcher callback
 * instead. The checks store server names and IDs in fields and set the valid flags that nextStep
 * reads before advancing, and the save sends those IDs back. A local broadcast receiver and
 * mLoopHandler track the Bluetooth printer that printLabel uses.
 */
package code;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import code.connection.Utils;
import code.data.ResponseObject;
import code.data.ThisApplication;
import code.data.rcvHlp;
import code.model.InbOrd;
import code.model.POLine;
import code.model.Rcvtrk;
import code.utils.SharedPreferencesUtils;
import code.utils.ToastUtil;
import code.utils.Tools;
import code.utils.bluetooth.BluetoothInfoBean;
import code.utils.service.MainPrintView;
import code.utils.service.StartZPService;
import code.utils.service.WorkThread;
import code.utils.service.ZPrinterManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLPNReceive extends StepBTActivity {

    /**
     * Number of pages. nextStep treats a progress value above this as the signal to save instead
     * of moving to another page.
     */
    private static final int MAX_STEP = 3;
    /**
     * Unit choices offered by the rcvTypTXT dropdown. The chosen text is sent as rcvType by
     * saveLPNRcv. Because the field is an AutoCompleteTextView, free text outside this list can
     * also be typed and sent.
     */
    private String[] UOM = new String[]{
            "EA", "CTN", "PLT",
    };

    private String[] STS = new String[]{
            "A", "H",
    };

    /**
     * Input fields, bound in initComponent. Most are read only at save time, but inboundSO,
     * inboundPO, lpnTxt and itemTxt trigger server checks through their key and focus listeners.
     */
    private EditText inboundSO, inboundPO, expiryDateTxt, lpnTxt, clientTxt, itemTxt, rcvQtyTxt, lotNoTxt, refStr1Txt, expQtyTxt, remarkTxt;
    AutoCompleteTextView rcvTypTXT;
    public Button lyt_back;
    public String clientID, client;
    /**
     * Names and IDs of the chosen shipment, order, item and LPN, kept beside the text fields
     * because the checks replace them with server values. They start as empty strings so the
     * isEmpty tests in checkItem, printLabel and saveLPNRcv never meet null at first use.
     */
    public String lpn = "", itemID = "", itemName = "", inbShp = "", inbShpID = "", inbOrd = "", inbOrdID = "";
    /**
     * The rcv and inv IDs below are copied from rcvHlp replies and passed unchanged to saveLPNRcv.
     * An empty string means the reply carried no such ID, and the reset methods and the NO
     * branches of dialogs set them back to empty.
     */
    public String receivingLineID = "";
    public String rcvID = "";
    public String rcvLineID = "";
    public String rcvSubID = "";
    public String rcvItemID = "";
    public String invLineID = "";
    public String invSubID = "";
    public String invItemID = "";
    /**
     * Last rcvHlp parsed from checkIfLPNExists or saveLPNRcv. The add-to-existing, any-more and
     * add-SO dialogs copy their IDs from it, so it must be assigned before those dialogs are
     * shown.
     */
    public rcvHlp rcvHlpObj = null;
    /**
     * Quantity parsed in saveLPNRcv and shown in showAnyMoreDialog. It stays 0 when the text does
     * not parse as an int.
     */
    public int rcvQty = 0;
    /**
     * validSO and validPO stop the Enter key from opening a search once an SO or PO is known.
     * validLPN and validItem are what nextStep requires on steps 1 and 2.
     */
    private boolean validSO = false;
    private boolean validPO = false;
    private boolean validLPN = false;
    private boolean validItem = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initComponent runs, because every findViewById call there
        // needs these views.
        setContentView(R.layout.activity_lpn_receive);

        setMaxStep(MAX_STEP);

        con = this;
        // Registered here in onCreate because the AndroidX activity-result API requires
        // registration before the activity is started. The callback handles every search kind,
        // telling them apart by srhTyp.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Intent data = result.getData();
                // Cleared first so the focus-loss listeners, which skip their server checks while
                // underSearch is true, work again after the search screen closes.
                underSearch = false;
                // On cancel, focus returns to the field whose Enter key opened the search, chosen
                // by the srhTyp value stored before launch.
                if (result.getResultCode() == Activity.RESULT_CANCELED) {
                    // There are no request codes
                    if (srhTyp.equalsIgnoreCase("INBSHP_OPEN")) {
                        inboundSO.requestFocus();
                    } else if (srhTyp.equalsIgnoreCase("INBORD")) {
                        inboundPO.requestFocus();
                    } else if (srhTyp.equalsIgnoreCase("ITEM_ORDER")) {
                        itemTxt.requestFocus();
                    }
                } else if (result.getResultCode() == Activity.RESULT_OK) {
                    // On success, srhTyp is taken from the returned extras, so the branch below
                    // follows what SearchActivity reports rather than what was launched.
                    String srhObjID = data.getStringExtra("srhObjID");
                    String srhObjName = data.getStringExtra("srhObjName");
                    srhTyp = data.getStringExtra("srhTyp");
                    if (srhTyp.equalsIgnoreCase("INBSHP_OPEN")) {
                        inboundSO.setText(srhObjName);
                        inbShp = srhObjName;
                        inbShpID = srhObjID;
                        // Only an SO pick is re-checked on the server, which also fills the order
                        // and client. A PO pick just marks the PO valid, and an item pick runs
                        // checkItem to load its quantities.
                        if (!inbShpID.isEmpty()) {
                            validSO = true;
                            checkInboundSO();
                        }
                    } else if (srhTyp.equalsIgnoreCase("INBORD")) {
                        inboundPO.setText(srhObjName);
                        inbOrd = srhObjName;
                        inbOrdID = srhObjID;
                        if (!inbOrdID.isEmpty()) {
                            validPO = true;
                        }
                    } else if (srhTyp.equalsIgnoreCase("ITEM_ORDER")) {
                        itemTxt.setText(srhObjName);
                        itemName = srhObjName;
                        itemID = srhObjID;
                        if (!itemID.isEmpty()) {
                            validItem = true;
                            checkItem();
                        }
                    }
                }
            }
        });

        // The order matters: con is already assigned above because initFilter registers the
        // broadcast receiver with it, and initComponent must bind the views before anything
        // touches them.
        initToolbar();
        initComponent();
        initFilter();
        initPrint();
        initData();
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("LPN Receive");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        inboundSO = findViewById(R.id.inboundSO);
        inboundPO = findViewById(R.id.inboundPO);
        lpnTxt = findViewById(R.id.lpnTxt);
        clientTxt = findViewById(R.id.clientTxt);
        itemTxt = findViewById(R.id.itemTxt);
        expQtyTxt = findViewById(R.id.expQtyTxt);
        rcvQtyTxt = findViewById(R.id.rcvQtyTxt);
        lotNoTxt = findViewById(R.id.lotNoTxt);
        refStr1Txt = findViewById(R.id.refStr1Txt);
        expiryDateTxt = findViewById(R.id.expiryDateTxt);
        statusSpinner = findViewById(R.id.statusSpinner);

        toUpperCase.add(inboundSO);
        toUpperCase.add(inboundPO);

        getHoldCodeList();

        rcvTypTXT = findViewById(R.id.rcvTypTXT);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_list_item_1, UOM);

        rcvTypTXT.setAdapter(adapter);
        // Starts on the first unit in UOM, so a save with an untouched dropdown sends "EA".
        rcvTypTXT.setText("EA");
        remarkTxt = findViewById(R.id.remarkTxt);

        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);
        step3 = findViewById(R.id.step3);

        toUpperCase.add(lpnTxt);

        setupListener();

        printLabel = findViewById(R.id.printLabel);
        printLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                printLabel();
            }
        });

        // Enter on the SO field opens the shipment search only while no SO is validated and the
        // field is empty. With text present, Enter is still consumed, so focus stays and the check
        // waits for a real focus change.
        inboundSO.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!validSO && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (inboundSO.getText().toString().isEmpty()) {
                            // underSearch is set before launch so the focus loss caused by the new
                            // screen does not also fire checkInboundSO on the empty field.
                            underSearch = true;
                            srhTyp = "INBSHP_OPEN";

                            Intent intent = new Intent(con, SearchActivity.class);
                            intent.putExtra("whName", whName);
                            intent.putExtra("whID", whID);
                            intent.putExtra("userID", userID);
                            intent.putExtra("handheldID", handheldID);
                            intent.putExtra("srhTyp", srhTyp);
                            srhTyp = "INBSHP_OPEN";
                            launcher.launch(intent);
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Leaving a non-empty SO field asks the server to validate it. Empty text and focus
        // changes during a search are ignored.
        inboundSO.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !underSearch) {
                    if (!inboundSO.getText().toString().isEmpty()) {
                        checkInboundSO();
                    }
                }
            }
        });

        // Enter on an empty PO field opens the order search and passes the current shipment name
        // along. On a non-empty field, clearing focus hands validation to the focus listener
        // below. The listener returns false, so the key also reaches default handling.
        inboundPO.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (!validPO && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (inboundPO.getText().toString().isEmpty()) {
                            Intent intent = new Intent(con, SearchActivity.class);

                            underSearch = true;
                            srhTyp = "INBORD";

                            intent.putExtra("whName", whName);
                            intent.putExtra("whID", whID);
                            intent.putExtra("userID", userID);
                            intent.putExtra("handheldID", handheldID);
                            intent.putExtra("inbShpName", inbShp);
                            intent.putExtra("srhTyp", srhTyp);
                            launcher.launch(intent);
                        } else {
                            inboundPO.clearFocus();
                        }
                    }
                }
                return false;
            }
        });

        // Validates a typed PO when the field loses focus. An empty field or an open search skips
        // the check.
        inboundPO.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !underSearch) {
                    if (!inboundPO.getText().toString().isEmpty()) {
                        checkInboundPO();
                    }
                }
            }
        });

        // Enter only drops focus and the keyboard. The server check itself happens in the focus
        // listener below, so there is one path for both Enter and tapping away.
        lpnTxt.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        lpnTxt.clearFocus();
                        hideKeyboard();
                        return true;
                    }
                }
                return false;
            }
        });

        // Unlike the other fields, this runs on every focus loss, with empty text too and
        // regardless of underSearch, so checkIfLPNExists may be called with an empty LPN.
        lpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    checkIfLPNExists();
                    hideKeyboard();
                }
            }
        });

        // Enter on an empty item field opens an item search bound to the current shipment and
        // order names. Otherwise focus is cleared so the listener below checks the typed item.
        // Enter is consumed in both cases.
        itemTxt.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (itemTxt.getText().toString().isEmpty()) {
                            underSearch = true;
                            srhTyp = "ITEM_ORDER";
                            Intent intent = new Intent(con, SearchActivity.class);
                            intent.putExtra("whName", whName);
                            intent.putExtra("userID", userID);
                            intent.putExtra("handheldID", handheldID);
                            intent.putExtra("inbShpName", inbShp);
                            intent.putExtra("inbOrdName", inbOrd);
                            intent.putExtra("srhTyp", srhTyp);
                            launcher.launch(intent);
                        } else {
                            itemTxt.clearFocus();
                        }
                        return true;
                    }
                }
                return false;
            }
        });

        // Typed item text is checked against the order when the field loses focus, except during a
        // search, which calls checkItem itself on return.
        itemTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus && !underSearch) {
                    if (!itemTxt.getText().toString().isEmpty()) {
                        checkItem();
                    }
                }
            }
        });

        LinearLayout lytBack = findViewById(R.id.lyt_back);
        // The back area hands the step change to the superclass through backStep.
        lytBack.setOnClickListener(v -> backStep(current_step));

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within mThreshold ms of the last accepted click are dropped. Only accepted
                // clicks move mLastClickTime.
                if ((SystemClock.elapsedRealtime() - mLastClickTime) < mThreshold) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();

                // nextStep validates the page held in current_step and then advances or saves.
                nextStep(current_step);
            }
        });

        // The "step x of y" text is written once here, from current_step at creation time.
        String stepText = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        TextView tvStepView = findViewById(R.id.tv_steps);
        tvStepView.setText(stepText);

        // Puts focus and the keyboard on the first field of the page current_step holds.
        if (current_step == 1) {
            step1();
        } else if (current_step == 2) {
            step2();
        } else if (current_step == 3) {
            step3();
        }

        mShowTv = findViewById(R.id.tv_printlabel_name);
        initBluetoothUi();

        new MainPrintView(this, mHandler);
    }

    private void showInvalidateSODialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLPNReceive.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Any editing will invalidate the SO, are you sure to proceed ? ");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            invLineID = "";
                            invSubID = "";
                            invItemID = "";
                            rcvSubID = "";
                            rcvLineID = "";
                            rcvID = "";
                            itemID = "";
                            resetAllTxt();
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            inboundSO.setText(inbShp);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog ad = builder.create();
                    ad.show();
                    playErrorSound();
                }
            }
        });
    }

    private void showInvalidatePODialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLPNReceive.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Any editing will invalidate the PO, are you sure to proceed ? ");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            lpnTxt.setText("");
                            invLineID = "";
                            invSubID = "";
                            invItemID = "";
                            rcvSubID = "";
                            rcvLineID = "";
                            rcvID = "";
                            itemID = "";
                            validPO = false;
                            resetAllTxt();
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            inboundPO.setText(inbOrd);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog ad = builder.create();
                    ad.show();
                    playErrorSound();
                }
            }
        });
    }

    private void showInvalidateLPNDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLPNReceive.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Any editing will invalidate the LPN, are you sure to proceed ? ");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resetLPNTxt();
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            lpnTxt.setText(lpn);
                            dialog.dismiss();
                        }
                    });
                    AlertDialog ad = builder.create();
                    ad.show();
                    playErrorSound();
                }
            }
        });
    }

    /**
     * Clears the SO, PO and client text and the validSO and validPO flags, resets the status
     * spinner to "A", then cascades through resetLPNTxt into resetItemTxt. The name fields inbShp
     * and inbOrd and their IDs are not touched here.
     */
    private void resetAllTxt() {
        inboundSO.setText("");
        inboundPO.setText("");
        clientTxt.setText("");
        validSO = false;
        validPO = false;
        rcvID = "";
        if (adapterSTS != null) {

            // Looks up the position of "A" in the status adapter, so the spinner returns to that
            // code wherever it sits in the list.
            int ix = getItemPosition(adapterSTS, "A");

            if (statusSpinner != null) {
                statusSpinner.setSelection(ix);
            }
        }
        resetLPNTxt();
    }

    /**
     * Same cascade as resetAllTxt but keeps the SO, PO and client text and flags, so the user can
     * start a new LPN on the same order.
     */
    private void resetAllTxtExceptOrder() {
        rcvID = "";
        if (adapterSTS != null) {
            int ix = getItemPosition(adapterSTS, "A");

            if (statusSpinner != null) {
                statusSpinner.setSelection(ix);
            }
        }
        resetLPNTxt();
    }

    /**
     * Drops the LPN validity and the line and sub IDs tied to it, then clears the item fields. The
     * lpn field keeps its old value until checkIfLPNExists reads the text again.
     */
    private void resetLPNTxt() {
        validLPN = false;
        lpnTxt.setText("");
        invLineID = "";
        invSubID = "";
        rcvLineID = "";
        rcvSubID = "";
        resetItemTxt();
    }

    /**
     * Clears every step 2 and step 3 input and the item IDs, and resets status to "A". The next
     * save still reads status from the spinner, which overrides this value.
     */
    private void resetItemTxt() {
        validItem = false;
        itemTxt.setText("");
        lpnTxt.setText("");
        lotNoTxt.setText("");
        refStr1Txt.setText("");
        expiryDateTxt.setText("");
        rcvQtyTxt.setText("");
        status = "A";
        remarkTxt.setText("");
        itemID = "";
        itemName = "";
        invItemID = "";
        rcvItemID = "";
    }

    /**
     * Sends the typed item name with the current order to the server. The order name must be set
     * first, because an empty inbOrd ends the call with an alert asking to select the order again.
     */
    public void checkItem() {
        showProcessDlg();
        itemName = itemTxt.getText().toString();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        if (inbOrd.isEmpty()) {
            hideProcessDlg();
            showAlertDialog("Please select inbound order again.");
        } else {
            vwmsService.checkItemOrder(userID, handheldName, whName, inbOrd, itemName).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    if (ro == null) {
                        noROHandling();
                    } else {
                        // A success without data falls through both branches and leaves the field
                        // and validItem as they were.
                        if (ro.getStatus().equalsIgnoreCase("success") && ro.getData() != null) {
                            // Shows identified plus received over expected. Java adds the two ints
                            // before concatenating, so idnQty 4, rcvQty 6 and expQty 20 display
                            // "10 / 20".
                            POLine poLine = gson.fromJson(ro.getData(), POLine.class);
                            int rcvQty = poLine.getRcvQty();
                            int expQty = poLine.getExpQty();
                            int idnQty = poLine.getIdnQty();
                            expQtyTxt.setText(idnQty + rcvQty + " / " + expQty);
                            itemTxt.setText(poLine.getProductName());
                            itemID = poLine.getProductID();
                            validItem = true;
                            // On a valid item, focus moves to the lot number field, the first step
                            // 3 input.
                            lotNoTxt.requestFocus();
                        } else if (ro.getStatus().equalsIgnoreCase("fail") && !ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("RCV001")) {
                                showItemNotFoundDialog();
                                itemTxt.setText("");
                                itemName = "";
                                itemID = "";
                                validItem = false;
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    // underProcess is cleared so a later save from nextStep is not blocked by this
                    // failed call.
                    failHandling(t);
                    underProcess = false;
                }
            });
        }
    }

    /**
     * Upper-cases the LPN text and sends it trimmed with the shipment and order names and IDs. The
     * lpn field keeps the untrimmed upper-case text until a successful reply replaces it.
     */
    public void checkIfLPNExists() {
        showProcessDlg();

        lpn = lpnTxt.getText().toString().toUpperCase();

        vwmsService = ((ThisApplication) getApplication()).getApiService();

        vwmsService.checkIfLPNExists(userID, handheldID, whName, whID, inbShp, inbShpID, inbOrd, inbOrdID, lpn.trim()).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if (ro != null) {
                    // The data is parsed before the status is checked so that the RCV002 branch
                    // below can open a dialog that copies IDs from rcvHlpObj.
                    rcvHlpObj = gson.fromJson(ro.getData(), rcvHlp.class);
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        if (rcvHlpObj != null) {
                            lpn = rcvHlpObj.getLpn();
                            lpnTxt.setText(lpn);
                            validLPN = true;
                            printLabel.setEnabled(true);
                            // The receiving IDs are copied only when the reply names a non-empty
                            // rcvID. Each nested null check keeps the previous value of an ID the
                            // reply leaves out.
                            if (rcvHlpObj.getRcvID() != null && !rcvHlpObj.getRcvID().isEmpty()) {
                                if (rcvHlpObj != null) {
                                    rcvID = rcvHlpObj.getRcvID();
                                    if (rcvHlpObj.getRcvLineID() != null) {
                                        rcvLineID = rcvHlpObj.getRcvLineID();
                                    }

                                    if (rcvHlpObj.getRcvSubID() != null) {
                                        rcvSubID = rcvHlpObj.getRcvSubID();
                                    }

                                    if (rcvHlpObj.getInvLineID() != null) {
                                        invLineID = rcvHlpObj.getInvLineID();
                                    }

                                    if (rcvHlpObj.getInvSubID() != null) {
                                        invSubID = rcvHlpObj.getInvSubID();
                                    }
                                }
                            }
                        } else {
                            // A success with no data clears lpn and the line and sub IDs, while
                            // the text field and validLPN keep their previous state.
                            lpn = "";
                            invLineID = "";
                            invSubID = "";
                            rcvLineID = "";
                            rcvSubID = "";
                        }
                        hideKeyboard();
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        Log.i("VLOG", "error code = " + ro.getErrorCode());
                        if (!ro.getErrorCode().isEmpty()) {
                            // RCV002 offers to add to the existing LPN, RCV003 shows a user-locked
                            // toast, and RCV012 shows an alert with the server message. Any other
                            // code gets a generic error toast.
                            if (ro.getErrorCode().equalsIgnoreCase("RCV002")) {
                                showAddToExistingLPNDialog();
                            } else if (ro.getErrorCode().equalsIgnoreCase("RCV003")) {
                                Toast.makeText(con, getString(R.string.error) +
                                        ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                            } else if (ro.getErrorCode().equalsIgnoreCase("RCV012")) {
                                showAlertDialog("LPN " + lpn + " not in identified stage", ro.getMessage());
                            } else {
                                Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A fail reply without an error code is checked against connectivity,
                            // so an offline device gets the no-internet dialog instead of a
                            // generic error.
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
                underProcess = false;
            }
        });
    }

    private void showUnclosedRcvDialog(String oldRcvName, String oldRcvID, rcvHlp r) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLPNReceive.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Receiving# " + oldRcvName + " existed, do you want to add to existing receiving ?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (rcvHlpObj != null) {
                                rcvID = oldRcvID;
                                if (r.getRcvLineID() != null) {
                                    rcvLineID = r.getRcvLineID();
                                }

                                if (r.getRcvSubID() != null) {
                                    rcvSubID = r.getRcvSubID();
                                }

                                if (r.getInvLineID() != null) {
                                    invLineID = r.getInvLineID();
                                }

                                if (r.getInvSubID() != null) {
                                    invSubID = r.getInvSubID();
                                }
                            }
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            setupPage(1);
                            invLineID = "";
                            invSubID = "";
                            invItemID = "";
                            rcvSubID = "";
                            rcvLineID = "";
                            rcvID = "";
                            itemID = "";
                        }
                    });
                    AlertDialog ad = builder.create();
                    ad.show();
                }
            }
        });
    }

    /**
     * Shown after each successful save. YES keeps the LPN and reloads its IDs from the save reply,
     * returning to page 2 for another item. NO returns to page 1 with the order kept and a fresh
     * LPN field.
     */
    private void showAnyMoreDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLPNReceive.this);
                    builder.setTitle("Confirm");
                    builder.setMessage(rcvQty + " x Item#" + itemName + " are staged, any more item on this LPN ?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (rcvHlpObj != null) {

                                rcvID = rcvHlpObj.getRcvID();

                                rcvLineID = rcvHlpObj.getRcvLineID();

                                rcvSubID = rcvHlpObj.getRcvSubID();

                                invLineID = rcvHlpObj.getInvLineID();

                                invSubID = rcvHlpObj.getInvSubID();

                                lpn = rcvHlpObj.getLpn();
                                lpnTxt.setText(lpn);

                                // Both progress and current_step are set to 2, so the next
                                // nextStep call validates the item page and increments progress to
                                // 3.
                                progress = 2;
                                current_step = 2;
                                setupPage(progress);

                                itemTxt.setText("");
                                itemTxt.requestFocus();
                                validItem = false;
                            }
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // NO resets progress to 1, so the following Next presses count up from
                            // the first page again.
                            progress = 1;
                            setupPage(progress);
                            resetAllTxtExceptOrder();
                            lpnTxt.requestFocus();
                        }
                    });
                    AlertDialog ad = builder.create();
                    // AlertDialog dismisses itself after either button, so this listener clears
                    // the item field and validItem on both answers.
                    ad.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            itemTxt.setText("");
                            validItem = false;
                        }
                    });
                    ad.show();
                }
            }
        });
    }

    /**
     * Opened when the LPN check returns RCV002. YES adopts the existing LPN with the IDs from the
     * fail reply and moves on to the item page. NO forgets the LPN and its inv IDs.
     */
    private void showAddToExistingLPNDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLPNReceive.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("LPN Existed, are you sure add to this LPN ?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (rcvHlpObj != null) {
                                rcvID = rcvHlpObj.getRcvID();

                                rcvLineID = rcvHlpObj.getRcvLineID();
                                Log.i("VLOG", "add to existing lpn , rcvLineID = " + rcvLineID);

                                rcvSubID = rcvHlpObj.getRcvSubID();

                                invLineID = rcvHlpObj.getInvLineID();

                                invSubID = rcvHlpObj.getInvSubID();

                                lpn = rcvHlpObj.getLpn();
                                // validLPN is set before nextStep(1) because nextStep checks it on
                                // step 1. nextStep reads current_step, not its argument, so the
                                // step 1 checks on the SO, PO and LPN text decide whether the page
                                // really advances.
                                validLPN = true;
                                lpnTxt.setText(lpn);
                                if (current_step != 2) {
                                    nextStep(1);
                                }

                                itemTxt.requestFocus();
                            }
                            dialog.dismiss();
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            invLineID = "";
                            invSubID = "";
                            lpn = "";
                            lpnTxt.setText("");
                            dialog.dismiss();
                        }
                    });

                    AlertDialog ad = builder.create();
                    ad.show();
                }
            }
        });
    }

    /**
     * Alert without buttons, so it is closed only by the back key or a touch outside. The message
     * names the shipment held in inbShp.
     */
    private void showItemNotFoundDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLPNReceive.this);
                    builder.setTitle("ALERT");
                    builder.setMessage("Item not found in this Shipment# " + inbShp);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Validates the typed PO against the shipment. It requires SO text, but the request sends the
     * inbShp name field, which is set by checkInboundSO or a search pick.
     */
    public void checkInboundPO() {
        showProcessDlg();
        if (inboundSO.getText().toString().isEmpty()) {
            Toast.makeText(con, getString(R.string.missingINS), Toast.LENGTH_LONG).show();
            hideProcessDlg();
        } else {
            inbOrd = inboundPO.getText().toString();
            vwmsService = ((ThisApplication) getApplication()).getApiService();

            vwmsService.checkInboundPO(userID, inbShp, inbOrd).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    if (ro == null) {
                        Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                    } else {
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            // The order arrives in the second data slot of the reply. A success
                            // without it clears the order and client text, names and IDs but
                            // leaves validPO unchanged.
                            InbOrd inbOrdObj = gson.fromJson(ro.getData2(), InbOrd.class);
                            if (inbOrdObj != null) {
                                validPO = true;
                                inboundPO.setText(inbOrdObj.getName());
                                inbOrd = inbOrdObj.getName();
                                inbOrdID = inbOrdObj.getId();
                                clientTxt.setText(inbOrdObj.getBuyerName());
                                client = inbOrdObj.getBuyerName();
                                clientID = inbOrdObj.getBuyerID();
                            } else {
                                inboundPO.setText("");
                                inbOrd = "";
                                inbOrdID = "";
                                clientTxt.setText("");
                                client = "";
                                clientID = "";
                            }
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            // On failure, focus returns to the PO field. RCV006 clears it and
                            // shows the not-existing alert, LOG005 and LOG006 show user-inactive
                            // and user-locked toasts, and any other code shows a generic error
                            // toast.
                            inboundPO.requestFocus();
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("RCV006")) {
                                    inboundPO.setText("");
                                    showPONotExistDialog();
                                } else if (ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                                    Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                                } else if (ro.getErrorCode().equalsIgnoreCase("LOG006")) {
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

    /**
     * One call validates the shipment and also returns an order for it. The shipment comes in data
     * and the order in data2, and both are applied here so a valid SO can fill the PO and client
     * without a separate PO check.
     */
    public void checkInboundSO() {
        showProcessDlg();
        inbShp = inboundSO.getText().toString();
        vwmsService = ((ThisApplication) getApplication()).getApiService();

        vwmsService.checkInboundSO(userID, handheldID, whName, inbShp).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if (ro == null) {
                    Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                } else {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        Rcvtrk rcvtrk = gson.fromJson(ro.getData(), Rcvtrk.class);
                        if (rcvtrk != null) {
                            inboundSO.setText(rcvtrk.getName());
                            inbShp = rcvtrk.getName();
                            inbShpID = rcvtrk.getId();
                            validSO = true;
                        } else {
                            inboundSO.setText("");
                            inbShp = "";
                            inbShpID = "";
                        }

                        // The order is applied only when a shipment was also parsed. If either is
                        // missing, the PO and client are cleared and must be entered or searched
                        // separately.
                        InbOrd inbOrdObj = gson.fromJson(ro.getData2(), InbOrd.class);
                        if (rcvtrk != null && inbOrdObj != null) {
                            validPO = true;
                            inboundPO.setText(inbOrdObj.getName());
                            inbOrd = inbOrdObj.getName();
                            inbOrdID = inbOrdObj.getId();
                            clientTxt.setText(inbOrdObj.getBuyerName());
                            client = inbOrdObj.getBuyerName();
                            clientID = inbOrdObj.getBuyerID();
                            Log.i("VLOG", "check inbound SO , order ID  = " + inbOrdID);
                        } else {
                            inboundPO.setText("");
                            inbOrd = "";
                            inbOrdID = "";
                            clientTxt.setText("");
                            client = "";
                            clientID = "";
                        }
                        // Focus jumps to the LPN field even when no order was returned, so the PO
                        // field can be empty here. nextStep then blocks the page change with the
                        // missing-order message.
                        lpnTxt.requestFocus();
                        showKeyboard();
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        inboundSO.requestFocus();

                        if (!ro.getErrorCode().isEmpty()) {
                            // RCV004 offers to add the shipment, while RCV005 only reports it
                            // missing. Both clear the SO and PO text and validSO, but inbShp keeps
                            // the entered name for the message.
                            if (ro.getErrorCode().equalsIgnoreCase("RCV005")) {
                                validSO = false;
                                inboundSO.setText("");
                                inboundPO.setText("");
                                showSONotExistDialog();
                            } else if (ro.getErrorCode().equalsIgnoreCase("RCV004")) {
                                validSO = false;
                                inboundSO.setText("");
                                inboundPO.setText("");
                                showSONotExistDialogCanAdd();
                            } else if (ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                                Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                            } else if (ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                                Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                            } else {
                                // Any other fail code, and below a fail without a code while
                                // online, shows the invalid-login toast rather than a generic
                                // error.
                                Log.d("BBT", "make text");
                                Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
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
     * The builder is prepared on the calling thread and only created and shown on the UI thread.
     * The message embeds inbShp as it stands at build time.
     */
    private void showSONotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLPNReceive.this);
        builder.setTitle("ALERT");
        builder.setMessage("Inbound Shipment# " + inbShp + " not existed in the system.");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });
    }

    private void showPONotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLPNReceive.this);
        builder.setTitle("ALERT");
        builder.setMessage("Inbound Order# " + inbOrd + " not existed in the system.");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Offered on RCV004. YES copies receiving and inventory IDs from the last LPN reply and jumps
     * to page 2, but only when rcvHlpObj exists, otherwise it just closes. NO returns to page 1
     * and clears the LPN and all IDs.
     */
    private void showSONotExistDialogCanAdd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLPNReceive.this);
        builder.setTitle("Confirm");
        builder.setMessage("SO " + inbShp + " not existed in the system. Do you want to add a new one ?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (rcvHlpObj != null) {
                    rcvID = rcvHlpObj.getRcvID();
                    rcvLineID = rcvHlpObj.getRcvLineID();
                    rcvSubID = rcvHlpObj.getRcvSubID();
                    invLineID = rcvHlpObj.getInvLineID();
                    invSubID = rcvHlpObj.getInvSubID();
                    lpn = rcvHlpObj.getLpn();
                    lpnTxt.setText(lpn);
                    setupPage(2);
                    itemTxt.setText("");
                    itemTxt.requestFocus();
                }
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setupPage(1);
                lpnTxt.setText("");
                invLineID = "";
                invSubID = "";
                invItemID = "";
                rcvSubID = "";
                rcvLineID = "";
                rcvID = "";
                itemID = "";
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            }
        });
    }

    /**
     * Validates the page held in current_step, then increments progress. On pages 1 and 2 the
     * first failing rule shows one toast and stops: on page 1 the order is SO text, PO text, LPN
     * text, then validLPN, and page 2 needs item text and validItem.
     */
    private void nextStep(int step) {
        Log.i("VLOG", "current_step = " + current_step);
        if (current_step == 1) {
            if (inboundPO.getText().toString().isEmpty() || inboundSO.getText().toString().isEmpty() || lpnTxt.getText().toString().isEmpty() || !validLPN) {
                if (inboundSO.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingINS), Toast.LENGTH_LONG).show();
                    return;
                }
                if (inboundPO.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingINO), Toast.LENGTH_LONG).show();
                    return;
                }
                if (lpnTxt.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
                    return;
                }
                if (!validLPN) {
                    Toast.makeText(con, getString(R.string.invalidLPN), Toast.LENGTH_LONG).show();
                    return;
                }

                Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                return;
            }
        } else if (current_step == 2) {
            if (itemTxt.getText().toString().isEmpty() || !validItem) {
                if (itemTxt.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingItem), Toast.LENGTH_LONG).show();
                    return;
                }

                Toast.makeText(con, getString(R.string.invalidItem), Toast.LENGTH_LONG).show();

                return;
            }
        } else if (current_step == 3) {
            // Page 3 only requires some quantity text. Whether it parses is left to saveLPNRcv.
            if (rcvQtyTxt.getText().toString().isEmpty()) {
                if (rcvQtyTxt.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingQty), Toast.LENGTH_LONG).show();
                }
                return;
            }
        } else {
            return;
        }

        // Example: on page 3, progress goes from 3 to 4, which exceeds MAX_STEP, so the receipt is
        // saved and the page does not change.
        progress = progress + 1;

        if (progress > MAX_STEP) {//save rcv
            // The underProcess guard stops a second Next during a pending save from sending a
            // duplicate request. The save callbacks clear it again.
            if (!underProcess) {
                underProcess = true;
                saveLPNRcv();
            }
        } else if (progress <= MAX_STEP) {
            current_step = progress;
            super.setupPage(current_step);
        }
        // After a save, current_step is still 3, so step3 puts focus back on the quantity field
        // behind the result dialog.
        if (current_step == 1) {
            step1();
        } else if (current_step == 2) {
            step2();
        } else if (current_step == 3) {
            step3();
        }
    }

    /**
     * Each step helper focuses the first input of its page and raises the keyboard.
     */
    private void step1() {
        inboundSO.requestFocus();
        showKeyboard();
    }

    private void step2() {
        itemTxt.requestFocus();
        showKeyboard();
    }

    private void step3() {
        rcvQtyTxt.requestFocus();
        showKeyboard();
    }

    private void backStep(int progress) {
        super.backStepHandling();
    }

    /**
     * Opens a date picker preset to today and writes the choice as year-MM-dd into the expiry
     * field. The value reaches the server only through saveLPNRcv.
     */
    public void datePicker(View v) {
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String m = "";
                // DatePicker months are zero-based: monthOfYear 8 becomes "09" and 9 becomes "10".
                // Days below 10 get a leading zero, so 7 becomes "07".
                if (monthOfYear < 9) {
                    m = "0" + (monthOfYear + 1);
                } else m = String.valueOf((monthOfYear + 1));
                String d = "";
                if (dayOfMonth < 10) d = "0" + dayOfMonth;
                else d = String.valueOf(dayOfMonth);
                String sDate = year + "-" + m + "-" + d;

                expiryDateTxt.setText(sDate);
            }
        }, mYear, mMonth, mDay);
        datePickerDialog.show();
        // The buttons are recolored after show, because AlertDialog.getButton returns null until
        // the dialog has been created.
        Button positiveButton = datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE);
        positiveButton.setTextColor(Color.BLACK);

        Button negativeButton = datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE);
        negativeButton.setTextColor(Color.BLACK);

    }

    /**
     * An empty expiry text is sent as an empty expDate by saveLPNRcv.
     */
    public void clrDte(View v) {
        expiryDateTxt.setText("");
    }

    /**
     * Gathers the step 3 inputs, resolves the status code and quantity, and posts the full receipt
     * with every stored name and ID. The caller sets underProcess, and each early exit below
     * clears it again.
     */
    private void saveLPNRcv() {
        showProcessDlg();
        String remark = remarkTxt.getText().toString();
        String rcvType = rcvTypTXT.getText().toString();
        String lotNo = lotNoTxt.getText().toString();
        String refStr1 = refStr1Txt.getText().toString();
        String expDate = expiryDateTxt.getText().toString();
        int selected_pos = statusSpinner.getSelectedItemPosition();

        // The spinner position indexes vHold. If that lookup throws, the progress dialog is hidden
        // but the save goes on with the current status value.
        try {
            if (vHold != null) {
                status = vHold.get(selected_pos).getName();
            }
        } catch (Exception e) {
            hideProcessDlg();
            e.printStackTrace();
        }

        // An empty status falls back to "A", the same default the reset methods use.
        if (status.isEmpty()) {
            status = "A";
        }

        // An empty unit stops the save with the missing-quantity toast, and underProcess is
        // cleared so Next can be pressed again.
        if (rcvType.isEmpty() && rcvType != null) {
            Toast.makeText(con, getString(R.string.missingQty), Toast.LENGTH_LONG).show();
            hideProcessDlg();
            underProcess = false;
        } else {
            // The lpn field is tested, not the text box. It is set by checkIfLPNExists or by the
            // LPN dialogs.
            if (lpn.isEmpty() || lpn == null) {
                Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
                hideProcessDlg();
                underProcess = false;
            } else {
                // A quantity that does not parse, such as "12a", logs the exception and leaves
                // rcvQty at 0, and the request below is still sent.
                rcvQty = 0;
                try {
                    rcvQty = Integer.parseInt(rcvQtyTxt.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    hideProcessDlg();
                }

                vwmsService = ((ThisApplication) getApplication()).getApiService();

                vwmsService.saveLPNRcv(userID, handheldID, handheldName, whName, lpn, inbShp, inbShpID, inbOrd, inbOrdID, itemName, itemID, rcvQty, rcvType, status, lotNo,
                        refStr1, expDate, remark, rcvID, rcvLineID, rcvSubID, invLineID, invSubID, client, clientID).enqueue(
                        new Callback<ResponseObject>() {
                            @Override
                            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                                hideProcessDlg();
                                ro = response.body();
                                if (ro == null) {
                                    noROHandling();
                                } else {
                                    if (ro.getStatus().equalsIgnoreCase("success")) {
                                        // On success only the per-line inputs are cleared. The
                                        // unit, status, LPN and order stay for the next item, and
                                        // the new rcvHlpObj feeds the YES branch of the any-more
                                        // dialog.
                                        rcvQtyTxt.setText("");
                                        lotNoTxt.setText("");
                                        refStr1Txt.setText("");
                                        expiryDateTxt.setText("");
                                        remarkTxt.setText("");
                                        rcvHlpObj = gson.fromJson(ro.getData(), rcvHlp.class);
                                        validItem = false;
                                        // The RCV009 marker arrives in the message, not the error
                                        // code, and leads to the all-received notice, which itself
                                        // opens the any-more dialog when dismissed.
                                        if (ro.getMessage() != null && ro.getMessage().equalsIgnoreCase("RCV009")) {
                                            showAllItemRcv();
                                        } else {
                                            showAnyMoreDialog();
                                        }
                                        underProcess = false;
                                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                                        if (!ro.getErrorCode().isEmpty()) {
                                            // RCV010 and RCV012 show the server message in an
                                            // alert. Any other code is shown in a toast with the
                                            // code appended.
                                            if (ro.getErrorCode().equalsIgnoreCase("RCV010")) {
                                                showAlertDialog("Over Receiving Item is not allowed", ro.getMessage());
                                            } else if (ro.getErrorCode().equalsIgnoreCase("RCV012")) {
                                                showAlertDialog("LPN " + lpn + " not in identified stage", ro.getMessage());
                                            } else {
                                                Toast.makeText(con, getString(R.string.error) + "(Error Code: " + ro.getErrorCode() + ")", Toast.LENGTH_LONG).show();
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
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus()
                    .getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown = " + keyCode + ", event = " + event);
        switch (keyCode) {
            // F2 and F3 are consumed here so they never reach default handling.
            case KeyEvent.KEYCODE_F2:
                Log.i("VLOG", "F2 Pressed");
                return true;
            case KeyEvent.KEYCODE_F3:
                Log.i("VLOG", "F3 Pressed");
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Built on the calling thread and shown on the UI thread. Its dismiss listener chains to
     * showAnyMoreDialog, so the user still chooses between another item and a new LPN.
     */
    private void showAllItemRcv() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLPNReceive.this);
        builder.setTitle("MESSAGE");
        builder.setMessage("All item has been received for this inbound shipment");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                    playErrorSound();

                    alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showAnyMoreDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Parses a JSON array string into objects of clazz, one Gson call per element. Input such as
     * "[{...},{...}]" yields two elements. On malformed or non-array input the exception is
     * printed and the list holds whatever was parsed before the failure, possibly nothing.
     */
    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<>();
        try {
            JsonParser parser = new JsonParser();
            JsonArray jsonArray = parser.parse(json).getAsJsonArray();
            for (final JsonElement elem : jsonArray) {
                list.add(new Gson().fromJson(elem, clazz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * getPrinterManager is called before each use of the static ZPrinterManager.workThread, as in
     * every printer path here. Printing goes ahead only when that thread reports a live
     * connection.
     */
    public void showPrint() {
        StartZPService.getInstance().getPrinterManager();
        if (!ZPrinterManager.workThread.isConnected()) {
            ToastUtil.showShortToast(this, getString(R.string.printer_not_connected));
        } else {
            currentPrint();
        }
    }

    /**
     * Loads the current shipment, order, client and LPN into the print parameters and sends them
     * with the IN_LPN_LABEL layout. If there are no print parameters, a failure toast is shown
     * instead.
     */
    public void currentPrint() {
        if (mPrintParamsBean != null) {
            mPrintParamsBean.setInbShpName(inbShp);
            mPrintParamsBean.setInbOrdName(inbOrd);
            mPrintParamsBean.setCusName(client);
            mPrintParamsBean.setLpn(lpn);
            StartZPService.getInstance().getPrinterManager();
            ZPrinterManager.workThread.MyPrinter(mDragView, mPrintParamsBean, IN_LPN_LABEL);
        } else {
            Toast.makeText(con, getString(R.string.fail_to_print_label), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down in this order: printer connection, the receiver registered in initFilter,
        // then the printer service binding started in onResume.
        super.onDestroy();
        mDragView = null;
        StartZPService.getInstance().getPrinterManager();
        ZPrinterManager.workThread.disconnectBt();
        LocalBroadcastManager.getInstance(con).unregisterReceiver(mBroadcastReceiver);
        mStartZPService.unBindingZService(con);
        System.gc();
    }

    /**
     * Turns printer broadcasts into status messages for mLoopHandler. A BluetoothItem with
     * CONNECT_TAG is checked through setBTInfo, while any other tag or a missing info object means
     * disconnected. BluetoothStatus forwards its raw value, defaulting to 0.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int blueStatus;
            int blueTag;
            Log.i("VLOG","mBroadcastReceiver, intent = "+intent+", action  = "+intent.getAction());
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("BluetoothItem")) {
                    blueTag = intent.getIntExtra("BlueTag", -1);
                    BluetoothInfoBean blueToothInfoBean = (BluetoothInfoBean) intent.getSerializableExtra("BluetoothInfo");
                    if (null != blueToothInfoBean) {
                        if (blueTag == WorkThread.CONNECT_TAG) {
                            setBTInfo(blueToothInfoBean);
                        } else {
                            sendBtStatusMessage(BT_STA_DISCONNECT);
                        }
                    } else {
                        sendBtStatusMessage(BT_STA_DISCONNECT);
                    }
                } else if (action.equals("BluetoothStatus")) {
                    blueStatus = intent.getIntExtra("BlueStatus", 0);
                    sendBtStatusMessage(blueStatus);
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    sendBtStatusMessage(BT_STA_DISCONNECT);
                }
            }
        }
    };

    /**
     * A result of 1 counts as connected only if the work thread also reports a live connection.
     * Otherwise a disconnect status is sent.
     */
    private void setBTInfo(BluetoothInfoBean info) {
        boolean isConnected = info.getResult() == 1;
        if (isConnected) {
            StartZPService.getInstance().getPrinterManager();
            isConnected = ZPrinterManager.workThread.isConnected();
        }
        connectedBluetooth(isConnected, info);
    }

    public void connectedBluetooth(boolean isConnected, Object obj) {
        if (isConnected) {
            sendBtStatusMessage(BT_STA_CONNECTED, obj);
        } else {
            sendBtStatusMessage(BT_STA_DISCONNECT);
        }
    }

    /**
     * Listens for the two printer actions and ACL disconnection through LocalBroadcastManager.
     * onDestroy unregisters the same receiver.
     */
    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BluetoothItem");
        filter.addAction("BluetoothStatus");
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        Log.i("VLOG", "registerReceiver");
        LocalBroadcastManager.getInstance(con).registerReceiver(mBroadcastReceiver, filter);
    }

    /**
     * Handles printer status on the thread that created the activity. Each message carries the
     * status in both arg1 and arg2, and a message where they differ is ignored.
     */
    private Handler mLoopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == msg.arg2) {
                int status = msg.arg1;
                switch (status) {
                    // connecting
                    case BT_STA_CONNECTING: {
                        if (mNameTv != null) {
                            mNameTv.setText(R.string.str_connecting);
                        }
                        if (mShowTv != null) {
                            mShowTv.setText(R.string.msg_btunconnect_str);
                        }
                        try {
                            // The cast requires the state icon to hold an AnimationDrawable. A
                            // failure is caught, which also skips the timeout below.
                            mAnimationDrawable = (AnimationDrawable) mStateIv.getDrawable();
                            mAnimationDrawable.start();

                            mHandler.post(new Runnable() {
                                public void run() {
                                    SharedPreferencesUtils.putBooleanPreferences(con, "printName", false);
                                }
                            });

                            // give up when still not connected after the timeout
                            mHandler.postDelayed(new Runnable() {

                                public void run() {

                                    if (mBtStatus < BT_STA_CONNECTED && mBtStatus != BT_STA_DISCONNECT) {

                                        sendBtStatusMessage(BT_STA_DISCONNECT);
                                    }

                                }
                            }, 8000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;

                    // connected
                    case BT_STA_CONNECTED: {

                        try {

                            Log.i("VLOG", "BT_STA_CONNECTED");
                            if (msg.obj != null) {
                                BluetoothInfoBean info = (BluetoothInfoBean) msg.obj;
                                mBtNameStr = info.getName();
                                mBtAddressStr = info.getAddress();
                            }

                            if (null != mShowTv) {
                                mShowTv.setText(R.string.msg_bt_connected);
                            }
                            if (mStateIv != null) {
                                mStateIv.setImageResource(R.drawable.bluetooth_connected);
                            }
                            if (mNameTv != null && mBtNameStr != null) {
                                mNameTv.setText(mBtNameStr);
                            }

                            stopAnimation();

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // The preferences write and the toast are in finally, so the address
                            // is saved and the user told even if a view update above threw. The
                            // delay is 1000 ms.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferencesUtils.putBooleanPreferences(con, "printName", true);
                                    SharedPreferencesUtils.putStringPreferences(con, "BT_Address", mBtAddressStr);
                                    sendToast("Connected");
                                }
                            }, 1000);

                        }

                    }
                    break;

                    // any other status counts as disconnected
                    default: {
                        stopShow();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtils.putBooleanPreferences(con, "printName", false);
                                StartZPService.getInstance().getPrinterManager();
                                if (ZPrinterManager.workThread != null) {
                                    StartZPService.getInstance().getPrinterManager();
                                    ZPrinterManager.workThread.disconnectBt();
                                }
                            }
                        });
                        // A toast is shown only on a change into disconnected. For example,
                        // CONNECTING followed by DISCONNECT toasts, but DISCONNECT followed by
                        // DISCONNECT does not.
                        if (mBtStatus != BT_STA_DISCONNECT) {
                            sendToast(getString(R.string.mst_bt_connect_fail));
                        }
                    }
                    break;
                }
                // updated last so the checks above still see the previous status
                mBtStatus = status;
            }
        }

    };

    /**
     * Posts through mHandler so it can be called from any thread. A failing toast is logged rather
     * than thrown.
     */
    public void sendToast(final String content) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastUtil.showShortToast(ActivityLPNReceive.this, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void sendBtStatusMessage(int sta) {
        sendBtStatusMessage(sta, null);
    }

    /**
     * The same value goes into arg1 and arg2 because mLoopHandler ignores messages where they
     * differ.
     */
    protected void sendBtStatusMessage(int sta, Object obj) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = sta;
        msg.arg2 = sta;
        msg.obj = obj;
        mLoopHandler.sendMessage(msg);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds the printer service on every resume when the service helper exists.
        if (mStartZPService != null) {
            mStartZPService.bindingZService(con);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mStartZPService != null) {
            if (mStartZPService.getPrinterManager() != null) {
                mPrinterManager = mStartZPService.getPrinterManager();
            } else {
                mStartZPService.bindingZService(con);
            }
        }
    }

    private void confirmPrintLabel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLPNReceive.this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to print LPN label ?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                printLabel();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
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
     * Prints only once lpn holds a value, set by the LPN check or the LPN dialogs. Otherwise an
     * error toast is shown.
     */
    public void printLabel() {
        if (!lpn.isEmpty()) {
            showPrint();
        } else {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_receiving, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getTitle().toString().equalsIgnoreCase("Putaway")) {
            // The putaway screen is launched and this activity finishes straight away.
            Intent intent = new Intent(con, ActivityPutaway.class);
            launcher.launch(intent);
            finish();
        } else if (item.getTitle().toString().equalsIgnoreCase("Reset All Text")) {
            confirmResetAllTxt();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Asks before resetAllTxt clears the order, LPN and item inputs. The dialog is built on the
     * calling thread and shown on the UI thread only while the activity is not finishing.
     */
    private void confirmResetAllTxt() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLPNReceive.this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to reset all text ?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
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
