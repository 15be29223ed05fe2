/*
 * Runs a three-page form that creates an inbound shipment, then an inbound order with its
 * customer, then order lines made of an item, a quantity and a unit. nextStep checks the current
 * page's required field and moves the step on. At each page boundary it calls saveSO, savePO or
 * savePOLine. Their callbacks store the names and IDs the server returns and open a YES/NO prompt
 * that either opens the next page or finishes the activity. Order, customer and item fields are
 * resolved in two ways: through SearchActivity, using one shared result launcher, or by a server
 * check when Enter is pressed. The valid* flags record which fields are resolved, and rcvHlpObj
 * must be non-null for a YES in those prompts to change page.
 */
package code;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.DatePicker;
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
import code.model.InbOrd;
import code.model.Rcvtrk;
import code.utils.Tools;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ActivityInbShp extends StepActivity {
    /**
     * There are three pages: shipment header, order and customer, then item line. nextStep treats
     * a step beyond this as a request to save a line, not as a page change, so the form stays on
     * page 3 for repeated lines.
     */
    private static final int MAX_STEP = 3;

    /**
     * These are the units offered in the itemTypTxt dropdown. The field starts at "EA", and
     * savePOLine sends whatever text the field holds, typed or picked.
     */
    private String[] UOM = new String[] {
            "EA",
            "CTN",
            "PLT"
    };
    private String[] STS = new String[] {
            "A",
            "H"
    };

    /**
     * itemID stays empty until a search result or checkItem supplies it. savePOLine sends both
     * itemName and itemID with the line.
     */
    public String itemID = "";
    public String itemName = "";

    /**
     * These hold the resolved names and server IDs for the shipment, order and customer. Later
     * requests send these fields rather than the visible text. The NO buttons of the invalidate
     * dialogs rewrite the text boxes from the stored names.
     */
    public String inbShp = "";
    public String inbShpID = "";
    public String inbOrd = "";
    public String inbOrdID = "";
    public String cusName = "";
    public String cusID = "";

    /**
     * expRcvDte is copied from the date field in saveSO. itemTyp is copied from the unit dropdown
     * in savePOLine.
     */
    public String expRcvDte = "";
    public String itemTyp = "";
    AutoCompleteTextView itemTypTxt;
    /**
     * This holds the last payload parsed by checkCustomer, saveSO or savePO. Each parse replaces
     * it. The YES buttons of the proceed and can-add dialogs change page only while it is
     * non-null.
     */
    public rcvHlp rcvHlpObj = null;
    /**
     * These are the expected pallet and carton counts parsed in saveSO. A blank field leaves 0,
     * and itemQty is reparsed from its field in savePOLine.
     */
    public int expPlt = 0;
    public int expCtn = 0;
    public int itemQty = 0;

    private EditText expRcvDteTxt, expPltTxt, expCtnTxt, inboundSO, inboundPO;
    private EditText cusNameTxt;
    private EditText itemTxt;
    private EditText itemQtyTxt;

    public Button lyt_back;
    /**
     * Each flag turns true when its lookup resolves a value. The key listeners read the flags to
     * choose between running a lookup on Enter and asking whether to discard the resolved value.
     */
    private boolean validSO = false;
    private boolean validPO = false;
    private boolean validItem = false;
    private boolean validCus = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbshp);

        setMaxStep(MAX_STEP);
        con = this;
        // The launcher is registered in onCreate because AndroidX requires registration before the
        // activity is started. This single launcher serves every search, and the srhTyp extra in
        // the result decides which field gets filled.
        launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityResultCallback<ActivityResult>() {
                    @Override
                    public void onActivityResult(ActivityResult result) {
                        Intent data = result.getData();
                        String srhObjName = "";
                        String srhObjID = "";
                        String srhTyp = "";

                        // A cancelled or non-OK result leaves every field and flag as it was. Only
                        // an OK result reads the srhObjID, srhObjName and srhTyp extras.
                        if (result.getResultCode() == Activity.RESULT_OK) {
                            srhObjID = data.getStringExtra("srhObjID");
                            srhObjName = data.getStringExtra("srhObjName");
                            srhTyp = data.getStringExtra("srhTyp");

                            // A shipment result changes only the text and validSO. inbShp and
                            // inbShpID keep their earlier values.
                            if (srhTyp.equalsIgnoreCase("INBSHP")) {
                                inboundSO.setText(srhObjName);
                                validSO = true;
                            } else if (srhTyp.equalsIgnoreCase("INBORD_OPEN")) {
                                inboundPO.setText(srhObjName);
                                inbOrd = srhObjName;
                                inbOrdID = srhObjID;
                                // When a result comes back with an empty ID, the text and stored
                                // name are still filled but the flag stays false. The next Enter
                                // on that field then runs the server check instead of the
                                // invalidate dialog.
                                if (!inbOrdID.isEmpty()) {
                                    validPO = true;
                                }
                            } else if (srhTyp.equalsIgnoreCase("CUSTOMER")) {
                                cusNameTxt.setText(srhObjName);
                                cusName = srhObjName;
                                cusID = srhObjID;
                                if (!cusID.isEmpty()) {
                                    validCus = true;
                                }
                            } else if (srhTyp.equalsIgnoreCase("ITEM_ALL")) {
                                itemTxt.setText(srhObjName);
                                itemName = srhObjName;
                                itemID = srhObjID;
                                if (!itemID.isEmpty()) {
                                    validItem = true;
                                }
                            }
                        }
                    }
                });

        initToolbar();
        initComponent();
    }

    /**
     * The menu icon is used as the navigation button, and home-as-up is enabled so that the press
     * arrives in onOptionsItemSelected as android.R.id.home, which finishes the activity.
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_menu);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("New Inbound Shipment");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this);
    }

    private void initComponent() {
        expRcvDteTxt = findViewById(R.id.expRcvDteTxt);
        expPltTxt = findViewById(R.id.expPltTxt);
        expCtnTxt = findViewById(R.id.expCtnTxt);
        inboundSO = findViewById(R.id.inboundSO);
        inboundPO = findViewById(R.id.inboundPO);
        cusNameTxt = findViewById(R.id.cusNameTxt);
        itemTxt = findViewById(R.id.itemTxt);
        itemQtyTxt = findViewById(R.id.itemQtyTxt);
        itemTypTxt = findViewById(R.id.itemTypTxt);
        // The dropdown lists the three UOM codes, but AutoCompleteTextView still accepts free
        // text, so a typed unit such as "BOX" is sent unchanged.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, UOM);
        itemTypTxt.setAdapter(adapter);
        // Defaulting to "EA" means a line saved without touching the dropdown still carries a
        // unit.
        itemTypTxt.setText("EA");

        step1 = findViewById(R.id.step1);
        step2 = findViewById(R.id.step2);
        step3 = findViewById(R.id.step3);
        expRcvDteTxt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }});
        // The pallet and carton fields go into chkQtyHm, keyed by their EditText and paired with
        // their label strings, before setupListener is called.
        chkQtyHm.put(expPltTxt, getString(R.string.exp_plt));
        chkQtyHm.put(expCtnTxt, getString(R.string.exp_ctn));
        setupListener();

        // The PO field reacts on key-down only. Once an order is resolved, any key other than
        // Enter raises the invalidate dialog. Enter also raises it while validSO is false. Enter
        // with both the order and the shipment resolved passes silently.
        inboundPO.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction()==KeyEvent.ACTION_DOWN) && validPO) {
                    if ((keyCode != KeyEvent.KEYCODE_ENTER)
                            || !validPO || !validSO) {
                        showInvalidatePODialog();
                    }
                } else if ((event.getAction()==KeyEvent.ACTION_DOWN) && !validPO
                        && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // An empty field opens the open-order search, which is given the current
                    // shipment name. Typed text is checked against the server instead.
                    if (inboundPO.getText().toString().isEmpty()) {
                        Intent intent = new Intent(con, SearchActivity.class);
                        intent.putExtra("whName", whName);
                        intent.putExtra("whID", whID);
                        intent.putExtra("userID", userID);
                        intent.putExtra("handheldID", handheldID);
                        intent.putExtra("inbShpName", inbShp);
                        intent.putExtra("srhTyp", "INBORD_OPEN");
                        launcher.launch(intent);
                    } else {
                        checkInboundPO();
                    }
                }

                // Every branch returns false, so the key still reaches the field after a dialog or
                // lookup has started.
                return false;
            }});

        cusNameTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Once a customer is resolved, any key-down, Enter included, raises the invalidate
                // dialog. The method returns false there, so the key also reaches the field.
                if ((event.getAction()==KeyEvent.ACTION_DOWN) && validCus) {
                    showInvalidateCusDialog();
                } else if ((event.getAction()==KeyEvent.ACTION_DOWN) && !validCus
                        && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // Enter on an empty field opens the customer search. Enter on typed text calls
                    // checkCustomer, which on success also moves the form on.
                    if (cusNameTxt.getText().toString().isEmpty()) {
                        Intent intent = new Intent(con, SearchActivity.class);
                        intent.putExtra("whName", whName);
                        intent.putExtra("userID", userID);
                        intent.putExtra("handheldID", handheldID);
                        intent.putExtra("srhTyp", "CUSTOMER");
                        launcher.launch(intent);
                    } else {
                        checkCustomer();
                    }

                    // Returning true consumes Enter so the field does not act on it as well. Other
                    // keys fall through to the false return below.
                    return true;
                }

                return false;
            }});

        itemTxt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This mirrors the customer listener: a resolved item makes any key-down ask to
                // discard it, and Enter on an unresolved item either searches (empty field) or
                // calls checkItem (typed text).
                if ((event.getAction()==KeyEvent.ACTION_DOWN) && validItem) {
                    showInvalidateItemDialog();
                } else if ((event.getAction()==KeyEvent.ACTION_DOWN) && !validItem
                        && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                        || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (itemTxt.getText().toString().isEmpty()) {
                        Intent intent = new Intent(con, SearchActivity.class);
                        intent.putExtra("whName", whName);
                        intent.putExtra("userID", userID);
                        intent.putExtra("handheldID", handheldID);
                        intent.putExtra("srhTyp", "ITEM_ALL");
                        launcher.launch(intent);
                    } else {
                        checkItem();
                    }

                    return true;
                }

                return false;
            }});

        findViewById(R.id.lyt_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backStep(current_step);
            }
        });

        nextStepBtn = findViewById(R.id.lyt_next);
        nextStepBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ignore repeated clicks within the threshold
                if (SystemClock.elapsedRealtime() - mLastClickTime < mThreshold){
                    return;
                }
                // The time is stamped only on accepted clicks, so a burst of taps is measured from
                // the last click that went through. elapsedRealtime does not jump when the wall
                // clock changes.
                mLastClickTime = SystemClock.elapsedRealtime();
                nextStep(current_step);
            }
        });

        // The step label is filled from the string resource with current_step and MAX_STEP, for
        // example 1 and 3 on a fresh start.
        String step_of = String.format(getString(R.string.step_of), current_step, MAX_STEP);
        ((TextView) findViewById(R.id.tv_steps)).setText(step_of);
        // Only the page matching current_step gets its focus set here. step1 sets nothing, step2
        // focuses the PO field and step3 focuses the quantity field.
        if (current_step == 1) {
            step1();
        } else if (current_step == 2) {
            step2();
        } else if (current_step == 3) {
            step3();
        }
    }

    /**
     * YES clears itemID and then runs resetAllTxt, which also drops the order and customer flags.
     * NO rewrites the shipment text from inbShp.
     */
    private void showInvalidateSODialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirm");
        alertDialogBuilder.setMessage("Any editing will invalidate the SO, are you sure to proceed ? ");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                itemID = "";
                resetAllTxt();
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                inboundSO.setText(inbShp);
                dialog.dismiss();
            }
        });

        // The dialog is built here and shown on the UI thread, and only while the activity is not
        // finishing, so it never opens over a closing window.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!ActivityInbShp.this.isFinishing()){
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                }
            }
        });
    }

    /**
     * YES goes further than the order: resetAllTxt also blanks the shipment text, the step-1
     * fields and the shipment and customer flags. NO rewrites the order text from inbOrd.
     */
    private void showInvalidatePODialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirm");
        alertDialogBuilder.setMessage("Any editing will invalidate the PO, are you sure to proceed ? ");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                validPO = false;
                resetAllTxt();
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                inboundPO.setText(inbOrd);
                dialog.dismiss();
            }
        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void showInvalidateLPNDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirm");
        alertDialogBuilder.setMessage("Any editing will invalidate the LPN, are you sure to proceed ? ");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * YES clears the customer flag, the stored customer name, ID and text. NO restores the last
     * resolved name.
     */
    private void showInvalidateCusDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirm");
        alertDialogBuilder.setMessage("Any editing will invalidate the customer, are you sure to proceed ? ");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                validCus = false;
                cusName = "";
                cusID = "";
                cusNameTxt.setText("");
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                cusNameTxt.setText(cusName);
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * YES clears the item fields and IDs through resetItemTxt. NO rewrites the text from itemName,
     * the last resolved or typed item.
     */
    private void showInvalidateItemDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirm");
        alertDialogBuilder.setMessage("Any editing will invalidate the item, are you sure to proceed ? ");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                resetItemTxt();
                dialog.dismiss();
            }
        });
        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                itemTxt.setText(itemName);
                dialog.dismiss();
            }
        });
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * The alert has no buttons, so it closes only through back or an outside touch. The error
     * sound plays as it opens.
     */
    private void showInvalidItemDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("ALERT");
        alertDialogBuilder.setMessage("Invalid Item# " + itemName);
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
        playErrorSound();
    }

    /**
     * This clears the step-1 texts, the shipment and order texts and three flags. The stored names
     * and IDs, the customer text and all item state are left as they were.
     */
    private void resetAllTxt() {
        expRcvDteTxt.setText("");
        expPltTxt.setText("");
        expCtnTxt.setText("");
        inboundSO.setText("");
        inboundPO.setText("");
        validSO = false;
        validPO = false;
        validCus = false;
    }

    /**
     * itemQty is not touched here. It keeps its last parsed value until savePOLine parses the
     * field again.
     */
    private void resetItemTxt() {
        validItem = false;

        itemTxt.setText("");
        itemQtyTxt.setText("");

        itemID = "";
        itemName = "";
    }

    public void checkCustomer() {
        showProcessDlg();
        // The typed text becomes cusName before the request, so the name sent is exactly what is
        // on screen.
        cusName = cusNameTxt.getText().toString();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        vwmsService.checkCustomer(userID, handheldID, whName, cusName)
            .enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call,
                                       Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();

                    // A reply with no body only closes the progress dialog. Fields and flags are
                    // left unchanged.
                    if (ro != null) {
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            // The customer ID comes back inside an rcvHlp payload. Success goes
                            // on as NEXT does, so savePO saves the order and shows the prompt.
                            rcvHlpObj = gson.fromJson(ro.getData(), rcvHlp.class);
                            cusID = rcvHlpObj.getCusID();
                            validCus = true;

                            nextStep(current_step);
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            // The only fail code handled here is WMS015, and it clears the customer
                            // fields.
                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("WMS015")) {
                                    Toast.makeText(con, getString(R.string.invalid_cus), Toast.LENGTH_LONG).show();
                                    cusNameTxt.setText("");
                                    cusNameTxt.requestFocus();
                                    cusName = "";
                                    cusID = "";
                                }
                            }
                        }
                    }
                }
                @Override
                public void onFailure(Call<ResponseObject> call, Throwable t) {
                    // Transport errors go to failHandling, and underProcess is cleared so later
                    // actions are not blocked.
                    failHandling(t);
                    underProcess = false;
                }
            });
    }

    public void checkItem() {
        showProcessDlg();
        // Like checkCustomer, this stores the typed text first and sends it as the item name to
        // look up.
        itemName = itemTxt.getText().toString();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        vwmsService.checkItemExist(userID, handheldID, whName, itemName)
            .enqueue(new Callback<ResponseObject>() {
                @Override
                public void onResponse(Call<ResponseObject> call,
                                       Response<ResponseObject> response) {
                    hideProcessDlg();
                    ro = response.body();

                    if (ro != null) {
                        if (ro.getStatus().equalsIgnoreCase("success")) {
                            // On success the reply's data is taken as the canonical item name and
                            // data2 as its ID. A success with null data changes nothing, so
                            // validItem stays false.
                            if (ro.getData() != null) {
                                itemTxt.setText(ro.getData());
                                itemName = ro.getData();
                                itemID = ro.getData2();
                                validItem = true;
                            }
                        } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                            // Every fail reply clears the item state before the code is examined.
                            // WMS030 additionally shows the invalid-item alert with its sound.
                            // Other codes clear the fields silently.
                            itemTxt.requestFocus();
                            itemTxt.setText("");
                            itemName = "";
                            itemID = "";
                            validItem = false;

                            if (!ro.getErrorCode().isEmpty()) {
                                if (ro.getErrorCode().equalsIgnoreCase("WMS030")) {
                                    showInvalidItemDialog();
                                    itemTxt.setText("");
                                    itemTxt.requestFocus();
                                    itemName = "";
                                    itemID = "";
                                    validItem = false;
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
     * Opened after saveSO succeeds, which sets rcvHlpObj just before this call, so YES normally
     * opens page 2. NO finishes the activity without creating an order.
     */
    private void proceedToAddOrder() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirm");
        alertDialogBuilder
                .setMessage("Inbound Shipment # " + inbShp + " created.\r\n\nProceed to add Order ?");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (rcvHlpObj != null) {
                    setupPage(2);
                }
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void proceedToAddItem() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirm");
        alertDialogBuilder
                .setMessage("Inbound Order # " + inbOrd + " created.\r\n\nProceed to add Item ?");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Shown after the order save. YES moves to page 3 only when rcvHlpObj is set, and
                // NO finishes the activity.
                if (rcvHlpObj != null) {
                    setupPage(3);
                }
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Opened after a line is saved. YES returns to page 3 with the item, quantity and flag
     * cleared. inbOrd and inbOrdID are kept, so the next savePOLine adds to the same order. NO
     * finishes.
     */
    private void proceedToAddItem2() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirm");
        alertDialogBuilder
                .setMessage("Item # " + itemName + " created.\r\n\nProceed to add Item ?");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (rcvHlpObj != null) {
                    setupPage(3);
                    itemTxt.setText("");

                    itemName = "";
                    itemID = "";
                    itemQtyTxt.setText("");
                    itemQty = 0;
                    validItem = false;
                }
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * An order can be checked only once the shipment field has text. For example, with an empty SO
     * field the progress dialog is closed at once and the missing-shipment toast shows, with no
     * request sent.
     */
    public void checkInboundPO() {
        showProcessDlg();
        if (inboundSO.getText().toString().isEmpty()) {
            hideProcessDlg();
            Toast.makeText(con, getString(R.string.missingINS), Toast.LENGTH_LONG).show();
        } else {
            inbOrd = inboundPO.getText().toString();
            vwmsService = ((ThisApplication) getApplication()).getApiService();
            // The shipment is sent as the stored inbShp, not the SO field's text, together with
            // the order text just copied into inbOrd.
            vwmsService.checkInboundPO(userID, inbShp, inbOrd)
                    .enqueue(new Callback<ResponseObject>() {
                        @Override
                        public void onResponse(Call<ResponseObject> call,
                                               Response<ResponseObject> response) {
                            hideProcessDlg();
                            ro = response.body();

                            if (ro != null) {
                                if (ro.getStatus().equalsIgnoreCase("success")) {
                                    // The order payload is read from data2. A success without it
                                    // clears the order text and IDs and leaves validPO false.
                                    InbOrd objInbOrd = gson.fromJson(ro.getData2(), InbOrd.class);

                                    if (objInbOrd != null) {
                                        validPO = true;
                                        inboundPO.setText(objInbOrd.getName());
                                        inbOrd = objInbOrd.getName();
                                        inbOrdID = objInbOrd.getId();
                                    } else {
                                        inboundPO.setText("");
                                        inbOrd = "";
                                        inbOrdID = "";
                                    }
                                } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                                    // Focus returns to the PO field for any fail reply. RCV006
                                    // blanks the field and reports that the order does not exist.
                                    // LOG005 and LOG006 report an inactive or locked user. Any
                                    // other code shows the invalid-login toast.
                                    inboundPO.requestFocus();
                                    if (!ro.getErrorCode().isEmpty()) {
                                        if (ro.getErrorCode().equalsIgnoreCase("RCV006")) {
                                            inboundPO.setText("");
                                            showPONotExistDialog();
                                        } else if (ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                                            Toast.makeText(con, getString(R.string.error) + ": "
                                                    + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                                        } else if (ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                                            Toast.makeText(con, getString(R.string.error) + ": "
                                                    + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                                        } else {
                                            Log.d("BBT", "make text");
                                            Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                                        }
                                    } else {
                                        // A fail reply with an empty error code is treated as a
                                        // connectivity issue when the device is offline. Otherwise
                                        // it shows the invalid-login toast.
                                        if (Utils.isConnectingToInternet(con))
                                            Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                                        else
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
    }

    public void checkInboundSO() {
        showProcessDlg();
        // The typed shipment text is stored before the call, so the not-exist dialogs below quote
        // it in their message.
        inbShp = inboundSO.getText().toString();
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        vwmsService.checkInboundSO(userID, handheldID, whName, inbShp)
                .enqueue(new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call,
                                           Response<ResponseObject> response) {
                        hideProcessDlg();
                        ro = response.body();

                        if (ro != null) {
                            if (ro.getStatus().equalsIgnoreCase("success")) {
                                // The shipment comes from data and its order from data2. The order
                                // fields are filled only when both parse, so an order never
                                // appears without its shipment.
                                Rcvtrk rcvtrk = gson.fromJson(ro.getData(), Rcvtrk.class);

                                if (rcvtrk != null) {
                                    inboundSO.setText(rcvtrk.getName());
                                    inbShp = rcvtrk.getName();
                                    inbShpID = rcvtrk.getId();
                                    validSO = true;
                                } else {
                                    inboundSO.setText("");
                                    inbShp = "";
                                    inbShpID = "";
                                }

                                InbOrd objInbOrd = gson.fromJson(ro.getData2(), InbOrd.class);

                                if ((rcvtrk != null) && (objInbOrd != null)) {
                                    validPO = true;
                                    inboundPO.setText(objInbOrd.getName());
                                    inbOrd = objInbOrd.getName();
                                    inbOrdID = objInbOrd.getId();
                                    Log.i("VLOG", "check inbound SO , order ID  = " + inbOrdID);
                                } else {
                                    inboundPO.setText("");
                                    inbOrd = "";
                                    inbOrdID = "";
                                }
                            } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                                inboundSO.requestFocus();
                                if (!ro.getErrorCode().isEmpty()) {
                                    // Both RCV005 and RCV004 blank the shipment and order texts.
                                    // RCV005 only reports the missing shipment, while RCV004
                                    // offers to create it.
                                    if (ro.getErrorCode().equalsIgnoreCase("RCV005")) {
                                        inboundSO.setText("");
                                        inboundPO.setText("");
                                        showSONotExistDialog();
                                    } else if (ro.getErrorCode().equalsIgnoreCase("RCV004")) {
                                        inboundSO.setText("");
                                        inboundPO.setText("");
                                        showSONotExistDialogCanAdd();
                                    } else if (ro.getErrorCode().equalsIgnoreCase("LOG005")) {
                                        Toast.makeText(con, getString(R.string.error) + ": "
                                                + getString(R.string.user_inactive), Toast.LENGTH_LONG).show();
                                    } else if (ro.getErrorCode().equalsIgnoreCase("LOG006")) {
                                        Toast.makeText(con, getString(R.string.error) + ": "
                                                + getString(R.string.user_locked), Toast.LENGTH_LONG).show();
                                    } else {
                                        Log.d("BBT", "make text");
                                        Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    if (Utils.isConnectingToInternet(con))
                                        Toast.makeText(con, getString(R.string.invalidLogin), Toast.LENGTH_LONG).show();
                                    else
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

    private void showSONotExistDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("ALERT");
        alertDialogBuilder.setMessage("Inbound Shipment# " + inbShp + " not existed in the system.");
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    private void showPONotExistDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("ALERT");
        alertDialogBuilder.setMessage("Inbound Order# " + inbOrd + " not existed in the system.");
        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * YES opens page 2 only while rcvHlpObj is set, and then clears and focuses the item field. NO
     * returns to page 1 and clears itemID.
     */
    private void showSONotExistDialogCanAdd() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Confirm");
        alertDialogBuilder.setMessage("SO " + inbShp + " not existed in the system. Do you want to add a new one ?");
        alertDialogBuilder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (rcvHlpObj != null) {
                    setupPage(2);
                    itemTxt.setText("");
                    itemTxt.requestFocus();
                }
                dialog.dismiss();
            }
        });

        alertDialogBuilder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                setupPage(1);
                itemID = "";
            }
        });

        AlertDialog alert = alertDialogBuilder.create();
        alert.show();
    }

    /**
     * Gets its result in two parts: it first checks the one required field of the current page,
     * then steps forward and triggers the save for the page just completed.
     */
    private void nextStep(int progress) {
        Log.i("VLOG", "current_step = " + current_step + ", progress = " + progress);
        boolean proceed = true;

        // The required fields are: the date on page 1, the customer text on page 2 and the
        // quantity text on page 3. Any other current_step value blocks the move.
        if (current_step == 1) {
            if (expRcvDteTxt.getText().toString().isEmpty()) {
                proceed = false;
                if (expRcvDteTxt.getText().toString().isEmpty())
                    Toast.makeText(con, getString(R.string.missingExpRcvDte), Toast.LENGTH_LONG).show();
            }
        } else if (current_step == 2) {
            if (cusNameTxt.getText().toString().isEmpty()) {
                proceed = false;
                if (cusNameTxt.getText().toString().isEmpty())
                    Toast.makeText(con, getString(R.string.missingCus), Toast.LENGTH_LONG).show();
            }
        } else if (current_step == 3) {
            if (itemQtyTxt.getText().toString().isEmpty()) {
                proceed = false;
                if (itemQtyTxt.getText().toString().isEmpty())
                    Toast.makeText(con, getString(R.string.missingQty), Toast.LENGTH_LONG).show();
            }
        } else {
            proceed = false;
        }

        // Worked cases: from step 1, progress becomes 2, saveSO runs and current_step is set to 2.
        // From step 2 it becomes 3 and savePO runs. From step 3 it becomes 4, which is above
        // MAX_STEP, so savePOLine runs and current_step stays 3.
        if (proceed) {
            progress ++;
            if (progress == 2) {
                saveSO();
            }

            if (progress == 3) {
                savePO();
            }

            if (progress > MAX_STEP) {
                savePOLine();
            } else if (progress <= MAX_STEP) {
                // current_step advances as soon as the save request is queued, before its reply
                // arrives. The fail branches of the save callbacks call setupPage with the page
                // that failed.
                current_step = progress;
            }
        }
    }

    private void step1() {
    }

    private void step2() {
        inboundPO.requestFocus();
    }

    private void step3() {
        itemQtyTxt.requestFocus();
    }

    private void backStep(int progress) {
        super.backStepHandling();
    }

    /**
     * The dialog opens on today's date from the device calendar. The picked date is written to the
     * date field as year-MM-dd.
     */
    public void datePicker(View v)
    {
        // Get Current Date
        final Calendar c = Calendar.getInstance();
        int mYear = c.get(Calendar.YEAR);
        int mMonth = c.get(Calendar.MONTH);
        int mDay = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(v.getContext(),
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {

                        String strYear = String.valueOf(year);
                        String strMonth = String.valueOf(monthOfYear + 1);
                        String strDay = String.valueOf(dayOfMonth);
                        // DatePicker months start at 0, so month 0 is written as "01". Months
                        // below 10 and days below 10 get a leading zero, so day 5 becomes "05".
                        if (monthOfYear + 1 < 10)
                            strMonth = "0" + (monthOfYear + 1);
                        if (dayOfMonth < 10)
                            strDay = "0" + dayOfMonth;

                        String selDte = strYear + "-" + strMonth + "-" + strDay;
                        expRcvDteTxt.setText(selDte);
                    }
                }, mYear, mMonth, mDay);
        datePickerDialog.show();

        // The buttons exist only after show(), so their text colour can be set only after this
        // point.
        datePickerDialog.getButton(DatePickerDialog.BUTTON_POSITIVE).
                setTextColor(Color.BLACK);
        datePickerDialog.getButton(DatePickerDialog.BUTTON_NEGATIVE).
                setTextColor(Color.BLACK);
    }

    /**
     * Clearing the date makes page 1 fail its check in nextStep until a new date is picked.
     */
    public void clrDte(View v) {
        expRcvDteTxt.setText("");
    }

    private void saveSO() {
        expRcvDte = expRcvDteTxt.getText().toString();

        boolean proceed = true;
        expPlt = 0;
        expCtn = 0;
        String expPltStr = expPltTxt.getText().toString().trim();
        String expCtnStr = expCtnTxt.getText().toString().trim();

        // Blank counts are sent as 0. Text that fails to parse, such as "12a", shows a toast, sets
        // proceed to false and stops the request for both counts.
        if (!expPltStr.isEmpty()) {
            try {
                expPlt = Integer.parseInt(expPltStr);
            } catch (Exception expt) {
                proceed = false;
                Toast.makeText(con, "Invalid Plt", Toast.LENGTH_SHORT).show();
            }
        }

        if (!expCtnStr.isEmpty()) {
            try {
                expCtn = Integer.parseInt(expCtnStr);
            } catch (Exception expt) {
                proceed = false;
                Toast.makeText(con, "Invalid Ctn", Toast.LENGTH_SHORT).show();
            }
        }

        Log.i("VLOG", "proceed = " + proceed);
        if (proceed) {
            vwmsService = ((ThisApplication) getApplication()).getApiService();
            // This request identifies the device by handheldName, while the lookups above send
            // handheldID.
            vwmsService.saveInboundSO(userID, handheldName, whName, expRcvDte, expPlt, expCtn)
                .enqueue(new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call,
                                           Response<ResponseObject> response) {
                        hideProcessDlg();
                        ro = response.body();

                        if (ro == null) {
                            noROHandling();
                        } else {
                            Log.i("VLOG", "ro.getStatus() = " + ro.getStatus()
                                    + ", ro.getData() = " + ro.getData()
                                    + ", ro.getErrorCode() = " + ro.getErrorCode()
                            );
                            if (ro.getStatus().equalsIgnoreCase("success")) {
                                // The new shipment's name and ID come from the rcvHlp payload,
                                // fill the SO field and are then quoted in the prompt that asks
                                // about adding an order.
                                rcvHlpObj = gson.fromJson(ro.getData(), rcvHlp.class);
                                inbShp = rcvHlpObj.getInbShpName();
                                inbShpID = rcvHlpObj.getInbShpID();
                                inboundSO.setText(inbShp);
                                proceedToAddOrder();
                            } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                                // nextStep has already moved current_step on by the time this
                                // reply arrives, so the fail branch hands setupPage the shipment
                                // page. The device is checked for connectivity first, and online
                                // failures show the generic error toast whether or not a code came
                                // back.
                                setupPage(1);
                                if (!Utils.isConnectingToInternet(con)) {
                                    Utils.showNoInternetDialog(con);
                                } else if (!ro.getErrorCode().isEmpty()) {
                                    Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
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

        // This closes the progress dialog as soon as the request is queued or the counts fail to
        // parse, not when the reply arrives.
        hideProcessDlg();
    }

    private void savePO() {
        // Both texts are trimmed before they are sent. For example, " PO1 " goes out as "PO1".
        inbOrd = inboundPO.getText().toString().trim();
        cusName = cusNameTxt.getText().toString().trim();

        vwmsService = ((ThisApplication) getApplication()).getApiService();
        // The trimmed order text fills both order-name arguments. The shipment name and ID come
        // from saveSO's reply or an earlier lookup, and the customer ID from a search or
        // checkCustomer.
        vwmsService.saveInboundPO(userID, handheldName, whName, inbShp, inbShpID, inbOrd, inbOrd,
                                    cusName, cusID).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call,
                                   Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();

                if (ro == null) {
                    noROHandling();
                } else {
                    Log.i("VLOG", "savePO, ro.getStatus() = " + ro.getStatus());

                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        // When the payload parses, the server's order name and ID replace the
                        // typed text. proceedToAddItem is called either way, but a null payload
                        // keeps its YES from changing page.
                        rcvHlpObj = gson.fromJson(ro.getData(), rcvHlp.class);
                        if (rcvHlpObj != null) {
                            inbOrd = rcvHlpObj.getInbOrdName();
                            inbOrdID = rcvHlpObj.getInbOrdID();
                            inboundPO.setText(inbOrd);
                        }
                        proceedToAddItem();
                    } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                        setupPage(2);
                        if (!Utils.isConnectingToInternet(con)) {
                            Utils.showNoInternetDialog(con);
                        } else if (!ro.getErrorCode().isEmpty()) {
                            // Among fail codes, only WMS015 gets its own message (the
                            // invalid-customer text). Every other online failure shows the generic
                            // error toast.
                            if (ro.getErrorCode().equalsIgnoreCase("WMS015")) {
                                Toast.makeText(con, getString(R.string.invalid_cus), Toast.LENGTH_LONG).show();
                            } else
                                Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                // Unlike the lookups, transport errors on the saves only show a toast and close
                // the progress dialog. underProcess is left as it was.
                Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                hideProcessDlg();
            }
        });
    }

    private void savePOLine() {
        itemName = itemTxt.getText().toString().trim();
        itemTyp = itemTypTxt.getText().toString().trim();
        // nextStep already blocks an empty quantity, but non-numeric text such as "5x" fails to
        // parse. The quantity then stays 0 and the line is still sent.
        itemQty = 0;
        try {
            itemQty = Integer.parseInt(itemQtyTxt.getText().toString());
        } catch(Exception ex) {
            ex.printStackTrace();
        }

        vwmsService = ((ThisApplication) getApplication()).getApiService();
        // The line goes to the order held in inbOrd and inbOrdID, with the item name, ID, quantity
        // and unit read just above.
        vwmsService.savePOLine(userID, handheldName, whName, inbOrd, inbOrdID,
                        itemName, itemID, itemQty, itemTyp).enqueue(new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call,
                                   Response<ResponseObject> response) {
                hideProcessDlg();
                ro = response.body();

                if (ro == null) {
                    noROHandling();
                } else if (ro.getStatus().equalsIgnoreCase("success")) {
                    proceedToAddItem2();
                } else if (ro.getStatus().equalsIgnoreCase("fail")) {
                    // A failed line returns to page 3 with the entered values kept, so the user
                    // can correct them and press next again.
                    setupPage(3);
                    if (!Utils.isConnectingToInternet(con)) {
                        Utils.showNoInternetDialog(con);
                    } else if (!ro.getErrorCode().isEmpty()) {
                        Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                hideProcessDlg();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search_setting, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button closes the activity. Any other menu item only shows its title as a
        // toast. Both paths still pass the item to the base class.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch while a view has focus hides the soft keyboard, then the event is dispatched
        // as usual.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        System.out.println("onKeyDown = "+keyCode + ", event = " + event);
        // F2 and F3 are consumed here after logging, so the base class never sees them. Every
        // other key goes to the default handling.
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
}
