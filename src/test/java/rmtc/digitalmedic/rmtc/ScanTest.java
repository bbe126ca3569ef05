/*
 * Drives MainCamera under Robolectric with a registered back camera, reaching into the ZXing
 * scanner view by reflection for its camera and preview. It feeds the scanner a synthetic NV21
 * preview frame that may carry a QR code drawn into its luminance plane. The tests check that a
 * decoded code starts WebInfo with the scanned text, that a blank frame starts nothing, and that
 * the camera is released on pause and reopened on resume. They also check that WebInfo loads the
 * scanned address and steps back through its history before finishing. startCamera, camera,
 * scanner and showPreview are also used by CertificateTest.
 */
package rmtc.digitalmedic.rmtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.lang.reflect.Field;
import java.util.Arrays;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.CameraPreview;
import me.dm7.barcodescanner.core.CameraWrapper;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;

/** Jobs 4 and 5: a QR code before the camera opens its web certificate page. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    private static final String QR_TEXT = "rmtc.example/certificate/100";
    /**
     * The preview frame size in pixels; the NV21 buffer length and the QR code's placement are
     * derived from it.
     */
    private static final int WIDTH = 320, HEIGHT = 240;

    /** Starts MainCamera as MainActivity does and lets the scanner open the back camera. */
    static ActivityController<MainCamera> startCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        // Registers camera id 0 as back-facing, so the scanner has a camera to open.
        ShadowCamera.addCameraInfo(0, info);
        ActivityController<MainCamera> controller = Robolectric.buildActivity(MainCamera.class).setup();
        idleLoopers();
        return controller;
    }

    /**
     * Idles every non-main looper first and then the main looper twice, so that work posted from
     * another looper to the main one, and anything that work posts again, has run.
     */
    private static void idleLoopers() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            if (looper != Looper.getMainLooper()) shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object field(Object owner, String name) throws Exception {
        // Both fields are declared on the BarcodeScannerView superclass, so the lookup goes
        // through that class rather than the owner's own class.
        Field field = BarcodeScannerView.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    static Camera camera(MainCamera activity) throws Exception {
        CameraWrapper wrapper = (CameraWrapper) field(scanner(activity), "mCameraWrapper");
        // Null once the camera has been released on pause, which
        // cameraIsStoppedOnPauseAndStartedOnResume relies on.
        return wrapper == null ? null : wrapper.mCamera;
    }

    static ZXingScannerView scanner(MainCamera activity) {
        // The scanner view is the first child of android.R.id.content, the view the activity set
        // as its content.
        return (ZXingScannerView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Creates the preview's surface and starts the camera preview on it. */
    static void showPreview(MainCamera activity) throws Exception {
        CameraPreview preview = (CameraPreview) field(scanner(activity), "mPreview");
        // The shadow surface never reports itself as created, so each registered callback is told
        // by hand before the preview starts.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        preview.showCameraPreview();
    }

    /** Shows the preview and hands the camera one NV21 frame, with the QR code in its Y plane if given. */
    private static void showFrame(MainCamera activity, String text) throws Exception {
        showPreview(activity);

        // NV21 is a full-size Y plane followed by interleaved chroma at a quarter of that size, so
        // 320x240 gives 76800 + 38400 = 115200 bytes.
        byte[] nv21 = new byte[WIDTH * HEIGHT * 3 / 2];
        // All luminance at 255 makes the image white, and 128 in the chroma bytes that follow adds
        // no colour.
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, WIDTH * HEIGHT, nv21.length, (byte) 128);
        if (text != null) {
            // The code is 120 pixels square and centred: left = (320 - 120) / 2 = 100 and top =
            // (240 - 120) / 2 = 60.
            int size = HEIGHT / 2, left = (WIDTH - size) / 2, top = (HEIGHT - size) / 2;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    // Dark modules get a Y value of 0, black on the white frame; only the Y plane
                    // is drawn on.
                    if (code.get(x, y)) nv21[(top + y) * WIDTH + left + x] = 0;
                }
            }
        }
        // Hands the frame to the preview callback the scanner registered, as if the camera had
        // produced it, then idles the main looper so whatever the scanner hands back on it runs.
        shadowOf(camera(activity)).invokePreviewCallback(nv21);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void decodedQrCodeOpensWebInfo() throws Exception {
        MainCamera activity = startCamera().get();
        showFrame(activity, QR_TEXT);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebInfo.class.getName(), started.getComponent().getClassName());
        assertEquals(QR_TEXT, started.getStringExtra("TRANSFER_INFO"));
    }

    @Test
    public void frameWithoutCodeOpensNothing() throws Exception {
        MainCamera activity = startCamera().get();
        showFrame(activity, null);

        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void cameraIsStoppedOnPauseAndStartedOnResume() throws Exception {
        ActivityController<MainCamera> controller = startCamera();
        Camera first = camera(controller.get());
        assertFalse(shadowOf(first).isReleased());

        // Pausing must release the camera and clear the scanner's wrapper.
        controller.pause();
        assertTrue(shadowOf(first).isReleased());
        assertNull(camera(controller.get()));

        controller.resume();
        // The camera is reopened through the loopers, so they are idled before it is checked.
        idleLoopers();
        assertFalse(shadowOf(camera(controller.get())).isReleased());
    }

    @Test
    public void webInfoLoadsTheScannedPageAndBackStepsThroughHistory() {
        Intent intent = new Intent().putExtra("TRANSFER_INFO", QR_TEXT);
        WebInfo activity = Robolectric.buildActivity(WebInfo.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);

        assertEquals("https://" + QR_TEXT, shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(webView).getWebViewClient() instanceof WebViewClientImpl);

        // The shadow web view keeps no history of its own: each page loaded in it is recorded here.
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());
        // Returning true tells the web view the client has handled the URL itself, here by loading
        // it into the same view.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://rmtc.example/next"));
        assertEquals("https://rmtc.example/next", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).pushEntryToHistory(shadowOf(webView).getLastLoadedUrl());

        pressBack(activity);
        // With two history entries, the first back press goes back once in the web view and leaves
        // the activity open.
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        // The second back press finishes the activity instead of going back again.
        pressBack(activity);
        assertTrue(activity.isFinishing());
    }

    private static void pressBack(WebInfo activity) {
        // Down and up are both sent, as a real key press would be, so back is handled whether the
        // activity acts on the down event or the up event.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
