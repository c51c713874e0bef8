/*
 * Common base for the expandable document lists. onCreateView inflates the layout, sets the header
 * from getTitle and reads the document list from the fragment arguments under getCacheKey.
 * onViewCreated then has the subclass fill listView. Both methods are final, so documents and
 * listView are always set before populateList runs. onTouch animates a pressed item and, on
 * release, looks up the touched child in the adapter and opens it with the subclass's document
 * type.
 */
package com.valrotra.irisopenpayslips.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.adapter.DocumentExpandableAdapter;
import com.valrotra.irisopenpayslips.model.DocumentItem;

import java.util.ArrayList;

/**
 * <h1>BaseDocumentFragment</h1>
 * <p>Base fragment for all document list fragments</p>
 *
 */
public abstract class BaseDocumentFragment extends Fragment implements View.OnTouchListener {

    /**
     * Read from the arguments in onCreateView, and null if nothing was stored under the key.
     * getArguments itself must not return null.
     */
    ArrayList<DocumentItem> documents;
    /**
     * The document most recently opened from a touch.
     */
    DocumentItem selectedDocument;
    public ExpandableListView listView;
    private Animation pressAnimation;
    private Animation depressAnimation;

    public abstract String getTitle();

    protected abstract int getDocumentType();

    /**
     * Key under which the caller stored the parcelable document list in the fragment arguments.
     */
    protected abstract String getCacheKey();

    /**
     * Called from onViewCreated once listView and documents are set, and must install the list
     * adapter.
     */
    protected abstract void populateList();

    /**
     * Text shown for one item in the list.
     */
    public abstract String getItemTitle(DocumentItem documentItem);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.expanded_list_with_footer_layout, container, false);

        // find the expanable list
        listView = (ExpandableListView) view.findViewById(R.id.expandableList);

        // populate the title with the overridden title
        ((TextView) view.findViewById(R.id.txtTitle)).setText(getTitle());

        // get the documents from the cache
        documents = getArguments().getParcelableArrayList(getCacheKey());

        return view;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // populate the list in the overriden method
        populateList();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Fill-after keeps the pressed look on the view until the release animation
                // replaces it.
                pressAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_list_item_press);
                pressAnimation.setFillEnabled(true);
                pressAnimation.setFillAfter(true);
                view.clearAnimation();
                view.startAnimation(pressAnimation);
                return true;
            case MotionEvent.ACTION_UP:
                view.clearAnimation();
                depressAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_list_item_depress);
                depressAnimation.setFillEnabled(true);
                depressAnimation.setFillAfter(true);
                view.startAnimation(depressAnimation);

                // the item view holds its group and child positions as text
                TextView textViewGroupIndex = (TextView) view.findViewById(R.id.txtGroup);
                TextView textViewChildIndex = (TextView) view.findViewById(R.id.txtChild);

                // Expects the subclass's controller to have installed a DocumentExpandableAdapter.
                DocumentExpandableAdapter docsAdapter = (DocumentExpandableAdapter) listView.getExpandableListAdapter();
                // parseInt runs outside the try below, so the hidden index texts must hold plain
                // integers. For example, "0" and "2" select the third child of the first group.
                selectedDocument = (DocumentItem) docsAdapter.getChild(Integer.parseInt(textViewGroupIndex.getText().toString()), Integer.parseInt(textViewChildIndex.getText().toString()));

                try {
                    // The activity is handed over before openPayslip is called.
                    com.valrotra.irisopenpayslips.actions.PayslipFiles.setActivity(this.getActivity());
                    com.valrotra.irisopenpayslips.actions.PayslipFiles.openPayslip(selectedDocument, getDocumentType());
                } catch (Exception ex) {
                    // Failures to open are only printed, and the touch is still consumed.
                    ex.printStackTrace();
                }

                return true;
            // A cancelled touch restores the look without opening anything.
            case MotionEvent.ACTION_CANCEL:
                view.clearAnimation();
                depressAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_list_item_depress);
                depressAnimation.setFillEnabled(true);
                depressAnimation.setFillAfter(true);
                view.startAnimation(depressAnimation);
                return true;
        }

        // Other actions, such as moves, are consumed as well, so no other handler sees them.
        return true;
    }
}
