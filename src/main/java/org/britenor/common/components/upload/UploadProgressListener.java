/*
 * Copies Commons FileUpload progress callbacks onto a shared UploadProgress object, which anyone
 * else holding it can read.
 */
package org.britenor.common.components.upload;

import org.apache.commons.fileupload.ProgressListener;

/**
 * 附件上传进度条监听器
 *
 */
public class UploadProgressListener implements ProgressListener{
	
	private UploadProgress progress;
	
	public UploadProgressListener(UploadProgress progress){
		this.progress = progress;
	}
	
	/* 
	 * 更新进度条的已完成和总的千字节数以及结束时间(秒)
	 * @see org.apache.commons.fileupload.ProgressListener#update(long, long, int)
	 */
	public void update(long finished, long total, int itemnum) {
		// Integer division truncates to whole kilobytes, e.g. 1500 bytes gives 1; itemnum is
		// ignored.
		progress.setFinished(finished/1024);
		progress.setTotal(total/1024);
		progress.setEndtime(System.currentTimeMillis()/1000);
	}

}
