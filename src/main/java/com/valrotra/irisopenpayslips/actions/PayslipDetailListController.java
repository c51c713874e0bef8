/*
 * Builds the misc documents list. The constructor wraps the given documents in a new store, and
 * populateAdapter feeds them, in the same order, to a new adapter that it sets on the fragment's
 * list view.
 */
package com.valrotra.irisopenpayslips.actions;

import android.content.Context;

import com.valrotra.irisopenpayslips.adapter.MiscDocsExpandableAdapter;
import com.valrotra.irisopenpayslips.fragments.MiscDocumentsFragment;
import com.valrotra.irisopenpayslips.model.DocumentItem;
import com.valrotra.irisopenpayslips.model.DocumentStore;
import com.valrotra.irisopenpayslips.model.MiscDocument;

import java.util.ArrayList;

/**
 * Wraps each document as a MiscDocument in a fresh store for the misc documents list.
 */
public final class PayslipDetailListController extends BaseListController
{
	public PayslipDetailListController(Context context, ArrayList<DocumentItem> allDocuments, android.support.v4.app.Fragment fragment)
	{
		super(context, fragment);
		
		if(model == null)
			model = new DocumentStore();
		
		// A new list each time, so only the documents passed here are shown; an empty input gives
		// an empty list.
		model.miscItems = new ArrayList<MiscDocument>();
		for(DocumentItem document : allDocuments)
			model.miscItems.add(new MiscDocument(document));
	}

	public final void populateAdapter() 
	{
		// The fragment must be a MiscDocumentsFragment, otherwise these casts throw
		// ClassCastException.
		MiscDocsExpandableAdapter miscAdapter = new MiscDocsExpandableAdapter(context, new ArrayList<>(), new ArrayList<>(), (MiscDocumentsFragment)fragment);
		for(MiscDocument detailItem : model.miscItems)
			miscAdapter.addPayslip(detailItem);
		((MiscDocumentsFragment)fragment).listView.setAdapter(miscAdapter);
	}
	
}
