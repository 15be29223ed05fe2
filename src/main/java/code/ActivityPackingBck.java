/*
 * Runs a two-step packing screen. The user names a packing location, the server returns the
 * inventory rows held there, and the user moves quantities from those rows into a carton, then
 * saves, edits or deletes that carton on the server. The shared state is availableItems and
 * packedItems: the add button and the per-row delete dialog move quantity between them, and
 * refreshDataList flattens packedItems into the "||"-joined strings that the save and edit calls
 * send. A successful save or edit fills the print parameters from the reply and prints a label
 * through the printer manager's work thread. Bluetooth printer state arrives as local broadcasts,
 * sendBtStatusMessage turns it into messages, and mLoopHandler applies them to the status views.
 */
package code;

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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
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
import code.model.InvItem;
import code.model.ProperListView;
import code.utils.SharedPreferencesUtils;
import code.utils.ToastUtil;
import code.utils.Tools;
import code.utils.bluetooth.BluetoothInfoBean;
import code.utils.bluetooth.DragView;
import code.utils.service.MainPrintView;
import code.utils.service.StartZPService;
import code.utils.service.WorkThread;
import code.utils.service.ZPrinterManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Two kinds of carton are handled. A new carton (addMode) is sent by saveCarton. A carton
 * re-opened from the server (editMode) is sent by editCarton or removed by delCarton. oldSubName
 * and oldSubID name the re-opened carton, so they must be empty for a new one and filled for an
 * edit or delete.
 */
public class ActivityPackingBck extends StepBTActivity {
    /**
     * Passed to setMaxStep in onCreate, used by nextStep to cap current_step, and shown in the
     * "step of" counter text.
     */
    private static final int MAX_STEP = 2;
    /**
     * Renders availableItems with a checkbox per row; adapter2 renders packedItems with a delete
     * button per row.
     */
    ListAdapter adapter;
    ListAdapter2 adapter2;
    private Button addItmBtn;
    ProperListView availableList;
    private TextView clientTxt;
    private View controller;

    private Button delCtnBtn;
    protected Spinner dimTxt;
    private String dimUnit;

    protected Spinner dimUnitTxt;

    private Button editCtnBtn;
    /**
     * Parsed from gwTxt with BigDecimal by saveCarton and editCarton. Non-numeric text throws
     * there, and the confirm dialogs catch it and pass it to failHandling.
     */
    private BigDecimal gw;
    private EditText gwTxt;
    private String gwUnit;

    protected Spinner gwUnitTxt;

    /**
     * Length, width and height are parsed with Double by saveCarton and editCarton. dimUnit is
     * read from its spinner only in the branch that parses length.
     */
    private double height;
    private EditText heightTxt;
    private double length;
    private EditText lengthTxt;
    private TextView lpnTxt;
    private Button newCtnBtn;
    private BigDecimal nw;
    private EditText nwTxt;
    private String nwUnit;

    protected Spinner nwUnitTxt;

    View packHeader;
    private TextView packItemTxt;
    View packItemTxtWrap;
    private TextView packLocSummary;
    private TextView packQtyTxt;
    View packQtyTxtWrap;
    ProperListView packedList;
    private TextView packlocTxt;
    private Button saveCtnBtn;
    View scrollView;
    
    /**
     * When true, any key-down on the item field shows the invalid-item dialog, and the quantity
     * field lets Enter pass through unhandled.
     */
    private boolean validItem;
    private double width;
    private EditText widthTxt;
    /**
     * Starts at 1 and is advanced only by nextStep, which never moves it past MAX_STEP.
     */
    private int current_step = 1;
    private String[] UOM = {"EA", "CTN", "PLT"};
    private String[] STS = {"A", "H"};

    // lpn info
    public String lpn = "";
    public String subLPN = "";
    public String itemID = "";
    public String stolocName = "";

    public String stolocID = "";

    // for pack
    public String packlocName = "";
    public String packlocID = "";
    public String packItemName = "";
    public String packItemID = "";
    private int packQty = 0;
    private boolean validLPN = false;
    private boolean validLoc = false;

    /**
     * Set true once a packing location has loaded or been picked from the search screen. The
     * Re-Open menu item refuses to run while it is false.
     */
    private boolean validPack = false;
    /**
     * The rows at the current packing location, each with the quantity still left to pack.
     * getPackLocDetail, initMode and the delete-carton success path replace the whole list. Both
     * adapters read these fields on every call, so a replaced list shows after
     * notifyDataSetChanged.
     */
    private List<InvItem> availableItems = new Vector<>();
    private List<InvItem> packedItems = new Vector<>();
    /**
     * Every call to ListAdapter.getView appends its CheckBox here. Selection logic then unchecks
     * across all of them by comparing the inventory id stored as each checkbox's tag.
     */
    private ArrayList<CheckBox> checkbox = new ArrayList<>();
    
    /**
     * Parallel "||"-joined strings rebuilt from packedItems by refreshDataList. Position i in each
     * string belongs to the same packed row, and the server calls rely on that alignment.
     */
    String invItemIDList = "";
    String itemNameList = "";
    String itemIDList = "";
    String itemQtyList = "";
    String lotNoList = "";
    String expiryDateList = "";
    String statusList = "";
    String remarkList = "";
    String soNameList = "";
    
    String soIDList = "";
    /**
     * Inventory row id of the checkbox clicked last. The add button packs from the row with this
     * id, not from whatever name is typed in the item field.
     */
    String selInvItemID = "";
    private DragView mDragView = null;
    /**
     * Flags set by addMode() and editMode(). After an item is added, editMode decides whether the
     * save button is shown.
     */
    private boolean addMode = false;
    private boolean editMode = false;
    String cusName = "";
    
    String cusID = "";
    String status = "";
    /**
     * Filled from the reOpenSub reply (data and data2) and cleared by addMode(). editSubPack and
     * delCarton send them to identify the carton being changed.
     */
    String oldSubName = "";
    String oldSubID = "";
    /**
     * Created during construction on the main thread, so its posted runnables run on the UI
     * thread. The same handler is also given to MainPrintView.
     */
    private final Handler mHandler = new Handler();

    /**
     * A single option, so the dimension spinner can only yield "CM". wgtUnitOpt likewise limits
     * both weight spinners to "KG".
     */
    private String[] dimUnitOpt = {"CM"};



    private String[] wgtUnitOpt = {"KG"};
    /**
     * Applies Bluetooth status messages to the status views. Connecting starts the animation and
     * an 8-second timeout. Connected shows the printer name and remembers it after one second. Any
     * other status stops the display and disconnects the work thread. mBtStatus is updated only at
     * the end, so checks made inside this call see the previous status.
     */
    private Handler mLoopHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int sta;
            super.handleMessage(msg);
            // sendBtStatusMessage puts the same status in arg1 and arg2. A message whose two
            // values differ is ignored.
            if (msg.arg1 == msg.arg2) {
                sta = msg.arg1;
                Log.i("VLOG", "sta = " + sta);
                if (sta != BT_STA_CONNECTING) {
                    if (sta == BT_STA_CONNECTED) {
                        try {
                            Log.i("VLOG", "BT_STA_CONNECTED");
                            BluetoothInfoBean bbean;
                            // obj is null when the one-argument sendBtStatusMessage was used; the
                            // name and address from the last connection are then kept.
                            if (msg.obj != null) {
                                bbean = (BluetoothInfoBean) msg.obj;
                                mBtNameStr = bbean.getName();
                                mBtAddressStr = bbean.getAddress();
                            }
                            mShowTv.setText(R.string.msg_bt_connected);
                            mStateIv.setImageResource(R.drawable.bluetooth_connected);
                            if (mBtNameStr != null) {
                                mNameTv.setText(mBtNameStr);
                            }
                            stopAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // remember the connected printer once the connection attempt is done
                            ActivityPackingBck.this.mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    SharedPreferencesUtils.putBooleanPreferences(ActivityPackingBck.this, "printName", true);
                                    SharedPreferencesUtils.putStringPreferences(ActivityPackingBck.this, "BT_Address", mBtAddressStr);
                                    ActivityPackingBck.this.sendToast("Connected");
                                }
                            }, 1000L);
                        }
                    } else {
                        // Every status other than connecting or connected counts as a failure or
                        // disconnect. The stored "printName" flag is cleared and the work thread's
                        // link is dropped on the UI thread.
                        stopShow();
                        ActivityPackingBck.this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtils.putBooleanPreferences(ActivityPackingBck.this, "printName", false);
                                // The return value of this call is not used. The static
                                // ZPrinterManager.workThread is read directly and is checked for
                                // null before it is disconnected.
                                StartZPService.getInstance().getPrinterManager();
                                if (ZPrinterManager.workThread != null) {
                                    StartZPService.getInstance().getPrinterManager();
                                    ZPrinterManager.workThread.disconnectBt();
                                }
                            }
                        });
                        // mBtStatus still holds the previous status here. A second disconnect in a
                        // row (previous status already BT_STA_DISCONNECT) therefore shows no
                        // failure toast.
                        if (mBtStatus != BT_STA_DISCONNECT) {
                            ActivityPackingBck.this.sendToast(ActivityPackingBck.this.getString(R.string.mst_bt_connect_fail));
                        }
                    }
                } else {
                    mNameTv.setText(R.string.str_connecting);
                    mShowTv.setText(R.string.msg_btunconnect_str);
                    try {
                        // If the status image is not an AnimationDrawable, the cast throws, and
                        // the catch below skips both runnables, the 8-second timeout among them.
                        mAnimationDrawable = (AnimationDrawable) mStateIv.getDrawable();
                        mAnimationDrawable.start();
                        ActivityPackingBck.this.mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                SharedPreferencesUtils.putBooleanPreferences(ActivityPackingBck.this, "printName", false);
                            }
                        });
                        // Runs 8 seconds later, so it sees mBtStatus as updated by later messages.
                        // If the status is still numerically below connected and not already
                        // disconnect, it forces a disconnect message.
                        ActivityPackingBck.this.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (mBtStatus < BT_STA_CONNECTED && mBtStatus != BT_STA_DISCONNECT) {
                                    sendBtStatusMessage(BT_STA_DISCONNECT);
                                }
                            }
                        }, 8000L);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
                // Stored last so the failure branch above can compare against the status that was
                // current before this message.
                mBtStatus = sta;
            }
        }
    };
    /**
     * Registered through LocalBroadcastManager in initFilter and unregistered in onDestroy. Each
     * branch ends in sendBtStatusMessage, either directly or through setBTInfo.
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("VLOG", "mBroadcastReceiver, intent = " + intent + ", action  = " + intent.getAction());
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("BluetoothItem")) {
                    int tag = intent.getIntExtra("BlueTag", -1);
                    BluetoothInfoBean bean = (BluetoothInfoBean) intent.getSerializableExtra("BluetoothInfo");
                    if (bean != null) {
                        // A device bean only counts as a connection when the tag equals
                        // WorkThread.CONNECT_TAG. Any other tag, or a missing bean, is reported as
                        // a disconnect.
                        if (tag != WorkThread.CONNECT_TAG) {
                            sendBtStatusMessage(BT_STA_DISCONNECT);
                        } else {
                            setBTInfo(bean);
                        }
                    } else {
                        sendBtStatusMessage(BT_STA_DISCONNECT);
                    }
                } else if (action.equals("BluetoothStatus")) {
                    int sta = intent.getIntExtra("BlueStatus", 0);
                    Log.i("VLOG", "BluetoothStatus, sta = " + sta);
                    sendBtStatusMessage(sta);
                } else if (action.equals("android.bluetooth.device.action.ACL_DISCONNECTED")) {
                    sendBtStatusMessage(BT_STA_DISCONNECT);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packing);
        // Views must exist before initComponent looks them up, and initComponent must run before
        // initMode, because initMode uses the buttons and the adapter it creates.
        setMaxStep(MAX_STEP);
        // con serves as the Context for toasts, dialogs, intents and the broadcast manager
        // throughout the class.
        this.con = this;
        initToolbar();
        initComponent();
        initFilter();
        initPrint();
        initData();
        initMode();
        // The srhTyp returned with the data decides whether a location or a carton was picked.
        this.launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Intent data = result.getData();
                // A cancelled location search puts focus back on the location field so the user
                // can type or scan it instead.
                if (result.getResultCode() == RESULT_CANCELED) {
                    if (ActivityPackingBck.this.srhTyp.equalsIgnoreCase("PACKLOC")) {
                        ActivityPackingBck.this.packlocTxt.requestFocus();
                    }
                } else if (result.getResultCode() == RESULT_OK) {
                    // On RESULT_OK the search screen is expected to return an intent carrying
                    // srhObjID, srhObjName and srhTyp.
                    String srhObjID = data.getStringExtra("srhObjID");
                    String srhObjName = data.getStringExtra("srhObjName");
                    ActivityPackingBck.this.srhTyp = data.getStringExtra("srhTyp");
                    if (ActivityPackingBck.this.srhTyp.equalsIgnoreCase("PACKLOC")) {
                        ActivityPackingBck.this.packlocTxt.setText(srhObjName);
                        ActivityPackingBck.this.packlocName = srhObjName;
                        ActivityPackingBck.this.packlocID = srhObjID;
                        // validPack is set just before it is tested, so the location detail is
                        // loaded every time. The field text must already be set, because
                        // getPackLocDetail reads its name from packlocTxt.
                        ActivityPackingBck.this.validPack = true;
                        if (ActivityPackingBck.this.validPack) {
                            ActivityPackingBck.this.getPackLocDetail();
                        }
                    } else if (ActivityPackingBck.this.srhTyp.equalsIgnoreCase("PACKCTN")) {
                        Log.i("VLOG", "srhObjName = " + srhObjName);
                        // A blank carton name from the search is ignored; otherwise the carton is
                        // re-opened and its items are loaded into the packed list.
                        if (srhObjName != null && !srhObjName.isEmpty()) {
                            ActivityPackingBck.this.getSubItem(srhObjName, srhObjID);
                        }
                    }
                }
            }
        });
    }

    /**
     * Returns the screen to its idle state: only New Carton is enabled. It also rebuilds
     * availableItems without zero-quantity rows; for example, rows A:5 and B:0 become just A:5.
     * Rows fully packed by the add button stay visible at 0 until this runs. Button visibility is
     * not changed here.
     */
    private void initMode() {
        this.packItemTxt.setText("");
        this.newCtnBtn.setEnabled(true);
        this.packItemTxt.setEnabled(false);
        this.packQtyTxt.setEnabled(false);
        this.addItmBtn.setEnabled(false);
        this.saveCtnBtn.setEnabled(false);

        this.packItemTxt.setEnabled(false);
        this.packQtyTxt.setEnabled(false);
        //adjust availableItems if somehow there are existing zero qty items in it
        List<InvItem> tmpIList = new Vector<>();
        for (InvItem il : this.availableItems) {
            if(il.getQuantity() != 0) {
                tmpIList.add(il);
            }
        }

        // The filtered copy replaces the field instead of being removed in place; the adapter
        // reads the field, so it picks up the new list on notify.
        this.availableItems = tmpIList;
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Starts a new carton. Clearing oldSubName and oldSubID means a later edit or delete cannot
     * target a previously re-opened carton. Edit and delete are made INVISIBLE (keeping their
     * space) and save becomes usable. The item field stays disabled; it is filled by clicking a
     * row checkbox.
     */
    private void addMode() {
        this.oldSubName = "";
        this.oldSubID = "";
        this.editMode = false;
        this.addMode = true;
        this.newCtnBtn.setEnabled(false);
        this.addItmBtn.setEnabled(true);
        this.saveCtnBtn.setEnabled(true);
        this.saveCtnBtn.setVisibility(View.VISIBLE);
        this.editCtnBtn.setVisibility(View.INVISIBLE);
        this.delCtnBtn.setVisibility(View.INVISIBLE);
        this.packQtyTxt.setEnabled(true);
    }

    /**
     * Entered after getSubItem has loaded a carton from the server. Save is hidden with GONE, and
     * edit and delete are shown, so the carton can only be changed or removed from here.
     */
    private void editMode() {
        this.editMode = true;
        this.addMode = false;
        this.newCtnBtn.setEnabled(false);
        this.addItmBtn.setEnabled(true);
        this.editCtnBtn.setEnabled(true);
        this.delCtnBtn.setEnabled(true);
        this.packHeader.setVisibility(View.VISIBLE);
        this.saveCtnBtn.setVisibility(View.GONE);
        this.editCtnBtn.setVisibility(View.VISIBLE);
        this.delCtnBtn.setVisibility(View.VISIBLE);
        this.packQtyTxt.setEnabled(true);
    }

    /**
     * Re-opens carton srhName/srhID at the current packing location. On success the packed list is
     * cleared and refilled from the reply's data list. cusID and cusName end up with the values of
     * the last row returned. The lists are rebuilt and the screen switches to edit mode.
     */
    private void getSubItem(String srhName, String srhID) {
        this.vwmsService.reOpenSub(this.userID, this.handheldName, this.whName, this.packlocName, srhName, srhID).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                ActivityPackingBck.this.hideProcessDlg();
                ActivityPackingBck.this.ro = response.body();
                if (ActivityPackingBck.this.ro != null) {
                    Log.i("VLOG", "getSubItem, response = " + ActivityPackingBck.this.ro.getStatus() + ", ro.getDataList() = " + ActivityPackingBck.this.ro.getDataList());
                }
                if (ActivityPackingBck.this.ro == null) {
                    ActivityPackingBck.this.noROHandling();
                } else if (ActivityPackingBck.this.ro.getStatus().equalsIgnoreCase("success")) {
                    // Must run before rows are appended, because resetAllTxt replaces packedItems
                    // with a new empty list.
                    ActivityPackingBck.this.resetAllTxt();
                    ActivityPackingBck.this.oldSubName = ActivityPackingBck.this.ro.getData();
                    ActivityPackingBck.this.oldSubID = ActivityPackingBck.this.ro.getData2();
                    Log.i("VLOG", "oldSubName = " + ActivityPackingBck.this.oldSubName + ", oldSubID = " + ActivityPackingBck.this.oldSubID);
                    List<InvItem> dataList = StepBTActivity.fromJsonList(ActivityPackingBck.this.ro.getDataList(), InvItem.class);

                    if (dataList != null) {
                        for (int i = 0; i < dataList.size(); i++) {
                            InvItem il = dataList.get(i);
                            ActivityPackingBck.this.cusID = il.getCusID();
                            ActivityPackingBck.this.cusName = il.getCusName();
                            ActivityPackingBck.this.packedItems.add(il);
                        }
                    }
                    ActivityPackingBck.this.refreshDataList();
                    ActivityPackingBck.this.adapter2.notifyDataSetChanged();
                    ActivityPackingBck.this.editMode();
                } else if (ActivityPackingBck.this.ro.getStatus().equalsIgnoreCase("fail")) {
                    // A failure that carries an error code maps LOG005 and LOG006 to the inactive
                    // and locked messages; any other code shows the invalid-login text. An empty
                    // error code leads to a connectivity check instead.
                    if (!ActivityPackingBck.this.ro.getErrorCode().isEmpty()) {
                        if (ActivityPackingBck.this.ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                            Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.error) + ": " + ActivityPackingBck.this.getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                        } else if (ActivityPackingBck.this.ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                            Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.error) + ": " + ActivityPackingBck.this.getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                        }
                    } else if (Utils.isConnectingToInternet(ActivityPackingBck.this.con)) {
                        Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                    } else {
                        Utils.showNoInternetDialog(ActivityPackingBck.this.con);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                // Clears underProcess after the shared failure handling, as the other request
                // callbacks in this class do.
                ActivityPackingBck.this.failHandling(t);
                ActivityPackingBck.this.underProcess = false;
            }
        });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);

        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the layout's toolbar.
        getSupportActionBar().setTitle("Packing");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        this.controller = findViewById(R.id.controller);
        this.packlocTxt = findViewById(R.id.packlocTxt);
        this.scrollView = findViewById(R.id.scrollView);
        this.newCtnBtn = findViewById(R.id.newCtnBtn);
        this.lpnTxt = findViewById(R.id.lpnTxt);
        this.packLocSummary = findViewById(R.id.packLocSummary);
        this.addItmBtn = findViewById(R.id.addItmBtn);
        this.saveCtnBtn = findViewById(R.id.saveCtnBtn);
        this.editCtnBtn = findViewById(R.id.editCtnBtn);
        this.delCtnBtn = findViewById(R.id.delCtnBtn);
        this.gwTxt = findViewById(R.id.gwTxt);

        this.gwUnitTxt = findViewById(R.id.gwUnitTxt);
        // Both weight spinners use wgtUnitOpt, so gwUnit and nwUnit read back the same single
        // value.
        ArrayAdapter<String> gwAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, this.wgtUnitOpt);
        this.gwUnitTxt.setAdapter(gwAdapter);
        this.nwTxt = findViewById(R.id.nwTxt);

        this.nwUnitTxt = findViewById(R.id.nwUnitTxt);
        ArrayAdapter<String> nwAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, this.wgtUnitOpt);
        this.nwUnitTxt.setAdapter(nwAdapter);

        this.lengthTxt = findViewById(R.id.lengthTxt);
        this.widthTxt = findViewById(R.id.widthTxt);
        this.heightTxt = findViewById(R.id.heightTxt);

        this.dimUnitTxt = findViewById(R.id.dimUnitTxt);
        ArrayAdapter<String> dimAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, this.dimUnitOpt);
        this.dimUnitTxt.setAdapter(dimAdapter);

        this.packItemTxt = findViewById(R.id.packItemTxt);
        this.packQtyTxt = findViewById(R.id.packQtyTxt);
        this.packQtyTxtWrap = findViewById(R.id.packQtyTxtWrap);
        this.packItemTxtWrap = findViewById(R.id.packItemTxtWrap);
        // Each list gets its own adapter over its own backing list. The adapters are created here,
        // before resetAllTxt and initMode notify them.
        this.availableList = findViewById(R.id.available_list);
        this.adapter = new ListAdapter();
        this.availableList.setAdapter(this.adapter);
        View emptyView = findViewById(R.id.emptyListView);
        this.availableList.setEmptyView(emptyView);
        this.packHeader = findViewById(R.id.packHeader);
        this.packedList = findViewById(R.id.packed_list);
        this.adapter2 = new ListAdapter2();
        this.packedList.setAdapter(this.adapter2);
        this.packedList.setEmptyView(emptyView);

        this.step1 = findViewById(R.id.step1);
        this.step2 = findViewById(R.id.step2);

        // Needs adapter2, created just above, because resetAllTxt calls its notifyDataSetChanged.
        resetAllTxt();
        this.packlocTxt.setText(this.packlocTxt.getText().toString().toUpperCase());
        this.packlocTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On a DPAD_CENTER or ENTER key-down, an empty
                // field opens the search screen. Otherwise the field loses focus, and the focus
                // listener then loads the location.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (ActivityPackingBck.this.packlocTxt.getText().toString().isEmpty()) {
                        ActivityPackingBck.this.underSearch = true;
                        ActivityPackingBck.this.srhTyp = "PACKLOC";
                        Intent srh = new Intent(ActivityPackingBck.this.con, SearchActivity.class);
                        srh.putExtra("whName", ActivityPackingBck.this.whName);
                        srh.putExtra("whID", ActivityPackingBck.this.whID);
                        srh.putExtra("userID", ActivityPackingBck.this.userID);
                        srh.putExtra("handheldID", ActivityPackingBck.this.handheldID);
                        srh.putExtra("srhTyp", ActivityPackingBck.this.srhTyp);
                        ActivityPackingBck.this.launcher.launch(srh);
                    } else {
                        ActivityPackingBck.this.packlocTxt.clearFocus();
                    }
                }
                // Returning false lets the key event continue to the field's default handling.
                return false;
            }
        });
        this.packlocTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Loading on focus loss covers both typing and the Enter path above, which clears
                // focus. It is skipped while a search is under way or the field is empty.
                if (!hasFocus && !ActivityPackingBck.this.underSearch && !ActivityPackingBck.this.packlocTxt.getText().toString().isEmpty()) {
                    ActivityPackingBck.this.getPackLocDetail();
                }
            }
        });

        this.packItemTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // The name is captured on every key event, so showInvalidateItemDialog reports
                // whatever the field held when the key arrived.
                ActivityPackingBck.this.packItemName = ActivityPackingBck.this.packItemTxt.getText().toString().trim();
                // Enter on the item field only hides the keyboard and consumes the event; while
                // validItem is true, any key-down shows the invalid-item dialog instead.
                if (event.getAction() == KeyEvent.ACTION_DOWN && ActivityPackingBck.this.validItem) {
                    ActivityPackingBck.this.showInvalidateItemDialog();
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && !ActivityPackingBck.this.validItem && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    ActivityPackingBck.this.hideKeyboard();
                    return true;
                }
                return false;
            }
        });
        this.packItemTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // On leaving the field, a name with no case-insensitive match in availableItems is
                // wiped. checkItem has already shown the invalid-item toast by then.
                if (!hasFocus && !ActivityPackingBck.this.packItemTxt.getText().toString().isEmpty() && !ActivityPackingBck.this.checkItem()) {
                    ActivityPackingBck.this.packItemTxt.setText("");
                }
            }
        });

        this.packQtyTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only Enter or DPAD_CENTER key-downs, and only while validItem is false, trigger
                // the quantity check; all other events pass through.
                if (event.getAction() != KeyEvent.ACTION_DOWN || ActivityPackingBck.this.validItem || !(keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    return false;
                }
                // Run for its toasts only; the returned result is not used, and the event is
                // consumed.
                ActivityPackingBck.this.checkItemPackQty();
                return true;
            }
        });
        this.scrollView.scrollTo(this.packQtyTxt.getLeft(), this.packQtyTxt.getTop());

        this.newCtnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityPackingBck.this.addMode();
            }
        });
        this.addItmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads both fields fresh on each click. Text that is not an integer leaves
                // packQty at 0, which is then rejected as an invalid quantity.
                ActivityPackingBck.this.packItemName = ActivityPackingBck.this.packItemTxt.getText().toString().trim();
                ActivityPackingBck.this.packQty = 0;
                try {
                    if (!ActivityPackingBck.this.packQtyTxt.getText().toString().trim().isEmpty()) {
                        ActivityPackingBck.this.packQty = Integer.parseInt(ActivityPackingBck.this.packQtyTxt.getText().toString().trim());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // trim() never returns null, so this effectively tests for an empty item field.
                if (ActivityPackingBck.this.packItemName != null && ActivityPackingBck.this.packItemName.isEmpty()) {
                    Toast.makeText(ActivityPackingBck.this, ActivityPackingBck.this.getString(R.string.invalidItem), Toast.LENGTH_SHORT).show();
                    ActivityPackingBck.this.playErrorSound();
                } else if (ActivityPackingBck.this.packQty <= 0) {
                    Toast.makeText(ActivityPackingBck.this, ActivityPackingBck.this.getString(R.string.invalidQty), Toast.LENGTH_SHORT).show();
                    ActivityPackingBck.this.playErrorSound();
                } else {
                    // index tracks the position of il in availableItems so the reduced copy can be
                    // written back with set().
                    int index = 0;
                    Iterator<InvItem> it = ActivityPackingBck.this.availableItems.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        InvItem il = it.next();
                        // Rows are matched by selInvItemID, the last checked row, not by the typed
                        // name. If no row has that id, the click does nothing and shows no
                        // message.
                        if (il.getId().equalsIgnoreCase(ActivityPackingBck.this.selInvItemID)) {
                            // Example: a row holding 10 with packQty 4 becomes 6 in the available
                            // list, and a separate packed entry of 4 is added. Packing the same
                            // row again adds another packed entry instead of merging.
                            if (ActivityPackingBck.this.packQty <= il.getQuantity()) {
                                try {
                                    // Two clones are made so the available row and the packed row
                                    // are separate objects and can carry different quantities.
                                    InvItem rmvFmAvailable = (InvItem) il.clone();
                                    InvItem addToItem = (InvItem) il.clone();
                                    rmvFmAvailable.setQuantity(rmvFmAvailable.getQuantity() - ActivityPackingBck.this.packQty);
                                    addToItem.setQuantity(ActivityPackingBck.this.packQty);
                                    ActivityPackingBck.this.availableItems.set(index, rmvFmAvailable);
                                    ActivityPackingBck.this.adapter.notifyDataSetChanged();
                                    ActivityPackingBck.this.packedItems.add(addToItem);
                                    ActivityPackingBck.this.adapter2.notifyDataSetChanged();
                                    ActivityPackingBck.this.packHeader.setVisibility(View.VISIBLE);
                                    ActivityPackingBck.this.refreshDataList();
                                    ActivityPackingBck.this.packItemTxt.requestFocus();
                                    // setChecked does not fire the checkboxes' click listeners, so
                                    // the field is not cleared through them. selInvItemID keeps
                                    // its value, so the next add uses the same row unless another
                                    // checkbox is clicked.
                                    ActivityPackingBck.this.unCheckAll();
                                    if (rmvFmAvailable != null) {
                                        Log.i("VLOG", "addItem, cusID = " + ActivityPackingBck.this.cusID);
                                        // The carton's customer is taken from the row just packed;
                                        // with several adds, the last one decides.
                                        ActivityPackingBck.this.cusName = rmvFmAvailable.getCusName();
                                        ActivityPackingBck.this.cusID = rmvFmAvailable.getCusID();
                                    }
                                    // In edit mode the save button stays hidden, so the carton can
                                    // only be written back through the edit button.
                                    if (!ActivityPackingBck.this.editMode) {
                                        ActivityPackingBck.this.saveCtnBtn.setEnabled(true);
                                        ActivityPackingBck.this.saveCtnBtn.setVisibility(View.VISIBLE);
                                    }
                                    ActivityPackingBck.this.packItemTxt.setText("");
                                    ActivityPackingBck.this.packItemName = "";
                                    ActivityPackingBck.this.packQtyTxt.setText("");
                                    ActivityPackingBck.this.packQty = 0;
                                    Log.i("VLOG", "after addItem, cusID = " + ActivityPackingBck.this.cusID);
                                    return;
                                } catch (CloneNotSupportedException e2) {
                                    // clone failures are rethrown unchecked and are not caught by
                                    // this click handler.
                                    throw new RuntimeException(e2);
                                }
                            } else {
                                // The loop keeps going after this alert, so any later row with the
                                // same id is still checked.
                                ActivityPackingBck.this.showAlertDialog("Pack Quantity exceed Item Quantity");
                                ActivityPackingBck.this.playErrorSound();
                            }
                        }
                        index++;
                    }

                }
            }
        });
        this.saveCtnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityPackingBck.this.confirmSaveCarton();
            }
        });
        this.editCtnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityPackingBck.this.confirmEditCarton();
            }
        });
        this.delCtnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityPackingBck.this.confirmDelCarton();
            }
        });
        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // backStep ignores its argument and delegates to backStepHandling.
                ActivityPackingBck.this.backStep(ActivityPackingBck.this.current_step);
            }
        });
        this.nextStepBtn = findViewById(R.id.lyt_next);
        this.nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a click within mThreshold ms of the last accepted one is ignored.
                if (SystemClock.elapsedRealtime() - ActivityPackingBck.this.mLastClickTime >= ActivityPackingBck.this.mThreshold) {
                    ActivityPackingBck.this.mLastClickTime = SystemClock.elapsedRealtime();
                    ActivityPackingBck.this.nextStep(ActivityPackingBck.this.current_step);
                }
            }
        });

        TextView step = findViewById(R.id.tv_steps);
        // step_of is formatted with the current step and MAX_STEP as its two arguments.
        step.setText(String.format(getString(R.string.step_of), this.current_step, MAX_STEP));
        this.mShowTv = findViewById(R.id.tv_printlabel_name);
        initBluetoothUi();
        // The MainPrintView instance is not kept; it receives this activity and mHandler.
        new MainPrintView(this, this.mHandler);
    }

    private void unCheckAll() {
        Iterator<CheckBox> it = this.checkbox.iterator();
        while (it.hasNext()) {
            it.next().setChecked(false);
        }
    }

    /**
     * Flattens packedItems into the parallel strings. Example: packed rows A qty 3 and B qty 5
     * give itemNameList "A||B" and itemQtyList "3||5". An empty packed list leaves every string as
     * "".
     */
    private void refreshDataList() {
        this.invItemIDList = "";
        this.itemNameList = "";
        this.itemIDList = "";
        this.itemQtyList = "";
        this.lotNoList = "";
        this.expiryDateList = "";

        this.statusList = "";
        this.remarkList = "";
        this.soNameList = "";
        this.soIDList = "";
        for (int i = 0; i < this.packedItems.size(); i++) {
            InvItem il = this.packedItems.get(i);
            this.invItemIDList += "||" + il.getId();
            this.itemNameList += "||" + il.getItemName();
            this.itemIDList += "||" + il.getItemID();
            this.soNameList += "||" + il.getSoName();
            this.soIDList += "||" + il.getSoID();
            this.itemQtyList += "||" + il.getQuantity();

            // An empty lot, expiry, status or remark is written as a single space, so every list
            // keeps one field per packed row and the positions stay aligned.
            this.lotNoList += "||" + (il.getLotNo().isEmpty() ? " " : il.getLotNo());
            this.expiryDateList += "||" + (il.getExpiryDate().isEmpty() ? " " : il.getExpiryDate());


            this.statusList += "||" + (il.getStatus().isEmpty() ? " " : il.getStatus());
            this.remarkList += "||" + (il.getRemark().isEmpty() ? " " : il.getRemark());
        }
        // Each entry was prefixed with "||", so removing the first separator (matched as a regex,
        // hence the escapes) leaves the joined form without a leading separator.
        this.invItemIDList = this.invItemIDList.replaceFirst("\\|\\|", "");
        this.itemNameList = this.itemNameList.replaceFirst("\\|\\|", "");
        this.itemIDList = this.itemIDList.replaceFirst("\\|\\|", "");
        this.soNameList = this.soNameList.replaceFirst("\\|\\|", "");
        this.soIDList = this.soIDList.replaceFirst("\\|\\|", "");
        this.itemQtyList = this.itemQtyList.replaceFirst("\\|\\|", "");
        this.lotNoList = this.lotNoList.replaceFirst("\\|\\|", "");
        this.expiryDateList = this.expiryDateList.replaceFirst("\\|\\|", "");

        this.statusList = this.statusList.replaceFirst("\\|\\|", "");
        this.remarkList = this.remarkList.replaceFirst("\\|\\|", "");
    }

    /**
     * Looks up the typed name case-insensitively among the available rows. The first match copies
     * its exact name and item id into packItemName and packItemID. No match shows a toast and
     * clears both. selInvItemID is not touched.
     */
    private boolean checkItem() {
        String itemNameTxt = this.packItemTxt.getText().toString().trim();
        boolean found = false;
        Iterator<InvItem> it = this.availableItems.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            InvItem il = it.next();
            if (itemNameTxt.equalsIgnoreCase(il.getItemName())) {
                found = true;
                this.packItemName = il.getItemName();
                this.packItemID = il.getItemID();
                break;
            }
        }
        if (!found) {
            Toast.makeText(this, getString(R.string.invalidItem), Toast.LENGTH_LONG).show();
            this.packItemName = "";
            this.packItemID = "";
        }
        return found;
    }

    /**
     * Checks the typed name and quantity against availableItems. Text that is not an integer
     * counts as 0. The result is true when some row with that name holds at least qty. Each
     * qualifying row overwrites cusName and cusID, so the last one wins.
     */
    private boolean checkItemPackQty() {
        String itemName = this.packItemTxt.getText().toString().trim();
        String packQtyStr = this.packQtyTxt.getText().toString().trim();
        int qty = 0;
        boolean avb = false;
        boolean valid = false;
        try {
            if (!this.packQtyTxt.getText().toString().trim().isEmpty()) {
                qty = Integer.parseInt(packQtyStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An empty name shows missingItem, and then also the error toast below, because avb stays
        // false.
        if (itemName.isEmpty()) {
            Toast.makeText(this, getString(R.string.missingItem), Toast.LENGTH_SHORT).show();
        } else {
            // Every row is scanned with no break, so one valid row with the same name is enough
            // even if other rows with that name hold less.
            for (InvItem il : this.availableItems) {
                if (itemName.equalsIgnoreCase(il.getItemName())) {
                    avb = true;
                    if (qty <= il.getQuantity()) {
                        valid = true;
                        this.cusName = il.getCusName();
                        this.cusID = il.getCusID();
                    }
                }
            }
        }
        if (!avb) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else if (!valid) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        }
        return avb && valid;
    }

    /**
     * Saves a new carton. Weight and dimension fields are parsed before any check, so values from
     * this attempt are stored even when a later check fails. The checks run in order (gross
     * weight, net weight, length, width, height, at least one packed row, customer, item ids) and
     * the first failure shows its toast and stops.
     */
    private void saveCarton() {
        boolean csGW = false;
        boolean csNW = false;
        boolean csLth = false;
        boolean csWth = false;
        boolean csHgt = false;
        if (!this.gwTxt.getText().toString().trim().isEmpty()) {
            csGW = true;
            // new BigDecimal throws on non-numeric text. The exception leaves this method and is
            // caught in confirmSaveCarton, which hands it to failHandling.
            this.gw = new BigDecimal(this.gwTxt.getText().toString());
            this.gwUnit = this.gwUnitTxt.getSelectedItem().toString();
        }
        if (!this.nwTxt.getText().toString().trim().isEmpty()) {
            csNW = true;
            this.nw = new BigDecimal(this.nwTxt.getText().toString());
            this.nwUnit = this.nwUnitTxt.getSelectedItem().toString();
        }
        if (!this.lengthTxt.getText().toString().trim().isEmpty()) {
            csLth = true;
            this.length = new Double(this.lengthTxt.getText().toString()).doubleValue();
            this.dimUnit = this.dimUnitTxt.getSelectedItem().toString();
        }
        if (!this.widthTxt.getText().toString().trim().isEmpty()) {
            csWth = true;
            this.width = new Double(this.widthTxt.getText().toString()).doubleValue();
        }
        if (!this.heightTxt.getText().toString().trim().isEmpty()) {
            csHgt = true;
            this.height = new Double(this.heightTxt.getText().toString()).doubleValue();
        }
        // Example: gross weight filled but net weight empty shows only invalid_nw; the dimension
        // checks are not reached.
        if (!csGW) {
            Toast.makeText(this, getString(R.string.invalid_gw), Toast.LENGTH_SHORT).show();
        } else if (!csNW) {
            Toast.makeText(this, getString(R.string.invalid_nw), Toast.LENGTH_SHORT).show();
        } else if (!csLth) {
            Toast.makeText(this, getString(R.string.invalid_l), Toast.LENGTH_SHORT).show();
        } else if (!csWth) {
            Toast.makeText(this, getString(R.string.invalid_w), Toast.LENGTH_SHORT).show();
        } else if (!csHgt) {
            Toast.makeText(this, getString(R.string.invalid_h), Toast.LENGTH_SHORT).show();
        } else if (this.packedItems.size() == 0) {
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        } else {
            this.vwmsService = ((ThisApplication) getApplication()).getApiService();
            // The lists are rebuilt right before sending, so they match packedItems exactly.
            // itemIDList is tested below because it is empty only when nothing is packed.
            refreshDataList();
            if (this.cusID == null) {
                Toast.makeText(this, getString(R.string.missingCus), Toast.LENGTH_SHORT).show();
            } else if (this.cusID.isEmpty()) {
                Toast.makeText(this, getString(R.string.missingCus), Toast.LENGTH_SHORT).show();
            } else if (this.itemIDList.isEmpty()) {
                Toast.makeText(this, getString(R.string.missingItem), Toast.LENGTH_SHORT).show();
            } else {
                Log.i("VLOG", "saveSubPack is called ");
                // Sends all parallel lists plus customer, weights with units and dimensions with
                // one unit. No old carton name or id is passed, so the server receives a new
                // carton.
                this.vwmsService.saveSubPack(this.userID, this.handheldName, this.whName, this.packlocName, this.invItemIDList, this.itemNameList, this.itemIDList, this.itemQtyList, this.lotNoList, this.expiryDateList, this.statusList, this.remarkList, this.soNameList, this.soIDList, this.cusName, this.cusID, this.gw, this.gwUnit, this.nw, this.nwUnit, this.length, this.width, this.height, this.dimUnit).enqueue(new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                        ActivityPackingBck.this.hideProcessDlg();
                        ActivityPackingBck.this.ro = response.body();
                        // A null body or null status goes to noROHandling. A reply with no data is
                        // reported as a save error, even before its status is examined.
                        if (ActivityPackingBck.this.ro == null) {
                            ActivityPackingBck.this.noROHandling();
                        } else {
                            Log.i("VLOG", "ro.getStatus() = " + ActivityPackingBck.this.ro.getStatus());
                            if (ActivityPackingBck.this.ro.getStatus() == null) {
                                ActivityPackingBck.this.noROHandling();
                            } else if (ActivityPackingBck.this.ro.getData() == null) {
                                ActivityPackingBck.this.showAlertDialog("Error saving carton");
                            } else if (ActivityPackingBck.this.ro.getStatus().equalsIgnoreCase("success")) {
                                Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.carton_save_success), Toast.LENGTH_LONG).show();
                                Log.i("VLOG", "ro.getData() = " + ActivityPackingBck.this.ro.getData());
                                // data holds JSON for rcvHlp. Only non-null fields are copied into
                                // the print parameters, and a carton sequence of -1 is treated as
                                // absent.
                                rcvHlp rh = ActivityPackingBck.this.gson.fromJson(ActivityPackingBck.this.ro.getData(), rcvHlp.class);
                                if (rh.getSub() != null) {
                                    ActivityPackingBck.this.mPrintParamsBean.setSscc(rh.getSub());
                                }
                                if (rh.getOubOrdName() != null) {
                                    ActivityPackingBck.this.mPrintParamsBean.setOubOrdName(rh.getOubOrdName());
                                }
                                if (rh.getOubShpName() != null) {
                                    ActivityPackingBck.this.mPrintParamsBean.setOubShpName(rh.getOubShpName());
                                }
                                if (rh.getCusName() != null) {
                                    ActivityPackingBck.this.mPrintParamsBean.setCusName(rh.getCusName());
                                }
                                if (rh.getCartonSeq() != -1) {
                                    ActivityPackingBck.this.mPrintParamsBean.setCartonSeq(rh.getCartonSeq());
                                }
                                // Splitting the joined strings rebuilds the label's item summary;
                                // for example "A||B" and "3||5" give lines "A Qty: 3" and "B Qty:
                                // 5", wrapped in CRLF line breaks.
                                String[] iNames = ActivityPackingBck.this.itemNameList.split("\\|\\|");
                                String[] iQty = ActivityPackingBck.this.itemQtyList.split("\\|\\|");
                                String itmStr = "\r\n";
                                for (int i = 0; i < iNames.length; i++) {
                                    itmStr = itmStr + iNames[i] + " Qty: " + iQty[i] + "\r\n";
                                }
                                ActivityPackingBck.this.mPrintParamsBean.setItemSummary(itmStr + "\r\n");
                                // Printing and the summary use the data before resetAllTxt clears
                                // packedItems. resetAllTxt does not clear the joined strings.
                                ActivityPackingBck.this.showPrint();
                                ActivityPackingBck.this.resetAllTxt();
                                // A reply message of PCK006 also opens the all-items-packed dialog
                                // before the screen returns to idle.
                                if (ActivityPackingBck.this.ro.getMessage() != null && ActivityPackingBck.this.ro.getMessage().equalsIgnoreCase("PCK006")) {
                                    ActivityPackingBck.this.showAllItemPack();
                                }
                                // initMode drops rows that packing brought to zero, so the
                                // available list shows only what is left.
                                ActivityPackingBck.this.initMode();
                            } else if (ActivityPackingBck.this.ro.getStatus().equalsIgnoreCase("fail")) {
                                // On failure, a non-empty error code shows a generic save alert;
                                // an empty one leads to a connectivity check.
                                if (!ActivityPackingBck.this.ro.getErrorCode().isEmpty()) {
                                    ActivityPackingBck.this.showAlertDialog("Error when saving sub");
                                } else if (Utils.isConnectingToInternet(ActivityPackingBck.this.con)) {
                                    Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.error), Toast.LENGTH_LONG).show();
                                } else {
                                    Utils.showNoInternetDialog(ActivityPackingBck.this.con);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseObject> call, Throwable t) {
                        // Network failure shows a toast and hides the progress dialog.
                        Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.error), Toast.LENGTH_LONG).show();
                        ActivityPackingBck.this.hideProcessDlg();
                    }
                });
            }
        }
    }

    /**
     * Sends an edit of the re-opened carton. Parsing and field checks follow the same order as
     * saveCarton, but with an empty packed list it shows pick_item_required, and it checks
     * invItemIDList instead of itemIDList. oldSubName and oldSubID go along so the server knows
     * which carton to replace.
     */
    private void editCarton() {
        boolean csGW = false;
        boolean csNW = false;
        boolean csLth = false;
        boolean csWth = false;
        boolean csHgt = false;
        if (!this.gwTxt.getText().toString().trim().isEmpty()) {
            csGW = true;
            this.gw = new BigDecimal(this.gwTxt.getText().toString());
            this.gwUnit = this.gwUnitTxt.getSelectedItem().toString();
        }
        if (!this.nwTxt.getText().toString().trim().isEmpty()) {
            csNW = true;
            this.nw = new BigDecimal(this.nwTxt.getText().toString());
            this.nwUnit = this.nwUnitTxt.getSelectedItem().toString();
        }
        if (!this.lengthTxt.getText().toString().trim().isEmpty()) {
            csLth = true;
            this.length = new Double(this.lengthTxt.getText().toString()).doubleValue();
            this.dimUnit = this.dimUnitTxt.getSelectedItem().toString();
        }
        if (!this.widthTxt.getText().toString().trim().isEmpty()) {
            csWth = true;
            this.width = new Double(this.widthTxt.getText().toString()).doubleValue();
        }
        if (!this.heightTxt.getText().toString().trim().isEmpty()) {
            csHgt = true;
            this.height = new Double(this.heightTxt.getText().toString()).doubleValue();
        }
        if (!csGW) {
            Toast.makeText(this, getString(R.string.invalid_gw), Toast.LENGTH_SHORT).show();
        } else if (!csNW) {
            Toast.makeText(this, getString(R.string.invalid_nw), Toast.LENGTH_SHORT).show();
        } else if (!csLth) {
            Toast.makeText(this, getString(R.string.invalid_l), Toast.LENGTH_SHORT).show();
        } else if (!csWth) {
            Toast.makeText(this, getString(R.string.invalid_w), Toast.LENGTH_SHORT).show();
        } else if (!csHgt) {
            Toast.makeText(this, getString(R.string.invalid_h), Toast.LENGTH_SHORT).show();
        } else if (this.packedItems.size() == 0) {
            Toast.makeText(this, getString(R.string.pick_item_required), Toast.LENGTH_SHORT).show();
        } else {
            this.vwmsService = ((ThisApplication) getApplication()).getApiService();
            refreshDataList();
            if (this.cusID == null) {
                Toast.makeText(this, getString(R.string.missingCus), Toast.LENGTH_SHORT).show();
            } else if (this.cusID.isEmpty()) {
                Toast.makeText(this, getString(R.string.missingCus), Toast.LENGTH_SHORT).show();
            } else if (this.invItemIDList.isEmpty()) {
                showAlertDialog("Missing inv item ID list");
            } else {
                // Same argument order as saveSubPack, with the old carton name and id appended at
                // the end.
                this.vwmsService.editSubPack(this.userID, this.handheldName, this.whName, this.packlocName, this.invItemIDList, this.itemNameList, this.itemIDList, this.itemQtyList,  this.lotNoList, this.expiryDateList, this.statusList, this.remarkList, this.soNameList, this.soIDList, this.cusName, this.cusID, this.gw, this.gwUnit, this.nw, this.nwUnit, this.length, this.width, this.height, this.dimUnit, this.oldSubName, this.oldSubID).enqueue(new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                        ActivityPackingBck.this.hideProcessDlg();
                        ActivityPackingBck.this.ro = response.body();
                        if (ActivityPackingBck.this.ro == null) {
                            ActivityPackingBck.this.noROHandling();
                        } else if (ActivityPackingBck.this.ro.getStatus() == null) {
                            ActivityPackingBck.this.noROHandling();
                        } else if (ActivityPackingBck.this.ro.getStatus().equalsIgnoreCase("success")) {
                            Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.carton_save_success), Toast.LENGTH_LONG).show();
                            Log.i("VLOG", "ro.getData() = " + ActivityPackingBck.this.ro.getData());
                            rcvHlp rh = ActivityPackingBck.this.gson.fromJson(ActivityPackingBck.this.ro.getData(), rcvHlp.class);
                            // Unlike the save path, a null parse result is allowed here. The label
                            // then keeps the previous print parameters, apart from the item
                            // summary rebuilt below.
                            if (rh != null) {
                                if (rh.getSub() != null) {
                                    ActivityPackingBck.this.mPrintParamsBean.setSscc(rh.getSub());
                                }
                                if (rh.getOubOrdName() != null) {
                                    ActivityPackingBck.this.mPrintParamsBean.setOubOrdName(rh.getOubOrdName());
                                }
                                if (rh.getOubShpName() != null) {
                                    ActivityPackingBck.this.mPrintParamsBean.setOubShpName(rh.getOubShpName());
                                }
                                if (rh.getCusName() != null) {
                                    ActivityPackingBck.this.mPrintParamsBean.setCusName(rh.getCusName());
                                }
                                if (rh.getCartonSeq() != -1) {
                                    ActivityPackingBck.this.mPrintParamsBean.setCartonSeq(rh.getCartonSeq());
                                }
                            }
                            String[] iNames = ActivityPackingBck.this.itemNameList.split("\\|\\|");
                            String[] iQty = ActivityPackingBck.this.itemQtyList.split("\\|\\|");
                            String itmStr = "\r\n";
                            for (int i = 0; i < iNames.length; i++) {
                                itmStr = itmStr + iNames[i] + " Qty: " + iQty[i] + "\r\n";
                            }
                            ActivityPackingBck.this.mPrintParamsBean.setItemSummary(itmStr + "\r\n");
                            ActivityPackingBck.this.showPrint();
                            ActivityPackingBck.this.resetAllTxt();
                            if (ActivityPackingBck.this.ro.getMessage() != null && ActivityPackingBck.this.ro.getMessage().equalsIgnoreCase("PCK006")) {
                                ActivityPackingBck.this.showAllItemPack();
                            }
                            ActivityPackingBck.this.initMode();
                        } else if (ActivityPackingBck.this.ro.getStatus().equalsIgnoreCase("fail")) {
                            if (!ActivityPackingBck.this.ro.getErrorCode().isEmpty()) {
                                if (ActivityPackingBck.this.ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                                    Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.error) + ": " + ActivityPackingBck.this.getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                                } else if (ActivityPackingBck.this.ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                                    Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.error) + ": " + ActivityPackingBck.this.getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.error), Toast.LENGTH_LONG).show();
                                }
                            } else if (Utils.isConnectingToInternet(ActivityPackingBck.this.con)) {
                                Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.error), Toast.LENGTH_LONG).show();
                            } else {
                                Utils.showNoInternetDialog(ActivityPackingBck.this.con);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseObject> call, Throwable t) {
                        ActivityPackingBck.this.failHandling(t);
                        ActivityPackingBck.this.underProcess = false;
                    }
                });
            }
        }
    }

    /**
     * Deletes the re-opened carton named by oldSubName and oldSubID. The lists rebuilt just before
     * the call are not among its arguments. On success the packed list is emptied and the location
     * detail is reloaded from the server.
     */
    private void delCarton() {
        this.vwmsService = ((ThisApplication) getApplication()).getApiService();
        refreshDataList();
        this.vwmsService.delCarton(this.userID, this.handheldName, this.whName, this.packlocName, this.oldSubName, this.oldSubID).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                ActivityPackingBck.this.ro = response.body();
                Log.i("VLOG", "delCarton = " + (ActivityPackingBck.this.ro == null ? null : ActivityPackingBck.this.ro.getStatus()) + ", ro.getData()");
                if (ActivityPackingBck.this.ro == null) {
                    ActivityPackingBck.this.noROHandling();
                } else if (ActivityPackingBck.this.ro.getStatus().equalsIgnoreCase("success")) {
                    Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.carton_delete_success), Toast.LENGTH_LONG).show();
                    ActivityPackingBck.this.initMode();
                    // initMode runs first, then packedItems is replaced and both adapters are
                    // notified, so the packed list is empty before the server reload.
                    ActivityPackingBck.this.packedItems = new Vector<>();
                    ActivityPackingBck.this.adapter.notifyDataSetChanged();
                    ActivityPackingBck.this.adapter2.notifyDataSetChanged();
                    ActivityPackingBck.this.refreshDataList();
                    // Reloading replaces availableItems with the server's view, which after the
                    // delete includes the carton's former contents.
                    ActivityPackingBck.this.getPackLocDetail();
                } else if (ActivityPackingBck.this.ro.getStatus().equalsIgnoreCase("fail")) {
                    if (!ActivityPackingBck.this.ro.getErrorCode().isEmpty()) {
                        ActivityPackingBck.this.showAlertDialog("Fail to delete carton");
                    } else if (Utils.isConnectingToInternet(ActivityPackingBck.this.con)) {
                        Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.error), Toast.LENGTH_LONG).show();
                    } else {
                        Utils.showNoInternetDialog(ActivityPackingBck.this.con);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                ActivityPackingBck.this.failHandling(t);
                ActivityPackingBck.this.underProcess = false;
            }
        });
    }

    private void rmvItmFmSub() {

    }

    /**
     * Shows the next button and the controller block for the first step.
     */
    private void step1() {
        this.nextStepBtn.setVisibility(View.VISIBLE);
        this.controller.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the step-two view, hides the next button with INVISIBLE and removes the controller
     * block with GONE.
     */
    private void step2() {
        this.step2.setVisibility(View.VISIBLE);
        this.nextStepBtn.setVisibility(View.INVISIBLE);
        this.controller.setVisibility(View.GONE);
    }

    /**
     * The progress argument is not used.
     */
    private void backStep(int progress) {
        backStepHandling();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_packing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu actions are matched by title text, case-insensitively, so renaming the menu titles
        // changes which branch runs.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getTitle().toString().equalsIgnoreCase("Re-Open")) {
            if (!this.validPack) {
                showAlertDialog("Please select packing location first.");
            } else {
                Intent srh = new Intent(this.con, SearchActivity.class);
                srh.putExtra("whName", this.whName);
                srh.putExtra("userID", this.userID);
                srh.putExtra("handheldID", this.handheldID);
                srh.putExtra("packlocName", this.packlocName);
                srh.putExtra("srhTyp", "PACKCTN");
                this.launcher.launch(srh);
            }
        } else if (item.getTitle().toString().equalsIgnoreCase("Deposit")) {
            startActivity(new Intent(this.con, ActivityPackingDeposit.class));
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        // Every branch falls through to the superclass result.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch hides the soft keyboard for the focused view before the event is dispatched
        // normally.
        if (getCurrentFocus() != null) {
            ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // F2 and F3 are consumed, so they have no other effect.
        if (keyCode == KeyEvent.KEYCODE_F2) {
            Log.i("VLOG", "F2 Pressed");
            return true;
        } else if (keyCode != KeyEvent.KEYCODE_F3) {
            return super.onKeyDown(keyCode, event);
        } else {
            Log.i("VLOG", "F3 Pressed");
            return true;
        }
    }

    /**
     * Clears only the packed list and validLPN. Weight, dimension and text fields keep their
     * contents, as do the joined strings.
     */
    private void resetAllTxt() {
        this.packedItems = new Vector<>();
        this.adapter2.notifyDataSetChanged();
        this.validLPN = false;
    }

    /**
     * Acts only on step 1 and only with a non-empty location field. Example: progress 1 gives 2,
     * which is at most MAX_STEP, so current_step becomes 2, setupPage(2) runs and step2() shows
     * the second view. From step 2 this does nothing.
     */
    private void nextStep(int progress) {
        Log.i("VLOG", "progress = " + progress + ", current_step = " + this.current_step);
        if (this.current_step == 1) {
            if (!this.packlocTxt.getText().toString().isEmpty()) {
                int nextProgress = progress + 1;
                if (nextProgress <= MAX_STEP) {
                    this.current_step = nextProgress;
                    super.setupPage(nextProgress);
                }
                if (this.current_step == 1) {
                    step1();
                } else if (this.current_step == 2) {
                    step2();
                }
            } else if (this.packlocTxt.getText().toString().isEmpty()) {
                Toast.makeText(this.con, getString(R.string.missingPack), Toast.LENGTH_LONG).show();
            }
        }
    }

    private void showLPNNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("LPN / Sub LPN# " + this.lpn + " not available for putaway.");
        builder.create().show();
        playErrorSound();
    }

    private void showLocNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Location " + this.stolocName + " not found in the system.");
        builder.create().show();
        playErrorSound();
    }

    /**
     * YES clears the packed list and returns to page 1; NO closes the activity through
     * closeActivity.
     */
    private void showAnyMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("LPN / Sub LPN" + " #" + this.lpn + " put to " + this.stolocName + " successfully. Any more ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ActivityPackingBck.this.resetAllTxt();
                ActivityPackingBck.this.setupPage(1);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ActivityPackingBck.this.closeActivity();
            }
        });
        builder.create().show();
    }

    /**
     * Shows the progress dialog, normalises the field to trimmed upper case and writes it back. A
     * blank name closes the dialog without a request. Success replaces availableItems with the
     * rows the server returns and builds the summary text.
     */
    private void getPackLocDetail() {
        showProcessDlg();
        this.packLocSummary.setText("");
        this.packlocName = this.packlocTxt.getText().toString().trim().toUpperCase();
        this.packlocTxt.setText(this.packlocName);
        this.vwmsService = ((ThisApplication) getApplication()).getApiService();
        if (!this.packlocName.isEmpty()) {
            this.vwmsService.getPackLocItem(this.userID, this.handheldID, this.whName, this.packlocName).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    ActivityPackingBck.this.hideProcessDlg();
                    ActivityPackingBck.this.ro = response.body();
                    if (ActivityPackingBck.this.ro == null) {
                        ActivityPackingBck.this.noROHandling();
                    } else if (ActivityPackingBck.this.ro.getStatus().equalsIgnoreCase("success")) {
                        ActivityPackingBck.this.availableItems = StepBTActivity.fromJsonList(ActivityPackingBck.this.ro.getDataList(), InvItem.class);
                        String summary = "";
                        for (int i = 0; i < ActivityPackingBck.this.availableItems.size(); i++) {
                            InvItem il = ActivityPackingBck.this.availableItems.get(i);
                            String info = "";
                            if (!il.getLotNo().isEmpty()) {
                                info = " / Lot No. " + il.getLotNo();
                            }
                            if (!il.getExpiryDate().isEmpty()) {
                                info = info + " / Exp. Date " + il.getExpiryDate();
                            }
                            if (!il.getRemark().isEmpty()) {
                                info = info + " / Remark " + il.getRemark();
                            }
                            // Example line: "\r\n\r\nA: 5 EA  / Lot No. L1 / Shipment# S1". Lot,
                            // expiry and remark parts appear only when non-empty, and the quantity
                            // is always labelled EA.
                            summary = summary + "\r\n\r\n" + il.getItemName() + ": " + il.getQuantity() + " EA " + info + " / Shipment# " + il.getSoName();
                        }
                        ActivityPackingBck.this.packlocTxt.setText(ActivityPackingBck.this.packlocName);
                        ActivityPackingBck.this.packLocSummary.setText("Summary: " + summary);
                        ActivityPackingBck.this.adapter.notifyDataSetChanged();
                        // Marks the location as loaded, which enables the Re-Open menu action.
                        ActivityPackingBck.this.validPack = true;
                        ActivityPackingBck.this.hideKeyboard();
                    } else if (ActivityPackingBck.this.ro.getStatus().equalsIgnoreCase("fail")) {
                        // Of the non-empty error codes, only WMS040 shows a dialog (the
                        // location-not-found alert); others show nothing. An empty code leads to a
                        // connectivity check.
                        if (!ActivityPackingBck.this.ro.getErrorCode().isEmpty()) {
                            if (ActivityPackingBck.this.ro.getErrorCode().equalsIgnoreCase("WMS040")) {
                                ActivityPackingBck.this.showLocNotExistDialog();
                            }
                        } else if (Utils.isConnectingToInternet(ActivityPackingBck.this.con)) {
                            Toast.makeText(ActivityPackingBck.this.con, ActivityPackingBck.this.getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                        } else {
                            Utils.showNoInternetDialog(ActivityPackingBck.this.con);
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    ActivityPackingBck.this.failHandling(t);
                    ActivityPackingBck.this.underProcess = false;
                }
            });
        } else {
            hideProcessDlg();
        }
    }

    /**
     * Returns the value at position index in the map's key order. The keys are copied to an array
     * on each call, and an index outside 0..size-1 throws ArrayIndexOutOfBoundsException.
     */
    public Object getElementByIndex(LinkedHashMap linkedHashMap, int index) {
        return linkedHashMap.get(linkedHashMap.keySet().toArray()[index]);
    }

    /**
     * Walks the available list's child views and unchecks any that are themselves CheckBox views
     * with a tag different from tagID.
     */
    public void uncheckCBExcept(String tagID) {
        ProperListView plv = findViewById(R.id.available_list);
        int count = plv.getChildCount();
        Log.i("VLOG", "count = " + count + ", exceptTagID = " + tagID);
        // The loop starts at 1, so the first child view is never examined.
        for (int i = 1; i < count; i++) {
            View view = plv.getChildAt(i);
            Log.i("VLOG", "view id = " + view.getTag());
            if (view instanceof CheckBox) {
                CheckBox cb = (CheckBox) view;
                if (!cb.getTag().equals(tagID)) {
                    cb.setChecked(false);
                }
            }
        }
    }

    private void confirmSaveCarton() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to save the carton ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Parse errors and other exceptions from saveCarton are routed to failHandling,
                // and the dialog is dismissed in either case.
                try {
                    ActivityPackingBck.this.saveCarton();
                } catch (Exception e) {
                    ActivityPackingBck.this.failHandling(e);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void confirmEditCarton() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to edit the carton ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    ActivityPackingBck.this.editCarton();
                } catch (Exception e) {
                    ActivityPackingBck.this.failHandling(e);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void confirmDelCarton() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to Delete the carton ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // delCarton is called without a try block, unlike the save and edit confirmations.
                ActivityPackingBck.this.delCarton();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Reports the packItemName captured by the item field's key listener just before this dialog
     * is shown.
     */
    private void showInvalidateItemDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Invalid Item# " + this.packItemName);
        builder.create().show();
        playErrorSound();
    }

    /**
     * YES undoes one add. It removes the first packed entry with the same item id, quantity and
     * inventory id, then returns the quantity to the available row with the same item id and
     * inventory id. If no such row is left, it appends a new row built from the passed values. The
     * lists are rebuilt afterwards.
     */
    private void confirmDeleteItem(final String invItemID, final String itemID, final String itemName, final String cusID, final String cusName, final int itemQty, final String lotNo, final String expiryDate, final String remark, final String status) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to delete the item " + itemName + " ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                int i = 0;
                while (true) {
                    if (i >= ActivityPackingBck.this.packedItems.size()) {
                        break;
                    }
                    InvItem il = ActivityPackingBck.this.packedItems.get(i);
                    // All three values must match, so two packed entries of the same row with
                    // different quantities are told apart. Only the first matching entry is
                    // removed.
                    if (il.getItemID().equalsIgnoreCase(itemID) && il.getQuantity() == itemQty && il.getId().equalsIgnoreCase(invItemID)) {
                        ActivityPackingBck.this.packedItems.remove(i);
                        ActivityPackingBck.this.adapter2.notifyDataSetChanged();
                        break;
                    }
                    i++;
                }
                int i2 = 0;
                while (true) {
                    // Reached when no available row matches, for example after initMode dropped a
                    // row that packing had brought to zero. The row is then recreated from the
                    // values passed in.
                    if (i2 >= ActivityPackingBck.this.availableItems.size()) {
                        InvItem ilNew = new InvItem();
                        ilNew.setId(invItemID);
                        
                        ilNew.setItemID(itemID);
                        ilNew.setItemName(itemName);
                        ilNew.setQuantity(itemQty);
                        ilNew.setLotNo(lotNo);
                        ilNew.setExpiryDate(expiryDate);
                        ilNew.setRemark(remark);
                        ilNew.setStatus(status);
                        ilNew.setCusID(cusID);
                        ilNew.setCusName(cusName);
                        ActivityPackingBck.this.availableItems.add(ilNew);
                        ActivityPackingBck.this.adapter.notifyDataSetChanged();
                        break;
                    }
                    InvItem il2 = ActivityPackingBck.this.availableItems.get(i2);
                    Log.i("VLOG", "confirmDeleteItem: il.getItemID() = " + il2.getItemID() + ", itemID = " + itemID + ", il lot No = " + il2.getLotNo() + ", il expiry Date = " + il2.getExpiryDate());
                    // Example: a row left at 6 after packing 4 goes back to 10.
                    if (il2.getItemID().equalsIgnoreCase(itemID) && il2.getId().equalsIgnoreCase(invItemID)) {
                        il2.setQuantity(il2.getQuantity() + itemQty);
                        ActivityPackingBck.this.availableItems.set(i2, il2);
                        ActivityPackingBck.this.adapter.notifyDataSetChanged();
                        break;
                    }
                    i2++;
                }
                ActivityPackingBck.this.refreshDataList();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Adapter over availableItems. A new row view is inflated on every call, and each row's
     * checkbox is appended to the checkbox list.
     */
    class ListAdapter extends BaseAdapter {
        ListAdapter() {
        }

        @Override
        public int getCount() {
            return ActivityPackingBck.this.availableItems.size();
        }

        @Override
        public Object getItem(int index) {
            return ActivityPackingBck.this.availableItems.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            LayoutInflater inflater = ActivityPackingBck.this.getLayoutInflater();
            View lstView = inflater.inflate(R.layout.available_item_list_select, parent, false);
            TextView lv_itemname_dis = lstView.findViewById(R.id.itemNameTxt);
            TextView lv_qty_dis = lstView.findViewById(R.id.itemQtyTxt);
            CheckBox itemCB = lstView.findViewById(R.id.itemCB);
            final InvItem il = ActivityPackingBck.this.availableItems.get(index);
            // The inventory row id is stored as the tag so click handling can tell this row's
            // checkboxes from the others.
            itemCB.setTag(il.getId());
            itemCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityPackingBck.this.packItemTxt.setText(il.getItemName());
                    ActivityPackingBck.this.selInvItemID = il.getId();
                    Log.i("VLOG", "select item as = " + ActivityPackingBck.this.selInvItemID);
                    int checkedCount = 0;
                    // Clicking a row fills the item field and selInvItemID, then unchecks every
                    // tracked checkbox whose tag differs, so only one row stays selected.
                    Iterator it = ActivityPackingBck.this.checkbox.iterator();
                    while (it.hasNext()) {
                        CheckBox cb = (CheckBox) it.next();
                        if (!cb.getTag().equals(il.getId())) {
                            cb.setChecked(false);
                        }
                    }
                    Iterator it2 = ActivityPackingBck.this.checkbox.iterator();
                    while (it2.hasNext()) {
                        if (((CheckBox) it2.next()).isChecked()) {
                            checkedCount++;
                        }
                    }
                    // No checked box remains only when the user unchecked the clicked one. The
                    // item field and item id are then cleared, but selInvItemID keeps the id just
                    // clicked.
                    if (checkedCount == 0) {
                        ActivityPackingBck.this.packItemTxt.setText("");
                        ActivityPackingBck.this.packItemID = "";
                        ActivityPackingBck.this.packItemName = "";
                    }
                }
            });
            // The list keeps growing as rows are redrawn.
            ActivityPackingBck.this.checkbox.add(itemCB);
            // Builds the suffix from whichever of lot, expiry and remark are present; for example
            // "A / Lot No. L1 / Remark X".
            String lotNoNExpDate = "";
            if(!il.getLotNo().isEmpty()) {
                lotNoNExpDate = " / Lot No. " + il.getLotNo();
            }
            if(!il.getExpiryDate().isEmpty()) {
                lotNoNExpDate += " / Exp. Date " + il.getExpiryDate();
            }
            if(!il.getRemark().isEmpty()) {
                lotNoNExpDate += " / Remark " + il.getRemark();
            }
            lv_itemname_dis.setText(il.getItemName() + lotNoNExpDate);
            lv_qty_dis.setText(il.getQuantity() + " ");
            return lstView;
        }
    }

    /**
     * Adapter over packedItems. Each row shows name, optional details and quantity, plus a delete
     * button.
     */
    class ListAdapter2 extends BaseAdapter {
        ListAdapter2() {
        }

        @Override
        public int getCount() {
            return ActivityPackingBck.this.packedItems.size();
        }

        @Override
        public Object getItem(int index) {
            return ActivityPackingBck.this.packedItems.get(index);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int index, View view, ViewGroup parent) {
            final InvItem il;
            LayoutInflater inflater = ActivityPackingBck.this.getLayoutInflater();
            View lstView = inflater.inflate(R.layout.packed_item_list, parent, false);
            TextView lv_itemname_dis = lstView.findViewById(R.id.itemNameTxt);
            TextView lv_qty_dis = lstView.findViewById(R.id.itemQtyTxt);

            il = ActivityPackingBck.this.packedItems.get(index);
            String lotNoNExpDate = "";
            if(!il.getLotNo().isEmpty()) {
                lotNoNExpDate = " / Lot No. " + il.getLotNo();
            }
            if(!il.getExpiryDate().isEmpty()) {
                lotNoNExpDate += " / Exp. Date " + il.getExpiryDate();
            }
            if(!il.getRemark().isEmpty()) {
                lotNoNExpDate += " / Remark " + il.getRemark();
            }
            lv_itemname_dis.setText(il.getItemName() + lotNoNExpDate);
            lv_qty_dis.setText(il.getQuantity() + " ");
            ImageButton delItmBtn = lstView.findViewById(R.id.delItemBtn);
            // The row's values are captured through the final il, so the dialog acts on the entry
            // this row showed when it was drawn.
            delItmBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityPackingBck.this.confirmDeleteItem(il.getId(), il.getItemID(), il.getItemName(), il.getCusID(), il.getCusName(), il.getQuantity(), il.getLotNo(), il.getExpiryDate(), il.getRemark(), il.getStatus());
                }
            });
            return lstView;
        }
    }

    /**
     * Sends a status with no device details, so mLoopHandler keeps the last known printer name and
     * address.
     */
    private void sendBtStatusMessage(int sta) {
        Log.i("VLOG", "sendBtStatusMessage");
        sendBtStatusMessage(sta, null);
    }

    /**
     * Queues the message on mLoopHandler, so it is handled on the thread that handler belongs to,
     * whatever thread calls this.
     */
    private void sendBtStatusMessage(int sta, Object obj) {
        Message msg = new Message();
        msg.what = 0;
        // arg1 and arg2 carry the same status, which is what mLoopHandler's equality check
        // requires.
        msg.arg1 = sta;
        msg.arg2 = sta;
        msg.obj = obj;
        this.mLoopHandler.sendMessage(msg);
    }

    /**
     * Listens for the printer service's device and status actions and for ACL_DISCONNECTED. The
     * receiver is registered with LocalBroadcastManager, so only broadcasts sent through it in
     * this process arrive.
     */
    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BluetoothItem");
        filter.addAction("BluetoothStatus");
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        Log.i("VLOG", "registerReceiver");

        LocalBroadcastManager.getInstance(this.con).registerReceiver(this.mBroadcastReceiver, filter);
    }

    /**
     * Counts as connected only when the bean reports result 1 and the work thread says it is
     * connected; otherwise a disconnect is sent.
     */
    private void setBTInfo(BluetoothInfoBean bbean) {
        boolean connected = false;
        if (bbean.getResult() == 1) {
            StartZPService.getInstance().getPrinterManager();
            if (ZPrinterManager.workThread.isConnected()) {
                connected = true;
            }
        }
        connectedBluetooth(connected, bbean);
    }

    /**
     * On success the bean is passed as obj so mLoopHandler can show its name and record its
     * address.
     */
    public void connectedBluetooth(final boolean result, Object obj) {
        if (result) {
            sendBtStatusMessage(BT_STA_CONNECTED, obj);
        } else {
            sendBtStatusMessage(BT_STA_DISCONNECT);
        }
    }

    /**
     * Printing goes ahead only when the static work thread reports a live connection; otherwise a
     * short toast says the printer is not connected.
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
     * Prints a pack label from mPrintParamsBean with mDragView; with no parameters it shows the
     * print-failure toast instead.
     */
    public void currentPrint() {
        if (this.mPrintParamsBean != null) {
            StartZPService.getInstance().getPrinterManager();
            ZPrinterManager.workThread.MyPrinter(this.mDragView, this.mPrintParamsBean, PACK_LABEL);
            return;
        }
        Toast.makeText(this.con, getString(R.string.fail_to_print_label), Toast.LENGTH_LONG).show();
    }

    /**
     * The printer service is bound again on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.mStartZPService.bindingZService(this.con);
    }

    /**
     * Reuses the printer manager if the service already holds one; otherwise binds the service
     * again.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (this.mStartZPService.getPrinterManager() != null) {
            this.mPrinterManager = this.mStartZPService.getPrinterManager();
        } else {
            this.mStartZPService.bindingZService(this.con);
        }
    }

    /**
     * Drops the Bluetooth link, unregisters the local receiver and unbinds the printer service
     * when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.mDragView = null;
        StartZPService.getInstance().getPrinterManager();
        ZPrinterManager.workThread.disconnectBt();
        LocalBroadcastManager.getInstance(this.con).unregisterReceiver(this.mBroadcastReceiver);
        this.mStartZPService.unBindingZService(this.con);
        System.gc();
    }

    /**
     * Shown after a save or edit whose reply message is PCK006, together with the success sound.
     */
    private void showAllItemPack() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("MESSAGE");
        builder.setMessage("All item under the packing location has been completed.");
        builder.create().show();
        playSuccessSound();
    }

    /**
     * Posting to mHandler lets any thread request a toast; errors raised while showing it are
     * caught and printed.
     */
    public void sendToast(final String content) {
        this.mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastUtil.showShortToast(ActivityPackingBck.this, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void resetPanel() {
    }
}
