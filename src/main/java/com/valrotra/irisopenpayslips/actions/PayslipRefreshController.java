/*
 * Refresh controller for the recent documents list. It keeps the given payslip list in its store,
 * and refreshPayslips wraps that list in a new adapter set on the list fragment.
 */
package com.valrotra.irisopenpayslips.actions;

import android.content.Context;

import com.valrotra.irisopenpayslips.adapter.PayslipListAdapter;
import com.valrotra.irisopenpayslips.fragments.RecentDocumentsFragment;
import com.valrotra.irisopenpayslips.model.DocumentItem;
import com.valrotra.irisopenpayslips.model.DocumentStore;

import java.util.ArrayList;

public final class PayslipRefreshController extends RefreshController
{
	public PayslipRefreshController(Context context, final ArrayList<DocumentItem> payslips, android.support.v4.app.ListFragment listFragment)
	{
		super(context, listFragment);
		
		if(model == null)
			model = new DocumentStore();
		
		// The caller's list itself is stored, not a copy.
		model.payslips = payslips;
	}
	
	public final void refreshPayslips()
	{
		// listFragment must also be a RecentDocumentsFragment or the cast throws
		// ClassCastException.
		listFragment.setListAdapter(new PayslipListAdapter(context, model.payslips, (RecentDocumentsFragment)listFragment));
	}
}
