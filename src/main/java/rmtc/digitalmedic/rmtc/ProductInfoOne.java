/*
 * Shows a product information screen in the saved language, and reveals one image only for a
 * particular farmer id passed in the intent.
 */
package rmtc.digitalmedic.rmtc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class ProductInfoOne extends AppCompatActivity {

	private ImageView img_vitafit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences pref = getSharedPreferences(Consts.PREF_NAME, MODE_PRIVATE);
		String lang = pref.getString("LANG", "MN");
		if (lang.equals("MN"))
			setContentView(R.layout.product_info_one);
		else
			setContentView(R.layout.product_info_one_en);

		img_vitafit = this.findViewById(R.id.img_vitafit);

		// A missing farmer_id reads as 0, so the image stays hidden; only exactly 2 shows it, and
		// 5, for example, gives GONE, which also removes its layout space.
		long farmer_id = getIntent().getLongExtra("farmer_id", 0);
		if (farmer_id == 2) {
			img_vitafit.setVisibility(View.VISIBLE);
		}
		else {
			img_vitafit.setVisibility(View.GONE);
		}

	}
}
