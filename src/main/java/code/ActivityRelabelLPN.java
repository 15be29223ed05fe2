/*
 * Drives a single-step handheld screen that relabels a warehouse LPN and can then print sub-LPN
 * labels on a Bluetooth printer. Leaving the LPN field, by Enter or by losing focus, runs
 * getLPNItemList, which fills the header fields, the item list, vInvSub and the validLPN flag. The
 * save button asks for confirmation and then runs saveRelabelAction, and only its success enables
 * the print button. Printer state arrives as local broadcasts, which mBroadcastReceiver turns into
 * messages for mLoopHandler, and the resulting UI state is shared through the base activity's
 * fields. The receiver, the printer service binding and the Bluetooth link are set up in onCreate
 * and onResume and released in onDestroy.
 */
package code;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import code.connection.Utils;
import code.data.ResponseObject;
import code.data.ThisApplication;
import code.data.rcvHlp;
import code.model.InvSub;
import code.model.InventoryItem;
import code.model.ProperListView;
import code.utils.SharedPreferencesUtils;
import code.utils.ToastUtil;
import code.utils.Tools;
import code.utils.bluetooth.BluetoothInfoBean;
import code.utils.service.MainPrintView;
import code.utils.service.StartZPService;
import code.utils.service.WorkThread;
import code.utils.service.ZPrinterManager;

import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Many fields used here (con, launcher, srhTyp, printLabel, nextStepBtn, mHandler, mBtStatus,
 * mPrintParamsBean and others) are not declared in this class and come from StepBTActivity, so the
 * base activity and this class share that state.
 */
public class ActivityRelabelLPN extends StepBTActivity {

    /**
     * With only one step, nextStep can never move past step 1 and only returns focus to the LPN
     * field.
     */
    private static final int MAX_STEP = 1;
    ListAdapter adapter;
    private int current_step = 1;

    ProperListView availableList;

    private TextView lpnTxt, cusTxt, itemTxt, item2Txt, tolpnTxt;
    private TextView fmstolocTxt;
    public String lpnName = "", lpnID = "";
    /**
     * Holds the target LPN typed in tolpnTxt; it is read when saving and is printed on every label
     * by currentPrint.
     */
    public String tolpn = "";
    public String subLPN = "";
    public String itemID = "", fmlocName = "", fmlocID = "";
    public String itemName = "";
    public String cusName = "";
    private Button saveChangeBtn;
    /**
     * Gates saving: only a successful lookup, or a search result with a non-empty ID, sets it, and
     * resetAllTxt clears it. It also decides whether Enter in the LPN field is consumed.
     */
    private boolean validLPN = false;
    /**
     * Backs the list adapter; getLPNItemList replaces the whole list and then notifies the
     * adapter.
     */
    private List<InventoryItem> inventoryItems = new Vector<>();
    /**
     * Its size decides whether printing is allowed and how many labels printLabel queues; null
     * entries add delay but print nothing.
     */
    private List<InvSub> vInvSub = new Vector<>();
    /**
     * Set from each lookup result and cleared by resetAllTxt.
     */
    private boolean pickExist = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_relabel_lpn);
        setMaxStep(MAX_STEP);
        // con must be set before initFilter, because the local broadcast receiver is registered
        // against it.
        con = ActivityRelabelLPN.this;
        // The result launcher is registered here in onCreate because the androidx activity-result
        // API requires registration before the activity is started.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // Any returned result ends the search state, whether the user picked an
                        // entry or cancelled.
                        underSearch = false;
                        if (result.getResultCode() == RESULT_CANCELED) {
                            if (srhTyp.equalsIgnoreCase("INV_LPN")) {
                                lpnTxt.requestFocus();
                            }
                        } else if (result.getResultCode() == RESULT_OK) {
                            String srhObjID = data.getStringExtra("srhObjID");
                            String srhObjName = data.getStringExtra("srhObjName");
                            srhTyp = data.getStringExtra("srhTyp");
                            // A picked LPN is taken straight from the search result and becomes
                            // valid when its ID is non-empty; no server lookup runs here, so the
                            // item list and vInvSub keep their earlier contents.
                            if (srhTyp.equalsIgnoreCase("INV_LPN")) {
                                lpnTxt.setText(srhObjName);
                                lpnName = srhObjName;
                                lpnID = srhObjID;
                                if (!lpnID.isEmpty()) {
                                    validLPN = true;
                                }
                            }
                        }
                    }
                });
        // The order matters: initComponent finds the views that the other init methods and the
        // print setup depend on.
        initToolbar();
        initComponent();
        initFilter();
        initPrint();
        initData();

    }
    /**
     * Shows the menu icon as the navigation button; onOptionsItemSelected finishes the activity
     * when it is tapped.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Relabel LPN");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    /**
     * Wires the views and every input listener, so it must run before any field is read or any
     * callback can fire.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    private void initComponent() {
        lpnTxt = findViewById(R.id.lpnTxt);
        tolpnTxt = findViewById(R.id.tolpnTxt);
        cusTxt = findViewById(R.id.cusTxt);
        itemTxt = findViewById(R.id.itemTxt);
        item2Txt = findViewById(R.id.item2Txt);
        fmstolocTxt = findViewById(R.id.fmstolocTxt);
        saveChangeBtn = findViewById(R.id.saveChangeBtn);
        availableList = findViewById(R.id.available_list);
        adapter = new ListAdapter();
        availableList.setAdapter(adapter);
        View emptyListView = findViewById(R.id.emptyListView);
        availableList.setEmptyView(emptyListView);

        /*
        * step 1
        * */
        step1 = findViewById(R.id.step1);
        printLabel = findViewById(R.id.printLabel); // Print LABEL
        printLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Printing needs at least one sub-LPN from the last lookup; the button itself is
                // enabled only after a successful save.
                if (vInvSub.size()<=0){
                    Toast.makeText(con,
                            getString(R.string.missingSUB), Toast.LENGTH_LONG).show();
                }else{
                    confirmPrintLabel();
                }
            }
        });

        saveChangeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The field is read again at tap time so that text typed without leaving the field
                // is still saved.
                tolpn = tolpnTxt.getText().toString();
                // Checks are ordered so that a missing or unverified source LPN is reported before
                // a missing target LPN.
                if (!lpnName.isEmpty() && validLPN) {
                    if (tolpn.isEmpty()) {
                        Toast.makeText(con,
                                getString(R.string.missingToLPN), Toast.LENGTH_SHORT).show();
                    } else {
                        //next to perform
                        saveRelabel();
                    }
                }else{
                    Toast.makeText(con,
                            getString(R.string.missingLPN), Toast.LENGTH_SHORT).show();
                }

            }
        });

        lpnTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or D-pad center is consumed only while the LPN is not yet valid. Clearing
                // focus then fires the focus listener below, which runs the lookup, so one scan
                // followed by Enter triggers exactly one lookup.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && !validLPN
                        && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    lpnTxt.clearFocus();
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        lpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A lookup runs each time the field loses focus with text in it, not only on
                // Enter, so tapping elsewhere also triggers one.
                if ((hasFocus == false) && !(lpnTxt.getText().toString().isEmpty())) {
                    getLPNItemList();
                    hideKeyboard();
                }
            }
        });
        // The screen opens ready for a scan, with the cursor and keyboard on the LPN field.
        lpnTxt.requestFocus();
        showKeyboard();

        /*
        *
        * step 2
        * */
        tolpnTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Unlike the LPN field, this field always consumes Enter, whatever the validation
                // state; the focus listener then stores the value.
                if ((event.getAction() == KeyEvent.ACTION_DOWN)
                        && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    tolpnTxt.clearFocus();
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        tolpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the target field only records its text in tolpn and sends no request.
                if ((hasFocus == false) && !(tolpnTxt.getText().toString().isEmpty())) {
                    tolpn = tolpnTxt.getText().toString();
                    hideKeyboard();
                    tolpnTxt.clearFocus();
                }
            }
        });

        /*
        * event handler move to next and back
        *
        * */
        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // backStep ignores the step number and hands everything to backStepHandling.
                backStep(current_step);
            }
        });

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps within mThreshold ms of the last accepted tap are ignored, so a double tap
                // cannot advance twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                nextStep(current_step);
            }
        });
        // Shows the step counter; with current_step and MAX_STEP both 1 it reads as step 1 of 1.
        String temp = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        ((TextView) findViewById(R.id.tv_steps)).setText(temp);
        /*
        * for print bluetooth
        *
        * */
        mShowTv = findViewById(R.id.tv_printlabel_name);
        // The Bluetooth status views must exist before mLoopHandler updates mShowTv, mNameTv or
        // mStateIv; MainPrintView receives mHandler, the same handler used for toasts and print
        // jobs.
        initBluetoothUi();
        new MainPrintView(ActivityRelabelLPN.this,mHandler);
    }

    /**
     * Looks up the typed LPN on the server; the callback runs on the main thread, so it updates
     * views directly.
     */
    @SuppressLint("TimberArgLogging")
    private void getLPNItemList() {
        showProcessDlg();
        // lpnName is taken from the field at call time, and a failure message later quotes this
        // value.
        lpnName = lpnTxt.getText().toString();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.getLPNItemList(userID, handheldName, whName, lpnName, "");
        call.enqueue(new retrofit2.Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                // A missing body, such as on an HTTP error, is handed to noROHandling and none of
                // the buttons change state.
                if (ro == null) {
                    noROHandling();
                } else {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        // The data field is parsed into a header object. The field shows the
                        // returned LPN, or the sub-LPN when the LPN is null or empty, so a scanned
                        // sub-LPN is replaced by what the server returns.
                        rcvHlp rcv=gson.fromJson(ro.getData(),rcvHlp.class);
                        Log.i("VLOG","rcvHlp = "+ro.getData());
                        if (rcv!=null){
                            if (rcv.getLpn()!=null && !rcv.getLpn().isEmpty()){
                                lpnTxt.setText(rcv.getLpn());
                            }else{
                                lpnTxt.setText(rcv.getSub());
                            }

                            // The source bin is kept in fmlocID and fmlocName and shown read-only
                            // in fmstolocTxt.
                            fmlocID = rcv.getBinLocID();
                            fmlocName = rcv.getBinLocName();
                            fmstolocTxt.setText(fmlocName);
                            // A successful lookup marks the LPN valid even when the header parse
                            // yields null, because this assignment sits inside the non-null branch
                            // only for its fields.
                            validLPN = true;
                            pickExist = rcv.isPickExist();
                            if (rcv.getCusName()!=null){
                                cusTxt.setText(rcv.getCusName());
                                cusName = rcv.getCusName();
                            }
                            // vInvSub is replaced by a non-empty data list, and emptied otherwise,
                            // so no earlier LPN's entries are kept.
                            if (ro.getDataList()!=null && !ro.getDataList().isEmpty()){
                                vInvSub = fromJsonList(ro.getDataList(), InvSub.class);
                            }else{
                                vInvSub = new Vector<>();
                            }

                        }
                        // After a lookup, saving is allowed and printing is blocked until
                        // saveRelabelAction succeeds.
                        saveChangeBtn.setEnabled(true);
                        printLabel.setEnabled(false);

                        Log.i("VLOG","ro.getDataList() = "+ro.getDataList());
                        // The same data list is parsed a second time, as InventoryItem rows, to
                        // feed the visible list.
                        inventoryItems = fromJsonList(ro.getDataList(), InventoryItem.class);
                        adapter.notifyDataSetChanged();
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        lpnTxt.requestFocus();
                        saveChangeBtn.setEnabled(false);
                        printLabel.setEnabled(false);

                        // Only error code WMS004 is reported to the user, clearing the field so an
                        // invalid LPN is not kept; any other non-empty code just leaves the
                        // buttons disabled.
                        if (!(ro.getErrorCode().isEmpty())) {
                            if (ro.getErrorCode().equalsIgnoreCase("WMS004")) {
                                showAlertDialog(getString(R.string.invalidLPN) + " # " + lpnName);
                                lpnTxt.setText("");
                                lpnName = "";
                            }
                        } else {
                            // An empty error code is read as a connectivity problem when the
                            // device is offline and as a login problem when it is online.
                            if (Utils.isConnectingToInternet(con)) {
                                Toast.makeText(con,
                                        getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                            } else {
                                Utils.showNoInternetDialog(con);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                // Network failures clear underProcess but leave the buttons as they were.
                failHandling(t);
                underProcess = false;
            }
        });
    }



    /**
     * YES wipes the header fields through resetAllTxt; NO writes lpnName back into the field,
     * undoing the edit.
     */
    private void showInvalidateLPNDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityRelabelLPN.this);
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
                lpnTxt.setText(lpnName);
                dialog.dismiss();
            }
        });

        // The dialog is posted to the UI thread and skipped if the activity is finishing, since
        // showing a dialog on a finishing activity can throw.
        runOnUiThread(new Runnable() {
            public void run() {
                if (!ActivityRelabelLPN.this.isFinishing()) {
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Step 1 needs only the LPN field focused with the keyboard open.
     */
    private void step1() {
        lpnTxt.requestFocus();
        showKeyboard();
    }

    private void backStep(int current_step) {
        backStepHandling();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every touch while some view has focus hides the soft keyboard first, then the event is
     * passed on normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * F2 and F3 are consumed and only logged, so they never reach the default key handling; all
     * other keys fall through to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown = " + keyCode + ", event = " + event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_F2: {
                Log.i("VLOG", "F2 Pressed");
                return true;
            }
            case KeyEvent.KEYCODE_F3: {
                Log.i("VLOG", "F3 Pressed");
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Clears the header state and validLPN. lpnName, tolpn, vInvSub and the item list are not
     * cleared here.
     */
    private void resetAllTxt() {
        lpnTxt.setText("");
        cusTxt.setText("");
        itemTxt.setText("");
        fmlocName="";
        fmlocID = "";
        fmstolocTxt.setText("");
        validLPN = false;
        pickExist = false;
    }

    /**
     * Requires text in the LPN field. With MAX_STEP 1 and progress 1, the check 2 <= 1 fails,
     * current_step stays 1 and step1() only refocuses the field.
     */
    @SuppressLint("TimberArgLogging")
    private void nextStep(int progress) {
        Log.i("VLOG","progress = "+progress+", current_step = "+current_step);
        if (this.current_step == 1) {
            if (!(lpnTxt.getText().toString().isEmpty())) {
                if (progress + 1 <= MAX_STEP) {
                    progress++;
                    this.current_step = progress;
                    super.setupPage(progress);
                }
                if (this.current_step == 1) {
                    step1();
                }
            } else {
                Toast.makeText(con,
                        getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
     * alert dialog
     *
     * */
    private void showLPNNotExistDialog() {
        // The error sound plays only when the dialog is actually shown on a live activity.
        final AlertDialog.Builder builder = new AlertDialog.Builder(ActivityRelabelLPN.this);
        builder.setTitle("ALERT");
        builder.setMessage("LPN# " + lpnName + " not existed or available.");
        runOnUiThread(new Runnable() {
            public void run() {
                if (!ActivityRelabelLPN.this.isFinishing()) {
                    builder.create().show();
                    playErrorSound();
                }
            }
        });

    }

    /**
     * Renders inventoryItems by position; notifyDataSetChanged must follow every replacement of
     * that list.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return inventoryItems.size();
        }

        @Override
        public Object getItem(int i) {
            return inventoryItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on each call and the recycled view is ignored, which is why
            // the lint warning is suppressed.
            View v = getLayoutInflater().inflate(R.layout.item_list, viewGroup, false);

            TextView counterTxt = v.findViewById(R.id.counterTxt);
            TextView itemNameTxt = v.findViewById(R.id.itemNameTxt);
            TextView itemQtyTxt = v.findViewById(R.id.itemQtyTxt);

            //default -> Item Code / Lot No. xxx / Exp.xxx / Sts. x
            InventoryItem ii = inventoryItems.get(i);

            // The row counter is 1-based, so position 0 shows 1.
            counterTxt.setText(""+(i+1));
            String lotnoTxt = "";
            // Each suffix is added only when its value is present. For example, name X, lot L1,
            // empty expiry and status H gives "X / Lot No. L1 / Sts. H".
            if (!ii.getLotNo().isEmpty()){
                lotnoTxt +=" / Lot No. "+ii.getLotNo();
            }
            if (!ii.getExpiryDate().isEmpty()){
                lotnoTxt +=" / Exp. "+ii.getExpiryDate();
            }
            // Status A is never shown; any other status, including an empty one, is appended.
            if (!ii.getStatus().equalsIgnoreCase("A")){
                lotnoTxt +=" / Sts. "+ii.getStatus();
            }

            itemNameTxt.setText(ii.getItemName()+lotnoTxt);
            itemQtyTxt.setText(ii.getQuantity()+" ");
            return v;
        }
    }

    /**
     * The printer service is bound on every resume and unbound once in onDestroy.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mStartZPService.bindingZService(con);
    }

    /**
     * After a restart, the existing printer manager is reused if the service still has one;
     * otherwise the service is bound again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mStartZPService.getPrinterManager() != null){
            mPrinterManager = mStartZPService.getPrinterManager();
        }else{
            mStartZPService.bindingZService(con);
        }

    }

    /**
     * Handles the three actions that mBroadcastReceiver checks. The receiver is registered with
     * LocalBroadcastManager, so it receives only broadcasts sent through that manager, and
     * onDestroy unregisters it.
     */
    private void initFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BluetoothItem");
        intentFilter.addAction("BluetoothStatus");
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        Log.i("VLOG", "registerReceiver");
        LocalBroadcastManager.getInstance(con).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * A bean result of 1 leads to a check of the print worker's live connection; any other result,
     * or a dropped link, reports a disconnect.
     */
    private void setBTInfo(BluetoothInfoBean bb) {
        boolean state = false;
        int connSta = bb.getResult();
        if (connSta == 1) {
            StartZPService.getInstance().getPrinterManager();
            state = ZPrinterManager.workThread.isConnected();
        }
        connectedBluetooth(state, bb);
    }

    /**
     * Sends a status with no device bean attached, so a connected status sent this way keeps the
     * previously stored device name and address.
     */
    protected void sendBtStatusMessage(int status) {
        Log.i("VLOG", "sendBtStatusMessage");
        sendBtStatusMessage(status, null);
    }

    /**
     * The status is put in both arg1 and arg2, because mLoopHandler acts only when the two match;
     * what is always 0.
     */
    protected void sendBtStatusMessage(int status, Object code) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = status;
        msg.arg2 = status;
        msg.obj = code;
        mLoopHandler.sendMessage(msg);
    }

    /**
     * Turns printer broadcasts into status messages, so every UI change happens in one place,
     * mLoopHandler.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @SuppressLint("UseCompatLoadingForDrawables")
        public void onReceive(Context context, Intent intent) {
            Log.i("VLOG", "mBroadcastReceiver, intent = " + intent + ", action  = " + intent.getAction());
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("BluetoothItem")) {
                    int tag = intent.getIntExtra("BlueTag", -1);
                    BluetoothInfoBean bb = (BluetoothInfoBean) intent.getSerializableExtra("BluetoothInfo");
                    if (bb != null) {
                        // A device bean counts as connected only when its tag is
                        // WorkThread.CONNECT_TAG; any other tag, or a missing bean, is treated as
                        // a disconnect.
                        if (tag != WorkThread.CONNECT_TAG) {
                            sendBtStatusMessage(BT_STA_DISCONNECT);
                        } else {
                            setBTInfo(bb);
                        }
                    } else {
                        sendBtStatusMessage(BT_STA_DISCONNECT);
                    }
                } else if (action.equals("BluetoothStatus")) {
                    // The status code is forwarded as is, and a missing extra becomes 0.
                    int sta = intent.getIntExtra("BlueStatus", 0);
                    Log.i("VLOG", "BluetoothStatus, sta = " + sta);
                    sendBtStatusMessage(sta);
                } else if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
                    // A Bluetooth link loss is mapped to the disconnected state.
                    sendBtStatusMessage(BT_STA_DISCONNECT);
                }
            }
        }
    };

    /**
     * Runs a small state machine for the printer link. mBtStatus is updated only after a message
     * is handled, so the checks inside each case compare against the previous status.
     */
    private Handler mLoopHandler = new Handler(){
        @SuppressLint("UseCompatLoadingForDrawables")
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Messages built by sendBtStatusMessage always match here, because arg1 and arg2 are
            // set to the same value.
            if (msg.arg1 == msg.arg2) {
                switch (msg.arg1) {
                    case BT_STA_CONNECTING: // connecting
                        if (mNameTv != null) {
                            mNameTv.setText(R.string.str_connecting);
                        }
                        if (mShowTv != null) mShowTv.setText(R.string.msg_btunconnect_str);
                        try {
                            // The state icon must hold an AnimationDrawable; a different drawable
                            // throws a ClassCastException, which the catch below only logs.
                            mAnimationDrawable = (AnimationDrawable) mStateIv.getDrawable();
                            mAnimationDrawable.start();
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferencesUtils.putBooleanPreferences(ActivityRelabelLPN.this, "printName", false);
                                }
                            });
                            // give up if still not connected after the timeout
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Eight seconds after a connecting message, a status still
                                    // below connected, and not already disconnected, is forced to
                                    // disconnected.
                                    if (mBtStatus < BT_STA_CONNECTED && mBtStatus != BT_STA_DISCONNECT) {
                                        sendBtStatusMessage(BT_STA_DISCONNECT);
                                    }
                                }
                            }, 8000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    // Any status that is neither connecting nor connected falls here: the
                    // animation stops, the stored printer flag is cleared and the worker thread's
                    // link is dropped.
                    default: // not connected
                        stopShow();
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtils.putBooleanPreferences(ActivityRelabelLPN.this, "printName", false);
                                StartZPService.getInstance().getPrinterManager();
                                if (ZPrinterManager.workThread != null) {
                                    StartZPService.getInstance().getPrinterManager();
                                    ZPrinterManager.workThread.disconnectBt();
                                }
                            }
                        });

                        // The failure toast appears only on the first move into disconnected, so
                        // repeated disconnect messages do not repeat it.
                        if (mBtStatus != BT_STA_DISCONNECT) {
                            sendToast(getString(R.string.mst_bt_connect_fail));
                        }

                        break;
                    // The device name and address are updated only when a bean comes with the
                    // message; otherwise the last known values stay.
                    case BT_STA_CONNECTED: // connected
                        try {
                            Log.i("VLOG", "BT_STA_CONNECTED");
                            if (msg.obj != null) {
                                BluetoothInfoBean bb = (BluetoothInfoBean) msg.obj;
                                mBtNameStr = bb.getName();
                                mBtAddressStr = bb.getAddress();
                            }
                            if (mShowTv != null)
                                mShowTv.setText(R.string.msg_bt_connected);
                            if (mStateIv != null)
                                mStateIv.setImageResource(R.drawable.bluetooth_connected);
                            if (mNameTv != null) {
                                if (mBtNameStr != null) mNameTv.setText(mBtNameStr);
                            }
                            stopAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Runs in finally, so the printer flag, the stored address and the
                            // toast are posted one second later even if a UI update above threw.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferencesUtils.putBooleanPreferences(ActivityRelabelLPN.this, "printName", true);
                                    SharedPreferencesUtils.putStringPreferences(ActivityRelabelLPN.this, "BT_Address", mBtAddressStr);
                                    sendToast("Connected");
                                }
                            }, 1000);
                        }
                        break;
                }
                // The status is stored after the switch, so the delayed check in the connecting
                // case sees the newest value when it runs.
                mBtStatus = msg.arg1;
            }
        }
    };

    /**
     * Maps a boolean link state onto the two status messages; the bean is attached only on
     * success.
     */
    public void connectedBluetooth(boolean state, Object obj) {
        if (state) {
            sendBtStatusMessage(BT_STA_CONNECTED, obj);
        } else {
            sendBtStatusMessage(BT_STA_DISCONNECT);
        }
    }

    /**
     * Toasts go through mHandler so callers can call this from any thread; an exception from the
     * toast is only logged.
     */
    public void sendToast(final String content) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastUtil.showShortToast(ActivityRelabelLPN.this, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Asks for confirmation with both LPNs in the message; only YES sends the request.
     */
    private void saveRelabel() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to change LPN from "+lpnName + " to " + tolpn + " ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                Log.i("VLOG","call save action");
                saveRelabelAction();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });


        runOnUiThread(new Runnable() {
            public void run() {
                if (!ActivityRelabelLPN.this.isFinishing()) {
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Repeats the guards used by the save button because it runs later, from the dialog. Each
     * early exit hides the progress dialog that was just shown.
     */
    @SuppressLint("TimberArgLogging")
    private void saveRelabelAction() {
        showProcessDlg();
        if (!lpnName.isEmpty() && validLPN) {
            if (tolpn.isEmpty()) {
                Toast.makeText(con,
                        getString(R.string.missingToLPN), Toast.LENGTH_SHORT).show();
                hideProcessDlg();
            } else {
                // The request sends handheldID where the lookup sends handheldName.
                vwmsService = ((ThisApplication) getApplication()).getApiService();
                Call<ResponseObject> call = vwmsService.saveRelabel(userID, handheldID,
                        whName, lpnName, tolpn);
                call.enqueue(new retrofit2.Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                        hideProcessDlg();
                        ro = response.body();
                        if (ro == null) {
                            noROHandling();
                        } else {
                            if (ro.getStatus().equalsIgnoreCase("success")) {
                                showSuccessDialog("LPN changed from " + lpnName + " to " + tolpn);
                                // A success ends the flow: the next button is hidden, printing is
                                // enabled and a second save of the same LPN is blocked.
                                nextStepBtn.setVisibility(View.INVISIBLE);
                                printLabel.setEnabled(true);
                                saveChangeBtn.setEnabled(false);

                            } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                                printLabel.setEnabled(false);
                                saveChangeBtn.setEnabled(true);
                                // WMS002 and WMS006 tell the user that the target LPN or sub-LPN
                                // is already in use, PCK003 reports a pick that already exists,
                                // and any other code is shown with its value.
                                if (!(ro.getErrorCode().isEmpty())) {
                                    if (ro.getErrorCode().equalsIgnoreCase("WMS002")) {
                                        showAlertDialog(getString(R.string.error) + ": " + getString(R.string.lpn_used),
                                                "Please make sure the to lpn is a new lpn that not yet used before");
                                    }else if (ro.getErrorCode().equalsIgnoreCase("WMS006")) {
                                        showAlertDialog(getString(R.string.error) + ": " + getString(R.string.sub_used),
                                                "Please make sure the to lpn is a new lpn that not yet used before");
                                    }else if (ro.getErrorCode().equalsIgnoreCase("PCK003")) {
                                        showAlertDialog(getString(R.string.error) + ": " + getString(R.string.pick_existed));
                                    }else {
                                        showAlertDialog(getString(R.string.error) + (ro.getErrorCode().isEmpty() ? "" : " ( Error Code : " + ro.getErrorCode() + ")"));
                                    }
                                } else {
                                    // With an empty error code, the device's connectivity decides
                                    // between a generic error alert and the no-internet dialog.
                                    if (Utils.isConnectingToInternet(con)) {
                                        showAlertDialog(getString(R.string.error) + (ro.getErrorCode().isEmpty() ? "" : " ( Error Code : " + ro.getErrorCode() + ")"));
                                    } else {
                                        Utils.showNoInternetDialog(con);
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseObject> call, Throwable t) {
                        // On a network failure the save and print buttons keep their states, so
                        // the user can retry the save.
                        failHandling(t);
                        underProcess = false;
                    }
                });
            }
        } else {
            Toast.makeText(con,
                    getString(R.string.missingLPN), Toast.LENGTH_SHORT).show();
            hideProcessDlg();
        }
    }

    /**
     * Only YES queues the print jobs.
     */
    private void confirmPrintLabel() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to print Sub LPN label ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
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
            public void run() {
                if (!ActivityRelabelLPN.this.isFinishing()) {
                    builder.create().show();
                }
            }
        });
    }

    public void printLabel(){
        // Prints one label per non-null entry, each posted 1500 ms after the one before, the first
        // one included, so 4 entries take 6 s while the screen stays free.
        long delay = 0;
        for (InvSub i : vInvSub) {
            // pause between labels
            delay += 1500L;
            // Null entries still add 1500 ms, so with entries a, null and b labels print at 1.5 s
            // and 4.5 s.
            if (i!=null){
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        showPrint();
                    }
                }, delay);
            }
        }
    }
    /**
     * The connection is checked when each job runs, not when it is queued, so a link dropped
     * midway gives one toast per remaining label.
     */
    public void showPrint() {
        if (!StartZPService.getInstance().getPrinterManager().workThread.isConnected()) {
            ToastUtil.showShortToast(ActivityRelabelLPN.this, getString(R.string.printer_not_connected));
        } else {
            currentPrint();
        }
    }

    /**
     * Fills the print parameters from the current screen state and hands them, with the drag view
     * and the LPN_SUB_LABEL layout, to the printer worker thread; without parameters it only shows
     * a toast.
     */
    public void currentPrint() {
        if (mPrintParamsBean != null) {
            mPrintParamsBean.setCusName(cusName);
            // Every label carries the new LPN from tolpn and the customer name from the lookup,
            // not data taken from the vInvSub entry.
            mPrintParamsBean.setSub(tolpn);
            ZPrinterManager zp = StartZPService.getInstance().getPrinterManager();
            zp.workThread.MyPrinter(mDragView, mPrintParamsBean, LPN_SUB_LABEL);
        } else {
            Toast.makeText(ActivityRelabelLPN.this,getString(R.string.fail_to_print_label),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Releases what the setup methods acquired: the Bluetooth link, the local receiver registered
     * in initFilter and the service binding made in onResume.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDragView = null;
        ZPrinterManager zp = StartZPService.getInstance().getPrinterManager();
        // The link is dropped through the service's printer manager, so its workThread must be set
        // when the activity is destroyed.
        zp.workThread.disconnectBt();
        LocalBroadcastManager.getInstance(con).unregisterReceiver(mBroadcastReceiver);
        mStartZPService.unBindingZService(con);
        System.gc();
    }

}
