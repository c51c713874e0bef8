/*
 * Runs a login in the background with a fresh document store, then hands that store to every
 * registered listener. LoginTask sets the order. onPreExecute starts the menu animation and a new
 * store, plus a blocking spinner below Honeycomb. doInBackground logs in. onPostExecute hides the
 * spinner, alerts on any result other than logged in, stops the animation and notifies the
 * listeners. As an inner class, the task reads and replaces the controller's model and context
 * directly.
 */
package com.valrotra.irisopenpayslips.actions;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.activities.LoginActivity.LoginService;
import com.valrotra.irisopenpayslips.model.DocumentStore;
import com.valrotra.irisopenpayslips.state.AppState;

import java.util.ArrayList;

/**
 * Base for login-driven refreshes. With the list fragment constructor, menu stays null, so the
 * animation methods need the menu constructor.
 */
public abstract class RefreshController
{
	protected android.support.v4.app.ListFragment listFragment;
	protected DocumentStore model;

	protected Context context;
	/**
	 * Called in list order after every login attempt, whether it succeeded or not; callers add to
	 * this list directly.
	 */
	public ArrayList<OnRefreshListener> listeners = new ArrayList<OnRefreshListener>();
	/**
	 * Written on the background thread; onPostExecute uses the value passed to it instead.
	 */
	LoginStatus.ConnectionStatus loginResult;
	protected Menu menu;
	protected boolean refreshing;
	/**
	 * Looked up by startRefreshAnimation, and null until that method has run on Honeycomb or
	 * later.
	 */
	protected MenuItem refreshItem;
	
	public RefreshController(Context context, android.support.v4.app.ListFragment listFragment)
	{
		this.context = context;
		this.listFragment = listFragment;
	}
	
	public RefreshController(Context context, Menu menu)
	{
		this.context = context;
		this.menu = menu;
	}
	
	public final void stopRefreshAnimation()
	{
		try
		{
			// Below Honeycomb no action view was set, so only the flag is reset. Any exception,
			// such as refreshItem still being null, is swallowed and leaves refreshing unchanged.
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				refreshItem.getActionView().clearAnimation();
			 	refreshItem.setActionView(null);
			}
		 	refreshing = false;
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Replaces the store before animating, so data from an earlier refresh is dropped. On
	 * Honeycomb and later the refresh item's view becomes an endlessly spinning image.
	 */
	public final void startRefreshAnimation()
	{
		//Create New model to Store new details from Refresh
		model = new DocumentStore();
		
		try
		{
			if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			{
				 refreshItem = menu.findItem(R.id.mnuRefresh);
	             LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);        
	
	             ImageView iv = (ImageView)inflater.inflate(R.layout.refresh_action_view, null);
	
	             Animation rotation = AnimationUtils.loadAnimation(context, R.anim.clockwise_refresh);
	             rotation.setRepeatCount(Animation.INFINITE);
	             iv.startAnimation(rotation);
	
	             refreshItem.setActionView(iv);
			}
             refreshing = true;
		}
		catch(Exception e)
		{
			
		}
	}
	
	/**
	 * Implemented by whatever needs the refreshed store; called from onPostExecute on the UI
	 * thread.
	 */
	public interface OnRefreshListener 
	{
		public abstract void onRefreshFinished(final DocumentStore model, final Context context);
	}
	
	public final class LoginTask extends AsyncTask<String, Boolean, LoginStatus.ConnectionStatus>
	{
		@Override
		protected final LoginStatus.ConnectionStatus doInBackground(String... params) 
		{
			// Expects the username and then the password; fewer parameters throws
			// ArrayIndexOutOfBoundsException. Values reach login untrimmed unless the demo swap
			// below replaces them.
			String username = params[0];
			String password = params[1];
			
			//Log into the test account using the username/password in the package resources
			if(username.toUpperCase().trim().equals(context.getString(R.string.Login_Demo_Displayname).toUpperCase()) && password.trim().equals(context.getString(R.string.Login_Demo_DisplayPassword)))
			{
				// The demo display credentials are swapped for the demo account ones from
				// resources. The username match ignores case and surrounding spaces in the typed
				// value; the password match ignores only surrounding spaces.
				username = (String)context.getResources().getText(R.string.Login_Demo_Username);
				password = (String)context.getResources().getText(R.string.Login_Demo_Password);
			}
			
			//Log into the account will the provided credentials
	    	loginResult = LoginService.login(username, password, model);
			
	    	return loginResult;
	    }
	
		@Override
		protected final void onPostExecute(LoginStatus.ConnectionStatus loginResult) 
		{
	        //Hide Progress Indicator
			 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			 {}
			 else
			 {
				//Hide Progress Indicator if it is showing
		        if(AppState.progressDialog.isShowing())
		        {
		        	// busy is cleared only together with the dismissal, so a spinner that is not
		        	// showing leaves busy as it was.
		        	AppState.progressDialog.dismiss();
		        	AppState.busy = false;
		        }
			 }
			
	        //Get the message to return to the user 
	        String dialogMsg = LoginService.getErrorMessage(loginResult, context.getApplicationContext());
	        //Show Alert Dialog
	        if(loginResult != LoginStatus.ConnectionStatus.enmLoggedIn)
	        	AlertHelper.showMessageDialog(context.getString(R.string.dialog_login_fail_title), dialogMsg, context);
	        
	        // Stopped before the listeners are notified; listeners run even after a failed login.
	        stopRefreshAnimation();
	        for(OnRefreshListener refreshListener : listeners)
	        	refreshListener.onRefreshFinished(model, context);	
	    }
	
		@Override
	    protected final void onPreExecute()
	    {
	        super.onPreExecute();
	        
	        // startRefreshAnimation replaces the store, and the next step replaces it again; that
	        // second store is the one passed to login and to the listeners.
	        startRefreshAnimation();

	        //Create New model to Store new details from Refresh
			 model = new DocumentStore();
	        
	        //Show Progress Indicator if below Honeycomb
			 if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB)
			 {}
			 else
			 {
				// Below Honeycomb there is no animated menu item, so a non-cancelable spinner
				// blocks the screen instead until onPostExecute dismisses it.
				AppState.busy = true;
		        AppState.progressDialog = new ProgressDialog(context);
		        AppState.progressDialog.setCancelable(false);
		        AppState.progressDialog.setMessage("Refreshing, Please wait...");
		        AppState.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		        AppState.progressDialog.setProgress(0);
		        AppState.progressDialog.show();
			 }
	    }
	}
}
