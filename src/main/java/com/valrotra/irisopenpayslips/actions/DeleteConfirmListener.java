/*
 * Confirming a delete prompt starts the background deletion of stored payslip files, then closes
 * the prompt; PayslipDeleter.activity must already be set.
 */
package com.valrotra.irisopenpayslips.actions;

import android.content.Context;
import android.content.DialogInterface;

public final class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	final Context context;

	public DeleteConfirmListener(Context context)
	{
		this.context = context;
	}

	@Override
	public final void onClick(DialogInterface di, int id) 
	{
		//On Click of the YES Button
		new PayslipDeleter.DeleteTask(context).execute();
		di.dismiss();
	}
}
