/*
 * Full-screen QR scanner that hands each decoded code to the next screen. onCreate creates the
 * ZXing scanner view, registers this activity as its result handler and starts the camera; the
 * camera is started again on every resume and stopped on pause. handleResult forwards the raw text
 * to WebInfo. getCertificateInfo instead queries the server's certificateInfo endpoint with the
 * code and, on a successful reply, opens MainInfoSecond or MainInfo with the whole response body.
 */
package rmtc.digitalmedic.rmtc;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.Result;

import java.io.IOException;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class MainCamera extends AppCompatActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.main_camera);

        try {
            mScannerView = new ZXingScannerView(this);   // Programmatically initialize the scanner view
            // The scanner view replaces the layout set just above and becomes the whole content
            // view.
            setContentView(mScannerView);                // Set the scanner view as the content view

            mScannerView.setAutoFocus(true);
            mScannerView.setResultHandler(this);
            mScannerView.startCamera();
        }
        catch (Exception ex) {
            // If the view could not be created, mScannerView stays null; onResume and onPause
            // check for that.
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mScannerView != null) {
            mScannerView.setResultHandler(this); // Register ourselves as a handler for scan results.
            mScannerView.startCamera();          // Start camera on resume
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mScannerView != null) {
            mScannerView.stopCamera();           // Stop camera on pause
        }
    }

    @Override
    public void handleResult(Result rawResult) {
        // The decoded text is passed as-is under TRANSFER_INFO, the same extra key the info
        // screens read.
        Intent intent = new Intent(MainCamera.this, WebInfo.class);
        intent.putExtra("TRANSFER_INFO", rawResult.getText());
        startActivity(intent);
    }

    public void getCertificateInfo(final String qrcode){

        HttpUrl.Builder urlBuilder = HttpUrl.parse(Consts.SERVER_URL+"certificateInfo").newBuilder();
        // addQueryParameter percent-encodes the scanned code, so spaces or ampersands in it do not
        // break the query string.
        urlBuilder.addQueryParameter("qrcode", qrcode);

        Request request = new Request.Builder()
                .header("Content-Type", "application/json")
                .url(urlBuilder.build())
                .get()
                .build();

        // enqueue runs the call off the main thread, so both callbacks below run on a background
        // thread and any UI work must go through runOnUiThread.
        new OkHttpClient.Builder().build().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(MainCamera.this, "Дахин оролдоно уу", Toast.LENGTH_LONG).show();
                        if (mScannerView != null) {
                            // After a failure the preview is resumed so the user can scan again.
                            mScannerView.resumeCameraPreview(MainCamera.this);
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is kept as a string and forwarded whole to
                // the next screen.
                final String strResp = response.body().string();
                try {
                    JSONObject jsonObj = new JSONObject(strResp);
                    if (jsonObj.has("success") && jsonObj.getBoolean("success")) {
                        JSONObject jsonObjTransfer = jsonObj.getJSONObject("transfer");
                        // Transfer type 1 opens MainInfoSecond and any other type opens MainInfo.
                        // A missing transfer or type key throws into the catch below. A reply
                        // without success set to true opens nothing.
                        if(jsonObjTransfer.getInt("type") == 1) {
                            Intent intent = new Intent(MainCamera.this, MainInfoSecond.class);
                            intent.putExtra("TRANSFER_INFO", strResp);
                            startActivity(intent);
                        }
                        else {
                            Intent intent = new Intent(MainCamera.this, MainInfo.class);
                            intent.putExtra("TRANSFER_INFO", strResp);
                            startActivity(intent);
                        }

                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                    // Toasts must be shown on the UI thread
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainCamera.this, "Мэдээлэл харуулах боломжгүй байна", Toast.LENGTH_LONG).show();
                        }
                    });
                }
            }
        });
    }
}
