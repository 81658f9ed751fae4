/*
 * Drives the permission screen under Robolectric, where the shadow application holds the granted
 * permissions. A base screen starts the permission screen while the mandatory permissions are
 * missing and starts nothing once they are granted. On the permission screen, the button requests
 * permissions, a full denial opens the app-settings dialog holder, a grant finishes the screen,
 * and back also finishes it.
 */
package com.kakao.base.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ListView;

import com.kakao.base.activity.BaseActionBarActivity;
import com.kakao.channel.R;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    @Test
    public void anyScreenOpensThePermissionScreenWhileAPermissionIsMissing() {
        BaseActionBarActivity screen = Robolectric.buildActivity(BaseActionBarActivity.class).setup().get();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // With nothing granted, setting up a plain screen is enough to start the permission
        // screen.
        assertEquals(PermissionActivity.class.getName(), next.getComponent().getClassName());

        // Granting just the mandatory set on the shadow application means a freshly built screen
        // starts nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionUtils.MandatoryPermissions);
        screen = Robolectric.buildActivity(BaseActionBarActivity.class).setup().get();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void deniedThenGranted() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                PermissionActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        ListView list = activity.findViewById(R.id.permission_list);
        // The list holds one row for each entry in PermissionUtils.Permissions, plus one more.
        assertEquals(1 + PermissionUtils.Permissions.length, list.getCount());

        activity.findViewById(R.id.button_request_permission).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the button's debouncing enables every button again (one flag for the JVM)
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The button's request carries RC_READ_PHONE_STATE as its code.
        assertEquals(PermissionActivity.RC_READ_PHONE_STATE, request.requestCode);

        int[] denied = new int[request.requestedPermissions.length];
        // Every requested permission is answered as denied.
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, denied);
        // A denial keeps the screen open and starts the easypermissions settings dialog holder for
        // a result.
        assertFalse(activity.isFinishing());
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // Granted on the shadow first, so checks made while handling the result see the
        // permissions. The all-zero result array equals PERMISSION_GRANTED for each entry.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        int[] granted = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, granted);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backQuitsTheApp() {
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class,
                PermissionActivity.getIntent(RuntimeEnvironment.getApplication())).setup().get();
        // Back finishes the screen itself.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
