/*
 * Runs a two-step handheld screen that moves part of one inventory line from a source LPN to a
 * destination LPN. In step 1 the source LPN is typed or picked through SearchActivity, and losing
 * focus loads its items and storage location from the server; the user ticks one row and enters a
 * quantity. In step 2 the destination LPN is checked on focus loss by checkLPN and then
 * getLPNDetail, which fill in the destination location and set validToLPN. Next on the last step
 * calls partMoveInv, which re-checks the input and sends partMoveInv2. The server callbacks write
 * the shared lpn, tolpn, location and selected-item fields and the validLPN/validToLPN flags that
 * nextStep and partMoveInv read later.
 */
package code;

import android.annotation.SuppressLint;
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
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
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
import code.model.InvItem;
import code.model.ProperListView;
import code.utils.Tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fields such as con, launcher, srhTyp, current_step, underProcess, vwmsService, ro and gson, and
 * helpers such as setupPage, showProcessDlg and failHandling, are not declared here and come from
 * StepActivity.
 */
public class ActivityPartInventoryMove extends StepActivity {

    /**
     * nextStep submits the move when progress + 1 is greater than this value, so Next on step 2
     * sends the request instead of advancing.
     */
    private static final int MAX_STEP = 2;
    private String[] UOM = {"EA", "CTN", "PLT"};
    private String[] STS = {"A", "H"};
    private TextView lpnTxt, cusTxt, itemTxt, existQtyTxt, moveQtyTxt, fmstolocTxt, toTxt, toLPNTxt, remarkTxt;
    /**
     * lpn, tolpn and tolocName are read again from their text fields in partMoveInv, while
     * fmlocName is set only from the source-LPN lookup response.
     */
    public String lpn = "", tolpn = "", subLPN = "", fmlocName = "",fmlocID = "", tolocName = "", tolocID = "";
    /**
     * itemID and cusID come from the ticked list row and are sent with the move request; they are
     * cleared when no row is ticked.
     */
    String itemNameCSV = "", itemIDCSV = "",itemID = "", cusNameCSV = "", cusIDCSV = "", cusID = "";
    /**
     * validLPN becomes true only after a successful item-list lookup, and validToLPN only after a
     * successful destination check. Both gate nextStep and partMoveInv, and the Enter handlers act
     * only while their flag is false.
     */
    private boolean validLPN = false, validToLPN = false;
    ListAdapter adapter;
    ProperListView availableList;
    /**
     * Backing list for ListAdapter; it is replaced as a whole on each successful lookup and on
     * reset, followed by notifyDataSetChanged.
     */
    private List<InvItem> invItems = new Vector<InvItem>();
    /**
     * Every row's CheckBox is added here in getView, so the click handler can untick the others
     * and count the ticked ones.
     */
    private ArrayList<CheckBox> checkbox = new ArrayList<CheckBox>();
    /**
     * Inventory id of the ticked row, sent as the last argument of partMoveInv2.
     */
    private String invItemID = "";
    /**
     * Copied from the ticked row, then parsed again from existQtyTxt in nextStep, so the text
     * field holds the value that counts.
     */
    private int existQty = 0;
    AutoCompleteTextView rcvTypTXT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_part_inv_move);
        setMaxStep(MAX_STEP);
        con = this;
        initToolbar();
        initComponent();
        // The search screen returns through this launcher. The callback routes on the srhTyp sent
        // back in the result, not on the one stored before launch.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        // A cancelled search for the source LPN puts focus back on that field so
                        // the user can type it.
                        if (result.getResultCode() == RESULT_CANCELED) {
                            if (srhTyp.equalsIgnoreCase("INV_LPN")) {
                                lpnTxt.requestFocus();
                            }
                        } else if (result.getResultCode() == RESULT_OK) {
                            // srhObjID and srhObjName carry the chosen object's id and display
                            // name. Setting the text here does not validate it; the lookups run
                            // when the field loses focus.
                            String objId = data.getStringExtra("srhObjID");
                            String objName = data.getStringExtra("srhObjName");
                            srhTyp = data.getStringExtra("srhTyp");

                            // STOLOC fills the destination location, INV_LPN the source LPN, and
                            // INV_LPN2 the destination LPN; any other type is ignored.
                            if (srhTyp.equalsIgnoreCase("STOLOC")) {
                                toTxt.setText(objName);
                                tolocName = objName;
                                tolocID = objId;
                            } else if (srhTyp.equalsIgnoreCase("INV_LPN")) {
                                lpnTxt.setText(objName);
                                lpn = objName;
                            }else if (srhTyp.equalsIgnoreCase("INV_LPN2")) {
                                toLPNTxt.setText(objName);
                                tolpn = objName;
                            }
                        }
                    }
                });
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Partial Inventory Move");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    /**
     * Binds the views, attaches the key, focus and click listeners, and starts with focus and the
     * keyboard on the source-LPN field.
     */
    private void initComponent() {
        lpnTxt = findViewById(R.id.lpnTxt);
        lpnTxt.requestFocus();
        showKeyboard();
        availableList = findViewById(R.id.available_list);
        adapter = new ListAdapter();
        availableList.setAdapter(adapter);
        View emptyView = findViewById(R.id.emptyListView);
        availableList.setEmptyView(emptyView);
        cusTxt = findViewById(R.id.cusTxt);
        itemTxt = findViewById(R.id.itemTxt);
        existQtyTxt = findViewById(R.id.existQtyTxt);
        moveQtyTxt = findViewById(R.id.moveQtyTxt);
        fmstolocTxt = findViewById(R.id.fmstolocTxt);
        toTxt = findViewById(R.id.toTxt);
        toLPNTxt = findViewById(R.id.toLPNTxt);
        remarkTxt = findViewById(R.id.remarkTxt);
        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);
        lpnTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter is handled only while the source LPN is unvalidated. With text present it
                // just hides the keyboard and consumes the key, because the lookup itself runs
                // when focus leaves the field.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && !validLPN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            // empty LPN: open the search screen instead
                            if (lpnTxt.getText().toString().isEmpty()) {
                                underSearch = true;
                                srhTyp = "INV_LPN";
                                Intent intent = new Intent(con, SearchActivity.class);
                                intent.putExtra("whName", whName);
                                intent.putExtra("userID", userID);
                                intent.putExtra("handheldID", handheldID);
                                intent.putExtra("srhTyp", "INV_LPN");
                                launcher.launch(intent);
                            }

                            hideKeyboard();
                            return true;
                    }
                }
                return false;
            }
        });

        lpnTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This runs every time focus leaves a non-empty field, so leaving it again repeats
                // the lookup and refreshes the item list.
                if (!hasFocus && !lpnTxt.getText().toString().isEmpty()) {
                    getLPNItemList();
                    hideKeyboard();
                }
            }
        });

        toLPNTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && !validToLPN) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_DPAD_CENTER:
                        case KeyEvent.KEYCODE_ENTER:
                            // Clearing focus fires the focus listener below, which is what starts
                            // the destination check; an empty field just consumes the key.
                            if (!toLPNTxt.getText().toString().isEmpty()) {
                                toLPNTxt.clearFocus();
                                hideKeyboard();
                            }
                            return true;
                        default:
                            break;
                    }
                }
                return false;
            }
        });

        toLPNTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving a non-empty destination field starts checkToLPN, which may chain into
                // getToLPNDetail.
                if (!hasFocus && !toLPNTxt.getText().toString().isEmpty()) {
                    checkToLPN();
                    hideKeyboard();
                }
            }
        });

        LinearLayout lyt_back = findViewById(R.id.lyt_back);
        lyt_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to backStepHandling, declared outside this class.
                backStep(current_step);
            }
        });

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks closer together than mThreshold ms are dropped, so a double tap cannot
                // advance two steps or submit twice.
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                Log.i("VLOG", "next step is clicked , current_step = " + current_step);
                nextStep(current_step);
            }
        });
        // The step label is set once here from R.string.step_of with the current step and
        // MAX_STEP.
        String tv_step = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        ((TextView) findViewById(R.id.tv_steps)).setText(tv_step);
    }

    /**
     * YES clears the whole form; NO puts the stored lpn back into the field. The dialog is posted
     * to the UI thread and skipped if the activity is finishing.
     */
    private void showInvalidateLPNDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Any editing will invalidate the LPN / Sub LPN, are you sure to proceed ? ");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resetAllTxt();
                dialog.dismiss();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                lpnTxt.setText(lpn);
                dialog.dismiss();
            }
        });
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ActivityPartInventoryMove.this.isFinishing()) {
                    builder.create().show();
                }
            }
        });
    }

    /**
     * Shown after a successful move. Because the dismiss listener runs however the dialog closes,
     * the form is reset to step 1 even when it is cancelled. YES runs the same reset once before
     * dismissing, and NO calls closeActivity after dismissing.
     */
    private void showAnyMoreDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Item# move from " + lpn + " to " + tolpn + " successfully. Any more ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resetAllTxt();
                setupPage(1);
                dialog.dismiss();
                lpnTxt.requestFocus();
                showKeyboard();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                closeActivity();
            }
        });

        AlertDialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                resetAllTxt();
                setupPage(1);
                lpnTxt.requestFocus();
                showKeyboard();
            }
        });
        dialog.show();
    }

    /**
     * One row per element of invItems; getItemId returns the position itself.
     */
    class ListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return invItems.size();
        }

        @Override
        public Object getItem(int position) {
            return invItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row, ignoring convertView, and registers that row's
            // CheckBox in checkbox further down.
            View listItemView = ActivityPartInventoryMove.this.getLayoutInflater().inflate(R.layout.available_item_list_select, parent, false);
            TextView itemNameTxt = listItemView.findViewById(R.id.itemNameTxt);
            TextView itemQtyTxt = listItemView.findViewById(R.id.itemQtyTxt);
            CheckBox itemCB = listItemView.findViewById(R.id.itemCB);
            final InvItem item = invItems.get(position);
            // The tag holds the inventory id, which the click handler uses to tell the row's own
            // box from the others.
            itemCB.setTag(item.getId());
            itemCB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click first copies the row's item, customer, quantity and ids into the
                    // form, then unticks every other box. If nothing is left ticked, the item and
                    // customer fields are cleared. Example: tick A and then B, and B's click
                    // unticks A, so the count is 1 and the form holds B. Tick B again and the
                    // count is 0, so existQtyTxt is emptied and nextStep then reports missingQty.
                    itemTxt.setText(item.getItemName());
                    cusTxt.setText(item.getCusName());
                    cusID = item.getCusID();
                    existQtyTxt.setText(item.getQuantity() + " ");
                    existQty = item.getQuantity();
                    itemID = item.getItemID();
                    invItemID = item.getId();
                    CheckBox temp;
                    // only one item can be selected at a time
                    for (Iterator<CheckBox> i = checkbox.iterator(); i.hasNext(); ) {
                        temp = i.next();
                        if (!temp.getTag().equals(item.getId())) {
                            temp.setChecked(false);
                        }
                    }
                    int count = 0;
                    for (Iterator<CheckBox> i = checkbox.iterator(); i.hasNext(); ) {
                        temp = i.next();
                        if (temp.isChecked()) {
                            count = count + 1;
                        }
                    }

                    if (count == 0) {
                        itemTxt.setText("");
                        itemID = "";

                        cusTxt.setText("");
                        existQtyTxt.setText("");
                        cusID = "";

                        itemID = "";
                        itemNameCSV = "";
                    }
                }
            });
            checkbox.add(itemCB);
            // Builds a suffix from the non-empty parts. A row with lot L1 and no expiry or remark
            // shows "name / Lot No. L1".
            String remark = "";
            if (!item.getLotNo().isEmpty()) {
                remark = remark + " / Lot No. " + item.getLotNo();
            }

            if (!item.getExpiryDate().isEmpty()) {
                remark = remark + " / Exp. Date " + item.getExpiryDate();
            }
            if (!item.getRemark().isEmpty()) {
                remark = remark + " / Remark " + item.getRemark();
            }

            itemNameTxt.setText(item.getItemName() + remark);
            itemQtyTxt.setText(item.getQuantity() + " ");

            return listItemView;
        }

    }

    /**
     * Returns the form to an empty state: text fields, LPN and location names, the item list (with
     * a refresh), and both validation flags.
     */
    private void resetAllTxt() {
        lpnTxt.setText("");
        lpn = "";
        toLPNTxt.setText("");
        tolpn = "";
        cusID = "";
        cusTxt.setText("");
        itemTxt.setText("");
        existQtyTxt.setText("");
        moveQtyTxt.setText("");
        fmstolocTxt.setText("");
        toTxt.setText("");
        tolocName = "";
        fmlocName = "";
        invItems = new Vector<InvItem>();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        validLPN = false;
        validToLPN = false;
    }

    /**
     * Step 1 needs a parsable existing quantity, a move quantity in range, and a non-empty,
     * validated source LPN. Step 2 needs a non-empty, validated destination LPN. After these
     * checks it either submits or advances, then moves focus to the current step's field.
     */
    private void nextStep(int progress) {

        if (current_step == 1) {
            boolean existQtyOk = false, movQtyOk = false;
            try {
                // Parsing the text field means a row must be ticked; an empty field throws here
                // and leaves existQtyOk false.
                existQty = Integer.parseInt(existQtyTxt.getText().toString().trim());
                existQtyOk = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The move quantity must parse, be above zero and be no more than the existing
                // quantity. With 10 existing, 10 passes, and 0 or 11 give invalidQty.
                int movQty = Integer.parseInt(moveQtyTxt.getText().toString());
                if (movQty > 0 && movQty <= existQty) {
                    movQtyOk = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The messages are checked in order: missing quantity first, then an out-of-range
            // quantity, and otherwise the missing source LPN.
            if (lpnTxt.getText().toString().isEmpty() || !validLPN || !movQtyOk || !existQtyOk) {
                if (!existQtyOk) {
                    Toast.makeText(con, getString(R.string.missingQty), Toast.LENGTH_LONG).show();
                } else if (!movQtyOk) {
                    Toast.makeText(con, getString(R.string.invalidQty), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(con, getString(R.string.missingSrcLPN), Toast.LENGTH_LONG).show();
                }
                return;
            }
        } else if (current_step == 2) {
            // When the field has text but is not yet validated, this returns without a message,
            // since the destination check may still be running.
            if (toLPNTxt.getText().toString().isEmpty() || !validToLPN) {
                if (toLPNTxt.getText().toString().isEmpty()) {
                    Toast.makeText(con, getString(R.string.missingToLPN), Toast.LENGTH_LONG).show();
                }
                return;
            }
        } else {
            return;
        }

        if ((progress + 1) > MAX_STEP) {
            Log.i("VLOG", "next step , underProcess = " + underProcess);
            // underProcess blocks a second submission until partMoveInv's early returns or its
            // callbacks clear it.
            if (!underProcess) {
                underProcess = true;
                partMoveInv();
            }
        } else if ((progress + 1) <= MAX_STEP) {
            // move to next step.
            current_step = progress + 1;
            // Advancing goes through StepActivity's setupPage with the new step.
            super.setupPage(current_step);
        }
        // After a submission current_step stays 2, so focus returns to the destination field.
        if (current_step == 1) {
            step1();
        } else if (current_step == 2) {
            step2();
        }
    }

    private void step1() {
        lpnTxt.requestFocus();
        showKeyboard();
    }

    private void step2() {
        toLPNTxt.requestFocus();
        showKeyboard();
    }

    /**
     * The progress argument is not used; StepActivity's backStepHandling decides what going back
     * does.
     */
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
        // Handle item selection
        if (item.getItemId() == android.R.id.home) {
            // Home closes the screen; any other item only toasts its title. super is still called
            // in both cases.
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch hides the soft keyboard while some view has focus, and the event is then
        // dispatched as usual.
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown = " + keyCode + ", event = " + event);
        // F2 and F3 are consumed and only logged; every other key goes to the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_F3:
                Log.i("VLOG", "F3 Pressed");
                return true;

            case KeyEvent.KEYCODE_F2:
                Log.i("VLOG", "F2 Pressed");
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Shown on the UI thread with the error sound, and skipped if the activity is finishing.
     */
    private void showLPNNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("LPN / Sub LPN# " + lpn + " not available for putaway.");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ActivityPartInventoryMove.this.isFinishing()) {
                    builder.create().show();
                    playErrorSound();
                }
            }
        });
    }

    /**
     * Unlike showLPNNotExistDialog, this dialog and the next one are shown directly from the
     * caller's thread with the error sound.
     */
    private void showToLPNNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("To LPN / Sub LPN# " + tolpn + " not available for moving.");
        builder.create().show();
        playErrorSound();
    }

    private void showLocNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALERT");
        builder.setMessage("Location " + tolocName + " not found in the system.");
        builder.create().show();
        playErrorSound();
    }

    /**
     * The fields are re-read instead of reusing the stored values, and the destination location is
     * uppercased and written back. Every early return hides the processing dialog and clears
     * underProcess so the user can try again.
     */
    private void partMoveInv() {
        showProcessDlg();
        lpn = lpnTxt.getText().toString();
        tolpn = toLPNTxt.getText().toString();
        tolocName = toTxt.getText().toString().toUpperCase();
        toTxt.setText(tolocName);
        // If the move quantity parses but the existing one does not, orgQty drops to 0, so a move
        // of 5 counts as exceeding. If the move quantity fails first, both stay 0 and the exceed
        // check passes.
        int movQty = 0;
        int orgQty;
        try {
            movQty = Integer.parseInt(moveQtyTxt.getText().toString().trim());

            orgQty = Integer.parseInt(existQtyTxt.getText().toString().trim());
        } catch (Exception e) {
            e.printStackTrace();
            orgQty = 0;
        }
        boolean moveQtyExceed = movQty > orgQty;
        Log.i("VLOG", "movQty = " + movQty + ", orgQty = " + orgQty);
        if (moveQtyExceed) {
            Toast.makeText(con, getString(R.string.qty_exceed), Toast.LENGTH_LONG).show();
            hideProcessDlg();
            underProcess = false;
            return;
        } else if (tolocName.isEmpty() || tolocName == null) {
            Toast.makeText(con, getString(R.string.missingStoloc), Toast.LENGTH_LONG).show();
            hideProcessDlg();
            underProcess = false;
            return;
        } else if (!validToLPN || !validLPN) {
            Toast.makeText(con, getString(R.string.missingLPN), Toast.LENGTH_LONG).show();
            hideProcessDlg();
            underProcess = false;
            return;
        }

        vwmsService = ((ThisApplication) getApplication()).getApiService();
        // The request carries fmlocName from the source lookup and invItemID from the ticked row.
        // tolocName is the uppercased text of toTxt, which the destination lookups filled in.
        vwmsService.partMoveInv2(userID, handheldID, whName, itemID, cusID, movQty, lpn, fmlocName, tolpn, tolocName, invItemID).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call,
                                   Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();
                // underProcess is cleared before the status is examined, so any response allows a
                // new submission.
                underProcess = false;
                if (ro == null) {
                    noROHandling();
                } else {
                    Log.i("VLOG", "partMoveInv2, ro.getStatus = " + ro.getStatus());
                    // On a failed status, PCK003 and WMS008 get their own messages and any other
                    // error code gets the generic error. With no error code, the message depends
                    // on whether the device is online.
                    if (!ro.getStatus().equalsIgnoreCase("success")) {
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("PCK003")) {
                                showAlertDialog(getString(R.string.pick_existed));
                            } else if (ro.getErrorCode().equalsIgnoreCase("WMS008")) {
                                showAlertDialog("Please make sure the to LPN / Sub LPN (" + tolpn + ") is under the storage location");
                            } else {
                                showAlertDialog(getString(R.string.error));
                            }
                        } else {
                            if (Utils.isConnectingToInternet(con)) {
                                showAlertDialog(getString(R.string.error));
                            } else {
                                Utils.showNoInternetDialog(con);
                            }

                        }
                    } else {
                        // Success is reported only through showAnyMoreDialog, whose dismissal
                        // resets the form to step 1.
                        showAnyMoreDialog();
                    }
                }
            }//end onResponse

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
                underProcess = false;
            }
        });

    }

    /**
     * Uppercases the destination and writes it back, then refuses it if it equals the source LPN
     * ignoring case. Example: source "AB1" and typed "ab1" become "AB1" and are rejected.
     * Otherwise checkLPN confirms it exists.
     */
    public void checkToLPN() {
        tolpn = toLPNTxt.getText().toString().toUpperCase();
        toLPNTxt.setText(tolpn);
        if (tolpn.equalsIgnoreCase(lpn)) {
            showAlertDialog("LPN should not be the same as the to LPN (" + tolpn + ")");
            toLPNTxt.setText("");
            tolpn = "";
        } else {
            vwmsService = ((ThisApplication) getApplication()).getApiService();
            vwmsService.checkLPN(userID, handheldID, whName, tolpn.trim()).enqueue(new Callback<ResponseObject>() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onResponse(Call<ResponseObject> call,
                                       Response<ResponseObject> response) {
                    ro = response.body();
                    hideProcessDlg();
                    if (ro == null) {
                        noROHandling();
                    } else {

                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            // validToLPN is set before the detail lookup, which clears it again
                            // when it fails.
                            validToLPN = true;
                            rcvHlp rh = gson.fromJson(ro.getData(), rcvHlp.class);
                            if (rh != null) {
                                toTxt.setText(rh.getBinLocName());
                                tolocName = rh.getBinLocName();
                            }
                            getToLPNDetail();
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            validToLPN = false;
                            if (!ro.getErrorCode().isEmpty()) {
                                showAlertDialog(getString(R.string.invalidLPN));
                            } else {
                                if (Utils.isConnectingToInternet(con)) {
                                    Toast.makeText(con, getString(R.string.server_down),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Utils.showNoInternetDialog(con);
                                }
                            }
                        }

                    }
                }//end onResponse

                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    failHandling(t);
                    underProcess = false;
                }
            });
        }
    }

    @SuppressLint("SetTextI18n")
    private void getToLPNDetail() {
        showProcessDlg();
        tolpn = toLPNTxt.getText().toString();

        vwmsService = ((ThisApplication) getApplication()).getApiService();
        // The processing dialog is hidden again before the request is queued, so it is not shown
        // while the lookup runs.
        hideProcessDlg();
        vwmsService.getLPNDetail(userID, handheldID, whName, tolpn, "STORAGE").enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call,
                                   Response<ResponseObject> response) {
                ro = response.body();
                if (ro != null) {
                    Log.i("VLOG", "ro.getStatus() = " + ro.getStatus());

                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        rcvHlp rh = gson.fromJson(ro.getData(), rcvHlp.class);
                        if (rh != null) {
                            Log.i("VLOG", "rcvHlp = " + rh + ", rcvHlp.getBinLocName() = " + rh.getBinLocName());
                            if (rh.getLpn() != null && !rh.getLpn().isEmpty()) {
                                toLPNTxt.setText(rh.getLpn());
                            } else {
                                toLPNTxt.setText(rh.getSub());
                            }
                            toTxt.setText(rh.getBinLocName());
                            // If the response data maps to null, validToLPN keeps the true value
                            // set in checkToLPN.
                            validToLPN = true;
                        }

                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {

                        toLPNTxt.requestFocus();
                        toTxt.setText("");
                        validToLPN = false;
                        Log.i("VLOG", "ro.getErrorCode() = " + ro.getErrorCode());
                        if (!ro.getErrorCode().isEmpty()) {
                            if (ro.getErrorCode().equalsIgnoreCase("RCV007")) {
                                toLPNTxt.setText("");
                                showToLPNNotExistDialog();
                            }
                        } else {
                            if (Utils.isConnectingToInternet(con)) {
                                Toast.makeText(con, getString(R.string.server_down),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Utils.showNoInternetDialog(con);
                            }
                        }
                    }
                }
            }//end onResponse

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
                underProcess = false;
            }
        });

    }

    /**
     * Uppercases the source LPN, writes it back, and requests its items in STORAGE or STAGED
     * locations. On success it records the source location, replaces the item list and sets
     * validLPN. On fail it clears validLPN.
     */
    public void getLPNItemList() {
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        lpn = lpnTxt.getText().toString().toUpperCase();
        lpnTxt.setText(lpn);
        vwmsService.getLPNItemList(userID, handheldName, whName, lpn, "STORAGE,STAGED").enqueue(new Callback<ResponseObject>() {

            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                ro = response.body();
                hideProcessDlg();
                if (ro == null) {
                    noROHandling();
                } else {
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        rcvHlp rh = gson.fromJson(ro.getData(), rcvHlp.class);
                        if (rh.getBinLocName() != null) {
                            fmstolocTxt.setText(rh.getBinLocName());
                            fmlocName = rh.getBinLocName();
                        }

                        // fromJsonList converts the response's data list into the rows the adapter
                        // shows; the old list and any ticked state are dropped.
                        invItems = fromJsonList(ro.getDataList(), InvItem.class);
                        adapter.notifyDataSetChanged();
                        validLPN = true;
                        hideKeyboard();
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        validLPN = false;
                        if (!ro.getErrorCode().isEmpty()) {
                            showAlertDialog(getString(R.string.invalidLPN));
                        } else {
                            if (Utils.isConnectingToInternet(con)) {
                                Toast.makeText(con, getString(R.string.server_down),
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Utils.showNoInternetDialog(con);
                            }
                        }
                    }
                }
            }//end onResponse


            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
                underProcess = false;
            }
        });
    }

    /**
     * Unticks every registered box without clearing the selected-item fields, which the row click
     * handler clears only when the user unticks a box.
     */
    private void unCheckAll() {
        for (CheckBox c : checkbox) {
            c.setChecked(false);
        }

    }
}
