package com.valrotra.irisopenpayslips;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.Parcel;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.valrotra.irisopenpayslips.activities.LoginActivity;
import com.valrotra.irisopenpayslips.activities.Main_Activity;
import com.valrotra.irisopenpayslips.state.AppState;

import filelist.FileListServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPackageManager;

/**
 * The file-list stand-in of stubs/, started in the tests' own process on a copy of its data (so a
 * test may change an account), with the app's server setting pointed at it; and the steps a user
 * takes to reach the documents.
 */
public final class StandIn extends ExternalResource {
    public Path data;
    private FileListServer server;

    @Override
    protected void before() throws IOException {
        data = Files.createTempDirectory("filelist");
        Path source = Paths.get("stubs/filelist/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator)
                Files.copy(file, data.resolve(source.relativize(file).toString()), StandardCopyOption.REPLACE_EXISTING);
        }
        server = new FileListServer(0, data);
        System.setProperty(LoginActivity.LoginService.SERVER_SETTING, server.address());
    }

    @Override
    protected void after() {
        System.clearProperty(LoginActivity.LoginService.SERVER_SETTING);
        server.stop();
    }

    /** Runs the main looper until the condition holds: the app's tasks work on threads of their own. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs the main looper until the app's task has ended: its progress dialog has closed. */
    public static void waitForTask() {
        waitFor(() -> !AppState.progressDialog.isShowing());
    }

    /** Starts the activity that the manifest names as the launcher, as the home screen would. */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws ClassNotFoundException {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup().get();
    }

    /** Types the credentials into the login screen and presses Login; returns once the login has ended. */
    public static LoginActivity logIn(String username, String password) throws ClassNotFoundException {
        LoginActivity login = (LoginActivity) launch();
        ((EditText) login.findViewById(R.id.edtUsername)).setText(username);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        waitForTask();
        return login;
    }

    /** Main_Activity, started by the intent that a successful login sent, parcelled on its way as on a device. */
    public static ActivityController<Main_Activity> openDocuments(LoginActivity login) {
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return Robolectric.buildActivity(Main_Activity.class, Intent.CREATOR.createFromParcel(parcel)).setup();
    }

    /** Chooses the tab and returns the fragment of its page. */
    public static Fragment page(Main_Activity main, int position) {
        main.getSupportActionBar().getTabAt(position).select();
        waitFor(() -> true);
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
        return (Fragment) pager.getAdapter().instantiateItem(pager, position);
    }

    /** The shown row of a list whose title is this. */
    public static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.txtPayslipName);
            if (name != null && name.getText().toString().equals(title))
                return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    /** A finger down, then up, on the view. */
    public static void touch(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Installs an app that views PDFs: none is installed here. */
    public static void installPdfViewer() {
        ComponentName viewer = new ComponentName("org.example.viewer", "org.example.viewer.ViewActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("content");
        try {
            filter.addDataType("application/pdf");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        packages.addIntentFilterForActivity(viewer, filter);
    }

    public static Main_Activity logInToDocuments(String username, String password) throws ClassNotFoundException {
        return openDocuments(logIn(username, password)).get();
    }
}
