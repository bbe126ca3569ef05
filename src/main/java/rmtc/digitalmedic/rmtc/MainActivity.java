/*
 * Start screen that lets the user toggle a stored language code and launch the QR scanner. The
 * language button flips its text between two codes and saves the choice in the app's private
 * preferences under LANG, which onCreate reads back to label the button. The floating button first
 * checks for an active network, then for camera permission. If permission is missing it is
 * requested and the result callback opens the scanner; otherwise MainCamera starts at once.
 */
package rmtc.digitalmedic.rmtc;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class MainActivity extends AppCompatActivity {

    private Button btn_lang;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        SharedPreferences pref = getSharedPreferences(Consts.PREF_NAME, MODE_PRIVATE);

        btn_lang = findViewById(R.id.btn_lang);
        btn_lang.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String text = btn_lang.getText().toString();
                // Any label other than MN switches to MN, so the button alternates MN, EN, MN.
                String strLang = "MN";
                if (text.equals("MN")) {
                    strLang = "EN";
                }

                btn_lang.setText(strLang);

                SharedPreferences pref = getSharedPreferences(Consts.PREF_NAME, MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();
                edit.putString("LANG", strLang);
                // commit writes synchronously, so the choice is stored before the click handler
                // returns.
                edit.commit();
            }
        });


        // MN is the default when no language has been saved yet.
        String strLang = pref.getString("LANG", "MN");
        btn_lang.setText(strLang);

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isConnected = isNetworkAvailable(MainActivity.this);
                if (isConnected) {
                    checkCameraAndShowQRScanner();
                }
                else {
                    Toast.makeText(MainActivity.this, "Интернэт холболтоо шалгана уу!!!", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Request code that onRequestPermissionsResult matches to recognise the answer to the camera
     * prompt.
     */
    private static final int CAMERA_REQUEST_CODE = 2;

    public void checkCameraAndShowQRScanner() {
        int permissionCheck = ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA);

        // When permission is not granted, the system dialog is shown and its outcome arrives later
        // in onRequestPermissionsResult; in that case the scanner opens only from there.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA} , CAMERA_REQUEST_CODE);
        } else {
            showQRScanner();
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case CAMERA_REQUEST_CODE: {
                // grantResults can be empty when the dialog is dismissed, so its length is checked
                // before the first entry is read. Other request codes fall through the switch and
                // are ignored.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showQRScanner();
                        }
                    });
                } else {
                    Toast.makeText(this, "Камер ажлуулах эрхийг зөвшөөрнө үү.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    public void showQRScanner() {
        Intent intent = new Intent(this, MainCamera.class);
        startActivity(intent);
    }

    /**
     * Returns true only when an active network exists and reports itself connected. A missing
     * service or any exception leaves the result false.
     */
    public boolean isNetworkAvailable(Context context) {
        boolean connected = false;
        try {
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
            if (ni != null && ni.isConnected())
                connected = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return connected;
    }
}
