package com.valrotra.irisopenpayslips.base;

import android.app.Activity;

/**
 * BaseActivity
 * Common superclass of the app's plain (non support library) activities
 */
public class BaseActivity extends Activity {
}
