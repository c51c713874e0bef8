/*
 * Serves PDF files from the app's private files folder to other apps through content URIs, so an
 * outside viewer can open them. getType picks a MIME type from the end of the URI, and openFile
 * hands out a read-only descriptor after checking where the file lives. Delete, insert, query and
 * update each throw UnsupportedOperationException.
 */
package com.valrotra.irisopenpayslips.contentproviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * <h1>PDFContentProvider</h1>
 * <p>Allows us to open a PDF in another application eg. PDF reader</p>
 *
 */

public class PDFContentProvider extends ContentProvider {
    /**
     * Base URI carrying this provider's authority.
     */
    public static final Uri contentUri = Uri.parse("content://com.valrotra.irisopenpayslips/");
    /**
     * Maps a file suffix to a MIME type and is filled once by the static block. Matching is
     * case-sensitive, so ".../a.PDF" gets no type.
     */
    private static final HashMap<String, String> mimeTypes = new HashMap<>();

    static {
        mimeTypes.put(".pdf", "application/pdf");
    }

    @Override
    public int delete(Uri uri, String s, String[] as) {
        throw new UnsupportedOperationException("Operation not supported");
    }

    public String getType(Uri uri) {
        String s = uri.toString();

        for (String s1 : mimeTypes.keySet())
            if (s.endsWith(s1))
                return mimeTypes.get(s1);

        // No suffix matched, so the type is reported as unknown.
        return null;
    }

    public Uri insert(Uri uri, ContentValues contentvalues) {
        throw new UnsupportedOperationException("Operation not supported");
    }

    public boolean onCreate() {
        return true;
    }

    /**
     * The mode argument s is never read, so descriptors are always read-only.
     */
    public ParcelFileDescriptor openFile(Uri uri, String s) throws FileNotFoundException {
        // The URI path is used directly as a file system path.
        File file = new File(uri.getPath());
        String path, folder;

        try {
            // Canonical forms resolve ".." segments and links before the prefix test. The
            // separator added to the folder path stops a sibling folder whose name merely begins
            // with the files folder's name from passing.
            path = file.getCanonicalPath();
            folder = getContext().getFilesDir().getCanonicalPath() + File.separator;
        } catch (IOException e) {
            throw new FileNotFoundException(uri.getPath());
        }

        // only files in the app's own files folder are served
        if (file.exists() && path.startsWith(folder))
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
        else
            throw new FileNotFoundException(uri.getPath());
    }

    public Cursor query(Uri uri, String[] as, String s, String[] as1, String s1) {
        throw new UnsupportedOperationException("Operation not supported");
    }

    public int update(Uri uri,  ContentValues contentvalues, String s, String[] as) {
        throw new UnsupportedOperationException("Operation not supported");
    }
}
