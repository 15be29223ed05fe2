/*
 * Lets an operator pick a load, look up its details on the server, and then close and dispatch it
 * after a confirmation. The load name is typed or scanned into loadTxt, or picked on
 * SearchActivity when Enter is pressed on an empty field. getLoadDetail then fills in ship-to,
 * outbound number and case count and sets validLoad. The Next button opens a YES/NO confirmation
 * that calls dispatchLoad, and a successful dispatch offers to reset the screen for another load
 * or to close the activity. underSearch stops the focus listener from querying while the search
 * screen is open, and underProcess keeps a second confirmation from stacking.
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
import code.utils.Tools;

import java.util.List;
import java.util.Objects;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The only page is step 1, so Next is really the dispatch trigger. Shared fields such as con,
 * launcher, ro and the user and warehouse IDs come from StepActivity.
 */
public class ActivityClose extends StepActivity {

    /**
     * Starts at 1 and is set back to 1 when the user chooses to handle another load.
     */
    private int current_step = 1;
    private final static int MAX_STEP = 1;

    private TextView loadTxt, outboundNumTxt, shipToTxt, numLoadCtnTxt;

    /**
     * loadID is filled either from the search result or from the server's detail response, and it
     * is sent with the dispatch request.
     */
    public String loadName = "", loadID = "";

    public rcvHlp rcvHlpObj = null;
    /**
     * Set only after a successful lookup or a search result with a non-empty ID, and cleared when
     * the server reports "fail". nextStep refuses to dispatch while it is false.
     */
    private boolean validLoad;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close);
        setMaxStep(MAX_STEP);
        // con is the Context that the listeners and callbacks use for intents, toasts and
        // connectivity checks.
        con = this;

        initToolbar();
        initComponent();

        // Registered in onCreate because result launchers have to be registered before the
        // activity is started; the key listener later launches SearchActivity through it.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // The search screen has closed, so focus changes on loadTxt may start
                        // lookups again.
                        underSearch = false;
                        if (result.getResultCode() == Activity.RESULT_CANCELED) {
                            if (srhTyp.equalsIgnoreCase("LOAD")) {
                                loadTxt.requestFocus();
                            }
                        } else if (result.getResultCode() == Activity.RESULT_OK) {
                            String srhObjID = data.getStringExtra("srhObjID");
                            String srhObjName = data.getStringExtra("srhObjName");
                            srhTyp = data.getStringExtra("srhTyp");
                            if (srhTyp.equalsIgnoreCase("LOAD")) {
                                loadTxt.setText(srhObjName);
                                loadName = srhObjName;
                                loadID = srhObjID;
                                // An empty ID from the search screen leaves validLoad unchanged
                                // and does not query.
                                if (!loadID.isEmpty()) {
                                    validLoad = true;
                                    getLoadDetail();
                                }
                            }
                        }
                    }
                });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Dispatched Load");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        loadTxt = findViewById(R.id.loadTxt);
        shipToTxt = findViewById(R.id.shipToTxt);
        outboundNumTxt = findViewById(R.id.outboundNumTxt);
        numLoadCtnTxt = findViewById(R.id.numLoadCtnTxt);
        step1 = findViewById(R.id.step1);

        loadTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) ||
                                (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    // Empty field: open the search screen. Filled field: dropping focus fires the
                    // focus listener below, which runs getLoadDetail. Either way the key is
                    // consumed so Enter does not insert a newline.
                    if (loadTxt.getText().toString().isEmpty()) {
                        // Set before launching, because launching the search screen takes focus
                        // away from loadTxt. Without it the focus listener would query with the
                        // current text.
                        underSearch = true;
                        srhTyp = "LOAD";
                        Intent intent = new Intent(con, SearchActivity.class);
                        intent.putExtra("whName", whName);
                        intent.putExtra("userID", userID);
                        intent.putExtra("handheldID", handheldID);
                        intent.putExtra("srhTyp", srhTyp);
                        launcher.launch(intent);
                    } else {
                        loadTxt.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });

        loadTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Lookup on focus loss lets a scanned or typed name be checked as soon as the
                // operator leaves the field.
                if (hasFocus == false) {
                    if (underSearch == false) {
                        if (!loadTxt.getText().toString().isEmpty()) {
                            getLoadDetail();
                        }
                    }
                }
            }
        });


        loadTxt.requestFocus();
        showKeyboard();

        /////back-next option
        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backStep(current_step);
            }
        });
        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Debounce: a tap within mThreshold ms of the last accepted tap is ignored, so a
                // double tap cannot open two confirmations.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                nextStep(current_step);
            }
        });

        // With current_step 1 and MAX_STEP 1, the step label is step_of formatted with 1 and 1.
        String steps = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        ((TextView) findViewById(R.id.tv_steps)).setText(steps);

    }

    /**
     * YES dismisses and starts the dispatch call. NO and cancel clear underProcess so the Next
     * button can open the dialog again.
     */
    private void showConfirmDispatch() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Confirmed to dispatch load ? \n\n P.S. Please note that this action cannot be undo.");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dispatchLoad();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                underProcess = false;
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                // Back or an outside tap declines too.
                underProcess = false;
            }
        });


        // Shown on the UI thread and only while the activity is not finishing, since a dialog
        // cannot be attached to a window that is being torn down.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

    }

    /**
     * Sends the name currently in loadTxt to the server. On "success" it takes the canonical name
     * and ID from the parsed rcvHlp, and data2 and data3 as ship-to and outbound number. On "fail"
     * it clears validLoad and returns focus to the field.
     */
    private void getLoadDetail() {
        showProcessDlg();
        // Read from the field rather than reusing loadName, because the operator may have edited
        // the text since the last lookup.
        loadName = loadTxt.getText().toString();
        vwmsService = ((ThisApplication) this.getApplication()).getApiService();
        vwmsService.getLoadDetailClosed(userID, handheldID, whName, loadName).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {

                hideProcessDlg();
                ro = response.body();
                // A missing body is handed to noROHandling, and the fields keep their previous
                // values.
                if (ro == null) {
                    noROHandling();
                } else {
                    Log.i("VLOG", "ro.getData() = " + ro.getData() + ", ro.getStatus() = " + ro.getStatus());

                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        rcvHlpObj = gson.fromJson(ro.getData(), rcvHlp.class);

                        if (rcvHlpObj != null) {
                            // Overwrites what the user typed with the server's name, so the later
                            // dispatch uses the server's spelling and ID.
                            loadName = rcvHlpObj.getLodName();
                            loadID = rcvHlpObj.getLodID();
                            loadTxt.setText(loadName);
                            numLoadCtnTxt.setText(rcvHlpObj.getTotCase() + " ");
                            List<InventoryItem> inventoryItemArrayList;
                            inventoryItemArrayList = fromJsonList(ro.getDataList(), InventoryItem.class);
                            if (inventoryItemArrayList != null) {
                                // bound by the original size so the list does not grow forever
                                int itemCount = inventoryItemArrayList.size();
                                for (int i = 0; i < itemCount; i++) {
                                    inventoryItemArrayList.add(inventoryItemArrayList.get(i));

                                }
                            }
                        }
                        // Written whenever the status is "success", even if rcvHlp parsing gave
                        // null.
                        shipToTxt.setText(ro.getData2());
                        outboundNumTxt.setText(ro.getData3());
                        validLoad = true;

                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        validLoad = false;
                        loadTxt.requestFocus();
                        // A non-empty code other than WMS010 only clears validLoad and refocuses,
                        // with no message. An empty code is reported as a general error when
                        // online, or through the no-internet dialog when offline.
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("WMS010")) {
                                showInvalidateLoadDialog();
                            }

                        } else {
                            if (Utils.isConnectingToInternet(con)) {
                                Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                            } else {
                                Utils.showNoInternetDialog(con);
                            }
                            return;
                        }

                    }
                }
            }


            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                // Network failures clear underProcess here, but the success path of this lookup
                // never sets or clears it.
                failHandling(t);
                underProcess = false;

            }
        });
    }

    private void step1() {
        loadTxt.requestFocus();
        showKeyboard();

    }

    private void step2() {
        step2.setVisibility(View.VISIBLE);
    }

    /**
     * The step argument is not used; going back is handled by the inherited backStepHandling.
     */
    private void backStep(int current_step) {
        backStepHandling();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The navigation icon set in initToolbar closes the screen. Any other menu item only shows
        // its title as a toast.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any touch while a view has focus hides the soft keyboard, and the event is still passed on
     * so normal touch handling runs.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown = " + keyCode + ", event = " + event);

        // F2 and F3 are consumed and only logged; every other key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_F2:
                Log.i("VLOG", "F2 Pressed");
                return true;

            case KeyEvent.KEYCODE_F3:
                Log.i("VLOG", "F3 Pressed");
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clears only the visible text. loadName, loadID and validLoad keep their values until the
     * next lookup or search.
     */
    private void resetAllTxt() {
        loadTxt.setText("");
        outboundNumTxt.setText("");
        shipToTxt.setText("");
        numLoadCtnTxt.setText("");
    }

    /**
     * Dispatch needs step 1, non-empty text and a validated load. With MAX_STEP 1 and step 1, 1 +
     * 1 = 2 exceeds MAX_STEP, so the tap opens the confirmation instead of advancing a page.
     */
    private void nextStep(int current_step) {
        if ((this.current_step == 1) && !loadTxt.getText().toString().isEmpty()) {
            if (!loadTxt.getText().toString().isEmpty() && validLoad) {
                if (current_step + 1 > MAX_STEP) {
                    // Only one confirmation may be pending; underProcess stays set until the user
                    // answers NO, cancels, or a dispatch callback clears it.
                    if (!underProcess) {
                        underProcess = true;
                        showConfirmDispatch();
                    }

                } else if ((current_step + 1) <= MAX_STEP) {
                    this.current_step = current_step + 1;
                    setupPage(this.current_step);
                }
                // With the values above, current_step is still 1, so focus and the keyboard go
                // back to the load field while the dialog is pending.
                if (this.current_step == 1) {
                    step1();
                } else if (this.current_step == 2) {
                    step2();
                }
            }
        }
    }

    /**
     * Posts the name and ID chosen by the last lookup or search. On "success" it shows the "Any
     * more?" prompt. Error code WMS012 gets a load-closed message, and any other failure gets a
     * generic error or the no-internet dialog.
     */
    private void dispatchLoad() {

        showProcessDlg();
        if (loadName.isEmpty() && loadName == null) {
            Toast.makeText(con, getString(R.string.missingStoloc), Toast.LENGTH_LONG).show();

        } else {
            vwmsService = ((ThisApplication) this.getApplication()).getApiService();
            // handheldName is sent only with the dispatch request; the lookup does not use it.
            vwmsService.dispatchLoad(userID, handheldID, handheldName, whName, loadName, loadID).enqueue(new Callback<ResponseObject>() {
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
                                if (ro.getErrorCode().equalsIgnoreCase("WMS012")) {
                                    Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.load_closed), Toast.LENGTH_LONG).show();

                                } else {
                                    Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                                }
                            } else {
                                if (Utils.isConnectingToInternet(con)) {
                                    Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                                } else {
                                    Utils.showNoInternetDialog(con);
                                }
                            }
                            // Returns before underProcess is cleared, so after a "fail" response
                            // underProcess keeps its value.
                            return;

                        }

                    }
                    // Reached after a null body, a "success" response, or a status that is neither
                    // "success" nor "fail".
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
     * Has no buttons, so it closes only through back or an outside tap. It plays the error sound
     * together with the alert.
     */
    private void showInvalidateLoadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Load not available or not found");

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog alert = builder.create();
                    alert.show();
                    playErrorSound();

                }
            }
        });

    }

    /**
     * YES clears the fields and sets the page back to step 1 for the next load. NO closes the
     * activity through the inherited closeActivity.
     */
    private void showAnyMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        // loadName here is the server's name from the last lookup, or the search result, not the
        // raw text typed by the user.
        builder.setMessage("Load#" + loadName + " has been closed and dispatched. Any more ?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resetAllTxt();
                current_step = 1;
                setupPage(current_step);
                dialog.dismiss();

            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                closeActivity();
            }
        });


        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }
        });

    }


}
