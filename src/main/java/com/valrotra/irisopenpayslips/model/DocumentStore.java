/*
 * Holds one user's documents in public lists that callers fill and read directly: one list per
 * section plus a recent list, and a second set of lists of the items made from them. Every list
 * starts empty rather than null.
 */
package com.valrotra.irisopenpayslips.model;

import java.util.ArrayList;

/**
 * DocumentStore
 * The user's documents by section, and the list items made from them
 */
public final class DocumentStore {
	public ArrayList<DocumentItem> payslips = new ArrayList<DocumentItem>();
	public ArrayList<P60Document> p60s = new ArrayList<P60Document>();
	public ArrayList<AeDocument> aeDocs = new ArrayList<AeDocument>();
	public ArrayList<MiscDocument> miscDocs = new ArrayList<MiscDocument>();
	public ArrayList<DocumentItem> recentDocs = new ArrayList<DocumentItem>();

	public ArrayList<PayslipDocument> payslipItems = new ArrayList<PayslipDocument>();
	public ArrayList<P60Document> p60Items = new ArrayList<P60Document>();
	public ArrayList<AeDocument> aeItems = new ArrayList<AeDocument>();
	public ArrayList<MiscDocument> miscItems = new ArrayList<MiscDocument>();
}
