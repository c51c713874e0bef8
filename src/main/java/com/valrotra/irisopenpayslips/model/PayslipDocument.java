/*
 * Represents one PayslipDocument entry, a DocumentItem whose CREATOR rebuilds parcelled data as
 * PayslipDocument objects. Reading restores the fields in the order writeToParcel emits them, so
 * adding a field means changing both methods together.
 */
package com.valrotra.irisopenpayslips.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Date;

public final class PayslipDocument extends DocumentItem implements Parcelable {
	private static String tag = "** Payslip **";

	public PayslipDocument() {
	}

	public PayslipDocument(Parcel parcelIn) {
		Log.d(tag, "parcel in");
		super.setTitle(parcelIn.readString());
		super.setFileName(parcelIn.readString());
		// The date travels as milliseconds since the epoch and is rebuilt into a new Date object
		// here.
		date = new Date(parcelIn.readLong());
		type = parcelIn.readInt();
		employer = parcelIn.readString();
		reference = parcelIn.readString();
		size = parcelIn.readInt();
		year = parcelIn.readString();
		url = parcelIn.readString();

	}

	public PayslipDocument(DocumentItem document) {
		super(document);
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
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

	public static final Parcelable.Creator<PayslipDocument> CREATOR = new Parcelable.Creator<PayslipDocument>() {
		public PayslipDocument createFromParcel(Parcel in) {
			return new PayslipDocument(in);
		}

		public PayslipDocument[] newArray(int size) {
			return new PayslipDocument[size];
		}
	};
}
