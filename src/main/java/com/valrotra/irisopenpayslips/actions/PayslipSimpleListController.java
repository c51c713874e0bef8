/*
 * Builds the payslips list. The constructor wraps each given document in a new store, and
 * populateAdapter feeds them, in the same order, to a new adapter that it sets on the fragment's
 * list view.
 */
package com.valrotra.irisopenpayslips.actions;

import android.content.Context;

import com.valrotra.irisopenpayslips.adapter.PayslipsExpandableAdapter;
import com.valrotra.irisopenpayslips.fragments.PayslipsFragment;
import com.valrotra.irisopenpayslips.model.DocumentItem;
import com.valrotra.irisopenpayslips.model.DocumentStore;
import com.valrotra.irisopenpayslips.model.PayslipDocument;

import java.util.ArrayList;

/**
 * Wraps each document as a PayslipDocument in a fresh store for the payslips list.
 */
public final class PayslipSimpleListController extends BaseListController
{
	public PayslipSimpleListController(Context context, ArrayList<DocumentItem> payslipList, android.support.v4.app.Fragment fragment)
	{
		super(context, fragment);
		
		if(model == null)
			model = new DocumentStore();
		
		// Only the documents passed in are wrapped; an empty input leaves the adapter empty.
		model.payslipItems = new ArrayList<PayslipDocument>();
		for(DocumentItem document : payslipList)
			model.payslipItems.add(new PayslipDocument(document));
	}

	public final void populateAdapter() 
	{
		//populate Payslips List
		PayslipsExpandableAdapter payslipsAdapter = new PayslipsExpandableAdapter(context, new ArrayList<>(), new ArrayList<>(), (PayslipsFragment)fragment);
		for(PayslipDocument payslip : model.payslipItems)
		{
			payslipsAdapter.addPayslip(payslip);
		}
		((PayslipsFragment)fragment).listView.setAdapter(payslipsAdapter);
	}
	
}
