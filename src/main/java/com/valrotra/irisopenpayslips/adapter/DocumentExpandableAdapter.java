package com.valrotra.irisopenpayslips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.model.DocumentItem;
import com.valrotra.irisopenpayslips.fragments.BaseDocumentFragment;

import java.util.ArrayList;

/**
 * DocumentExpandableAdapter
 * A base ExpandableListAdapter class for displaying grouping document items
 */
public abstract class DocumentExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Index into groups that the row views are meant to line up with; starts at the first group.
     */
    int selectedGroup = 0;

    protected Context context;
    /**
     * Group titles in first-seen order; groups.get(k) titles the items held in children.get(k).
     */
    protected ArrayList<String> groups;
    /**
     * The caller's lists are kept as given, so items added here are also seen by whoever passed
     * them in.
     */
    protected ArrayList<ArrayList<DocumentItem>> children;

    private BaseDocumentFragment touchListener;

    // CONSTRUCTOR
    public DocumentExpandableAdapter(Context context, ArrayList<String> groups,  ArrayList<ArrayList<DocumentItem>> children, BaseDocumentFragment touchListener) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.touchListener = touchListener;
    }

    /**
     * addPayslip
     * @param theDoc
     * Add an item to the view
     */
    public final void addPayslip(DocumentItem theDoc) {

        // If grouping isn't in the list of groups, add it presently
        if (!groups.contains(theDoc.getGroupName())) {
            groups.add(theDoc.getGroupName());
        }

        // Looked up after the add, so a new group name gets the last index and a known one keeps
        // its old index.
        final int groupIndex = groups.indexOf(theDoc.getGroupName());

        // Setup a new child group, if required
        if (children.size() < groupIndex+1) {
            children.add(new ArrayList<DocumentItem>());
        }

        theDoc.groupIndex = groupIndex;
        // Read before the add, so this equals the item's index within its group; the first item in
        // a group gets 0.
        theDoc.childIndex = children.get(groupIndex).size();

        // Add the document to the list of children
        children.get(groupIndex).add(theDoc);

    }

    @Override
    /**
     * @see android.widget.ExpandableListAdapter#areAllItemsEnabled
     */
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    /**
     * @see android.widget.ExpandableListAdapter#getChild
     */
    public Object getChild(int groupPosition, int childPosition) {
        return children.get(groupPosition).get(childPosition);
    }

    @Override
    /**
     * @see android.widget.ExpandableListAdapter#getChildId
     */
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a group, since the second child of every group gets id 1.
        return childPosition;
    }

    @Override
    /**
     * getChildView
     * @see android.widget.ExpandableListAdapter#getChildView
     * Get the view for a given child
     */
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View v = convertView;
        DocumentItem theDocItem;

        // A recycled row is reused as is. Passing parent with attachToRoot false applies its
        // layout params without adding the row to it twice.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_payslip, parent, false);
        }

        // Set on every bind, so recycled rows also get this fragment's listener.
        v.setOnTouchListener(touchListener);

        theDocItem = (DocumentItem) getChild(groupPosition, childPosition);

        TextView txtPayslipName = (TextView) v.findViewById(R.id.txtPayslipName);
        TextView txtPayslipSize = (TextView) v.findViewById(R.id.txtPayslipSize);
        TextView txtPayslipUploadDate = (TextView) v.findViewById(R.id.txtPayslipUploadDate);
        ImageView logo = (ImageView) v.findViewById(R.id.logo);
        TextView txtGroup = (TextView) v.findViewById(R.id.txtGroup);
        TextView txtChild = (TextView) v.findViewById(R.id.txtChild);

        txtPayslipName.setText(touchListener.getItemTitle(theDocItem));
        // Integer division rounds down. 1536 bytes shows "1kb", and anything under 1024 shows
        // "0kb".
        txtPayslipSize.setText((theDocItem.size/1024) + "kb");
        txtPayslipUploadDate.setText(theDocItem.formatDate(context));
        logo.setImageResource(R.drawable.file_icon);

        txtPayslipName.setTextColor(context.getResources().getColor(R.color.irisBlack));
        txtPayslipSize.setTextColor(context.getResources().getColor(R.color.irisBlack));

        // Rewritten on each bind, since a recycled row may still carry the positions of the item
        // it showed before.
        txtGroup.setText(String.valueOf(groupPosition));
        txtChild.setText(String.valueOf(childPosition));

        return v;
    }

    @Override
    /**
     * getChildrenCount
     * @see android.widget.ExpandableListAdapter#getChildrenCount
     * Returns the number of children for a given group
     */
    public int getChildrenCount(int groupPosition) {
        return children.get(groupPosition).size();
    }

    @Override
    /**
     * getGroup
     * @see android.widget.ExpandableListAdapter#getGroup
     * Returns the title of the given group
     */
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    /**
     * getGroupCount
     * @see android.widget.ExpandableListAdapter#getGroupCount
     * Returns the number of groups to be displayed
     */
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    /**
     * getGroupId
     * @see android.widget.ExpandableListAdapter#getGroupId
     * @TODO : Groupings should have a unique id? Something to keep track of them
     */
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    /**
     * getGroupView
     * @see android.widget.ExpandableListAdapter#getGroupView
     * Return the view for a given group
     */
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        String groupTitle = (String) getGroup(groupPosition);
        View v = convertView;

        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null parent, the root's layout params from the XML are not applied.
            v = vi.inflate(R.layout.grouping, null);
        }
        TextView tvGroup = (TextView) v.findViewById(R.id.tvGroup);
        tvGroup.setText(groupTitle);
        return v;
    }

    @Override
    /**
     * hasStableIds
     * @see android.widget.ExpandableListAdapter#hasStableIds
     * Return whether the grouping has stable IDs
     */
    public boolean hasStableIds() {
        return true;
    }

    @Override
    /**
     * isChildSelectable
     * @see android.widget.ExpandableListAdapter#isChildSelectable
     * Returns a boolean, as to whether the child element is selectable
     */
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

}
