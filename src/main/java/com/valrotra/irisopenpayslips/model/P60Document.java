/*
 * Represents one P60Document entry, a DocumentItem with its own CREATOR so that parcelled lists
 * come back as P60Document objects. The parcel constructor and writeToParcel use the same nine
 * fields in the same order; groupIndex and childIndex are not carried either, so they come back as
 * 0.
 */
package com.valrotra.irisopenpayslips.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Date;

public final class P60Document extends DocumentItem implements Parcelable {
	private static String tag = "** Payslip **";

	public P60Document() {
	}

	public P60Document(Parcel parcelIn) {
		Log.d(tag, "parcel in");
		super.setTitle(parcelIn.readString());
		super.setFileName(parcelIn.readString());
		date = new Date(parcelIn.readLong());
		type = parcelIn.readInt();
		employer = parcelIn.readString();
		reference = parcelIn.readString();
		size = parcelIn.readInt();
		year = parcelIn.readString();
		url = parcelIn.readString();

	}

	/**
	 * Copies every field of the given item, with the reference replaced by that item's display
	 * name.
	 */
	public P60Document(DocumentItem document) {
		super(document);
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

	public static final Parcelable.Creator<P60Document> CREATOR = new Parcelable.Creator<P60Document>() {
		public P60Document createFromParcel(Parcel in) {
			return new P60Document(in);
		}

		// Called by the framework to allocate typed arrays when unparcelling.
		public P60Document[] newArray(int size) {
			return new P60Document[size];
		}
	};
}
