package com.valrotra.irisopenpayslips.actions;

import android.content.Context;

import com.valrotra.irisopenpayslips.adapter.MiscDocsExpandableAdapter;
import com.valrotra.irisopenpayslips.fragments.MiscDocumentsFragment;
import com.valrotra.irisopenpayslips.model.DocumentItem;
import com.valrotra.irisopenpayslips.model.DocumentStore;
import com.valrotra.irisopenpayslips.model.MiscDocumentItem;

import java.util.ArrayList;

/**
 * Wraps each document as a MiscDocumentItem in a fresh store for the misc documents list.
 */
public final class PayslipDetailListController extends BaseListController
{
	public PayslipDetailListController(Context context, ArrayList<DocumentItem> allDocuments, android.support.v4.app.d fragment)
	{
		super(context, fragment);
		
		// Always true here, since the base constructor leaves model null.
		if(model == null)
			model = new DocumentStore();
		
		model.miscItems = new ArrayList<MiscDocumentItem>();
		for(DocumentItem document : allDocuments)
			model.miscItems.add(new MiscDocumentItem(document));
	}

	public final void populateAdapter() 
	{
		// fragment must be a MiscDocumentsFragment or the cast throws ClassCastException. The
		// adapter starts empty and gets each item through addItem.
		MiscDocsExpandableAdapter miscAdapter = new MiscDocsExpandableAdapter(context, new ArrayList<>(), new ArrayList<>(), (MiscDocumentsFragment)fragment);
		for(MiscDocumentItem detailItem : model.miscItems)
			miscAdapter.addItem(detailItem);
		((MiscDocumentsFragment)fragment).listView.setAdapter(miscAdapter);
	}
	
}
