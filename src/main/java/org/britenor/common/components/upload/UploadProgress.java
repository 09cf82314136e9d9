package org.britenor.common.components.upload;

/**
 * 上传进度: the state of one upload, kept in the session and sent to the page as JSON for its
 * progress bar.
 */
public class UploadProgress {

	/** 1 when the upload is over, 0 while it runs. */
	private short isfinish;

	/** 1 when the upload failed, with errorstring telling why. */
	private short iserror;

	/**
	 * Meaningful only while iserror is 1.
	 */
	private String errorstring;

	/** Stage of an Excel import: 1 while the file uploads, 2 while its rows are read. */
	private short progresstype;

	/** Start, in seconds since 1970. */
	private long begintime;

	/** Last progress update, in seconds since 1970. */
	private long endtime;

	/** Amount done: kilobytes while uploading, rows while importing. */
	private long finished;

	/** Amount in all, in the same unit as finished. */
	private long total;

	/**
	 * fastjson names the JSON keys after these getters, so renaming one changes what the page's
	 * progress bar reads.
	 */
	public short getIsfinish() {
		return isfinish;
	}

	public void setIsfinish(short isfinish) {
		this.isfinish = isfinish;
	}

	public short getIserror() {
		return iserror;
	}

	public void setIserror(short iserror) {
		this.iserror = iserror;
	}

	public String getErrorstring() {
		return errorstring;
	}

	public void setErrorstring(String errorstring) {
		this.errorstring = errorstring;
	}

	public short getProgresstype() {
		return progresstype;
	}

	public void setProgresstype(short progresstype) {
		this.progresstype = progresstype;
	}

	public long getBegintime() {
		return begintime;
	}

	public void setBegintime(long begintime) {
		this.begintime = begintime;
	}

	public long getEndtime() {
		return endtime;
	}

	/**
	 * Elapsed time is endtime minus begintime, e.g. 100 and 130 give 30 seconds.
	 */
	public void setEndtime(long endtime) {
		this.endtime = endtime;
	}

	public long getFinished() {
		return finished;
	}

	/**
	 * Kept in the unit of total so the page can show finished/total, e.g. 512 of 2048 KB is 25%.
	 */
	public void setFinished(long finished) {
		this.finished = finished;
	}

	public long getTotal() {
		return total;
	}

	public void setTotal(long total) {
		this.total = total;
	}
}
