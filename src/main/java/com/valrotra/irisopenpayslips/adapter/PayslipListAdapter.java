/*
 * Renders a flat list of recent documents, one list_payslip row per item showing name, size in
 * kilobytes, formatted date and a file icon, with every row sending its touches to the
 * RecentDocumentsFragment.
 */
package com.valrotra.irisopenpayslips.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.valrotra.irisopenpayslips.R;
import com.valrotra.irisopenpayslips.model.DocumentItem;
import com.valrotra.irisopenpayslips.actions.PayslipFiles;
import com.valrotra.irisopenpayslips.fragments.RecentDocumentsFragment;

import java.util.ArrayList;

/**
 * PayslipListAdapter
 * An ArrayAdapter for displaying and managing Payslips in a list
 */
public final class PayslipListAdapter extends ArrayAdapter<DocumentItem> {

    private final Context context;
    private final ArrayList<DocumentItem> payslips;
    private RecentDocumentsFragment touchListener;
    /**
     * Starts at -1, a value no list position takes; nothing in this class reads or changes it.
     */
    public int selectedPosition = -1;

    public PayslipListAdapter(Context context, ArrayList<DocumentItem> payslips, RecentDocumentsFragment touchListener) {
        // Handing the same list to ArrayAdapter keeps getCount and getView in step, since both see
        // items added to or removed from payslips later.
        super(context, R.layout.list_payslip, payslips);

        this.context = context;
        this.payslips = payslips;
        this.touchListener = touchListener;

    }

    @Override
    /**
     * @see android.widget.ArrayAdapter#getView
     * Returns the view for a given payslip
     */
    public final View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not used, so each call builds a new row; attachToRoot is false so the
        // list itself adds the returned row.
        View rowView = inflater.inflate(R.layout.list_payslip, parent, false);

        rowView.setOnTouchListener(touchListener);

        TextView txtPayslipName = (TextView) rowView.findViewById(R.id.txtPayslipName);
        TextView txtPayslipSize = (TextView) rowView.findViewById(R.id.txtPayslipSize);
        TextView txtPayslipUploadDate = (TextView) rowView.findViewById(R.id.txtPayslipUploadDate);
        ImageView logo = (ImageView) rowView.findViewById(R.id.logo);

        DocumentItem theDoc = payslips.get(position);

        TextView txtChild = (TextView) rowView.findViewById(R.id.txtChild);

        // A display name containing PENSION is replaced by PayslipFiles.shortenLetterName of the
        // file name; any other display name is shown as is.
        String displayName = theDoc.getDisplayName().indexOf("PENSION") < 0 ? theDoc.getDisplayName() : PayslipFiles.shortenLetterName(theDoc.fileName);

        txtPayslipName.setText(displayName);
        // Integer division truncates: 1536 bytes shows as 1kb, and anything under 1024 bytes as
        // 0kb.
        txtPayslipSize.setText((theDoc.size/1024) + "kb");
        txtPayslipUploadDate.setText(theDoc.formatDate(context));
        logo.setImageResource(R.drawable.file_icon);

        txtPayslipName.setTextColor(context.getResources().getColor(R.color.irisBlack));
        txtPayslipSize.setTextColor(context.getResources().getColor(R.color.irisBlack));

        // Writes the list position into the row's txtChild view, so the row itself carries its
        // index.
        txtChild.setText(String.valueOf(position));

        return rowView;

    }
}
