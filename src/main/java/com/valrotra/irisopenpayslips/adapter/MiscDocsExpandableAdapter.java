/*
 * Binds grouped miscellaneous documents to an expandable list; all behaviour comes from
 * DocumentExpandableAdapter, with MiscDocumentsFragment as each child row's touch listener and the
 * source of each row title.
 */
package com.valrotra.irisopenpayslips.adapter;

import android.content.Context;

import com.valrotra.irisopenpayslips.fragments.MiscDocumentsFragment;

import java.util.ArrayList;

import com.valrotra.irisopenpayslips.model.DocumentItem;

// ExpandableListAdapter for grouped miscellaneous documents
public final class MiscDocsExpandableAdapter extends DocumentExpandableAdapter {
    public MiscDocsExpandableAdapter(Context context, ArrayList<String> groups, ArrayList<ArrayList<DocumentItem>> children, MiscDocumentsFragment touchListener) {
        super(context, groups, children, touchListener);
    }
}
