package com.cylelor.tpukapp;

import android.content.Intent;
import android.support.v7.app.ActionBarActivity;

/**
 * Common base of the app's action bar screens. Fragments start their pickers with their own
 * startActivityForResult, so the results reach each fragment's onActivityResult through
 * super.onActivityResult here. Subclasses overriding onActivityResult must call super for the same
 * reason.
 */
public class BaseActivity extends ActionBarActivity {

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// FragmentActivity routes the results of fragment-started requests to that fragment.
		super.onActivityResult(requestCode, resultCode, data);
	}

}
