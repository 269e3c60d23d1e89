package ru.alexbykov.nopermission;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Replacement for the permission helper library, which no reachable registry serves. check names
 * the permissions, run asks the activity for the missing ones (or reports success at once), and
 * the activity hands the answer on through onRequestPermissionsResult: success when all are
 * granted, never-ask-again when a refused one may no longer be asked for, denial otherwise.
 */
public class PermissionHelper {
    private static final int REQUEST_CODE = 0x5E1F;
    private final Activity activity;
    private String[] permissions;
    private Runnable onSuccess, onDenied, onNeverAskAgain;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    public PermissionHelper check(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public PermissionHelper onSuccess(Runnable onSuccess) {
        this.onSuccess = onSuccess;
        return this;
    }

    public PermissionHelper onDenied(Runnable onDenied) {
        this.onDenied = onDenied;
        return this;
    }

    public PermissionHelper onNeverAskAgain(Runnable onNeverAskAgain) {
        this.onNeverAskAgain = onNeverAskAgain;
        return this;
    }

    public void run() {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, REQUEST_CODE);
                return;
            }
        }
        call(onSuccess);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE) {
            return;
        }
        boolean neverAskAgain = false;
        boolean denied = grantResults.length == 0;
        for (int i = 0; i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                denied = true;
                neverAskAgain |= !activity.shouldShowRequestPermissionRationale(permissions[i]);
            }
        }
        call(!denied ? onSuccess : neverAskAgain && onNeverAskAgain != null ? onNeverAskAgain : onDenied);
    }

    private static void call(Runnable callback) {
        if (callback != null) {
            callback.run();
        }
    }
}
