/*
 * Tests the storage-permission gate in LaunchActivity. With the permission granted, it starts
 * MainActivity and finishes. Otherwise it requests the permission with request code 1. If the
 * system says a rationale should be shown, it explains and asks again; if not, it shows a dialog
 * that opens the app's settings page. That dialog is shown again on resume while the permission is
 * still missing. The tests call the activity's permission-result callback directly with prepared
 * arrays.
 */
package com.quasanix.twgp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED};
    private static final int[] GRANTED = {PackageManager.PERMISSION_GRANTED};

    @Test
    public void grantedOpensTheGame() {
        // Granted before building, so onCreate's check already passes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Starts are read from the application's shadow.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());
    }

    @Test
    public void grantedInTheSystemDialogOpensTheGameOnce() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        controller.pause();
        // Clears the record so only starts caused by the grant are counted.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // The result arrives while paused, as when the system dialog covers the activity; resume
        // follows.
        controller.get().onRequestPermissionsResult(1, new String[] {STORAGE}, GRANTED);
        controller.resume();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The result and the resume together start MainActivity only once.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void refusedExplainsThenSendsToSettings() {
        ActivityController<LaunchActivity> controller = Robolectric.buildActivity(LaunchActivity.class).setup();
        LaunchActivity launch = controller.get();
        ShadowActivity shadow = shadowOf(launch);
        ShadowActivity.PermissionsRequest first = shadow.getLastRequestedPermission();
        // The first request is made during setup with request code 1.
        assertEquals(1, first.requestCode);

        // With a rationale due, a denial shows an explaining dialog whose positive button asks
        // again.
        shadowOf(launch.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        launch.onRequestPermissionsResult(1, new String[] {STORAGE}, DENIED);
        AlertDialog explanation = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("確定", explanation.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        explanation.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // assertNotSame compares identity, so a new permission request was recorded.
        assertNotSame(first, shadow.getLastRequestedPermission());

        // With no rationale due, a denial shows the settings dialog instead.
        shadowOf(launch.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        launch.onRequestPermissionsResult(1, new String[] {STORAGE}, DENIED);
        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出", settings.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        // The positive button opens this package's application-details settings page.
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.getAction());
        assertEquals("package:com.quasanix.twgp", intent.getDataString());

        // Back from settings without the permission: the settings dialog asks again.
        controller.pause().resume();
        // A new dialog is built on resume, not the earlier one reshown, and it is showing.
        assertNotSame(settings, ShadowAlertDialog.getLatestDialog());
        assertTrue(ShadowAlertDialog.getLatestDialog().isShowing());
    }
}
