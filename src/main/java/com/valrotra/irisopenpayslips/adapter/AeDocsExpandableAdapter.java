/*
 * Binds grouped enrolment documents to an expandable list by passing its lists straight to
 * DocumentExpandableAdapter; the OpenEnrolmentsFragment becomes each child row's touch listener
 * and supplies row titles.
 */
package com.valrotra.irisopenpayslips.adapter;

import android.content.Context;

import com.valrotra.irisopenpayslips.fragments.OpenEnrolmentsFragment;

import java.util.ArrayList;

import com.valrotra.irisopenpayslips.model.DocumentItem;

// ExpandableListAdapter for grouped enrolment documents
public final class AeDocsExpandableAdapter extends DocumentExpandableAdapter {

    public AeDocsExpandableAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<DocumentItem>> children, OpenEnrolmentsFragment touchListener) {
        super(context, groups, children, touchListener);
    }

}
