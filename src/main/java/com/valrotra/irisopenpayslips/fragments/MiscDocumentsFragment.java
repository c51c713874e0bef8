/*
 * Lists miscellaneous documents. The base class reads them from the "miscdocs" argument, and
 * populateList passes them to a PayslipDetailListController and expands the first group when one
 * exists. Released items open as MISC documents through the base class's touch handling.
 */
package com.valrotra.irisopenpayslips.fragments;

import android.view.View;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.actions.Constants;
import com.valrotra.irisopenpayslips.actions.PayslipDetailListController;
import com.valrotra.irisopenpayslips.adapter.MiscDocsExpandableAdapter;
import com.valrotra.irisopenpayslips.model.DocumentItem;

/**
 * <h1>MiscDocumentsFragment</h1>
 * <p>Controller for miscellaneous documents fragment</p>
 *
 */

public final class MiscDocumentsFragment extends BaseDocumentFragment implements View.OnTouchListener {
    @Override
    public String getTitle() {
        return this.getActivity().getResources().getString(R.string.title_miscs);
    }

    @Override
    protected int getDocumentType() {
        return Constants.DocumentType.MISC;
    }

    @Override
    protected String getCacheKey() {
        return "miscdocs";
    }

    @Override
    public String getItemTitle(DocumentItem documentItem) {
        // Items show their stored title unchanged.
        return documentItem.title;
    }

    @Override
    protected void populateList() {
        PayslipDetailListController payslipDetailListController = new PayslipDetailListController(getActivity(), documents, this);
        payslipDetailListController.populateAdapter();

        // Expects listView to hold a MiscDocsExpandableAdapter after populateAdapter. Expanding is
        // skipped for an empty list, which has no first group.
        if (((MiscDocsExpandableAdapter) listView.getExpandableListAdapter()).getGroupCount() > 0)
            com.valrotra.irisopenpayslips.actions.PayslipFiles.expandFirstGroup(listView);
    }
}
