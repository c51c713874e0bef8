/*
 * Lists payslips. The base class reads them from the "payeslips" argument, and populateList passes
 * them to a PayslipSimpleListController and expands the first group when one exists. Released
 * items open as PAYSLIP documents, with shortened labels.
 */
package com.valrotra.irisopenpayslips.fragments;

import android.view.View;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.actions.Constants;
import com.valrotra.irisopenpayslips.actions.PayslipFiles;
import com.valrotra.irisopenpayslips.actions.PayslipSimpleListController;
import com.valrotra.irisopenpayslips.adapter.PayslipsExpandableAdapter;
import com.valrotra.irisopenpayslips.model.DocumentItem;

/**
 * <h1>PayslipsFragment</h1>
 * <p>This class is the Payslip controller fragment</p>
 *
 */

public final class PayslipsFragment extends BaseDocumentFragment implements View.OnTouchListener {
    public String getTitle() {
        return this.getActivity().getResources().getString(R.string.title_payslips);
    }

    @Override
    protected int getDocumentType() {
        return Constants.DocumentType.PAYSLIP;
    }

    @Override
    protected String getCacheKey() {
        return "payeslips";
    }

    @Override
    public String getItemTitle(DocumentItem documentItem) {

        /*
         * Make the titles a little bit shorter in the list by dropping the last word and the payslip prefix
         */

        int lastIndex = documentItem.title.lastIndexOf(" ");

        // The text from the last space onward is dropped, and a title without any space is kept
        // whole. If title_payslip resolves to "Payslip", then "Payslip Week 12 Final" becomes
        // "Payslip Week 12" here and "Week 12" after the next step.
        String title = lastIndex >= 0 ? documentItem.title.substring(0, documentItem.title.lastIndexOf(" ")) : documentItem.title;

        // replace removes every occurrence of the resource text plus a space, not only a leading
        // one.
        title = title.replace(getActivity().getResources().getString(R.string.title_payslip) + " ", "");

        return title;
    }

    @Override
    protected void populateList() {
        PayslipSimpleListController payslipSimpleListController = new PayslipSimpleListController(getActivity(), documents, this);

        payslipSimpleListController.populateAdapter();

        // Expects a PayslipsExpandableAdapter after populateAdapter. An empty list is left
        // unexpanded.
        if (((PayslipsExpandableAdapter) listView.getExpandableListAdapter()).getGroupCount()  > 0)
            PayslipFiles.expandFirstGroup(listView);
    }
}
