/*
 * Shows an inventory-hold search screen where the user fills location, customer and item fields,
 * then lists the matching held inventory rows returned by the server. Each field is filled either
 * by launching SearchActivity through the shared result launcher or, for location only, by a
 * server check of the typed text. The returned name and ID land in paired fields, and a per-field
 * validity flag then changes how that field's key listener reacts. The search button sends the
 * trimmed typed text to the server and fills invItems, which ListAdapter reads directly on every
 * call.
 */
package code;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import code.model.InvItem;
import code.model.ProperListView;
import code.utils.Tools;

import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;

public class ActivityInventoryHold extends StepActivity {

    private EditText locTxt;
    ListAdapter adapter;
    ProperListView inv_list;

    private Button srhBtn;
    private String[] UOM = {"EA", "CTN", "PLT"};
    private String[] STS = {"A", "H"};
    private EditText cusTxt, itemTxt;

    /**
     * Each name/ID pair is filled from a SearchActivity result or, for location, from the server
     * check; an ID stays empty until a lookup succeeds, and lpn is taken from the location box at
     * search time.
     */
    public String lpn = "", locName = "", locID = "", subLPN = "", itemName = "", itemID = "", cusName = "", cusID = "";
    private List<InvItem> invItems = new Vector<>();

    /**
     * In this class a flag becomes true only when a non-empty ID arrives, and only validLoc is
     * ever set back to false, by the invalidate dialog or a failed location check.
     */
    private boolean validLPN = false, validLoc = false, validItem = false, validCus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_hold);

        con = this;
        initToolbar();
        initComponent();

        // Registered in onCreate, before the activity starts, as the result API requires; all
        // three key listeners launch this one launcher, and srhTyp in the returned data tells
        // which field to fill.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Intent i = result.getData();
                if (result.getResultCode() == RESULT_OK) {
                    String id = i.getStringExtra("srhObjID");
                    String name = i.getStringExtra("srhObjName");
                    String typ = i.getStringExtra("srhTyp");
                    // A returned type other than the three known ones is ignored, and so is any
                    // result whose code is not RESULT_OK; for example, srhTyp "CUSTOMER" with ID
                    // "C1" fills the customer box, cusName and cusID and sets validCus.
                    if (typ.equalsIgnoreCase("STOLOC")) {
                        locTxt.setText(name);
                        locName = name;
                        locID = id;
                        // An empty ID leaves validLoc as it was rather than clearing it, so an
                        // earlier valid location keeps its flag.
                        if (!locID.isEmpty())
                            validLoc = true;
                    } else if (typ.equalsIgnoreCase("CUSTOMER")) {
                        cusTxt.setText(name);
                        cusName = name;
                        cusID = id;
                        if (!cusID.isEmpty())
                            validCus = true;
                    } else if (typ.equalsIgnoreCase("ITEM_ALL")) {
                        itemTxt.setText(name);
                        itemName = name;
                        itemID = id;
                        if (!itemID.isEmpty())
                            validItem = true;
                    }
                }
            }
        });

    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Inventory Hold");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }


    private void initComponent() {

        locTxt = findViewById(R.id.locTxt);
        cusTxt = findViewById(R.id.cusTxt);
        itemTxt = findViewById(R.id.itemTxt);

        toUpperCase.add(locTxt);
        setupListener();

        srhBtn = findViewById(R.id.srhBtn);

        inv_list = findViewById(R.id.inv_list);
        adapter = new ListAdapter();
        inv_list.setAdapter(adapter);
        // The inflated view is added beside the list and becomes its empty view, shown while the
        // adapter count is 0.
        View listEmptyView = getLayoutInflater().inflate(R.layout.empty_list_view, null);
        ((ViewGroup) inv_list.getParent()).addView(listEmptyView);
        inv_list.setEmptyView(listEmptyView);

        // Enter or D-pad centre on an empty, unvalidated item field opens the item search; the
        // item is never checked against the server from typed text.
        itemTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Once an item is accepted, key presses pass through to the field untouched, and
                // the flag is not cleared by editing.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && validItem) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && !validItem &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {

                    if (itemTxt.getText().toString().isEmpty()) {
                        Intent intent = new Intent(con, SearchActivity.class);
                        intent.putExtra("whName", whName);
                        intent.putExtra("userID", userID);
                        intent.putExtra("handheldID", handheldID);
                        intent.putExtra("srhTyp", "ITEM_ALL");
                        launcher.launch(intent);
                    }
                    // Enter is consumed even when text was typed, so a typed item name causes no
                    // lookup here and is sent as typed by the search button.
                    return true;
                }
                return false;
            }
        });

        locTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // With an accepted location, every key-down shows the confirm dialog and then
                // falls through to return false, so the key still reaches the field before the
                // user answers.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && validLoc) {
                    showInvalidateLocDialog();
                } else if (event.getAction() == KeyEvent.ACTION_DOWN && !validLoc &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // An empty box opens the location search; typed text is sent to getLocDetail
                    // for a server check instead.
                    if (locTxt.getText().toString().isEmpty()) {

                        Intent intent = new Intent(con, SearchActivity.class);
                        intent.putExtra("whName", whName);
                        intent.putExtra("whID", whID);
                        intent.putExtra("userID", userID);
                        intent.putExtra("handheldID", handheldID);
                        intent.putExtra("srhTyp", "STOLOC");
                        launcher.launch(intent);

                    } else
                        getLocDetail();
                    return true;
                }
                return false;
            }
        });

        cusTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                if ((event.getAction() == KeyEvent.ACTION_DOWN) && validCus) {
                    return false;
                }
                if (event.getAction() == KeyEvent.ACTION_DOWN && !validCus &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {

                    if (cusTxt.getText().toString().isEmpty()) {
                        Intent intent = new Intent(con, SearchActivity.class);
                        intent.putExtra("whName", whName);
                        intent.putExtra("userID", userID);
                        intent.putExtra("handheldID", handheldID);
                        intent.putExtra("srhTyp", "CUSTOMER");
                        launcher.launch(intent);
                    }
                    return true;
                }
                return false;
            }
        });

        srhBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until the reply or failure arrives, so a second tap cannot start another
                // search meanwhile.
                srhBtn.setEnabled(false);
                searchInvHold();
            }
        });
    }


    /**
     * Checks the typed location text on the server; success stores the server's bin name and ID
     * and marks the location valid, while a failure clears validity and refocuses the box.
     */
    private void getLocDetail() {
        showProcessDlg();
        locName = locTxt.getText().toString();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.checkLoc(userID, handheldID, whName, locName);

        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, retrofit2.Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if (ro != null) {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        rcvHlp rh = gson.fromJson(ro.getData(), rcvHlp.class);
                        // Only the fields change here; the text box keeps what was typed, even if
                        // the server's bin name differs.
                        locName = rh.getBinLocName();
                        locID = rh.getBinLocID();
                        validLoc = true;
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {

                        validLoc = false;
                        locTxt.requestFocus();

                        // Only error code WMS040 gives feedback; any other non-empty code just
                        // leaves the location invalid with no message.
                        if (!ro.getErrorCode().isEmpty()) {

                            if (ro.getErrorCode().equalsIgnoreCase("WMS040")) {
                                showLocNotExistDialog();
                            }

                        } else {
                            // An empty error code is treated as either a rejected request or a
                            // lost connection, decided by the current connectivity check.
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
                // A null response body reaches onResponse rather than here and only hides the
                // progress dialog.
                failHandling(t);
                underProcess = false;
            }
        });
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Every touch, including ones on the focused field, hides the soft keyboard before normal
        // dispatch continues.
        if (getCurrentFocus() != null) {
            // Make sure the keyboard is dismissed when the user touches outside
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }

        return super.dispatchTouchEvent(ev);

    }


    /**
     * Clears only the visible text; names, IDs and validity flags keep their values.
     */
    private void resetAllTxt() {

        locTxt.setText("");
        cusTxt.setText("");
        itemTxt.setText("");
    }


    /**
     * A new list is made on each search, so rows from the last search are never added to. The
     * adapter reads the field on every call, and the list view is told of the new list at once.
     */
    private void searchInvHold() {
        showProcessDlg();
        invItems = new Vector<>();
        adapter.notifyDataSetChanged();
        // lpn and locName both come from the location box, lpn untrimmed: typing " A-01 " sends
        // lpn " A-01 " and locName "A-01".
        lpn = locTxt.getText().toString();

        locName = locTxt.getText().toString().trim();
        itemName = itemTxt.getText().toString().trim();
        cusName = cusTxt.getText().toString().trim();

        if (locName.isEmpty()) {

        }
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Log.i("VLOG", "call search inv hold");
        // The query sends the typed names, not the stored IDs, so a search runs whether or not any
        // field was validated.
        Call<ResponseObject> call = vwmsService.searchInvHold(userID, handheldName, handheldID, whName, lpn, locName, cusName, itemName);

        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, retrofit2.Response<ResponseObject> response) {
                hideProcessDlg();
                // Re-enabled before the body is examined, so every reply path, including a null
                // body, frees the button.
                srhBtn.setEnabled(true);
                ro = response.body();
                if (ro == null) {
                    noROHandling();
                } else {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        // This local shadows the ro field but holds the same body object.
                        ResponseObject ro = response.body();
                        if (ro != null) {

                            List<InvItem> rows = fromJsonList(ro.getDataList(), InvItem.class);

                            // Rows are appended to the fresh list made at the start of this
                            // search, then one notify redraws the list or shows the empty view
                            // when no rows came back.
                            if (invItems != null) {
                                for (int i = 0; i < rows.size(); i++) {
                                    invItems.add(rows.get(i));
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {

                        // LOG005 and LOG006 get their own messages; any other non-empty code shows
                        // the generic invalid-login toast.
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                                Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                            } else if (ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                                Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                            } else {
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
                srhBtn.setEnabled(true);
            }
        });
    }


    /**
     * The message uses lpn, which searchInvHold copies from the location box, so it shows the last
     * searched location text.
     */
    private void showLPNNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("LPN / Sub LPN# " + lpn + " not available for putaway.");
        // The builder is set up on the calling thread and only shown on the UI thread, skipped
        // when the activity is finishing.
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
     * locName here is the typed text that getLocDetail stored before its call, since the failure
     * branch does not overwrite it.
     */
    private void showLocNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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
     * YES clears the typed text, name, id and validity. NO puts back the last accepted name, and
     * any key already typed is dropped.
     */
    private void showInvalidateLocDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Any editing will invalidate the location, are you sure to proceed ? ");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                locTxt.setText("");
                locName = "";
                locID = "";
                validLoc = false;
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Restores the last stored name, which after a server check may differ from what
                // the box held before editing.
                locTxt.setText(locName);
                dialog.dismiss();
            }
        });

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing())
                    builder.create().show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow enabled in initToolbar closes the screen; other menu items only toast
        // their titles, and super is called in every case.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Reads the invItems field on each call instead of keeping its own copy, so replacing the list
     * in searchInvHold takes effect at the next notify.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return invItems.size();
        }

        @Override
        public Object getItem(int i) {
            return invItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions serve as IDs, so an ID stays valid only until the list changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated on every call and the recycled view argument is ignored.
            View v = getLayoutInflater().inflate(R.layout.inv_sum_list, viewGroup, false);
            TextView locTxt = v.findViewById(R.id.locTxt);
            TextView itemTxt = v.findViewById(R.id.itemTxt);
            TextView statusTxt = v.findViewById(R.id.statusTxt);
            TextView itemQtyTxt = v.findViewById(R.id.itemQtyTxt);

            InvItem curItem = invItems.get(i);
            locTxt.setText(curItem.getBinLocName());
            itemTxt.setText(curItem.getItemName());
            statusTxt.setText(curItem.getStatus());
            // Appending a space turns the quantity into a String, so setText takes it as text
            // rather than as a resource ID.
            itemQtyTxt.setText(curItem.getQuantity() + " ");

            return v;
        }
    }
}
