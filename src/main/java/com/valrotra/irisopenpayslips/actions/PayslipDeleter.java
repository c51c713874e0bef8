/*
 * Deletes the stored payslip files in the app's private files directory in the background and
 * reports the result in a dialog. The static activity must be set before a DeleteTask runs,
 * because both the directory lookup and the result dialog use it. The task's steps share state
 * through static fields: onPreExecute shows a spinner held in AppState, doInBackground fills the
 * counters and error text, and onPostExecute reads them to pick the message and hides the spinner.
 */
package com.valrotra.irisopenpayslips.actions;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.valrotra.irisopenpayslips.filters.PdfFileFilter;
import com.valrotra.irisopenpayslips.state.AppState;

import java.io.File;
import java.util.ArrayList;

public final class PayslipDeleter
{
	/**
	 * Total bytes deleted in the latest run; reset at the start of each run.
	 */
	static int deletedSize = 0;
	static int deletedCount = 0;
	/**
	 * Rebuilt only when a run fails to delete something, and read only in that case.
	 */
	static StringBuilder deleteErrors;
	public static android.support.v4.app.FragmentActivity activity;

	// Inner class to delete Files Asynchronously
	static final class DeleteTask extends AsyncTask<Void, Boolean, Boolean> 
	{
		Context context;
		public DeleteTask(Context context)
		{
			this.context = context;
		}
		
	    @Override
		protected final Boolean doInBackground(Void... params) 
	    {
	    	ArrayList<String> filesNotDeleted = new ArrayList<String>();
	        boolean deletedSuccessfully = true;
	    	
	        //Initialize Counters
	        deletedSize = 0;
	    	deletedCount = 0;
	    	
	    	File workingDirectory = activity.getFilesDir();
	    	if(workingDirectory.exists())
	    	{
	    		// Only files accepted by PdfFileFilter are removed; anything else in the directory
	    		// stays.
	    		File [] payslipFiles = workingDirectory.listFiles(new PdfFileFilter());
	    		for(File payslip : payslipFiles)
	    		{
	    			// The size is read before deleting, because a file that no longer exists
	    			// reports a length of zero.
	    			long fileSize = payslip.length();
	    			String filename = payslip.getName();
	    			
	    			if(payslip.delete())
	    			{
	    				deletedCount++;
		    			deletedSize += fileSize;
	    			}
	    			else
	    			{
	    				// A failed delete does not stop the loop; the remaining files are still
	    				// tried.
	    				deletedSuccessfully = false;
	    				filesNotDeleted.add(filename);
	    			}
	    		}	
	    	}
	    	
	    	if(!deletedSuccessfully)
	    	{
	    		deleteErrors = new StringBuilder();
    			deleteErrors.append("The Following Files were not deleted: ");
	    		for(String filename : filesNotDeleted)
	    		{
	    			deleteErrors.append("\n");
	    			deleteErrors.append(filename);
	    		}
	    	}
	    	
	    	return deletedSuccessfully;
	    }
	    
	    @Override
		protected final void onPostExecute(Boolean deletedSuccessfully) 
	    {
	        //Hide Progress Indicator if it is showing
	        if(AppState.progressDialog.isShowing())
	        {
	        	AppState.progressDialog.dismiss();
	        	AppState.busy = false;
	        }
	        
	        String msgTitle, msgContent;
	        
	        if(deletedSuccessfully)
	        {
	        	if(deletedSize <= 0)
	        	{
	        		msgTitle = "No Payslips Found";
	        		msgContent = "No downloaded payslips were found to delete";
	        	}
	        	else
	        	{
	        		msgTitle = deletedCount + " Payslips Succesfully Deleted";
			    	// Integer division by 1024 truncates: 5120 bytes freed shows as 5kb, and 1000
			    	// bytes as 0kb.
			    	msgContent = (deletedSize / 1024) + "kb space freed";
	        	}
			}
	        else
	        {
	        	msgTitle = "Payslips Not Deleted";
	        	msgContent = deleteErrors.toString();
	        }
	        
	        //Show a dialog telling the user which payslips were deleted
		    AlertHelper.showMessageDialog(msgTitle, msgContent, activity);	
	    }

		@Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
           	
            //Show Progress Indicator
  			AppState.busy = true;
            AppState.message = "Deleting Stored Payslips, Please wait ...";
            // The new dialog replaces whatever AppState held, and onPostExecute dismisses this
            // one.
            AppState.progressDialog = new ProgressDialog(context);
            AppState.progressDialog.setCancelable(false);
            AppState.progressDialog.setMessage(AppState.message);
            AppState.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            AppState.progressDialog.setProgress(0);
            AppState.progressDialog.show();
        }
	}
}
