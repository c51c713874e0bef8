/*
 * Shows grouped payslips in an expandable list; all behaviour comes from
 * DocumentExpandableAdapter, with the PayslipsFragment handling child-row touches and supplying
 * row titles.
 */
package com.valrotra.irisopenpayslips.adapter;

import android.content.Context;

import com.valrotra.irisopenpayslips.fragments.PayslipsFragment;

import java.util.ArrayList;

import com.valrotra.irisopenpayslips.model.DocumentItem;

// ExpandableListAdapter for grouped payslips
public final class PayslipsExpandableAdapter extends DocumentExpandableAdapter {
    // CONSTRUCTOR
    public PayslipsExpandableAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<DocumentItem>> children, PayslipsFragment touchListener) {
        // The lists are kept by reference, so addPayslip appends to the same lists the caller
        // passed in.
        super(context, groups, children, touchListener);
    }
}
