/*
 * Dialog button listener that only closes the dialog, whichever button was pressed.
 */
package com.valrotra.irisopenpayslips.actions;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnClickListener
{
	@Override
	public final void onClick(DialogInterface di, int id) 
	{
		di.dismiss();	
	}
}
