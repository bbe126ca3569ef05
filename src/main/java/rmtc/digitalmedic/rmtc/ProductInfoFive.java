/*
 * Shows a fixed product information screen, choosing its layout from the language saved in the
 * app's private preferences.
 */
package rmtc.digitalmedic.rmtc;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class ProductInfoFive extends AppCompatActivity {

	private TextView tv_number;
	private TextView tv_date;
	private TextView tv_customer;
	private TextView tv_address;
	private TextView tv_supplier;
	private TextView tv_table_1;
	private TextView tv_table_2;
	private TextView tv_table_3;
	private TextView tv_table_4;
	private TextView tv_table_5;
	
	private List<Product> result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		{
			SharedPreferences pref = getSharedPreferences(Consts.PREF_NAME, MODE_PRIVATE);
			// Without a stored LANG value this defaults to MN; the match is exact, so any other
			// value, including lowercase mn, selects the English layout.
			String lang = pref.getString("LANG", "MN");

			if (lang.equals("MN"))
			setContentView(R.layout.product_info_five);

			else
			setContentView(R.layout.product_info_five_en);
		}
	}
}
