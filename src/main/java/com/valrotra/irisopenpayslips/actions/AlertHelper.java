/*
 * Shows a modal message dialog with a title, a message and one OK button. The button's listener
 * does nothing, so a tap only closes the dialog through the dialog's default dismissal.
 */
package com.valrotra.irisopenpayslips.actions;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.valrotra.irisopenpayslips.R;

public final class AlertHelper 
{
    /**
     * Builds and shows the dialog in one call and returns nothing, so callers cannot dismiss or
     * reuse it.
     */
    public static void showMessageDialog(String title, String message, Context context)
    {
        //Instantiate the AlertDialog Object
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context);
        alertBuilder.setMessage(message);
        alertBuilder.setTitle(title);

        //Add OK Button
        alertBuilder.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() 
        {
        	@Override
        	public void onClick(DialogInterface dialog, int which) { }
        });
        
        //Create the Dialog
        AlertDialog alertDialog = alertBuilder.create();
        //Show the Dialog to the User
        alertDialog.show();
    }
}
