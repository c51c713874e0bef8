/*
 * Supplies one ViewPager page per non-empty document section, in the order recent, payslips, P60s,
 * enrolment documents, miscellaneous. getCount walks the five DocumentStore lists, numbering only
 * non-empty ones and storing each one's page index; getItem compares the requested position with
 * those indexes in the same order and builds a fresh fragment carrying that section's list.
 * getItem therefore relies on getCount having run for the current data, and getItemPosition forces
 * every page to be rebuilt when the data set changes.
 */
package com.valrotra.irisopenpayslips.adapter;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.app.ListFragment;

import com.valrotra.irisopenpayslips.model.DocumentStore;
import com.valrotra.irisopenpayslips.fragments.MiscDocumentsFragment;
import com.valrotra.irisopenpayslips.fragments.OpenEnrolmentsFragment;
import com.valrotra.irisopenpayslips.fragments.P60Fragment;
import com.valrotra.irisopenpayslips.fragments.PayslipsFragment;
import com.valrotra.irisopenpayslips.fragments.RecentDocumentsFragment;

/**
 * SectionsPagerAdapter
 * Pager adapter providing one page per non-empty document section
 */
public final class SectionsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Each holds only the fragment most recently built for its section; getItem overwrites it on
     * every call.
     */
    private  ListFragment recentDocsFragment;
    private  android.support.v4.app.Fragment payslipsFragment;
    private  android.support.v4.app.Fragment p60sFragment;
    private  android.support.v4.app.Fragment aeDocsFragment;
    private  android.support.v4.app.Fragment miscDocsFragment;

    public  android.support.v4.app.FragmentActivity activity;

    /**
     * Read on every getCount and getItem call, so changes to its lists show once the pager
     * recounts.
     */
    public DocumentStore documents;

    /**
     * Every position starts at 0 and is only assigned inside getCount(). An empty section keeps whatever
     * value it last had.
     */
    public int recentDocsPosition = 0;
    public int payslipsPosition = 0;
    public int p60sPosition = 0;
    public int aeDocsPosition = 0;
    public int miscDocsPosition = 0;

    /**
     * Set to the last position getItem was asked for; nothing in this class reads it.
     */
    private int currentPosition = 0;

    /**
     * SectionsPagerAdapter
     * @param fm
     * @param ds
     * @param activity
     */
    public SectionsPagerAdapter(FragmentManager fm, DocumentStore ds,  android.support.v4.app.FragmentActivity activity) {
        super(fm);
        this.documents = ds;
        this.activity = activity;
        super.notifyDataSetChanged();
    }
    
    @Override
    /**
     * @see FragmentStatePagerAdapter#getItem
     * Return the fragment for the position provided
     */
    public final android.support.v4.app.Fragment getItem(int position) {

        currentPosition = position;

        // Branches are tested in section order, so when two indexes hold the same value the
        // earlier section wins. Example: with recent docs and P60s non-empty and the rest empty,
        // getCount sets recentDocsPosition 0 and p60sPosition 1, so position 1 fails the first two
        // tests and returns a P60Fragment.
        if (position == recentDocsPosition) {
            recentDocsFragment = new RecentDocumentsFragment();
            Bundle args = new Bundle();
            // section_number is one-based: page 0 gets 1.
            args.putInt("section_number", position + 1);
            // The fragment receives the store's list through its argument Bundle under a
            // per-section key.
            args.putParcelableArrayList("recentdocs", documents.recentDocs);
            recentDocsFragment.setArguments(args);
            return recentDocsFragment;

        } else if (position == payslipsPosition) {
            payslipsFragment = new PayslipsFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", position + 1);
            args.putParcelableArrayList("payeslips", documents.payslips);
            payslipsFragment.setArguments(args);
            return payslipsFragment;

        } else if (position == p60sPosition) {
            p60sFragment = new P60Fragment();
            Bundle args = new Bundle();
            args.putInt("section_number", position + 1);
            args.putParcelableArrayList("p60s", documents.p60s);
            p60sFragment.setArguments(args);
            return p60sFragment;

        } else if (position == aeDocsPosition) {
            aeDocsFragment = new OpenEnrolmentsFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", position + 1);
            args.putParcelableArrayList("aedocs", documents.aeDocs);
            aeDocsFragment.setArguments(args);
            return aeDocsFragment;

        } else if (position == miscDocsPosition) {
            miscDocsFragment = new MiscDocumentsFragment();
            Bundle args = new Bundle();
            args.putInt("section_number", position + 1);
            args.putParcelableArrayList("miscdocs", documents.miscDocs);
            miscDocsFragment.setArguments(args);
            return miscDocsFragment;
        }

        // Reached when the position equals none of the five stored indexes.
        return null;

    }

    /**
     * getCount
     * @see FragmentStatePagerAdapter#getCount
     * Return the number of fragments in the collection
     */
    @Override
    public final int getCount() {
        // Indexes are handed out consecutively from 0, so the count equals the number of non-empty
        // lists, from 0 to 5.
        int pageCount = 0;

        if (documents.recentDocs.size() > 0) {
            recentDocsPosition = pageCount;
            pageCount++;
        }

        if (documents.payslips.size() > 0) {
            payslipsPosition = pageCount;
            pageCount++;
        }

        if (documents.p60s.size() > 0) {
            p60sPosition = pageCount;
            pageCount++;
        }

        if (documents.aeDocs.size() > 0) {
            aeDocsPosition = pageCount;
            pageCount++;
        }

        if (documents.miscDocs.size() > 0) {
            miscDocsPosition = pageCount;
            pageCount++;
        }

        return pageCount;

    }

    /**
     * getItemPosition
     * @see FragmentStatePagerAdapter#getItemPosition
     * Always reports the item position as changed (POSITION_NONE)
     */
    @Override
    public final int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop every existing page on notifyDataSetChanged and call
        // getItem again, so pages follow the indexes getCount recomputes.
        return POSITION_NONE;
    }

}
