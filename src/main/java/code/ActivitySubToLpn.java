/*
 * Runs a two-step handheld screen that moves a scanned LPN or sub LPN onto another LPN, either an
 * existing one or a new LPN typed by the operator. In step 1 the operator types an LPN or searches
 * for one, and leaving the field calls getLPNDetail, which fills client, item, quantity and source
 * location and sets validLPN. In step 2 the operator gives an existing destination LPN, which
 * checkLPN checks and whose location it fills, or a new LPN. Pressing next past the last step
 * calls subToLPN, which sends the move. The flags validLPN, validToLPN and underProcess gate that
 * call, and a success offers either another move from step 1 or closing the screen.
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
import code.utils.Tools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivitySubToLpn extends StepActivity {

    /**
     * Holds the text of lpnTxt as it was when getLPNDetail last ran. The lookup may then replace
     * the field's text with the item's LPN or sub, but this value stays as typed and is what
     * subToLPN sends and the success message shows.
     */
    public String lpn = "";
    /**
     * Destination LPN. nextStep and subToLPN store it trimmed and upper-cased. checkLPN
     * upper-cases it without trimming and trims only the copy it sends.
     */
    public String tolpn = "";
    public String subLPN = "";
    public String itemID = "";
    /**
     * Source location, copied from the bin location in the getLPNDetail response. Only fmlocName
     * is passed to subToLPN.
     */
    public String fmlocName= "";
    public String fmlocID= "";
    /**
     * Destination location, set by a STOLOC search result or by checkLPN. subToLPN overwrites
     * tolocName with the text of tostolocTxt before sending.
     */
    public String tolocName= "";
    public String tolocID= "";

    /**
     * Becomes true only after getLPNDetail succeeds and returns an item; a failed lookup and
     * resetAllTxt set it back to false. While true, Enter in lpnTxt is not handled here, and
     * subToLPN refuses to run while it is false.
     */
    private boolean validLPN = false;
    /**
     * Set true only by a successful checkLPN, false by a failed one. subToLPN requires it only
     * when an existing destination LPN is typed, not when a new LPN is given.
     */
    private boolean validToLPN = false;
    /**
     * New LPN, trimmed and upper-cased. Exactly one of this and tolpn must be non-empty before a
     * submit goes ahead.
     */
    private String newLPN = "";

    private TextView lpnTxt;
    private TextView clientTxt;
    private TextView itemTxt;
    private TextView rcvQtyTxt;
    private TextView toLpnTxt;
    private TextView fmstolocTxt;
    private TextView tostolocTxt;
    private TextView newLPNTxt;
    private TextView remarkTxt;

    private LinearLayout nextStep;


    /**
     * Two pages. nextStep treats moving past this number as the request to submit.
     */
    private static final int MAX_STEP = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_to_lpn);
        setMaxStep(MAX_STEP);
        // con is the Context used below for intents, toasts and the connectivity checks.
        con = this;
        
        initToolbar();
        initComponent();
        // Activity-result launchers must be registered before the activity is started, hence
        // onCreate. Only RESULT_OK results whose srhTyp is "STOLOC" or "INV_LPN" change state
        // here; any other result leaves the fields untouched.
        launcher = registerForActivityResult( new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                Intent data = result.getData();
                if(result.getResultCode() == Activity.RESULT_OK){
                    // A STOLOC result fills the destination location name and ID. An INV_LPN
                    // result only puts the LPN into lpnTxt; it is looked up when that field next
                    // loses focus.
                    String srhObjID = data.getStringExtra("srhObjID");
                    String srhObjName = data.getStringExtra("srhObjName");

                    String srhTyp = data.getStringExtra("srhTyp");
                    if(srhTyp.equalsIgnoreCase("STOLOC")){
                        tostolocTxt.setText(srhObjName);
                        tolocName = srhObjName;
                        tolocID = srhObjID;
                    }else if(srhTyp.equalsIgnoreCase("INV_LPN")){
                        lpnTxt.setText(srhObjName);
                    }

                }
            }
        });
    }


    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Sub To LPN");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }
    
    private void initComponent() {
        lpnTxt = findViewById(R.id.lpnTxt);
        clientTxt = findViewById(R.id.clientTxt);
        itemTxt = findViewById(R.id.itemTxt);
        rcvQtyTxt = findViewById(R.id.rcvQtyTxt);
        toLpnTxt = findViewById(R.id.toLpnTxt);
        fmstolocTxt = findViewById(R.id.fmstolocTxt);
        tostolocTxt = findViewById(R.id.tostolocTxt);
        newLPNTxt = findViewById(R.id.newLPNTxt);

        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);

        lpnTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Enter or DPAD_CENTER is handled only while no LPN has been validated. An
                    // empty field opens an INV_LPN search carrying the warehouse, user and
                    // handheld. A filled field loses focus, which fires the focus listener below
                    // and so the lookup. Returning true consumes the key either way.
                    if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) && !validLPN){
                        if(lpnTxt.getText().toString().isEmpty()){
                            //run search
                            Intent intent = new Intent(con, SearchActivity.class);
                            intent.putExtra("whName", whName);
                            intent.putExtra("whID", whID);
                            intent.putExtra("userID", userID);
                            intent.putExtra("handheldID", handheldID);
                            intent.putExtra("srhTyp", "INV_LPN");
                            launcher.launch(intent);
                        }else{
                            lpnTxt.clearFocus();
                            hideKeyboard();
                        }
                        return true;
                    }
                }
                return false;
            }

        });
        lpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Every focus loss starts a lookup, whatever the field holds, including an empty
                // or already valid LPN.
                if(!hasFocus){
                    Log.i("VLOG", "getLPNDetail");
                    getLPNDetail();
                    hideKeyboard();
                }
            }
        });

        lpnTxt.requestFocus();
        showKeyboard();


        toLpnTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Enter clears focus so the focus listener below can check the destination.
                    // Any key-down on an empty field blanks the shown destination location, but
                    // tolocName and tolocID keep their values.
                    if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)){
                        if(toLpnTxt.getText().toString().isEmpty()){
                            tostolocTxt.setText("");
                        }
                        toLpnTxt.clearFocus();
                        hideKeyboard();
                        return true;
                    }

                    if(toLpnTxt.getText().toString().isEmpty()){
                        tostolocTxt.setText("");
                    }
                }
                return false;
            }
        });

        toLpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){

                    // A blank field skips checkLPN, so validToLPN keeps whatever the last check
                    // set.
                    if(!toLpnTxt.getText().toString().isEmpty()){
                        checkLPN();
                        hideKeyboard();
                    }

                }
            }
        });

        LinearLayout back = findViewById(R.id.lyt_back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // backStepHandling does the work; the step passed in is not used here.
                backStep(current_step);
            }
        });

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Taps arriving within mThreshold ms of the last accepted tap are dropped, so one
                // press cannot advance or submit twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold)
                    return;
                mLastClickTime = SystemClock.elapsedRealtime();

                nextStep(current_step);
            }
        });

        // Fills the step label from the step_of format with current_step and MAX_STEP, so it shows
        // the first of two steps at start.
        String step_string = String.format(getString(R.string.step_of), current_step, MAX_STEP );
        ((TextView) findViewById(R.id.tv_steps)).setText(step_string);
    }

    /**
     * Asks before discarding the looked-up LPN. YES clears everything through resetAllTxt. NO
     * writes the last looked-up lpn back into the field. The dialog is shown on the UI thread and
     * only while the activity is not finishing.
     */
    private void showInvalidateLPNDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySubToLpn.this);
        alertDialog.setTitle("Confirm");
        alertDialog.setMessage("Any editing will invalidate the LPN / Sub LPN, are you sure to proceed ? ");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resetAllTxt();
                        dialog.dismiss();
                    }
                });
        alertDialog.setNegativeButton("NO",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                lpnTxt.setText(lpn);
                dialog.dismiss();
            }
        });
        runOnUiThread(new Runnable() {
            public void run() {
                if(!ActivitySubToLpn.this.isFinishing()) {
                    alertDialog.create().show();
                }
            }
        });
    }

    /**
     * Same confirmation for the destination location. YES clears its name and ID. NO restores the
     * shown name from tolocName.
     */
    private void showInvalidateLocDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySubToLpn.this);
        alertDialog.setTitle("Confirm");
        alertDialog.setMessage("Any editing will invalidate the location, are you sure to proceed ? ");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tostolocTxt.setText("");
                        tolocName = "";
                        tolocID = "";
                        dialog.dismiss();
                    }
                });
        alertDialog.setNegativeButton("NO",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                tostolocTxt.setText(tolocName);
                dialog.dismiss();
            }
        });
        runOnUiThread(new Runnable() {
            public void run() {
                if(!ActivitySubToLpn.this.isFinishing()) {
                    alertDialog.create().show();
                }
            }
        });
    }

    /**
     * Looks up the LPN now in lpnTxt with the fixed "STORAGE" argument. A success with an item
     * fills step 1 and sets validLPN. A fail clears validLPN and returns focus to the field, so
     * the next focus loss looks it up again. A null body, or a success with no item, only hides
     * the progress dialog and leaves validLPN unchanged.
     */
    private void getLPNDetail() {
        showProcessDlg();
        lpn = lpnTxt.getText().toString();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.getLPNDetail(userID, handheldID, whName, lpn, "STORAGE");
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                // ro is a shared field that every response callback in this class overwrites.
                ro = response.body();
                if(ro != null){
                    if(ro.getStatus().equalsIgnoreCase("success")){
                        rcvHlp item = gson.fromJson(ro.getData(), rcvHlp.class);
                        if(item != null){
                            // The field shows the item's LPN when it has one, otherwise its sub,
                            // e.g. an item with an empty LPN and sub "S5" shows "S5".
                            if(item.getLpn() != null && !item.getLpn().isEmpty()){
                                lpnTxt.setText(item.getLpn());
                            }else{
                                lpnTxt.setText(item.getSub());
                            }

                            clientTxt.setText(item.getCusNameCSV());
                            itemTxt.setText(item.getItmNameCSV());
                            rcvQtyTxt.setText(String.valueOf(item.getTotItem()));

                            fmlocID = item.getBinLocID();
                            fmlocName = item.getBinLocName();
                            fmstolocTxt.setText(fmlocName);
                            validLPN = true;
                        }
                    }else if(ro.getStatus().equalsIgnoreCase("fail")){
                        validLPN = false;
                        lpnTxt.requestFocus();
                        Log.i("VLOG", "ro.getErrorCode() = "+ ro.getErrorCode());
                        // Error code RCV007 shows "LPN not found", and other non-empty codes show
                        // nothing here. An empty code means a toast when the device is online, or
                        // the no-internet dialog when it is not.
                        if(!ro.getErrorCode().isEmpty()){
                            if(ro.getErrorCode().equalsIgnoreCase("RCV007")){
                                showAlertDialog("LPN not found");
                            }
                        }else{
                            if (Utils.isConnectingToInternet(con)) {
                                Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();

                            }else{
                                Utils.showNoInternetDialog(con);
                            }
                        }
                    }

                }
            }
            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                // Network or parse errors go to failHandling.
                failHandling(t);
                underProcess = false;
            }
        });
    }

    /**
     * Puts focus and the keyboard back on the LPN field for step 1.
     */
    private void step1(){
        lpnTxt.requestFocus();
        showKeyboard();
    }

    /**
     * Step 2 starts with focus on the destination location field.
     */
    private void step2(){
        tostolocTxt.requestFocus();
    }

    private void backStep(int progress){
        backStepHandling();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch hides the soft keyboard when a view has focus, then passes the event on
        // unchanged.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager)  getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown = " + keyCode + ", event = " + event);
        // F2 and F3 are only logged; other keys get the default handling.
        switch (keyCode) {
            // F2 and F3 are consumed so they trigger no default handling.
            case KeyEvent.KEYCODE_F2: {
                Log.i("VLOG", "F2 Pressed");
                return true;
            }
            case KeyEvent.KEYCODE_F3: {
                Log.i("VLOG", "F3 Pressed");
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears step 1 and both location names and drops validLPN. It leaves toLpnTxt, newLPNTxt,
     * tolocID, tolpn, newLPN and validToLPN as they are.
     */
    private void resetAllTxt() {
        lpnTxt.setText("");
        clientTxt.setText("");
        itemTxt.setText("");
        rcvQtyTxt.setText("");

        fmlocName = "";
        fmlocID = "";
        fmstolocTxt.setText("");
        tolocName = "";
        tostolocTxt.setText("");
        validLPN = false;
    }

    private void nextStep(int progress) {
        Log.i("VLOG", "progress = " + progress+", current_step = "+current_step);
        // Step 1 only needs non-empty LPN text. Whether the lookup succeeded is checked later in
        // subToLPN.
        if(current_step == 1){
            if(lpnTxt.getText().toString().isEmpty()){
                Toast.makeText(con, getString(R.string.missingSUB), Toast.LENGTH_LONG).show();
                return;
            }
        }else if(current_step == 2){
            // Writes the normalized values back so the fields show what will be sent, e.g. " ab12"
            // becomes "AB12".
            tolpn = toLpnTxt.getText().toString().trim().toUpperCase();
            toLpnTxt.setText(tolpn);
            newLPN = newLPNTxt.getText().toString().trim().toUpperCase();
            newLPNTxt.setText(newLPN);

            //validate To LPN: exactly one of existing or new LPN must be filled
            if((!tolpn.isEmpty() && newLPN.isEmpty()) || (tolpn.isEmpty() && !newLPN.isEmpty())){
            }else{
                if((!tolpn.isEmpty() && !newLPN.isEmpty()) || (tolpn.isEmpty() && newLPN.isEmpty())){
                    showAlertDialog("Please select existing or fill in  new LPN only");
                }
                return;
            }

        }else{
            // No other step exists, so any other value does nothing.
            return;
        }

        // From step 1, progress becomes 2 and the page advances. From step 2 it becomes 3, which
        // is past MAX_STEP, so a submit starts unless one is already running.
        progress = progress + 1;
        if (progress > MAX_STEP) {
            //last step passed, submit
            if(!underProcess){
                underProcess = true;
                subToLPN();
            }

        } else if (progress <= MAX_STEP) {
            current_step = progress;
            super.setupPage(current_step);
        }

        // After a page change or a submit, focus goes to the field for the current step. After a
        // submit current_step is still 2.
        if(current_step == 1){
            step1();
        }else if(current_step == 2){
            step2();
        }
    }

    /**
     * Normalizes the fields again, takes the destination location name from what tostolocTxt
     * shows, and checks the same exactly-one rule as nextStep. It then needs validLPN, and
     * validToLPN as well when an existing LPN is given. The request carries the looked-up lpn, the
     * destination or new LPN, and both location names.
     */
    private void subToLPN() {
        showProcessDlg();
        tolpn = toLpnTxt.getText().toString().trim().toUpperCase();
        toLpnTxt.setText(tolpn);
        newLPN = newLPNTxt.getText().toString().trim().toUpperCase();
        newLPNTxt.setText(newLPN);
        tolocName = tostolocTxt.getText().toString();

        if((!tolpn.isEmpty() && newLPN.isEmpty()) || (tolpn.isEmpty() && !newLPN.isEmpty())){
        }else{
            if((!tolpn.isEmpty() && !newLPN.isEmpty()) || (tolpn.isEmpty() && newLPN.isEmpty())){
                showAlertDialog("Please select existing or fill in  new LPN only");
                // Every early return hides the progress dialog and clears underProcess. nextStep
                // set it, and while it stays true no later submit can start.
                hideProcessDlg();
                underProcess = false;
                return;
            }
        }

        if(!validLPN){
            Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
            hideProcessDlg();
            underProcess = false;
            return;
        }

        // A new LPN needs no check, so validToLPN is only required when tolpn is filled.
        if(!validToLPN && !tolpn.isEmpty()){
            Toast.makeText(con, getString(R.string.missingToLPN), Toast.LENGTH_LONG).show();
            hideProcessDlg();
            underProcess = false;
            return;
        }

        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.subToLPN(userID, handheldID, whName, lpn, tolpn, fmlocName, tolocName, newLPN);
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                // underProcess is cleared on every response, so the screen can submit again.
                underProcess = false;
                ro = response.body();
                if(ro == null){
                    noROHandling();
                }else if(ro.getStatus().equalsIgnoreCase("success")){
                    showAnyMoreDialog();
                }else if(ro.getStatus().equalsIgnoreCase("fail")){
                    // WMS002, WMS001 and WMS005 get their own messages; any other non-empty code
                    // gets a general error toast. An empty code is treated as a connectivity
                    // question, as in getLPNDetail.
                    if(!ro.getErrorCode().isEmpty()){
                        if(ro.getErrorCode().equalsIgnoreCase("WMS002")){
                            showAlertDialog("New LPN# "+newLPN +" is already used");
                        }else if(ro.getErrorCode().equalsIgnoreCase("WMS001")){
                            showAlertDialog("Invalid LPN");
                        }else if(ro.getErrorCode().equalsIgnoreCase("WMS005")){
                            showAlertDialog("Invalid Sub LPN");
                        }else{
                            Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        if (Utils.isConnectingToInternet(con)) {
                            Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                        }else{
                            Utils.showNoInternetDialog(con);
                        }
                    }

                }
            }
            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                // On failure underProcess is cleared too, so a failed submit can be retried.
                failHandling(t);
                underProcess = false;
            }
        });

    }

    /**
     * Reports the move and offers another one. With lpn "A1", an empty tolpn and newLPN "N9" the
     * message names N9 as the destination. YES clears step 1 and returns to it. NO closes the
     * activity.
     */
    private void showAnyMoreDialog() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(ActivitySubToLpn.this);
        alertDialog.setTitle("Confirm");
        alertDialog.setMessage("Sub LPN #"+ lpn +" put to  "+(tolpn.isEmpty() ? newLPN: tolpn)+" successfully. Any more ?");
        alertDialog.setPositiveButton("YES",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        resetAllTxt();
                        current_step = 1;
                        setupPage(current_step);
                        lpnTxt.requestFocus();
                        dialog.dismiss();
                    }
                });
        alertDialog.setNegativeButton("NO",  new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                closeActivity();
            }
        });
        // The dialog is shown on the UI thread and skipped once the activity is finishing.
        runOnUiThread(new Runnable() {
            public void run() {
                if(!ActivitySubToLpn.this.isFinishing()) {
                    alertDialog.create().show();
                }
            }
        });
    }

    /**
     * Checks the destination LPN without showing a progress dialog, though the response hides one.
     * A success with an item shows its bin location as the destination and sets validToLPN, and
     * does not change tolocID. A fail clears validToLPN. A null body, or a success with no item,
     * leaves the flag as it was.
     */
    public void checkLPN() {
        tolpn = toLpnTxt.getText().toString().toUpperCase();
        toLpnTxt.setText(tolpn);

        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.checkLPN(userID, handheldID, whName, tolpn.trim());
        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                ro = response.body();
                hideProcessDlg();
                Log.i("VLOG", "check LPN = "+ (ro != null ? ro.getData() : null) );
                if(ro == null){
                    noROHandling();
                }else if(ro.getStatus().equalsIgnoreCase("success")){
                    rcvHlp item = gson.fromJson(ro.getData(), rcvHlp.class);
                    if(item != null){
                        tostolocTxt.setText(item.getBinLocName());
                        tolocName = item.getBinLocName();
                        validToLPN = true;
                    }
                }else if(ro.getStatus().equalsIgnoreCase("fail")){
                    validToLPN = false;
                    // Any non-empty error code gets the invalid-LPN alert. An empty code gets a
                    // server-down toast when the device is online, or the no-internet dialog when
                    // it is not.
                    if(!ro.getErrorCode().isEmpty()){
                        showAlertDialog(getString(R.string.invalidLPN));
                    }else{
                        if (Utils.isConnectingToInternet(con)) {
                            Toast.makeText(con, getString(R.string.server_down), Toast.LENGTH_LONG).show();
                        }else{
                            Utils.showNoInternetDialog(con);
                        }
                    }

                }
            }
            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                // Like the other calls, a failure goes to failHandling and clears underProcess.
                failHandling(t);
                underProcess = false;
            }
        });
    }

}
