/*
 * Runs the packing screen of a warehouse handheld app. Step 1 takes a packing location, and
 * getPackLocDetail loads that location's inventory rows into availableItems. In step 2 the user
 * ticks a row, sets a quantity and moves it into packedItems, the contents of the current carton,
 * then saves it as a new carton or edits or deletes a reopened one through Retrofit calls. Before
 * each request refreshDataList flattens packedItems into parallel "||"-joined strings. On a
 * successful save or edit, a label is printed over Bluetooth. Printer status broadcasts are turned
 * into messages for mLoopHandler, which updates the Bluetooth widgets and the shared preferences.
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
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import code.connection.Utils;
import code.data.Paginator;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields such as con, vwmsService, ro, launcher, srhTyp, underSearch, mLastClickTime, mThreshold,
 * mPrintParamsBean and the BT_STA_* constants are used here but not declared in this class, so
 * they come from StepBTActivity or its ancestors.
 */
public class ActivityPacking extends StepBTActivity {

    /**
     * 1-based step index. Only nextStep advances it, and never past MAX_STEP; backStep does not
     * change it.
     */
    private int current_step = 1;
    /**
     * Passed to setMaxStep in onCreate and used in the "step x of y" label, so the screen has
     * exactly two pages: location entry and packing.
     */
    private static final int MAX_STEP = 2;
    private String[] UOM = new String[]{"EA", "CTN", "PLT"};
    private String[] STS = new String[]{"A", "H"};
    /**
     * Used only in the message text of showLPNNotExistDialog.
     */
    public String lpn = "";
    public String subLPN = "";
    public String itemID = "";
    /**
     * Used only in the message text of showLocNotExistDialog.
     */
    public String stolocName = "";
    public String stolocID = "";
    /**
     * getPackLocDetail sets this to the trimmed, upper-cased text of packlocTxt. It is sent with
     * every reopen, save, edit and delete request.
     */
    public String packlocName = "";
    public String packlocID = "";
    public String packItemName = "";
    public String packItemID = "";
    /**
     * Quantity parsed from packQtyTxt by the add-item button. 0 stands for empty or unparsable
     * input, which that button rejects.
     */
    private int packQty = 0;
    private boolean validLPN = false;
    /**
     * Set to true after a location is picked from search or loaded by getPackLocDetail. The
     * Re-Open menu item refuses to run while it is false.
     */
    private boolean validLoc = false;
    private boolean validPack = false;
    /**
     * Static list of inventory rows at the chosen location. getPackLocDetail and initMode replace
     * it with a new list; the add-item and delete-item handlers change entries in place.
     */
    public static List<InvItem> availableItems = new Vector<>();
    /**
     * Items in the carton being built or reopened. resetAllTxt and delCarton assign a fresh
     * Vector, so other code must read the field each time rather than keep a reference;
     * ListAdapter2 does this.
     */
    private List<InvItem> packedItems = new Vector<>();
    /**
     * Every CheckBox that ListAdapter.getView binds is appended here and none are removed. The
     * unselect loops walk this list to clear every other row's box.
     */
    private ArrayList<CheckBox> checkbox = new ArrayList<CheckBox>();
    /**
     * This and the following nine strings are rebuilt together by refreshDataList. Each holds one
     * entry per packed item, in packedItems order, joined by "||", and they are sent as parallel
     * arguments to saveSubPack and editSubPack.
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
     * Inventory id of the row whose checkbox was last clicked. The add-item button finds the row
     * to split by this id, not by the typed item name.
     */
    String selInvItemID = "";
    private View controller;
    private TextView lpnTxt;
    private Button prev_btn;
    private Button next_btn;
    private Button newCtnBtn;
    private Button editCtnBtn;
    private Button delCtnBtn;

    private Button addItmBtn;
    private Button saveCtnBtn;
    private TextView packlocTxt;
    private TextView pageIndex;
    private TextView packLocSummary;

    private TextView packItemTxt;
    private TextView packQtyTxt;
    private boolean validItem;
    private EditText gwTxt;
    /**
     * null means no gross weight. initMode resets it, and saveCarton and editCarton overwrite it
     * only when the weight box has text.
     */
    private BigDecimal gw;
    private String gwUnit;
    protected Spinner gwUnitTxt;
    private EditText nwTxt;
    private BigDecimal nw;
    private String nwUnit;
    protected Spinner nwUnitTxt;
    private EditText lengthTxt;
    private EditText widthTxt;
    private EditText heightTxt;
    /**
     * Dimensions default to 0 when their boxes are empty. initMode resets all three so values from
     * an earlier carton are not sent again.
     */
    private double length;
    private double width;
    private double height;
    protected Spinner dimTxt;
    protected Spinner dimUnitTxt;
    private String dimUnit;
    View scrollView;
    View packHeader;
    View packQtyTxtWrap;
    View packItemTxtWrap;
    ProperListView availableList;
    ProperListView packedList;
    ListAdapter adapter;
    ListAdapter2 adapter2;
    private DragView mDragView = null;
    /**
     * Mutually exclusive mode flags set by initMode, addMode and editMode. editMode also blocks
     * the Re-Open and Deposit menu items.
     */
    private boolean addMode = false;
    private boolean editMode = false;
    /**
     * Customer of the carton. It is copied from the last item added or the last item of a reopened
     * carton, and saving is refused while cusID is null or empty.
     */
    String cusName = "";
    String cusID = "";
    String status = "";
    /**
     * Identity of the carton returned by reOpenSub. editSubPack and delCarton send it to name the
     * carton; addMode clears it so a new carton is not tied to an old one.
     */
    String oldSubName = "";
    String oldSubID = "";
    /**
     * Created during construction on the main thread, so posted runnables run on the UI thread.
     * This is why sendToast and the delayed preference writes can touch views.
     */
    private final Handler mHandler = new Handler();
    /**
     * Each unit spinner offers one fixed choice, so gwUnit, nwUnit and dimUnit always get these
     * values once their boxes are filled.
     */
    private String[] dimUnitOpt = {"CM"};
    private String[] wgtUnitOpt = {"KG"};
    Paginator paginator = new Paginator();
    /**
     * Cached page count, copied from paginator after page changes and location loads.
     * toggleButtons reads this cached value, not the paginator directly.
     */
    private int totalPages = paginator.getTotalPages();

    /**
     * 1-based page number. bindData subtracts 1 because paginator.getCurrentRec takes a 0-based
     * index.
     */
    private int currentPage = 1;
    @SuppressLint("HandlerLeak")
    private Handler mLoopHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // sendBtStatusMessage puts the same status into arg1 and arg2, so its messages pass
            // this check; a message with differing values is ignored.
            if (msg.arg1 == msg.arg2) {
                int sta = msg.arg1;
                Log.i("VLOG", "sta = " + sta);
                switch (sta) {
                    case BT_STA_CONNECTED:
                        // connected
                        try {
                            Log.i("VLOG", "BT_STA_CONNECTED");
                            BluetoothInfoBean info = null;
                            // The connected message carries a BluetoothInfoBean when it comes
                            // through setBTInfo. Without it, the name and address from the
                            // previous connection are kept.
                            if (msg.obj != null) {
                                info = (BluetoothInfoBean) msg.obj;
                                mBtNameStr = info.getName();
                                mBtAddressStr = info.getAddress();
                            }

                            if (mShowTv != null)
                                mShowTv.setText(R.string.msg_bt_connected);

                            if (mStateIv != null)
                                mStateIv.setImageResource(R.drawable.bluetooth_connected);

                            if (mNameTv != null && mBtNameStr != null)
                                mNameTv.setText(mBtNameStr);

                            stopAnimation();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // Placed in finally so the preferences are written and the toast shown
                            // even if a view update above throws. The one-second delay runs
                            // through the UI-thread mHandler.
                            mHandler.postDelayed(new Runnable() {
                                public void run() {
                                    SharedPreferencesUtils.putBooleanPreferences(ActivityPacking.this, "printName", true);
                                    SharedPreferencesUtils.putStringPreferences(ActivityPacking.this, "BT_Address", mBtAddressStr);
                                    sendToast("Connected");
                                }
                            }, 1000);
                        }
                        break;
                    // Starts the connecting animation, marks the printer as not named, and arms an
                    // 8-second timeout.
                    case BT_STA_CONNECTING:
                        // connecting
                        if (mNameTv != null)
                            mNameTv.setText(R.string.str_connecting);
                        if (mShowTv != null)
                            mShowTv.setText(R.string.msg_btunconnect_str);

                        try {
                            // Requires the status icon's drawable to be an AnimationDrawable;
                            // otherwise the ClassCastException is caught and the timeout below is
                            // never scheduled.
                            mAnimationDrawable = (AnimationDrawable) mStateIv.getDrawable();
                            mAnimationDrawable.start();
                            mHandler.post(new Runnable() {
                                public void run() {
                                    SharedPreferencesUtils.putBooleanPreferences(ActivityPacking.this, "printName", false);
                                }
                            });

                            // After 8000 ms, if mBtStatus is still numerically below
                            // BT_STA_CONNECTED and not BT_STA_DISCONNECT, the attempt is treated
                            // as failed and a disconnect status is sent through this same handler.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mBtStatus < BT_STA_CONNECTED && mBtStatus != BT_STA_DISCONNECT)
                                        sendBtStatusMessage(BT_STA_DISCONNECT);

                                }
                            }, 8000);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    // Any status other than connected or connecting, including BT_STA_DISCONNECT,
                    // stops the display, clears "printName" and asks the printer worker thread to
                    // drop its link if one exists.
                    default:
                        stopShow();
                        mHandler.post(new Runnable() {
                            public void run() {
                                SharedPreferencesUtils.putBooleanPreferences(ActivityPacking.this, "printName", false);
                                // The return value is not used; workThread is read as a static
                                // field of ZPrinterManager.
                                StartZPService.getInstance().getPrinterManager();
                                if (ZPrinterManager.workThread != null) {
                                    StartZPService.getInstance().getPrinterManager();
                                    ZPrinterManager.workThread.disconnectBt();
                                }
                            }
                        });

                        // mBtStatus still holds the previous status here, so a run of repeated
                        // disconnect messages shows the failure toast only for the first one.
                        if (mBtStatus != BT_STA_DISCONNECT)
                             sendToast(getString(R.string.mst_bt_connect_fail));

                        break;
                }

                // Updated after the switch, so each case and the 8-second timeout compare against
                // the status seen before this message.
                mBtStatus = sta;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The init calls run in order: con must be set before initFilter registers the receiver,
        // and initComponent must bind the views and create adapter2 before initMode and
        // resetAllTxt use them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_packing);
        setMaxStep(MAX_STEP);

        con = this;
        initToolbar();
        initComponent();
        initFilter();
        initPrint();
        initData();
        initMode();

        // The result launcher is registered here because the Activity Result API requires
        // registration before the activity reaches the STARTED state. Both the location search and
        // the carton reopen search use it.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // A cancelled location search returns focus to the location box. srhTyp
                        // still holds the type set when the search was launched.
                        if (result.getResultCode() == RESULT_CANCELED) {
                            if (srhTyp.equalsIgnoreCase("PACKLOC"))
                                packlocTxt.requestFocus();
                        } else if (result.getResultCode() == RESULT_OK) {
                            String srhObjID = data.getStringExtra("srhObjID");
                            String srhObjName = data.getStringExtra("srhObjName");
                            // On success the search screen's own srhTyp replaces the local one and
                            // decides how the picked object is used.
                            srhTyp = data.getStringExtra("srhTyp");
                            if (srhTyp.equalsIgnoreCase("PACKLOC")) {
                                // getPackLocDetail reads the location from packlocTxt, not from
                                // packlocName, so the text must be set before it is called.
                                packlocTxt.setText(srhObjName);
                                packlocName = srhObjName;
                                packlocID = srhObjID;
                                validPack = true;
                                if (validPack)
                                    getPackLocDetail();
                            } else if (srhTyp.equalsIgnoreCase("PACKCTN")) {
                                // A picked carton is reopened only when the search returned a
                                // non-empty name; its id goes with it to reOpenSub.
                                if ((srhObjName != null && !srhObjName.isEmpty()))
                                    getSubItem(srhObjName, srhObjID);
                            }
                        }
                    }
                });
    }

    /**
     * Returns the screen to the state where only "new carton" is enabled. It clears all weight and
     * dimension fields and values so the next save does not reuse them, and drops available rows
     * whose quantity is 0.
     */
    private void initMode() {
        getSupportActionBar().setTitle("Packing - Init Mode");
        addMode = false;
        editMode = false;
        packItemTxt.setText("");
        newCtnBtn.setEnabled(true);
        packItemTxt.setEnabled(false);
        addItmBtn.setEnabled(false);
        saveCtnBtn.setEnabled(false);
        packItemTxt.setEnabled(false);
        packQtyTxt.setEnabled(false);
        editCtnBtn.setEnabled(false);
        delCtnBtn.setEnabled(false);

        lengthTxt.setText("");
        widthTxt.setText("");
        heightTxt.setText("");
        gwTxt.setText("");
        nwTxt.setText("");
        // saveCarton and editCarton overwrite gw and nw only when their boxes have text, so these
        // resets are what keep an earlier carton's weights from being sent.
        gw = null;
        nw = null;
        length = 0;
        width = 0;
        height = 0;

        // Keeps only rows whose quantity is not 0, and replaces availableItems with the new list
        // instead of editing it in place.
        List<InvItem> list = new Vector<InvItem>();
        for (InvItem temp : availableItems) {
            if (temp.getQuantity() != 0)
                list.add(temp);
        }
        availableItems = list;

        // adapter stays null until bindData first runs in step 2.
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    /**
     * Starts a new carton. Clearing oldSubName and oldSubID means a later save is not tied to a
     * previously reopened carton.
     */
    private void addMode() {
        getSupportActionBar().setTitle("Packing - Add Mode");
        oldSubName = "";
        oldSubID = "";
        editMode = false;
        addMode = true;
        newCtnBtn.setEnabled(false);
        addItmBtn.setEnabled(true);//add item mode
        saveCtnBtn.setEnabled(true);//add item mode
        saveCtnBtn.setVisibility(View.VISIBLE);//add item mode
        editCtnBtn.setVisibility(View.INVISIBLE);//add item mode
        delCtnBtn.setVisibility(View.INVISIBLE);//add item mode
        packQtyTxt.setEnabled(true);
    }

    /**
     * Entered after a carton is reopened by getSubItem. The save button is hidden and edit and
     * delete are shown, so changes go through editSubPack and delCarton with oldSubName and
     * oldSubID.
     */
    private void editMode() {
        getSupportActionBar().setTitle("Packing - Edit Mode");
        editMode = true;
        addMode = false;

        newCtnBtn.setEnabled(false);
        addItmBtn.setEnabled(true);
        editCtnBtn.setEnabled(true);
        delCtnBtn.setEnabled(true);
        packHeader.setVisibility(View.VISIBLE);
        saveCtnBtn.setVisibility(View.GONE);
        editCtnBtn.setVisibility(View.VISIBLE);
        delCtnBtn.setVisibility(View.VISIBLE);
        packQtyTxt.setEnabled(true);
    }

    /**
     * Reopens an existing carton with reOpenSub. On success it replaces packedItems with the
     * carton's items, fills the weight and dimension boxes from the JSON in data3, rebuilds the
     * joined lists and switches to edit mode.
     */
    private void getSubItem(String inSubName, String inSubID) {
        vwmsService.reOpenSub(userID, handheldName, whName, packlocName, inSubName, inSubID).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if (ro != null)
                    Log.i("VLOG", "getSubItem, response = " + ro.getStatus() + ", ro.getDataList() = " + ro.getDataList());
                if (ro == null) {
                    noROHandling();
                } else {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        // Clears packedItems first so the reopened carton's items are not merged
                        // with any items already in the packed list.
                        resetAllTxt();
                        oldSubName = ro.getData();
                        oldSubID = ro.getData2();
                        List<InvItem> cartonItems = fromJsonList(ro.getDataList(), InvItem.class);
                        if (cartonItems != null) {
                            for (int i = 0; i < cartonItems.size(); i++) {
                                InvItem il = cartonItems.get(i);
                                // Overwritten on every pass, so the carton takes the customer of
                                // its last item.
                                cusID = il.getCusID();
                                cusName = il.getCusName();
                                Log.i("VLOG", "getSubItem, i = " + i + ", soID = " + il.getSoID());

                                packedItems.add(il);

                            }
                        }

                        // data3 holds the carton's weights and dimensions as JSON, parsed into
                        // rcvHlp; a null parse result leaves the boxes as they were.
                        rcvHlp packData = gson.fromJson(ro.getData3(), rcvHlp.class);
                        if (packData != null) {
                            gwTxt.setText(packData.getGw().toString());
                            nwTxt.setText(packData.getNw().toString());
                            lengthTxt.setText(String.valueOf(packData.getL()));
                            widthTxt.setText(String.valueOf(packData.getW()));
                            heightTxt.setText(String.valueOf(packData.getH()));

                        }

                        // Rebuilds the "||" lists so a following editCarton sends the reopened
                        // items even if none are changed.
                        refreshDataList();
                        adapter2.notifyDataSetChanged();

                        editMode();

                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        // LOG005 and LOG006 map to inactive-user and locked-user messages; any
                        // other non-empty code shows the generic invalid-login toast.
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("LOG005"))
                                Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                            else if (ro.getErrorCode().equalsIgnoreCase("LOG006"))
                                Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                            else
                                Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                        } else {
                            // With no error code, connectivity decides between an invalid-login
                            // toast and the no-internet dialog.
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
                underProcess = false;
            }
        });
    }

    /**
     * Initialise the toolbar
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Packing");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);

    }

    /**
     * Binds the views, creates the packed-list adapter, and wires the paging, location, item,
     * quantity and carton-action listeners plus the step navigation and Bluetooth UI.
     */
    private void initComponent() {
        controller = findViewById(R.id.controller);

        packlocTxt = findViewById(R.id.packlocTxt);
        scrollView = findViewById(R.id.scrollView);

        pageIndex = findViewById(R.id.pageIndex);

        newCtnBtn = findViewById(R.id.newCtnBtn);

        lpnTxt = findViewById(R.id.lpnTxt);

        packLocSummary = findViewById(R.id.packLocSummary);

        prev_btn = findViewById(R.id.prev_btn);
        next_btn = findViewById(R.id.next_btn);
        addItmBtn = findViewById(R.id.addItmBtn);
        saveCtnBtn = findViewById(R.id.saveCtnBtn);
        editCtnBtn = findViewById(R.id.editCtnBtn);
        delCtnBtn = findViewById(R.id.delCtnBtn);

        gwTxt = findViewById(R.id.gwTxt);
        gwUnitTxt = findViewById(R.id.gwUnitTxt);
        ArrayAdapter<String> adapterGwUnit = new ArrayAdapter(this, android.R.layout.simple_list_item_1, wgtUnitOpt);
        gwUnitTxt.setAdapter(adapterGwUnit);

        nwTxt = findViewById(R.id.nwTxt);
        nwUnitTxt = findViewById(R.id.nwUnitTxt);
        ArrayAdapter<String> adapterNwUnit = new ArrayAdapter(this, android.R.layout.simple_list_item_1, wgtUnitOpt);
        nwUnitTxt.setAdapter(adapterNwUnit);

        lengthTxt = findViewById(R.id.lengthTxt);
        widthTxt = findViewById(R.id.widthTxt);
        heightTxt = findViewById(R.id.heightTxt);

        dimUnitTxt = findViewById(R.id.dimUnitTxt);
        ArrayAdapter<String> adapterDimUnit = new ArrayAdapter(this, android.R.layout.simple_list_item_1, dimUnitOpt);
        dimUnitTxt.setAdapter(adapterDimUnit);

        packItemTxt = findViewById(R.id.packItemTxt);
        packQtyTxt = findViewById(R.id.packQtyTxt);
        packQtyTxtWrap = findViewById(R.id.packQtyTxtWrap);
        packItemTxtWrap = findViewById(R.id.packItemTxtWrap);

        // The same empty view is given to both lists.
        availableList = findViewById(R.id.available_list);
        View emptyView = findViewById(R.id.emptyListView);
        availableList.setEmptyView(emptyView);

        packHeader = findViewById(R.id.packHeader);

        packedList = findViewById(R.id.packed_list);
        // adapter2 is created here so resetAllTxt below can notify it. The available-list adapter
        // is not created until bindData runs in step 2.
        adapter2 = new ListAdapter2();
        packedList.setAdapter(adapter2);
        packedList.setEmptyView(emptyView);

        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);

        resetAllTxt();
        prev_btn.setEnabled(false);

        // Advances only while currentPage is below the paginator's page count; otherwise the click
        // does nothing.
        next_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (currentPage < paginator.getTotalPages()) {
                    currentPage++;
                    //Update ListView with the current page records
                    bindData(currentPage);
                    // Enable/Disable buttons based on current page
                    toggleButtons();
                    //Set current page number
                    pageIndex.setText(currentPage + " / " + paginator.getTotalPages());
                    // Copied after toggleButtons has run, so toggleButtons sees the count cached
                    // before this click.
                    totalPages = paginator.getTotalPages();
                }
            }
        });

        prev_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stays at page 1 when already there, but still rebinds and refreshes the buttons.
                if (currentPage != 1) {
                    currentPage--;
                }
                bindData(currentPage);
                toggleButtons();
                pageIndex.setText(currentPage + " / " + paginator.getTotalPages());
                totalPages = paginator.getTotalPages();
            }
        });

        packlocTxt.setText(packlocTxt.getText().toString().toUpperCase());

        packlocTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On DPAD_CENTER or ENTER, an empty box opens the location
                // search; otherwise the box loses focus, which triggers the lookup in the focus
                // listener. Returning false lets the key continue to default handling.
                if (((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) || ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    // Setting underSearch before launching keeps the focus listener from starting
                    // a lookup while the search screen is open.
                    if (packlocTxt.getText().toString().isEmpty()) {
                        // Open the search screen to pick a packing location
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
                        hideKeyboard();
                    }
                }
                return false;
            }
        });

        // When the location box loses focus with text in it, and no search is in progress, the
        // location is looked up. Pressing Enter on a filled box reaches here through clearFocus.
        packlocTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false) {
                    if (!underSearch) {
                        if (!packlocTxt.getText().toString().isEmpty()) {
                            getPackLocDetail();
                        }
                    }
                }
            }
        });

        packlocTxt.requestFocus();
        showKeyboard();

        // Reads the typed name on every key event. While the validItem field is true, any key-down
        // shows the invalid-item dialog; otherwise Enter or DPAD_CENTER only hides the keyboard
        // and is consumed.
        packItemTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                packItemName = packItemTxt.getText().toString().trim();
                if (((event.getAction() == KeyEvent.ACTION_DOWN) && (validItem))) {
                    showInvalidateItemDialog();
                } else if (((event.getAction() == KeyEvent.ACTION_DOWN) && (!validItem)) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    hideKeyboard();
                    return true;
                }
                return false;
            }
        });

        // On losing focus, a non-empty name is checked against availableItems and the box is
        // cleared if no row matches.
        packItemTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus == false && !packItemTxt.getText().toString().isEmpty()) {
                    if (!checkItem()) {
                        packItemTxt.setText("");
                    }
                }
            }
        });

        // Enter in the quantity box runs checkItemPackQty, which only shows toasts; its result is
        // not used and the event is consumed.
        packQtyTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (!validItem) && ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    checkItemPackQty();
                    return true;
                }
                return false;
            }
        });

        scrollView.scrollTo(packQtyTxt.getLeft(), packQtyTxt.getTop());

        newCtnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //call add new Carton Mode
                addMode();
            }
        });

        // Moves part or all of the selected available row into the carton. The row is found by
        // selInvItemID; the typed name is only checked for being non-empty. An unparsable quantity
        // stays 0 and is rejected as invalid.
        addItmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //call add new item Mode
                packItemName = packItemTxt.getText().toString().trim();
                packQty = 0;
                try {
                    if (!packQtyTxt.getText().toString().trim().isEmpty())
                        packQty = Integer.parseInt(packQtyTxt.getText().toString().trim());
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (packItemName == null || packItemName.isEmpty()) {
                    Toast.makeText(ActivityPacking.this, getString(R.string.invalidItem), Toast.LENGTH_SHORT).show();
                    playErrorSound();
                } else if (packQty <= 0) {
                    Toast.makeText(ActivityPacking.this, getString(R.string.invalidQty), Toast.LENGTH_SHORT).show();
                    playErrorSound();
                } else {
                    // Kept in step with the loop, so it is the position of the current row and can
                    // be used to replace or remove it.
                    int selIndex = 0;

                    for (InvItem il : availableItems) {
                        if (il.getId().equalsIgnoreCase(selInvItemID)) {
                            if (packQty <= il.getQuantity()) {
                                InvItem addToItem = null;
                                InvItem rmvFmAvailable = null;

                                try {
                                    // Two copies are made so the packed entry and the reduced
                                    // available row are separate objects from the original row.
                                    addToItem = (InvItem) il.clone();
                                    rmvFmAvailable = (InvItem) il.clone();
                                } catch (CloneNotSupportedException e) {
                                    throw new RuntimeException(e);
                                }

                                // Example: a row with 10 and packQty 4 leaves 6 in the available
                                // copy and 4 in the packed copy. With packQty 10 the remainder is
                                // 0 and the row is removed below.
                                rmvFmAvailable.setQuantity(rmvFmAvailable.getQuantity() - packQty);
                                addToItem.setQuantity(packQty);

                                if (rmvFmAvailable.getQuantity() == 0)
                                    availableItems.remove(selIndex);
                                else
                                    availableItems.set(selIndex, rmvFmAvailable);

                                pageIndex.setText(currentPage + " / " + paginator.getTotalPages());
                                // Uses adapter, which exists only after bindData has run in step
                                // 2; bindData then builds a new adapter for the current page.
                                adapter.setCurrentRec(availableItems);
                                adapter.notifyDataSetChanged();
                                bindData(currentPage);

                                packedItems.add(addToItem);

                                adapter2.notifyDataSetChanged();
                                packHeader.setVisibility(View.VISIBLE);
                                refreshDataList();

                                packItemTxt.requestFocus();
                                unCheckAll();

                                // cusName and cusID follow the most recently added item, which
                                // saveCarton then requires to be non-empty.
                                if (rmvFmAvailable != null) {
                                    cusName = rmvFmAvailable.getCusName();
                                    cusID = rmvFmAvailable.getCusID();
                                }

                                // In edit mode the save button stays hidden, so changes can only
                                // be sent through the edit button.
                                if (!editMode) {
                                    saveCtnBtn.setEnabled(true);
                                    saveCtnBtn.setVisibility(View.VISIBLE);
                                }

                                packItemTxt.setText("");
                                packItemName = "";
                                packQtyTxt.setText("");
                                packQty = 0;

                                // Leaving the loop here is required after availableItems.remove,
                                // since advancing the Vector's iterator after a structural change
                                // throws ConcurrentModificationException.
                                break;
                            } else {
                                // The loop keeps going after an over-quantity match, but
                                // selInvItemID matches the same row each time.
                                showAlertDialog("Pack Quantity exceed Item Quantity");
                                playErrorSound();
                            }
                        }
                        selIndex++;
                    }

                    // Caches the page count after rows may have been removed, so toggleButtons
                    // below sees it.
                    totalPages = paginator.getTotalPages();

                    toggleButtons();
                }
            }
        });

        saveCtnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps within mThreshold ms of the last accepted tap are ignored. elapsedRealtime
                // is not affected by wall clock changes.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();

                confirmSaveCarton();
                //call save Carton Mode
            }
        });

        // Editing and deleting go through confirmation dialogs; only save and next-step are
        // debounced by mLastClickTime.
        editCtnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmEditCarton();
                //call edit Carton Mode
            }
        });

        delCtnBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmDelCarton();
                //call del Carton Mode
            }
        });

        // backStep ignores current_step and hands over to backStepHandling.
        LinearLayout lyt_back = findViewById(R.id.lyt_back);
        lyt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStep(current_step);
            }
        });

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares mLastClickTime with the save button, so a tap on either blocks the other
                // for mThreshold ms.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();
                nextStep(current_step);
            }
        });

        String steps = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        ((TextView) findViewById(R.id.tv_steps)).setText(steps);

        // mShowTv must be bound before initBluetoothUi, because the status handler writes to it.
        mShowTv = findViewById(R.id.tv_printlabel_name);
        initBluetoothUi();
        new MainPrintView(this, mHandler);
    }

    // Method to bind the data to the  ListView
    private void bindData(int page) {
        // Creates a new adapter on each call, holding the paginator's slice for the 1-based page,
        // and attaches it to the available list.
        adapter = new ListAdapter(this, paginator.getCurrentRec(page - 1));
        availableList.setAdapter(adapter);
    }

    // Method to switch the states of the Buttons
    private void toggleButtons() {
        Log.i("VLOG", "currentPage = " + currentPage + ",totalPages = " + totalPages);
        if (currentPage == 1) {
            if (totalPages > 1) {
                next_btn.setEnabled(true);
            } else {
                next_btn.setEnabled(false);
            }
            prev_btn.setEnabled(false);
        } else if (currentPage == totalPages) {
            next_btn.setEnabled(false);
            prev_btn.setEnabled(true);
        } else {
            next_btn.setEnabled(true);
            prev_btn.setEnabled(true);
        }
    }

    /**
     * Clears every checkbox ever bound by ListAdapter, on any page.
     */
    private void unCheckAll() {
        for (CheckBox cb : checkbox)
            cb.setChecked(false);
    }

    /**
     * Rebuilds the "||" lists from packedItems. Example: items A qty 3 and B qty 5 give
     * itemNameList "A||B" and itemQtyList "3||5". An empty packedItems leaves every list as "".
     */
    private void refreshDataList() {
        Log.i("VLOG", "refreshDataList ");
        invItemIDList = "";
        itemNameList = "";
        itemIDList = "";
        itemQtyList = "";
        lotNoList = "";
        expiryDateList = "";
        statusList = "";
        remarkList = "";
        soNameList = "";
        soIDList = "";

        for (int i = 0; i < packedItems.size(); i++) {
            InvItem il = packedItems.get(i);
            invItemIDList += "||" + il.getId();
            itemNameList += "||" + il.getItemName();
            itemIDList += "||" + il.getItemID();
            soNameList += "||" + il.getSoName();
            Log.i("VLOG", "refreshDataList, il.getSoID() = " + il.getSoID());

            soIDList += "||" + il.getSoID().trim();
            itemQtyList += "||" + il.getQuantity();
            // A blank lot, expiry, status or remark is replaced by one space so every entry is
            // non-empty. String.split drops trailing empty strings, so without this the lists
            // could split into different counts.
            lotNoList += "||" + (il.getLotNo().isEmpty() ? " " : il.getLotNo());
            expiryDateList += "||" + (il.getExpiryDate().isEmpty() ? " " : il.getExpiryDate());
            statusList += "||" + (il.getStatus().isEmpty() ? " " : il.getStatus());
            remarkList += "||" + (il.getRemark().isEmpty() ? " " : il.getRemark());
        }

        // Each entry was prefixed with "||", so removing the first one gives the joined form with
        // no leading delimiter.
        invItemIDList = invItemIDList.replaceFirst("\\|\\|", "");
        itemNameList = itemNameList.replaceFirst("\\|\\|", "");
        itemIDList = itemIDList.replaceFirst("\\|\\|", "");
        soNameList = soNameList.replaceFirst("\\|\\|", "");
        soIDList = soIDList.replaceFirst("\\|\\|", "");
        itemQtyList = itemQtyList.replaceFirst("\\|\\|", "");
        lotNoList = lotNoList.replaceFirst("\\|\\|", "");
        expiryDateList = expiryDateList.replaceFirst("\\|\\|", "");
        statusList = statusList.replaceFirst("\\|\\|", "");
        remarkList = remarkList.replaceFirst("\\|\\|", "");
    }

    /**
     * Matches the typed text, ignoring case, against available item names and stops at the first
     * match, storing its exact name and item id. This local validItem hides the field of the same
     * name.
     */
    private boolean checkItem() {
        boolean validItem = false;
        String inItem = packItemTxt.getText().toString().trim();

        for (final InvItem il : availableItems) {
            if ((inItem.equalsIgnoreCase(il.getItemName()))) {
                packItemName = il.getItemName();
                packItemID = il.getItemID();
                validItem = true;
                break;
            }
        }

        if (!validItem) {
            Toast.makeText(this, getString(R.string.invalidItem), Toast.LENGTH_LONG).show();
            packItemName = "";
            packItemID = "";
        }

        return validItem;
    }

    /**
     * Accepts the input if some available row has the typed name and at least the typed quantity.
     * For example, rows "A" with 2 and "A" with 8 accept 5 through the second row, whose customer
     * is then kept.
     */
    private boolean checkItemPackQty() {
        boolean validItem = false;
        boolean validQty = false;
        String inItem = packItemTxt.getText().toString().trim();
        String inQty = packQtyTxt.getText().toString().trim() + "";
        int iQty = 0;

        try {
            if (!packQtyTxt.getText().toString().trim().isEmpty())
                iQty = Integer.parseInt(inQty);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // An empty item name shows the missing-item toast and then the generic error toast below.
        if (inItem.isEmpty()) {
            Toast.makeText(this, getString(R.string.missingItem), Toast.LENGTH_SHORT).show();
        } else {
            for (final InvItem il : availableItems) {
                if ((inItem.equalsIgnoreCase(il.getItemName()))) {
                    validItem = true;

                    if (iQty <= il.getQuantity()) {
                        validQty = true;
                        cusName = il.getCusName();
                        cusID = il.getCusID();
                    }
                }
            }
        }

        if (!validItem)
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();
        else if (!validQty)
            Toast.makeText(this, getString(R.string.error), Toast.LENGTH_SHORT).show();

        return (validItem && validQty);
    }

    private void saveCarton() {
        // An empty box leaves the field as initMode cleared it. Non-numeric text makes
        // BigDecimal or Double throw NumberFormatException, which reaches the catch in
        // confirmSaveCarton.
        if (!gwTxt.getText().toString().trim().isEmpty()) {
            gw = new BigDecimal(gwTxt.getText().toString());
            gwUnit = gwUnitTxt.getSelectedItem().toString();
        }
        if (!nwTxt.getText().toString().trim().isEmpty()) {
            nw = new BigDecimal(nwTxt.getText().toString());
            nwUnit = nwUnitTxt.getSelectedItem().toString();
        }
        if (!lengthTxt.getText().toString().trim().isEmpty()) {
            length = new Double(lengthTxt.getText().toString());
            dimUnit = dimUnitTxt.getSelectedItem().toString();
        }
        if (!widthTxt.getText().toString().trim().isEmpty()) width = new Double(widthTxt.getText().toString());
        if (!heightTxt.getText().toString().trim().isEmpty()) height = new Double(heightTxt.getText().toString());

        String msg = "";
        boolean isError = false;

        // Uses soIDList from the last refreshDataList call, which runs after each add and delete.
        // With no packed items the split returns a single empty entry, so no mismatch is found.
        String[] soIDValue = soIDList.split("\\|\\|");

        // Mixed SO while same packing location
        boolean mixedSO = false;
        String itemSeqNo = "";
        // Compares every ordered pair, so each mismatch is listed in both directions. For SO IDs
        // X, X, Y the pairs (0,2), (1,2), (2,0) and (2,1) each add a line.
        for (int i = 0; i < soIDValue.length; i++) {
            for (int j = 0; j < soIDValue.length; j++) {
                if (i != j) {
                    if (!soIDValue[i].trim().equalsIgnoreCase(soIDValue[j].trim())) {
                        itemSeqNo += "Item seq [" + i + "][" + soIDValue[i] + "] is not matched with the Item seq[" + j + "][" + soIDValue[j] + "]\n";
                        mixedSO = true;
                    }
                }
            }
        }

        if (mixedSO) {
            msg += "\n" + getString(R.string.mixed_so) + "\n" + itemSeqNo;
            isError = true;
        }

        if (packedItems.size() == 0) {
            msg += "\n" + getString(R.string.no_item_available);
            isError = true;
        }

        // A null or empty customer blocks the save; cusID comes from the last added or reopened
        // item.
        if (cusID == null) {
            msg += "\n" + getString(R.string.missingCus);
            isError = true;
        } else if (cusID.isEmpty()) {
            msg += "\n" + getString(R.string.missingCus);
            isError = true;
        }

        if (itemIDList.isEmpty()) {
            msg += "\n" + getString(R.string.missingItem);
            isError = true;
        }

        // Removes the newline in front of the first message so the dialog does not start with a
        // blank line.
        msg = msg.replaceFirst("\n", "");

        if (isError) {
            // The progress dialog was opened by confirmSaveCarton, so it is closed here before the
            // error dialog.
            hideProcessDlg();
            showAlertDialog(msg);
        } else {
            vwmsService = ((ThisApplication) getApplication()).getApiService();
            // Rebuilds the lists immediately before the request so they match packedItems at send
            // time.
            refreshDataList();
            vwmsService.saveSubPack(userID, handheldName, whName, packlocName, invItemIDList, itemNameList, itemIDList
                            , itemQtyList, lotNoList, expiryDateList, statusList, remarkList, soNameList, soIDList, cusName, cusID
                            , gw, gwUnit, nw, nwUnit, length, width, height, dimUnit)
                    .enqueue(new Callback<ResponseObject>() {
                        @Override
                        public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                            // Checks run in order: no body, no status, then a missing data payload
                            // on a non-fail status, which counts as a save error before the
                            // success branch is tried.
                            ro = response.body();
                            if (ro == null) {
                                noROHandling();
                            } else if (ro.getStatus() == null) {
                                noROHandling();
                            } else if (ro.getData() == null && !ro.getStatus().equalsIgnoreCase("fail")) {
                                showAlertDialog("Error saving carton");
                            } else if (ro.getStatus().equalsIgnoreCase("success")) {
                                Toast.makeText(con, getString(R.string.carton_save_success), Toast.LENGTH_LONG).show();
                                // data is JSON for the saved carton. Only fields that are present
                                // overwrite the print parameters, and a carton sequence of -1
                                // means none was given.
                                rcvHlp packData = gson.fromJson(ro.getData(), rcvHlp.class);
                                if (packData != null) {
                                    if (packData.getSub() != null)
                                        mPrintParamsBean.setSscc(packData.getSub());
                                    if (packData.getOubOrdName() != null)
                                        mPrintParamsBean.setOubOrdName(packData.getOubOrdName());
                                    if (packData.getOubShpName() != null)
                                        mPrintParamsBean.setOubShpName(packData.getOubShpName());
                                    if (packData.getCusName() != null)
                                        mPrintParamsBean.setCusName(packData.getCusName());
                                    if (packData.getCartonSeq() != -1)
                                        mPrintParamsBean.setCartonSeq(packData.getCartonSeq());
                                }
                                // Get info to print
                                String[] itemN = itemNameList.split("\\|\\|");
                                String[] itemQ = itemQtyList.split("\\|\\|");
                                String itemSum = "\r\n";
                                for (int i = 0; i < itemN.length; i++) {
                                    String temp = itemN[i] + " Qty: " + itemQ[i] + "\r\n";
                                    itemSum += temp;
                                }
                                mPrintParamsBean.setItemSummary(itemSum + "\r\n");
                                // Prints before resetAllTxt and initMode run, while the print
                                // parameters and lists still describe the saved carton.
                                showPrint();
                                resetAllTxt();
                                // Show alert dialog to notify 1 pack completed.
                                if (ro.getMessage() != null)
                                    if (ro.getMessage().equalsIgnoreCase("PCK006"))
                                        showAllItemPack();
                                initMode();
                            } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                                // An empty code, WMS099, PAK001 and PAK002 have their own
                                // messages; any other code falls back to a connectivity check.
                                if (ro.getErrorCode().isEmpty()) {
                                    showAlertDialog("Error when saving sub");
                                } else {
                                    if (ro.getErrorCode().equalsIgnoreCase("WMS099")) {
                                        showAlertDialog("Parameter Missing Error");
                                    } else if (ro.getErrorCode().equalsIgnoreCase("PAK001")) {
                                        showAlertDialog("Inventory Not Found. Inventory may have packed / used already.");
                                    } else if (ro.getErrorCode().equalsIgnoreCase("PAK002")) {
                                        showAlertDialog("Inventory Not Enough.");
                                    } else {
                                        if (Utils.isConnectingToInternet(con))
                                            showAlertDialog("Error when saving sub");
                                        else
                                            Utils.showNoInternetDialog(con);
                                    }
                                }
                                hideProcessDlg();
                                // Returns early after closing the dialog, so the shared
                                // hideProcessDlg below is not reached a second time.
                                return;
                            }
                            hideProcessDlg();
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
     * Sends the reopened carton's current items and measurements with editSubPack, naming the
     * carton by oldSubName and oldSubID. It opens its own progress dialog and, unlike saveCarton,
     * does not check for mixed sales orders.
     */
    private void editCarton() {

        showProcessDlg();

        // Same parsing as saveCarton. A NumberFormatException here is caught by confirmEditCarton,
        // and the progress dialog opened above is not closed on that path.
        if (!gwTxt.getText().toString().trim().isEmpty()) {
            gw = new BigDecimal(gwTxt.getText().toString());
            gwUnit = gwUnitTxt.getSelectedItem().toString();
        }
        if (!nwTxt.getText().toString().trim().isEmpty()) {
            nw = new BigDecimal(nwTxt.getText().toString());
            nwUnit = nwUnitTxt.getSelectedItem().toString();
        }
        if (!lengthTxt.getText().toString().trim().isEmpty()) {
            length = new Double(lengthTxt.getText().toString());
            dimUnit = dimUnitTxt.getSelectedItem().toString();
        }
        if (!widthTxt.getText().toString().trim().isEmpty()) width = new Double(widthTxt.getText().toString());
        if (!heightTxt.getText().toString().trim().isEmpty()) height = new Double(heightTxt.getText().toString());

        if (packedItems.size() == 0) {
            hideProcessDlg();
            Toast.makeText(this, getString(R.string.pick_item_required), Toast.LENGTH_SHORT).show();
        } else {

            vwmsService = ((ThisApplication) getApplication()).getApiService();
            // Lists are rebuilt before the invItemIDList check so the check reflects the current
            // packedItems.
            refreshDataList();

            if (cusID == null) {
                hideProcessDlg();
                Toast.makeText(this, getString(R.string.missingCus), Toast.LENGTH_SHORT).show();
            } else if (cusID.isEmpty()) {
                hideProcessDlg();
                Toast.makeText(this, getString(R.string.missingCus), Toast.LENGTH_SHORT).show();
            } else if (invItemIDList.isEmpty()) {
                hideProcessDlg();
                showAlertDialog("Missing inv item ID list");
            } else {
                vwmsService.editSubPack(userID, handheldName, whName, packlocName, invItemIDList, itemNameList, itemIDList
                                , itemQtyList, lotNoList, expiryDateList, statusList, remarkList, soNameList, soIDList, cusName
                                , cusID, gw, gwUnit, nw, nwUnit, length, width, height, dimUnit, oldSubName, oldSubID)
                        .enqueue(new Callback<ResponseObject>() {
                            @Override
                            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                                hideProcessDlg();
                                ro = response.body();
                                if (ro == null) {
                                    noROHandling();
                                } else if (ro.getStatus() == null) {
                                    noROHandling();
                                } else if (ro.getStatus().equalsIgnoreCase("success")) {
                                    Toast.makeText(con, getString(R.string.carton_save_success), Toast.LENGTH_LONG).show();
                                    Log.i("VLOG", "ro.getData() = " + ro.getData());
                                    rcvHlp packData = gson.fromJson(ro.getData(), rcvHlp.class);
                                    if (packData != null) {
                                        if(packData.getSub() != null)
                                            mPrintParamsBean.setSscc(packData.getSub());
                                        if(packData.getOubOrdName() != null)
                                            mPrintParamsBean.setOubOrdName(packData.getOubOrdName());
                                        if(packData.getOubShpName() != null)
                                            mPrintParamsBean.setOubShpName(packData.getOubShpName());
                                        if(packData.getCusName() != null)
                                            mPrintParamsBean.setCusName(packData.getCusName());
                                        if(packData.getCartonSeq() != -1)
                                            mPrintParamsBean.setCartonSeq(packData.getCartonSeq());
                                    }
                                    // Get info to print
                                    String[] itemN = itemNameList.split("\\|\\|");
                                    String[] itemQ = itemQtyList.split("\\|\\|");
                                    String itemSum = "\r\n";
                                    for (int i = 0; i < itemN.length; i++) {
                                        String temp = itemN[i] + " Qty: " + itemQ[i] + "\r\n";
                                        itemSum += temp;
                                    }
                                    mPrintParamsBean.setItemSummary(itemSum + "\r\n");
                                    showPrint();
                                    resetAllTxt();
                                    // Show alert dialog to notify 1 pack completed.
                                    if (ro.getMessage() != null)
                                        if (ro.getMessage().equalsIgnoreCase("PCK006"))
                                            showAllItemPack();
                                    initMode();

                                } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                                    // LOG005 and LOG006 get specific messages; other codes and the
                                    // no-code case show a generic error or the no-internet dialog.
                                    if (!ro.getErrorCode().isEmpty()) {
                                        if (ro.getErrorCode().equalsIgnoreCase("LOG005"))
                                            Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                                        else if (ro.getErrorCode().equalsIgnoreCase("LOG006"))
                                            Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                                        else
                                            Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                                    } else {
                                        if (Utils.isConnectingToInternet(con))
                                            Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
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
        }
    }

    /**
     * Deletes the reopened carton named by oldSubName and oldSubID. On success it returns to init
     * mode, empties the carton and reloads the location's available items from the server.
     */
    private void delCarton() {
        showProcessDlg();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        refreshDataList();
        vwmsService.delCarton(userID, handheldName, whName, packlocName, oldSubName, oldSubID)
                .enqueue(new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                        hideProcessDlg();
                        ro = response.body();
                        Log.i("VLOG", "delCarton = " + (ro == null ? null : ro.getStatus()));
                        if (ro == null) {
                            noROHandling();
                        } else if (ro.getStatus().equalsIgnoreCase("success")) {
                            Toast.makeText(con, getString(R.string.carton_delete_success), Toast.LENGTH_LONG).show();
                            Log.i("VLOG", "delCarton success");
                            initMode();
                            // A new Vector is assigned after initMode; adapter2 reads the field
                            // directly, so the notify below shows the empty carton.
                            packedItems = new Vector<InvItem>();
                            refreshDataList();
                            getPackLocDetail();
                            // Assumes the available-list adapter already exists, which is true
                            // once step 2 has been shown.
                            adapter.notifyDataSetChanged();
                            adapter2.notifyDataSetChanged();
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            // A fail with any error code shows one generic dialog; with no code,
                            // connectivity decides the message.
                            if (!ro.getErrorCode().isEmpty()) {
                                showAlertDialog("Fail to delete carton");
                            } else {
                                if (Utils.isConnectingToInternet(con))
                                    Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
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
     * Shows the controller and puts focus and the keyboard back on the location box.
     */
    private void step1() {
        nextStepBtn.setVisibility(View.VISIBLE);
        controller.setVisibility(View.VISIBLE);
        packlocTxt.requestFocus();
        showKeyboard();
    }

    /**
     * Shows the packing page, hides the next button and controller, and binds the current page of
     * available items.
     */
    private void step2() {
        step2.setVisibility(View.VISIBLE);
        nextStepBtn.setVisibility(View.INVISIBLE);
        controller.setVisibility(View.GONE);

        bindData(currentPage);
    }

    private void backStep(int step) {
        backStepHandling();
    }

    /**
     * The Re-Open and Deposit handlers below recognise the inflated items by their titles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_packing, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
        } else if (item.getTitle().toString().equalsIgnoreCase("Re-Open")) {
            if (!validPack) {
                showAlertDialog("Please select packing location first.");
            } else if (editMode) {
                // A reopened carton must be edited or deleted before another one can be reopened.
                showAlertDialog("Please either EDIT or DELETE the carton after re-open");
            } else {
                Intent i = new Intent(con, SearchActivity.class);
                i.putExtra("whName", whName);
                i.putExtra("userID", userID);
                i.putExtra("handheldID", handheldID);
                i.putExtra("packlocName", packlocName);
                i.putExtra("srhTyp", "PACKCTN");
                launcher.launch(i);
            }
        } else if (item.getTitle().toString().equalsIgnoreCase("Deposit")) {
            // Leaving for deposit finishes this screen, and is refused while a reopened carton is
            // pending.
            if (editMode)
                showAlertDialog("Please either EDIT or DELETE the carton after re-open");
            else {
                Intent i = new Intent(con, ActivityPackingDeposit.class);
                startActivity(i);
                finish();
            }
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Hides the soft keyboard on every touch while a view has focus, then dispatches the touch
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            final InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * F2 and F3 are consumed and only logged; every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_F2:
                Log.i("VLOG", "F2 Pressed");
                break;
            case KeyEvent.KEYCODE_F3:
                Log.i("VLOG", "F3 Pressed");
                break;

            default:
                return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    /**
     * Assigns a new empty carton list and notifies adapter2. It does not touch the "||" strings,
     * which keep their last values until refreshDataList runs.
     */
    private void resetAllTxt() {
        packedItems = new Vector<InvItem>();
        adapter2.notifyDataSetChanged();
        validLPN = false;
    }

    /**
     * Advances only from step 1, and only when the location box has text. For example, with step 1
     * the condition 2 <= MAX_STEP holds, so current_step becomes 2, the page is set up and step2
     * binds the list. In step 2 the method does nothing.
     */
    private void nextStep(int step) {

        Log.i("VLOG", "progress = " + step + ", current_step = " + current_step);

        // Only open for the second page
        if (current_step == 1) {
            if (!packlocTxt.getText().toString().isEmpty()) {
                if ((step + 1) <= MAX_STEP) {
                    current_step = step + 1;
                    super.setupPage(current_step);
                }
                if (current_step == 1)
                    step1();
                else if (current_step == 2)
                    step2();
            } else if (packlocTxt.getText().toString().isEmpty()) {
                Toast.makeText(con, getString(R.string.missingPack), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * The dialog is built here but shown on the UI thread, and only while the activity is not
     * finishing, so a late callback does not show it on a closing window.
     */
    private void showLPNNotExistDialog() {
        // create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("LPN / Sub LPN# " + lpn + " not available for putaway.");
        // Attach the alert dialog to the UI controller
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                    playErrorSound();
                }
            }
        });
    }

    private void showLocNotExistDialog() {
        // create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Location " + stolocName + " not found in the system.");
        // Attach the alert dialog to the UI controller
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                    playErrorSound();
                }
            }
        });
    }

    /**
     * Normalises the location text to trimmed upper case, writes it back to the box, and loads the
     * location's available items with getPackLocItem. An empty name closes the progress dialog
     * without sending a request.
     */
    private void getPackLocDetail() {
        showProcessDlg();
        packLocSummary.setText("");
        packlocName = packlocTxt.getText().toString().trim().toUpperCase();
        packlocTxt.setText(packlocName);

        vwmsService = ((ThisApplication) getApplication()).getApiService();

        if (!packlocName.isEmpty()) {
            vwmsService.getPackLocItem(userID, handheldID, whName, packlocName).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();

                    if (ro == null) {
                        noROHandling();
                    } else {
                        if (ro.getStatus().equalsIgnoreCase("success")) {

                            // Replaces the static list with the server's rows; initMode and the
                            // add-item handler later work on this new list.
                            availableItems = fromJsonList(ro.getDataList(), InvItem.class);
                            Log.i("VLOG", "availableItems size = " + availableItems.size());
                            String confirmMsg = "";

                            // Lists at most five rows: after appending row index 4 the loop adds
                            // "......" and stops. Seven rows give five lines and the ellipsis, and
                            // exactly five rows also end with it.
                            for (int i = 0; i < availableItems.size(); i++) {
                                InvItem il = availableItems.get(i);
                                String tmpLot = "";
                                String tmpExp = "";
                                String tmpRem = "";

                                if (!il.getLotNo().isEmpty()) tmpLot = " / Lot No. " + il.getLotNo();
                                if (!il.getExpiryDate().isEmpty()) tmpExp = " / Exp. Date " + il.getExpiryDate();
                                if (!il.getRemark().isEmpty()) tmpRem = " / Remark " + il.getRemark();

                                confirmMsg += "\r\n\r\n" + il.getItemName() + ": " + il.getQuantity() + " EA " + tmpLot + tmpExp + tmpRem + " / Shipment# " + il.getSoName();
                                if (i > 3) {
                                    confirmMsg += "\r\n\r\n......";
                                    break;
                                }
                            }

                            packlocTxt.setText(packlocName);
                            packLocSummary.setText("Summary : " + confirmMsg);
                            validPack = true;

                            totalPages = paginator.getTotalPages();
                            pageIndex.setText(currentPage + " / " + paginator.getTotalPages());

                            // Notifies the old adapter, if there is one, before bindData replaces
                            // it with one for the current page.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }

                            bindData(currentPage);
                            hideKeyboard();
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            // Among error codes only WMS040 shows a message, the
                            // location-not-found dialog; any other code shows nothing.
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("WMS040")) {
                                    showLocNotExistDialog();
                                }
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
                    underProcess = false;
                }
            });
        } else {
            hideProcessDlg();
        }
    }

    /**
     * Returns the value at an insertion position of the map by indexing its key set. For keys a,
     * b, c, index 1 returns the value for b; an index outside the map throws
     * ArrayIndexOutOfBoundsException.
     */
    @SuppressWarnings("unchecked")
    public Object getElementByIndex(LinkedHashMap map, int index) {
        return map.get((map.keySet().toArray())[index]);
    }

    /**
     * Walks the visible children of the available list starting at index 1, and unchecks a child
     * only when the child is itself a CheckBox whose tag differs from the given id.
     */
    public void uncheckCBExcept(String exceptTagID) {
        ProperListView listView = findViewById(R.id.available_list);
        int childCount = listView.getChildCount();
        Log.i("VLOG", "count = " + childCount + ", exceptTagID = " + exceptTagID);

        for (int i = 1; i < childCount; i++) {
            View v = listView.getChildAt(i);
            CheckBox cb = null;
            Log.i("VLOG", "view id = " + v.getTag());
            if (v instanceof CheckBox) {
                cb = (CheckBox) v;
                if (!cb.getTag().equals(exceptTagID))
                    cb.setChecked(false);
            }
        }
    }

    /**
     * On YES, the progress dialog is shown and saveCarton runs. A number-parse exception from the
     * weight or dimension boxes goes to failHandling instead of escaping the click handler.
     */
    private void confirmSaveCarton() {
        // create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to save the carton ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    showProcessDlg();
                    saveCarton();
                } catch (Exception e) {
                    failHandling(e);
                }
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        // The dialog is shown through runOnUiThread and only if the activity is not finishing.
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing())
                    builder.create().show();
            }
        });
    }
    /**
     * On YES, editCarton runs with its exceptions passed to failHandling, and the dialog is then
     * dismissed.
     */
    private void confirmEditCarton() {
        // create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to edit the carton ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                try {
                    editCarton();
                } catch (Exception e) {
                    failHandling(e);
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing())
                    builder.create().show();
            }
        });
    }
    /**
     * On YES, the reopened carton is deleted at once; delCarton does no local checks.
     */
    private void confirmDelCarton() {
        // create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to Delete the carton ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                delCarton();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing())
                    builder.create().show();
            }
        });
    }
    private void showInvalidateItemDialog() {
        // create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Invalid Item# " + packItemName);
        // Attach the alert dialog to the UI controller
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                    playErrorSound();
                }
            }
        });
    }
    /**
     * On YES, removes the first packed row with the same item id, quantity and inventory id, then
     * returns the quantity to the available row with the same item id and inventory id. If no such
     * row exists, for example because packing emptied it, a new row is built from the parameters.
     */
    private void confirmDeleteItem(final String invItemID, final String itemID, final String itemName, final String cusID, final String cusName, final int itemQty, final String lotNo, final String expDate, final String itemRem, final String itemSts, final String soID) {
        // create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirm to delete the item " + itemName + " ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Log.i("VLOG", "confirmDeleteItem -> yes");

                boolean existInList = false;
                for (int i = 0; i < packedItems.size(); i++) {

                    InvItem il = packedItems.get(i);

                    if (il.getItemID().equalsIgnoreCase(itemID) &&
                            il.getQuantity() == itemQty && il.getId().equalsIgnoreCase(invItemID)) {
                        packedItems.remove(i);
                        adapter2.notifyDataSetChanged();
                        break;
                    }
                }

                for (int i = 0; i < availableItems.size(); i++) {
                    InvItem targetIL = availableItems.get(i);
                    Log.i("VLOG", "confirmDeleteItem: il.getItemID() = " + targetIL.getItemID() + ", itemID = " + itemID + ", il lot No = " + targetIL.getLotNo() +
                            ", il expiry Date = " + targetIL.getExpiryDate() + ", so ID = " + targetIL.getSoID());
                    if ((targetIL.getItemID().equalsIgnoreCase(itemID)) &&
                            (targetIL.getId().equalsIgnoreCase(invItemID))) {
                        // Example: a row packed 4 of 10 shows 6 available; deleting that packed
                        // entry brings it back to 10.
                        targetIL.setQuantity(targetIL.getQuantity() + itemQty);
                        availableItems.set(i, targetIL);
                        adapter.notifyDataSetChanged();
                        existInList = true;
                        break;
                    }
                }

                if (!existInList) {
                    Log.i("VLOG", "confirmDeleteItem: existInList = " + existInList);
                    InvItem targetIL = new InvItem();
                    targetIL.setId(invItemID);
                    targetIL.setItemID(itemID);
                    targetIL.setItemName(itemName);
                    targetIL.setQuantity(itemQty);
                    targetIL.setLotNo(lotNo);
                    targetIL.setExpiryDate(expDate);
                    targetIL.setRemark(itemRem);
                    targetIL.setStatus(itemSts);
                    targetIL.setCusID(cusID);
                    targetIL.setCusName(cusName);
                    targetIL.setSoID(soID);
                    Log.i("VLOG", "add it back as not exists");
                    // The recreated row goes at the end of availableItems, and the list is rebound
                    // on the current page.
                    availableItems.add(targetIL);
                    adapter.setCurrentRec(availableItems);
                    adapter.notifyDataSetChanged();
                    bindData(currentPage);
                    pageIndex.setText(currentPage + " / " + paginator.getTotalPages());
                }

                // Rebuilds the "||" lists so the next save or edit no longer sends the deleted
                // item.
                refreshDataList();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing())
                    builder.create().show();
            }
        });
    }

    /**
     * Shown after a save or edit whose response message is PCK006, with the success sound.
     */
    private void showAllItemPack() {
        // create an alert builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("MESSAGE");
        builder.setMessage("All item under the packing location has been completed.");
        // Attach the alert dialog to the UI controller
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                    playSuccessSound();
                }
            }
        });

    }

    /**
     * Shows one page of available rows, taken from the paginator by bindData. Each row's checkbox
     * selects that row as the one the add-item button will split.
     */
    class ListAdapter extends BaseAdapter {
        Context context;
        List<InvItem> currentRec;

        // Constructor to initialize values
        public ListAdapter(Context context, List<InvItem> currentRec) {
            this.context = context;
            this.currentRec = currentRec;
        }

        public void setCurrentRec(List<InvItem> currentRec) {
            this.currentRec = currentRec;
        }

        @Override
        public int getCount() {

            return currentRec.size();
        }

        @Override
        public Object getItem(int position) {

            return currentRec.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final View listView;
            final int i = position;

            if (convertView == null) {
                listView = getLayoutInflater().inflate(R.layout.available_item_list_select, parent, false);
            } else {
                listView = convertView;
            }

            TextView seqTxt = listView.findViewById(R.id.seqTxt);
            TextView itemNameTxt = listView.findViewById(R.id.itemNameTxt);
            TextView itemQtyTxt = listView.findViewById(R.id.itemQtyTxt);
            CheckBox itemCB = listView.findViewById(R.id.itemCB);

            final InvItem invItem = (InvItem) getItem(i);

            // The tag holds the row's inventory id, which the unselect loops compare to find the
            // other boxes.
            itemCB.setTag(invItem.getId());

            // Clicking fills the item and quantity boxes with the row's name and full quantity,
            // records its id and unchecks every other box. If that leaves no box checked, the item
            // fields are cleared, but selInvItemID keeps the id.
            itemCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    packItemTxt.setText(invItem.getItemName());
                    packQtyTxt.setText(invItem.getQuantity() + " ");
                    packQtyTxt.setText(packQtyTxt.getText().toString().trim());
                    selInvItemID = invItem.getId();

                    for (CheckBox cb : checkbox) {
                        if (!cb.getTag().equals(invItem.getId()))
                            cb.setChecked(false);
                    }

                    int checked = 0;
                    for (CheckBox cb : checkbox) {
                        if (cb.isChecked()) checked += 1;
                    }

                    if (checked == 0) {

                        packItemTxt.setText("");
                        packItemID = "";
                        packItemName = "";
                    }

                }
            });

            // Called for every bound row, including reused views, so the list keeps growing as the
            // user scrolls or changes page.
            checkbox.add(itemCB);

            String tmpLot = "";
            String tmpExp = "";
            String tmpRem = "";

            if (!invItem.getLotNo().isEmpty()) tmpLot = " / Lot No. " + invItem.getLotNo();
            if (!invItem.getExpiryDate().isEmpty()) tmpExp = " / Exp. Date " + invItem.getExpiryDate();
            if (!invItem.getRemark().isEmpty()) tmpRem = " / Remark " + invItem.getRemark();

            // The sequence number is the position within the current page plus one, so it restarts
            // at 1 on every page.
            seqTxt.setText((i + 1) + "");
            itemNameTxt.setText(invItem.getItemName() + tmpLot + tmpExp + tmpRem);
            itemQtyTxt.setText(invItem.getQuantity() + " ");

            return listView;
        }
    }

    /**
     * Shows the carton contents. It reads the packedItems field on every call, so replacing that
     * field and then notifying is enough to refresh it.
     */
    class ListAdapter2 extends BaseAdapter {

        @Override
        public int getCount() {

            return packedItems.size();
        }

        @Override
        public Object getItem(int position) {

            return packedItems.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final View listView;
            final int i = position;

            // Inflates a new row on every call instead of reusing convertView.
            listView = getLayoutInflater().inflate(R.layout.packed_item_list, parent, false);

            TextView seqTxt = listView.findViewById(R.id.seqTxt);
            TextView itemNameTxt = listView.findViewById(R.id.itemNameTxt);
            TextView itemQtyTxt = listView.findViewById(R.id.itemQtyTxt);

            final InvItem il = packedItems.get(i);

            String tmpLot = "";
            String tmpExp = "";
            String tmpRem = "";

            if (!il.getLotNo().isEmpty()) tmpLot = " / Lot No. " + il.getLotNo();
            if (!il.getExpiryDate().isEmpty()) tmpExp = " / Exp. Date " + il.getExpiryDate();
            if (!il.getRemark().isEmpty()) tmpRem = " / Remark " + il.getRemark();

            seqTxt.setText((i + 1) + "");
            itemNameTxt.setText(il.getItemName() + tmpLot + tmpExp + tmpRem);
            itemQtyTxt.setText(il.getQuantity() + " ");

            ImageButton delItemBtn = listView.findViewById(R.id.delItemBtn);
            // Each row's delete button captures that row's item and hands all of its fields to
            // confirmDeleteItem, which needs them to return the quantity or rebuild the available
            // row.
            delItemBtn.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    confirmDeleteItem(il.getId(), il.getItemID(), il.getItemName(), il.getCusID(), il.getCusName()
                            , il.getQuantity(), il.getLotNo(), il.getExpiryDate(), il.getRemark(), il.getStatus(), il.getSoID());

                }
            });

            return listView;
        }
    }


    /**
     * Receives Bluetooth item and status broadcasts
     */
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

        // Turns printer broadcasts into status messages for mLoopHandler. An item broadcast
        // connects only when it has info and the connect tag; every other item broadcast, and an
        // ACL disconnect, becomes a disconnect.
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i("VLOG", "mBroadcastReceiver, intent = " + intent + ", action  = " + intent.getAction());
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("BluetoothItem")) {
                    // -1 is the fallback when the extra is missing, and it differs from
                    // CONNECT_TAG, so it leads to a disconnect.
                    int tag = intent.getIntExtra("BlueTag", -1);
                    BluetoothInfoBean info = (BluetoothInfoBean) intent.getSerializableExtra("BluetoothInfo");
                    if (info != null) {
                        if (tag != WorkThread.CONNECT_TAG) {
                            sendBtStatusMessage(BT_STA_DISCONNECT);
                        } else {
                            setBTInfo(info);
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

    private void sendBtStatusMessage(int sta) {
        Log.i("VLOG", "sendBtStatusMessage");
        sendBtStatusMessage(sta, null);
    }

    /**
     * The same status goes into arg1 and arg2 so mLoopHandler's equality check accepts the
     * message; obj carries the device info for a connect.
     */
    private void sendBtStatusMessage(int sta, Object obj) {
        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = sta;
        msg.arg2 = sta;
        msg.obj = obj;
        mLoopHandler.sendMessage(msg);
    }

    /**
     * Registered with LocalBroadcastManager, so only intents sent through it inside this process
     * reach the receiver, including the ACL_DISCONNECTED action. onDestroy unregisters it.
     */
    private void initFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BluetoothItem");
        filter.addAction("BluetoothStatus");
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        Log.i("VLOG", "registerReceiver");
        LocalBroadcastManager.getInstance(con).registerReceiver(mBroadcastReceiver, filter);
    }


    /**
     * Counts as connected only when the info's result is 1 and the printer worker thread reports a
     * live connection; anything else becomes a disconnect.
     */
    private void setBTInfo(BluetoothInfoBean info) {
        boolean connected = false;
        if (info.getResult() == 1) {
            StartZPService.getInstance().getPrinterManager();
            if (ZPrinterManager.workThread.isConnected()) {
                connected = true;
            } else {
                connected = false;
            }
        }

        connectedBluetooth(connected, info);

    }

    public void connectedBluetooth(final boolean connected, Object obj) {
        if (connected) {
            sendBtStatusMessage(BT_STA_CONNECTED, obj);
        } else {
            sendBtStatusMessage(BT_STA_DISCONNECT);
        }
    }


    /**
     * Print data
     */
    public void showPrint() {

        // Prints only while the printer worker thread reports a connection; otherwise it shows a
        // short toast and returns.
        StartZPService.getInstance().getPrinterManager();
        if (!ZPrinterManager.workThread.isConnected()) {
            ToastUtil.showShortToast(ActivityPacking.this, getString(R.string.printer_not_connected));
            return;
        }
        currentPrint();
    }


    public void currentPrint() {
        // Sends the print parameters, last filled by saveCarton or editCarton, to the printer
        // thread with the PACK_LABEL layout.
        if (mPrintParamsBean != null) {
            StartZPService.getInstance().getPrinterManager();
            ZPrinterManager.workThread.MyPrinter(mDragView, mPrintParamsBean, PACK_LABEL);
        } else {
            Toast.makeText(con, getString(R.string.fail_to_print_label), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Binds the printer service on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mStartZPService.bindingZService(con);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On restart an existing printer manager is reused; otherwise the service is bound again.
        if (mStartZPService.getPrinterManager() != null) {
            mPrinterManager = mStartZPService.getPrinterManager();
        } else {
            mStartZPService.bindingZService(con);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the printer's Bluetooth link, unregisters the receiver added in initFilter and
        // unbinds the printer service.
        super.onDestroy();

        mDragView = null;
        StartZPService.getInstance().getPrinterManager();
        ZPrinterManager.workThread.disconnectBt();
        LocalBroadcastManager.getInstance(con).unregisterReceiver(mBroadcastReceiver);
        mStartZPService.unBindingZService(con);
        System.gc();

    }

    /**
     * Posts to mHandler so it can be called from any thread; the toast is always shown on the UI
     * thread, and its exceptions are only printed.
     */
    public void sendToast(final String content) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ToastUtil.showShortToast(ActivityPacking.this, content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void rmvItmFmSub() {
    }

}
