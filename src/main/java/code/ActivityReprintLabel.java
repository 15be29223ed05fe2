/*
 * Screen where the user enters or scans an LPN, looks it up on the server, sees its customer,
 * from-location and item lines, and reprints its label on a Bluetooth printer. When the LPN field
 * loses focus, a Retrofit lookup runs; its result fills the fields, replaces the list behind
 * ListAdapter and sets validLPN, which the print button needs before it asks for confirmation.
 * Printer connection events arrive as local broadcasts and become messages for mLoopHandler, which
 * updates the status views, saves preferences and remembers the last status in mBtStatus. onCreate
 * registers the result launcher and the receiver, and onDestroy disconnects the printer thread,
 * unregisters the receiver and unbinds the printer service.
 */
package code;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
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

public class ActivityReprintLabel extends StepBTActivity {
    /**
     * Starts at 1. With MAX_STEP also 1, nextStep never moves it past 1, so the screen stays on
     * its single step.
     */
    private int current_step = 1;
    private static final int MAX_STEP = 1;
    private TextView cusTxt , lpnTxt ,itemTxt , item2Txt, fmstolocTxt ;
    public String lpnName = "" , lpnID = "",subLPN="";
    public String itemID = "";
    public String fmlocName = "", fmlocID = "";
    public String itemName ="" , cusName ="" , cusID = "";
    /**
     * Gates printing. Only a successful lookup or a search result with a non-empty ID sets it
     * true, and a failed lookup or resetAllTxt sets it false again.
     */
    private boolean validLPN = false;
    ListAdapter adapter;
    ProperListView availableList ;
    /**
     * Backs ListAdapter directly. Lookups replace the reference rather than changing the list, so
     * each replacement must be followed by notifyDataSetChanged.
     */
    private List<InventoryItem> inventoryItems = new Vector<>();
    private List<InvSub> vInvSub = new Vector<InvSub>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reprint_label);
        setMaxStep(MAX_STEP);
        // con must be set before initFilter, which registers the receiver through it, and before
        // any toast or dialog that uses it.
        con = this;
        // registerForActivityResult is called here in onCreate because androidx requires launchers
        // to be registered before the activity is started.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Intent data = result.getData();
                underSearch = false;
                // On cancel, focus goes back to the LPN field only if the last search was of type
                // INV_LPN. The search type is compared case-insensitively.
                if (result.getResultCode() == Activity.RESULT_CANCELED) {
                    if (srhTyp.equalsIgnoreCase("INV_LPN")) {
                        lpnTxt.requestFocus();
                    }
                } else {

                    if (result.getResultCode() == Activity.RESULT_OK) {
                        String srhObjID = data.getStringExtra("srhObjID");
                        String srhObjName = data.getStringExtra("srhObjName");
                        srhTyp = data.getStringExtra("srhTyp");
                        // Only INV_LPN results are applied. The field shows the returned name, but
                        // validLPN becomes true only when the returned ID is non-empty.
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
            }
        });
        // The order matters: views exist after initComponent, the receiver is registered in
        // initFilter, and printing and data setup follow after both.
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
        getSupportActionBar().setTitle("Reprint Label");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        lpnTxt = findViewById(R.id.lpnTxt);
        cusTxt = findViewById(R.id.cusTxt);
        itemTxt = findViewById(R.id.itemTxt);
        item2Txt = findViewById(R.id.item2Txt);
        fmstolocTxt = findViewById(R.id.fmstolocTxt);
        availableList = findViewById(R.id.available_list);
        adapter = new ListAdapter();
        availableList.setAdapter(adapter);
        View emptyListView = findViewById(R.id.emptyListView);
        availableList.setEmptyView(emptyListView);
        step1 = findViewById(R.id.step1);
        printLabel = findViewById(R.id.printLabel);
        printLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a validated LPN, the button shows the invalid-LPN alert with the current
                // lpnName instead of the print confirmation.
                if(!validLPN){
                    showAlertDialog(getString(R.string.invalidLPN)+" # " + lpnName);
                }else{
                    Log.i("VLOG","lpn = "+lpnName);
                    confirmPrintLabel();
                }
            }
        });
        lpnTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter or D-pad center is consumed only while the LPN is not yet valid. Clearing
                // focus then fires the focus listener below, which runs the lookup.
                if (event.getAction() == KeyEvent.ACTION_DOWN && !(validLPN)) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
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
                // Any loss of focus starts a server lookup of whatever text is in the field,
                // including when the LPN was already validated.
                if(!hasFocus){
                    getLPNItemList();
                    hideKeyboard();
                }
            }
        });
        lpnTxt.requestFocus();
        showKeyboard();
        lpnTxt.setSelectAllOnFocus(true);
        LinearLayout lyt_back = findViewById(R.id.lyt_back);
        lyt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backStep(current_step);
            }
        });
        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不要重复点击
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                nextStep(current_step);
            }
        });
        // Fills the step label from the step_of format string, for example with 1 and 1 on this
        // single-step screen.
        String step_string = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        ((TextView) findViewById(R.id.tv_steps)).setText(step_string);
        mShowTv = findViewById(R.id.tv_printlabel_name);
        initBluetoothUi();
        new MainPrintView(this, mHandler);
    }

    /**
     * Confirms before discarding a validated LPN. YES clears everything through resetAllTxt, and
     * NO puts the last looked-up lpnName back into the field.
     */
    private void showInvalidateLPNDialog () {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(ActivityReprintLabel.this);
                    alert.setTitle("Confirm");
                    alert.setMessage("Any editing will invalidate the LPN / Sub LPN, are you sure to proceed ? ");
                    alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            resetAllTxt();
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            lpnTxt.setText(lpnName);
                            dialog.dismiss();
                        }
                    });
                    // Showing the dialog is wrapped in a second runOnUiThread with its own
                    // isFinishing check, so no dialog is shown on an activity that is closing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                alert.create().show();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads the LPN from the field at call time and queries the service with the user, handheld
     * and warehouse names and an empty final argument. The response is handled asynchronously, and
     * Retrofit on Android delivers it on the main thread, so views are changed directly.
     */
    private void getLPNItemList() {
        showProcessDlg();
        lpnName = lpnTxt.getText().toString();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.getLPNItemList(userID, handheldName, whName, lpnName,"");
        call.enqueue(new retrofit2.Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                // A null body, for example from a non-2xx HTTP status, goes to noROHandling, and
                // the screen state is left unchanged.
                if (ro == null) {
                    noROHandling();
                } else {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        rcvHlp aRcvHlp = gson.fromJson(ro.getData(), rcvHlp.class);
                        if (aRcvHlp != null) {
                            // The field shows the server's LPN when it is non-empty and falls back
                            // to the sub-LPN otherwise. lpnName keeps the text the user typed.
                            if (aRcvHlp.getLpn() != null && !aRcvHlp.getLpn().isEmpty() ) {
                                lpnTxt.setText(aRcvHlp.getLpn());
                            } else {
                                lpnTxt.setText(aRcvHlp.getSub());
                            }
                            fmlocID = aRcvHlp.getBinLocID();
                            fmlocName = aRcvHlp.getBinLocName();
                            fmstolocTxt.setText(fmlocName);
                            validLPN = true;
                            // cusName is kept for printing only when the server sends a customer.
                            // A null value leaves the previous cusName in place.
                            if (aRcvHlp.getCusName() != null){
                                cusTxt.setText(aRcvHlp.getCusName());
                                cusName = aRcvHlp.getCusName();
                            }
                            printLabel.setEnabled(true);
                        }
                        // The item list is parsed even when aRcvHlp is null, so the table can
                        // refresh without the header fields changing.
                        inventoryItems = fromJsonList(ro.getDataList(), InventoryItem.class);
                        adapter.notifyDataSetChanged();
                    }else if(ro.getStatus().equalsIgnoreCase("fail")){
                        // Any failure clears the customer, the location and the list, and marks
                        // the LPN invalid. Focus goes back to the LPN field for another scan.
                        lpnTxt.requestFocus();
                        validLPN = false;
                        cusTxt.setText("");
                        fmstolocTxt.setText("");
                        inventoryItems = new Vector<>();
                        adapter.notifyDataSetChanged();
                        if (!ro.getErrorCode().isEmpty()) {
                            // Only error code WMS004 gets the invalid-LPN alert and clears the
                            // typed LPN and the customer name. Other non-empty codes only get the
                            // reset above.
                            if (ro.getErrorCode().equalsIgnoreCase("WMS004")) {
                                showAlertDialog(getString(R.string.invalidLPN)+" # " + lpnName);
                                lpnTxt.setText("");
                                lpnName = "";
                                cusName = "";
                            }
                        }else{
                            // No data is also an error , and no Error code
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
                // Transport errors go to failHandling, and underProcess is cleared so later
                // actions are not blocked.
                failHandling(t);
                underProcess = false;
            }
        });
    }



    /**
     * Puts focus and the keyboard back on the LPN field. nextStep calls it once the step counter
     * ends at MAX_STEP.
     */
    private void step1(){
        lpnTxt.requestFocus();
        showKeyboard();
    }

    /**
     * The step number is not used; going back is delegated to backStepHandling.
     */
    private void backStep(int current_step){
        backStepHandling();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_about, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow closes the screen. The event is still passed to super afterwards.
        if (id == android.R.id.home){
            finish();
        }
       return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch hides the soft keyboard while some view has focus. Focus itself is kept, so
        // this alone does not start an LPN lookup.
        if (getCurrentFocus() != null){
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown = "+keyCode+", event = "+event);
        switch (keyCode) {
            // F2 and F3 are consumed so they get no default handling.
            case KeyEvent.KEYCODE_F2:
                Log.i("VLOG","F2 Pressed");
                return true;
            case KeyEvent.KEYCODE_F3:
                Log.i("VLOG","F3 Pressed");
                return true;
            default:
                // All other keys keep the default activity handling, such as back.
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Clears the shown fields and location and marks the LPN invalid, so printing is refused until
     * a new lookup succeeds. lpnName and cusName are left as they are.
     */
    private void resetAllTxt() {
        lpnTxt.setText("");
        cusTxt.setText("");
        itemTxt.setText("");
        fmstolocTxt.setText("");
        fmlocName = "";
        fmlocID = "";
        validLPN = false;
    }

    /**
     * Trace with MAX_STEP 1: the local step goes from 1 to 2, and 2 is greater than 1, so
     * setupPage is skipped and this.current_step stays 1. Since that equals MAX_STEP, step1
     * refocuses the LPN field. An empty field only shows the missing-LPN toast.
     */
    private  void nextStep(int current_step){
        Log.i("VLOG","progress = "+current_step+", current_step = "+this.current_step);
        if(this.current_step==1){
            if(!lpnTxt.getText().toString().isEmpty()){
                current_step = current_step + 1;
                if(current_step<=MAX_STEP){
                    if(current_step<=MAX_STEP){
                        this.current_step = current_step;
                        super.setupPage(current_step);
                    }
                }
                if (this.current_step==MAX_STEP) step1();
            }else{
                Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Builds an alert naming lpnName and shows it on the UI thread with the error sound, only
     * while the activity is not finishing.
     */
    private void showLPNNotExistDialog () {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    final AlertDialog.Builder dlgAlert  = new AlertDialog.Builder(ActivityReprintLabel.this);
                    dlgAlert.setTitle("ALERT");
                    dlgAlert.setMessage("LPN# " + lpnName + " not existed or available.");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                dlgAlert.create().show();
                                playErrorSound();
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Reads inventoryItems live, so count, items and rows always follow the current list
     * reference.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return inventoryItems.size();
        }

        @Override
        public Object getItem(int position) {
            return inventoryItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row IDs are list positions, not item identifiers.
            return position;
        }


        @Override
        public View getView(int position, View view, ViewGroup parent) {
            View v = getLayoutInflater().inflate(R.layout.item_list, parent, false);
            TextView counterTxt = v.findViewById(R.id.counterTxt);
            TextView desTxt = v.findViewById(R.id.itemNameTxt);
            TextView qtyTxt = v.findViewById(R.id.itemQtyTxt);
            InventoryItem aInventoryItem = inventoryItems.get(position);
            // The counter is 1-based: position 0 shows "1".
            counterTxt.setText(position + 1 + "");
            // Example: item "Widget" with lot "L1", an empty expiry and status "H" shows "Widget /
            // Lot No. L1 / Sts. H". Status "A" is never shown.
            String desStr = "";
            if(!aInventoryItem.getLotNo().isEmpty()){
                desStr = desStr+" / Lot No. " + aInventoryItem.getLotNo();
            }
            if(!aInventoryItem.getExpiryDate().isEmpty()) {
                desStr = desStr + " / Exp. " + aInventoryItem.getExpiryDate();
            }
            if(!aInventoryItem.getStatus().equalsIgnoreCase("A")){
                desStr = desStr+" / Sts. "+aInventoryItem.getStatus();
            }
            desTxt.setText(aInventoryItem.getItemName()+desStr);
            // The quantity gets a trailing space to turn it into text for setText.
            qtyTxt.setText(aInventoryItem.getQuantity() + " ");
            return v;
        }
    }

    /**
     * Converts printer broadcasts into status messages for mLoopHandler. An item broadcast whose
     * tag is not CONNECT_TAG, or that has no info bean, counts as a disconnect.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("VLOG", "mBroadcastReceiver, intent = " + intent + ", action  = " + intent.getAction());
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("BluetoothItem")) {
                    // BlueTag defaults to -1 when missing, and the connect branch requires the tag
                    // to equal WorkThread.CONNECT_TAG.
                    int requestTag = intent.getIntExtra("BlueTag", -1);
                    BluetoothInfoBean bluetoothInfo = (BluetoothInfoBean) intent.getSerializableExtra("BluetoothInfo");
                    if (bluetoothInfo != null) {
                        if (requestTag != WorkThread.CONNECT_TAG) {
                            sendBtStatusMessage(BT_STA_DISCONNECT);
                        } else {
                            setBTInfo(bluetoothInfo);
                        }
                    } else {
                        sendBtStatusMessage(BT_STA_DISCONNECT);
                    }

                } else if (action.equals("BluetoothStatus")) {
                    // The raw status is forwarded unchanged. A missing extra becomes 0, which
                    // mLoopHandler treats like any status other than connecting or connected.
                    int status = intent.getIntExtra("BlueStatus", 0);
                    Log.i("VLOG", "BluetoothStatus, sta = " + status);
                    sendBtStatusMessage(status);
                } else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED)) {
                    sendBtStatusMessage(BT_STA_DISCONNECT);
                }
            }
        }

    };

    /**
     * Registered in onCreate and unregistered in onDestroy through the same LocalBroadcastManager
     * instance, so the receiver lives exactly as long as the activity.
     */
    private void initFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BluetoothItem");
        intentFilter.addAction("BluetoothStatus");
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        Log.i("VLOG", "registerReceiver");
        LocalBroadcastManager.getInstance(con).registerReceiver(mBroadcastReceiver, intentFilter);
    }

    /**
     * Counts as connected only when the bean's result is 1 and the printer work thread also
     * reports a live connection. In every other case connectedBluetooth sends a disconnect.
     */
    private void setBTInfo(BluetoothInfoBean bluetooth) {
        int result = bluetooth.getResult();
        boolean isConnected = false;
        if (result == 1) {
            // getPrinterManager is called before each use of the static ZPrinterManager.workThread
            // in this class, and its return value is not used here.
            StartZPService.getInstance().getPrinterManager();
            if (ZPrinterManager.workThread.isConnected()) {
                isConnected = true;
            }
        }
        connectedBluetooth(isConnected, bluetooth);
    }

    protected void sendBtStatusMessage(int sta) {
        Log.i("VLOG", "sendBtStatusMessage");
        sendBtStatusMessage(sta, null);
    }

    /**
     * The status goes into both arg1 and arg2, which is the match that mLoopHandler checks for
     * before acting. obj carries the optional BluetoothInfoBean.
     */
    protected void sendBtStatusMessage(int sta, Object obj) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = sta;
        msg.arg2 = sta;
        msg.obj = obj;
        mLoopHandler.sendMessage(msg);
    }

    /**
     * A connect passes the bean along so the handler can read the printer's name and address. A
     * disconnect sends no object.
     */
    public void connectedBluetooth(boolean isConnect, Object obj) {
        if (isConnect) {
            sendBtStatusMessage(BT_STA_CONNECTED, obj);
        } else {
            sendBtStatusMessage(BT_STA_DISCONNECT);
        }
    }

    /**
     * Posted to mHandler so it can be called from any thread, and any exception from the toast is
     * only printed.
     */
    public void sendToast(final String content) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastUtil.showShortToast(ActivityReprintLabel.this, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Bluetooth status: 1 = connecting, 2 = connected, anything else = not connected
    private Handler mLoopHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.arg1 == msg.arg2) {
                switch (msg.arg1) {

                    // Any status other than connecting or connected stops the status display. It
                    // also clears the printName preference and disconnects the work thread if one
                    // exists.
                    default:
                        stopShow();
                        mHandler.post(new Runnable() {

                            @Override
                            public void run() {
                                SharedPreferencesUtils.putBooleanPreferences(
                                        ActivityReprintLabel.this,
                                        "printName", false);
                                StartZPService.getInstance().getPrinterManager();
                                if (ZPrinterManager.workThread != null) {
                                    StartZPService.getInstance().getPrinterManager();
                                    ZPrinterManager.workThread.disconnectBt();
                                }
                            }
                        });
                        // The failure toast appears only when the previous status was not already
                        // a disconnect, so repeated disconnects do not repeat it.
                        if (mBtStatus != BT_STA_DISCONNECT) {
                            sendToast(getString(R.string.mst_bt_connect_fail));
                        }
                        break;

                    case BT_STA_CONNECTING:

                        if (mNameTv != null) {
                            mNameTv.setText(getString(R.string.str_connecting));
                        }
                        if (mShowTv != null) {
                            mShowTv.setText(getString(R.string.msg_btunconnect_str));
                        }
                        try {
                            // The cast and the start of the animation sit inside the try, so a
                            // missing or non-animated drawable does not stop the handler.
                            mAnimationDrawable = (AnimationDrawable) mStateIv.getDrawable();
                            mAnimationDrawable.start();
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    SharedPreferencesUtils.putBooleanPreferences(
                                            ActivityReprintLabel.this,
                                            "printName", false);
                                }
                            });
                            // Connection timeout: after 8000 ms, if the status is still below
                            // BT_STA_CONNECTED and not already a disconnect, a disconnect is sent,
                            // which leads to the cleanup above.
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    if (mBtStatus < BT_STA_CONNECTED) {
                                        if (mBtStatus != BT_STA_DISCONNECT) {
                                            sendBtStatusMessage(BT_STA_DISCONNECT);
                                        }
                                    }
                                }
                            }, 8000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    case BT_STA_CONNECTED:
                        try {
                            Log.i("VLOG", "BT_STA_CONNECTED");
                            // Name and address are updated only when a bean came with the message.
                            // Otherwise the values from an earlier connection are kept.
                            if (msg.obj != null) {
                                BluetoothInfoBean bluetooth = (BluetoothInfoBean) msg.obj;
                                mBtNameStr = bluetooth.getName();
                                mBtAddressStr = bluetooth.getAddress();
                            }
                            if (mShowTv != null) {
                                mShowTv.setText(getString(R.string.msg_bt_connected));
                            }
                            if (mStateIv != null) {
                                mStateIv.setImageResource(R.drawable.bluetooth_connected);
                            }
                            if (mNameTv != null) {
                                if (mBtNameStr != null) {
                                    mNameTv.setText(mBtNameStr);
                                }
                            }
                            stopAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();

                        } finally {
                            // Placed in finally so the printName flag and the BT_Address
                            // preference are saved one second later, even if a view update above
                            // threw.
                            mHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    SharedPreferencesUtils.putBooleanPreferences(
                                            ActivityReprintLabel.this,
                                            "printName", true);
                                    SharedPreferencesUtils.putStringPreferences(
                                            ActivityReprintLabel.this,
                                            "BT_Address", mBtAddressStr);
                                    sendToast("Connected");
                                }
                            }, 1000);
                        }
                        break;
                }
                mBtStatus = msg.arg1;
            }
        }
    };

    /**
     * Asks for confirmation before printing. YES calls printLabel, and both buttons dismiss the
     * dialog.
     */
    private void confirmPrintLabel() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    final AlertDialog.Builder alert = new AlertDialog.Builder(ActivityReprintLabel.this);
                    alert.setTitle("Confirm");
                    alert.setMessage("Confirm to print LPN / Sub LPN label ?");
                    alert.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            printLabel();
                            dialog.dismiss();
                        }
                    });
                    alert.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!isFinishing()) {
                                alert.create().show();
                            }
                        }
                    });
                }
            }
        });
    }

    public void printLabel() {
        showPrint();
    }

    public void showPrint() {
        StartZPService.getInstance().getPrinterManager();
        // Printing is refused with a toast unless the printer work thread reports a connection.
        if (!ZPrinterManager.workThread.isConnected()) {
            ToastUtil.showShortToast(this, getString(R.string.printer_not_connected));
            return;
        }
        currentPrint();
    }

    /**
     * Copies cusName and lpnName into the shared print parameters just before printing, so the
     * label uses the last lookup's customer and LPN. Without parameters, a failure toast is shown
     * instead.
     */
    public void currentPrint() {
        if (mPrintParamsBean != null) {
            mPrintParamsBean.setCusName(cusName);
            mPrintParamsBean.setLpn(lpnName);
            StartZPService.getInstance().getPrinterManager();
            ZPrinterManager.workThread.MyPrinter(mDragView, mPrintParamsBean, LPN_SUB_LABEL);
        } else {
            Toast.makeText(con, getString(R.string.fail_to_print_label), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The printer service is bound again on every resume.
        mStartZPService.bindingZService(con);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On restart, an existing printer manager is reused. Otherwise the service is bound again.
        if (mStartZPService.getPrinterManager() != null) {
            mPrinterManager = mStartZPService.getPrinterManager();
        } else {

            mStartZPService.bindingZService(con);

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Tear-down order: the print view reference is dropped, the printer thread is
        // disconnected, the receiver is unregistered, then the service is unbound. System.gc is
        // only a request to the runtime.
        mDragView = null;
        StartZPService.getInstance().getPrinterManager();
        ZPrinterManager.workThread.disconnectBt();

        LocalBroadcastManager.getInstance(con).unregisterReceiver(mBroadcastReceiver);
        mStartZPService.unBindingZService(con);
        System.gc();
    }

}
