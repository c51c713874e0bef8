package com.valrotra.irisopenpayslips;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.valrotra.irisopenpayslips.activities.LoginActivity;
import com.valrotra.irisopenpayslips.activities.Main_Activity;
import com.valrotra.irisopenpayslips.state.AppState;

import filelist.FileListServer;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The file-list stand-in of stubs/, started in the tests' own process on a copy of its data (so a
 * test may change an account), with the app's server setting pointed at it; and the steps a user
 * takes to reach the documents.
 */
public final class StandIn {
    public final Path data;
    private final FileListServer server;

    public StandIn() throws IOException {
        data = Files.createTempDirectory("filelist");
        Path source = Paths.get("stubs/filelist/data");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator)
                Files.copy(file, data.resolve(source.relativize(file).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        server = new FileListServer(0, data);
        System.setProperty(LoginActivity.LoginService.SERVER_SETTING, server.address());
    }

    public void stop() {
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
        waitFor(() -> !AppState.progressDialog.isShowing());
        return login;
    }

    /** Main_Activity, started by the intent that a successful login sent. */
    public static Main_Activity openDocuments(LoginActivity login) {
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertTrue("no activity started", intent != null);
        return Robolectric.buildActivity(Main_Activity.class, intent).setup().get();
    }

    public static Main_Activity logInToDocuments(String username, String password) throws ClassNotFoundException {
        return openDocuments(logIn(username, password));
    }
}
