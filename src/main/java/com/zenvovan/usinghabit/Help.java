/*
 * An activity that shows the help layout under the app's own title bar, with the system title
 * removed.
 */
package com.zenvovan.usinghabit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

/**
 * Shows the app's help text; the title bar's back button closes it.
 */
public class Help extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_help);
		((TextView) findViewById(R.id.NavigateTitle)).setText("帮助");
		// INVISIBLE, unlike GONE, keeps the home button's space in the title bar layout.
		findViewById(R.id.NavigateHome).setVisibility(View.INVISIBLE);
		Button button_Back = (Button) findViewById(R.id.NavigateBack);
		button_Back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Help.this.finish();
			}
		});
	}
}
