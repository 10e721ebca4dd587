/*
 * Shows a dialog without a title, built from the search_dialog layout. Its search-again button
 * sets isBackPressed, then closes both the dialog and the Activity passed to the constructor.
 */
package com.cylelor.utilities;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.cylelor.tpukapp.R;

public class SearchDialog extends Dialog implements
		android.view.View.OnClickListener {

	public boolean isBackPressed = false;
	public Dialog d;
	public Button search_again;
	public Activity c ;
	public TextView textView1;
	
	public SearchDialog(Activity a) {
		super(a);

		this.c = a;
		d = this;
	}
	
	public SearchDialog(Activity a, int themeTranslucentNotitlebar){
		
		super(a, themeTranslucentNotitlebar);
		
		this.c = a;
		d= this;
		}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be called before setContentView; requesting a window feature after the content is
		// set throws AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.search_dialog);
		search_again = (Button) findViewById(R.id.search_again);
		textView1 = (TextView) findViewById(R.id.textView1);
		
		search_again.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		// d holds this same dialog, so d.dismiss() closes it before finish() ends the host
		// Activity.
		switch (v.getId()) {
		case R.id.search_again:
			isBackPressed = true;
			d.dismiss();
			c.finish();
			break;
		} 
	}

}
