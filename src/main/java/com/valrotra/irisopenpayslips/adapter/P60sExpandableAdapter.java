/*
 * Shows grouped P60 documents in an expandable list using DocumentExpandableAdapter unchanged; the
 * P60Fragment handles touches on every child row and supplies its displayed title.
 */
package com.valrotra.irisopenpayslips.adapter;

import android.content.Context;

import com.valrotra.irisopenpayslips.fragments.P60Fragment;

import java.util.ArrayList;

import com.valrotra.irisopenpayslips.model.DocumentItem;

// ExpandableListAdapter for grouped P60 documents
public final class P60sExpandableAdapter extends DocumentExpandableAdapter {
    public P60sExpandableAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<DocumentItem>> children, P60Fragment touchListener) {
        super(context, groups, children, touchListener);
    }
}
