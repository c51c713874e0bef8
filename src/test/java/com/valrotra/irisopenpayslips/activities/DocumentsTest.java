/*
 * Drives the documents screen through Robolectric as a user would, after logging in against the
 * StandIn file list, whose data a test may edit before logging in. The tests check that tabs and
 * pager pages follow each other, that rows show a formatted size and date under year groups, and
 * that a touched row downloads its PDF and hands it to a viewer through the app's content URI.
 * They also check that a failed download leaves nothing behind, that documents survive a parcel,
 * and that a recreated activity keeps its progress dialog.
 */
package com.valrotra.irisopenpayslips.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.StandIn;
import com.valrotra.irisopenpayslips.fragments.OpenEnrolmentsFragment;
import com.valrotra.irisopenpayslips.fragments.PayslipsFragment;
import com.valrotra.irisopenpayslips.fragments.RecentDocumentsFragment;
import com.valrotra.irisopenpayslips.model.DocumentItem;
import com.valrotra.irisopenpayslips.model.DocumentStore;
import com.valrotra.irisopenpayslips.state.AppState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    /**
     * A rule gives each test a fresh copy of the account data and its own server, so edits made
     * under standIn.data never reach another test.
     */
    @Rule
    public final StandIn standIn = new StandIn();

    /**
     * Reads the text of one of a row's TextViews by id; the view must be a TextView or the cast
     * fails.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aTabForEachSectionInStepWithThePages() throws Exception {
        // The demo account has documents in every section, so all five tabs are expected, RECENT
        // first.
        Main_Activity main = StandIn.logInToDocuments("demo", "demo");
        ActionBar bar = main.getSupportActionBar();
        String[] titles = new String[bar.getTabCount()];
        for (int i = 0; i < titles.length; i++)
            titles[i] = bar.getTabAt(i).getText().toString();
        assertArrayEquals(new String[] { "RECENT", "PAYSLIPS", "P60S", "AUTO-ENROLMENT", "MISC" }, titles);

        // Checked in both directions: selecting tab 3 must move the pager to page 3, and moving
        // the pager to page 1 must select tab 1.
        bar.getTabAt(3).select();
        assertEquals(3, main.pager.getCurrentItem());
        main.pager.setCurrentItem(1);
        assertEquals(1, bar.getSelectedNavigationIndex());

        // empty sections get neither a tab nor a page
        main = StandIn.logInToDocuments("testuser@vendor.example", "test-payslips");
        // This account has only payslips, so only RECENT and PAYSLIPS are left: two tabs, PAYSLIPS
        // at index 1, and two pages.
        assertEquals(2, main.getSupportActionBar().getTabCount());
        assertEquals("PAYSLIPS", main.getSupportActionBar().getTabAt(1).getText());
        assertEquals(2, main.pager.getAdapter().getCount());
    }

    @Test
    public void rowsShowTitleSizeAndDateGroupedByYear() throws Exception {
        // A second letter is added to the copied demo account before login: its PDF is copied
        // under a new name, and a line with bar-separated type, year, upload time, title and file
        // name is appended to account.properties.
        Path account = standIn.data.resolve("demo");
        Files.copy(account.resolve("Letter 1 (Enrolment).pdf"), account.resolve("Letter 2 (Re).pdf"));
        Files.write(account.resolve("account.properties"),
                "file=pension|2014|2014-03-01T08:00:00|Auto-enrolment letter 2|Letter 2 (Re).pdf\n".getBytes(), StandardOpenOption.APPEND);
        Main_Activity main = StandIn.logInToDocuments("demo", "demo");

        ListView recent = ((RecentDocumentsFragment) StandIn.page(main, 0)).getListView();
        assertEquals(4, recent.getCount());
        View row = StandIn.row(recent, "P60 2013-14");
        assertEquals("0kb", text(row, R.id.txtPayslipSize));

        PayslipsFragment payslips = (PayslipsFragment) StandIn.page(main, 1);
        // Payslips are grouped by year with 2014 as the first group, and only the first group
        // starts expanded, which is why the April row can be found among the shown rows.
        assertEquals("2014", payslips.listView.getExpandableListAdapter().getGroup(0));
        assertTrue(payslips.listView.isGroupExpanded(0));
        assertFalse(payslips.listView.isGroupExpanded(1));
        row = StandIn.row(payslips.listView, "April");
        assertEquals("1kb", text(row, R.id.txtPayslipSize));
        // The size is shown in kilobytes and the upload time as month name, day and year.
        assertEquals("April 25, 2014", text(row, R.id.txtPayslipUploadDate));

        // letters are shortened to their number
        StandIn.row(((OpenEnrolmentsFragment) StandIn.page(main, 3)).listView, "L2 ");
    }

    @Test
    public void touchingARowDownloadsThePdfAndOpensIt() throws Exception {
        Main_Activity main = StandIn.logInToDocuments("demo", "demo");
        PayslipsFragment payslips = (PayslipsFragment) StandIn.page(main, 1);
        // The progress message is set as soon as the row is touched, before the download finishes
        // on its own thread; waitForTask then waits for the progress dialog to close.
        StandIn.touch(StandIn.row(payslips.listView, "April"));
        assertEquals("Downloading Payslip, Please wait ...", AppState.message);
        StandIn.waitForTask();
        // No PDF viewer is installed yet, so the finished download ends in a toast, not in a
        // started activity.
        assertEquals("A PDF Reader is required to view payslips", ShadowToast.getTextOfLatestToast());

        // once stored, it opens without a download
        Files.delete(standIn.data.resolve("demo/payslip-2014-04.pdf"));
        // With the server's copy deleted, another download could not succeed, so an opened file
        // proves the first download was kept; a viewer is installed now so the view intent can
        // start.
        StandIn.installPdfViewer();
        StandIn.touch(StandIn.row(payslips.listView, "April"));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        File copy = new File(main.getFilesDir(), "temp.pdf");
        // The URI is the app's authority followed directly by the stored file's absolute path, and
        // tempFile records that file so the activity can delete it when it exits.
        assertEquals("content://com.valrotra.irisopenpayslips" + copy, view.getDataString());
        assertEquals(copy, main.tempFile);
        // Reading back through the content resolver must give the bytes of the PDF in the source
        // data, since the copy in the test's data was deleted.
        try (InputStream in = main.getContentResolver().openInputStream(view.getData())) {
            assertArrayEquals(Files.readAllBytes(Paths.get("stubs/filelist/data/demo/payslip-2014-04.pdf")), in.readAllBytes());
        }
        // a file outside the app's files folder is not served
        File other = new File(main.getCacheDir(), "other.pdf");
        Files.write(other.toPath(), new byte[10]);
        // The cache file exists, yet opening it must throw FileNotFoundException.
        assertThrows(FileNotFoundException.class,
                () -> main.getContentResolver().openInputStream(Uri.parse("content://com.valrotra.irisopenpayslips" + other)));
    }

    @Test
    public void aFailedDownloadSaysSoAndLeavesNoFile() throws Exception {
        Main_Activity main = StandIn.logInToDocuments("demo", "demo");
        ListView recent = ((RecentDocumentsFragment) StandIn.page(main, 0)).getListView();
        // The file is deleted after login, so the row is still listed but its download fails.
        Files.delete(standIn.data.resolve("demo/payslip-2014-04.pdf"));
        StandIn.touch(StandIn.row(recent, "Payslip April 2014"));
        StandIn.waitForTask();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Download Failed", shadowOf(dialog).getTitle());
        assertEquals(main.getString(R.string.dialog_showpayslip_failed), shadowOf(dialog).getMessage());
        // After the failure the files folder is empty and no viewer was started.
        assertArrayEquals(new String[0], main.getFilesDir().list());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void documentsKeepWhatTheListsReadThroughAParcel() throws Exception {
        // Takes one document from each section, plus a DocumentItem made by its copy constructor.
        // Each is written as a Parcelable, read back with DocumentItem's class loader, and must
        // keep its concrete class and every field.
        Main_Activity main = StandIn.logInToDocuments("demo", "demo");
        DocumentStore store = main.pagerAdapter.documents;
        for (DocumentItem document : new DocumentItem[] { store.payslips.get(0), store.p60s.get(0), store.aeDocs.get(0),
                store.miscDocs.get(0), new DocumentItem(store.payslips.get(1)) }) {
            // Setting the description first checks that a changed value travels through the
            // parcel, not only what the list read.
            document.setDescription("May");
            Parcel parcel = Parcel.obtain();
            parcel.writeParcelable(document, 0);
            parcel.setDataPosition(0);
            DocumentItem copy = parcel.readParcelable(DocumentItem.class.getClassLoader());
            assertEquals(document.getClass(), copy.getClass());
            assertEquals(document.title, copy.title);
            assertEquals(document.fileName, copy.fileName);
            assertEquals(document.getDisplayName(), copy.getDisplayName());
            assertEquals(document.reference, copy.reference);
            assertEquals(document.date, copy.date);
            assertEquals(document.size, copy.size);
            assertEquals(document.year, copy.year);
            assertEquals(document.url, copy.url);
            // Makes sure the equal fields are real values read from the list, not defaults that
            // would match on both sides.
            assertTrue(copy.size > 0 && copy.year.startsWith("20") && copy.url.startsWith("http"));
        }
    }

    @Test
    public void rotatingKeepsTheDocumentsAndTheProgressDialog() throws Exception {
        // Tasks given to the executor are queued here instead of run, so each task stays pending
        // while the activity is recreated.
        List<Runnable> heldBack = new ArrayList<>();
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        // The executor is replaced only after setup and before the click, so the login task is the
        // first one queued.
        ShadowPausedAsyncTask.overrideExecutor(heldBack::add);
        login.get().findViewById(R.id.btnLogin).performClick();
        // The activity is recreated while the login task is pending; the progress dialog, which
        // lives in AppState, must still show the login message.
        login.recreate();
        assertTrue(AppState.progressDialog.isShowing());
        assertEquals("Logging in, Please wait...", shadowOf(AppState.progressDialog).getMessage());
        // Running the held task finishes the login, and waitForTask delivers its result on the
        // main looper.
        heldBack.remove(0).run();
        StandIn.waitForTask();

        ActivityController<Main_Activity> main = StandIn.openDocuments(login.get());
        StandIn.touch(StandIn.row(((PayslipsFragment) StandIn.page(main.get(), 1)).listView, "April"));
        // The download task is held back in the same way, so recreating checks that the five tabs
        // and the download message both survive.
        main.recreate();
        assertEquals(5, main.get().getSupportActionBar().getTabCount());
        assertTrue(AppState.progressDialog.isShowing());
        assertEquals("Downloading Payslip, Please wait ...", shadowOf(AppState.progressDialog).getMessage());
        heldBack.remove(0).run();
        StandIn.waitForTask();
    }
}
