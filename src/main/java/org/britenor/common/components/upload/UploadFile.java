package org.britenor.common.components.upload;

import java.io.File;

/**
 * 上传文件: one file uploaded into an UploadSessionManager, waiting for the business that saves
 * it.
 */
public class UploadFile {

	/** Number of the file in its session manager, from 1. */
	private int fileId;

	/** Extension of the client file name, "unkown" without one. */
	private String fileType;

	/** Client file name (for rich-text images, the id of the RTEAttachment). */
	private String realFileName;

	/** Where the upload is stored on the server. */
	private File serverFile;

	public int getFileId() {
		return fileId;
	}

	/**
	 * Ids count within one session manager only, so two managers can hand out the same id.
	 */
	public void setFileId(int fileId) {
		this.fileId = fileId;
	}

	public String getFileType() {
		return fileType;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public String getRealFileName() {
		return realFileName;
	}

	/**
	 * For rich-text images this is an attachment id, not a file name, so an extension taken from
	 * it means nothing.
	 */
	public void setRealFileName(String realFileName) {
		this.realFileName = realFileName;
	}

	public File getServerFile() {
		return serverFile;
	}

	public void setServerFile(File serverFile) {
		this.serverFile = serverFile;
	}
}
