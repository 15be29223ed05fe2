/*
 * Runs a two-step truck-loading screen. In step one the operator picks a load, by typing its name
 * or choosing it on SearchActivity, and the server returns the load's ship-to, outbound number and
 * item list. In step two the operator sets an outbound shipment and a staging location; once both
 * pass server checks, a load summary is fetched, and each scanned carton number is posted and
 * followed by a fresh summary. Losing focus on an input field is what starts most requests. The
 * inherited flags underSearch and underProcess keep those focus listeners quiet while a search
 * screen is open or a request is running, and validSO, validLoc and allCtnLoaded decide which
 * requests may go out.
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

import code.connection.Utils;
import code.data.GlobalVariable;
import code.data.ResponseObject;
import code.data.ThisApplication;
import code.data.rcvHlp;
import code.model.LoadItem;
import code.model.ProperListView;
import code.utils.Tools;

import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Most screen state lives in fields so that the asynchronous Retrofit callbacks and the listeners
 * can share it. Fields such as con, launcher, srhTyp, ro, gson and vwmsService are not declared
 * here, so they come from StepActivity.
 */
public class ActivityLoading extends StepActivity {
    /**
     * loadSummary shows the server's summary message, and lpnTxt takes the scanned carton
     * (Sub/SSCC) number.
     */
    private TextView loadTxt, itemTxt, shipToTxt, lpnTxt, outboundNumTxt, loadSummary, outboundSOTxt, stalocTxt;
    /**
     * Backed directly by loadItems, so any change to that list must be followed by
     * notifyDataSetChanged.
     */
    ListAdapter adapter;
    ProperListView availableList;

    /**
     * Set true when a load is chosen on the search screen or getLoadDetail succeeds. Cleared when
     * the server reports a failure or by resetAllTxt.
     */
    private boolean validLoad;
    /**
     * Page 1 selects the load and page 2 handles shipment, location and cartons. Moving past page
     * 2 opens the "any more" dialog instead of a third page.
     */
    private static final int MAX_STEP = 2;
    private int current_step = 1;

    /**
     * Names are what the field shows, and IDs are what the server returned. loadID is sent with
     * shipment checks and carton posts, and oubShpName/oubShpID are sent with summary and carton
     * requests.
     */
    public String loadName = "", loadID = "", oubShpName = "", oubShpID = "";
    /**
     * Holds the load detail parsed from the JSON in getLoadDetail's response data.
     */
    public rcvHlp rcvHlpObj = null;

    /**
     * Refilled in place, never replaced, so the adapter keeps reading the same list object.
     */
    private List<LoadItem> loadItems = new Vector<LoadItem>();

    /**
     * validSO and validLoc must both be true before getLoadSummary or loadCarton will contact the
     * server. Once allCtnLoaded is true, losing focus on the shipment field no longer calls
     * checkOutboundSO.
     */
    private boolean validSO = false, validLoc = false, allCtnLoaded = false;

    public String stalocName = "", stalocID = "";

    /**
     * Counts parsed from the summary response, where numSub comes from data and loadSub from
     * data2. For example, "8" and "8" mark everything as loaded, while "8" and "3" do not. loadSub
     * also appears in the "any more" dialog text.
     */
    int numSub = 0, loadSub = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        setMaxStep(MAX_STEP);
        con = ActivityLoading.this;
        initToolbar();
        initComponent();

        // One launcher serves every search type. The callback tells the cases apart by srhTyp,
        // which is set before each launch and overwritten from the returned intent on success.
        launcher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // Clearing underSearch first lets the focus listeners react again once the
                        // search screen has closed.
                        underSearch = false;

                        // On cancel, focus goes back to the field whose search was opened, so the
                        // operator can type a value instead.
                        if (result.getResultCode() == RESULT_CANCELED) {
                            if(srhTyp.equalsIgnoreCase("OUBSHP_OPEN")){
                                Log.i("VLOG", "outboundSOTxt request focus");
                                outboundSOTxt.requestFocus();
                            }
                            if(srhTyp.equalsIgnoreCase("STALOC")){
                                stalocTxt.requestFocus();
                            }else if(srhTyp.equalsIgnoreCase("LOAD")){
                                loadTxt.requestFocus();
                            }else
                            if(srhTyp.equalsIgnoreCase("ITEM")){
                                itemTxt.requestFocus();
                            }

                        } else if (result.getResultCode() == RESULT_OK) {
                            String srhObjID = data.getStringExtra("srhObjID");
                            String srhObjName = data.getStringExtra("srhObjName");
                            // The search screen's echoed srhTyp replaces the stored one, so the
                            // branches below follow what it returned.
                            srhTyp = data.getStringExtra("srhTyp");

                            if (srhTyp.equalsIgnoreCase("LOAD")) {
                                loadTxt.setText(srhObjName);
                                loadName = srhObjName;
                                loadID = srhObjID;
                                // An empty ID means nothing usable was chosen, and the flag stays
                                // as it was. getLoadDetail reads loadTxt, which was set just
                                // above, so the fetch uses the chosen name.
                                if(!loadID.isEmpty()){
                                    validLoad = true;
                                    getLoadDetail();
                                 }
                            } else if (srhTyp.equalsIgnoreCase("OUBSHP_OPEN")) {
                                outboundSOTxt.setText(srhObjName);
                                oubShpName = srhObjName;
                                oubShpID = srhObjID;
                                // The shipment and location picked on the search screen are marked
                                // valid without any server call here, so no load summary is
                                // started from this path.
                                if(!oubShpID.isEmpty()){
                                    validSO = true;
                                }
                            }else if (srhTyp.equalsIgnoreCase("STALOC")) {
                                stalocTxt.setText(srhObjName);
                                stalocName = srhObjName;
                                stalocID = srhObjID;
                                if(!stalocID.isEmpty()){
                                    validLoc = true;
                                }
                            }
                        }
                    }
                });
    }

    /**
     * The home/up button is handled in onOptionsItemSelected, where it finishes the activity.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Loading");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    /**
     * Each input follows one pattern. Enter on an empty field opens SearchActivity for that kind
     * of value. Enter on a filled field gives up focus, and the field's focus-loss listener then
     * runs the matching server check.
     */
    private void initComponent() {
        loadTxt = findViewById(R.id.loadTxt);
        itemTxt = findViewById(R.id.itemTxt);
        shipToTxt = findViewById(R.id.shipToTxt);
        lpnTxt = findViewById(R.id.lpnTxt);
        outboundNumTxt = findViewById(R.id.outboundNumTxt);
        outboundSOTxt = findViewById(R.id.outboundSOTxt);
        stalocTxt = findViewById(R.id.stalocTxt);
        loadSummary = findViewById(R.id.loadSummary);
        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);

        availableList = findViewById(R.id.available_list);
        adapter = new ListAdapter();
        availableList.setAdapter(adapter);

        // Shown in place of the item list while loadItems is empty.
        View emptyList = findViewById(R.id.emptyListView);
        availableList.setEmptyView(emptyList);

        loadTxt.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                // Only ACTION_DOWN is acted on, so one key press starts one search. Returning true
                // consumes Enter so the default handling does not run as well.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if(loadTxt.getText().toString().isEmpty()){
                                // underSearch is set before launching so the focus change caused
                                // by leaving for the search screen does not start getLoadDetail.
                                underSearch = true;
                                srhTyp = "LOAD";
                                Intent intent = new Intent(con, SearchActivity.class);
                                intent.putExtra("whName", whName);
                                intent.putExtra("userID", userID);
                                intent.putExtra("handheldID", handheldID);
                                intent.putExtra("srhTyp", "LOAD");
                                launcher.launch(intent);
                            }else{
                                // Clearing focus fires the focus listener below, which fetches the
                                // load detail for the typed name.
                                loadTxt.clearFocus();
                                hideKeyboard();
                            }
                            return true;
                    }
                }

                return false;
            }

        });

        loadTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Runs only when focus is lost, no search is open and the field holds text. Each
                // such loss sends another getLoadDetail request.
                if(!hasFocus){
                    if(!underSearch){
                        if(!loadTxt.getText().toString().isEmpty()){
                            getLoadDetail();
                            hideKeyboard();
                        }
                    }
                }
            }
        });
        // The screen opens with the cursor and keyboard on the load field, as step one expects.
        loadTxt.requestFocus();
        showKeyboard();

        outboundSOTxt.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                Log.i("VLOG", "event.getAction() = "+event.getAction()+", validSO = "+validSO);
                // Once a shipment is valid, Enter is no longer taken over here and falls through
                // to default handling, so the search cannot be reopened.
                if (event.getAction() == KeyEvent.ACTION_DOWN && !validSO)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if(outboundSOTxt.getText().toString().isEmpty()){
                                underSearch = true;
                                srhTyp = "OUBSHP_OPEN";
                                Intent intent = new Intent(con, SearchActivity.class);
                                intent.putExtra("whName", whName);
                                intent.putExtra("whID", whID);
                                intent.putExtra("userID", userID);
                                intent.putExtra("handheldID", handheldID);
                                intent.putExtra("srhTyp", srhTyp);
                                // The current loadID goes with the search request, along with the
                                // warehouse and user details.
                                intent.putExtra("loadID", loadID);
                                srhTyp = "OUBSHP_OPEN";
                                launcher.launch(intent);
                            }else{
                                // Losing focus here makes the focus listener call checkOutboundSO
                                // for the typed shipment.
                                outboundSOTxt.clearFocus();
                            }
                            return true;
                    }
                }
                return false;
            }
        });

        outboundSOTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.i("VLOG", "outboundSOTxt hasFocus = "+hasFocus);
                if(!hasFocus){
                    if(!underSearch){
                        if(!outboundSOTxt.getText().toString().isEmpty()){
                            // underProcess is raised before the call so a second focus loss cannot
                            // start a parallel check. checkOutboundSO clears it in both of its
                            // callbacks.
                            if(!underProcess && !allCtnLoaded){
                                underProcess = true;
                                Log.i("VLOG", "called checkOutboundSO");
                                checkOutboundSO();
                            }
                        }
                    }
                }

            }
        });

        stalocTxt.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // As with the shipment field, a validated location stops Enter from opening a new
                // search.
                if (event.getAction() == KeyEvent.ACTION_DOWN && !validLoc)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            if(stalocTxt.getText().toString().isEmpty()){
                                underSearch = true;
                                srhTyp = "STALOC";
                                Intent intent = new Intent(con, SearchActivity.class);
                                intent.putExtra("whName", whName);
                                intent.putExtra("whID", whID);
                                intent.putExtra("userID", userID);
                                intent.putExtra("handheldID", handheldID);
                                intent.putExtra("srhTyp", "STALOC");
                                launcher.launch(intent);
                            }else{
                                // Moving focus to the carton field makes this field lose focus,
                                // which triggers getStaLocDetail.
                                lpnTxt.requestFocus();
                            }
                            return true;
                    }
                }

                return false;
            }

        });

        stalocTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if(!underSearch){
                        if(!stalocTxt.getText().toString().isEmpty()){
                            // underProcess blocks a second location check while one is running.
                            // getStaLocDetail's network callbacks clear it.
                            if(!underProcess){
                                underProcess = true;
                                Log.i("VLOG", "stalocTxt focus change");
                                getStaLocDetail();
                            }
                        }
                    }
                }
            }
        });

        lpnTxt.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                // Enter only drops focus. The focus listener below then sends the carton.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                {
                    switch (keyCode)
                    {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            lpnTxt.clearFocus();
                            return true;
                    }
                }

                return false;
            }

        });

        lpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if(!lpnTxt.getText().toString().isEmpty()){
                        // No carton is posted while another request holds underProcess. loadCarton
                        // raises the flag itself.
                        if(!underProcess){
                            loadCarton();
                        }
                    }
                }

            }
        });

        LinearLayout btnBack = findViewById(R.id.lyt_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step number is passed along, but backStep ignores it and calls the inherited
                // backStepHandling.
                backStep(current_step);
            }
        });

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mis-clicking prevention, using the click threshold
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold){
                    return;
                }
                // The timestamp is updated only for accepted clicks, so taps during the threshold
                // do not push the window further out.
                mLastClickTime = SystemClock.elapsedRealtime();

                nextStep(current_step);
            }
        });

        // The step_of format string is filled with the current step and MAX_STEP.
        String stepText = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        ((TextView) findViewById(R.id.tv_steps)).setText(stepText);
    }

    /**
     * The label and the summary are separated by a CRLF. For example, "5/10" is shown as "Loading
     * Summary:" followed by "5/10" on the next line.
     */
    private void refreshLoadSummary(String summary){
        loadSummary.setText("Loading Summary: " + "\r\n" +summary);
    }

    /**
     * Checks the typed load name with the server. On success it replaces the name with the
     * returned one from data and stores the ID from data2. RCV007 clears the field and shows the
     * not-found dialog. A failure with an empty error code shows a toast when online and a
     * no-internet dialog otherwise.
     */
    private void checkLoad() {
        showProcessDlg();

        loadName = loadTxt.getText().toString();

        vwmsService = ((ThisApplication) getApplication()).getApiService();

        Call<ResponseObject> call = vwmsService.checkLoad(userID, handheldID,
                whName, loadName);

        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, retrofit2.Response<ResponseObject> response) {
                hideProcessDlg();

                ro = response.body();
                Log.i("VLOG", "ro.getStatus() = "+(ro != null ? ro.getStatus() : null));
                if(ro != null){
                    if(ro.getStatus().equalsIgnoreCase("success")) {
                        loadTxt.setText(ro.getData());
                        loadName = ro.getData();
                        loadID = ro.getData2();
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        loadTxt.requestFocus();
                        Log.i("VLOG", "ro.getErrorCode() = "+ro.getErrorCode());
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("RCV007")) {
                                loadTxt.setText("");
                                showInvalidateLoadDialog();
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
                // A transport failure is reported through the inherited failHandling, and the busy
                // guard is released so the fields can trigger checks again.
                failHandling(t);
                underProcess = false;
            }
        });
    }

    /**
     * Fetches a load by the name in loadTxt. The response carries load JSON in data, an item list
     * in dataList, the ship-to text in data2 and the outbound number in data3.
     */
    private void getLoadDetail() {
        showProcessDlg();

        loadName = loadTxt.getText().toString();

        vwmsService = ((ThisApplication) getApplication()).getApiService();

        Call<ResponseObject> call = vwmsService.getLoadDetail(userID, handheldID,
                whName, loadName);

        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, retrofit2.Response<ResponseObject> response) {
                hideProcessDlg();

                ro = response.body();
                Log.i("VLOG", "ro.getData() = "+(ro != null ? ro.getData() : null));
                // A missing body and a body without data are both reported as an invalid load.
                if(ro == null){
                    showAlertDialog("Invalid Load");
                }else if(ro.getData() == null){
                    showAlertDialog("Invalid Load");
                }else{

                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        // The load's own name and ID from the JSON replace what was typed, so the
                        // field shows the server's spelling.
                        rcvHlpObj = gson.fromJson(ro.getData(), rcvHlp.class);
                        if (rcvHlpObj != null) {
                            loadName = rcvHlpObj.getLodName();
                            loadID = rcvHlpObj.getLodID();
                            loadTxt.setText(loadName);
                            List<LoadItem> items = fromJsonList(ro.getDataList(), LoadItem.class);
                            // The list is replaced only when dataList parses to a non-null list.
                            // Otherwise the previously shown items stay on screen.
                            if(items != null){
                                loadItems.clear();
                                for(int i=0; i<items.size(); i++){
                                    loadItems.add(items.get(i));
                                }
                                adapter.notifyDataSetChanged();
                            }

                        }
                        // Ship-to and outbound number are written even when the load JSON could
                        // not be parsed.
                        shipToTxt.setText(ro.getData2());
                        outboundNumTxt.setText(ro.getData3());
                        validLoad = true;
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        // On failure the stored name and ID are cleared so later shipment checks
                        // and carton posts do not reuse the old load. The text in the field is
                        // left as typed.
                        validLoad = false;
                        loadName = "";
                        loadID = "";
                        loadTxt.requestFocus();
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
     * Re-entry setup for page 1: focus and keyboard go to the load field.
     */
    private void step1() {
        loadTxt.requestFocus();
        showKeyboard();
    }

    /**
     * Page 2 only needs its container made visible. Its fields start their work through the focus
     * listeners.
     */
    private void step2() {
        step2.setVisibility(View.VISIBLE);
    }

    private void backStep(final int progress){
        backStepHandling();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // menu_null is inflated as the toolbar menu, and onOptionsItemSelected handles home and
        // any other item selected.
        getMenuInflater().inflate(R.menu.menu_null, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen. Any other item only toasts its title.
        if(id == android.R.id.home){
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent( MotionEvent ev ) {
        if( getCurrentFocus() != null ) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService( INPUT_METHOD_SERVICE );
            inputManager.hideSoftInputFromWindow( getCurrentFocus().getWindowToken(), 0 );
        }
        return super.dispatchTouchEvent( ev );
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown = "+keyCode+", event = "+event);
        switch(keyCode) {
            // F2 and F3 are consumed and only logged. Every other key goes to the default
            // handling.
            case KeyEvent.KEYCODE_F2:
                // Code for F2 button
                Log.i("VLOG", "F2 Pressed");
                return true;

            case KeyEvent.KEYCODE_F3:
                // Code for F3 button
                Log.i("VLOG", "F3 Pressed");
                return true;
            default:
                // Anything else
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Prepares a fresh round on the same screen: clears shown texts and validity flags, re-enables
     * the shipment and location fields, and returns to step 1. loadID, oubShpName, oubShpID, the
     * carton field and the item list are left as they are.
     */
    private void resetAllTxt(){
        loadTxt.setText("");
        loadName = "";
        outboundSOTxt.setText("");
        shipToTxt.setText("");
        outboundNumTxt.setText("");
        loadSummary.setText("");
        stalocTxt.setText("");

        outboundSOTxt.setEnabled(true);
        stalocTxt.setEnabled(true);

        validSO = false;
        validLoc = false;
        validLoad = false;
        allCtnLoaded = false;

        stalocName = "";
        stalocID = "";

        current_step = 1;
        progress = 1;
    }

    /**
     * The caller passes current_step as progress. Step 1 may advance only when a load name is
     * typed, and step 2 always may. From step 1 nextStep is 2, so page 2 is set up. From step 2 it
     * is 3, which exceeds MAX_STEP and opens the "any more" dialog.
     */
    private void nextStep(int progress){
        Log.i("VLOG", "progress = "+progress+", current_step = "+current_step);
        boolean canProceed = false;
        if(current_step == 1){
            if(!loadTxt.getText().toString().isEmpty()){
                if(!loadTxt.getText().toString().isEmpty()){
                    canProceed = true;
                }
            }
        }else
        if(current_step == 2){
            canProceed = true;
        }

        if(canProceed){
            int nextStep = progress+1;
            if(nextStep>MAX_STEP){
                showAnyMoreDialog();
            }else{
                if(nextStep<=MAX_STEP){
                    current_step = nextStep;
                    super.setupPage(current_step);
                }
            }

            // After a move the step's own setup runs. When the dialog was shown instead,
            // current_step is still 2, so step2 just runs again.
            if(current_step==1){
                step1();
            }else
            if(current_step==2){
                step2();
            }
        }
    }

    /**
     * Needs both a validated staging location and a validated shipment. A missing location or a
     * missing shipment shows the same missingStaging toast and sends nothing. This request sends
     * handheldName instead of handheldID.
     */
    private void getLoadSummary(){
        showProcessDlg();

        if(stalocName.isEmpty() || stalocName==null || !validLoc){
            Toast.makeText(con, getString(R.string.missingStaging), Toast.LENGTH_LONG).show();
            hideProcessDlg();
            return;
        }

        if(oubShpName.isEmpty() || oubShpName==null || !validSO){
            Toast.makeText(con, getString(R.string.missingStaging), Toast.LENGTH_LONG).show();
            hideProcessDlg();
            return;
        }

        vwmsService = ((ThisApplication) getApplication()).getApiService();

        Call<ResponseObject> call = vwmsService.getLoadSummary(userID, handheldName, whName,
                stalocName, stalocID, oubShpName, oubShpID);

        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if(ro != null){
                    Log.i("VLOG", "getLoadSummary, ro.getData = "+ro.getData()+", ro.getStatus() = "+ro.getStatus());
                }

                if(ro == null){
                    noROHandling();
                } else if(ro.getStatus().equalsIgnoreCase("success")) {
                    if(ro.getMessage() != null){
                        loadSummary.setText(ro.getMessage());
                    }
                    if(ro.getData() != null && ro.getData2() != null){
                        // data and data2 must be decimal integer strings, because Integer.parseInt
                        // throws NumberFormatException on anything else.
                        numSub = Integer.parseInt(ro.getData());
                        loadSub = Integer.parseInt(ro.getData2());

                        // A zero count never counts as fully loaded. For example, 0 and 0 leaves
                        // allCtnLoaded false and keeps focus where it is, while 6 and 6 sets it
                        // and shows the all-loaded message.
                        if(numSub == loadSub && loadSub!=0){
                            allCtnLoaded = true;
                            showAllSubLoaded();

                        }

                        if(loadSub!=0){
                            lpnTxt.requestFocus();
                        }
                        // Once a summary has loaded, shipment and location are fixed for the
                        // round. resetAllTxt is what re-enables both fields.
                        outboundSOTxt.setEnabled(false);
                        stalocTxt.setEnabled(false);
                    }
                } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                    // LOG005 and LOG006 map to the inactive-user and locked-user texts, and any
                    // other code shows the plain error toast.
                    if(!ro.getErrorCode().isEmpty()){
                        if(ro.getErrorCode().equalsIgnoreCase("LOG005")){
                            Toast.makeText(con, getString(R.string.error)+": "+getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                        }else  if(ro.getErrorCode().equalsIgnoreCase("LOG006")){
                            Toast.makeText(con, getString(R.string.error)+": "+getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                        }else  {
                            Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                        }

                    } else {

                        if (Utils.isConnectingToInternet(con)) {
                            Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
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

    /**
     * Upper-cases the scanned number and writes it back to the field before validation, so the
     * operator sees exactly what is sent. The post carries location, shipment, load ID and
     * GlobalVariable.VERSION.
     */
    private void loadCarton(){
        showProcessDlg();

        underProcess = true;

        final String sub = lpnTxt.getText().toString().toUpperCase();
        lpnTxt.setText(sub);
        // An empty carton number or a missing location or shipment stops here, before any request
        // is made.
        if(sub.isEmpty()){
            Toast.makeText(con, getString(R.string.missingSUB), Toast.LENGTH_LONG).show();
            hideProcessDlg();
            return;
        }

        if(stalocName.isEmpty() || stalocName==null || !validLoc){
            Toast.makeText(con, getString(R.string.missingStaging), Toast.LENGTH_LONG).show();
            hideProcessDlg();
            return;
        }

        if(oubShpName.isEmpty() || oubShpName==null || !validSO){
            Toast.makeText(con, getString(R.string.missingStaging), Toast.LENGTH_LONG).show();
            hideProcessDlg();
            return;
        }

        vwmsService = ((ThisApplication) getApplication()).getApiService();

        Call<ResponseObject> call = vwmsService.loadCarton(userID, handheldName, whName,
                stalocName, stalocID, oubShpName, oubShpID, sub, loadID, GlobalVariable.VERSION);

        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if(ro != null) {
                    Log.i("VLOG", "loadCarton, ro.getStatus() = "+(ro.getStatus() != null?ro.getStatus():""));
                }
                if(ro == null){
                    noROHandling();
                } else if(ro.getStatus().equalsIgnoreCase("success")) {
                    // The field is cleared on success and on failure, so the next scan starts from
                    // an empty field.
                    lpnTxt.setText("");

                    // On success the message may carry WMS011, which is shown as the all-loaded
                    // message.
                    if(ro.getMessage() != null && ro.getMessage().equalsIgnoreCase("WMS011")){
                        showAllSubLoaded();
                    }

                    // Each accepted carton is followed by a summary refresh, which updates the
                    // counts and may set allCtnLoaded.
                    getLoadSummary();
                } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                    lpnTxt.setText("");

                    if (!ro.getErrorCode().isEmpty()) {
                        // LOD001 names the scanned number as already loaded. Every other error
                        // code, WMS005 included, shows "Invalid SSCC Number".
                        if (ro.getErrorCode().equalsIgnoreCase("LOD001")) {
                            showAlertDialog("Sub# "+sub+" already loaded.");
                        }else if (ro.getErrorCode().equalsIgnoreCase("WMS005")) {
                            showAlertDialog("Invalid SSCC Number");
                        } else {
                            showAlertDialog("Invalid SSCC Number");
                        }
                    } else {
                        if (Utils.isConnectingToInternet(con)) {
                            Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                        } else {
                            Utils.showNoInternetDialog(con);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
            }
        });
    }

    /**
     * Reads the activity's loadItems directly, so it always reflects the list's current contents.
     */
    class ListAdapter extends BaseAdapter {

        public int getCount() {
            return loadItems.size();
        }

        public Object getItem(int i) {
            return loadItems.get(i);
        }

        /**
         * The row ID is simply the position.
         */
        public long getItemId(int i) {  return i;}

        public View getView(int i, View v, ViewGroup vg) {
            // A fresh row is inflated for each position.
            View view = getLayoutInflater().inflate(R.layout.available_item_list, vg, false);

            TextView itemNameTxt = view.findViewById(R.id.itemNameTxt);
            TextView itemQtyTxt = view.findViewById(R.id.itemQtyTxt);

            LoadItem loadItem = loadItems.get(i);
            itemNameTxt.setText(loadItem.getItemName());
            // The concatenation turns the quantity into text with a trailing space.
            itemQtyTxt.setText(loadItem.getItemQty()+" ");

            return view;
        }
    }

    /**
     * Each alert is shown through runOnUiThread and skipped when the activity is finishing, since
     * a dialog cannot be attached to a closing window.
     */
    private void showInvalidateLoadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLoading.this);
        builder.setTitle("ALERT");

        builder.setMessage("Load not available or not found");

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(!ActivityLoading.this.isFinishing())
                {
                    builder.create().show();
                    playErrorSound();
                }

            }
        });
    }

    /**
     * Asked after the last step. The count comes from loadSub of the most recent summary, so
     * loadSub 5 reads "5 X Carton(s) have been loaded. Any more ?".
     */
    private void showAnyMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLoading.this);
        builder.setTitle("Confirm");
        builder.setMessage(loadSub+" X Carton(s) have been loaded. Any more ?");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // setupPage(1) switches the page first, and resetAllTxt then sets current_step and
                // progress back to 1 to match.
                setupPage(1);
                resetAllTxt();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // Answering NO leaves through the inherited closeActivity.
                closeActivity();
            }
        });

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(!ActivityLoading.this.isFinishing()) {
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Checks the typed shipment against the current loadID. On success it takes the shipment name
     * and ID from the data JSON. Whichever of shipment or location is validated second starts
     * getLoadSummary.
     */
    public void checkOutboundSO() {
        showProcessDlg();

        oubShpName = outboundSOTxt.getText().toString();

        vwmsService = ((ThisApplication) getApplication()).getApiService();

        Call<ResponseObject> call = vwmsService.checkOutboundSO(userID, handheldID,
                whName, oubShpName, loadID);

        call.enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, retrofit2.Response<ResponseObject> response) {
                hideProcessDlg();
                // underProcess is cleared before any branch, so even an empty body releases the
                // guard for the focus listeners.
                underProcess = false;
                ro = response.body();
                if(ro == null){
                    noROHandling();
                } else {

                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        rcvHlp rh = gson.fromJson(ro.getData(), rcvHlp.class);
                        if (rh != null) {
                            outboundSOTxt.setText(rh.getOubShpName());
                            oubShpName = rh.getOubShpName();
                            oubShpID = rh.getOubShpID();
                            validSO = true;
                            // Example: location validated first, shipment second. validLoc is
                            // already true here, so the summary is fetched at once.
                            if(validLoc){
                                getLoadSummary();
                            }
                        }else{
                            // When the JSON does not parse, the field and the stored name and ID
                            // are cleared, but validSO is left unchanged.
                            outboundSOTxt.setText("");
                            oubShpName = "";
                            oubShpID = "";
                        }

                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        validSO = false;
                        if (!ro.getErrorCode().isEmpty()) {
                            // The field is cleared but oubShpName still holds the typed value,
                            // which the dialogs below use in their messages.
                            outboundSOTxt.setText("");

                            if (ro.getErrorCode().equalsIgnoreCase("SHP003")) { //SHP003 - Shipment not link to load
                                showOubShpNotBelongToLoadDialog();
                            } else if (ro.getErrorCode().equalsIgnoreCase("SHP001")) { //SHP001 - Shipment not found
                                showOubShpNotFoundDialog();
                            } else if (ro.getErrorCode().equalsIgnoreCase("SHP002")) { //SHP002 - Shipment already closed
                                showOubShpClosedDialog();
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
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
                underProcess = false;
                // A transport failure also marks the shipment invalid, so summaries and carton
                // posts stay blocked.
                validSO = false;
            }
        });
    }

    private void showOubShpNotBelongToLoadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLoading.this);
        builder.setTitle("ALERT");

        // The message is built when the method is called, from the name stored at that moment.
        builder.setMessage("Outbound Shipment# "+oubShpName+" is not belong to this Load");

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(!ActivityLoading.this.isFinishing())
                {
                    builder.create().show();
                }

            }
        });
    }

    private void showOubShpNotFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLoading.this);
        builder.setTitle("ALERT");

        builder.setMessage("Outbound Shipment# "+oubShpName+" not found");

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(!ActivityLoading.this.isFinishing())
                {
                    builder.create().show();
                }
            }
        });
    }

    private void showOubShpClosedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLoading.this);
        builder.setTitle("ALERT");

        builder.setMessage("Outbound Shipment# "+oubShpName+" already closed");

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(!ActivityLoading.this.isFinishing())
                {
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Trims and upper-cases the typed location and writes it back. A blank value ends with the
     * progress dialog hidden and no request sent.
     */
    private void getStaLocDetail() {
        showProcessDlg();

        stalocName = stalocTxt.getText().toString().trim().toUpperCase();
        stalocTxt.setText(stalocName);
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        if(!stalocName.isEmpty()) {
            Call<ResponseObject> call = vwmsService.checkStaLoc(userID, handheldID,
                    whName, stalocName);

            call.enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, retrofit2.Response<ResponseObject> response) {
                    hideProcessDlg();

                    ro = response.body();
                    // Released as soon as a response arrives, whatever its status, so later focus
                    // changes can check again.
                    underProcess = false;
                    if (ro == null) {
                        noROHandling();
                    } else {

                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            rcvHlp rh = gson.fromJson(ro.getData(), rcvHlp.class);
                            // The server's bin location name and ID replace what was typed.
                            stalocName = rh.getBinLocName();
                            stalocTxt.setText(stalocName);
                            stalocID = rh.getBinLocID();
                            validLoc = true;
                            // Mirrors checkOutboundSO: when the shipment is already valid, the
                            // summary is fetched right away.
                            if (validSO) {
                                getLoadSummary();
                            }
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            validLoc = false;
                            // On failure focus returns to the location field for another attempt.
                            // Only WMS040 gets its own dialog.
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
                    underProcess = false;
                    failHandling(t);
                }
            });
        }else{
            hideProcessDlg();
        }
    }

    private void showLocNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLoading.this);
        builder.setTitle("ALERT");
        // stalocName still holds the trimmed, upper-cased input here, so the message names what
        // was typed.
        builder.setMessage("Location "+stalocName+" not found in the system.");

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(!ActivityLoading.this.isFinishing())
                {
                    builder.create().show();
                    playErrorSound();
                }

            }
        });
    }

    /**
     * Reached from getLoadSummary when the counts match and from loadCarton on WMS011. It names
     * the current staging location and plays the success sound.
     */
    private void showAllSubLoaded() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ActivityLoading.this);
        builder.setTitle("MESSAGE");

        builder.setMessage("All cartons under the staging location "+ stalocName+ " have been loaded.");

        runOnUiThread(new Runnable()
        {
            public void run()
            {
                if(!ActivityLoading.this.isFinishing())
                {
                    builder.create().show();
                    playSuccessSound();
                }

            }
        });
    }
}
