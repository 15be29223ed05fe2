/*
 * Crash screen that shows the "error" and "date" intent extras together with
 * GlobalVariable.VERSION, and adds two action-bar items. Item 0 starts ActivityLogin in a new task
 * and then ends the process. Item 1 only shows a toast.
 */
package code;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import code.data.GlobalVariable;

public class UncaughtExceptionActivity extends AppCompatActivity {

    public static final String TAG = "UncaughtExceptionActivity";
    private TextView error_txt, report_dt, version_txt;
    private String date = "";
    private String error = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crash);

        report_dt = findViewById(R.id.dateTxt);
        error_txt = findViewById(R.id.errorTxt);
        version_txt = findViewById(R.id.versionTxt);

        error = getIntent().getStringExtra("error");
        date = getIntent().getStringExtra("date");

        report_dt.setText(date);
        error_txt.setText(error);
        version_txt.setText(GlobalVariable.VERSION);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The item ids 0 and 1 given here are the values switched on in onOptionsItemSelected.
        menu.add(0, 0, 0, "重启").setShowAsAction (MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 1, 0, "上传").setShowAsAction (MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case 0:
                Intent intent = new Intent(this, ActivityLogin.class);
                // FLAG_ACTIVITY_NEW_TASK lets the login screen launch as its own task just before
                // the process is killed.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                // System.exit ends the process, so control never reaches case 1 below.
                System.exit(1);
            case 1:
                break;
            default:
                // Unknown ids return here without a toast. Only item 1 reaches the toast after the
                // switch.
                return true;
        }
        Toast.makeText(this, "已上传！", Toast.LENGTH_SHORT).show();
        return true;
    }
}
