/*
 * Builds its content in code in onCreate, stacking the title, the message and a close button that
 * dismisses the dialog. The message is rendered from simple HTML. Title and message are fixed at
 * construction, so showing other text needs a new dialog.
 */
package com.google.extra;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

// A notice: title, message (simple HTML) and a close button.
public class WebDialog extends Dialog {
	private String title;
	private String message;

	public WebDialog(Activity activity, int theme, String title, String message) {
		super(activity, theme);
		this.title = title;
		this.message = message;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView titleView = new TextView(getContext());
		titleView.setText(title);
		layout.addView(titleView);
		TextView messageView = new TextView(getContext());
		// Html.fromHtml turns tags such as b or br into styled text. Links in it are not clickable
		// without a movement method.
		messageView.setText(Html.fromHtml(message));
		layout.addView(messageView);
		Button close = new Button(getContext());
		// The label comes from this package's wb_close string resource.
		close.setText(R.string.wb_close);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		layout.addView(close);
		setContentView(layout);
	}
}
