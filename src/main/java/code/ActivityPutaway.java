/*
 * Drives a two-step putaway screen on a handheld. Step 1 looks up a scanned LPN or sub LPN on the
 * server and fills in the inbound shipment, client, item and quantity fields. Step 2 takes a
 * storage location, which comes from typing, a search screen or a tapped inventory row, checks it
 * with the server and sets validLoc. The Next button then submits the putaway. Every server call
 * goes through the application's API service and is queued with Retrofit, so results arrive in
 * callbacks that update the shared fields (lpn, stolocName, stolocID, itemNameCSV, validLPN,
 * validLoc) that later steps read.
 */
package code;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import code.model.InvSum;
import code.model.ProperListView;
import code.utils.Tools;

import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityPutaway extends StepActivity {

    /**
     * nextStep treats any progress past this value as the final submit, so with 2 the Next tap on
     * step 2 calls putaway instead of opening a third page.
     */
    private static final int MAX_STEP = 2;
    private int current_step = 1;

    private String[] UOM = new String[]{
            "EA", "CTN", "PLT"
    };

    private String[] STS = new String[]{
            "A", "H"
    };

    private View listHeader;
    ProperListView inv_list;
    ListAdapter adapter;

    private Button directedBtn;
    private Button unDirectedBtn;
    private Button listInvBtn;
    private EditText rcvQtyTxt;
    private EditText lpnTxt;
    private EditText inboundSO;
    private EditText clientTxt;
    private EditText itemTxt;
    private EditText remarkTxt;
    private EditText sugstolocTxt;
    private EditText stolocTxt;

    /**
     * Holds the LPN text as last read from lpnTxt by directedMode, getLPNDetail or putaway; the NO
     * button of showInvalidateLPNDialog restores the field from it.
     */
    public String lpn = "";
    public String subLPN = "";
    public String itemID = "";
    public String stolocName = "";
    public String stolocID = "";
    /**
     * Filled from the LPN lookup reply and sent as the filter of searchInvSumPutaway, so listing
     * inventory before a successful lookup sends an empty string.
     */
    public String itemNameCSV = "";

    /**
     * validLPN becomes true only after a successful LPN lookup, and validLoc only after a location
     * check or search pick succeeds; both gate the Enter handling of their fields, and validLoc
     * also gates the final Next.
     */
    private boolean validLPN = false;
    private boolean validLoc = false;

    private View no_data;
    /**
     * The adapter reads this field on every call, so replacing it with a new Vector in
     * searchInvSumPutaway is seen by the list once the adapter is notified.
     */
    private List<InvSum> invSumList = new Vector<>();

    AutoCompleteTextView rcvTypTXT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_putaway);
        setMaxStep(MAX_STEP);
        con = this;
        initToolbar();
        initComponent();
        inv_list = findViewById(R.id.inv_list);

        adapter = new ListAdapter();
        inv_list.setAdapter(adapter);

        no_data = findViewById(R.id.no_data);
        no_data.setVisibility(View.GONE);
        inv_list.setEmptyView(no_data);

        listHeader = findViewById(R.id.listHeader);
        listHeader.setVisibility(View.GONE);

        // The search screen result is handled here; underSearch is cleared first so the focus
        // listeners, which skip server checks during a search, run normally again.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        underSearch = false;

                        // A cancelled location search moves focus to inboundSO, which takes focus
                        // off stolocTxt without a location being set.
                        if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            if (srhTyp.equalsIgnoreCase("STOLOC")) {
                                inboundSO.requestFocus();
                            }
                        } else if (result.getResultCode() == Activity.RESULT_OK) {
                            String objID = data.getStringExtra("srhObjID");
                            String objName = data.getStringExtra("srhObjName");
                            // A picked location is accepted as valid without a server check, since
                            // it came from the search list; the name and ID are both stored for
                            // the putaway call.
                            if (srhTyp.equalsIgnoreCase("STOLOC")) {
                                stolocTxt.setText(objName);
                                stolocName = objName;
                                stolocID = objID;
                                validLoc = true;
                            }
                        }
                    }
                });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Putaway");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }


    /**
     * Finds the views, registers the uppercase fields with the base class, wires every listener
     * and sets the first step, so it must run after setContentView.
     */
    private void initComponent() {
        directedBtn = findViewById(R.id.directedBtn);
        unDirectedBtn = findViewById(R.id.unDirectedBtn);

        listInvBtn = findViewById(R.id.listInvBtn);
        lpnTxt = findViewById(R.id.lpnTxt);
        inboundSO = findViewById(R.id.inboundSO);
        clientTxt = findViewById(R.id.clientTxt);
        itemTxt = findViewById(R.id.itemTxt);
        rcvQtyTxt = findViewById(R.id.rcvQtyTxt);
        stolocTxt = findViewById(R.id.stolocTxt);
        sugstolocTxt = findViewById(R.id.sugstolocTxt);

        toUpperCase.add(lpnTxt);
        toUpperCase.add(sugstolocTxt);
        toUpperCase.add(stolocTxt);

        setupListener();

        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);

        lpnTxt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // While the LPN is not yet valid, Enter or the D-pad centre only hides the
                // keyboard and is consumed; the lookup itself runs when the field loses focus.
                // Once validLPN is true the key passes through to normal handling.
                if (event.getAction() == KeyEvent.ACTION_DOWN && !validLPN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_ENTER) {
                        hideKeyboard();
                        handled = true;
                    }
                }
                return handled;
            }

        });

        lpnTxt.requestFocus();
        showKeyboard();

        lpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus with text present starts the LPN lookup, except while a search
                // screen is open, since launching it also takes focus away.
                if (!hasFocus && !underSearch) {
                    if (!lpnTxt.getText().toString().isEmpty()) {
                        getLPNDetail();
                    }
                }
            }
        });


        stolocTxt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Enter is handled only while the location is unvalidated: an empty field opens
                // the location search, a filled one drops focus, which fires the focus listener
                // below and its server check.
                if (event.getAction() == KeyEvent.ACTION_DOWN && !validLoc) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                            || keyCode == KeyEvent.KEYCODE_ENTER) {
                        if (stolocTxt.getText().toString().isEmpty()) {
                            // Setting underSearch before launching keeps the focus listener from
                            // checking an empty location while the search screen is shown.
                            underSearch = true;
                            srhTyp = "STOLOC";
                            Intent intent = new Intent(con, SearchActivity.class);
                            intent.putExtra("whName", whName);
                            intent.putExtra("whID", whID);
                            intent.putExtra("userID", userID);
                            intent.putExtra("handheldID", handheldID);
                            intent.putExtra("srhTyp", srhTyp);
                            launcher.launch(intent);
                        } else  {
                            stolocTxt.clearFocus();
                            hideKeyboard();
                        }
                        handled = true;
                    }
                }

                return handled;
            }

        });

        stolocTxt.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same rule as the LPN field: focus loss with text checks the location, but not
                // during a search.
                if (!hasFocus && !underSearch) {
                    if (!stolocTxt.getText().toString().isEmpty()) {
                        getLocDetail();
                    }
                }
            }
        });

        // Directed mode locks out the undirected button, shows the location field and asks the
        // server for a suggested location for the current LPN.
        directedBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                unDirectedBtn.setEnabled(false);
                stolocTxt.setVisibility(View.VISIBLE);
                directedMode();
            }
        });

        // Undirected mode locks out the directed button and hides the suggested location, leaving
        // only manual entry.
        unDirectedBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                directedBtn.setEnabled(false);
                sugstolocTxt.setVisibility(View.GONE);
                stolocTxt.setVisibility(View.VISIBLE);
            }
        });

        // The list button is disabled while the inventory summary is fetched; searchInvSumPutaway
        // enables it again.
        listInvBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                listInvBtn.setEnabled(false);
                listHeader.setVisibility(View.VISIBLE);
                stolocTxt.setVisibility(View.VISIBLE);
                searchInvSumPutaway();
            }
        });


        LinearLayout lyt_back = findViewById(R.id.lyt_back);
        lyt_back.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                backStep(current_step);
            }
        });


        // Next passes current_step to nextStep, which validates that step before moving on or
        // submitting.
        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // prevent double clicks within the threshold
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold){
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                nextStep(current_step);
            }
        });

        // The step label is filled once here with current_step and MAX_STEP, which at creation
        // gives 1 and 2.
        String s = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        TextView tv_steps = findViewById(R.id.tv_steps);
        tv_steps.setText(s);
    }

    /**
     * Asks the server for a suggested location for the LPN in lpnTxt and, on success with
     * non-empty data, shows that text in the suggested location field. An empty LPN only shows a
     * toast.
     */
    private void directedMode() {
        showProcessDlg();
        lpn = lpnTxt.getText().toString();
        if (lpn.isEmpty() || lpn == null) {
            hideProcessDlg();
            Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
        } else {
            // The API service is fetched from the application object on every call rather than
            // kept from creation.
            vwmsService = ((ThisApplication) ActivityPutaway.this.getApplication()).getApiService();
            Call<ResponseObject> call = vwmsService.directedMode(userID, handheldName, handheldID, whName, lpn);
            call.enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    if (ro == null) {
                        noROHandling();
                    } else {
                        // Only "success" and "fail" statuses are handled; any other status closes
                        // the progress dialog and shows nothing.
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            if (ro.getData() != null && !ro.getData().isEmpty()) {
                                sugstolocTxt.setVisibility(View.VISIBLE);
                                sugstolocTxt.setText(ro.getData());
                            }
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            // LOG005 and LOG006 get specific user messages; other codes fall back
                            // to the generic login message. With no code, the message depends on
                            // whether the device reports a connection.
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                                    // inactive user
                                    Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                                } else if (ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                                    // locked user
                                    Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (Utils.isConnectingToInternet(con))
                                    Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                                else Utils.showNoInternetDialog(con);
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
     * Asks the user to confirm before an edit that would drop the looked-up LPN: YES clears all
     * fields and validity flags, NO puts the last known lpn back in the field.
     */
    private void showInvalidateLPNDialog() {
        // show message
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Any editing will invalidate the LPN / Sub LPN, are you sure to proceed ? ");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                resetAllTxt();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                lpnTxt.setText(lpn);
                dialog.dismiss();
            }
        });
        // The dialog is built on the UI thread and shown only if the activity is not finishing,
        // since showing a dialog on a closing activity throws.
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Fetches the inventory summary for itemNameCSV and appends each returned row to a fresh
     * invSumList, then refreshes the adapter. Each row shows a location, item and quantity and can
     * be tapped to use its location.
     */
    private void searchInvSumPutaway() {
        showProcessDlg();
        // The old list is replaced before the request, so rows from an earlier search never mix
        // with the new ones.
        invSumList = new Vector<>();
        vwmsService = ((ThisApplication) ActivityPutaway.this.getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.searchInvSumPutaway(userID, handheldName, handheldID, whName, itemNameCSV);
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if (ro == null) {
                    noROHandling();
                } else {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        ResponseObject ro = response.body();
                        if (ro != null) {
                            // fromJsonList turns the reply's data list into InvSum objects; with
                            // three rows returned, invSumList ends with three entries and the
                            // adapter shows rows numbered 1 to 3.
                            List<InvSum> invSums = fromJsonList(ro.getDataList(), InvSum.class);
                            if (invSumList != null) {
                                for (int i=0; i< invSums.size(); i++) {
                                    invSumList.add(invSums.get(i));
                                }
                            }
                            adapter.notifyDataSetChanged();
                        }
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                                // inactive user
                                Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                            } else if (ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                                // locked user
                                Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            if (Utils.isConnectingToInternet(con))
                                Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                            else Utils.showNoInternetDialog(con);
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

        // This runs right after the request is queued, not when the reply arrives, so the button
        // is usable again while the request is still pending.
        listInvBtn.setEnabled(true);
    }
    /**
     * Like the LPN confirmation, but for the location: YES clears the location text, name and ID,
     * NO restores the last stolocName to the field.
     */
    private void showInvalidateLocDialog() {
        // show message
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Any editing will invalidate the location, are you sure to proceed ? ");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stolocTxt.setText("");
                stolocName = "";
                stolocID = "";
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                stolocTxt.setText(stolocName);
                dialog.dismiss();
            }
        });
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Looks up the LPN in lpnTxt with stage "IDENTIFIED" and, on success, fills the step 1 fields,
     * stores itemNameCSV for the inventory list and sets validLPN. A null body only closes the
     * progress dialog.
     */
    private void getLPNDetail() {
        showProcessDlg();
        lpn = lpnTxt.getText().toString();
        vwmsService = ((ThisApplication) ActivityPutaway.this.getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.getLPNDetail(userID, handheldID, whName, lpn, "IDENTIFIED");
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if (ro != null) {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        hideKeyboard();
                        rcvHlp r = gson.fromJson(ro.getData(), rcvHlp.class);
                        if (r != null) {
                            // The reply may identify either an LPN or a sub LPN; when the LPN is
                            // missing or empty, the sub number is shown in the field instead.
                            if (r.getLpn() != null && !r.getLpn().isEmpty()) {
                                lpnTxt.setText(r.getLpn());
                            } else {
                                lpnTxt.setText(r.getSub());
                            }
                            inboundSO.setText(r.getInbShpName());
                            clientTxt.setText(r.getCusNameCSV());
                            itemTxt.setText(r.getItmNameCSV());
                            itemNameCSV = r.getItmNameCSV();
                            rcvQtyTxt.setText(String.valueOf(r.getTotItem()));
                            validLPN = true;
                        }
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        // On a fail status focus goes back to the LPN field for a rescan; RCV007
                        // also clears the field and shows the not-available alert, while other
                        // codes show nothing more.
                        lpnTxt.requestFocus();
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("RCV007")) {
                                lpnTxt.setText("");
                                showLPNNotExistDialog();
                            }
                        } else {
                            if (Utils.isConnectingToInternet(con))
                                Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                            else Utils.showNoInternetDialog(con);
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
     * Checks the typed location with the server; success stores the server's bin location name and
     * ID and sets validLoc, fail clears validLoc. nextStep refuses to submit until validLoc is
     * true.
     */
    private void getLocDetail() {
        showProcessDlg();
        stolocName = stolocTxt.getText().toString();
        stolocTxt.setText(stolocName);
        vwmsService = ((ThisApplication) ActivityPutaway.this.getApplication()).getApiService();
        // The location is sent by name, and the ID used by putaway comes only from this reply or
        // from the search screen.
        Call<ResponseObject> call = vwmsService.checkLoc(userID, handheldID, whName, stolocName);
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if (ro == null) {
                    noROHandling();
                } else {
                    if (ro.getStatus() == null) {
                        showAlertDialog("Status Missing");
                    } else if (ro.getStatus().equalsIgnoreCase("success")) {
                        // A success reply is parsed with the same helper type as the LPN lookup,
                        // reading only the bin location name and ID.
                        rcvHlp r = gson.fromJson(ro.getData(), rcvHlp.class);
                        stolocName = r.getBinLocName();
                        stolocID = r.getBinLocID();
                        validLoc = true;
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        // Clearing validLoc before the error handling means a failed check always
                        // blocks the final Next, whatever error code comes back.
                        validLoc = false;
                        stolocTxt.requestFocus();
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("WMS040")) {
                                showLocNotExistDialog();
                            }
                        } else {
                            if (Utils.isConnectingToInternet(con))
                                Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                            else Utils.showNoInternetDialog(con);
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                // A transport failure is reported and leaves no location accepted, so step 2 waits
                // for a new check.
                failHandling(t);
                validLoc = false;
            }
        });
    }

    /**
     * Shows the step 1 panel and puts focus and the keyboard on the LPN field for the next scan.
     */
    private void step1() {
        step1.setVisibility(View.VISIBLE);
        lpnTxt.requestFocus();
        showKeyboard();
    }

    private void step2() {
        step2.setVisibility(View.VISIBLE);
    }

    /**
     * The step argument is not read here; going back is left to the base class's backStepHandling.
     */
    private void backStep(int step) {
        backStepHandling();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes the screen; any other menu item shows its title as a
        // toast. Both paths still pass the item to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Every touch first hides the soft keyboard if a view has focus, then is dispatched normally,
     * so tapping anywhere dismisses the keyboard.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key reaching the activity is printed to standard output, which Android sends to
        // logcat.
        System.out.println("onKeyDown = " + keyCode + ", event = " + event);
        // F2 and F3 are consumed here and never reach the default handling.
        if ((keyCode == KeyEvent.KEYCODE_F2) || (keyCode == KeyEvent.KEYCODE_F3)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears the step 1 and location fields and both validity flags and sets current_step back to
     * 1. It leaves lpn, stolocName, stolocID, itemNameCSV and the suggested location as they were,
     * and does not change the visible page.
     */
    private void resetAllTxt() {
        current_step = 1;
        lpnTxt.setText("");
        inboundSO.setText("");
        clientTxt.setText("");
        itemTxt.setText("");
        rcvQtyTxt.setText("");
        stolocTxt.setText("");
        validLPN = false;
        validLoc = false;
    }

    /**
     * Validates the current step, then either advances or submits. For example, on step 1 with LPN
     * and shipment filled, progress is 2, which is not above MAX_STEP, so current_step becomes 2
     * and step 2 is shown. On step 2 with a valid location, progress is 3, so putaway runs
     * instead.
     */
    private void nextStep(int step) {
        if (current_step == 1) {
            if (lpnTxt.getText().toString().isEmpty() || inboundSO.getText().toString().isEmpty() || lpnTxt.getText().toString().isEmpty()) {
                // The inbound shipment is checked first, so when both fields are empty the user
                // sees the missing shipment message, not the missing LPN one.
                if (inboundSO.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingINS), Toast.LENGTH_LONG).show();
                } else if (lpnTxt.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
                }
                return;
            }
        } else if (current_step == 2) {
            // Step 2 needs both a non-empty location and a positive server check; typed text that
            // has not yet been checked is refused.
            if (stolocTxt.getText().toString().isEmpty()) {
                Toast.makeText(con, getString(R.string.missingStoloc), Toast.LENGTH_LONG).show();
                return;
            }
            if (!validLoc) {
                Toast.makeText(con, getString(R.string.missingValidStoloc), Toast.LENGTH_LONG).show();
                return;
            }


        } else {
            return;
        }
        int progress = step + 1;

        if (progress > MAX_STEP) {
            // underProcess stops a second submit while one is pending; putaway's callbacks clear
            // it again.
            if (!underProcess) {
                underProcess = true;
                putaway();
            }
        } else if (progress <= MAX_STEP) {
            current_step = progress;
            super.setupPage(current_step);
        }
        // After a submit current_step is still 2, so the step 2 panel is shown again while the
        // dialogs run.
        if (current_step == 1) {
            step1();
        } else if (current_step == 2) {
            hideKeyboard();
            step2();
        }
    }


    /**
     * Sends the putaway for the LPN in lpnTxt to the upper-cased location name and the stored
     * stolocID. Success opens the dialog asking whether to put away another LPN.
     */
    private void putaway() {
        showProcessDlg();
        lpn = lpnTxt.getText().toString();

        stolocName = stolocTxt.getText().toString().toUpperCase();
        if (stolocName.isEmpty() && stolocName == null) {
            Toast.makeText(con, getString(R.string.missingStoloc), Toast.LENGTH_LONG).show();
            underProcess = true;
        } else {
            vwmsService = ((ThisApplication) ActivityPutaway.this.getApplication()).getApiService();
            // stolocID is whatever the last location check or search pick stored, so it can belong
            // to a different location if the field was edited afterwards without a new check.
            Call<ResponseObject> call = vwmsService.putaway(userID, handheldName, handheldID, whName, whID, lpn, stolocName, stolocID);
            call.enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    if (ro == null) {
                        noROHandling();
                    } else {
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            showAnyMoreDialog();
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                                    // inactive user
                                    Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                                } else if (ro.getErrorCode().equalsIgnoreCase("RCV013")) {
                                    // RCV013 means the LPN is not in a state the server accepts
                                    // for putaway, and is shown as a dialog rather than a toast.
                                    showAlertDialog("LPN / SUB# " + lpn + " is not available or not under the identified stage.");
                                } else {
                                    Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (Utils.isConnectingToInternet(con))
                                    Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                                else Utils.showNoInternetDialog(con);
                            }
                            return;
                        }
                    }
                    // Reached after a success status or a null body, this clears underProcess so a
                    // later Next can submit again.
                    underProcess = false;
                }

                // A transport failure shows only the generic error toast, then closes the progress
                // dialog and allows a retry.
                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                    hideProcessDlg();
                    underProcess = false;
                }
            });


        }

    }

    /**
     * Warns that the scanned LPN cannot be put away, naming the value held in lpn, and plays the
     * error sound once the dialog is shown.
     */
    private void showLPNNotExistDialog() {
        // show message
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("LPN / Sub LPN# " + lpn + " not available for putaway.");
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
     * Warns that the location stolocName is unknown to the server and plays the error sound; it
     * has no buttons and is dismissed by the user.
     */
    private void showLocNotExistDialog() {
        // show message
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Location " + stolocName + " not found in the system.");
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
     * Reports the completed putaway using lpn and stolocName and asks whether to continue: YES
     * starts a new cycle at step 1, NO closes the activity.
     */
    private void showAnyMoreDialog() {
        // show message
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("LPN / Sub LPN #" + lpn + " put to " + stolocName + " successfully. Any more ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // resetAllTxt only resets state, so setupPage(1) and step1() are needed to show
                // the first page again and focus the LPN field.
                resetAllTxt();
                setupPage(1);
                dialog.dismiss();
                step1();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                closeActivity();
            }
        });
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    AlertDialog dlg = builder.create();
                    dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });
                    dlg.show();
                }
            }
        });
    }


    /**
     * Shows invSumList as rows of sequence number, location, item name and quantity, and reads the
     * outer list on each call so a replaced list is picked up after notifyDataSetChanged.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return invSumList.size();
        }

        @Override
        public Object getItem(int position) {
            return invSumList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            // Each call inflates a new row and ignores the recycled view, so every row gets fresh
            // views and its own tap listener.
            View v = getLayoutInflater().inflate(R.layout.inv_sum_list, viewGroup, false);
            TextView locTxt = v.findViewById(R.id.locTxt);
            TextView itemTxt = v.findViewById(R.id.itemTxt);
            TextView seqTxt = v.findViewById(R.id.seqTxt);
            TextView itemQtyTxt = v.findViewById(R.id.itemQtyTxt);
            InvSum invSum = invSumList.get(i);
            // The sequence shown is the 1-based position, so the first row reads 1.
            seqTxt.setText((i+1) + "");
            locTxt.setText(invSum.getStoloc());
            itemTxt.setText(invSum.getItemName());
            itemQtyTxt.setText(invSum.getUntqty() + " ");

            // A row tap copies its location into the field and checks it, so stolocID and
            // validLoc follow the tapped location.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stolocTxt.setText(invSum.getStoloc());
                    getLocDetail();
                }
            });

            return v;
        }
    }

}
