package org.britenor.common.components.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理上传的附件相关操作
 *
 */
public class UploadSessionManager {
    
    /**
     * Starts empty with capacity 0; the setter replaces the list itself rather than copying it.
     */
    private List<UploadFile> uploadfilelist = new ArrayList<UploadFile>(0);
    
    /**
     * Kept apart from the list, so it is not derived from the list size.
     */
    private int fileCount = 0;
    
    /**
     * @return the uploadfilelist
     */
    public List<UploadFile> getUploadfilelist() {
        return uploadfilelist;
    }

    /**
     * @param uploadfilelist the uploadfilelist to set
     */
    public void setUploadfilelist(List<UploadFile> uploadfilelist) {
        this.uploadfilelist = uploadfilelist;
    }

    /**
     * @return the fileCount
     */
    public int getFileCount() {
        return fileCount;
    }

    /**
     * @param fileCount the fileCount to set
     */
    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

}
