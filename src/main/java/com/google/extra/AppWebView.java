/*
 * Builds its layout in code: an optional title TextView above a WebView that fills the rest. The
 * WebView loads the linkUrl extra with JavaScript enabled.
 */
package com.google.extra;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

// Shows the page linkUrl under its title.
public class AppWebView extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		String title = getIntent().getStringExtra("title");
		// A missing or empty title adds no header, so the page takes the whole screen.
		if (title != null && title.length() > 0) {
			TextView titleView = new TextView(this);
			titleView.setText(title);
			layout.addView(titleView);
		}
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getIntent().getStringExtra("linkUrl"));
		layout.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(layout);
	}
}
