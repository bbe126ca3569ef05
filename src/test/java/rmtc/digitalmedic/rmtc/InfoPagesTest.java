/*
 * Builds MainInfoSecond from the stored RMTC-200 reply, after optionally saving a language under
 * LANG in RMTC_pref, then clicks its buttons and checks each started intent's target and extras.
 * Pages are started from those same intents through StartScreenTest.startNamed, so each page reads
 * exactly the extras MainInfoSecond passed. Their headings and texts are checked for the default,
 * Mongolian and English settings.
 */
package rmtc.digitalmedic.rmtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: the type-1 certificate screen and the six info pages that it opens. */
@RunWith(RobolectricTestRunner.class)
public class InfoPagesTest {

    /**
     * BUTTONS, PAGES, MN and EN are parallel arrays: index i is one button, the page it opens, and
     * that page's heading in each language.
     */
    private static final int[] BUTTONS = {R.id.btn_one, R.id.btn_two, R.id.btn_three, R.id.btn_four, R.id.btn_five, R.id.btn_six};
    private static final Class<?>[] PAGES = {ProductInfoOne.class, ProductInfoTwo.class, ProductInfoThree.class,
            ProductInfoFour.class, ProductInfoFive.class, ProductInfoSix.class};
    private static final String[] MN = {"Бүтээгдэхүүн", "Малын эрүүл мэнд", "Малын сайн сайхан байдал",
            "Бэлчээр ашиглагчдын бүлэг", "Биологийн олон янз байдал", "Бэлчээрийн төлөв"};
    private static final String[] EN = {"Product", "Animal health", "Animal welfare",
            "Pasture user group", "Biodiversity", "Rangeland health"};

    private static MainInfoSecond showTypeOne(String reply, String lang) {
        // A null language writes nothing, so a value saved by an earlier call in the same test
        // stays in effect; the language loop puts null first so that it sees the default.
        if (lang != null) {
            // commit writes synchronously, so the activity built next reads the new value.
            RuntimeEnvironment.getApplication().getSharedPreferences("RMTC_pref", 0).edit().putString("LANG", lang).commit();
        }
        Intent intent = new Intent().putExtra("TRANSFER_INFO", reply);
        return Robolectric.buildActivity(MainInfoSecond.class, intent).setup().get();
    }

    private static Intent click(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Returns the intent the click started, or null when the button has no listener.
        return shadowOf(screen).getNextStartedActivity();
    }

    private static Activity open(Activity screen, int button) throws Exception {
        return StartScreenTest.startNamed(click(screen, button));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /** The first line of an info page: its heading. */
    private static String heading(Activity page) {
        ViewGroup content = page.findViewById(android.R.id.content);
        // Relies on the heading being the first child of the page's root layout.
        return text(((ViewGroup) content.getChildAt(0)).getChildAt(0));
    }

    @Test
    public void typeOneScreenOpensEachPageWithTheExtrasItReads() throws Exception {
        MainInfoSecond screen = showTypeOne(CertificateTest.certificate("RMTC-200"), null);
        for (int i = 0; i < BUTTONS.length; i++) {
            assertEquals(MN[i], text(screen.findViewById(BUTTONS[i])));
            assertEquals(PAGES[i].getName(), click(screen, BUTTONS[i]).getComponent().getClassName());
        }
        // The values 2, Хангай, Алтан тал, 70 and 30 are the ones stored in the RMTC-200 reply.
        assertEquals(2L, click(screen, R.id.btn_one).getLongExtra("farmer_id", 0));
        Intent four = click(screen, R.id.btn_four);
        assertEquals("Хангай", four.getStringExtra("baxInfo"));
        assertEquals("Алтан тал", four.getStringExtra("cooperativeName"));
        Intent six = click(screen, R.id.btn_six);
        assertEquals(70, six.getIntExtra("count1", 0));
        assertEquals(30, six.getIntExtra("count4", 0));

        assertEquals("Pasture user group", text(showTypeOne(CertificateTest.certificate("RMTC-200"), "EN")
                .findViewById(R.id.btn_four)));

        // A reply with success but none of the fields makes the first JSON read throw, so the
        // toast appears.
        showTypeOne("{\"success\":true}", null);
        assertEquals("Мэдээлэл харуулах боломжгүй байна", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void infoPagesShowTheirLayoutForTheSavedLanguage() throws Exception {
        for (String lang : new String[] {null, "MN", "EN"}) {
            boolean english = "EN".equals(lang);
            MainInfoSecond screen = showTypeOne(CertificateTest.certificate("RMTC-200"), lang);
            for (int i = 0; i < BUTTONS.length; i++) {
                assertEquals((english ? EN : MN)[i], heading(open(screen, BUTTONS[i])));
            }
            // The stored reply has farmer_id 2, which shows the image;
            // vitafitImageIsOnlyForFarmerTwo covers another id.
            assertEquals(View.VISIBLE, open(screen, R.id.btn_one).findViewById(R.id.img_vitafit).getVisibility());
            assertEquals(english ? "Хангай PUG (pasture user group) herder/farmer who ensures responsible nomads requirement"
                    : "Хариуцлагатай малчны шалгуур хангасан\nХангайБАХ-ийн малчид/фермерүүд",
                    text(open(screen, R.id.btn_four).findViewById(R.id.tv_info)));
            Activity six = open(screen, R.id.btn_six);
            // The 70 and 30 come from the count1 and count4 extras.
            assertEquals((english ? "Rangeland recovery class" : "Бэлчээрийн сэргэх чадавхийн ангилал")
                    + ": I–III - 70%, IV-V - 30%", text(six.findViewById(R.id.tv_info)));
            TextView link = six.findViewById(R.id.tv_link);
            assertEquals("www.greenmongolia.mn", text(link));
            // LinkMovementMethod is what makes the link text respond to clicks.
            assertTrue(link.getMovementMethod() instanceof LinkMovementMethod);
        }
    }

    @Test
    public void vitafitImageIsOnlyForFarmerTwo() throws Exception {
        // Only farmer_id changes, so it alone accounts for the hidden image.
        JSONObject reply = new JSONObject(CertificateTest.certificate("RMTC-200")).put("farmer_id", 5);
        Activity one = open(showTypeOne(reply.toString(), null), R.id.btn_one);
        assertEquals(View.GONE, one.findViewById(R.id.img_vitafit).getVisibility());
    }
}
