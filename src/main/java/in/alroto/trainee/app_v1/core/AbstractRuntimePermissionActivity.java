/*
 * Wraps runtime permissions for activities. checkBuild reports whether the device runs API 23 or
 * later, and checkState asks whether one permission is already granted. requestPermission starts a
 * system request, and the answer is forwarded to the subclass's onPermissionResult with the same
 * code. Subclasses only implement that method.
 */
package in.alroto.trainee.app_v1.core;

import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public abstract class AbstractRuntimePermissionActivity extends BaseActivity {

    public boolean checkBuild() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public boolean checkState(String permission) {
        return ContextCompat.checkSelfPermission(this, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public abstract void onPermissionResult(int code,
                                            @NonNull String permissions[],
                                            @NonNull int[] grantResults);

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // super runs first so the framework's own handling, such as dispatch to fragments, happens
        // before the subclass sees the result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * The code passed here comes back unchanged in onPermissionResult, which is how a subclass
     * tells several requests apart.
     */
    public void requestPermission(int code, String permissions[]) {
        ActivityCompat.requestPermissions(this, permissions, code);
    }

}
