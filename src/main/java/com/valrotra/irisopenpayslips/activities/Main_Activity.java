package com.valrotra.irisopenpayslips.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.actions.AlertHelper;
import com.valrotra.irisopenpayslips.actions.DeleteConfirmListener;
import com.valrotra.irisopenpayslips.actions.DismissListener;
import com.valrotra.irisopenpayslips.actions.MenuRefreshController;
import com.valrotra.irisopenpayslips.actions.PayslipDeleter;
import com.valrotra.irisopenpayslips.actions.RefreshController;
import com.valrotra.irisopenpayslips.adapter.SectionsPagerAdapter;
import com.valrotra.irisopenpayslips.model.DocumentStore;
import com.valrotra.irisopenpayslips.state.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Main activity for the application, the activity which contains the payslip
 * document downloader tabs
 */
public class Main_Activity extends AppCompatActivity {
	private String username = "";
	private String password = "";
	/**
	 * Holder for the collection of documents
	 */
	private DocumentStore documents;
	private Menu optionsMenu;
	/**
	 * The adapter that provides a fragment for each of the document sections.
	 */
	SectionsPagerAdapter pagerAdapter;
	/**
	 * The {@link android.support.v4.view.ViewPager} that will host the section
	 * contents.
	 */
	ViewPager pager;
	/**
	 * Used for storing the file that a payslip is contained in, so we can
	 * delete the pdf on exit
	 */
	public File tempFile = null;

	private void setupTabs() {
		// Set up the action bar.
		ActionBar actionBar = getSupportActionBar();
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		ActionBar.TabListener tabListener = new ActionBar.TabListener() {

			@Override
			public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
				pager.setCurrentItem(tab.getPosition());

			}

			@Override
			public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

			@Override
			public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
			}

		};

		// For each of the sections in the app, add a tab to the action bar.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			// Create a tab titled with the upper-cased section name, using the
			// tab listener above.
			ActionBar.Tab tb = actionBar.newTab();
			Locale locale = Locale.getDefault();
			String title;
			// Titles are matched against the adapter's position fields; a position that matches
			// none gets a null title.
			if (i == pagerAdapter.recentDocsPosition) {
				title = pagerAdapter.activity.getString(R.string.title_recent_docs).toUpperCase(locale);
			} else if (i == pagerAdapter.payslipsPosition) {
				title = pagerAdapter.activity.getString(R.string.title_payslips).toUpperCase(locale);
			} else if (i == pagerAdapter.p60sPosition) {
				title = pagerAdapter.activity.getString(R.string.title_p60).toUpperCase(locale);
			} else if (i == pagerAdapter.aeDocsPosition) {
				title = pagerAdapter.activity.getString(R.string.title_open_enrol).toUpperCase(locale);
			} else if (i == pagerAdapter.miscDocsPosition) {
				title = pagerAdapter.activity.getString(R.string.title_misc).toUpperCase(locale);
			} else {
				title = null;
			}

			actionBar.addTab(tb.setText(title).setTabListener(tabListener));

		}

		// When swiping between different sections, select the corresponding
		// tab.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				Main_Activity.this.getSupportActionBar().setSelectedNavigationItem(position);
			}
		});
	}

	@Override
	public void finish() {
		// delete pdf if app killed or exit
		if (tempFile != null) {
			tempFile.delete();
		}
		super.finish();
	}

	@Override
	public void onBackPressed() {
		// Back only exits after confirmation; "No" has no listener, so it just closes the dialog.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle("Exit App");
		alertDialog.setMessage("Do you want to exit the application?");
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// delete pdf if app killed or exit
				if (tempFile != null) {
					tempFile.delete();
				}
				finish();
			}
		});

		alertDialog.setNegativeButton("No", null);
		alertDialog.show();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar bar = getSupportActionBar();
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowHomeEnabled(false);

		// restore state at rotate transition
		if (savedInstanceState != null) {
			boolean taskrunning;
			String progresstext;

			// Keys written by onSaveInstanceState; a missing key reads as false and null.
			taskrunning = savedInstanceState.getBoolean("progressshown");

			progresstext = savedInstanceState.getString("progresstext");

			if (taskrunning) {
				// show the progress dialog again
				AppState.progressDialog = new ProgressDialog(this);
				// Not cancelable, so the user cannot dismiss the spinner with back or an outside
				// tap.
				AppState.progressDialog.setCancelable(false);
				AppState.progressDialog.setMessage(progresstext);
				AppState.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				AppState.progressDialog.setProgress(0);

				AppState.progressDialog.show();
			}
		}

		setContentView(R.layout.main_view_pager);

		// Restore the collection of documents
		Bundle extras = getIntent().getExtras();
		if (extras != null) {

			if (documents == null) {
				documents = new DocumentStore();
				// Keys, including the "payeslips" spelling, must match those the launching intent
				// and onSaveInstanceState use. After a rotation the saved documents are the latest.
				Bundle saved = savedInstanceState != null ? savedInstanceState : extras;
				documents.payslips = saved.getParcelableArrayList("payeslips");
				documents.p60s = saved.getParcelableArrayList("p60s");
				documents.aeDocs = saved.getParcelableArrayList("aedocs");
				documents.miscDocs = saved.getParcelableArrayList("miscdocs");
				documents.recentDocs = saved.getParcelableArrayList("recentdocs");
			}

			username = extras.getString("username");
			password = extras.getString("password");
			String message = extras.getString("message");
			// The launching intent must always carry "message": a missing one is null and throws
			// here, while an empty string means no warning.
			if (!message.equalsIgnoreCase("")) {
				AlertHelper.showMessageDialog("Warning", message, this);
			}
		}

		// Create the adapter that will return a fragment for each of the
		// sections of the activity.
		pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), documents, this);

		// Set up the ViewPager with the sections adapter.
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);

		// Must follow the adapter and pager setup, since the tabs and their listeners use both.
		setupTabs();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.payslipmenu, menu);
		// Kept so the refresh controller can be given the menu.
		optionsMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case R.id.mnuRefresh:
			// refresh the page list
			RefreshController mnuRefresh = new MenuRefreshController(this, optionsMenu);
			RefreshController.OnRefreshListener listener = new RefreshController.OnRefreshListener() {

				@Override
				public void onRefreshFinished(DocumentStore refreshDocuments, Context context) {
					// The refreshed store replaces the old one outright; nothing is merged.
					documents = refreshDocuments;
					
					pagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager(), documents, (FragmentActivity) context);

					pager = (ViewPager) findViewById(R.id.pager);
					pager.setAdapter(pagerAdapter);
					// setAdapter goes back to page 0: show the selected tab's page again
					pager.setCurrentItem(getSupportActionBar().getSelectedNavigationIndex());
					pagerAdapter.documents = documents;
					pagerAdapter.notifyDataSetChanged();
					pager.invalidate();
				}
			};

			mnuRefresh.listeners.add(listener);

			// The credentials taken from the launching intent are resent on every refresh.
			// LoginTask is an inner class, so it is created through this controller.
			mnuRefresh.new LoginTask().execute(new String[] { username, password });

			return true;
		case R.id.mnuDeletePayslips:
			try {
				PayslipDeleter.activity = this;
				if (PayslipDeleter.activity == null) {
					throw new Exception("Main Activity not Set in Static Delete Class");
				}
				AlertDialog.Builder deleteDialog = new AlertDialog.Builder(this);
				deleteDialog.setTitle("Delete Stored Payslips");
				deleteDialog.setMessage("Are you sure?");
				deleteDialog.setNegativeButton("No", new DismissListener());
				deleteDialog.setPositiveButton("Yes", new DeleteConfirmListener(this));
				deleteDialog.create().show();
			} catch (Exception e) {
				// Failures are only printed; the item is still reported as handled.
				e.printStackTrace();
			}
			return true;
		case R.id.mnuLogout:
			// Logout
			Intent i = new Intent(this, LoginActivity.class);
			// The login screen starts before this one finishes, so back from login does not return
			// here. finish also deletes the temp file.
			startActivity(i);
			this.finish();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		// AppState.progressDialog must already exist here. The dialog belongs to this instance, so
		// it is dismissed before teardown and rebuilt in onCreate from the saved flag and text.
		if (AppState.progressDialog.isShowing()) {
			AppState.progressDialog.dismiss();
		}

		savedInstanceState.putBoolean("progressshown", AppState.busy);
		savedInstanceState.putString("progresstext", AppState.message);
		// documents must be non-null here.
		savedInstanceState.putParcelableArrayList("payeslips", documents.payslips);
		savedInstanceState.putParcelableArrayList("p60s", documents.p60s);
		savedInstanceState.putParcelableArrayList("aedocs", documents.aeDocs);
		savedInstanceState.putParcelableArrayList("miscdocs", documents.miscDocs);
		savedInstanceState.putParcelableArrayList("recentdocs", documents.recentDocs);

		// Reset once copied into the bundle; a later save writes false and "" unless something
		// sets them again.
		AppState.busy = false;
		AppState.message = "";
	}
}
