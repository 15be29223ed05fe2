/*
 * Base activity for multi-step screens that also drive a Bluetooth label printer. A subclass
 * assigns step1 to step3, sets the step count with setMaxStep and calls setupPage to show one
 * step. Back presses go through backStepHandling, which asks to quit on the first step or to go
 * back one step otherwise. Printer setup needs initPrint before initData, because initData uses
 * the permission helper that initPrint creates. stopShow needs initBluetoothUi first, for its
 * animation. getHoldCodeList fills statusSpinner from a Retrofit call, and every dialog helper
 * posts to the UI thread and skips showing while the activity is finishing.
 */
package code;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import code.data.ResponseObject;
import code.data.ThisApplication;
import code.model.HoldCode;
import code.utils.SharedPreferencesUtils;
import code.utils.StatusAdapter;
import code.utils.UID;
import code.utils.bluetooth.BluetoothManager;
import code.utils.bluetooth.DragView;
import code.utils.bluetooth.PrintParamsBean;
import code.utils.service.PermissionCenter;
import code.utils.service.StartZPService;
import code.utils.service.ZPrinterManager;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StepBTActivity extends BaseActivity {
    /**
     * Label-type codes for subclasses to choose a print layout. REQUEST_ENABLE_BT is the request
     * code checked in onActivityResult.
     */
    public static final int PACK_LABEL = 1001;
    public static final int IN_LPN_LABEL = 1002;
    public static final int IN_SUB_LABEL = 1003;
    public static final int LPN_SUB_LABEL = 1004;
    public static final int LPN_SUB_LABEL_TEST = 1005;
    public static final int REQUEST_ENABLE_BT = 1100;

    /**
     * Values held by mBtStatus, which starts as disconnected.
     */
    public static final int BT_STA_DISCONNECT = 0;
    public static final int BT_STA_CONNECTING = 1;
    public static final int BT_STA_CONNECTED = 2;

    /**
     * Static, so all instances of this class and its subclasses share one value, which each
     * getTransID call replaces.
     */
    protected static String transID = "";
    protected int mBtStatus = BT_STA_DISCONNECT;

    protected Button printLabel;
    protected Spinner statusSpinner;

    protected StatusAdapter adapterSTS;

    protected View step1;
    protected View step2;
    protected View step3;
    protected View nextStepBtn;
    /**
     * goBack keeps current_step equal to progress. setupPage sets only current_step, so progress
     * changes only where it is assigned directly.
     */
    protected int current_step = 1;  // default is 1
    /**
     * Used only as the total in the "step x of y" label that setupPage builds.
     */
    protected int MAX_STEP_HERE=1; // max step in operation

    protected int progress = 1;
    protected InputMethodManager imm;

    protected String srhTyp = "";
    protected List<HoldCode> vHold;
    boolean underSearch = false;
    protected String status= "A";

    protected TextView mShowTv = null;
    protected PermissionCenter mPermissionCenter = null;
    protected StartZPService mStartZPService = null;
    protected ZPrinterManager mPrinterManager = null;
    protected String mBtNameStr = null;
    protected String mBtAddressStr = null;
    protected ImageView mStateIv = null;
    protected TextView mNameTv = null;
    /**
     * Bound to the looper of the thread that creates the activity, which is normally the main
     * thread.
     */
    protected final Handler mHandler = new Handler();
    protected AnimationDrawable mAnimationDrawable = null;
    protected PrintParamsBean mPrintParamsBean = null;
    protected DragView mDragView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached here, but hideKeyboard fetches its own instance instead of using this field.
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    protected void setMaxStep(int maxStep){
        MAX_STEP_HERE=maxStep;
    }

    protected void backStepHandling() {
        // On the first step, or below it, a back press offers to leave the screen rather than to
        // step back.
        if (progress <= 1) {
            showAreYouSureToQuit();
        } else {
            showAreYouSureToBack();
        }
    }

    protected void goBack() {
        // For example, progress 2 becomes 1 and page 1 is shown. At progress 0 nothing is
        // decremented, and the current page is simply drawn again.
        if (progress >= 1) {
            progress -= 1;
            current_step = progress;
        }
        setupPage(current_step);
    }

    private void showAreYouSureToBack() {
        // The builder is prepared on the calling thread, and only the show call is posted to the
        // UI thread.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Confirm");
        builder.setMessage("Are you sure to back ?");
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goBack();
            }
        });

        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // Skipping show while finishing avoids attaching a dialog to a window that is being torn
        // down.
        this.runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    builder.create().show();
                }
            }
        });
    }

    private void showAreYouSureToQuit() {

        this.runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(StepBTActivity.this);
                    builder.setTitle("Confirm");
                    builder.setMessage("Are you sure to quit ?");
                    builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Lowers progress before finish, so the instance records that it has
                            // left its first step.
                            progress -= 1;
                            dialog.dismiss();
                            finish();
                        }
                    });

                    builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

                    // When this already runs on the UI thread, runOnUiThread runs the block at
                    // once rather than queueing it.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!isFinishing()) {
                                builder.create().show();
                            }
                        }
                    });
                }
            }
        });
    }

    protected void setupPage(int currentStep) {
         this.current_step = currentStep;

        // The current step and the total fill the step_of format string, for example 2 and 3 for
        // the second of three steps. The layout must contain tv_steps.
        String step = String.format( getString(R.string.step_of), currentStep, MAX_STEP_HERE );
        ((TextView) findViewById(R.id.tv_steps)).setText(step);

        // All steps are hidden first, then only the matching one is shown, so a step number
        // outside 1 to 3 leaves every step hidden. INVISIBLE keeps each step's layout space, and
        // the null checks let a screen with fewer steps leave step2 or step3 unset.
        if (step1 != null)
            step1.setVisibility(View.INVISIBLE);
        if (step2 != null)
            step2.setVisibility(View.INVISIBLE);
        if (step3 != null)
            step3.setVisibility(View.INVISIBLE);

        if (currentStep == 1) {
            if (step1 != null)
                step1.setVisibility(View.VISIBLE);
        } else if (currentStep == 2) {
            if (step2 != null)
                step2.setVisibility(View.VISIBLE);
        } else if (currentStep == 3) {
            if (step3 != null)
                step3.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses msg as a JSON array and converts each element to clz with Gson. Any exception, such
     * as non-array or malformed input, is printed, and the list built so far is returned, which
     * can be empty. The caller never receives null.
     */
    public static <T> List<T> fromJsonList(String msg, Class<T> clz) {
        List<T> list = new ArrayList();// 实例化list
        try {
            JsonArray array = new JsonParser().parse(msg).getAsJsonArray();//解析json
            for (final JsonElement elem : array) {//遍历array，里面肯定是object，通过fromJson转为对象
                list.add(new Gson().fromJson(elem, clz));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }
    protected void closeActivity(){
        finish();
    }

    public void showKeyboard() {
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    public void hideKeyboard()
    {
        // Only a focused view supplies the window token that hideSoftInputFromWindow needs, so
        // with no focus nothing happens.
        View view = this.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void getHoldCodeList() {

        // userID, handheldName and whName are read from the base activity at call time.
        vwmsService = ((ThisApplication) getApplication()).getApiService();
        Call<ResponseObject> call = vwmsService.getHoldCodeList(userID, handheldName,whName);
        call.enqueue(new Callback<ResponseObject>() {

            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                // The progress dialog is hidden before the body is checked, so it closes on every
                // HTTP response, including a null body.
                hideProcessDlg();
                ro = response.body();

                if (ro == null) {

                    noROHandling();

                } else {

                    // On success the spinner gets a new adapter and preselects the hold code named
                    // "A". A "fail" status with an empty error code, or any other status, changes
                    // nothing on screen.
                    if (ro.getStatus().equalsIgnoreCase("success")) {
                        vHold = fromJsonList(ro.getDataList(), HoldCode.class);
                        adapterSTS = new StatusAdapter(con, vHold);
                        statusSpinner.setAdapter(adapterSTS);
                        int p = getItemPosition(adapterSTS, "A");
                        statusSpinner.setSelection(p);

                    } else if (ro.getStatus().equalsIgnoreCase("fail") && !ro.getErrorCode().isEmpty()) {
                        Toast.makeText(con, getString(R.string.error), Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
                failHandling(t);
                // After failHandling, underProcess is cleared so another request can start.
                underProcess = false;
            }

        });

    }
    /**
     * Returns the index of the first item whose name matches defCode, ignoring case. For the names
     * H, a, A it returns 1. With no match, or an empty adapter, it returns 0, so a miss selects
     * the first item.
     */
    public static int getItemPosition(StatusAdapter adapter, String defCode) {
        int p = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((HoldCode) adapter.getItem(i)).getName().equalsIgnoreCase(defCode)) {
                p = i;
                break;
            }
        }
        return p;
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        // mAnimationDrawable is assigned only in initBluetoothUi, which must run first.
        mAnimationDrawable.stop();
    }

    /**
     * 停止显示控件
     */
    public void stopShow() {
        // Stores false under "printName" before the icon and texts are reset to their disconnected
        // state. Each view is checked for null because it exists only after initBluetoothUi.
        SharedPreferencesUtils.putBooleanPreferences(this, "printName", false);
        stopAnimation();
        if (mStateIv != null) {
            mStateIv.setImageResource(R.drawable.bluetooth_disconnected);
        }
        if (mShowTv != null) {
            mShowTv.setText(R.string.msg_btunconnect_str);
        }
        if (mNameTv != null) {
            mNameTv.setText(R.string.msg_select_btdev_str);
        }
    }

    protected void initPrint() {
        // The PermissionCenter created here is also used by initData, which is why initPrint has
        // to run before it.
        mPermissionCenter = new PermissionCenter(this);
        mPermissionCenter.verifyStoragePermissions(this);//android 6.0以上动态获取权限
        //1.权限检查
        mPermissionCenter.permissionCheck(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION});
        mPermissionCenter.permissionCheck(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        //2.服务
        mStartZPService = StartZPService.getInstance();
        //3.打印机管理类
        mPrinterManager = mStartZPService.getPrinterManager();
        // The printer manager is read before binding, so after a fresh bind mPrinterManager stays
        // null in this call. A bind happens only when there is neither a manager nor an existing
        // binding.
        if (mPrinterManager == null && !mStartZPService.isBindService()) {//没有绑定服务就绑定
            mStartZPService.bindingZService(con);
        }
    }

    protected void initBluetoothUi() {
        mStateIv = findViewById(R.id.iv_printer_state);
        mNameTv = findViewById(R.id.tv_printer_name);
        // The cast needs the drawable of iv_printer_state to be an AnimationDrawable. It starts
        // running at once as the default state indicator.
        mAnimationDrawable = (AnimationDrawable) mStateIv.getDrawable();
        mAnimationDrawable.start();
        View viewGroup = findViewById(R.id.vg_printer_name);
        viewGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the printer-name row opens SettingBTActivity to pick a device.
                Intent intent = new Intent(con, SettingBTActivity.class);
                startActivity(intent);
            }
        });

        Log.i("VLOG", "initBluetoothUi");
        // The animation is stopped only when Bluetooth is supported but switched off. On a device
        // without Bluetooth support it keeps running.
        if (BluetoothManager.isBluetoothSupported() && !BluetoothManager.isBluetoothEnabled()) {
            Log.i("VLOG", "initBluetoothUi -> stop");
            mAnimationDrawable.stop();
            mStateIv.setImageResource(R.drawable.bluetooth_disconnected);
            mNameTv.setText(R.string.printer_not_connected);
        }
    }

    protected void initData() {

        Log.i("VLOG", "initData");
        // A fresh PrintParamsBean replaces any earlier one on each call.
        mPrintParamsBean = new PrintParamsBean();     //new 一个打印机模型
        //1.权限
        mPermissionCenter.verifyStoragePermissions(this);//android 6.0以上动态获取权限
        //2.初始化蓝牙
        initBLU();
    }

    /**
     * Init BLU
     */
    private void initBLU() {
        // A failed enable() shows an alert tagged B01 and closes the activity, no adapter one tagged
        // B03. When the adapter is off and BLUETOOTH_CONNECT is not granted, this returns with no
        // message, and an enabled adapter needs none.
        android.bluetooth.BluetoothManager bluetoothManager = (android.bluetooth.BluetoothManager)
                ApiCompatHelper.getSystemService(this, android.bluetooth.BluetoothManager.class);
        BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // enable returns false when the adapter could not start turning on. In that case
                // an alert is shown and the activity closes.
                boolean rc = bluetoothAdapter.enable();

                if(rc == false){
                    showAlertDialog("BT adapter still not enabled yet (B01)");
                    finish();
                }

            }
        } else {
            showAlertDialog("BT adapter cannot be found yet (B03)");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The result is only logged, and no field or screen changes with it.
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == REQUEST_ENABLE_BT) {
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                Log.d("Bluetooth", "Bluetooth enabled");
            }else {

                Log.d("Bluetooth", "Bluetooth enable request denied");
            }
        }
    }


    @Override
    protected void showAlertDialog(final String msg) {
        // The alert has no buttons and plays the error sound when it is shown.
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(StepBTActivity.this);
                    builder.setTitle("ALERT");
                    builder.setMessage(msg);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (!isFinishing()) {
                                builder.create().show();
                                playErrorSound();
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void showAlertDialog(final String msg, final String body) {

        this.runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(StepBTActivity.this);
                    builder.setTitle("ALERT");
                    // Title and body are joined by a blank line, for example "Save failed" and
                    // "Timeout" are shown as two paragraphs.
                    builder.setMessage(msg + "\n\n" + body);
                    builder.create().show();
                    playErrorSound();
                }
            }
        });
    }

    protected void showSuccessDialog(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (!isFinishing()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(StepBTActivity.this);
                    builder.setTitle("SUCCESS");
                    builder.setMessage(msg);
                    builder.create().show();
                    // Same flow as the alert, but with a SUCCESS title and the success sound.
                    playSuccessSound();
                }
            }
        });
    }

    protected void getTransID() {

        // The id is the prefix "900" followed by UID.getUniqueID(), stored in the shared static
        // transID.
        transID = "900" + UID.getUniqueID();
    }

}
