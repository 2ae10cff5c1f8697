/*
 * Checks MainActivity for a signed-in master against the test server. Switching tabs sets the
 * title and leaves one fragment visible, and the Me tab's entries open their screens. Each
 * location fix is posted for master 1. The version check either prompts, asks for install
 * permission, downloads the apk and starts an install, or stays silent when the installed version
 * is current.
 */
package com.fenrobex.master;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.Fragment;

import com.fenrobex.base.maintain.MaintainFragment;
import com.fenrobex.base.repair.RepairFragment;
import com.fenrobex.master.me.AboutUsActivity;
import com.fenrobex.master.me.SettingActivity;
import com.fenrobex.master.me.UserInfoActivity;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTest extends BackendTest {

    /**
     * Returns the class of the first fragment that is not hidden, or null if all are hidden; tabs
     * are shown and hidden rather than replaced.
     */
    private static Class<?> shownTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (!fragment.isHidden()) {
                return fragment.getClass();
            }
        }
        return null;
    }

    @Test
    public void tabsSwitchWithTitlesAndBackTwiceExits() throws Exception {
        signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(MaintainFragment.class, shownTab(main));
        // Children 0 to 2 of the radio group are maintenance, repair and me, and each click swaps
        // both the fragment and the title.
        main.rg.getChildAt(1).performClick();
        assertEquals("我的报修", main.getTitle());
        assertEquals(RepairFragment.class, shownTab(main));
        main.rg.getChildAt(2).performClick();
        assertEquals("我的", main.getTitle());
        assertEquals(MeFragment.class, shownTab(main));
        // The Me tab's all-maintenance link returns to the maintenance tab and its title.
        main.findViewById(R.id.tv_all_maintain).performClick();
        assertEquals("我的保养", main.getTitle());
        assertEquals(MaintainFragment.class, shownTab(main));

        // The first back press only warns. The 2.1 s sleep outlasts the exit window, so the second
        // press warns again instead of exiting; the third, inside the window, finishes.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(2100);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void meTabOpensItsScreens() {
        signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.rg.getChildAt(2).performClick();
        // The all-repair link jumps to the repair tab, and the Me tab's views can still be clicked
        // afterwards.
        main.findViewById(R.id.tv_all_repair).performClick();
        assertEquals(RepairFragment.class, shownTab(main));
        // Entries and screens are paired by index: head image, about us and settings.
        int[] entries = {R.id.ivHead, R.id.tv_about_us, R.id.tv_setting};
        Class<?>[] screens = {UserInfoActivity.class, AboutUsActivity.class, SettingActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), next(main));
        }
    }

    @Test
    public void eachLocationFixIsUploaded() throws Exception {
        signIn();
        Robolectric.setupActivity(MainActivity.class);
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        // Two distinct fixes, each expected on the server as "lat,lon" for master 1, prove that
        // every fix is sent, not only the first.
        for (double[] fix : new double[][]{{30.5, 114.25}, {30.75, 114.5}}) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(fix[0]);
            location.setLongitude(fix[1]);
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(location);
            waitFor(() -> (fix[0] + "," + fix[1]).equals(backend.locations.get("1")));
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));
        }
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        signIn();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        // The prompt appears without any click because the check runs when MainActivity starts;
        // waitForDialog skips the loading dialog.
        AlertDialog prompt = waitForDialog();
        assertEquals("发现新版本1.1，是否更新？", shadowOf(prompt).getMessage().toString());
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        IntentForResult grant = shadowOf(main).getNextStartedActivityForResult();
        // Before installing, the app sends the user to allow unknown-source installs for its own
        // package.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, grant.intent.getAction());
        assertEquals("package:com.fenrobex.master", grant.intent.getData().toString());

        // Once installs are allowed, even a RESULT_CANCELED return lets the app go on to the
        // install intent.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(grant.intent, Activity.RESULT_CANCELED, null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is handed over through a content provider URI, not a file path.
        assertEquals("content://com.fenrobex.master.provider/apk/update.apk", install.getData().toString());
        File apk = new File(main.getCacheDir(), "update.apk");
        // The cached file must match the served file byte for byte, showing the streamed copy
        // wrote it fully.
        assertTrue(Arrays.equals(Files.readAllBytes(Paths.get("stubs/backend/files/app.apk")), Files.readAllBytes(apk.toPath())));
    }

    @Test
    public void currentAppIsNotPrompted() throws Exception {
        signIn();
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        // With the installed versionCode at 2 the server's code is not greater, so no prompt may
        // appear.
        shadowOf(packageManager).getInternalMutablePackageInfo("com.fenrobex.master").versionCode = 2;
        Robolectric.setupActivity(MainActivity.class);
        // With no event to wait for, the test pumps the main looper for about 500 ms before
        // checking that no dialog appeared.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
