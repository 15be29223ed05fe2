/*
 * Runs a one-step unpack screen: the user picks a packing location, then an LPN, and the server
 * converts that LPN into a sub LPN at that location. The pack location is checked with
 * checkPackLoc, and only a successful check sets validPack, which getLPNItemList needs before it
 * loads the LPN's customer, from-location, sub identifier and item rows. Entering an empty field
 * opens SearchActivity, and the launcher callback writes the picked pack location or carton back
 * into the matching field. The Next button calls nextStep, which calls unpack. On success, a
 * dialog either resets the LPN fields for another carton or closes the screen.
 */
package code;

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
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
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
import code.model.InventoryItem;
import code.model.ProperListView;
import code.utils.Tools;

import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Navigation, the process dialog, the shared response fields (ro, gson, vwmsService) and the
 * search state (srhTyp, underSearch, launcher) come from StepActivity; this class only drives
 * them.
 */
public class ActivityUnPack extends StepActivity {

    /**
     * Changes only in nextStep, and only when progress + 1 <= MAX_STEP; with MAX_STEP at 1 it
     * stays 1.
     */
    private int current_step = 1;
    /**
     * A single step means the first Next press goes straight to unpack instead of paging.
     */
    private static final int MAX_STEP = 1;
    private TextView packlocTxt, lpnTxt, cusTxt, itemTxt, itemQtyTxt, fmstolocTxt, unitPerCaseTxt, itemQty2Txt, packItemTxt, subQtyTxt, packQtyTxt, item2Txt;
    private int unitPerCase = 0;
    /**
     * sub is the value later sent to the unpack call; it is set from a PACKCTN search result or
     * from the LPN item-list response, not from what is typed.
     */
    public String lpnName = "", lpnID = "", subLPN = "", itemID = "", fmlocName = "", fmlocID = "", itemName = "", sub = "", packlocID = "", packlocName = "";
    /**
     * validPack gates getLPNItemList; validLPN decides whether Enter in the LPN field is consumed
     * or passed on.
     */
    private boolean validPack = false, validLPN = false;
    private int itemQty2 = 0, subQty = 0;
    /**
     * Backs ListAdapter; each successful LPN lookup replaces the whole list before
     * notifyDataSetChanged.
     */
    private List<InventoryItem> inventoryItems = new Vector<>();
    private String cusName = "", cusID = "";
    ProperListView availableList;
    ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unpack);
        setMaxStep(MAX_STEP);
        // con is the Context used for intents, toasts and the connectivity helpers in the
        // callbacks below.
        con = this;
        // Results from SearchActivity land here. A PACKCTN result fills the LPN, a PACKLOC result
        // the pack location, which is then checked.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {

            @Override
            public void onActivityResult(ActivityResult result) {
                Intent intent = result.getData();
                // Cleared first so the pack-location focus listener resumes checking on the next
                // focus loss.
                underSearch = false;
                // A cancelled carton search puts focus back on the LPN field; a cancelled location
                // search leaves focus where it is.
                if (result.getResultCode() == RESULT_CANCELED) {
                    if (srhTyp.equalsIgnoreCase("PACKCTN")) {
                        lpnTxt.requestFocus();
                    }
                } else if (result.getResultCode() == RESULT_OK) {
                    // srhTyp is overwritten with the value SearchActivity returns, so the branch
                    // below follows the result, not the request.
                    String srhObjID = intent.getStringExtra("srhObjID");
                    String srhObjName = intent.getStringExtra("srhObjName");
                    srhTyp = intent.getStringExtra("srhTyp");
                    if (srhTyp.equalsIgnoreCase("PACKCTN")) {
                        lpnTxt.setText(srhObjName);
                        lpnName = srhObjName;
                        // For a searched carton the sub identifier used by unpack is the carton
                        // name itself.
                        sub = srhObjName;
                        lpnID = srhObjID;
                        // An empty returned ID leaves validLPN false, so Enter in the LPN field
                        // keeps being handled there.
                        if (!lpnID.isEmpty()) {
                            validLPN = true;
                        }
                    } else if (srhTyp.equalsIgnoreCase("PACKLOC")) {
                        packlocTxt.setText(srhObjName);
                        // The location is checked here directly, because underSearch suppressed
                        // the focus-loss check while the search screen was open.
                        getPackLocDetail();
                    }

                }
            }
        });
        // The launcher is registered before the views are wired, so the key listeners can launch
        // it; registerForActivityResult must be called before the activity starts.
        initToolbar();
        initComponent();
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Unpack");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {

        packlocTxt = findViewById(R.id.packlocTxt);
        lpnTxt = findViewById(R.id.lpnTxt);
        cusTxt = findViewById(R.id.cusTxt);
        fmstolocTxt = findViewById(R.id.fmstolocTxt);
        itemTxt = findViewById(R.id.itemTxt);
        itemQtyTxt = findViewById(R.id.itemQtyTxt);
        unitPerCaseTxt = findViewById(R.id.unitPerCaseTxt);
        availableList = findViewById(R.id.available_list);
        adapter = new ListAdapter();
        availableList.setAdapter(adapter);
        View emptyView = findViewById(R.id.emptyListView);
        availableList.setEmptyView(emptyView);

        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);

        // Upper-cases whatever the layout prefilled; typed text is upper-cased later in
        // getPackLocDetail.
        packlocTxt.setText(packlocTxt.getText().toString().toUpperCase());
        packlocTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                                keyCode == KeyEvent.KEYCODE_ENTER)) {

                    // An empty field opens the location search. A filled one drops focus, which
                    // makes the focus listener run getPackLocDetail.
                    if (packlocTxt.getText().toString().isEmpty()) {
                        underSearch = true;
                        srhTyp = "PACKLOC";
                        Intent intent = new Intent(con, SearchActivity.class);
                        intent.putExtra("whName", whName);
                        intent.putExtra("whID", whID);
                        intent.putExtra("userID", userID);
                        intent.putExtra("handheldID", handheldID);
                        intent.putExtra("srhTyp", srhTyp);
                        launcher.launch(intent);
                    } else {
                        packlocTxt.clearFocus();
                    }


                }
                // The key is not consumed, so default Enter handling still runs after this.
                return false;

            }
        });

        packlocTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Skips the check while the search screen is open, since launching it also
                    // takes focus away from this field.
                    if (!underSearch) {
                        if (!packlocTxt.getText().toString().isEmpty()) {
                            getPackLocDetail();

                        }
                    }
                }
            }
        });

        // Focus starts on the pack location because the LPN lookup refuses to run until a location
        // is validated.
        packlocTxt.requestFocus();
        showKeyboard();

        lpnTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                                keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Once an LPN is valid, Enter is not handled here and returns false below.
                    if (!validLPN) {
                        if (lpnTxt.getText().toString().isEmpty()) {
                            underSearch = true;
                            srhTyp = "PACKCTN";
                            Intent intent = new Intent(con, SearchActivity.class);
                            intent.putExtra("whName", whName);
                            intent.putExtra("userID", userID);
                            intent.putExtra("handheldID", handheldID);
                            intent.putExtra("srhTyp", "PACKCTN");
                            launcher.launch(intent);
                        } else {

                            // Typed LPNs are not looked up on Enter; the lookup runs in the
                            // focus-loss listener when the field is left.
                            hideKeyboard();

                        }


                        // Consumes Enter while the LPN is not yet valid, whether or not the search
                        // was launched.
                        return true;
                    }
                }
                return false;

            }
        });

        lpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    // Any focus loss with text re-runs the lookup, including after a successful
                    // one, which refreshes the list and fields.
                    if (!lpnTxt.getText().toString().isEmpty()) {

                        getLPNItemList();
                        hideKeyboard();

                    }

                }
            }
        });


        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // backStep ignores its argument and defers to the shared back handling.
                backStep(current_step);

            }
        });

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks within mThreshold ms of the last accepted click are dropped.
                // elapsedRealtime is monotonic, so wall-clock changes don't affect this.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                // current_step is passed as progress; see nextStep for how that leads to unpack.
                nextStep(current_step);

            }
        });

        // The step label is filled with current_step and MAX_STEP, both 1 here.
        String s = String.format(getString(R.string.step_of),
                current_step,
                MAX_STEP);
        ((TextView) findViewById(R.id.tv_steps)).setText(s);

    }

    private void showInvalidateLPNDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Any editing will invalidate the LPN / Sub LPN, are you sure to proceed ? ");
        builder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // YES clears the LPN-related fields and validLPN so a new carton can be
                        // entered.
                        resetAllTxt();
                        dialog.dismiss();

                    }
                });

        builder.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // NO restores the field to the LPN last looked up, undoing the edit.
                        lpnTxt.setText(lpnName);
                        dialog.dismiss();
                    }
                });

        // The dialog is shown only while the activity is not finishing, since a dialog needs a
        // live window.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                }
            }
        });
    }

    private void getLPNItemList() {
        showProcessDlg();
        // Captured before the request so the not-exist dialog can still name the LPN after the
        // field is cleared.
        lpnName = lpnTxt.getText().toString();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        // Both a non-empty name and a successful server check are required; otherwise the request
        // is not sent.
        if (!packlocName.isEmpty() && validPack) {

            // Asks for the LPN's item list, passing the fixed value PACKED; the callback runs
            // after this method returns.
            vwmsService.getLPNItemList(userID, handheldName, whName, lpnName, "PACKED").enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();

                    if (ro == null) {
                        noROHandling();

                    } else {
                        String avaL = "";
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            rcvHlp rs = gson.fromJson(ro.getData(), rcvHlp.class);
                            Log.i("VLOG", "rcvHlp = " + ro.getData());
                            if (rs != null) {
                                // Shows the LPN when the response has one, otherwise the sub
                                // identifier.
                                if (rs.getLpn() != null && !rs.getLpn().isEmpty()) {
                                    lpnTxt.setText(rs.getLpn());
                                } else {
                                    lpnTxt.setText(rs.getSub());
                                }
                                cusTxt.setText(rs.getCusNameCSV());
                                fmlocID = rs.getBinLocID();
                                fmlocName = rs.getBinLocName();
                                fmstolocTxt.setText(fmlocName);
                                // Stores the sub identifier that unpack will send, and marks the
                                // LPN as valid.
                                sub = rs.getSub();
                                validLPN = true;
                            }

                            // Rows replace the previous list wholesale; an item-list response with
                            // no rows leaves the empty view showing.
                            inventoryItems = fromJsonList(ro.getDataList(), InventoryItem.class);
                            for (int i = 0; i < inventoryItems.size(); i++) {
                                InventoryItem item = inventoryItems.get(i);
                                avaL += "\r\n\r\n" + item.getItemName() + ": " + item.getQuantity() + " EA / " + "Shipment# " + item.getSoName();
                            }

                            // Must follow the list replacement, or the ListView keeps drawing the
                            // old count.
                            adapter.notifyDataSetChanged();

                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {

                            lpnTxt.requestFocus();
                            Log.i("VLOG", "ro.getErrorCode() = " + ro.getErrorCode());
                            // Only WMS004 clears the field and shows the not-exist dialog; other
                            // non-empty codes just log and refocus.
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("WMS004")) {
                                    Log.i("VLOG", "show error prompt");
                                    lpnTxt.setText("");
                                    showLPNNotExistDialog();
                                }
                            } else {
                                // An empty error code is treated as a login problem when a
                                // connection exists, otherwise as offline.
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
                    // Clears the unpack guard so Next works again after a network failure.
                    underProcess = false;
                }
            });

        } else {

            // A missing or unchecked location stops the lookup with an alert instead of a request.
            showAlertDialog("Please select the packing location first");
            hideProcessDlg();
        }
        // Runs right after the request is queued, before any response arrives.
        hideProcessDlg();

    }

    /**
     * Called after Next, returning focus to the LPN field for the next scan.
     */
    private void step1() {
        lpnTxt.requestFocus();
    }

    /**
     * Not reached while MAX_STEP is 1.
     */
    private void step2() {
        unitPerCaseTxt.requestFocus();
    }

    private void backStep(int progress) {
        backStepHandling();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; other menu items only toast their title.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch hides the soft keyboard for the focused view before normal dispatch continues.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Both F keys are logged and consumed with no further action.
        System.out.println("onKeyDown = " + keyCode + ", event = " + event);
        // F3 and F2 are consumed so default handling never sees them.
        switch (keyCode) {
            case KeyEvent.KEYCODE_F3: {
                // F3
                Log.i("VLOG", "F3 Pressed");

                return true;
            }
            case KeyEvent.KEYCODE_F2: {
                // F2
                Log.i("VLOG", "F2 Pressed");

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Clears the LPN-side fields and validLPN but leaves the pack location and validPack set, so
     * the next carton is unpacked at the same location.
     */
    private void resetAllTxt() {
        lpnTxt.setText("");
        cusTxt.setText("");
        itemTxt.setText("");
        itemQtyTxt.setText("");
        fmlocName = "";
        fmlocID = "";
        fmstolocTxt.setText("");
        validLPN = false;
    }

    /**
     * Trace: current_step 1, progress 1, so newProgress 2 > MAX_STEP 1 and unpack runs.
     * current_step stays 1, so step1 refocuses the LPN field.
     */
    private void nextStep(int progress) {
        Log.i("VLOG", "progress = " + progress + ", current_step = " + current_step);
        if (current_step == 1) {

            if (!lpnTxt.getText().toString().isEmpty()) {
                int newProgress = progress + 1;
                // underProcess blocks a second unpack while one is still in flight, on top of the
                // click-time check.
                if (newProgress > MAX_STEP) {
                    if (!underProcess) {
                        underProcess = true;
                        unpack();
                    }
                } else if (newProgress <= MAX_STEP) {
                    current_step = newProgress;
                    super.setupPage(newProgress);
                }

                // Runs after unpack is only queued, not completed.
                if (current_step == 1) {
                    step1();
                } else if (current_step == 2) {
                    step2();
                }

            } else {
                // Next with an empty LPN field shows a toast and calls no service.
                Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
            }

        }

    }


    /**
     * Sends sub (not the typed text) and packlocName, so both must come from earlier lookups or
     * searches.
     */
    private void unpack() {
        showProcessDlg();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        vwmsService.unpack(userID, handheldName, whName, sub, packlocName).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();

                if (ro == null) {
                    noROHandling();

                } else {

                    Log.i("VLOG", "ro.getStatus() = " + ro.getStatus());
                    if (ro.getStatus().equalsIgnoreCase("success")) {

                        // The success text includes the data returned by the server; the YES/NO
                        // follow-up dialog is queued right after it.
                        showSuccessDialog("LPN has been successfully converted to SUB LPN (" + ro.getData() + ")");
                        showAnyMoreDialog();

                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {

                        // A non-empty error code shows a generic error; an empty one is treated as
                        // a connectivity problem.
                        if (!ro.getErrorCode().isEmpty()) {
                            Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();

                        } else {
                            Utils.showNoInternetDialog(con);

                        }
                        // hideProcessDlg above has already cleared underProcess, so Next can
                        // resubmit.
                        return;
                    }

                }
                // Reached after success and after a null body, so Next is usable again.
                underProcess = false;
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
                underProcess = false;
            }
        });
    }


    /**
     * Uses lpnName, captured when the lookup began, because the field has just been cleared.
     */
    private void showLPNNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("LPN# " + lpnName + " not existed or available.");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                    // The error sound plays only when the dialog is actually shown.
                    playErrorSound();
                }
            }
        });
    }

    /**
     * YES keeps the screen and location for another carton; NO closes the activity.
     */
    private void showAnyMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("SUB LPN #" + subLPN + " has been unpacked and deleted. Any more  ?");
        builder.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        resetAllTxt();
                        dialog.dismiss();
                    }
                });

        builder.setNegativeButton("NO",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Dismissed before closeActivity so the dialog is not left on a closing
                        // window.
                        dialog.dismiss();
                        closeActivity();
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

    @Override
    protected void onResume() {
        super.onResume();

    }


    /**
     * Checks the location on the server and, on success, sets validPack, which the LPN lookup
     * requires.
     */
    private void getPackLocDetail() {
        showProcessDlg();
        // Trimmed and upper-cased before sending; for example, " p01 " is sent as "P01".
        packlocName = packlocTxt.getText().toString().trim().toUpperCase();
        vwmsService = ((ThisApplication) getApplication()).getApiService();

        // With an empty name no request is made, so validPack keeps its previous value.
        if (!packlocName.isEmpty()) {

            vwmsService.checkPackLoc(userID, handheldID, whName, packlocName).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    Log.i("VLOG", "response.body() = " + response.body() + ", ro.getStatus() = " + (ro == null ? null : ro.getStatus()));
                    if (ro == null) {
                        noROHandling();

                    } else if (ro.getStatus().equalsIgnoreCase("success")) {

                        rcvHlp rs = gson.fromJson(ro.getData(), rcvHlp.class);
                        // The server's own name and ID replace the typed text, so later calls send
                        // the canonical location name.
                        packlocName = rs.getBinLocName();
                        packlocTxt.setText(packlocName);
                        packlocID = rs.getBinLocID();
                        // Focus moves on to the LPN only after the location is accepted.
                        lpnTxt.requestFocus();
                        validPack = true;
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        showAlertDialog("Invalid pack location");
                        // A failed check clears validPack, so a previously valid location no
                        // longer permits LPN lookups.
                        validPack = false;
                        packlocTxt.requestFocus();
                        // WMS040 adds a not-found dialog on top of the generic alert shown above.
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

                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    failHandling(t);
                    underProcess = false;
                }
            });

        }
    }

    /**
     * Names packlocName, which holds the trimmed, upper-cased text that was sent.
     */
    private void showLocNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Location " + packlocName + " not found in the system.");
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
     * Reads inventoryItems directly, so it reflects whichever list the last successful lookup
     * stored.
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
            // The position doubles as the row ID.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {


            // A new row view is inflated for every call.
            view = getLayoutInflater().inflate(R.layout.item_list, viewGroup, false);

            TextView counterTxt = view.findViewById(R.id.counterTxt);
            TextView itemNameTxt = view.findViewById(R.id.itemNameTxt);
            TextView itemQtyTxt = view.findViewById(R.id.itemQtyTxt);

            InventoryItem item = inventoryItems.get(i);

            // Rows are numbered from 1, so position 0 shows "1".
            counterTxt.setText(i + 1 + "");
            String bfText = "";
            // Optional suffix, e.g. lot "L1", no expiry, status "H" gives "Name / Lot No. L1 /
            // Sts. H"; a status of "A" adds nothing.
            if (!item.getLotNo().isEmpty()) {
                bfText = " / Lot No. " + item.getLotNo();
            }
            if (!item.getExpiryDate().isEmpty()) {
                bfText += " / Exp. " + item.getExpiryDate();
            }
            if (!item.getStatus().equalsIgnoreCase("A")) {
                bfText += " / Sts. " + item.getStatus();
            }
            itemNameTxt.setText(item.getItemName() + bfText);

            // The trailing space is part of the displayed quantity text.
            itemQtyTxt.setText(item.getQuantity() + " ");

            return view;
        }

    }
}
