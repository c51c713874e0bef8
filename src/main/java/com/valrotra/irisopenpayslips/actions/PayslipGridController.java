/*
 * Builds the P60 list. The constructor wraps each given document in a new store, and
 * populateAdapter adds them in order to a fresh adapter that it sets on the fragment's list view.
 */
package com.valrotra.irisopenpayslips.actions;

import android.content.Context;

import com.valrotra.irisopenpayslips.adapter.P60sExpandableAdapter;
import com.valrotra.irisopenpayslips.fragments.P60Fragment;
import com.valrotra.irisopenpayslips.model.DocumentItem;
import com.valrotra.irisopenpayslips.model.DocumentStore;
import com.valrotra.irisopenpayslips.model.P60Document;

import java.util.ArrayList;

/**
 * Wraps each document as a P60Document in a fresh store for the P60 list.
 */
public final class PayslipGridController extends BaseListController
{
	public PayslipGridController(Context context, ArrayList<DocumentItem> allDocuments, android.support.v4.app.Fragment fragment)
	{
		super(context, fragment);
		
		if(model == null)
			model = new DocumentStore();
		
		// Only the documents passed in end up in the list; an empty input gives an empty list.
		model.p60Items = new ArrayList<P60Document>();
		for(DocumentItem document : allDocuments)
			model.p60Items.add(new P60Document(document));
	}

	public final void populateAdapter() 
	{
		//Populate P60 Documents List
		P60sExpandableAdapter p60Adapter = new P60sExpandableAdapter(context, new ArrayList<>(), new ArrayList<>(), (P60Fragment)fragment);
		for(P60Document p60 : model.p60Items)
			p60Adapter.addPayslip(p60);
		((P60Fragment)fragment).listView.setAdapter(p60Adapter);
	}
}
