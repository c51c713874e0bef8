/*
 * Presents a login form, hashes the entered credentials with MD5 and fetches the user's document
 * list as XML over HTTP on a background task. showPayslips stores the username and starts
 * LoginTask. The task swaps the demo display credentials for the real demo ones, then
 * LoginService.login connects, parses the reply into the static DocumentStore and maps the outcome
 * to a ConnectionStatus. onPostExecute either opens Main_Activity with the document lists or shows
 * an alert whose text getErrorMessage builds from the error items left by the last parse. A
 * progress dialog held in AppState covers the task and is rebuilt after recreation when the saved
 * flag says it was showing.
 */
package com.valrotra.irisopenpayslips.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.actions.LoginStatus;
import com.valrotra.irisopenpayslips.base.BaseActivity;
import com.valrotra.irisopenpayslips.model.DocumentItem;
import com.valrotra.irisopenpayslips.model.DocumentStore;
import com.valrotra.irisopenpayslips.model.ErrorItem;
import com.valrotra.irisopenpayslips.model.MiscDocument;
import com.valrotra.irisopenpayslips.model.P60Document;
import com.valrotra.irisopenpayslips.model.PayslipDocument;
import com.valrotra.irisopenpayslips.model.AeDocument;
import com.valrotra.irisopenpayslips.state.AppState;
import com.valrotra.irisopenpayslips.xml.XmlUtils;

import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressLint("SimpleDateFormat")
public class LoginActivity extends BaseActivity {
	/**
	 * Set true in onPreExecute and false when onPostExecute dismisses the dialog; saved in the
	 * bundle so onCreate can show the dialog again after the activity is recreated.
	 */
	private boolean progressShown;
	/**
	 * Static, so it outlives activity instances; parseResponse fills it on the background thread
	 * and openMainActivity reads it afterwards.
	 */
	public static DocumentStore documents = new DocumentStore();
	private String username;
	private String password;
	/**
	 * These hashes, not the typed text, go to Main_Activity; LoginTask overwrites both when the
	 * demo display credentials were entered.
	 */
	private String usernameHash;
	private String passwordHash;

	/**
	 * Returns 32 lowercase hex digits of the MD5 of the string's default-charset bytes,
	 * lowercasing the input first when asked, so "User@X" and "user@x" hash alike. If MD5 is
	 * unavailable the input comes back unhashed, though lowercased when requested.
	 */
	public static String md5Hex(String paramString, boolean toLowercase) {
		try {
			if (toLowercase)
				paramString = paramString.toLowerCase();
			MessageDigest localMessageDigest = MessageDigest.getInstance("MD5");
			byte[] arrayOfByte = localMessageDigest.digest(paramString.getBytes());
			StringBuilder localStringBuilder = new StringBuilder();
			for (int i = 0; i < arrayOfByte.length; i++) {
				// Masking turns a negative byte such as -1 into 255, so toHexString gives "ff"
				// rather than "ffffffff"; a byte of 10 gives "a", which the next step pads to
				// "0a".
				String str = Integer.toHexString(0xFF & arrayOfByte[i]);
				if (str.length() < 2)
					str = "0" + str;
				localStringBuilder.append(str);
			}
			paramString = localStringBuilder.toString();
		} catch (NoSuchAlgorithmException localNoSuchAlgorithmException) {
			// fall back to the unhashed input
		}
		return paramString;
	}

	/**
	 * The message is empty after a clean login and carries the warning or info text otherwise.
	 * Extra keys are used exactly as spelled here, including "payeslips".
	 */
	public final void openMainActivity(String paramString) {
		Intent localIntent = new Intent(this, Main_Activity.class);
		localIntent.putExtra("username", this.usernameHash);
		localIntent.putExtra("password", this.passwordHash);
		localIntent.putExtra("message", paramString);
		localIntent.putParcelableArrayListExtra("payeslips", documents.payslips);
		localIntent.putParcelableArrayListExtra("p60s", documents.p60s);
		localIntent.putParcelableArrayListExtra("aedocs", documents.aeDocs);
		localIntent.putParcelableArrayListExtra("miscdocs", documents.miscDocs);
		localIntent.putParcelableArrayListExtra("recentdocs", documents.recentDocs);
		startActivity(localIntent);
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		EditText usernameField;
		EditText passwordField;
		Button localButton;
		SharedPreferences prefs;
		// The old dialog was dismissed in onSaveInstanceState, so a new one bound to this activity
		// instance is built when the login was still running.
		if (paramBundle != null) {
			this.progressShown = paramBundle.getBoolean("progressshown");
			if (this.progressShown) {
				AppState.progressDialog = new ProgressDialog(this);
				AppState.progressDialog.setCancelable(false);
				AppState.progressDialog.setMessage("Logging in, Please wait...");
				AppState.progressDialog.setProgressStyle(
						ProgressDialog.STYLE_SPINNER);
				AppState.progressDialog.setProgress(0);
				AppState.progressDialog.show();
			}
		}
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
		setContentView(R.layout.login);
		usernameField = (EditText) findViewById(R.id.edtUsername);
		passwordField = (EditText) findViewById(R.id.edtPassword);
		// When the username field loses focus holding the demo display name (case ignored), the
		// matching demo display password is filled in.
		usernameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public final void onFocusChange(View paramView,
					boolean paramBoolean) {
				if ((!paramBoolean)
						&& (usernameField.getText().toString().toUpperCase()
								.equals(LoginActivity.this.getString(
										R.string.Login_Demo_Displayname)
										.toUpperCase())))
					passwordField
							.setText(LoginActivity.this.getString(R.string.Login_Demo_DisplayPassword));
			}
		});
		// Clears the password when the username is edited away from the demo display name, so the
		// demo password is not sent with another username.
		usernameField.addTextChangedListener(new TextWatcher() {
			String previousText = "";

			public final void afterTextChanged(Editable paramEditable) {
				if ((this.previousText.toUpperCase().equals(LoginActivity.this
						.getString(R.string.Login_Demo_Displayname)
						.toUpperCase()))
						&& (!usernameField
								.getText()
								.toString()
								.toUpperCase()
								.equals(LoginActivity.this.getString(
										R.string.Login_Demo_Displayname)
										.toUpperCase())))
					passwordField.setText("");
			}

			public final void beforeTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {
				// Captures the text before each edit; afterTextChanged compares it with the text
				// after the edit.
				this.previousText = usernameField.getText().toString();
			}

			public final void onTextChanged(CharSequence paramCharSequence,
					int paramInt1, int paramInt2, int paramInt3) {
			}
		});
		passwordField
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {
					public final boolean onEditorAction(TextView paramTextView,
							int paramInt, KeyEvent arg3) {
						// Editor action id 12345 starts the same login as the button; any other id
						// returns false so default handling still runs.
						if (paramInt == 12345) {
							LoginActivity.this.showPayslips(null);
							return true;
						}
						return false;
					}
				});
		// Prefills the username remembered by showPayslips. After a demo login an empty string was
		// stored, so the empty check below refills the demo credentials.
		prefs = getSharedPreferences("openPayePrefs", MODE_PRIVATE);
		if (prefs != null)
			usernameField.setText(prefs.getString("username", null));
		// String.isEmpty is used above Froyo and TextUtils.isEmpty otherwise; either way empty
		// text fills both fields with the demo display credentials.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? usernameField.getText().toString()
				.isEmpty() : TextUtils.isEmpty(usernameField.getText())) {
			usernameField.setText(R.string.Login_Demo_Displayname);
			passwordField.setText(R.string.Login_Demo_DisplayPassword);
		}
		localButton = (Button) findViewById(R.id.btnLogin);
		localButton.requestFocus();
	}

	/**
	 * Dismisses the dialog so it is not left attached to the instance being torn down; only the
	 * flag is kept, and onCreate rebuilds the dialog from it.
	 */
	protected void onSaveInstanceState(Bundle paramBundle) {
		super.onSaveInstanceState(paramBundle);
		if ((AppState.progressDialog != null)
				&& (AppState.progressDialog.isShowing()))
			AppState.progressDialog.dismiss();
		paramBundle.putBoolean("progressshown", this.progressShown);
	}

	/**
	 * Called by the login button with its view and by the editor action with null; the view is not
	 * used. The username hash ignores case while the password hash keeps it.
	 */
	public void showPayslips(View paramView) {
		EditText usernameField = (EditText) findViewById(R.id.edtUsername);
		EditText passwordField = (EditText) findViewById(R.id.edtPassword);
		this.username = usernameField.getText().toString();
		this.password = passwordField.getText().toString();
		this.usernameHash = md5Hex(this.username, true);
		this.passwordHash = md5Hex(this.password, false);
		SharedPreferences prefs;
		// A real username is remembered for the next launch; the demo name is stored as an empty
		// string so the next launch shows the demo credentials again.
		if (!this.username.toUpperCase()
				.equals(getString(R.string.Login_Demo_Displayname)
						.toUpperCase())) {
			prefs = getSharedPreferences("openPayePrefs", MODE_PRIVATE);
			prefs.edit().putString("username", this.username).commit();
		} else {
			prefs = getSharedPreferences("openPayePrefs", MODE_PRIVATE);
			prefs.edit().putString("username", "").commit();
		}
		// doInBackground reads index 0 as the username hash and index 1 as the password hash, so
		// this order must be kept.
		new LoginTask(this).execute(new String[] { this.usernameHash,
				this.passwordHash });
	}

	public static final class LoginService {
		/**
		 * JVM system property: where the file-list server is (scheme, host and port), instead of
		 * the vendor's addresses
		 */
		public static final String SERVER_SETTING = "irisopenpayslips.server";
		/**
		 * Replaced on every parse that produces a document and read later by getErrorMessage, so
		 * it always reflects the most recent response.
		 */
		private static ArrayList<ErrorItem> errors;

		/**
		 * Precedence of the result: any ERROR item returns ERRORS before the store is touched; a
		 * null document gives UNKNOWN_USER; no file elements gives NO_FILES; otherwise WARNINGS
		 * beats INFO, which beats LOGGED_IN. Any exception gives WARNINGS or INFO if those flags
		 * were already set, else PARSE_ERROR.
		 */
		private static int parseResponse(InputStream paramInputStream,
				DocumentStore paramDocumentStore) {
			boolean hasInfo = false, hasWarning = false;
			int ret = 0;
			try {
				XmlUtils xmlUtil = new XmlUtils();
				Document doc = xmlUtil.parseDocument(paramInputStream);
				errors = new ArrayList<ErrorItem>();
				if (doc != null) {
					NodeList errorNodes = doc.getElementsByTagName("error");
					for (int i = 0; i < errorNodes.getLength(); i++) {
						ErrorItem item = new ErrorItem();
						Element element1 = (Element) errorNodes.item(i);
						// A missing or non-numeric code makes parseInt throw; the flags are still
						// false at that point, so the catch returns PARSE_ERROR.
						item.code = Integer.parseInt(element1
								.getAttribute("code"));
						item.setType(element1.getAttribute("errortype"));
						// When the type read from errortype is 0, it is read again from the
						// attribute errorype.
						if (item.type == 0)
							item.setType(element1.getAttribute("errorype"));
						item.description = element1
								.getAttribute("description");
						errors.add(item);
					}
					// Returns at the first ERROR item; WARNING and INFO items only set flags that
					// decide the status once the files are read.
					Iterator<ErrorItem> iterator = errors.iterator();
					while (iterator.hasNext()) {
						ErrorItem item = iterator.next();
						switch (item.type) {
						case ErrorItem.ErrorType.ERROR:
							ret = LoginStatus.ParseStatus.ERRORS;
							return ret;
						case ErrorItem.ErrorType.WARNING:
							hasWarning = true;
							break;
						case ErrorItem.ErrorType.INFO:
							hasInfo = true;
							break;
						}
					}

					for (ErrorItem item : errors) {
						switch (item.type) {
						case ErrorItem.ErrorType.ERROR:
							ret = LoginStatus.ParseStatus.ERRORS;
							return ret;
						}
					}

					NodeList fileNodes = doc.getElementsByTagName("file");
					// The lists are replaced only when at least one file element exists, so a
					// NO_FILES reply leaves the store's earlier lists in place.
					if (fileNodes.getLength() > 0) {
						paramDocumentStore.payslips = new ArrayList<DocumentItem>();
						paramDocumentStore.p60s = new ArrayList<P60Document>();
						paramDocumentStore.miscDocs = new ArrayList<MiscDocument>();
						paramDocumentStore.aeDocs = new ArrayList<AeDocument>();
						paramDocumentStore.recentDocs = new ArrayList<DocumentItem>();
						for (int j = 0; j < fileNodes.getLength(); j++) {

							Element element2 = (Element) fileNodes.item(j);
							DocumentItem document;
							// The type attribute is matched case-insensitively against payslip,
							// p60 and pension; any other value, including an empty one, makes a
							// MiscDocument.
							if (element2.getAttribute("type").toLowerCase()
									.equals("payslip")) {
								PayslipDocument payslipDocument = new PayslipDocument();
								document = payslipDocument;
								paramDocumentStore.payslips.add(payslipDocument);

							} else if (element2.getAttribute("type")
									.toLowerCase().equals("p60")) {
								P60Document p60Document = new P60Document();
								document = p60Document;
								paramDocumentStore.p60s.add(p60Document);
							} else if (element2.getAttribute("type")
									.toLowerCase().equals("pension")) {
								AeDocument aeDocument = new AeDocument();
								document = aeDocument;
								paramDocumentStore.aeDocs.add(aeDocument);
							} else {
								MiscDocument miscDocument = new MiscDocument();
								document = miscDocument;
								paramDocumentStore.miscDocs.add(miscDocument);
							}
							document.setFileName(XmlUtils.getElementText(element2,
									"name"));
							document.setDescription(XmlUtils.getElementText(
									element2, "description"));
							document.year = element2.getAttribute("year");
							String uploaded = XmlUtils.getElementText(element2,
									"uploaded");
							SimpleDateFormat formatter;
							// A value longer than 19 characters, the length of the seconds-only
							// pattern, is read with milliseconds; 19 characters or fewer uses the
							// shorter pattern.
							if (uploaded.length() > 19)
								formatter = new SimpleDateFormat(
										"yyyy-MM-dd'T'HH:mm:ss.SSS");
							else
								formatter = new SimpleDateFormat(
										"yyyy-MM-dd'T'HH:mm:ss");
							if ((uploaded != null) && (uploaded.length() > 0))
								document.date = formatter.parse(uploaded);
							else
								document.date = null;
							// A size that is not a whole number throws, which ends the loop and
							// sends control to the catch with the lists only partly filled.
							document.size = Integer.parseInt(XmlUtils
									.getElementText(element2, "size"));
							document.url = XmlUtils.getElementText(element2,
									"url");
						}
						// recentDocs holds the first entry of each non-empty list in the order
						// payslip, P60, pension, misc, so it has at most four items.
						ArrayList<DocumentItem> array = new ArrayList<DocumentItem>();
						if (paramDocumentStore.payslips.size() > 0)
							array.add(paramDocumentStore.payslips.get(0));
						if (paramDocumentStore.p60s.size() > 0)
							array.add(paramDocumentStore.p60s.get(0));
						if (paramDocumentStore.aeDocs.size() > 0)
							array.add(paramDocumentStore.aeDocs.get(0));
						if (paramDocumentStore.miscDocs.size() > 0)
							array.add(paramDocumentStore.miscDocs.get(0));
						paramDocumentStore.recentDocs = array;
						paramInputStream.close();
						if (hasWarning) {
							ret = LoginStatus.ParseStatus.WARNINGS;
						} else if (hasInfo) {
							ret = LoginStatus.ParseStatus.INFO;
						} else {
							ret = LoginStatus.ParseStatus.LOGGED_IN;
						}
					} else {
						ret = LoginStatus.ParseStatus.NO_FILES;
					}
				}
				else {
					ret = LoginStatus.ParseStatus.UNKNOWN_USER;
				}
			}
			catch (Exception ex) {
				
				// A failure that happens after warnings or info were seen still reports those
				// statuses, so the main activity may open with a partly filled store.
				if (hasWarning) {
					ret = LoginStatus.ParseStatus.WARNINGS;
				} else if (hasInfo) {
					ret = LoginStatus.ParseStatus.INFO;
				} else {
					ret = LoginStatus.ParseStatus.PARSE_ERROR;
				}
				
			}
			return ret;
		}

		/**
		 * connect builds the URL and checks it can be reached; a fresh stream is then opened with
		 * openStream to read the body. INFO maps to enmWarningsExistInXml as WARNINGS does, so
		 * both open the main activity with a message. Timeout and unknown host pass through
		 * unchanged, and every other failure becomes enmConnectionFailed.
		 */
		public static LoginStatus.ConnectionStatus login(String usernameHash,
				String passwordHash, DocumentStore paramDocumentStore) {
			// A one-element array acts as an out-parameter, so connect can return a status and
			// also hand back the URL it built.
			URL[] connected = new URL[1];

			// Kept when the parse status matches none of the switch cases.
			LoginStatus.ConnectionStatus output = LoginStatus.ConnectionStatus.enmParsingError;

			LoginStatus.ConnectionStatus connectStatus = LoginService.connect(
					usernameHash, passwordHash, connected);

			if (connectStatus == LoginStatus.ConnectionStatus.enmConnected) {
				try {
					InputStream connection = connected[0].openStream();
					int status = parseResponse(connection, paramDocumentStore);
					connection.close();
					switch (status) {
					case LoginStatus.ParseStatus.PARSE_ERROR:
						output = LoginStatus.ConnectionStatus.enmParsingError;
						break;
					case LoginStatus.ParseStatus.NO_FILES:
						output = LoginStatus.ConnectionStatus.enmNoFiles;
						break;
					case LoginStatus.ParseStatus.UNKNOWN_USER:
						output = LoginStatus.ConnectionStatus.enmUnknownUser;
						break;
					case LoginStatus.ParseStatus.LOGGED_IN:
						output = LoginStatus.ConnectionStatus.enmLoggedIn;
						break;
					case LoginStatus.ParseStatus.ERRORS:
						output = LoginStatus.ConnectionStatus.enmErrorsExistInXml;
						break;
					case LoginStatus.ParseStatus.WARNINGS:
						output = LoginStatus.ConnectionStatus.enmWarningsExistInXml;
						break;
					case LoginStatus.ParseStatus.INFO:
						output = LoginStatus.ConnectionStatus.enmWarningsExistInXml;
						break;
					}

				} catch (Exception ex) {
					output = LoginStatus.ConnectionStatus.enmParsingError;
				}
			} else if (connectStatus == LoginStatus.ConnectionStatus.enmTimeoutElapsed
					|| connectStatus == LoginStatus.ConnectionStatus.enmUnknownHost) {
				output = connectStatus;
			} else {
				output = LoginStatus.ConnectionStatus.enmConnectionFailed;
			}

			return output;
		}

		/**
		 * The username hash picks one of two default base addresses, and the system property
		 * overrides either. Both hashes travel in the query string. Only the connect step is tried
		 * here; the body is read later in login.
		 */
		private static LoginStatus.ConnectionStatus connect(
				String usernameHash, String passwordHash, URL[] paramURLArray) {
			LoginStatus.ConnectionStatus connection = LoginStatus.ConnectionStatus.enmConnectionFailed;
			try {
				// The incoming hash is lowercased to match md5Hex's lowercase output.
				if (usernameHash.toLowerCase().equals(md5Hex("testuser@vendor.example", true))) {
					paramURLArray[0] = new URL(
							System.getProperty(SERVER_SETTING, "https://staging.vendor.example") + "/filelist/asxml/?username="
									+ usernameHash
									+ "&password="
									+ passwordHash
									+ "&encryption=true&xmlerrors=true");
				} else {
					paramURLArray[0] = new URL(
							System.getProperty(SERVER_SETTING, "https://www.vendor.example") + "/filelist/asxml/?username="
									+ usernameHash
									+ "&password="
									+ passwordHash
									+ "&encryption=true&xmlerrors=true");
				}
				URLConnection connect = paramURLArray[0].openConnection();
				// 30 * 1000 ms is 30 seconds; when it runs out, SocketTimeoutException maps to
				// enmTimeoutElapsed.
				connect.setConnectTimeout(30 * 1000);
				connect.connect();
				connection = LoginStatus.ConnectionStatus.enmConnected;

			} catch (UnknownHostException ex) {
				// We may have a Host Not Found issue - no internet connection?
				connection = LoginStatus.ConnectionStatus.enmUnknownHost;
			} catch (SocketTimeoutException timeEx) {
				connection = LoginStatus.ConnectionStatus.enmTimeoutElapsed;
			} catch (Exception locException) {

				connection = LoginStatus.ConnectionStatus.enmConnectionFailed;
			}

			return connection;
		}

 		/**
 		 * Network and parse statuses map to fixed resource text, and enmNoFiles reuses the
 		 * unknown-user text. For XML statuses the items from the last parse are scanned: error 401
 		 * gives the unknown-user text, errors 402 and 403 give the server's description, and
 		 * warning 204 or info 104 gives its description. Anything unmatched ends as an empty
 		 * string.
 		 */
 		public static String getErrorMessage(LoginStatus.ConnectionStatus paramConnectionStatus, Context paramContext) {
			String message = "";
			Iterator<ErrorItem> localIterator;
			switch (paramConnectionStatus) {
			case enmConnected:
			case enmLoggedIn:
			default:
				message = "";
				break;
			case enmConnectionFailed:
				message = (String) paramContext.getResources().getText(
						R.string.dialog_login_connection_failed);
				break;
			case enmParsingError:
				message = (String) paramContext.getResources().getText(
						R.string.dialog_login_parse_fail);
				break;
			case enmUnknownUser:
				message = (String) paramContext.getResources().getText(
						R.string.dialog_login_unknown_user);
				break;
			case enmNoFiles:
				message = (String) paramContext.getResources().getText(
						R.string.dialog_login_unknown_user);
				break;
			case enmTimeoutElapsed:
				message = (String) paramContext.getResources().getText(
						R.string.dialog_login_timeout_elapsed);
				break;
			case enmUnknownHost:
				message = (String) paramContext.getResources().getText(
						R.string.dialog_login_unknown_host);
				break;
			case enmErrorsExistInXml:
				localIterator = errors.iterator();
				while (localIterator.hasNext()) {
					ErrorItem errorItem = localIterator.next();
					if (errorItem.type == ErrorItem.ErrorType.ERROR) {
						switch (errorItem.code) {
						case 401:
							return (String) paramContext.getResources()
									.getText(R.string.dialog_login_unknown_user);
						case 402:
							return errorItem.description;
						case 403:
							return errorItem.description;
						}
					}
				}
				// no known error code: fall back to the warning and info messages
			case enmWarningsExistInXml:

				localIterator = errors.iterator();
				while (localIterator.hasNext()) {
					ErrorItem errorItem = localIterator.next();
					if (errorItem.type == ErrorItem.ErrorType.WARNING) {
						switch (errorItem.code) {
						case 204:
							return errorItem.description;
						}
					}
				}
				// no known warning code: fall back to the info message
			case enmInfoExistInXml:
				localIterator = errors.iterator();
				while (localIterator.hasNext()) {
					ErrorItem errorItem = localIterator.next();
					if (errorItem.type == ErrorItem.ErrorType.INFO) {
						switch (errorItem.code) {
						case 104:
							return errorItem.description;
						}
					}
				}
				break;
			}

			return message;

		}
	}

	/**
	 * Inner class, so the background step can read resources and write the activity's hash fields
	 * and the progress flag.
	 */
	protected final class LoginTask extends
			AsyncTask<String, Integer, LoginStatus.ConnectionStatus> {
		Context context;

		public LoginTask(Context context) {
			this.context = context;
		}

		protected final LoginStatus.ConnectionStatus doInBackground(
				String[] paramArrayOfString) {
			String usernameHash = paramArrayOfString[0];
			String passwordHash = paramArrayOfString[1];
			// When the hashes equal those of the demo display name and password, they are replaced
			// by the hashes of the real demo credentials. The activity fields are updated too so
			// Main_Activity receives the hashes that were actually sent.
			if ((usernameHash.equals(LoginActivity.md5Hex(LoginActivity.this
					.getString(R.string.Login_Demo_Displayname), true)))
					&& (passwordHash
							.equals(LoginActivity
									.md5Hex(
											LoginActivity.this
													.getString(R.string.Login_Demo_DisplayPassword),
											false)))) {
				usernameHash = LoginActivity.md5Hex(
						(String) LoginActivity.this.getResources().getText(
								R.string.Login_Demo_Username), true);
				passwordHash = LoginActivity.md5Hex(
						(String) LoginActivity.this.getResources().getText(
								R.string.Login_Demo_Password), false);
				LoginActivity.this.usernameHash = usernameHash;
				LoginActivity.this.passwordHash = passwordHash;
			}
			// Fills the static store that openMainActivity reads once onPostExecute runs.
			return LoginActivity.LoginService.login(usernameHash, passwordHash,
					LoginActivity.documents);
		}

		/**
		 * Runs on the UI thread. A clean login, or one with warnings or info, opens the main
		 * screen and finishes this activity so it leaves the back stack; any other result shows an
		 * alert whose OK button only closes it.
		 */
		protected final void onPostExecute(
				LoginStatus.ConnectionStatus loginResult) {
			// Expects the dialog that onPreExecute, or onCreate after recreation, stored in
			// AppState.
			if (AppState.progressDialog.isShowing()) {
				AppState.progressDialog.dismiss();
				LoginActivity.this.progressShown = false;
			}
			String message = LoginActivity.LoginService.getErrorMessage(
					loginResult, this.context);
			if (loginResult == LoginStatus.ConnectionStatus.enmLoggedIn) {
				LoginActivity.this.openMainActivity("");
				LoginActivity.this.finish();
			} else if ((loginResult == LoginStatus.ConnectionStatus.enmWarningsExistInXml)
					|| (loginResult == LoginStatus.ConnectionStatus.enmInfoExistInXml)) {
				LoginActivity.this.openMainActivity(message);
				LoginActivity.this.finish();
			} else {
				AlertDialog.Builder localBuilder = new AlertDialog.Builder(
						LoginActivity.this);
				localBuilder.setMessage(message);
				localBuilder.setTitle(R.string.dialog_login_fail_title);
				localBuilder.setPositiveButton(R.string.dialog_ok,
						new DialogInterface.OnClickListener() {
							public final void onClick(DialogInterface arg0,
									int arg1) {
							}
						});
				localBuilder.create().show();
			}
		}

		/**
		 * The flag is set before the dialog is shown, so a state save during the task records that
		 * the dialog must be restored.
		 */
		protected final void onPreExecute() {
			super.onPreExecute();
			LoginActivity.this.progressShown = true;
			AppState.progressDialog = new ProgressDialog(this.context);
			AppState.progressDialog.setCancelable(false);
			AppState.progressDialog.setMessage("Logging in, Please wait...");
			AppState.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			AppState.progressDialog.setProgress(0);
			AppState.progressDialog.show();
		}
	}
}
