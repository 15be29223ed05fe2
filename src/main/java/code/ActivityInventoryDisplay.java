/*
 * Lets the user look up inventory summaries by location, customer and item, and lists the rows the
 * server returns. Pressing Enter on an empty, unvalidated field opens SearchActivity through the
 * shared launcher. The launcher's callback writes the chosen name and ID back and sets that
 * field's valid flag. A location typed by hand is checked with the checkLoc service call instead.
 * The search button sends the field texts to searchInvSum, which refills invSums for the inner
 * adapter; every callback shares state inherited from StepActivity, such as con, launcher,
 * vwmsService and ro.
 */
package code;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import code.model.InvSum;
import code.model.ProperListView;
import code.utils.Tools;

import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityInventoryDisplay extends StepActivity {
    private String[] UOM = {"EA","CTN","PLT"};
    private String[] STS = {"A","H"};
    /**
     * Taken from the untrimmed location field text in searchInvSum and sent as the LPN parameter,
     * so the location text fills both the LPN and the location slot of a search.
     */
    public String lpn = "";
    public String locName = "";
    /**
     * ID of the confirmed location, set either by the search result callback or by getLocDetail,
     * and cleared when the user confirms editing an already valid location.
     */
    public String locID = "";
    public String subLPN = "";
    public String itemName = "";
    public String itemID = "";
    public String cusName = "";
    public String cusID = "";
    private EditText locTxt,itemTxt,cusTxt;
    private Button srhBtn;
    ProperListView inv_list;
    ListAdapter adapter;
    /**
     * Backs the adapter; a search swaps in a fresh Vector and later appends the reply's rows to
     * it.
     */
    private List<InvSum> invSums = new Vector<>();
    private boolean validLPN = false;
    /**
     * The location, item and customer flags turn true only when a non-empty ID arrives; while a
     * flag is true, Enter on that field no longer opens the search screen.
     */
    private boolean validLoc = false;
    private boolean validItem = false;
    private boolean validCus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_display);
        // The key listeners and network callbacks use con as the Context for intents, toasts and
        // dialogs.
        con = this;
        initToolbar();
        initComponent();
        // One launcher serves all three lookups, and srhTyp in the returned intent selects the
        // field to fill. Registering it in onCreate keeps it ahead of the STARTED state, as the
        // Activity Result API requires.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
                // The intent is only dereferenced under RESULT_OK, so a cancelled search with no
                // data leaves every field untouched.
                Intent intent = result.getData();
                if (result.getResultCode() == RESULT_OK) {
                    String objID = intent.getStringExtra("srhObjID");
                    String objName = intent.getStringExtra("srhObjName");
                    String srhType = intent.getStringExtra("srhTyp");
                    // A result whose srhTyp matches none of the three branches is ignored.
                    if (srhType.equalsIgnoreCase("STOLOC")) {
                        // Location
                        locTxt.setText(objName);
                        locName = objName;
                        locID = objID;
                        // With an empty ID the flag stays false but the field now has text, so the
                        // next Enter calls getLocDetail instead of reopening the search.
                        if (!locID.isEmpty()) {
                            validLoc = true;
                        }
                    } else if (srhType.equalsIgnoreCase("CUSTOMER")) {
                        // customer
                        cusTxt.setText(objName);
                        cusName = objName;
                        cusID = objID;
                        if (!cusID.isEmpty()) {
                            validCus = true;
                        }
                    } else if (srhType.equalsIgnoreCase("ITEM_ALL")) {
                        itemTxt.setText(objName);
                        itemName = objName;
                        itemID = objID;
                        if (!itemID.isEmpty()) {
                            validItem = true;
                        }
                    }

                }
            }
        });
    }

    /**
     * The home button enabled here is handled in onOptionsItemSelected, which finishes the
     * activity.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Inventory Display");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent(){
        locTxt = findViewById(R.id.locTxt);
        cusTxt = findViewById(R.id.cusTxt);
        itemTxt = findViewById(R.id.itemTxt);
        // Only the location field is registered in the inherited toUpperCase list; the item and
        // customer fields are not.
        toUpperCase.add(locTxt);
        setupListener();
        srhBtn = findViewById(R.id.srhBtn);
        inv_list = findViewById(R.id.inv_list);
        adapter = new ListAdapter();
        inv_list.setAdapter(adapter);
        // The empty view is inflated without a parent and then added to the list's parent, so
        // setEmptyView can show it in place of the list while invSums is empty.
        final View emptyView = getLayoutInflater().inflate(R.layout.empty_list_view, null);
        ((ViewGroup) inv_list.getParent()).addView(emptyView);
        inv_list.setEmptyView(emptyView);

        // Enter or D-pad center on an empty, unvalidated item field opens the item search. With
        // text present, the key is consumed and nothing else happens, so typed item text is only
        // sent by the search button.
        itemTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((event.getAction() == KeyEvent.ACTION_DOWN)&&(validItem)) {

                }else {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (!validItem)) {
                        if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                            if(itemTxt.getText().toString().isEmpty()){
                                Intent i = new Intent(con,SearchActivity.class);
                                i.putExtra("whName",whName);
                                i.putExtra("userID", userID);
                                i.putExtra("handheldID",handheldID);
                                // ITEM_ALL
                                i.putExtra("srhTyp","ITEM_ALL");
                                launcher.launch(i);
                            }
                            // Returning true consumes Enter, so the EditText never gets it for its
                            // own handling.
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Once the location is valid, any key-down shows the confirmation dialog, not just Enter.
        // The listener then returns false, so the key still reaches the field while the dialog is
        // open.
        locTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (validLoc)) {
                    showInvalidateLocDialog();
                }else{
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (!validLoc)) {
                        if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                            // An empty field opens the location search, which, unlike the item and
                            // customer searches, also gets whID; a non-empty field is checked
                            // against the server as typed.
                            if(locTxt.getText().toString().isEmpty()) {
                                Intent i = new Intent(con, SearchActivity.class);
                                i.putExtra("whName", whName);
                                i.putExtra("whID", whID);
                                i.putExtra("userID", userID);
                                i.putExtra("handheldID", handheldID);
                                i.putExtra("srhTyp", "STOLOC");
                                launcher.launch(i);
                            }else{
                                getLocDetail();
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // Same flow as the item field, but it opens the customer search.
        cusTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if((event.getAction() == KeyEvent.ACTION_DOWN)&&(validCus)) {

                }else {
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (!validCus)) {
                        if ((keyCode == KeyEvent.KEYCODE_ENTER) || (keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
                            if(cusTxt.getText().toString().isEmpty()){
                                Intent i = new Intent(con,SearchActivity.class);
                                i.putExtra("whName",whName);
                                i.putExtra("userID", userID);
                                i.putExtra("handheldID",handheldID);
                                // CUSTOMER
                                i.putExtra("srhTyp","CUSTOMER");
                                launcher.launch(i);
                            }
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // The button is disabled before the search starts, and enabled again when its reply or
        // failure arrives.
        srhBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                srhBtn.setEnabled(false);
                searchInvSum();
            }
        });
    }
    /**
     * Checks the typed location with checkLoc. On success the server's bin name and ID replace
     * locName and locID and validLoc becomes true, but the field text is left as typed. On fail,
     * validLoc is cleared and focus returns to the field.
     */
    private void getLocDetail(){
        showProcessDlg();
        // locName holds the typed text until the reply arrives, so a not-found dialog quotes
        // exactly what the user entered.
        locName = locTxt.getText().toString();
        vwmsService = ((ThisApplication)getApplication()).getApiService();
        vwmsService.checkLoc(userID, handheldID, whName, locName).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                // A null body, such as from a non-2xx reply, goes to the inherited noROHandling
                // and leaves validLoc unchanged.
                if(ro == null)  noROHandling();
                else if(ro.getStatus().equalsIgnoreCase("success")){
                    // The success payload is parsed with gson into rcvHlp, which supplies the bin
                    // location name and ID.
                    rcvHlp rcv = gson.fromJson(ro.getData(), rcvHlp.class);
                    locName = rcv.getBinLocName();
                    locID = rcv.getBinLocID();
                    validLoc = true;
                }else if(ro.getStatus().equalsIgnoreCase("fail")) {
                    validLoc = false;
                    locTxt.requestFocus();
                    // Only error code WMS040 shows a dialog; any other non-empty code just leaves
                    // the field focused and invalid. An empty code shows a login toast or the
                    // no-internet dialog, depending on connectivity.
                    if(!ro.getErrorCode().isEmpty()){
                        if(ro.getErrorCode().equalsIgnoreCase("WMS040")){
                            // Invalid location
                            showLocNotExistDialog();
                        }
                    }else{
                        if(Utils.isConnectingToInternet(con)) {
                            Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                        } else {
                            // No internet connection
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
     * Any touch hides the soft keyboard when a view has focus, then dispatches normally, so taps
     * still reach their targets.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Clears only the three field texts; names, IDs and valid flags keep their values.
     */
    private void resetAllTxt(){
        locTxt.setText("");
        cusTxt.setText("");
        itemTxt.setText("");
    }
    /**
     * Each search starts from a new list, so earlier results are never mixed in. The adapter reads
     * invSums on every call, and the list view is told of the new, empty list at once.
     */
    private void searchInvSum(){
        showProcessDlg();
        invSums = new Vector<>();
        adapter.notifyDataSetChanged();
        // lpn keeps surrounding spaces while locName is trimmed: a field holding " A01 " sends "
        // A01 " as the LPN and "A01" as the location.
        lpn = locTxt.getText().toString();
        locName = locTxt.getText().toString().trim();
        itemName = itemTxt.getText().toString().trim();
        cusName = cusTxt.getText().toString().trim();
        if(locName.isEmpty()){
        }
        vwmsService = ((ThisApplication)getApplication()).getApiService();
        // The search sends the field texts as typed, not the IDs collected by the lookups, so the
        // valid flags do not gate it.
        vwmsService.searchInvSum(userID, handheldName, handheldID, whName, lpn,locName,cusName,itemName).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                hideProcessDlg();
                // The button is re-enabled before the body is inspected, so every reply path,
                // including a null body, unlocks it.
                srhBtn.setEnabled(true);
                ro = response.body();
                if(ro == null)  noROHandling();
                else if(ro.getStatus().equalsIgnoreCase("success")){
                    ResponseObject rsp = response.body();
                    if(rsp!= null){
                        // fromJsonList turns the reply's data list into InvSum objects, which are
                        // appended in server order and then shown by a single
                        // notifyDataSetChanged.
                        List<InvSum> tmpL = fromJsonList(rsp.getDataList(), InvSum.class);
                        if(invSums != null) for(int i=0;i<tmpL.size();i++) {
                            invSums.add(tmpL.get(i));
                        }
                        adapter.notifyDataSetChanged();
                    }
                }else if(ro.getStatus().equalsIgnoreCase("fail")) {
                    // LOG005 and LOG006 get their own messages; any other non-empty code falls
                    // back to the invalid-login toast.
                    if(!ro.getErrorCode().isEmpty()){
                        if(ro.getErrorCode().equalsIgnoreCase("LOG005")){
                            Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                        }else if(ro.getErrorCode().equalsIgnoreCase("LOG006")){
                            Toast.makeText(con, getString(R.string.error) + ": " + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                        }else {
                            Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                        }
                    }else{
                        if(Utils.isConnectingToInternet(con)) {
                            Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                        } else {
                            // No internet connection
                            Utils.showNoInternetDialog(con);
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
     * Builds an alert naming the current lpn. It shows the alert and plays the error sound on the
     * UI thread, but only if the activity is not finishing.
     */
    private void showLPNNotExistDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("LPN / Sub LPN# " + lpn + " not available for putaway.");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    builder.create().show();
                    playErrorSound();
                }
            }
        });
    }

    /**
     * Shows a not-found alert quoting locName, which getLocDetail set from the typed text. The
     * isFinishing check keeps a reply that arrives while the activity closes from opening a dialog
     * on a finishing window.
     */
    private void showLocNotExistDialog(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Location " + locName + " not found in the system.");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    builder.create().show();
                    playErrorSound();
                }
            }
        });
    }
    /**
     * Shows a confirmation before a valid location is edited. YES clears the text, name, ID and
     * flag, so the next Enter opens the search; NO writes locName back into the field, undoing any
     * key that slipped through.
     */
    private void showInvalidateLocDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Any editing will invalidate the location, are you sure to proceed ? ");

        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                locTxt.setText("");
                locName = "";
                locID = "";
                validLoc = false;
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                locTxt.setText(locName);
                dialog.dismiss();
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!isFinishing()){
                    builder.create().show();
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the search-setting menu; returning true makes it shown.
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Home closes the screen; any other item only toasts its title. Both paths still reach the
        // superclass handler.
        if (id == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Rows are backed directly by invSums. The row ID is just the list position.
     */
    class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return invSums.size();
        }

        @Override
        public Object getItem(int i) {
            return invSums.get(i);
        }
        @Override
        public long getItemId(int i) {
            return i;
        }


        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            View vi = getLayoutInflater().inflate(R.layout.inv_sum_list, viewGroup,false);
            // These locTxt and itemTxt are row-local TextViews that shadow the activity's EditText
            // fields of the same names.
            TextView locTxt = vi.findViewById(R.id.locTxt);
            TextView itemTxt = vi.findViewById(R.id.itemTxt);
            TextView itemQtyTxt = vi.findViewById(R.id.itemQtyTxt);
            TextView seqTxt = vi.findViewById(R.id.seqTxt);

            final InvSum inv = invSums.get(i);
            // The sequence number is 1-based, so position 0 shows "1".
            seqTxt.setText(""+(i + 1));
            locTxt.setText(inv.getStoloc());
            itemTxt.setText(inv.getItemName());
            // The unit quantity is shown with one trailing space appended.
            itemQtyTxt.setText(inv.getUntqty() + " ");
            return vi;
        }

    }
}
