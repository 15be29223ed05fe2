/*
 * Runs a one-step handheld screen that completes receiving for an inbound shipment order (SO). The
 * user types an SO or, by pressing Enter on an empty field, picks one from SearchActivity.
 * checkInboundSO then asks the server about it, shows the returned receiving name and item total,
 * and stores the shipment and receiving name/id pairs in fields. The next button passes those
 * stored values to saveDoneRcv, and on success a dialog either clears the screen for another
 * shipment or closes it. The flags validSO, underSearch and underProcess, several inherited,
 * decide when the key and focus listeners fire and keep a second save from starting while one is
 * in flight.
 */
package code;

import android.app.AlertDialog;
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
import code.model.Rcvtrk;
import code.model.Receiving;
import code.utils.Tools;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityDoneRcv extends StepActivity {
    
    /**
     * Step shown on screen; it starts at 1 and nothing here changes it while MAX_STEP is 1.
     */
    private int current_step = 1;
    private static final int MAX_STEP = 1;
    private EditText inboundSO, rcvTxt, rcvQtyTxt, remarkTxt;
    
    private String[] UOM = new String[]{"EA", "CTN", "PLT"};
    private String[] STS = new String[]{"A", "H"};
    
    /**
     * True only after an SO is chosen from the search screen; while it is true, Enter in the SO
     * field is not consumed and opens no search.
     */
    private boolean validSO = false;    
    /**
     * Shipment and receiving name/id pairs filled from the last successful check and sent by
     * saveDoneRcv; resetAllTxt empties them all.
     */
    private String inbShp = "",  inbShpID = "", rcvName = "", rcvID = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_done_rcv);
        setMaxStep(MAX_STEP);

        con = this;
        initToolbar();
        initComponent();
        
        // Handles the return from SearchActivity, which the SO field's Enter key opens.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {

                        Intent data = result.getData();     
                        // Cleared first so that later focus loss on the SO field can trigger a
                        // check again.
                        underSearch = false;
                        if(result.getResultCode() == RESULT_CANCELED) {
                            // A cancelled search for an open shipment hands focus back to the SO
                            // field so the user can type or search again.
                            if (srhTyp.equalsIgnoreCase("INBSHP_OPEN")){
                                inboundSO.requestFocus();                                 
                            }
                        }else if(result.getResultCode() == RESULT_OK) {
                                                        
                            String sObjDesc = data.getStringExtra("srhObjName");                         
                            srhTyp = data.getStringExtra("srhTyp");
                            
                            if (srhTyp.equalsIgnoreCase("INBSHP_OPEN")){
                                inboundSO.setText(sObjDesc);    
                                checkInboundSO();                      
                                // Set after checkInboundSO returns, because that method calls
                                // resetAllTxt, which sets validSO to false; in the other order the
                                // flag would be wiped at once.
                                validSO = true;                          
                            
                            }
                        }
                    }
         });        
        
    }

    /**
     * Initializes the toolbar component
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Complete Receiving");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {

        inboundSO = findViewById(R.id.inboundSO);
        rcvTxt = findViewById(R.id.rcvTxt);  
        rcvQtyTxt = findViewById(R.id.rcvQtyTxt);
        remarkTxt = findViewById(R.id.remarkTxt);
        
        step1 = findViewById(R.id.step1);
        
        // Enter or D-pad center, on key down and while validSO is false, is consumed: on an empty
        // field it opens the search screen for open inbound shipments, otherwise it drops focus,
        // which fires the focus listener below and so the check. Every other key passes through.
        inboundSO.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
            
                Log.i("VLOG", "keyCode = " + keyCode + ", validSO = " + validSO);
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && !validSO) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if (inboundSO.getText().toString().isEmpty()) {
                                // Set before launching so the focus loss caused by leaving the
                                // screen does not start a check of the empty field.
                                underSearch = true;
                                srhTyp = "INBSHP_OPEN";
                                Intent intent = new Intent(con, SearchActivity.class);
                                intent.putExtra("whName", whName);
                                intent.putExtra("whID", whID);
                                intent.putExtra("userID", userID);
                                intent.putExtra("handheldID", handheldID);                            
                                intent.putExtra("srhTyp", srhTyp);
                                launcher.launch(intent);
                                
                            } else {
                                Log.i("VLOG", "inboundSO.clearFocus()");
                                inboundSO.clearFocus();
                            }
                            return true;
                    }
                }
            
                return false;
            }
        });
       
        // Checks the typed SO whenever the field loses focus with text in it, unless a search
        // screen is open.
        inboundSO.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                
                if (!hasFocus && !underSearch && !inboundSO.getText().toString().isEmpty()) {
                    checkInboundSO();
                }
            }
        });        
        
        // Focus and keyboard go to the SO field at start, since it is the only input the flow
        // needs before saving.
        inboundSO.requestFocus();
        showKeyboard();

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

                // Taps less than mThreshold ms after the last accepted tap are dropped.
                // elapsedRealtime is monotonic, so changes to the wall clock do not affect this.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold) {
                    return;
                } else {
                    mLastClickTime = SystemClock.elapsedRealtime();
                }
                nextStep(current_step);
            }
        });

        // Fills the step counter label from the step_of format; with current_step 1 and MAX_STEP 1
        // it gets 1 and 1.
        String s = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        ((TextView) findViewById(R.id.tv_steps)).setText(s);

    }

    /**
     * Looks up the SO in the field and, on success, fills the receiving field, its quantity and
     * the stored ids from the server response.
     */
    public void checkInboundSO() {

        showProcessDlg();   
        // Upper-cased before use, so "ab12" is both sent and shown as "AB12".
        String s = inboundSO.getText().toString().toUpperCase();
        // The last check's shipment and receiving go, so a save only sends what this check
        // returns.
        resetAllTxt();
        // Put back because resetAllTxt has just emptied the field.
        inboundSO.setText(s);
           
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        vwmsService.checkInboundSO(userID, handheldID, whName, s).enqueue(new Callback<ResponseObject>() {

            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                
                hideProcessDlg();
                // A null body, such as from a non-2xx reply, goes to the inherited noROHandling.
                ro = response.body();

                if (ro == null) {
                    noROHandling();
                } else if (ro.getStatus().equalsIgnoreCase("success")) {
                        
                        Log.i("VLOG", "ro.getData = " + ro.getData() + ", ro.getData3 = " + ro.getData3());                        
                        // The shipment comes back in data and the receiving in data3, each as JSON
                        // parsed with the shared Gson instance; either may be absent and is then
                        // skipped.
                        Rcvtrk rcvtrk = gson.fromJson(ro.getData(), Rcvtrk.class); 
                        Receiving receiving = gson.fromJson(ro.getData3(), Receiving.class);
                        
                        if (rcvtrk != null) {
                        
                            // saveDoneRcv sends these server-returned values, not the text in the
                            // SO field.
                            inbShpID = rcvtrk.getId();
                            inbShp = rcvtrk.getName();                         

                        }
                        
                        if (receiving != null) {
                            
                            rcvTxt.setText(receiving.getName());
                            rcvID = receiving.getId();
                            rcvName = receiving.getName();  
                            
                            // The quantity field shows the receiving's item total as plain text.
                            rcvQtyTxt.setText(String.valueOf(receiving.getTotItem()));
                        }      
                                
                } else if (ro.getStatus().equalsIgnoreCase("fail")) {

                    // A rejected SO is not valid, so Enter can open the search again.
                    validSO = false;
                    // A non-empty error code picks the message: LOG005 shows the user_inactive
                    // text, LOG006 the user_locked text, and any other code the invalidLogin text.
                    if (!ro.getErrorCode().isEmpty()) {
                        if (ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                            Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                        } else if (ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                            Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // With no error code, a working connection gives the generic invalidLogin
                        // toast, otherwise the no-internet dialog is shown.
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
                // Cleared here too, so an inherited save guard left set does not block the next
                // tap.
                underProcess = false;
            }
        });

    }

    /**
     * Validates the screen and, since this flow has only one step, moves straight to saving.
     */
    private void nextStep(int progress) {

        if (current_step == 1) {
            // Both the SO and the receiving name must be present; the receiving name only appears
            // after a successful check. Only the missing-SO case shows a toast.
            if (inboundSO.getText().toString().isEmpty() || rcvTxt.getText().toString().isEmpty()) {
                if (inboundSO.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingINS), Toast.LENGTH_LONG).show();
                } 
                
            } else {
                progress++;

                // With MAX_STEP 1, progress 1 becomes 2, which exceeds it, so the save runs; the
                // branch that changes pages is only reached with more steps.
                if (progress > MAX_STEP) {
                    // underProcess is set before the request is queued and cleared by its
                    // callbacks, so repeated taps while a save is running do nothing.
                    if (!underProcess) {
                        underProcess = true;
                        saveDoneRcv();
                    }
                } else if (progress <= MAX_STEP) {
                    current_step = progress;
                    super.setupPage(progress);
                    Log.i("VLOG", "progress = " + progress + ", MAX_STEP = " + MAX_STEP);                    
                }
                // current_step stays 1 here, so focus and keyboard return to the SO field after a
                // save starts.
                if (current_step == 1) {
                    step1();
                } 
                
            }
        }
        
    }  
    
    /**
     * Posts the completion using the values stored by the last check rather than the field
     * contents, together with user, device and warehouse details.
     */
    private void saveDoneRcv() {

        showProcessDlg();
        if (inboundSO.getText().toString().isEmpty() && inboundSO.getText().toString() != null) {
            Toast.makeText(con, getString(R.string.missingINS), Toast.LENGTH_LONG).show();
        } else {

            vwmsService = ((ThisApplication) getApplication()).getApiService();
            // Argument order is user, handheld, warehouse name and id, shipment name and id, then
            // receiving name and id.
            vwmsService.saveDoneRcv(userID, handheldID, whName, whID, inbShp, inbShpID, rcvName, rcvID)
                    .enqueue(new Callback<ResponseObject>() {
                        @Override
                        public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {

                            hideProcessDlg();

                            ro = response.body();
                            if (ro != null) {
                                if (ro.getStatus().equalsIgnoreCase("success")) {
                                    // On success the user decides whether to complete another
                                    // shipment or leave.
                                    showAnyMoreDialog();
                                } else if (ro.getStatus().equalsIgnoreCase("fail")) {

                                    // The same error-code and connectivity mapping as in
                                    // checkInboundSO.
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
                                    return;
                                }
                            }
                            // Reached for a success or a null body, clearing the save guard so
                            // another save can start.
                            underProcess = false;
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
     * YES clears every field and stored id and refocuses the SO field for the next shipment; NO
     * closes the screen.
     */
    private void showAnyMoreDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Any more inbound shipment to be completed ?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                resetAllTxt();
                inboundSO.requestFocus();
                showKeyboard();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                closeActivity();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {

            }
        });
        dialog.show();

    }    
    
    /**
     * Sets up step one by focusing the SO field and showing the keyboard.
     */
    private void step1() {
        inboundSO.requestFocus();
        showKeyboard();        
    }
    
    private void step2() {
    
    }
    
    /**
     * The step number is not used; going back is handled by the inherited backStepHandling.
     */
    private void backStep(int progress) {
        backStepHandling();
    }    

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    /**
     * The home arrow finishes the activity; any other menu item just toasts its title before the
     * default handling runs.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * YES discards the SO and everything derived from it; NO restores the field to the shipment
     * name from the last successful check.
     */
    private void showInvalidateSODialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Any editing will invalidate the SO, are you sure to proceed ? ");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                resetAllTxt();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                inboundSO.setText(inbShp);
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Returns the screen to its empty state: validSO false, SO, receiving and quantity fields
     * blank, and all four stored names and ids emptied.
     */
    private void resetAllTxt() {

        validSO = false;
        inboundSO.setText("");
        rcvTxt.setText("");
        rcvQtyTxt.setText("");
        rcvName = "";
        rcvID = "";

        inbShpID = "";
        inbShp = "";        

    }    
    
}
