/*
 * Represents one MiscDocument entry, a DocumentItem whose CREATOR rebuilds saved parcels as
 * MiscDocument objects, so a list put in a Bundle keeps its element type. Its write and read
 * methods share one field order, which must stay in step between them and matches DocumentItem's
 * layout.
 */
package com.valrotra.irisopenpayslips.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Date;

public final class MiscDocument extends DocumentItem implements Parcelable {
	private static String tag = "** Miscellaneous **";

	public MiscDocument() {
	}

	public MiscDocument(Parcel parcelIn) {
		Log.d(tag, "parcel in");
		// Title and file name go through the setters, so any trailing .pdf is removed on the way
		// back in.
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

	public MiscDocument(DocumentItem document) {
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

	public static final Parcelable.Creator<MiscDocument> CREATOR = new Parcelable.Creator<MiscDocument>() {
		public MiscDocument createFromParcel(Parcel in) {
			return new MiscDocument(in);
		}

		public MiscDocument[] newArray(int size) {
			return new MiscDocument[size];
		}
	};
}
