package com.valrotra.irisopenpayslips.state;

import android.app.ProgressDialog;

/**
 * AppState
 * Shared state we require access to between Fragments
 */
public abstract class AppState {
    /**
     * Static fields, so one value is shared by every fragment for the life of the process.
     */
    public static ProgressDialog progressDialog;
    public static boolean busy;
    public static String message;
}
