/*
 * Checks external storage permissions at runtime on API 23 and later, requesting write first and
 * read only once write is granted. Earlier versions skip the checks, because permissions there are
 * granted at install time.
 */
package bd.quantum.autosuggestion.library;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

public class Permission {
    /**
     * Sent with requestPermissions and returned to the activity's onRequestPermissionsResult,
     * where they tell the two requests apart.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS_READ = 123;
    private static final int REQUEST_CODE_ASK_PERMISSIONS_WRITE = 124;

    public static void check_permission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "Write to External Storage : Permission Denied", Toast.LENGTH_SHORT).show();
                activity.requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS_WRITE);
                // Returning here means one call requests at most one permission; read is checked
                // on a later call, after write has been granted.
                return;
            }
            int hasReadExternalStoragePermission = ContextCompat.checkSelfPermission(activity,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (hasReadExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, "Write to External Storage : Permission Denied", Toast.LENGTH_SHORT).show();
                activity.requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE},
                        REQUEST_CODE_ASK_PERMISSIONS_READ);
            }
        }
    }
}
