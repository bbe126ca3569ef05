/*
 * Covers MainActivity: the package's launcher intent starts it with its floating button and
 * MainActivityFragment shown, and the language button flips between MN and EN and saves the choice
 * under LANG in RMTC_pref. The scan button checks the network and the camera permission before
 * starting MainCamera. startNamed, which InfoPagesTest also uses, turns an explicit intent into a
 * running activity.
 */
package rmtc.digitalmedic.rmtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1-3: the start screen, its language toggle and its scan button. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    private MainActivity start() {
        return Robolectric.setupActivity(MainActivity.class);
    }

    /** Starts the activity that the intent names, as the system resolves it. */
    static Activity startNamed(Intent intent) throws Exception {
        // Loads the class named in the intent's component and checks that it is an Activity, then
        // builds it with that same intent so the activity sees its extras.
        Class<? extends Activity> named = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(named, intent).setup().get();
    }

    private static String lang(Activity activity) {
        return ((Button) activity.findViewById(R.id.btn_lang)).getText().toString();
    }

    @Test
    public void launcherIntentStartsTheStartScreen() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("rmtc.digitalmedic.rmtc");
        Activity activity = startNamed(launch);

        assertTrue(activity instanceof MainActivity);
        // A fresh test starts with no saved language, so the button shows MN.
        assertEquals("MN", lang(activity));
        assertTrue(activity.findViewById(R.id.fab).isShown());
        Fragment fragment = ((MainActivity) activity).getSupportFragmentManager().findFragmentById(R.id.fragment);
        assertTrue(fragment instanceof MainActivityFragment);
        assertTrue(fragment.getView().isShown());
    }

    @Test
    public void languageToggleFlipsAndIsSaved() {
        MainActivity activity = start();
        Button button = activity.findViewById(R.id.btn_lang);

        button.performClick();
        assertEquals("EN", lang(activity));
        assertEquals("EN", activity.getSharedPreferences("RMTC_pref", 0).getString("LANG", null));
        // A newly built MainActivity reads the saved value, so the choice outlasts the screen that
        // made it.
        assertEquals("EN", lang(start()));

        button.performClick();
        assertEquals("MN", lang(activity));
        assertEquals("MN", activity.getSharedPreferences("RMTC_pref", 0).getString("LANG", null));
        assertEquals("MN", lang(start()));
    }

    @Test
    public void scanButtonWithoutNetworkShowsToast() {
        MainActivity activity = start();
        // With no active network, the scan button must report that there is no connection.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);

        activity.findViewById(R.id.fab).performClick();

        assertEquals("Интернэт холболтоо шалгана уу!!!", ShadowToast.getTextOfLatestToast());
        // Nothing starts, not even the permission request.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void scanButtonOpensCameraOnceGranted() {
        MainActivity activity = start();
        activity.findViewById(R.id.fab).performClick();

        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        // Robolectric records the permission dialog as a started activity with this action, so it
        // is taken off the queue here before later checks for started activities.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        // Reuses the recorded request's code and permission, so the result reaches the activity's
        // own handling of that request.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Камер ажлуулах эрхийг зөвшөөрнө үү.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(MainCamera.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Once the permission is held, a click starts MainCamera at once, with no permission
        // request in between.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.findViewById(R.id.fab).performClick();
        assertEquals(MainCamera.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
