package com.cylelor.tpukapp;

import android.support.v7.app.ActionBarActivity;

/**
 * Common base of the app's action bar screens.
 */
public class BaseActivity extends ActionBarActivity {

}
