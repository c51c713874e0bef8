/*
 * Refresh controller bound to an options menu, so the animation methods can reach the refresh
 * item.
 */
package com.valrotra.irisopenpayslips.actions;

import android.content.Context;
import android.view.Menu;

import com.valrotra.irisopenpayslips.model.DocumentStore;

public final class MenuRefreshController extends RefreshController
{
	public MenuRefreshController(Context context, Menu menu)
	{
		super(context, menu);
		
		if(model == null)
			model = new DocumentStore();
	}
}
