/*
 * Lists P60 documents. The base class reads them from the "p60s" argument, and populateList passes
 * them to a PayslipGridController and expands the first group when one exists. Released items open
 * as P60 documents, each labelled with its stored title.
 */
package com.valrotra.irisopenpayslips.fragments;

import android.view.View;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.actions.Constants;
import com.valrotra.irisopenpayslips.actions.PayslipGridController;
import com.valrotra.irisopenpayslips.adapter.P60sExpandableAdapter;
import com.valrotra.irisopenpayslips.model.DocumentItem;

/**
 * <h1>P60Fragment</h1>
 * <p>Controller for the P60s list fragment</p>
 *
 */

public final class P60Fragment extends BaseDocumentFragment implements View.OnTouchListener {
    @Override
    public String getTitle() {
        return this.getActivity().getResources().getString(R.string.title_p60s);
    }

    @Override
    protected int getDocumentType() {
        return Constants.DocumentType.P60;
    }

    @Override
    protected String getCacheKey() {
        return "p60s";
    }

    @Override
    public String getItemTitle(DocumentItem documentItem) {
        // The stored title is shown as it is.
        return documentItem.title;
    }

    @Override
    protected void populateList() {
        PayslipGridController payslipGridController = new PayslipGridController(getActivity(), documents, this);

        payslipGridController.populateAdapter();

        // Expects a P60sExpandableAdapter after populateAdapter. Expanding is skipped when there
        // are no groups.
        if (((P60sExpandableAdapter) listView.getExpandableListAdapter()).getGroupCount() > 0)
            com.valrotra.irisopenpayslips.actions.PayslipFiles.expandFirstGroup(listView);
    }
}
