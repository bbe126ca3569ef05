/*
 * Opens an address passed in the intent inside an embedded WebView with JavaScript enabled, and
 * lets the back key step through page history before leaving.
 */
package rmtc.digitalmedic.rmtc;

import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

public class WebInfo extends AppCompatActivity {

	private WebView web_view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_info);
		web_view = this.findViewById(R.id.web_view);

		try {
			String url = getIntent().getStringExtra("TRANSFER_INFO");
			web_view.getSettings().setJavaScriptEnabled(true);
			web_view.setWebViewClient(new WebViewClientImpl(this));
			web_view.loadUrl("https://" + url);
		}
		catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "E-45", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns to the previous page while the WebView has history; otherwise the default
		// handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web_view.canGoBack()){
			web_view.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
