/*
 * Runs a two-step unloading screen on a handheld. The operator picks a load, then an outbound
 * shipment and a staging location, then scans cartons one at a time. Each text field's key
 * listener opens SearchActivity through the shared launcher when the field is empty, or moves
 * focus on when it is not. Focus-loss listeners check typed entries against the server through
 * Retrofit calls, which fill the name/ID fields and the validSO, validLoc and validLoad flags that
 * later calls depend on. Once both shipment and location are valid, the load summary is fetched,
 * which locks those fields and sends focus to the carton field; each unloaded carton refreshes the
 * summary.
 */
package code;

import android.app.Activity;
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

public class ActivityUnLoad extends StepActivity {

    /**
     * nextStep compares against this value: from step 1 it moves to 2, and at step 2 progress+1
     * gives 3 > 2, so the "any more" dialog shows instead of a third page.
     */
    private static final int MAX_STEP = 2;

    /**
     * Starts at 1, is set back to 1 by resetAllTxt, and is advanced only by nextStep.
     */
    private int current_step = 1;
    private TextView loadTxt,outboundNumTxt,outboundSOTxt,shipToTxt;
    private TextView lpnTxt,loadSummary,stalocTxt,itemTxt;

    /**
     * Each name/ID pair is filled either from a search result or from the server's reply after
     * validation, and is sent with the later getLoadSummary and unloadCarton requests.
     */
    public String loadName = "";
    public String loadID="";
    public String oubShpName="";
    public String oubShpID="";

    /**
     * Holds the parsed data from getLoadDetail only; checkOutboundSO and getStaLocDetail parse
     * into local variables of the same name that hide this field.
     */
    public rcvHlp rcvHlpObj = null;
    /**
     * Backs ListAdapter; getLoadDetail refills this same list in place, so the adapter always
     * reads the current contents.
     */
    private List<LoadItem> loadItems = new Vector<>();
    /**
     * The flags gate input. While validSO or validLoc is true, Enter on that field is not handled
     * by its key listener, and getLoadSummary and unloadCarton refuse to call the server unless
     * both are true.
     */
    private boolean validLoad;
    private boolean validSO=false;
    private boolean validLoc=false;
    public String stalocName="";
    public String stalocID="";
    /**
     * Parsed from the data and data2 of the latest getLoadSummary reply; both stay 0 until a
     * summary succeeds, and loadSub is quoted in showAnyMoreDialog.
     */
    int numSub = 0;
    int loadSub = 0;

    ProperListView availableList;
    ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unload);
        setMaxStep(MAX_STEP);
        // con is the Context used below for Intents, toasts and connectivity checks.
        this.con = this;

        initToolbar();
        initComponent();
        // Registered in onCreate because an activity must register result callbacks before it
        // reaches the started state; every search launched from a key listener returns here.
        launcher=registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data=result.getData();
                        // Cleared first so the focus listeners, which skip validation while a
                        // search is open, work again.
                        underSearch=false;
                        // On cancel, srhTyp still holds the type set by the key listener that
                        // opened the search, so focus goes back to that same field.
                        if(result.getResultCode()==Activity.RESULT_CANCELED){
                            //requestfocus on txtBox
                            if(srhTyp.equalsIgnoreCase("OUBSHP_OPEN")){
                                outboundSOTxt.requestFocus();
                            }
                            if(srhTyp.equalsIgnoreCase("STALOC")){
                                stalocTxt.requestFocus();
                            }else if(srhTyp.equalsIgnoreCase("LOAD")){
                                loadTxt.requestFocus();
                            }else if(srhTyp.equalsIgnoreCase("ITEM")){
                                itemTxt.requestFocus();
                            }
                        }else if (result.getResultCode()== Activity.RESULT_OK){
                            // On OK the search type is read back from the result and replaces the
                            // one set before launch.
                            String objID=data.getStringExtra("srhObjID");
                            String objName=data.getStringExtra("srhObjName");
                            srhTyp=data.getStringExtra("srhTyp");

                            if(srhTyp.equalsIgnoreCase("LOAD")){
                                loadTxt.setText(objName);
                                loadName=objName;
                                loadID=objID;
                                // Only a non-empty ID marks the entry valid. A chosen load also
                                // fetches its details, but a chosen shipment or location only sets
                                // its flag and does not call getLoadSummary here.
                                if(!loadID.isEmpty()){
                                    validLoad=true;
                                    getLoadDetail();
                                }
                            }else if(srhTyp.equalsIgnoreCase("OUBSHP_OPEN")){
                                outboundSOTxt.setText(objName);
                                oubShpName=objName;
                                oubShpID=objID;
                                if(!oubShpID.isEmpty()){
                                    validSO=true;
                                }
                            }else if(srhTyp.equalsIgnoreCase("STALOC")){
                                stalocTxt.setText(objName);
                                stalocName=objName;
                                stalocID=objID;
                                if(!stalocID.isEmpty()){
                                    validLoc=true;
                                }
                            }
                        }
                    }
                }
        );
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Un-Loading");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        loadTxt =findViewById(R.id.loadTxt);
        itemTxt=findViewById(R.id.itemTxt);
        shipToTxt=findViewById(R.id.shipToTxt);
        lpnTxt=findViewById(R.id.lpnTxt);
        outboundNumTxt=findViewById(R.id.outboundNumTxt);
        outboundSOTxt=findViewById(R.id.outboundSOTxt);
        stalocTxt=findViewById(R.id.stalocTxt);
        loadSummary=findViewById(R.id.loadSummary);

        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);
        availableList=findViewById(R.id.available_list);
        // One adapter instance stays attached to the list; getLoadDetail changes loadItems and
        // notifies it.
        adapter=new ListAdapter();
        availableList.setAdapter(adapter);

        View empty = findViewById(R.id.emptyListView);
        // The empty view is shown by the list whenever the adapter count is zero, as before any
        // load is fetched.
        availableList.setEmptyView(empty);

        loadTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only the key-down of Enter or D-pad center is consumed; the matching key-up
                // returns false.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER||keyCode== KeyEvent.KEYCODE_ENTER)){
                    // An empty field opens the load search. Otherwise clearing focus fires the
                    // focus listener below, which fetches the typed load's details.
                    if(loadTxt.getText().toString().isEmpty()){
                        underSearch=true;
                        srhTyp="LOAD";
                        Intent intent=new Intent(con,SearchActivity.class);
                        intent.putExtra("whName",whName);
                        intent.putExtra("userID",userID);
                        intent.putExtra("handheldID",handheldID);
                        intent.putExtra("srhTyp",srhTyp);
                        launcher.launch(intent);
                    }else{
                        loadTxt.clearFocus();
                        hideKeyboard();
                    }
                    return true;
                }
                return false;
            }
        });
        loadTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // underSearch suppresses the lookup when focus is lost because the search screen
                // opened over this one.
                if(!hasFocus && !underSearch){
                    if(!loadTxt.getText().toString().isEmpty()){
                        getLoadDetail();
                    }
                }
            }
        });
        // The screen opens with the cursor and keyboard on the load field.
        loadTxt.requestFocus();
        showKeyboard();

        outboundSOTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Once validSO is true, Enter is no longer consumed here, so a confirmed shipment
                // is not searched or rechecked again.
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && !validSO &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER||keyCode== KeyEvent.KEYCODE_ENTER)){
                    if(outboundSOTxt.getText().toString().isEmpty()){
                        underSearch=true;
                        srhTyp="OUBSHP_OPEN";
                        Intent intent=new Intent(con,SearchActivity.class);
                        intent.putExtra("whName",whName);
                        intent.putExtra("whID",whID);
                        intent.putExtra("userID",userID);
                        intent.putExtra("handheldID",handheldID);
                        intent.putExtra("srhTyp",srhTyp);
                        // Unlike the load search, the shipment search also receives whID and the
                        // current loadID.
                        intent.putExtra("loadID",loadID);
                        srhTyp="OUBSHP_OPEN";
                        launcher.launch(intent);
                    }else{
                        outboundSOTxt.clearFocus();
                    }
                    return true;
                }
                return false;
            }
        });
        outboundSOTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // A typed shipment is checked against the server when the field loses focus,
                // unless a search is open or the shipment is already valid.
                if(!hasFocus && !underSearch && !outboundSOTxt.getText().toString().isEmpty()
                        && !validSO){
                    checkOutboundSO();
                }
            }
        });

        //handling user focus on stalocTxt
        stalocTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                Log.i("VLOG","stalocTxt onKey, event.getAction() = "
                        + keyEvent.getAction()+", KeyEvent.ACTION_DOWN = "+KeyEvent.ACTION_DOWN +
                        ", validLoc = "+validLoc);
                // Same gate as the shipment field: a valid location ignores Enter here.
                if(keyEvent.getAction()==KeyEvent.ACTION_DOWN && !validLoc){
                    Log.i("VLOG","keyCode = "+keyCode + ", KeyEvent.KEYCODE_ENTER = "+KeyEvent.KEYCODE_ENTER);
                    if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode== KeyEvent.KEYCODE_ENTER ){

                        if(stalocTxt.getText().toString().isEmpty()){
                            underSearch=true;
                            srhTyp="STALOC";
                            Intent intent=new Intent(con,SearchActivity.class);
                            intent.putExtra("whName",whName);
                            intent.putExtra("whID",whID);
                            intent.putExtra("userID",userID);
                            intent.putExtra("handheldID",handheldID);
                            intent.putExtra("srhTyp",srhTyp);
                            launcher.launch(intent);
                        }else {
                            // Moving focus to the carton field makes this field lose focus, which
                            // triggers getStaLocDetail through the listener below.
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
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus && !underSearch ){
                    // A typed location is checked on blur only while it is not yet valid and no
                    // search is open.
                    if(!stalocTxt.getText().toString().isEmpty() && !validLoc){
                        getStaLocDetail();
                    }
                }
            }
        });

        lpnTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                if (keyEvent.getAction() == KeyEvent.ACTION_DOWN &&
                        (keyCode == KeyEvent.KEYCODE_DPAD_CENTER||keyCode== KeyEvent.KEYCODE_ENTER)){
                    // Clearing focus on Enter is what starts an unload, through the focus listener
                    // below.
                    lpnTxt.clearFocus();
                    return true;
                }
                return false;
            }
        });

        lpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Every blur with text triggers an unload. unloadCarton clears the field on both
                // success and fail replies, so the next blur does nothing until a new carton is
                // scanned.
                if(!hasFocus && !lpnTxt.getText().toString().isEmpty()) {
                    unloadCarton();
                }
            }
        });

        // set onclick listener
        LinearLayout lyt_back = findViewById(R.id.lyt_back);
        lyt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The step number is passed but backStep does not use it; it delegates to
                // backStepHandling.
                backStep(current_step);
            }
        });

        //the layout of button has id=lyt_next
        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Debounce: a tap within mThreshold ms of the last accepted tap is dropped. Only
                // accepted taps move mLastClickTime, and elapsedRealtime is monotonic, so clock
                // changes cannot break this.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold) return;
                mLastClickTime = SystemClock.elapsedRealtime();
                // Passes current_step as nextStep's progress argument.
                nextStep(current_step);
            }
        });

        // Computed once here, with current_step 1 and MAX_STEP 2.
        String stepText = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        TextView tv = findViewById(R.id.tv_steps);
        tv.setText(stepText);
    }

    private void refreshLoadSummary(String s) {
        // Puts a heading and a CRLF before the given text.
        loadSummary.setText("Loading Summary: \r\n"+ s);
    }

    /**
     * Sends the typed load name rather than loadID; on success the server's reply replaces both
     * name and ID and fills the item list and the ship-to and outbound-number labels.
     */
    private void getLoadDetail() {
        showProcessDlg();
        loadName = loadTxt.getText().toString();
        vwmsService = ((ThisApplication)getApplication()).getApiService();
        vwmsService.getLoadDetail(userID,handheldID,whName,loadName).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if(ro == null ){
                    noROHandling();
                } else if(ro.getStatus().equalsIgnoreCase("success")){
                    // gson and fromJsonList come from the parent class; the reply's data holds the
                    // load header and its data list holds the items.
                    rcvHlpObj = gson.fromJson(ro.getData(),rcvHlp.class);

                    if(rcvHlpObj != null){

                        loadName = rcvHlpObj.getLodName();
                        loadID = rcvHlpObj.getLodID();
                        loadTxt.setText(loadName);


                        List<LoadItem> items =  fromJsonList(ro.getDataList(),LoadItem.class);
                        if(items != null){
                            // Items are copied into the existing list instead of replacing it, so
                            // the adapter keeps the same reference; notifyDataSetChanged then
                            // redraws the rows.
                            loadItems.clear();
                            int itemCount = items.size();
                            for (int i=0;i<itemCount;i++){
                                loadItems.add(items.get(i));
                            }
                            adapter.notifyDataSetChanged();
                        }
                    }

                    // These labels and validLoad are set on any success reply, even when the
                    // parsed header is null.
                    shipToTxt.setText(ro.getData2());
                    outboundNumTxt.setText(ro.getData3());

                    validLoad=true;
                }else if(ro.getStatus().equalsIgnoreCase("fail")){
                    // A fail reply clears the load and returns focus to the field so the operator
                    // can rescan.
                    validLoad=false;
                    loadName="";
                    loadID="";
                    //If no such load is found, focus the load text box
                    loadTxt.requestFocus();
                    // Of the error codes, only WMS010 shows a dialog and other codes stay silent;
                    // with no code, the connectivity check decides between a generic error toast
                    // and the no-internet dialog.
                    if(!ro.getErrorCode().isEmpty()){
                        if(ro.getErrorCode().equalsIgnoreCase("WMS010")){
                            showInvalidateLoadDialog();
                        }
                    }else{
                        if (Utils.isConnectingToInternet(con) ){
                            Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                        }else{
                            Utils.showNoInternetDialog(con);
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                // Transport failures go to the shared failHandling and reset underProcess.
                failHandling(t);
                underProcess=false;
            }
        });
    }

    private void step1() {
        // Step 1 puts the cursor and keyboard back on the load field.
        loadTxt.requestFocus();
        showKeyboard();
    }

    private void step2(){
        // Step 2 only makes its layout visible.
        step2.setVisibility(View.VISIBLE);
    }

    private void backStep(int current_step){
        backStepHandling();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menu_item) {
        // Home closes the screen; any other item just toasts its title. Both still pass to the
        // parent handler.
        if(menu_item.getItemId() == android.R.id.home){
            finish();
        }else {
            Toast.makeText(getApplicationContext(), menu_item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(menu_item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch hides the soft keyboard while some view has focus, before normal dispatch
        // continues.
        if(getCurrentFocus() != null)
            ((InputMethodManager)getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown = "+keyCode+", event = "+event);
        // F2 and F3 are consumed here and do nothing else.
        if(keyCode==KeyEvent.KEYCODE_F2){
            Log.i("VLOG","F2 Pressed");
            return true;
        }else if(keyCode==KeyEvent.KEYCODE_F3){
            Log.i("VLOG","F3 Pressed");
            return true;
        }else{
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Returns the screen to step 1: clears the text fields, re-enables the shipment and location
     * fields that getLoadSummary locks, and drops the validity flags so those fields accept Enter
     * again. loadID, oubShpName, oubShpID, the carton field and the item list keep their values.
     */
    private void resetAllTxt() {
        loadTxt.setText("");
        loadName="";
        outboundSOTxt.setText("");
        shipToTxt.setText("");
        outboundNumTxt.setText("");
        loadSummary.setText("");
        stalocTxt.setText("");
        outboundSOTxt.setEnabled(true);
        stalocTxt.setEnabled(true);
        validSO=false;
        validLoc=false;
        validLoad=false;
        stalocName="";
        stalocID="";
        current_step=1;
        progress=1;
    }

    /**
     * The progress parameter hides the field of the same name that resetAllTxt sets. Trace: at
     * step 1 with a load entered, current_step becomes 2, setupPage(2) runs and step2 shows; at
     * step 2, 2+1 > MAX_STEP, so the dialog shows, current_step stays 2 and step2 runs again. At
     * step 1 with an empty load field nothing happens.
     */
    private void nextStep(int progress) {
        Log.i("VLOG","progress = "+progress+", current_step = "+this.current_step);
        boolean canProceed;
        if(this.current_step==1){
            //step 1 needs a load
            canProceed = !loadTxt.getText().toString().isEmpty();
        }else{
            // Past step 1 this is true, so the final step always reaches the dialog.
            canProceed = this.current_step==MAX_STEP;
        }

        if(canProceed){
            if(progress+1>MAX_STEP){
                showAnyMoreDialog();
            }else{
                this.current_step = progress+1;
                super.setupPage(progress+1);
            }

            if(this.current_step==1){
                step1();
            }else if(this.current_step==2){
                step2();
            }
        }
    }
    /**
     * Location is checked first and then shipment; both checks show the same missingStaging toast.
     * The request sends handheldName, while the lookups send handheldID.
     */
    private void getLoadSummary(){
        Log.i("VLOG","getLoadSummary is called");
        showProcessDlg();
        if(stalocName.isEmpty() || stalocName==null || !validLoc){
            Toast.makeText(con, getString(R.string.missingStaging), Toast.LENGTH_LONG).show();
            hideProcessDlg();
        }else if(oubShpName.isEmpty() || oubShpName==null || !validSO ){
            Toast.makeText(con, getString(R.string.missingStaging), Toast.LENGTH_LONG).show();
            hideProcessDlg();
        }else {
            vwmsService = ((ThisApplication)getApplication()).getApiService();
            vwmsService.getLoadSummary(userID,handheldName,whName,stalocName,stalocID,oubShpName,oubShpID).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    if(ro != null){
                        Log.i("VLOG","getLoadSummary, ro.getData = "+ro.getData()+ ", ro.getStatus() = "+ro.getStatus());
                    }
                    if(ro == null ){
                        noROHandling();
                    } else if(ro.getStatus().equalsIgnoreCase("success")){
                        if(ro.getMessage()!=null){
                            loadSummary.setText(ro.getMessage());
                        }
                        if(ro.getData() != null && ro.getData2() != null){
                            // data and data2 are parsed as decimal integers; Integer.parseInt
                            // throws on anything else.
                            numSub = Integer.parseInt(ro.getData());
                            loadSub = Integer.parseInt(ro.getData2());
                            // Both counts must be zero: 0 and 0 shows the dialog, while 5 and 5
                            // does not.
                            if(numSub==loadSub && loadSub==0){
                                showAllSubUnLoaded();
                            }

                            //lock the shipment and location fields, move on to the carton
                            outboundSOTxt.setEnabled(false);
                            // The fields stay disabled until resetAllTxt enables them again.
                            stalocTxt.setEnabled(false);
                            lpnTxt.requestFocus();
                        }
                    }else if(ro.getStatus().equalsIgnoreCase("fail")){
                        // LOG005 and LOG006 add the inactive- or locked-user text to the error
                        // toast; other codes get the plain error toast.
                        if(!ro.getErrorCode().isEmpty()){
                            if(ro.getErrorCode().equalsIgnoreCase("LOG005")){
                                Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                            } else if(ro.getErrorCode().equalsIgnoreCase("LOG006")){
                                Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                            }else{
                                Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                            }
                        }else{
                            if (Utils.isConnectingToInternet(con) ){
                                Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                            }else{
                                Utils.showNoInternetDialog(con);
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    failHandling(t);
                    underProcess=false;
                }
            });
        }

    }
    /**
     * Uppercases the scanned carton number and writes it back into the field, then sends it with
     * the location, shipment, loadID and GlobalVariable.VERSION. It needs both a valid location
     * and a valid shipment.
     */
    private void unloadCarton(){
        showProcessDlg();
        String subNo = this.lpnTxt.getText().toString();
        subNo = subNo.toUpperCase();
        lpnTxt.setText(subNo);
        if(subNo.isEmpty()){
            Toast.makeText(con, getString(R.string.missingSUB), Toast.LENGTH_LONG).show();
        }else if(stalocName.isEmpty() || stalocName==null || !validLoc){
            Toast.makeText(con, getString(R.string.missingStaging), Toast.LENGTH_LONG).show();
            hideProcessDlg();
        }else if(oubShpName.isEmpty() || oubShpName==null || !validSO ){
            Toast.makeText(con, getString(R.string.missingStaging), Toast.LENGTH_LONG).show();
            hideProcessDlg();
        }else {
            vwmsService = ((ThisApplication)getApplication()).getApiService();
            vwmsService.unloadCarton(userID,handheldName,whName,stalocName,stalocID,oubShpName,oubShpID,subNo,loadID, GlobalVariable.VERSION).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    if(ro == null ){
                        noROHandling();
                    } else {
                        Log.i("VLOG","ro.getStatus() = "+ro.getStatus());
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            // The field is cleared first so the next scan starts empty.
                            lpnTxt.setText("");
                            if (ro.getMessage() != null) {
                                // On success the message field may carry WMS011, which shows the
                                // all-unloaded dialog; the getLoadSummary call that follows can
                                // show it again when both counts come back zero.
                                if (ro.getMessage().equalsIgnoreCase("WMS011")) {
                                    showAllSubUnLoaded();
                                }
                            }
                            Log.i("VLOG","call getLoadSummary from unload carton");
                            //refresh load summary
                            getLoadSummary();
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            lpnTxt.setText("");
                            // Every non-empty error code, WMS005 or any other, gets the same
                            // "Invalid SSCC Number" alert.
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("WMS005")) {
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
                }

                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    failHandling(t);
                    underProcess=false;
                }
            });
        }
    }

    /**
     * These alerts have no buttons; AlertDialog is cancelable by default, so back or an outside
     * touch closes them.
     */
    private void showInvalidateLoadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Load not available or not found");
        AlertDialog dialog = builder.create();
        dialog.show();
        playErrorSound();

    }

    /**
     * Quotes loadSub from the latest summary. YES goes to page 1 and clears the form through
     * resetAllTxt for another round; NO closes the screen.
     */
    private void showAnyMoreDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage(loadSub+" X Carton(s) have been loaded. Any more ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setupPage(1);
                resetAllTxt();
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                closeActivity();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Each call inflates a fresh row without reusing the recycled view, and reads straight from
     * loadItems.
     */
    class ListAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return loadItems.size();
        }
        @Override
        public Object getItem(int i) {
            return loadItems.get(i);
        }
        @Override
        public long getItemId(int i) {
            // The row position doubles as the item ID.
            return i;
        }
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View v=getLayoutInflater().inflate(R.layout.available_item_list,viewGroup,false);
            TextView itemNameTxt=v.findViewById(R.id.itemNameTxt);
            TextView itemQtyTxt=v.findViewById(R.id.itemQtyTxt);
            LoadItem item=loadItems.get(i);
            itemNameTxt.setText(item.getItemName());
            // Adding a string makes the quantity a CharSequence, so setText never takes a number
            // as a resource ID.
            itemQtyTxt.setText(item.getItemQty()+" ");
            return v;
        }
    }

    /**the Load required to ship to customer -> outbound shipment*/
    public void checkOutboundSO(){
        // Reads the typed shipment and sends it with loadID. On a success reply with parsed data,
        // the server's name and ID replace the typed text, validSO is set, and the summary is
        // fetched at once if the location is already valid.
        showProcessDlg();
        oubShpName=outboundSOTxt.getText().toString();
        vwmsService = ((ThisApplication)getApplication()).getApiService();
        vwmsService.checkOutboundSO(userID,handheldID,whName,oubShpName,loadID).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                if(ro == null ){
                    noROHandling();
                } else if(ro.getStatus().equalsIgnoreCase("success")){
                    rcvHlp rcvHlpObj = gson.fromJson(ro.getData(),rcvHlp.class);

                    if(rcvHlpObj != null){
                        outboundSOTxt.setText(rcvHlpObj.getOubShpName());
                        oubShpName=rcvHlpObj.getOubShpName();
                        oubShpID=rcvHlpObj.getOubShpID();

                        validSO = true;
                        //auto call getLoadSummary if user input has both valid oubShp & loc
                        if(validLoc ){
                            Log.i("VLOG","getloadsummary from checkOutboundSO");
                            getLoadSummary();
                        }
                    }else{
                        // A success reply without parsed data leaves validSO unchanged and clears
                        // the shipment.
                        outboundSOTxt.setText("");
                        oubShpName="";
                        oubShpID="";
                    }

                }else if(ro.getStatus().equalsIgnoreCase("fail")){
                    if(!ro.getErrorCode().isEmpty()){
                        // On a coded failure oubShpName still holds the typed text, so the dialogs
                        // quote what the user entered. SHP001 means not found and SHP002 means
                        // already closed.
                        outboundSOTxt.setText("");
                        if(ro.getErrorCode().equalsIgnoreCase("SHP001")){
                            showOubShpNotFoundDialog();
                        }else if(ro.getErrorCode().equalsIgnoreCase("SHP002")){
                            showOubShpClosedDialog();
                        }else{
                            Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        if (Utils.isConnectingToInternet(con) ){
                            Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                        }else{
                            Utils.showNoInternetDialog(con);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
                underProcess=false;
            }
        });
    }
    private void showOubShpNotFoundDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Outbound Shipment# "+oubShpName+" not found");
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    private void showOubShpClosedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Outbound Shipment# "+oubShpName+" already closed");
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Trims and uppercases the typed location and writes it back. If the result is empty, only the
     * progress dialog is hidden and no request is sent.
     */
    private void getStaLocDetail(){
        showProcessDlg();
        stalocName = stalocTxt.getText().toString().trim().toUpperCase();
        stalocTxt.setText(stalocName);
        vwmsService = ((ThisApplication)getApplication()).getApiService();
        if(!stalocName.isEmpty()){
            vwmsService.checkStaLoc(userID,handheldID,whName,stalocName).enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();
                    if(ro != null){
                        Log.i("VLOG","ro.getStatus() = "+ro.getStatus());
                    }
                    if(ro == null ){
                        noROHandling();
                    } else if(ro.getStatus().equalsIgnoreCase("success")){
                        //success to get location
                        rcvHlp rcvHlpObj = gson.fromJson(ro.getData(),rcvHlp.class);
                        // The server's name and ID replace the typed values. Then, like
                        // checkOutboundSO, the summary is fetched at once if the shipment is
                        // already valid.
                        stalocName = rcvHlpObj.getBinLocName();
                        stalocTxt.setText(stalocName);
                        stalocID=rcvHlpObj.getBinLocID();
                        validLoc=true;
                        //auto call getLoadSummary if user input has both valid oubShp & loc
                        if(validSO){
                            Log.i("VLOG","call getLoadSummary from getStaLocDetail");
                            getLoadSummary();
                        }
                    }else if(ro.getStatus().equalsIgnoreCase("fail")){
                        // A fail reply marks the location invalid and returns focus to it; only
                        // WMS040 shows a dialog, and with no code the invalidLogin string is
                        // toasted when online.
                        validLoc=false;
                        stalocTxt.requestFocus();
                        if(!ro.getErrorCode().isEmpty()){
                            if(ro.getErrorCode().equalsIgnoreCase("WMS040")){
                                showLocNotExistDialog();
                            }
                        }else{
                            if (Utils.isConnectingToInternet(con) ){
                                Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                            }else{
                                Utils.showNoInternetDialog(con);
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    failHandling(t);
                    underProcess=false;
                }
            });
        }else{
            hideProcessDlg();
        }
    }

    private void showLocNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        // stalocName holds the trimmed, uppercased text that was sent.
        builder.setMessage("Location "+stalocName+" not found in the system.");
        AlertDialog dialog = builder.create();
        dialog.show();
        playErrorSound();
    }

    /**
     * Called both after a WMS011 unload reply and when a summary reports zero for both counts; it
     * names the current staging location and plays the success sound.
     */
    private void showAllSubUnLoaded() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("MESSAGE");
        builder.setMessage("All cartons under the staging location "+ stalocName +" have been un-loaded.");
        AlertDialog dialog = builder.create();
        dialog.show();
        playSuccessSound();
    }


}
