/*
 * Models one downloadable document's metadata and lets it travel between activities and across
 * rotation as a Parcelable. The setters normalise title and file name by dropping a .pdf suffix,
 * and getDisplayName chooses between the stored reference and a slice of the file name. The copy
 * constructor stores that display name as the new reference, so subclasses built from a base item
 * carry the resolved name.
 */
package com.valrotra.irisopenpayslips.model;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.text.format.DateFormat;

import java.util.Date;

/**
 * Parcel layout is title, file name, date millis, type, employer, reference, size, year, url;
 * count is not parcelled and comes back as 0.
 */
public class DocumentItem implements Parcelable {
	public Date date;
	public String employer;
	public String fileName;
	public String title;
	public int type;
	public String reference;
	public int count;
	public int size;
	public String year;
	public String url;
	/**
	 * Positions in the expandable list, set by DocumentExpandableAdapter.addPayslip
	 */
	public int groupIndex;
	public int childIndex;

	public DocumentItem(DocumentItem document) {
		count = document.count;
		setFileName(document.fileName);
		size = document.size;
		setTitle(document.title);
		type = document.type;
		reference = document.getDisplayName();
		date = document.date;
		employer = document.employer;
		year = document.year;
		url = document.url;
	}

	public DocumentItem() {
	}

	public DocumentItem(Parcel parcelIn) {
		title = parcelIn.readString();
		fileName = parcelIn.readString();
		date = new Date(parcelIn.readLong());
		type = parcelIn.readInt();
		employer = parcelIn.readString();
		reference = parcelIn.readString();
		size = parcelIn.readInt();
		year = parcelIn.readString();
		url = parcelIn.readString();
	}

	/**
	 * Takes characters 13 to 21 of the file name, so "abcdefghijklmnopqrstuv" gives "nopqrstuv"; a
	 * name shorter than 22 characters, or a null name, falls into the catch and yields an empty
	 * string.
	 */
	private String extractReference() {

		if (isTitleEmpty()) {
			return "";
		} else {
			try {
				return fileName.substring(13, 22);
			} catch (Exception e) {
				return "";
			}
		}
	}

	private boolean isTitleEmpty() {

		// String.isEmpty exists only from API 9, so older releases use TextUtils.isEmpty, which
		// also counts a null title as empty.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO) {
			if (title.isEmpty()) {
				return true;
			}
		} else {
			if (TextUtils.isEmpty(title)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * With a non-empty title, a reference longer than 3 characters wins, so "ABCD" is returned as
	 * is while "AB" falls back to the file-name slice; an empty title always gives an empty
	 * string, since extractReference returns empty then too.
	 */
	public final String getDisplayName() {

		if (isTitleEmpty()) {
			return extractReference();
		}

		if (reference.length() > 3) {
			return reference;
		} else {
			return extractReference();
		}
	}

	/**
	 * Documents are grouped by year in the expandable lists
	 */
	public final String getGroupName() {
		return year;
	}

	public final String formatDate(Context context) {

		java.text.DateFormat df = DateFormat.getLongDateFormat(context);
		return df.format(this.date);

	}

	public final void setFileName(String fileName) {
		// The suffix check ignores case, so "Slip.PDF" becomes "Slip"; names without the suffix
		// are kept unchanged.
		this.fileName = fileName.toLowerCase().endsWith(".pdf") ? fileName.substring(0, fileName.length() - 4) : fileName;
	}

	public final void setTitle(String title) {
		this.title = title.toLowerCase().endsWith(".pdf") ? title.substring(0, title.length() - 4) : title;
	}

	/**
	 * The description is both the title shown and the document's reference
	 */
	public final void setDescription(String description) {
		setTitle(description);
		reference = description;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcelOut, int flags) {
		parcelOut.writeString(title);
		parcelOut.writeString(fileName);
		parcelOut.writeLong(date.getTime());
		parcelOut.writeInt(type);
		parcelOut.writeString(employer);
		parcelOut.writeString(reference);
		parcelOut.writeInt(size);
		parcelOut.writeString(year);
		parcelOut.writeString(url);
	}

	public static final Parcelable.Creator<DocumentItem> CREATOR = new Parcelable.Creator<DocumentItem>() {
		public DocumentItem createFromParcel(Parcel in) {
			return new DocumentItem(in);
		}

		public DocumentItem[] newArray(int size) {
			return new DocumentItem[size];
		}
	};
}
