/*
 * Runs a three-step receiving wizard on a handheld: step 1 takes an inbound shipment (SO) and
 * order (PO), step 2 an item, and step 3 a units-per-carton and carton count, and stepping past
 * step 3 sends everything to the receiving API. Each field either opens SearchActivity through the
 * shared launcher when Enter is pressed on an empty field, or is checked against the server when
 * it loses focus with text, and both paths write the same name/ID fields and valid* flags. A
 * successful save returns a comma-separated list of sub LPNs in subCSV, which printLabel sends one
 * by one to the Bluetooth printer. Printer connection state arrives as local broadcasts, becomes
 * status messages through sendBtStatusMessage, and is applied on mLoopHandler. initFilter in
 * onCreate registers the receiver that onDestroy unregisters, and the printer service is bound in
 * onResume and unbound in onDestroy.
 */
package code;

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

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Screen state is kept in fields rather than a model: name/ID string pairs for shipment, order,
 * item and client, the receiving and inventory line/sub IDs carried between saves, and the valid*
 * flags that the key listeners, dialogs and nextStep consult.
 */
public class ActivityMassSubLPNReceive extends StepBTActivity {
    public String client;
    public String clientID;
    private EditText inboundSO, inboundPO, clientTxt, itemTxt, expQtyTxt, unitPerCaseTxt, lotNoTxt, expiryDateTxt, subQtyTxt;
    /**
     * Feeds the suggestion list of rcvTypTXT, which starts at "EA"; the field is an
     * AutoCompleteTextView, so typed text outside these three values is also accepted and sent as
     * rcvType.
     */
    private String[] UOM = {"EA", "CTN", "PLT"};
    private String[] STS = {"A", "H"};
    public String lpn = "";
    public String sub = "";
    public String itemID = "";
    public String itemName = "";
    public String inbShp = "";
    public String inbShpID = "";
    public String inbOrd = "";
    public String inbOrdID = "";
    public String receivingLineID = "";
    /**
     * Empty means no receiving record has been adopted yet; the receiving and inventory IDs below
     * are sent unchanged as arguments of saveMassSubRcv and are cleared by the reset helpers and
     * the NO branch of the unclosed-receiving dialog.
     */
    public String rcvID = "";
    public String rcvLineID = "";
    public String rcvSubID = "";
    public String rcvItemID = "";
    public String invLineID = "";
    public String invSubID = "";
    public String invItemID = "";
    /**
     * Comma-separated sub LPN list taken from the Data of the last successful save; the print
     * button refuses to print while it is empty, and printLabel splits it into one label per
     * entry.
     */
    public String subCSV = "";
    /**
     * The YES handlers of the add-more, unclosed-receiving and add-new-SO dialogs copy receiving
     * IDs only while this is non-null, and otherwise just dismiss.
     */
    public rcvHlp rcvHlpObj = null;
    /**
     * Both quantities are re-parsed on every save, starting from 0, so an empty or non-numeric
     * field leaves 0 and blocks the save with an invalid-quantity toast.
     */
    public int subQty = 0;
    public int rcvQty = 0;
    /**
     * validSO and validPO gate the Enter-key search: once set, Enter on that field no longer opens
     * SearchActivity; validItem is what nextStep checks before leaving step 2.
     */
    private boolean validSO = false;
    private boolean validPO = false;
    private boolean validSUB = false;
    private boolean validItem = false;

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Mass Sub LPN Receive");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    public Button lyt_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mass_sublpn_receive);
        setMaxStep(MAX_STEP);

        con = this;

        // registerForActivityResult must be called before the activity is started, which is why
        // the shared launcher is created first in onCreate; one callback serves the SO, PO and
        // item searches and tells them apart by srhTyp.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // Cleared first so the focus-loss listeners resume their server checks
                        // once the search screen has returned.
                        underSearch = false;
                        // On cancel, srhTyp still holds the value set just before launch, so focus
                        // goes back to the field that started the search.
                        if (result.getResultCode() == RESULT_CANCELED) {
                            if (srhTyp.equalsIgnoreCase("INBSHP_OPEN")) {
                                inboundSO.requestFocus();
                            } else if (srhTyp.equalsIgnoreCase("INBORD")) {
                                inboundPO.requestFocus();
                            } else if (srhTyp.equalsIgnoreCase("ITEM_ORDER")) {
                                itemTxt.requestFocus();
                            }
                        } else if (result.getResultCode() == RESULT_OK) {
                            String srhObjID = data.getStringExtra("srhObjID");
                            String srhObjName = data.getStringExtra("srhObjName");
                            // srhTyp is overwritten from the result extras, so the branch below
                            // follows what SearchActivity reports rather than what was requested.
                            srhTyp = data.getStringExtra("srhTyp");

                            if (srhTyp.equalsIgnoreCase("INBSHP_OPEN")) {
                                // The text must be set before checkInboundSO, because that method
                                // reads the shipment name from inboundSO; validSO is then set at
                                // once, while the asynchronous check can still clear it through
                                // its RCV005 or RCV004 branches.
                                inboundSO.setText(srhObjName);
                                inbShp = srhObjName;
                                inbShpID = srhObjID;
                                checkInboundSO();
                                validSO = true;
                            } else if (srhTyp.equalsIgnoreCase("INBORD")) {
                                inboundPO.setText(srhObjName);
                                inbOrd = srhObjName;
                                inbOrdID = srhObjID;
                                // A PO picked from the list is accepted without a server check, so
                                // client and clientID are not refreshed on this path.
                                validPO = true;
                            }  else if (srhTyp.equalsIgnoreCase("ITEM_ORDER")) {
                                itemTxt.setText(srhObjName);
                                itemName = srhObjName;
                                itemID = srhObjID;
                                // Only a non-empty ID marks the item valid and calls
                                // checkItemOrder to fetch its received and expected quantities; an
                                // empty ID leaves validItem as it was.
                                if (!itemID.isEmpty()) {
                                    validItem = true;
                                    checkItemOrder();
                                }
                            }
                        }
                    }
                });

        initToolbar();
        // initComponent assigns the EditText fields that the launcher callback and every listener
        // dereference, so it has to run before any of them can fire.
        initComponent();
        initFilter();
        initPrint();
        initData();
    }

    private TextView ctnTxt;
    private Button backStep1;
    private EditText remarkTxt;
    AutoCompleteTextView rcvTypTXT;
    private void initComponent() {

        inboundSO = findViewById(R.id.inboundSO);
        inboundPO = findViewById(R.id.inboundPO);
        clientTxt = findViewById(R.id.clientTxt);
        itemTxt = findViewById(R.id.itemTxt);
        expQtyTxt = findViewById(R.id.expQtyTxt);
        unitPerCaseTxt = findViewById(R.id.unitPerCaseTxt);
        lotNoTxt = findViewById(R.id.lotNoTxt);
        expiryDateTxt = findViewById(R.id.expiryDateTxt);
        statusSpinner = findViewById(R.id.statusSpinner);
        subQtyTxt = findViewById(R.id.subQtyTxt);

        backStep1 = findViewById(R.id.backStep1);
        // Returns to step 1 after a save and disables print and back again until the next
        // successful save re-enables them; only the two quantity fields are cleared, so shipment,
        // order and item stay filled.
        backStep1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setupPage(1);
                printLabel.setEnabled(false);
                backStep1.setEnabled(false);
                unitPerCaseTxt.setText("");
                subQtyTxt.setText("");
            }
        });

        printLabel = findViewById(R.id.printLabel);
        printLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // subCSV is filled only by a successful save, so printing before the first save
                // shows the missing-sub toast instead of the confirmation.
                if (subCSV.isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingSUB), Toast.LENGTH_LONG).show();
                } else {
                    confirmPrintLabel();
                }
            }
        });

        rcvTypTXT = findViewById(R.id.rcvTypTXT);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, UOM);
        rcvTypTXT.setAdapter(adapter);
        rcvTypTXT.setText("EA");

        remarkTxt = findViewById(R.id.remarkTxt);



        setupListener();
        getHoldCodeList();

        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);
        step3 = findViewById(R.id.step3);

        // Acts only on a key-down of Enter or D-pad center while the SO is not yet valid; an empty
        // field opens the shipment search, and non-empty text is left for the focus-loss check,
        // while returning true consumes the key either way.
        inboundSO.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (validSO == false) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    if (inboundSO.getText().toString().isEmpty()) {
                        underSearch = true;
                        srhTyp = "INBSHP_OPEN";
                        Intent intent = new Intent(con, SearchActivity.class);
                        intent.putExtra("whName", whName);
                        intent.putExtra("userID", userID);
                        intent.putExtra("handheldID", handheldID);
                        intent.putExtra("srhTyp", srhTyp);
                        launcher.launch(intent);
                    }
                    return true;
                }
                return false;
            }
        });

        // The check runs on focus loss only when the field has text and no search is open, because
        // launching SearchActivity also takes focus and would otherwise fire a check on the empty
        // field.
        inboundSO.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (underSearch == false) {
                        if (!inboundSO.getText().toString().isEmpty()) {
                            checkInboundSO();
                        }
                    }
                }
            }
        });

        // Unlike the SO listener, this one returns false even after launching the search, so the
        // key still reaches default handling; whID and the current shipment name are passed so the
        // search gets the shipment context.
        inboundPO.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (validPO == false) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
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
                    }
                }
                return false;
            }
        });

        inboundPO.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (underSearch == false) {
                        if (!inboundPO.getText().toString().isEmpty()) {
                            checkInboundPO();
                        }
                    }
                }
            }
        });

        // Reacts only to KEYCODE_ENTER, not D-pad center, and has no validity guard, so an empty
        // item field opens the search every time; the current shipment and order names are passed
        // along.
        itemTxt.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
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
                    }
                }
                return false;
            }
        });

        // Focus loss calls checkItem, which replaces the typed text with the server's product name
        // and moves focus to the lot field, whereas the search path calls checkItemOrder, which
        // does neither.
        itemTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    if (underSearch == false) {
                        if (!itemTxt.getText().toString().isEmpty()) {
                            checkItem();
                        }
                    }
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
                // mis-clicking prevention
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold){
                    return;
                }
                // The timestamp is updated only for accepted taps. Taps within mThreshold ms of the
                // last accepted tap are dropped, and elapsedRealtime is not affected by changes to
                // the wall clock.
                mLastClickTime = SystemClock.elapsedRealtime();

                nextStep(current_step);
            }
        });

        // Shows the step counter from current_step and MAX_STEP, for example step 1 of 3 on a
        // fresh screen.
        String stepText = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        ((TextView) findViewById(R.id.tv_steps)).setText(stepText);

        // Puts focus and the keyboard on the first field of whichever step the screen opens on.
        if (current_step == 1) { //at step 1
            step1();
        } else if (current_step == 2) { //at step 2
            step2();
        } else if (current_step == 3) {
            step3();
        }

        mShowTv = findViewById(R.id.tv_printlabel_name);

        initBluetoothUi();

        new MainPrintView(this, mHandler);

    }


    /**
     * YES clears every field through resetAllTxt; NO restores the text to the last accepted
     * shipment in inbShp. Unlike the other invalidate dialogs, this one is shown through
     * runOnUiThread and is skipped when the activity is finishing.
     */
    private void showInvalidateSODialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMassSubLPNReceive.this);
        builder.setTitle("Confirm");
        builder.setMessage("Any editing will invalidate the SO, are you sure to proceed ? ");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                resetAllTxt();
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                inboundSO.setText(inbShp);
                dialog.dismiss();
            }
        });

        //Handling dialog on UI Thread
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    AlertDialog alert = builder.create();
                    alert.show();
                    playErrorSound();
                }
            }
        });
    }

    private void showInvalidatePODialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMassSubLPNReceive.this);
        builder.setTitle("Confirm");
        builder.setMessage("Any editing will invalidate the PO, are you sure to proceed ? ");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                resetAllTxt();
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                inboundPO.setText(inbOrd);
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        playErrorSound();
    }

    /**
     * YES drops the sub LPN and item state through resetSubTxt while keeping the shipment and
     * order; NO leaves everything as it is.
     */
    private void showInvalidateLPNDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMassSubLPNReceive.this);
        builder.setTitle("Confirm");
        builder.setMessage("Any editing will invalidate the Sub LPN, are you sure to proceed ? ");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                resetSubTxt();
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        playErrorSound();
    }

    /**
     * YES clears only the item name, IDs and flag, leaving lot, expiry and quantities; NO puts the
     * last accepted itemName back in the field.
     */
    private void showInvalidateItemDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMassSubLPNReceive.this);
        builder.setTitle("Confirm");
        builder.setMessage("Any editing will invalidate the item, are you sure to proceed ? ");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                itemTxt.setText("");
                itemName = "";
                itemID = "";
                invItemID = "";
                validItem = false;
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                itemTxt.setText(itemName);
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
        playErrorSound();
    }

    /**
     * The resets cascade from all fields to sub LPN to item fields, so each level also clears
     * everything below it. The strings inbShp, inbOrd, client and clientID are not cleared here
     * and keep their values until the next check overwrites them.
     */
    private void resetAllTxt() {
        inboundSO.setText("");
        inboundPO.setText("");
        clientTxt.setText("");
        validSO = false;
        validPO = false;
        rcvID = "";

        // The status spinner returns to "A" only when both its adapter and the spinner exist;
        // getItemPosition looks up that entry's index.
        if (adapterSTS != null) {
            int index1 = getItemPosition(adapterSTS, "A");
            if (statusSpinner != null) {
                statusSpinner.setSelection(index1);
            }
        }
        resetSubTxt();
    }

    /**
     * Keeps the SO and PO text and validity so the next carton can go onto the same order; used by
     * the NO branch of the add-more dialog.
     */
    private void resetAllTxtExceptOrder() {

        rcvID = "";
        if (adapterSTS != null) {
            int index1 = getItemPosition(adapterSTS, "A");
            if (statusSpinner != null) {
                statusSpinner.setSelection(index1);
            }
        }
        resetSubTxt();
    }

    private void resetSubTxt() {
        validSUB = false;
        invLineID = "";
        invSubID = "";
        rcvLineID = "";
        rcvSubID = "";
        resetItemTxt();
    }

    /**
     * Clears everything entered on steps 2 and 3 (item, lot, expiry, units, remark and carton
     * count) but not expQtyTxt, which keeps the last progress figure.
     */
    private void resetItemTxt() {
        validItem = false;
        itemTxt.setText("");
        lotNoTxt.setText("");
        expiryDateTxt.setText("");
        unitPerCaseTxt.setText("");
        remarkTxt.setText("");
        subQtyTxt.setText("");
        itemID = "";
        itemName = "";
        invItemID = "";
        rcvItemID = "";
    }

    /**
     * Used after an item is picked from the search. It sends handheldID and the trimmed text, and
     * on success shows identified plus received over expected. For example, idnQty 3, rcvQty 5 and
     * expQty 20 give "8 / 20", because the two ints are added before the string is joined. RCV001
     * clears the item and refocuses it, and any other failure leaves the fields unchanged.
     */
    public void checkItemOrder() {
        showProcessDlg();
        itemName = itemTxt.getText().toString().trim();

        vwmsService = ((ThisApplication) this.getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.checkItemOrder(userID, handheldID, whName, inbOrd, itemName);
        call.enqueue(new retrofit2.Callback<ResponseObject>() {

            @Override
            public void onResponse(Call<ResponseObject> call, retrofit2.Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();

                Log.i(TAG, "checkItemOrder: ro = " + ro);
                if (ro == null) {
                    noROHandling();
                } else {
                    Log.i(TAG, "checkItemOrder ro.getStatus() = " + ro.getStatus());
                    if (ro.getStatus().equalsIgnoreCase("success") && ro.getData() != null) {
                        POLine poLine = gson.fromJson(ro.getData(), POLine.class);
                        // This local rcvQty hides the rcvQty field, so the field used by the
                        // add-more dialog message is not changed here.
                        int rcvQty = poLine.getRcvQty();
                        int expQty = poLine.getExpQty();
                        int idnQty = poLine.getIdnQty();
                        Log.i(TAG, "expQty " + expQty);
                        expQtyTxt.setText(idnQty + rcvQty + " / " + expQty);
                        itemID = poLine.getProductID();
                        validItem = true;
                    } else if (ro.getStatus().equalsIgnoreCase("fail") && !ro.getErrorCode().isEmpty() && ro.getErrorCode().equalsIgnoreCase("RCV001")) {
                        showItemNotFoundDialog();
                        itemTxt.setText("");
                        itemTxt.requestFocus();
                        itemName = "";
                        itemID = "";
                        validItem = false;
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
     * YES adopts the existing receiving ID, but only while rcvHlpObj is non-null, and copies each
     * line/sub ID from r only when it is non-null, so a null in r keeps the current value. NO goes
     * back to step 1 and empties every receiving, inventory and item ID, so the next save sends
     * them empty.
     */
    private void showUnclosedRcvDialog(String oldRcvName, String oldRcvID, rcvHlp r) {
        // Instantiate an AlertDialog.Builder with its constructor
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMassSubLPNReceive.this);
        builder.setTitle("Confirm");
        builder.setMessage("Receiving# " + oldRcvName + " existed, do you want to add to existing receiving ?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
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
            public void onClick(DialogInterface dialog, int id) {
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

        AlertDialog alert = builder.create();
        alert.show();
        playErrorSound();
    }

    private void showAnyMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMassSubLPNReceive.this);
        builder.setTitle("Confirm");
        // Uses the rcvQty field set by the last saveMassSubRcv, for example "12 x Item#ABC are
        // staged".
        builder.setMessage(rcvQty + " x Item#" + itemName + " are staged, any more item on this Sub LPN ?");

        // YES reloads the receiving and sub LPN IDs from rcvHlpObj and returns to step 2 so
        // another item can go onto the same sub LPN; NO returns to step 1, keeping only the order.
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (rcvHlpObj != null) {
                    rcvID = rcvHlpObj.getRcvID();
                    rcvLineID = rcvHlpObj.getRcvLineID();
                    rcvSubID = rcvHlpObj.getRcvSubID();
                    invLineID = rcvHlpObj.getInvLineID();
                    invSubID = rcvHlpObj.getInvSubID();
                    lpn = rcvHlpObj.getLpn();
                    sub = rcvHlpObj.getSub();
                    itemTxt.setText("");
                    itemTxt.requestFocus();
                    validItem = false;

                    progress = 2;
                    setupPage(progress);
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                progress = 1;
                setupPage(progress);
                resetAllTxtExceptOrder();
            }
        });
        AlertDialog dialog = builder.create();
        // Both buttons dismiss the dialog, and so does YES calling dismiss, so this listener
        // clears the item text and validItem whichever answer is given.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                itemTxt.setText("");
                validItem = false;
            }
        });
        dialog.show();
    }

    private void showItemNotFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMassSubLPNReceive.this);
        builder.setTitle("ALERT");
        builder.setMessage("Item not found in this Shipment# " + inbShp);
        builder.create().show();
    }

    /**
     * Checks the typed order against the shipment held in inbShp, which is the last accepted
     * shipment and not necessarily the current text; it refuses to call the server while the SO
     * field is empty.
     */
    public void checkInboundPO() {
        showProcessDlg();
        if (inboundSO.getText().toString().isEmpty()){
            // The progress dialog was shown before the SO check, so it has to be hidden on this
            // early exit too.
            hideProcessDlg();
            Toast.makeText(con, getString(R.string.missingINS), Toast.LENGTH_LONG).show();
        } else {
            inbOrd = inboundPO.getText().toString();
            vwmsService = ((ThisApplication) this.getApplication()).getApiService();
            retrofit2.Call<ResponseObject> call = vwmsService.checkInboundPO(userID, inbShp, inbOrd);
            call.enqueue(new retrofit2.Callback<ResponseObject>() {

                @Override
                public void onResponse(Call<ResponseObject> call, retrofit2.Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();

                    if (ro != null) {
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            // The order comes from Data2. A success without an order clears the PO
                            // text, the order IDs and the client fields, but validPO keeps its
                            // earlier value.
                            InbOrd order = gson.fromJson(ro.getData2(), InbOrd.class);
                            if (order != null) {
                                validPO = true;
                                inboundPO.setText(order.getName());
                                inbOrd = order.getName();
                                inbOrdID = order.getId();
                                clientTxt.setText(order.getBuyerName());
                                client = order.getBuyerName();
                                clientID = order.getBuyerID();
                            } else {
                                inboundPO.setText("");
                                inbOrd = "";
                                inbOrdID = "";
                                clientTxt.setText("");
                                client = "";
                                clientID = "";
                            }
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            inboundPO.requestFocus();
                            // A non-empty error code picks a specific message; an empty one shows
                            // invalid login only when the device reports a connection, and
                            // otherwise the no-internet dialog.
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("RCV006")) {
                                    inboundPO.setText("");
                                    showPONotExistDialog();
                                } else if (ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                                    Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                                } else if (ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                                    Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                                } else {
                                    Log.d("BBT", "make text");
                                    Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                                }
                            } else if (Utils.isConnectingToInternet(con)) {
                                Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();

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
    }

    /**
     * A single call validates the shipment (in Data) and returns its order (in Data2), so a valid
     * SO also fills the PO and client without a separate checkInboundPO.
     */
    public void checkInboundSO() {
        showProcessDlg();
        inbShp = inboundSO.getText().toString();
        vwmsService = ((ThisApplication) this.getApplication()).getApiService();
        retrofit2.Call<ResponseObject> call = vwmsService.checkInboundSO(userID, handheldID, whName, inbShp);
        call.enqueue(new retrofit2.Callback<ResponseObject>() {

            @Override
            public void onResponse(Call<ResponseObject> call, retrofit2.Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();

                if (ro != null) {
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

                        InbOrd order = gson.fromJson(ro.getData2(), InbOrd.class);
                        // The order is accepted only together with a shipment. If the shipment is
                        // null but an order is present, the PO field shows the order name while
                        // inbOrd stays empty and validPO is not set, so checkInboundPO has to run
                        // for it on focus loss.
                        if (rcvtrk != null && order != null) {
                            validPO = true;
                            inboundPO.setText(order.getName());
                            inbOrd = order.getName();
                            inbOrdID = order.getId();
                            clientTxt.setText(order.getBuyerName());
                            client = order.getBuyerName();
                            clientID = order.getBuyerID();
                        } else {
                            inboundPO.setText(order != null ? order.getName() : "");
                            inbOrd = "";
                            inbOrdID = "";
                            clientTxt.setText("");
                            client = "";
                            clientID = "";
                        }

                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        inboundSO.requestFocus();
                        if (!ro.getErrorCode().isEmpty()) {
                            // Both codes clear the SO and PO fields and validSO. RCV005 only
                            // alerts, while RCV004 offers to add the shipment; other codes only
                            // show a toast and leave the fields.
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
                                Log.d("BBT", "make text");
                                Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                            }
                        } else if (Utils.isConnectingToInternet(con)) {
                            Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();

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

    private void showSONotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMassSubLPNReceive.this);
        builder.setTitle("ALERT");
        builder.setMessage("Inbound Shipment# " + inbShp + " not existed in the system.");
        builder.create().show();
    }

    private void showPONotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMassSubLPNReceive.this);
        builder.setTitle("ALERT");
        builder.setMessage("Inbound Order# " + inbOrd + " not existed in the system.");
        builder.create().show();
    }

    /**
     * YES jumps straight to step 2 with the receiving IDs from rcvHlpObj, but only while that
     * object is non-null; NO returns to step 1 and clears everything.
     */
    private void showSONotExistDialogCanAdd() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMassSubLPNReceive.this);
        builder.setTitle("Confirm");
        builder.setMessage("SO " + inbShp + " not existed in the system. Do you want to add a new one ?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (rcvHlpObj != null) {
                    rcvID = rcvHlpObj.getRcvID();
                    rcvLineID = rcvHlpObj.getRcvLineID();
                    rcvSubID = rcvHlpObj.getRcvSubID();
                    invLineID = rcvHlpObj.getInvLineID();
                    invSubID = rcvHlpObj.getInvSubID();
                    lpn = rcvHlpObj.getLpn();
                    sub = rcvHlpObj.getSub();
                    setupPage(2);
                    itemTxt.setText("");
                    itemTxt.requestFocus();
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                setupPage(1);
                resetAllTxt();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Validates the current step before moving on. Step 1 checks only that both SO and PO text are
     * non-empty, not the valid flags. Step 2 needs a non-empty, validated item. Step 3 checks only
     * the units field, leaving the carton count to saveMassSubRcv. Any other step value returns
     * without action.
     */
    private void nextStep(int progress) {
        if (current_step == 1) {
            if (inboundPO.getText().toString().isEmpty() || inboundSO.getText().toString().isEmpty()) {
                if (inboundSO.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingINS), Toast.LENGTH_LONG).show();
                } else {
                    if (inboundPO.getText().toString().isEmpty()) {
                        Toast.makeText(con, getString(R.string.missingINO), Toast.LENGTH_LONG).show();
                    }
                }
                return;
            }
        }
        else if (current_step == 2) {
            if (itemTxt.getText().toString().isEmpty() || !validItem) {
                if (itemTxt.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingItem), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(con, getString(R.string.invalidItem), Toast.LENGTH_LONG).show();
                }
                return;
            }
        } else if (current_step == 3) {
            if (unitPerCaseTxt.getText().toString().isEmpty()) {
                if (unitPerCaseTxt.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingQty), Toast.LENGTH_LONG).show();
                }
                return;
            }

        } else {
            return;
        }

        int progress_next = progress + 1;
        // From step 3, progress_next is 4, which is past MAX_STEP, so the save runs instead of a
        // page change and current_step stays 3. underProcess blocks a second save while it is set.
        if (progress_next > MAX_STEP) {
            if (!underProcess) {
                underProcess = true;
                saveMassSubRcv();
            }

        } else if (progress_next <= MAX_STEP) {
            current_step = progress_next;
            super.setupPage(current_step);
        }
        //update steps
        if (current_step == 1) { //at step 1
            step1();
        } else if (current_step == 2) { //at step 2
            step2();
        } else if (current_step == 3) {
            step3();
        }
    }


    private void step1() {
        inboundSO.requestFocus();
        showKeyboard();
    }

    private void step2() {
        itemTxt.requestFocus();
        showKeyboard();
    }

    private void step3() {
        subQtyTxt.requestFocus();
        showKeyboard();
    }

    private void backStep(int progress) {
        super.backStepHandling();
    }

    /**
     * The View parameter matches the form the framework uses for android:onClick handlers. The
     * picker opens on today and writes yyyy-MM-dd into the expiry field.
     */
    public void datePicker (final View v) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Launch Date Picker Dialog
        DatePickerDialog dpd = new DatePickerDialog(v.getContext(), new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                String monthS;
                // monthOfYear is zero-based, so values 0 to 8 become "01" to "09", and 9 becomes
                // "10".
                if (monthOfYear < 9) {
                    monthS = "0" + (monthOfYear + 1);
                } else {
                    monthS = String.valueOf(monthOfYear + 1);
                }

                String dayS;
                if (dayOfMonth < 10) {
                    dayS = "0" + dayOfMonth;
                } else {
                    dayS = String.valueOf(dayOfMonth);
                }

                String dt = String.valueOf(year) + "-" + monthS + "-" + dayS;
                expiryDateTxt.setText(dt);

            }
        }, year, month, day);

        dpd.show();
        // getButton returns the buttons only once the dialog has been shown, so the colours are
        // set after show.
        dpd.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
        dpd.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
    }

    public void clrDte(View v) {
        expiryDateTxt.setText("");
    }

    /**
     * Collects every step's fields and sends one save for a number of identical cartons. A success
     * updates subCSV and the progress counter; a failure keeps all entries so the user can retry.
     */
    private void saveMassSubRcv() {
        showProcessDlg();

        String rmkTxt = remarkTxt.getText().toString();
        String rcvType = rcvTypTXT.getText().toString();
        itemName = itemTxt.getText().toString();
        String lotid = lotNoTxt.getText().toString();
        String expiryDate = expiryDateTxt.getText().toString();

        // The status name comes from vHold at the spinner's position; any exception there is
        // swallowed and leaves the previous status, and an empty result falls back to "A".
        int spinnerPosition = statusSpinner.getSelectedItemPosition();
        try {
            if (vHold != null) {
                status = vHold.get(spinnerPosition).getName();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (status.isEmpty()) {
            status = "A";
        }

        if (unitPerCaseTxt.getText().toString().isEmpty() && unitPerCaseTxt.getText().toString() != null) {
            Toast.makeText(con, getString(R.string.missingQty), Toast.LENGTH_LONG).show();
            hideProcessDlg();
        } else {
            // Both counts must parse to non-zero. For example, subQtyTxt "4" and unitPerCaseTxt
            // "12" send subQty 4 and rcvQty 12, while "abc" in either field leaves 0 and shows the
            // invalid-quantity toast.
            subQty = 0;
            try {
                subQty = Integer.parseInt(subQtyTxt.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            rcvQty = 0;
            try {
                rcvQty = Integer.parseInt(unitPerCaseTxt.getText().toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (subQty == 0 || rcvQty == 0) {
                Toast.makeText(con, getString(R.string.invalidQty), Toast.LENGTH_SHORT).show();
                hideProcessDlg();
            } else {
                vwmsService = ((ThisApplication) getApplication()).getApiService();
                // The arguments are positional and must stay in the order the service method
                // declares; sub is the value carried from rcvHlpObj or from the last printed
                // label.
                Call<ResponseObject> call = vwmsService.saveMassSubRcv(userID, handheldID, handheldName,
                        whName, whID, sub, inbShp, inbShpID, inbOrd, inbOrdID,
                        itemName, itemID, rcvQty, subQty, rcvType, status, lotid,
                        expiryDate, rmkTxt, rcvID, rcvLineID, rcvSubID, invLineID,
                        invSubID, client, clientID);

                call.enqueue(new retrofit2.Callback<ResponseObject>() {

                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                        hideProcessDlg();
                        ro = response.body();

                        if (ro == null) {
                            noROHandling();
                        } else {
                            if (ro.getStatus().equalsIgnoreCase("success")) {
                                // Only the quantities are cleared, so the next carton can be keyed
                                // for the same item, lot and expiry.
                                unitPerCaseTxt.setText("");
                                subQtyTxt.setText("");

                                subCSV = ro.getData();
                                // Print and back-to-step-1 are enabled only when the server
                                // returned a sub list.
                                if (subCSV != null) {
                                    printLabel.setEnabled(true);
                                    backStep1.setEnabled(true);
                                }
                                showSuccessDialog("Carton Saved Successfully.");

                                // On success the all-received signal RCV009 arrives in the
                                // message, not in the error code.
                                if (ro.getMessage() != null && ro.getMessage().equalsIgnoreCase("RCV009")) {
                                    showAllItemRcv();
                                }

                                // The progress figure is refreshed from Data2 in the same
                                // "identified plus received / expected" form as checkItemOrder.
                                POLine poLine = gson.fromJson(ro.getData2(), POLine.class);
                                if (poLine != null) {
                                    int rcvQty = poLine.getRcvQty();
                                    int expQty = poLine.getExpQty();
                                    int idnQty = poLine.getIdnQty();
                                    expQtyTxt.setText(idnQty + rcvQty + " / " + expQty);
                                }
                            } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                                if (!ro.getErrorCode().isEmpty()) {
                                    // RCV010 shows the server's own message under an
                                    // over-receiving title; other codes get a generic error toast.
                                    if (ro.getErrorCode().equalsIgnoreCase("RCV010")) {
                                        showAlertDialog("Over Receiving Item is not allowed", ro.getMessage());
                                    } else {
                                        Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                                    }
                                } else if (Utils.isConnectingToInternet(con)) {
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
                    }
                });
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_receiving, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // Home finishes the screen. Other items are matched by their title text, so a renamed
            // menu title in resources would fall through to the generic toast.
            case android.R.id.home:
                super.finish();
                break;
            default:
                if (item.getTitle().toString().equalsIgnoreCase("Putaway")) {
                    Intent intent = new Intent(con, ActivityPutaway.class);
                    launcher.launch(intent);
                    finish();
                } else if (item.getTitle().toString().equalsIgnoreCase("Reset All Text")) {
                    confirmResetAllTxt();
                } else {
                    Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown = " + keyCode + ", event = " + event);
        // F2 and F3 are consumed here
        if (keyCode == KeyEvent.KEYCODE_F2) {
            Log.i(TAG, "F2 Pressed");
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_F3) {
            Log.i(TAG, "F3 Pressed");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Differs from checkItemOrder in sending handheldName, using the untrimmed text, replacing the
     * text with the server's product name, and moving focus to the lot field on success. The
     * trailing hideProcessDlg runs right after the call is queued, before any response arrives.
     */
    public void checkItem() {
        showProcessDlg();
        itemName = itemTxt.getText().toString();

        vwmsService = ((ThisApplication) this.getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.checkItemOrder(userID, handheldName, whName, inbOrd, itemName);
        call.enqueue(new retrofit2.Callback<ResponseObject>() {

            @Override
            public void onResponse(Call<ResponseObject> call, retrofit2.Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();

                if (ro == null) {
                    noROHandling();
                } else {
                    // On success with a Data payload the typed text is replaced by the server
                    // product name, and focus moves on to the lot field.
                    if (ro.getStatus().equalsIgnoreCase("success") && ro.getData() != null) {
                        POLine poLine = gson.fromJson(ro.getData(), POLine.class);
                        int rcvQty = poLine.getRcvQty();
                        int expQty = poLine.getExpQty();
                        int idnQty = poLine.getIdnQty();
                        expQtyTxt.setText(idnQty + rcvQty + " / " + expQty);
                        itemTxt.setText(poLine.getProductName());
                        itemID = poLine.getProductID();
                        validItem = true;
                        lotNoTxt.requestFocus();
                    } else if (ro.getStatus().equalsIgnoreCase("fail") && !ro.getErrorCode().isEmpty() && ro.getErrorCode().equalsIgnoreCase("RCV001")) {
                        showItemNotFoundDialog();
                        itemTxt.setText("");
                        itemName = "";
                        itemID = "";
                        validItem = false;
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
                underProcess = false;
            }
        });
        hideProcessDlg();
    }

    private void showAllItemRcv() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMassSubLPNReceive.this);
        builder.setTitle("MESSAGE");
        builder.setMessage("All item has been received for this inbound shipment");
        builder.create().show();
        playErrorSound();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDragView = null;
        StartZPService.getInstance().getPrinterManager();
        ZPrinterManager.workThread.disconnectBt();
        LocalBroadcastManager.getInstance(this.con).unregisterReceiver(mBroadcastReceiver);
        //Unbind Service
        mStartZPService.unBindingZService(this.con);

        System.gc();
    }

    /**
     * Obtain BT status information
     *
     * @param mBluetoothInfoBean
     */
    private void setBTInfo(BluetoothInfoBean mBluetoothInfoBean) {
        boolean connect_status = false;
        if (mBluetoothInfoBean.getResult() == 1) {
            StartZPService.getInstance().getPrinterManager();
            if (ZPrinterManager.workThread.isConnected()) {
                connect_status = true;
            } else {
                connect_status = false;
            }
        }
        connectedBluetooth(connect_status, mBluetoothInfoBean);
    }

    /**
     * Connect Bluetooth Return Status
     *
     * @param status
     * @param obj
     */
    public void connectedBluetooth(final boolean status, Object obj) {
        if (status) {
            sendBtStatusMessage(BT_STA_CONNECTED,obj);
        } else {
            sendBtStatusMessage(BT_STA_DISCONNECT);
        }
    }


    // ********************************************Bluetooth function start*************************************************

    private static final String TAG = "VLOG";
    //BT已连接
    private static final int BT_STA_CONNECTED = 2;

    /**
     * Bluetooth Status Broadcast Definition
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            Log.i(TAG, "mBroadcastReceiver, intent = " + intent
                    + ", action  = " + intent.getAction());
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("BluetoothItem")) {
                    int bluetoothTag = intent.getIntExtra("BlueTag", -1);
                    BluetoothInfoBean mBluetoothInfoBean =
                            (BluetoothInfoBean)intent.getSerializableExtra("BluetoothInfo");
                    if (mBluetoothInfoBean != null) {
                        // An item broadcast counts as a connection only when its tag is
                        // WorkThread.CONNECT_TAG and it carries a bean; a missing tag reads as -1
                        // and becomes a disconnect.
                        if (bluetoothTag != WorkThread.CONNECT_TAG){
                            sendBtStatusMessage(BT_STA_DISCONNECT);
                        }else{
                            setBTInfo(mBluetoothInfoBean);
                        }
                    }else{
                        sendBtStatusMessage(BT_STA_DISCONNECT);
                    }
                } else if (action.equals("BluetoothStatus")) {
                    // The raw status int is forwarded as is, and a missing extra reads as 0, which
                    // is the disconnect status.
                    int sta = intent.getIntExtra("BlueStatus", 0);
                    Log.i(TAG, "BluetoothStatus, sta = " + sta);
                    sendBtStatusMessage(sta);
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    sendBtStatusMessage(BT_STA_DISCONNECT);
                }
            }
        }
    };

    /**
     * Listener Inspection
     */
    private void initFilter() {
        // Called from onCreate; the same receiver is unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        // Intercept Broadcast
        intentFilter.addAction("BluetoothItem");
        intentFilter.addAction("BluetoothStatus");
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        Log.i(TAG, "registerReceiver");
        LocalBroadcastManager.getInstance(this.con).registerReceiver(mBroadcastReceiver,  intentFilter);
    }

    private static final int BT_STA_CONNECTING = 1;
    /**
     * BT已断开
     */
    private static final int BT_STA_DISCONNECT = 0;
    private TextView mShowTv = null;

    /**
     * Applies printer connection status on the looper of the thread that creates the activity.
     * sendBtStatusMessage puts the status in both arg1 and arg2, so its messages pass the equality
     * check and any other message is ignored. mBtStatus is updated only after the switch, so each
     * case can still read the previous status.
     */
    private Handler mLoopHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            if (message.arg1 == message.arg2) {
                switch (message.arg1) {
                    case BT_STA_CONNECTING:
                        if (mNameTv != null) {
                            mNameTv.setText(R.string.str_connecting);
                        }
                        if (mShowTv != null){
                            mShowTv.setText(R.string.msg_btunconnect_str);
                        }
                        // Connecting starts the status animation, marks the printName preference
                        // false, and arms an 8000 ms timeout that reads mBtStatus when it fires,
                        // so any connected or disconnect message in between cancels its effect.
                        try {
                            mAnimationDrawable = (AnimationDrawable) mStateIv.getDrawable();
                            mAnimationDrawable.start();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferencesUtils.putBooleanPreferences(ActivityMassSubLPNReceive.this,
                                            "printName", false);
                                }
                            });
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    // mBtStatus is an int, and only status 1 (BT_STA_CONNECTING)
                                    // lies between 0 and BT_STA_CONNECTED (2). A search that has
                                    // not reported a connection within 8000 ms is therefore turned
                                    // into a disconnect.
                                    if (mBtStatus <BT_STA_CONNECTED && mBtStatus !=BT_STA_DISCONNECT) {
                                        sendBtStatusMessage(BT_STA_DISCONNECT);
                                    }
                                }
                            }, 8000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case BT_STA_CONNECTED:
                        try {
                            Log.i(TAG,"BT_STA_CONNECTED");
                            if (message.obj != null) {
                                BluetoothInfoBean mBluetoothInfoBean = (BluetoothInfoBean) message.obj;
                                mBtNameStr = mBluetoothInfoBean.getName();
                                mBtAddressStr = mBluetoothInfoBean.getAddress();
                            }

                            if (mShowTv != null) {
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
                        }finally {
                            // In finally, so the printName flag, the saved address and the
                            // "Connected" toast are posted one second later even if a UI update
                            // above throws.
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    SharedPreferencesUtils.putBooleanPreferences(ActivityMassSubLPNReceive.this,
                                            "printName", true);
                                    SharedPreferencesUtils.putStringPreferences(ActivityMassSubLPNReceive.this,
                                            "BT_Address", mBtAddressStr);
                                    sendToast("Connected");
                                }
                            }, 1000);
                        }
                        break;
                    default:
                        stopShow();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtils.putBooleanPreferences(ActivityMassSubLPNReceive.this,
                                        "printName", false);
                                StartZPService.getInstance().getPrinterManager();
                                if (ZPrinterManager.workThread != null) {
                                    StartZPService.getInstance().getPrinterManager();
                                    ZPrinterManager.workThread.disconnectBt();
                                }
                            }
                        });
                        // Because mBtStatus still holds the previous status here, repeated
                        // disconnect messages show the failure toast only once, on the first
                        // change away from another status.
                        if (mBtStatus!=BT_STA_DISCONNECT) {
                            sendToast(getString(R.string.mst_bt_connect_fail));
                        }
                        break;
                }
                mBtStatus = message.arg1;
            }
        }
    };
    /**
     * Prints only when the printer work thread reports a connection; otherwise it shows a
     * printer-not-connected toast.
     */
    public void showPrint(String subLpn) {
        StartZPService.getInstance().getPrinterManager();
        if (!ZPrinterManager.workThread.isConnected()) {
            ToastUtil.showShortToast(ActivityMassSubLPNReceive.this,getString(R.string.printer_not_connected));
        } else {
            currentPrint(subLpn);
        }
    }
    public void currentPrint(String subLpn) {
        // Fills the print parameters from the current shipment, order and client and the given sub
        // LPN, then prints with the IN_SUB_LABEL layout; without parameters, a failure toast is
        // shown instead.
        if (mPrintParamsBean != null)  {
            mPrintParamsBean.setInbShpName(inbShp);
            mPrintParamsBean.setInbOrdName(inbOrd);
            mPrintParamsBean.setCusName(client);
            mPrintParamsBean.setSub(subLpn);
            StartZPService.getInstance().getPrinterManager();
            ZPrinterManager.workThread.MyPrinter(mDragView, mPrintParamsBean,IN_SUB_LABEL);
        }else{
            Toast.makeText(con, getString(R.string.fail_to_print_label),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Binds on every resume; onRestart reuses the printer manager when the service already
        // provides one and binds only when it does not.
        mStartZPService.bindingZService(this.con);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (mStartZPService.getPrinterManager() != null) {
            mPrinterManager = mStartZPService.getPrinterManager();
        } else {
            mStartZPService.bindingZService(this.con);
        }
    }

    /**
     * Posts through mHandler and swallows any exception from the toast, so callers in handler
     * runnables need no try block.
     */
    public void sendToast(final String content) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastUtil.showShortToast(ActivityMassSubLPNReceive.this, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    protected void sendBtStatusMessage(int sta) {
        Log.i(TAG,"sendBtStatusMessage");
        sendBtStatusMessage(sta,null);
    }

    /**
     * what is always 0; the status goes into both arg1 and arg2 to satisfy the equality check in
     * mLoopHandler, and obj carries the connected device's bean or null.
     */
    protected void sendBtStatusMessage(int sta,Object obj) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = sta;
        msg.arg2 = sta;
        msg.obj = obj;
        mLoopHandler.sendMessage(msg);
    }

    private void confirmPrintLabel() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMassSubLPNReceive.this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to print Sub LPN label ?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                printLabel();
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    // prints one label per sub LPN in the comma-separated list, pausing between labels
    public void printLabel() {
        // String.split drops trailing empty entries, so "A,B," prints two labels, while an inner
        // gap as in "A,,B" gives an empty entry that shows an error toast at its turn.
        String[] subAry = subCSV.split(",");
        Log.i(TAG, "subCSV = " + subCSV + ", subAry length = " + subAry.length);
        for (int i=0; i < subAry.length; i++) {
            final String next = subAry[i];
            // Each label is posted 1.5 s after the one before, the first one included, so four
            // sub LPNs take 6 s while the screen stays free.
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    // This overwrites the sub field, so after the last label it holds the last
                    // printed entry. saveMassSubRcv sends that field as sub.
                    sub = next;
                    if (sub.isEmpty()) {
                        Toast.makeText(ActivityMassSubLPNReceive.this, getString(R.string.error), Toast.LENGTH_SHORT).show();
                    } else {
                        showPrint(sub);
                    }
                }
            }, 1500L * (i + 1));
        }
    }

    private void confirmResetAllTxt() {
        // YES runs the same full reset as the SO invalidate dialog; NO only closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMassSubLPNReceive.this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to reset all text ?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                resetAllTxt();
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * nextStep saves when stepping past this value and the step counter shows it, so changing it
     * changes both the number of pages and when the save fires.
     */
    private static final int MAX_STEP = 3;
}
