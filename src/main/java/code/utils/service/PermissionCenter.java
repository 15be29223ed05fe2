/*
 * Finds which of the given runtime permissions the app does not hold yet and asks the user for
 * just those, in one system request; when every one is already granted, nothing is asked.
 */
package code.utils.service;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user for the runtime permissions the printing screens need that are not granted yet.
 */
public class PermissionCenter {

    private static final int REQUEST_PERMISSIONS = 1;

    private final Activity activity;

    public PermissionCenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Asks through the activity passed in, not the one given to the constructor, so one instance
     * can ask on behalf of another screen.
     */
    public void verifyStoragePermissions(Activity activity) {
        request(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
    }

    public void permissionCheck(String[] permissions) {
        request(activity, permissions);
    }

    private static void request(Activity activity, String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            // The user's answer comes back to that activity's permission callback under request
            // code 1.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_PERMISSIONS);
        }
    }
}
