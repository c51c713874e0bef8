package com.valrotra.irisopenpayslips.actions;

import android.content.Context;

import com.valrotra.irisopenpayslips.adapter.P60sExpandableAdapter;
import com.valrotra.irisopenpayslips.fragments.P60Fragment;
import com.valrotra.irisopenpayslips.model.DocumentItem;
import com.valrotra.irisopenpayslips.model.DocumentStore;
import com.valrotra.irisopenpayslips.model.P60Item;

import java.util.ArrayList;

/**
 * Wraps each document as a P60Item in a fresh store for the P60 list.
 */
public final class PayslipGridController extends BaseListController
{
	public PayslipGridController(Context context, ArrayList<DocumentItem> allDocuments, android.support.v4.app.d fragment)
	{
		super(context, fragment);
		
		// Always true here, since the base constructor leaves model null.
		if(model == null)
			model = new DocumentStore();
		
		model.p60Items = new ArrayList<P60Item>();
		for(DocumentItem document : allDocuments)
			model.p60Items.add(new P60Item(document));
	}

	public final void populateAdapter() 
	{
		//Populate P60 Documents List
		P60sExpandableAdapter p60Adapter = new P60sExpandableAdapter(context, new ArrayList<>(), new ArrayList<>(), (P60Fragment)fragment);
		for(P60Item p60 : model.p60Items)
			p60Adapter.addItem(p60);
		((P60Fragment)fragment).listView.setAdapter(p60Adapter);
	}
}
