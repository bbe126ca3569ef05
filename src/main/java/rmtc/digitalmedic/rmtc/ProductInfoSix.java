/*
 * Shows rangeland recovery percentages passed in the intent, together with a tappable website
 * link, in the layout and wording of the saved language.
 */
package rmtc.digitalmedic.rmtc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ProductInfoSix extends AppCompatActivity {

	private TextView tv_info;
	private TextView tv_link;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences pref = getSharedPreferences(Consts.PREF_NAME, MODE_PRIVATE);
		String lang = pref.getString("LANG", "MN");
		if (lang.equals("MN"))
			setContentView(R.layout.product_info_six);
		else
			setContentView(R.layout.product_info_six_en);

		tv_info = this.findViewById(R.id.tv_info);

		tv_link = this.findViewById(R.id.tv_link);

		// Html.fromHtml turns the anchor into a link span, and LinkMovementMethod lets that span
		// respond to taps.
		String linkText = "<a href=\"http://greenmongolia.mn/?page_id=32138\">www.greenmongolia.mn</a>";
		tv_link.setText(Html.fromHtml(linkText));
		tv_link.setMovementMethod(LinkMovementMethod.getInstance());

		// Each count is read as an int extra and defaults to 0; with count1 70 and count4 30, the
		// text ends "I–III - 70%, IV-V - 30%".
		long count1 = getIntent().getIntExtra("count1", 0);
		long count4 = getIntent().getIntExtra("count4", 0);
		if (lang.equals("MN"))
		tv_info.setText("Бэлчээрийн сэргэх чадавхийн ангилал: I–III - " + count1 + "%, IV-V - " + count4 + "%");
		else
		tv_info.setText("Rangeland recovery class: I–III - " + count1 + "%, IV-V - " + count4 + "%");
	}
}
