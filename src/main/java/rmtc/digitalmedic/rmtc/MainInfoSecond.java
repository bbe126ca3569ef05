/*
 * Reads the language saved under LANG to pick the Mongolian or English layout. It then parses the
 * TRANSFER_INFO extra as JSON and, when its success flag is true, wires each of six buttons to
 * start one info page, copying into that page's intent the fields it needs. The intents are built
 * once in onCreate, so every later click starts an intent holding the values read at that moment.
 * A parse error or a missing field stops the wiring at the failing button and shows a toast
 * instead.
 */
package rmtc.digitalmedic.rmtc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import org.json.JSONObject;

/**
 * Type-1 certificate screen: one button per info page, each opening its page with the values that
 * page reads from the JSON reply passed in the TRANSFER_INFO extra.
 */
public class MainInfoSecond extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences pref = getSharedPreferences(Consts.PREF_NAME, MODE_PRIVATE);
        // Any value other than exactly MN, such as EN, chooses the English layout; with nothing
        // saved, the default MN gives the Mongolian one.
        String lang = pref.getString("LANG", "MN");
        if (lang.equals("MN"))
            setContentView(R.layout.main_info_second);
        else
            setContentView(R.layout.main_info_second_en);

        String strInfo = getIntent().getStringExtra("TRANSFER_INFO");
        try {
            JSONObject jsonObj = new JSONObject(strInfo);
            // A reply without success, or with success false, leaves every button without a
            // listener and shows no toast.
            if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                // Each getter throws when its key is missing, and the extras are read before
                // openOnClick runs. So with a reply of only {"success":true} the farmer_id read
                // fails, no button is wired, and the toast below is shown.
                openOnClick(R.id.btn_one, new Intent(this, ProductInfoOne.class)
                        .putExtra("farmer_id", jsonObj.getLong("farmer_id")));
                openOnClick(R.id.btn_two, new Intent(this, ProductInfoTwo.class));
                openOnClick(R.id.btn_three, new Intent(this, ProductInfoThree.class));
                openOnClick(R.id.btn_four, new Intent(this, ProductInfoFour.class)
                        .putExtra("baxInfo", jsonObj.getString("baxInfo"))
                        .putExtra("cooperativeName", jsonObj.getString("cooperativeName")));
                openOnClick(R.id.btn_five, new Intent(this, ProductInfoFive.class));
                openOnClick(R.id.btn_six, new Intent(this, ProductInfoSix.class)
                        .putExtra("count1", jsonObj.getInt("count1"))
                        .putExtra("count4", jsonObj.getInt("count4")));
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            Toast.makeText(MainInfoSecond.this, "Мэдээлэл харуулах боломжгүй байна", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The listener captures this one intent, so every click on the button starts an activity from
     * the same intent object.
     */
    private void openOnClick(int buttonId, final Intent intent) {
        findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(intent);
            }
        });
    }
}
