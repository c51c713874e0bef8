package com.valrotra.irisopenpayslips.actions;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ExpandableListView;
import android.widget.Toast;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.activities.Main_Activity;
import com.valrotra.irisopenpayslips.filters.PdfFileFilter;
import com.valrotra.irisopenpayslips.model.DocumentItem;
import com.valrotra.irisopenpayslips.state.AppState;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Static helper that saves documents in the app's files directory and opens them in a PDF viewer.
 * setActivity must be called before openPayslip, and the static fields are shared by every
 * download.
 */
@SuppressLint("WorldReadableFiles")
@SuppressWarnings("deprecation")
public final class PayslipFiles 
{
	public static android.support.v4.app.FragmentActivity activity;
	private static boolean appContextSet;
	private static File filesDir;
	static File currentFile;
	static String currentFileName;
	
	/*
	 * Method that opens a PDF at the file at the supplied URL
	 * Saves the payslip locally first, then launches an available PDF reader
	*/
	public static void openPayslip(final DocumentItem docToOpen, final int docType) throws Exception
	{
		// appContextSet is only set by setActivity, so this stops activity from being used before
		// it exists.
		if(!appContextSet)
			throw new Exception("Main Activity Not Set");
        try
        {
        	//Get the user's files directory for this app
	        filesDir = activity.getFilesDir();
	        
	        //Get a handle on the Directory on the disk - create it if it doesn't exist
	        if(!filesDir.exists())
        		filesDir.mkdir();
        	
	        // Slashes are replaced so the name stays a single file name, not a path; e.g. name
	        // "2020/01" and display name "Payslip" give "2020-01Payslip.pdf".
	        currentFileName = docToOpen.fileName.replace("/", "-") + docToOpen.getDisplayName().replace("/", "-") + ".pdf";
	        // currentFile and currentFileName are static and are read again by DownloadTask when
	        // it finishes, so a second open during a download changes which file it writes and
	        // opens.
	        currentFile = new File(filesDir, currentFileName);
	            
	        //If it does not exist, download the file and launch the reader	            
	        if(!fileExists(filesDir, currentFile))
	        {
        		//Create the payslip file
        		currentFile.createNewFile();
                //Download this Payslip and open it
            	new DownloadTask(activity, docType).execute(docToOpen.url, currentFileName);
	        }
	        else
	        {
	        	//Open the stored Payslip
                openPdf(currentFile);
	        }
        }
        catch(IOException e)
        {
        	// Only IOException is handled here; any other exception reaches the caller.
        	AlertHelper.showMessageDialog("Error Saving Payslip", (String)activity.getResources().getText(R.string.dialog_showpayslip_failed_no_create_file), activity);
        	
        	return;	
        }
	}
	
	/**
	 * 
	 * <p>Downloads the actual payslip</p>
	 *
	 */
	static final class DownloadTask extends AsyncTask<String, Integer, ArrayList<String>>
	{
		/**
		 * Downloads a document off the UI thread into currentFile. The execute parameters are the
		 * URL, then the file name.
		 */
		Context context;
		String fileName;
		public DownloadTask(Context context, final int docType)
		{
			this.context = context;
			// fileName is only the label in the progress message; any other docType leaves it
			// null.
			switch(docType)
			{
			case Constants.DocumentType.PAYSLIP:
				fileName = "Payslip";
				break;
			case Constants.DocumentType.P60:
				fileName = "P60 Document";
				break;
			case Constants.DocumentType.AUTO_ENROLMENT:
				fileName = "AE Document";
				break;
			case Constants.DocumentType.MISC:
			case Constants.DocumentType.RECENT:
				fileName = "Document";
				break;
				
			}
		}

		@Override
        protected final ArrayList<String> doInBackground(String... sUrl)
        {
        	// Both parameters are required; the result is non-null only on success.
        	return downloadPayslip(sUrl[0], sUrl[1]);
        }

        @Override
        protected final void onPostExecute(ArrayList<String> documentItems)
        {
            //Hide Progress Indicator if it is showing
	        if(AppState.progressDialog.isShowing())
	        {
	        	// busy is reset only when the dialog was still showing.
	        	AppState.progressDialog.dismiss();
	        	AppState.busy = false;
	        }

            //Check if a payslip was downloaded
            if(documentItems != null)
            	openPdf(currentFile);
            else 
            {
            	AlertHelper.showMessageDialog("Download Failed", (String)activity.getResources().getText(R.string.dialog_showpayslip_failed), context);
			    // The empty file made by openPayslip is removed, because fileExists matches by
			    // name only and would otherwise open it next time instead of downloading again.
			    try 
			    {
			    	//Delete the file
			    	PayslipDeleter.activity = activity;
			    	String fileToDelete = currentFileName;
			    	if(PayslipDeleter.activity == null)
			    		throw new Exception("Main Activity not Set in Static Delete Class");
			    	
			    	File workingDirectory = PayslipDeleter.activity.getFilesDir();
			    	if(workingDirectory.exists())
			    	{
			    		// Only files accepted by PdfFileFilter are searched; the first name match
			    		// is deleted.
			    		File[] payslipFiles = workingDirectory.listFiles(new PdfFileFilter());
			    		for(File payslip : payslipFiles)
			    		{
			    			if(payslip.getName().equals(fileToDelete))
			    			{
			    				payslip.delete();
			    				break;
			    			}
			    		}
			    	}
				}
			    catch (Exception e) 
			    {
					// Cleanup failures are only printed; the download failure dialog is already
					// shown.
					e.printStackTrace();
				}
            }
        }

		@Override
        protected final void onPreExecute()
        {
            super.onPreExecute();
            
           //Show Progress Indicator
			AppState.busy = true;
            AppState.message = "Downloading " + fileName + ", Please wait ...";
            AppState.progressDialog = new ProgressDialog(context);
            AppState.progressDialog.setCancelable(false);
            AppState.progressDialog.setMessage(AppState.message);
            AppState.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            AppState.progressDialog.setProgress(0);
            AppState.progressDialog.show();
        }
	}
	
	/**
	 * Opens a copy of the file in an external viewer; any failure is shown as a toast.
	 */
	static void openPdf(final File fileToOpen)
	{
		try
        {
            Intent intentUrl = new Intent();
            intentUrl.setAction(android.content.Intent.ACTION_VIEW);
            intentUrl.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		           
            // The viewer gets a copy named temp.pdf, which is overwritten on every open.
            File tempFile = copyToTempPdf(fileToOpen);
            ((Main_Activity) activity).tempFile = tempFile;
            
            // deleteOnExit only takes effect when the VM exits normally.
            tempFile.deleteOnExit();
            intentUrl.setDataAndType(Uri.parse("content://com.valrotra.irisopenpayslips" + tempFile.toString()), "application/pdf");
            
		    // startActivity throws ActivityNotFoundException when no app handles the intent, so a
		    // handler is checked for first.
		    if(activity.getPackageManager().queryIntentActivities(intentUrl, 0).size() > 0)
                activity.startActivity(intentUrl);
		    else
		    	Toast.makeText(activity.getApplicationContext(), "A PDF Reader is required to view payslips", Toast.LENGTH_LONG).show();
        }
		catch(Exception eOpen)
        {
            Toast.makeText(activity.getApplicationContext(), "Unable to open the file: " + eOpen.getMessage(), Toast.LENGTH_LONG).show();
        }
	}
	
	/*
	 *  Downloads the actual payslip 
	 *  sUrl : Url to payslip to be downloaded
	 *  filename : filename for the payslip to be saved as
	 */
	@SuppressWarnings("resource")
	static ArrayList<String> downloadPayslip(final String sUrl, final String filename)
    {
	    // Writes to currentFile's name; filename is only echoed in the result. Returns url and
	    // filename on success, or null on any exception.
	    InputStream input = null;
	    FileOutputStream output = null;
	    HttpURLConnection connection = null;

		try 
		{
			//Set Permissions if SDK higher than Froyo
			if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.FROYO)
				currentFile.setReadable(true);
			
			// MODE_PRIVATE truncates the empty file created in openPayslip.
			output = activity.openFileOutput(currentFile.getName(), Context.MODE_PRIVATE);
			URL url = new URL(sUrl);
			connection = (HttpURLConnection) url.openConnection();
	   
			connection.setRequestMethod("GET");
			connection.setDoInput(true);
			connection.connect();
			input = connection.getInputStream();
			// Data is copied in 1024-byte chunks until read returns 0 or -1.
			byte data[] = new byte[1024];
			int count;
			
			//Write the downloaded data to the file 
			while((count = input.read(data)) > 0)
				output.write(data, 0, count);
		
			//Close the streams
			output.close();
			input.close();
		} 
		catch (Exception e) 
		{
			// This also covers HTTP error statuses, since getInputStream throws for 4xx and 5xx
			// responses. What was opened is closed.
			try
			{
				if(output != null)
					output.close();
				if(input != null)
					input.close();
			}
			catch (IOException eClose)
			{
			}
			if(connection != null)
				connection.disconnect();
			return null;
		}
		
		// Two entries, URL then file name; onPostExecute only checks for null.
		ArrayList<String> documentItems = new ArrayList<String>();
		documentItems.add(sUrl);
		documentItems.add(filename);
		return documentItems;
    }
	
	/**
	 * Copies until end of stream (-1). Neither stream is closed here.
	 */
	private static void copyStream(InputStream input, FileOutputStream output) throws IOException
	{
		byte[] buffer = new byte[1024];
		int bytesRead;
		
	    while((bytesRead = input.read(buffer))!= -1)
	      output.write(buffer, 0, bytesRead);
	}

	/*
	 * Returns TRUE if a file exists in the given working directory
	 */
	private static boolean fileExists(final File filesDir, final File file)
	{
		// listFiles returns null if filesDir is not a readable directory. Files are matched by
		// name only, so an empty file counts as present.
		File[] filesInDir =  filesDir.listFiles();
		
		for(int i=0; i<filesInDir.length;i++)
        	if(file.getName().equals(filesInDir[i].getName()))
        		return true;
	          	
        return false;
	}

	
	private static File copyToTempPdf(final File pdfFile) throws IOException
	{
	    InputStream in = new FileInputStream(pdfFile);
	    // filesDir is set in openPayslip, which must run before this path is built; it must match
	    // where openFileOutput writes.
	    String tempPdfPath = filesDir + "/" + "temp.pdf";
	    
	    FileOutputStream out = activity.openFileOutput("temp.pdf", Context.MODE_PRIVATE);
	
		copyStream(in, out);
		out.flush();
		out.close();
		in.close();
		 
		return new File(tempPdfPath);
	}
	
	/*
	 * Method that shortens Letter titles 'Letter 1' to 'L1' 
	 */
	public static String shortenLetterName(final String documentName)
	{	
		// "Letter 3 (March)" becomes "L3 " (the space before the bracket is kept), "Letter 2"
		// becomes "L2", and other names are returned unchanged.
		return documentName.startsWith("Letter") ? documentName.replaceFirst("Letter ", "L").contains("(") ? 
				documentName.replaceFirst("Letter ", "L").substring(0, documentName.replaceFirst("Letter ", "L").indexOf("(")) : documentName.replaceFirst("Letter ", "L") : documentName;
	}
	
	/*
	 * Set the Application Context (the Activity your payslips will be imported on)
	 */
	public static void setActivity(final android.support.v4.app.FragmentActivity mainActivity) 
	{
		// Also marks the context as set, which openPayslip requires.
		activity = mainActivity;
		appContextSet = true;
	}

	/**
	 * The animated overload needs API 14 or later. Group 0 must exist.
	 */
	public static void expandFirstGroup(final ExpandableListView listView) 
	{
		//Expand the first List Group
		if(android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
			listView.expandGroup(0, true);
		else
			listView.expandGroup(0);
	}
}
