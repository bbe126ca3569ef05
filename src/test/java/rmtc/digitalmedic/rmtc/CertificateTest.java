/*
 * Runs CertificateServer on a free local port for the whole class and points Consts.SERVER_URL at
 * it before each test, so MainCamera.getCertificateInfo makes a real HTTP lookup. Results are
 * collected with await, which idles the main looper and polls for a started activity or a toast
 * between short sleeps. The tests check which screen each reply opens, the toasts for a refused
 * connection and for a non-JSON reply, and what MainInfo shows for a stored reply.
 */
package rmtc.digitalmedic.rmtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.CertificateServer;

/** Jobs 6 and 7: the lookup against the stand-in certificate server, and the certificate screen. */
@RunWith(RobolectricTestRunner.class)
public class CertificateTest {

    /**
     * Shared by every test in the class; it is started once in startServer and stopped in
     * stopServer.
     */
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, which pointAppAtServer reads back; the folder
        // holds one CODE.json for each certificate the server knows.
        server = CertificateServer.start(0, new File("stubs/certificates"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void pointAppAtServer() {
        // Reset before each test because lookupFailuresShowToasts changes this shared static URL,
        // and a later test would otherwise keep using it.
        Consts.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/appDelegate/";
    }

    static String certificate(String code) throws Exception {
        // Returns the stored bytes decoded as UTF-8, so a test can compare the TRANSFER_INFO extra
        // with exactly what the server sent.
        return new String(Files.readAllBytes(Paths.get("stubs/certificates", code + ".json")), "UTF-8");
    }

    /** Runs the main looper until the probe gives a value, for at most three seconds. */
    static <T> T await(Callable<T> probe) throws Exception {
        // Sixty rounds with a 50 ms sleep give the three-second limit; a null return means the
        // probe never produced a value.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = probe.call();
            if (value != null) return value;
            Thread.sleep(50);
        }
        return null;
    }

    private static Intent lookUp(final MainCamera camera, String code) throws Exception {
        camera.getCertificateInfo(code);
        return await(new Callable<Intent>() {
            public Intent call() {
                // Takes the started intent off the queue, so each lookUp sees only the activity
                // started by its own lookup.
                return shadowOf(camera).getNextStartedActivity();
            }
        });
    }

    private static String awaitToast() throws Exception {
        return await(new Callable<String>() {
            public String call() {
                // The latest toast text stays set until ShadowToast.reset, so an earlier toast
                // would satisfy this probe at once.
                return ShadowToast.getTextOfLatestToast();
            }
        });
    }

    @Test
    public void lookupOpensTheScreenForTheCertificateType() throws Exception {
        MainCamera camera = ScanTest.startCamera().get();

        // RMTC-200 is the type-1 certificate and opens MainInfoSecond, while RMTC-100 opens
        // MainInfo; both pass the server's reply through unchanged.
        Intent typeOne = lookUp(camera, "RMTC-200");
        assertEquals(MainInfoSecond.class.getName(), typeOne.getComponent().getClassName());
        assertEquals(certificate("RMTC-200"), typeOne.getStringExtra("TRANSFER_INFO"));

        Intent other = lookUp(camera, "RMTC-100");
        assertEquals(MainInfo.class.getName(), other.getComponent().getClassName());
        assertEquals(certificate("RMTC-100"), other.getStringExtra("TRANSFER_INFO"));

        // No RMTC-999.json is stored, so the server answers {"success":false}. No screen opens and
        // no toast shows, and lookUp returns null only after waiting the full three seconds.
        assertNull(lookUp(camera, "RMTC-999"));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lookupFailuresShowToasts() throws Exception {
        MainCamera camera = ScanTest.startCamera().get();
        // The preview is stopped first, so the assertion after the failed lookup shows that the
        // failure restarted it.
        ScanTest.showPreview(camera);
        ScanTest.scanner(camera).stopCameraPreview();
        assertFalse(shadowOf(ScanTest.camera(camera)).isPreviewing());

        // Binding a socket and then closing it yields a local port with no listener, so the
        // lookup's connection is refused.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        Consts.SERVER_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/appDelegate/";
        socket.close();
        camera.getCertificateInfo("RMTC-100");
        assertEquals("Дахин оролдоно уу", awaitToast());
        assertTrue(shadowOf(ScanTest.camera(camera)).isPreviewing());

        // Outside the certificate path the server's reply is an HTML error page, not JSON.
        ShadowToast.reset();
        // Dropping appDelegate from the base URL makes the request miss the only path the server
        // handles.
        Consts.SERVER_URL = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        assertNull(lookUp(camera, "RMTC-100"));
        assertEquals("Мэдээлэл харуулах боломжгүй байна", awaitToast());
    }

    private static MainInfo showCertificate(String reply) {
        // setup takes the activity through create, start and resume, so the screen is laid out
        // before its views are read.
        return Robolectric.buildActivity(MainInfo.class, new Intent().putExtra("TRANSFER_INFO", reply)).setup().get();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void certificateScreenShowsTheReply() throws Exception {
        MainInfo info = showCertificate(certificate("RMTC-100"));
        View screen = info.getWindow().getDecorView();

        assertEquals("Гэрчилгээ: 100", text(screen, R.id.tv_number));
        assertEquals("Огноо: 2026-11-02", text(screen, R.id.tv_date));
        assertEquals("Хаяг: Төв аймаг, Эрдэнэ сум", text(screen, R.id.tv_address));
        assertEquals("Нийлүүлэгч Бат", text(screen, R.id.tv_supplier));
        assertEquals(View.GONE, info.findViewById(R.id.tv_customer).getVisibility());
        assertTrue(text(screen, R.id.tv_table_1).startsWith("Худалдааны хорио цээрт"));
        assertEquals("Бэлчээрийн сэргэх чадавхийн ангилал: I–III - 60%, IV-V - 40%", text(screen, R.id.tv_table_2));
        assertTrue(text(screen, R.id.tv_table_5).endsWith("[Алтан тал] хоршооны гишүүн"));

        // Expanded, the list inside the scroll view lays out the header and both product rows.
        ViewGroup list = info.findViewById(R.id.listProduct);
        // There are three children: a header row with no tv_animal view, then one row for each
        // product in the reply.
        assertEquals(3, list.getChildCount());
        assertTrue(list.getChildAt(0).findViewById(R.id.tv_animal) == null);
        assertEquals("Хонь", text(list.getChildAt(1), R.id.tv_animal));
        assertEquals("Мах", text(list.getChildAt(1), R.id.tv_product));
        assertEquals("120.0 кг", text(list.getChildAt(1), R.id.tv_size));
        assertEquals("Ямаа", text(list.getChildAt(2), R.id.tv_animal));
        assertEquals("5.5 кг", text(list.getChildAt(2), R.id.tv_size));
        // The list is as tall as the bottom of its last row plus its padding, which shows that
        // every row was measured rather than a scrolled window.
        assertEquals(list.getChildAt(2).getBottom() + list.getPaddingBottom(), list.getHeight());
    }

    @Test
    public void certificateScreenHealthLineAndUnreadableReply() throws Exception {
        // Adding meubd makes the screen append a line with that number to the first table's text.
        JSONObject reply = new JSONObject(certificate("RMTC-100")).put("meubd", "M-77");
        assertTrue(text(showCertificate(reply.toString()).getWindow().getDecorView(), R.id.tv_table_1)
                .endsWith("МЭУБ-ийн дугаар: M-77"));

        // Removing a field the screen reads makes its parsing fail, which shows the same toast as
        // an unreadable reply.
        reply.remove("cooperativeName");
        showCertificate(reply.toString());
        assertEquals("Мэдээлэл харуулах боломжгүй байна", ShadowToast.getTextOfLatestToast());
    }
}
