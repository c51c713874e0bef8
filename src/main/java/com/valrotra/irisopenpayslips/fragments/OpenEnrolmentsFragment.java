/*
 * Lists auto-enrolment letters. The base class reads them from the "aedocs" argument, and
 * populateList passes them to a PayslipTableController and expands the first group when one
 * exists. Released items open as AUTO_ENROLMENT documents, and item text comes from the file name.
 */
package com.valrotra.irisopenpayslips.fragments;

import android.view.View;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.actions.Constants;
import com.valrotra.irisopenpayslips.actions.PayslipFiles;
import com.valrotra.irisopenpayslips.actions.PayslipTableController;
import com.valrotra.irisopenpayslips.adapter.AeDocsExpandableAdapter;
import com.valrotra.irisopenpayslips.model.DocumentItem;

/**
 * <h1>OpenEnrolmentsFragment</h1>
 * <p>Controller for AE enrol docs fragment</p>
 *
 */

public final class OpenEnrolmentsFragment extends BaseDocumentFragment implements View.OnTouchListener {
    @Override
    public String getTitle() {
        return this.getActivity().getResources().getString(R.string.title_open_enrols);
    }

    @Override
    protected int getDocumentType() {
        return Constants.DocumentType.AUTO_ENROLMENT;
    }

    @Override
    protected String getCacheKey() {
        return "aedocs";
    }

    @Override
    public String getItemTitle(DocumentItem documentItem) {
        // Unlike the other lists, the label is built from the file name through shortenLetterName
        // rather than from the stored title.
        return PayslipFiles.shortenLetterName(documentItem.fileName);
    }

    @Override
    protected void populateList() {
        PayslipTableController payslipTableController = new PayslipTableController(getActivity(), documents, this);
        payslipTableController.populateAdapter();

        // Expects an AeDocsExpandableAdapter after populateAdapter. An empty list has no first
        // group, so expanding is skipped.
        if (((AeDocsExpandableAdapter) listView.getExpandableListAdapter()).getGroupCount() > 0)
            PayslipFiles.expandFirstGroup(listView);
    }
}
