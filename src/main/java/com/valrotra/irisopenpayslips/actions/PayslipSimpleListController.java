package com.valrotra.irisopenpayslips.actions;

import android.content.Context;

import com.valrotra.irisopenpayslips.adapter.PayslipsExpandableAdapter;
import com.valrotra.irisopenpayslips.fragments.PayslipsFragment;
import com.valrotra.irisopenpayslips.model.DocumentItem;
import com.valrotra.irisopenpayslips.model.DocumentStore;
import com.valrotra.irisopenpayslips.model.PayslipItem;

import java.util.ArrayList;

/**
 * Wraps each document as a PayslipItem in a fresh store for the payslips list.
 */
public final class PayslipSimpleListController extends BaseListController
{
	public PayslipSimpleListController(Context context, ArrayList<DocumentItem> payslipList, android.support.v4.app.d fragment)
	{
		super(context, fragment);
		
		// Always true here, since the base constructor leaves model null.
		if(model == null)
			model = new DocumentStore();
		
		model.payslipItems = new ArrayList<PayslipItem>();
		for(DocumentItem document : payslipList)
			model.payslipItems.add(new PayslipItem(document));
	}

	public final void populateAdapter() 
	{
		//populate Payslips List
		PayslipsExpandableAdapter payslipsAdapter = new PayslipsExpandableAdapter(context, new ArrayList<>(), new ArrayList<>(), (PayslipsFragment)fragment);
		for(PayslipItem payslip : model.payslipItems)
		{
			payslipsAdapter.addItem(payslip);
		}
		((PayslipsFragment)fragment).listView.setAdapter(payslipsAdapter);
	}
	
}
