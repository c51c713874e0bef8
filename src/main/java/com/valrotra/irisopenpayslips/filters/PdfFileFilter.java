package com.valrotra.irisopenpayslips.filters;

import java.io.File;
import java.io.FilenameFilter;

/**
 * <h1>PdfFileFilter</h1>
 * <p>This filters files in the directory specified  so that we only open the
 * specific type of file we want</p>
 *
 */

public final class PdfFileFilter implements FilenameFilter
{
	String extension = ".pdf";

	public final boolean accept(File dir, String name)
	{
		return name.toLowerCase().endsWith(this.extension);
	}
}
