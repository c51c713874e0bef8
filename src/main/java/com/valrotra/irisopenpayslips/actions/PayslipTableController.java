/*
 * Builds the enrolments list. The constructor wraps each given document in a new store, and
 * populateAdapter adds them in order to a fresh adapter placed on the fragment's list view.
 */
package com.valrotra.irisopenpayslips.actions;

import android.content.Context;

import com.valrotra.irisopenpayslips.adapter.AeDocsExpandableAdapter;
import com.valrotra.irisopenpayslips.fragments.OpenEnrolmentsFragment;
import com.valrotra.irisopenpayslips.model.AeDocument;
import com.valrotra.irisopenpayslips.model.DocumentItem;
import com.valrotra.irisopenpayslips.model.DocumentStore;

import java.util.ArrayList;

/**
 * Wraps each document as an AeDocument in a fresh store for the enrolments list.
 */
public final class PayslipTableController extends BaseListController
{
	public PayslipTableController(Context context, ArrayList<DocumentItem> allDocuments, android.support.v4.app.Fragment fragment)
	{
		super(context, fragment);
		
		if(model == null)
			model = new DocumentStore();
		
		// Built fresh from the given documents, so an empty input gives an empty list.
		model.aeItems = new ArrayList<AeDocument>();
		for(DocumentItem document : allDocuments)
			model.aeItems.add(new AeDocument(document));
	}

	public final void populateAdapter() 
	{
		// Both casts require the fragment to be an OpenEnrolmentsFragment, or ClassCastException
		// is thrown.
		AeDocsExpandableAdapter aeAdapter = new AeDocsExpandableAdapter(context, new ArrayList<>(), new ArrayList<>(), (OpenEnrolmentsFragment)fragment);
		for(AeDocument aeItem : model.aeItems)
			aeAdapter.addPayslip(aeItem);
		((OpenEnrolmentsFragment)fragment).listView.setAdapter(aeAdapter);
	}
}
