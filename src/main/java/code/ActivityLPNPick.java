/*
 * Drives a handheld pick screen in which the operator enters a pick work number, an LPN and a
 * staging location, and then submits a putaway. getOpenPick sends the work number to the API
 * service and fills the bin location, outbound shipment, item and quantity from the reply. The LPN
 * and staging location are either typed and checked with the server, or chosen in SearchActivity,
 * whose result comes back through the launcher callback registered in onCreate. Because MAX_STEP
 * is 1, the Next button goes straight to putaway, and the underProcess flag guards it against
 * repeat taps. A successful putaway opens a dialog that either resets the fields for another pick
 * or closes the screen. The methods share the ids, names and valid flags below, along with the
 * response, parser, service and context held by StepActivity.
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
import android.view.inputmethod.InputMethodManager;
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
import code.model.POLine;
import code.utils.Tools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityLPNPick extends StepActivity {

    /**
     * With a value of 1, the first Next press that has a work number moves position from 1 to 2.
     * That exceeds this limit, so putaway runs instead of a page change.
     */
    private static final int MAX_STEP = 1;
    /**
     * workTxt is not a separate view; initComponent points it at pickTxt, so the work number is
     * read from and cleared in the pick field.
     */
    private TextView pickTxt, locTxt, lpnTxt, outboundSOTxt, clientTxt, itemTxt, itemQtyTxt, stalocTxt, workTxt;
    /**
     * Changes only in nextStep, and only when the incremented position is still within MAX_STEP.
     */
    private int current_step = 1;
    private String UOM[] = {"EA", "CTN", "PLT"};
    private String STS[] = {"A", "H"};
    /**
     * These hold the values taken from server replies or search results, and stay empty strings
     * until one of those fills them.
     */
    public String lpn = "", subLPN = "", itemName = "", itemID = "",stalocID = "", stalocName = "",
            stolocID = "", workName = "", oubshpName = "", oubshpID = "";
    /**
     * Filled from the bin location in the open-pick reply.
     */
    private String locID = "", locName = "";
    /**
     * validWork stops pickTxt's Enter handling once a pick is loaded, and validLoc does the same
     * for stalocTxt. validLPN is set by an LPN check or search and cleared by resetAllTxt.
     */
    private boolean validWork = false, validLPN = false, validLoc = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lpn_picking);
        setMaxStep(MAX_STEP);

        // con serves as the context for intents, toasts and dialogs in the listeners and
        // callbacks.
        con = this;

        initToolbar();
        initComponent();

        // The Activity Result API requires the launcher to be registered here, before the activity
        // starts. Both search fields launch through it.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // Extras are read only on RESULT_OK, because a cancelled search may return
                        // no data.
                        if (result.getResultCode() == RESULT_OK) {
                            String objID = data.getStringExtra("srhObjID");
                            String objName = data.getStringExtra("srhObjName");
                            String srhTyp = data.getStringExtra("srhTyp");
                            // A staging location chosen here fills stalocID, as getStaLocDetail
                            // does, and putaway sends it.
                            if (srhTyp.equalsIgnoreCase("STALOC")) {
                                stalocTxt.setText(objName);
                                stalocName = objName;
                                stalocID = objID;
                                validLoc = true;
                            } else if (srhTyp.equalsIgnoreCase("PICK_LPN")) {
                                lpnTxt.setText(objName);
                                lpn = objName;
                                validLPN = true;
                            }
                        }
                    }
                }
        );
    }

    private void initToolbar() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("LPN Pick");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        pickTxt = findViewById(R.id.pickTxt);
        locTxt = findViewById(R.id.locTxt);
        lpnTxt = findViewById(R.id.lpnTxt);
        outboundSOTxt = findViewById(R.id.outboundSOTxt);
        clientTxt = findViewById(R.id.clientTxt);
        itemTxt = findViewById(R.id.itemTxt);
        itemQtyTxt = findViewById(R.id.itemQtyTxt);
        stalocTxt = findViewById(R.id.stalocTxt);
        // Aliasing means getOpenPick and resetAllTxt act on the same pick field that the listeners
        // watch.
        workTxt = pickTxt;

        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);

        // Enter or DPAD center looks up the pick only while no pick has been accepted. It also
        // sets underSearch so that the focus-loss listener does not send a second lookup.
        // Returning false lets the key go on to the view's default handling.
        pickTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && !validWork) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        underSearch = true;
                        getOpenPick();
                    }
                }
                return false;
            }
        });

        // Losing focus with typed text also starts the lookup, unless a key press has already set
        // underSearch. This path does not check validWork.
        pickTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus && !underSearch && !pickTxt.getText().toString().isEmpty()) {
                    getOpenPick();
                }
            }
        });

        // An empty field opens the LPN search, and typed text is checked with the server. The key
        // is consumed in both cases. There is no validLPN guard, so an LPN can be checked again.
        lpnTxt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (lpnTxt.getText().toString().isEmpty()) {
                            Intent intent = new Intent(con, SearchActivity.class);
                            intent.putExtra("whName", whName);
                            intent.putExtra("whID", whID);
                            intent.putExtra("userID", userID);
                            intent.putExtra("handheldID", handheldID);
                            intent.putExtra("srhTyp", "PICK_LPN");
                            launcher.launch(intent);
                        } else
                            checkLPNDetail();
                        return true;
                    }
                }
                return false;
            }


        });


        // Works like the LPN field, except that once validLoc is true, Enter passes through
        // untouched and no new check or search starts.
        stalocTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && !validLoc) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        if (stalocTxt.getText().toString().isEmpty()) {
                            Intent intent = new Intent(con, SearchActivity.class);
                            intent.putExtra("whName", whName);
                            intent.putExtra("whID", whID);
                            intent.putExtra("userID", userID);
                            intent.putExtra("handheldID", handheldID);
                            intent.putExtra("srhTyp", "STALOC");
                            launcher.launch(intent);
                        } else
                            getStaLocDetail();
                        return true;
                    }
                }
                return false;
            }
        });

        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The step number is passed along, but backStep leaves the handling to the base
                // class.
                backStep(current_step);
            }
        });

        findViewById(R.id.lyt_next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // nextStep acts only while current_step is 1.
                nextStep(current_step);
            }
        });

        // Fills the step counter from the step_of string resource, using current_step and MAX_STEP
        // (1 and 1 at start).
        String strSteps = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        ((TextView) findViewById(R.id.tv_steps)).setText(strSteps);

    }

    /**
     * YES wipes the entered fields through resetAllTxt. NO puts the last accepted lpn back into
     * the field, undoing the edit.
     */
    private void showInvalidateLPNDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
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

        // Posted to the UI thread and skipped while the activity is finishing, so the dialog is
        // never attached to a window that is going away.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( !isFinishing() ){
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Sends the pick work number and fills the screen from the reply's data, parsed as rcvHlp.
     * Each section is set only when its key in the reply is non-null. A null response body only
     * hides the progress dialog.
     */
    private void getOpenPick() {
        showProcessDlg();
        // workName keeps the typed value even after a failure clears the field, so the not-exist
        // dialog can still name it.
        workName = workTxt.getText().toString();

        // The service is fetched from the application object on every call, and the same holds for
        // the other requests.
        vwmsService = ((ThisApplication) getApplication()).getApiService();

        Call<ResponseObject> openPickCall = vwmsService.getOpenPick(userID, handheldID, whName, workName);

        openPickCall.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();

                Log.i("VLOG", "open pick status = " + (ro != null ? ro.getStatus() : null));

                if (ro != null) {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        rcvHlp rcvHlp = gson.fromJson(ro.getData(), rcvHlp.class);
                        if (rcvHlp != null) {
                            Log.i("VLOG", "outbound shipment = " + rcvHlp.getOubShpName());

                            // The location id and name are updated together, and only when the
                            // reply carries a bin name. Otherwise the earlier values stay.
                            if (rcvHlp.getBinLocName() != null) {
                                locTxt.setText(rcvHlp.getBinLocName());
                                locID = rcvHlp.getBinLocID();
                                locName = rcvHlp.getBinLocName();
                            }

                            if (rcvHlp.getOubShpID() != null) {
                                outboundSOTxt.setText(rcvHlp.getOubShpName());
                                oubshpName = rcvHlp.getOubShpName();
                                oubshpID = rcvHlp.getOubShpID();
                            }
                            if (rcvHlp.getItmID() != null) {
                                itemTxt.setText(rcvHlp.getItmName());
                                itemName = rcvHlp.getItmName();
                                itemID = rcvHlp.getItmID();
                                // Appending a space turns the total into text, so for example a
                                // total of 12 is shown as "12 ".
                                itemQtyTxt.setText(rcvHlp.getTotItem() + " ");
                            }

                            // Set whenever the reply parses, even if none of the sections above
                            // were present.
                            validWork = true;
                        }
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        // On failure, focus goes back to the pick field. PCK001 and PCK002 clear
                        // it, and any other non-empty code changes nothing else.
                        workTxt.requestFocus();
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("PCK001")) {
                                workTxt.setText("");
                                showWorkNotExistDialog();
                            } else if (ro.getErrorCode().equalsIgnoreCase("PCK002")) {
                                workTxt.setText("");
                                Toast.makeText(con, getString(R.string.workClosed), Toast.LENGTH_LONG).show();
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
                // Clearing underProcess lets a later Next press send a putaway again.
                underProcess = false;
            }
        });

    }

    /**
     * Checks the typed LPN together with the item name from the open pick and the staging name
     * held at that moment. Both are empty strings if they have not been filled yet.
     */
    private void checkLPNDetail() {
        showProcessDlg();
        lpn = lpnTxt.getText().toString();
        vwmsService = ((ThisApplication) getApplication()).getApiService();

        Call<ResponseObject> checkLPNCall = vwmsService.checkLPNDetail(userID, handheldID, whName,
                itemName, stalocName, lpn);

        checkLPNCall.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                Log.i("VLOG", "checkLPNDetail, ro.getStatus() = " + (ro != null ? ro.getStatus() : null));
                // A null body goes to the base class's noROHandling, where getOpenPick does
                // nothing.
                if (ro == null) {
                    noROHandling();
                } else {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        validLPN = true;
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        lpnTxt.requestFocus();

                        if (!ro.getErrorCode().isEmpty()) {
                            // RCV007 clears the field and names the rejected LPN. The dialog uses
                            // the lpn field, which still holds the value after the text is
                            // cleared.
                            if (ro.getErrorCode().equalsIgnoreCase("RCV007")) {
                                lpnTxt.setText("");
                                showLPNNotExistDialog();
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
     * Checks the staging text exactly as typed, with no trim or case change. Unlike
     * getStaLocDetail, it records no location id.
     */
    private void checkStagingLoc() {
        showProcessDlg();
        stalocName = stalocTxt.getText().toString();

        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> checkStaLocCall = vwmsService.checkStaLoc(userID, handheldID, whName, stalocName);
        checkStaLocCall.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();

                ro = response.body();

                if (ro != null) {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        validLoc = true;
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        // A failed check withdraws any earlier acceptance, which re-enables Enter
                        // handling on the staging field.
                        validLoc = false;
                        stalocTxt.requestFocus();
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
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
                underProcess = false;
            }
        });
    }

    private void savePick() {
        showProcessDlg();
        itemTxt.getText().toString();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> checkItemCall = null;

        checkItemCall.enqueue(
                new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                        hideProcessDlg();
                        ro = response.body();
                        Log.i("VLOG", "checkItem result = " + (ro != null ? ro.getStatus() : null));
                        if (ro != null) {
                            if (ro.getStatus().equalsIgnoreCase("success")) {
                                Log.i("VLOG", "checkItem " + ro.getData());
                                // Only the product id of the parsed line is kept, and it replaces
                                // any itemID set by the open pick.
                                POLine poLine = gson.fromJson(ro.getData(), POLine.class);
                                poLine.getRcvQty();
                                poLine.getExpQty();
                                poLine.getIdnQty();
                                itemID = poLine.getProductID();

                            } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                                if (!ro.getErrorCode().isEmpty()) {
                                    if (ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                                        Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                                    } else if (ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                                        Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                                    } else {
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
                                // This return skips the underProcess reset below.
                                return;
                            }
                        }
                        underProcess = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseObject> call, Throwable t) {
                        failHandling(t);
                        underProcess = false;
                    }
                }
        );
    }

    private void step1() {
    }

    private void step2() {
        // Shows the second page's layout.
        step2.setVisibility(View.VISIBLE);
    }

    private void backStep(int position) {
        // position is ignored; the base class decides what going back means.
        backStepHandling();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The navigation icon set in initToolbar finishes the activity. Any other menu item only
        // shows its title. Both then fall through to the base handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any touch while a view has focus hides the soft keyboard first, and the touch is then
     * dispatched as usual.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * F2 and F3 are consumed with only a log entry, so they never reach default handling. Every
     * other key goes to the base class.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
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
     * Clears the work, LPN, shipment, client, item and quantity fields and validLPN. The location
     * fields, the stored ids and names, and validWork and validLoc keep their values.
     */
    private void resetAllTxt() {
        workTxt.setText("");
        lpnTxt.setText("");
        outboundSOTxt.setText("");
        clientTxt.setText("");
        itemTxt.setText("");
        itemQtyTxt.setText("");
        validLPN = false;
    }

    private void nextStep(int position) {

        if (current_step == 1) {
            // A work number must be present before anything happens; the check is on text only,
            // not on validWork.
            if (!workTxt.getText().toString().isEmpty()) {
                position++;
                if( position > MAX_STEP ){
                    // underProcess is set before putaway is called, so taps made while the request
                    // is pending are ignored.
                    if( !underProcess ){
                        underProcess = true;
                        putaway();
                    }
                }else if( position <= MAX_STEP ) {
                    current_step = position;
                    setupPage(current_step);
                }

                // Since putaway does not change current_step, this runs step1 after a submit.
                if (current_step == 1) {
                    step1();
                } else if (current_step == 2) {
                    step2();
                }

            } else {
                Toast.makeText(con, getString(R.string.missingWork), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Reads the LPN and staging text straight from the fields when Next is pressed, whether or not
     * they were validated. stalocID still comes from the last successful staging lookup or search.
     */
    private void putaway() {
        showProcessDlg();
        lpn = lpnTxt.getText().toString();
        stalocName = stalocTxt.getText().toString();
        // An empty staging location sends nothing: the progress dialog is hidden and the operator
        // is told the location is missing.
        if (!stalocName.isEmpty() && stalocName != null) {
            vwmsService = ((ThisApplication) getApplication()).getApiService();
            // Sends the LPN and location text from the fields, plus the staging location's id.
            Call<ResponseObject> putawayCall = vwmsService.putaway(userID, handheldName, handheldID, whName, whID, lpn, stalocName, stalocID);
            putawayCall.enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    if (ro != null) {
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            // Success hands over to the "any more" dialog, which either resets the
                            // screen or closes it.
                            showAnyMoreDialog();
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            if (!ro.getErrorCode().isEmpty()) {
                                // LOG005 and LOG006 get their own messages, and any other code
                                // falls back to the invalid-login message.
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
                }
            });
        } else {
            hideProcessDlg();
            Toast.makeText(con, getString(R.string.missingStoloc), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Names the work number saved in workName, because getOpenPick has already cleared the field
     * before calling this.
     */
    private void showWorkNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Pick Work# " + workName + " not existed.");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( !isFinishing() ) {
                    builder.create().show();
                    playErrorSound();
                }
            }
        });
    }

    /**
     * Names the lpn saved by checkLPNDetail, which is still set after the field is cleared.
     */
    private void showLPNNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("LPN / Sub LPN# " + lpn + " not available for putaway.");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( !isFinishing() ){
                    builder.create().show();
                    playErrorSound();
                }
            }
        });

    }

    private void showLocNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        // stalocName is the value the calling check sent: raw in checkStagingLoc, trimmed and
        // upper-cased in getStaLocDetail.
        builder.setMessage("Location " + stalocName + " not found in the system.");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( !isFinishing() ){
                    builder.create().show();
                    playErrorSound();
                }
            }
        });

    }


    /**
     * Shown after a successful putaway. It builds its message from lpn and stalocName as they were
     * sent.
     */
    private void showAnyMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("LPN / Sub LPN #" + lpn + " put to " + stalocName + " successfully. Any more ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // YES clears the entered fields and returns to page 1 for the next LPN. The
                // staging location stays as it was, so it can be reused.
                resetAllTxt();
                setupPage(1);
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // NO closes the screen through the base class's closeActivity.
                closeActivity();
            }
        });

        builder.create().show();
    }

    /**
     * Normalizes the typed text before checking it, so " a-01 " is sent as "A-01". On success, the
     * field shows the bin name from the server and the bin id is stored for putaway.
     */
    private void getStaLocDetail() {
        showProcessDlg();
        stalocName = stalocTxt.getText().toString().trim().toUpperCase();
        vwmsService = ((ThisApplication) getApplication()).getApiService();

        // The request is sent only for non-empty text. The staging key listener calls this method
        // only when the field has text.
        if (!stalocName.isEmpty()) {
            Call<ResponseObject> staLocCall = vwmsService.checkStaLoc(userID, handheldID, whName, stalocName);
            staLocCall.enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    if (ro == null) {
                        noROHandling();
                    } else {
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            rcvHlp rcvHlp = gson.fromJson(ro.getData(), rcvHlp.class);
                            stalocName = rcvHlp.getBinLocName();
                            stalocTxt.setText(stalocName);
                            stalocID = rcvHlp.getBinLocID();
                            validLoc = true;
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            // Clearing validLoc lets Enter start a new check or search on the
                            // staging field.
                            validLoc = false;
                            stalocTxt.requestFocus();
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("WMS040")) {
                                    showLocNotExistDialog();
                                }
                            } else {
                                if (Utils.isConnectingToInternet(con)) {
                                    // Unlike the other checks, this path shows a generic error
                                    // rather than the invalid-login message.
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

}
