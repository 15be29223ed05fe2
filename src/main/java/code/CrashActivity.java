/*
 * Shows a crash report screen: onCreate inflates the layout, sets a titled toolbar with an up
 * arrow and the system bar colour, then fills three text views with the date and error text
 * carried by the launching intent and the version string from GlobalVariable.
 */
package code;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import code.data.GlobalVariable;
import code.utils.Tools;

import com.elvishew.xlog.XLog;

public class CrashActivity extends AppCompatActivity {
private TextView report_dt, error_txt, version_txt;
private String date = "", error= "";

    private void initToolbar() {
        getSupportActionBar().setTitle("VWMS Crash Report");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Tools.setSystemBarColor(this, R.color.app_main_color);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XLog.d("Crash Activity, on Create");
        Log.i("VLOG", "Crash Activity, on Create");
        setContentView(R.layout.activity_crash);

        initToolbar();
        report_dt = findViewById(R.id.dateTxt);
        error_txt = findViewById(R.id.errorTxt);
        version_txt = findViewById(R.id.versionTxt);
        Intent intent = getIntent();
        Log.i("VLOG", "Crash Activity, on Create2");
        error = getIntent().getStringExtra("error");
        // The error is read as a string extra, but the date is read from the extras' Serializable
        // under "Date" and cast, so the sender must put a String there or the cast fails.
        date = (String)intent.getExtras().getSerializable("Date");
        report_dt.setText(date);
        error_txt.setText(error);
        version_txt.setText(GlobalVariable.VERSION);

        Log.i("VLOG", "Crash Activity, on Create3");
    }

    private void initComp() {
    }
}
