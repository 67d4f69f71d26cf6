/*
 * Declares operations keyed by a long id: generate with a date and rollback flag, visit, clean for
 * all or for one id and file URL, an existence check, a download URL builder, and the output path
 * and maximum file size.
 */
package com.rentedex.v3x.common.office.trans.manager;

import java.util.Date;

public interface OfficeTransManager {
	public void generate(long id, Date date, boolean isRollback);
	public void visit(long id);
	public void clean();
	public void clean(long id, String fileUrl);
	public boolean isExist(long id, String fileUrl);
	public String buildSourceDownloadUrl(long id);
	public String getOutputPath();
	public long getFileMaxSize();
}
