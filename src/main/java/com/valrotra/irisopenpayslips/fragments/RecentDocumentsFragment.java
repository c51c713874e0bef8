/*
 * Shows recently used documents in a flat list. onCreateView sets the header and reads the list
 * from the "recentdocs" argument. onViewCreated passes that list to a PayslipRefreshController.
 * onTouch opens the released item as a RECENT document. Touch handling follows
 * BaseDocumentFragment's, but items are looked up by a single position.
 */
package com.valrotra.irisopenpayslips.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.actions.Constants;
import com.valrotra.irisopenpayslips.actions.PayslipRefreshController;
import com.valrotra.irisopenpayslips.model.DocumentItem;

import java.util.ArrayList;

/**
 * <h1>RecentDocumentsFragment</h1>
 * <p>Controller for recent documents fragment</p>
 *
 */

public final class RecentDocumentsFragment extends ListFragment implements View.OnTouchListener {

    /**
     * Null if the arguments hold nothing under "recentdocs". getArguments itself must not return
     * null.
     */
    private ArrayList<DocumentItem> recentDocuments;
    /**
     * The document most recently opened from a touch.
     */
    DocumentItem selectedDocument;

    private Animation pressAnimation;
    private Animation depressAnimation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.list_with_footer_layout, viewGroup, false);

        TextView title = (TextView) view.findViewById(R.id.txtTitle);
        // The header text is fixed here rather than supplied by a subclass.
        title.setText(this.getResources().getString(R.string.title_recent_docs_long));

        // get the recent documents from the cache
        recentDocuments = getArguments().getParcelableArrayList("recentdocs");

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // get the controller to populate the list view with call back to here
        PayslipRefreshController refreshController = new PayslipRefreshController(getActivity(), recentDocuments, this);
        // Runs after onCreateView, so recentDocuments has already been read.
        refreshController.refreshPayslips();
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Fill-after holds the pressed look until the release or cancel animation replaces
                // it.
                pressAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_list_item_press);
                pressAnimation.setFillEnabled(true);
                pressAnimation.setFillAfter(true);
                view.clearAnimation();
                view.startAnimation(pressAnimation);
                return true;
            case MotionEvent.ACTION_UP:
                view.clearAnimation();
                depressAnimation = AnimationUtils .loadAnimation(getActivity(), R.anim.anim_list_item_depress);
                depressAnimation.setFillEnabled(true);
                depressAnimation.setFillAfter(true);
                view.startAnimation(depressAnimation);

                // the item view holds its position as text
                TextView textViewChildIndex = (TextView) view.findViewById(R.id.txtChild);
                // Uses the ListFragment's own adapter. parseInt sits outside the try, so the
                // hidden txtChild text must be an integer position. For example, "3" picks the
                // fourth item.
                selectedDocument = (DocumentItem) getListAdapter().getItem(Integer.parseInt(textViewChildIndex .getText().toString()));

                try {
                    // The activity is set before openPayslip is called.
                    com.valrotra.irisopenpayslips.actions.PayslipFiles.setActivity(this.getActivity());
                    com.valrotra.irisopenpayslips.actions.PayslipFiles.openPayslip(selectedDocument, Constants.DocumentType.RECENT);
                } catch (Exception ex) {
                    // Opening errors are only printed, and the touch is still consumed.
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

        // Any other action is also consumed.
        return true;
    }
}
