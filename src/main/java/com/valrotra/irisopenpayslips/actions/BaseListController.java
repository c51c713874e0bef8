/*
 * Base for the list controllers: holds the context and the fragment whose list gets filled. The
 * constructor leaves model null for subclasses to create.
 */
package com.valrotra.irisopenpayslips.actions;

import android.content.Context;

import com.valrotra.irisopenpayslips.model.DocumentStore;

import java.util.ArrayList;

public abstract class BaseListController 
{
	protected Context context;
	private ArrayList<Object> items = new ArrayList<Object>();
	protected DocumentStore model;
    protected android.support.v4.app.Fragment fragment;
	
	public BaseListController(Context context, android.support.v4.app.Fragment fragment) 
	{
		this.context = context;
		this.fragment = fragment;
	}
}
