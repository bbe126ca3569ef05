/*
 * Shows one line of product information built from the baxInfo intent extra, taking both the
 * layout and the wording from the saved language preference.
 */
package rmtc.digitalmedic.rmtc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ProductInfoFour extends AppCompatActivity {

	private TextView tv_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences pref = getSharedPreferences(Consts.PREF_NAME, MODE_PRIVATE);
		String lang = pref.getString("LANG", "MN");

		if (lang.equals("MN"))
		setContentView(R.layout.product_info_four);

		else
		setContentView(R.layout.product_info_four_en);
		// The lookup must follow setContentView, because findViewById searches only the layout
		// just inflated.
		tv_info = this.findViewById(R.id.tv_info);

		// A missing baxInfo extra yields null, which string concatenation prints as the word null.
		String bax_info = getIntent().getStringExtra("baxInfo");
		String coop_name = getIntent().getStringExtra("cooperativeName");
		if (lang.equals("MN"))
		tv_info.setText("Хариуцлагатай малчны шалгуур хангасан\n" + bax_info + "БАХ-ийн малчид/фермерүүд");
		else
		tv_info.setText(bax_info + " PUG (pasture user group) herder/farmer who ensures responsible nomads requirement");
	}
}
