/*
 * Handles the upload, download and progress-polling requests of the office application, reading
 * parameters from the current request and keeping per-upload state in the HTTP session. Each
 * upload method streams every multipart file part into a per-employee directory and updates an
 * UploadProgress stored under "progress_" plus a client uuid. Depending on the method, it then
 * records the file in an UploadSessionManager under "upload_" plus the uuid, in an IMAttachment
 * list under "imattach_" plus the uuid, or as database rows through the attachment DAOs. While the
 * upload runs, the client passes the same uuid to getprogress, and afterwards to
 * getlastuploadfile, downloadfile, removefile and removeallfiles, which read or change that
 * session state. showRTEAttach and downloadAttach instead look attachments up by database id and
 * stream the stored file back.
 */
package org.britenor.common.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItemIterator;
import org.apache.commons.fileupload.FileItemStream;
import org.apache.commons.fileupload.ProgressListener;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadProgress;
import org.britenor.common.components.upload.UploadProgressListener;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.utils.ConfigUtil;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.MathUtil;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.SysConfUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.common.utils.WebUtil;
import org.britenor.oa.dao.DocAttachmentDAO;
import org.britenor.oa.dao.DocInstanceAttachmentDAO;
import org.britenor.oa.dao.DocOpinionReplyAttachmentDAO;
import org.britenor.oa.dao.IMAttachmentDAO;
import org.britenor.oa.dao.MyDocAttachmentDAO;
import org.britenor.oa.dao.NewsAttachmentDAO;
import org.britenor.oa.dao.NoticeAttachmentDAO;
import org.britenor.oa.dao.RTEAttachmentDAO;
import org.britenor.oa.dao.WorkNoteAttachmentDAO;
import org.britenor.oa.domain.DocAttachment;
import org.britenor.oa.domain.DocInstanceAttachment;
import org.britenor.oa.domain.DocOpinionReplyAttachment;
import org.britenor.oa.domain.IMAttachment;
import org.britenor.oa.domain.MyDoc;
import org.britenor.oa.domain.MyDocAttachment;
import org.britenor.oa.domain.NewsAttachment;
import org.britenor.oa.domain.NoticeAttachment;
import org.britenor.oa.domain.RTEAttachment;
import org.britenor.oa.domain.WorkNoteAttachment;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Each public method serves one request on its own; the only state carried between requests is
 * what they put in the session under keys built from client-supplied values, so calls for one
 * upload must share the same uuid and the same session.
 */
@SuppressWarnings({"rawtypes","unchecked"}) 
/**
 * 上传控制
 * @className	：UploadBusiness
 */
public class UploadBusiness extends AbstractBusiness {
	
	/**
	 * 构造函数
	 * @param request
	 * @param response
	 * 
	 */
	public UploadBusiness(HttpServletRequest request,HttpServletResponse response) {
		// Hands the request and response to the base class, from which every method here reads
		// parameters and through which it writes output.
		super(request, response);
	}
	
	/**
	 * 获取进度条
	 * @MethodName        ：getprogress 
	 * @Description       ：getprogress
	 *
	 */
	public void getprogress() {
		// Returns the progress object an upload method keeps in the session. Once it reports
		// isfinish 1, the entry is removed after this read, so the finished state is delivered to
		// one poll. A poll that finds no entry, for example after that removal or with an unknown
		// uuid, gets a new object with isfinish 1 so the client can stop polling.
		String uuid= request.getParameter("uuid");
		UploadProgress progress = (UploadProgress)request.getSession().getAttribute("progress_"+uuid);
		if(progress!=null) {
			if(progress.getIsfinish()==1) {
				request.getSession().removeAttribute("progress_"+uuid);
			}
		}else {
			progress = new UploadProgress();
			progress.setIsfinish((short)1);
		}
		renderText(JSONObject.toJSONString(progress));
	}
	
	/**
	 * 下载附件
	 * @MethodName        ：downloadfile 
	 * @Description       ：downloadfile
	 *
	 */
	@SuppressWarnings("deprecation")
	public void downloadfile() {
		try {
			String uuid= request.getParameter("uuid");
			int fileId = Integer.valueOf(request.getParameter("fileId"));
			
			// Files are looked up by fileId inside the manager for this uuid, so only files
			// registered earlier in the same session under that uuid can be fetched; the ids are
			// those handed out by uploadRTEImage and uploadDocAttach.
			UploadSessionManager uploadmanager = (UploadSessionManager)request.getSession().getAttribute("upload_"+uuid);
			List<UploadFile> filelist = uploadmanager.getUploadfilelist();
			
			for(UploadFile uploadFile:filelist) {
				if(uploadFile.getFileId()==fileId) {
					// Mobile browsers get a content type derived from the file name; others get
					// application/x-msdownload, which makes the browser save the file rather than
					// display it.
					if(WebUtil.isMobileOS(request)){
						response.setContentType(StringUtil.getContentType(uploadFile.getRealFileName()));
					} else {
						response.setContentType("application/x-msdownload");
					}
					// The name is encoded as GBK bytes and those bytes are rewrapped one-to-one as
					// ISO-8859-1 characters, so the header carries the raw GBK bytes for clients
					// that decode it as GBK.
					response.addHeader("Content-Disposition", "attachment; filename=\""+ new String(uploadFile.getRealFileName().getBytes("GBK"),"ISO-8859-1")+ "\"");
					DataInputStream is = new DataInputStream(new FileInputStream(uploadFile.getServerFile()));
					DataOutputStream os = new DataOutputStream(response.getOutputStream());
					// Copies the file to the response 128 bytes at a time; each write uses the
					// count actually read, so the last partial chunk is not padded.
					byte[] readBytes=new byte[128];
					int buffflag=-1;
					
					while((buffflag=is.read(readBytes))>-1){
						os.write(readBytes, 0, buffflag);
					}
					
					os.close();
					is.close();
					// Stops at the first match; if no entry has the fileId, nothing is written and
					// the response stays empty.
					break;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
	}
	
	/**
	 * 删除文件
	 * @MethodName        ：removefile 
	 * @Description       ：removefile
	 *
	 */
	public void removefile() {
		try {
			String uuid= request.getParameter("uuid");
			int fileId = Integer.valueOf(request.getParameter("fileId"));
			String flag = request.getParameter("flag");
			
			UploadSessionManager uploadmanager = (UploadSessionManager)request.getSession().getAttribute("upload_"+uuid);
			List<UploadFile> filelist = uploadmanager.getUploadfilelist();
			// Only the matching list entry is removed: the file on disk stays, and fileCount is
			// not lowered, so later uploads keep getting new ids. Example: after ids 1, 2 and 3,
			// removing 2 leaves 1 and 3, and the next upload gets id 4.
			for(Iterator<UploadFile> iterator=filelist.iterator(); iterator.hasNext();) {
				UploadFile uploadFile = iterator.next();
				if(uploadFile.getFileId()==fileId) {
					if("true".equals(flag)) {
					}
					// Removal goes through the iterator because removing from the list inside a
					// for-each loop would throw ConcurrentModificationException.
					iterator.remove();
					break;
				}
			}
			// success is written even when no entry matched; fail comes only from an exception,
			// such as no manager for the uuid or a bad fileId.
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除所有文件
	 * @MethodName        ：removeallfiles 
	 * @Description       ：removeallfiles
	 *
	 */
	public void removeallfiles() {
		try {
			String uuid= request.getParameter("uuid");
			// Drops the whole manager for this uuid, so its list and fileId counter start from
			// empty on the next upload; files already on disk are not deleted here.
			request.getSession().removeAttribute("upload_"+uuid);
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取最后上传的附件
	 * @MethodName        ：getlastuploadfile 
	 * @Description       ：getlastuploadfile
	 *
	 */
	public void getlastuploadfile() {
		String uuid= request.getParameter("uuid");
		String type = request.getParameter("type");
		
		// type im reports the IMAttachment list that uploadIMAttach fills; any other type returns
		// the UploadSessionManager file list.
		if("im".equals(type)) {
			List<IMAttachment> list = (List<IMAttachment>)request.getSession().getAttribute("imattach_"+uuid);
			List<Map<String,String>> resultList = new ArrayList<Map<String,String>>();
			
			for(IMAttachment imAttachment:list) {
				Map<String, String> map = new HashMap<String,String>();
				map.put("attachId", imAttachment.getAttachId()+"");
				map.put("attachName", imAttachment.getAttachName());
				String unit = "K";
				// Sizes are shown in K unless they exceed 1024 K, and then in M. Example:
				// 3,145,728 bytes gives 3072 K, which is over 1024, so it is recomputed as 3 with
				// unit M.
				double size = MathUtil.div(imAttachment.getAttachSize(),1024.0);
				if(size > 1024) {
					size = MathUtil.div(imAttachment.getAttachSize(),1024.0*1024.0);
					unit = "M";
				}
				
				map.put("attachSize", FormatUtil.formatDouble(size,2)+unit);
				// The icon is the file type taken from the name, with unkown passed as the second
				// argument.
				map.put("icon", StringUtil.getFileType(imAttachment.getAttachName(),"unkown"));
				resultList.add(map);
			}
			
			// Clearing the session entry means each batch of IM attachments is reported once; a
			// later call with the same uuid finds no list.
			request.getSession().setAttribute("imattach_"+uuid,null);
			
			renderText(JSON.toJSONString(resultList));
		} else {
			UploadSessionManager uploadmanager = (UploadSessionManager)request.getSession().getAttribute("upload_"+uuid);
			if(uploadmanager == null) {
				// With no manager for this uuid nothing is written, so the client gets an empty
				// response rather than an empty JSON array.
				return;
			}
			List<UploadFile> filelist = uploadmanager.getUploadfilelist();
			// Each entry's fileId is serialised here; downloadfile and removefile expect that
			// value back.
			renderText(JSONObject.toJSONString(filelist));
		}
	}
	
	/**
	 * 富文本图片上传
	 * @MethodName        ：uploadRTEImage 
	 * @Description       ：uploadRTEImage
	 *
	 */
	@SuppressWarnings("rawtypes")
	public void uploadRTEImage() {
		// The progress object is created before the try so the catch block can flag errors on it.
		// Because this same object is stored in the session, getprogress sees every change made
		// here and through the listener.
		UploadProgress progress = new UploadProgress();
		try {
			boolean isfile = ServletFileUpload.isMultipartContent(request);
			if(isfile) {
				String uuid= request.getParameter("uuid");
				UploadSessionManager uploadmanager = (UploadSessionManager)request.getSession().getAttribute("upload_"+uuid);
				if(uploadmanager == null) {
					uploadmanager = new UploadSessionManager();
					request.getSession().setAttribute("upload_"+uuid, uploadmanager);
				}
				String mailRTEUUID = request.getParameter("mailRTEUUID");
				Employee self = (Employee) request.getSession().getAttribute("session_employee");
				Date now = new Date();
				// Files go to a directory under the rich-text attachment root, built from the
				// session employee's id and the current time; mkdirs also creates missing parents.
				String filepath = StringUtil.getEmpAttachPath(ConfigUtil.getInstance().getRTEAttachDir(),self.getId(),now);
				File uploadfiledir = new File(filepath);
				if(!uploadfiledir.exists()) {
					uploadfiledir.mkdirs();
				}
				
				// The factory gets a threshold of 0 and the upload directory as its repository;
				// getItemIterator then streams the parts one at a time in request order.
				DiskFileItemFactory factory = new DiskFileItemFactory(0,uploadfiledir);
				ServletFileUpload upload = new ServletFileUpload(factory);
				
				ProgressListener progressListener = null;
				
				// The progress record and the size limit apply only when a uuid is supplied;
				// without one, no listener is attached and the request length is not checked.
				if(uuid!=null && !"".equals(uuid)) {
					progress.setIsfinish((short) 0);
					progress.setIserror((short)0);
					progress.setErrorstring("");
					progress.setBegintime((long)(System.currentTimeMillis() / 1000));
					request.getSession().setAttribute("progress_"+uuid, progress);
					
					//限制文件上传大小
					if(request.getContentLength()>1024*1024*10) {
						// The limit is on the whole request's declared length, 1024*1024*10 =
						// 10,485,760 bytes. Past it, the error is recorded on the session progress
						// object and the method returns before any part is read, leaving isfinish
						// at 0.
						progress.setIserror((short)1);
						progress.setErrorstring("上传失败，文件超过最大上传长度！");
						return;
					}
					
					// The listener is given this same progress object that the session holds.
					progressListener = new UploadProgressListener(progress);
					upload.setProgressListener(progressListener);
				}
				
				FileItemIterator iter = upload.getItemIterator(request);
				
				RTEAttachmentDAO attachdao = new RTEAttachmentDAO();
				
				int num=0;
				while(iter.hasNext()) {
					// num counts every part, form fields included, and becomes the suffix of the
					// stored file name. Example: a text field followed by two files gives the
					// files the suffixes 2 and 3.
					num++;
					
					FileItemStream item = (FileItemStream) iter.next();
					InputStream stream = item.openStream();
					// Parts without a file name are still opened, and their stream is closed after
					// this test.
					if (item.getName() == null || "".equals(item.getName().trim())) { 
						 // 非文件字段，跳过
					} else {
						String realFileName = StringUtil.getFileName(item.getName());
						
						// The stored name is the 14-digit yyyyMMddHHmmss time plus a 32-character
						// UUID without hyphens, with num appended; the client's file name is never
						// part of it.
						String serverFileName = FormatUtil.formatDate("yyyyMMddHHmmss", new Date()) + UUID.randomUUID().toString().replace("-", "");
						File localFile = new File(uploadfiledir,serverFileName+num);
						FileOutputStream fos = new FileOutputStream(localFile);
						byte[] buffer = new byte[4096];
						int count = 0;

						while (-1 != (count = stream.read(buffer))) {
							fos.write(buffer, 0, count);
						}
						fos.close();
						//记录数据库
						RTEAttachment attach = new RTEAttachment();
						// The id is the high 64 bits of a random UUID, so it may be negative.
						attach.setAttachId(UUID.randomUUID().getMostSignificantBits());
						attach.setAttachName(realFileName);
						attach.setAttachUrl(localFile.getAbsolutePath());
						attach.setEmpId(self.getId());
						attach.setCreateTime(now);
						
						// Each image row is saved by its own DAO call as soon as its file is
						// written, unlike uploadIMAttach and uploadMyDocAttach, which commit all
						// parts together.
						attachdao.save(attach);	
						
						// When mailRTEUUID is given, each saved attachment is also collected in a
						// session list under uploadRTE_ plus that value, created on first use.
						if(!ValidateUtil.isNull(mailRTEUUID)) {
							List<RTEAttachment> rteAttachList = (List<RTEAttachment>)request.getSession().getAttribute("uploadRTE_"+mailRTEUUID);
							if(rteAttachList == null) {
								rteAttachList = new ArrayList<RTEAttachment>();
								request.getSession().setAttribute("uploadRTE_"+mailRTEUUID, rteAttachList);
							}
							rteAttachList.add(attach);
						}
						   	
						// The fileId is the manager's count plus one, and the new count is stored
						// back after adding, so ids under one uuid rise by one per file: a manager
						// at count 2 gives the next file id 3.
						int fileCount = uploadmanager.getFileCount();
						fileCount=fileCount+1;
							
						UploadFile uploadfile = new UploadFile();
						uploadfile.setFileId(fileCount);
						uploadfile.setFileType(StringUtil.getFileType(realFileName,"unkown"));
						// realFileName carries the attachment id as text instead of the original
						// name; that is the id showRTEAttach looks up.
						uploadfile.setRealFileName(attach.getAttachId()+"");
						uploadfile.setServerFile(localFile);
							
						uploadmanager.getUploadfilelist().add(uploadfile);
						uploadmanager.setFileCount(fileCount);
					}
					stream.close();
				}
			}
			
			// Reached after the last part is stored, or at once for a non-multipart request;
			// isfinish 1 is the state getprogress removes from the session after reporting it.
			progress.setIsfinish((short) 1);
		} catch (Exception e) {
			// Any exception marks the progress as errored with a fixed message; files and rows
			// stored before it remain.
			progress.setIserror((short)1);
			progress.setErrorstring("图片上传失败!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 显示富文本附件
	 * @MethodName        ：showRTEAttach 
	 * @Description       ：showRTEAttach
	 *
	 */
	@SuppressWarnings("deprecation")
	public void showRTEAttach() {
		try {
			// Streams a rich-text attachment chosen by database id alone; no session state is
			// read.
			long id = Long.valueOf(request.getParameter("id"));
			
			RTEAttachmentDAO attachdao = new RTEAttachmentDAO();
			
			RTEAttachment attach = attachdao.findById(Long.valueOf(id));
			
			// Only swf is served as application/x-shockwave-flash; every other type, including
			// what the call returns with its jpg argument, is sent as image/jpeg.
			String fileType = StringUtil.getFileType(attach.getAttachName(),"jpg").toLowerCase();
			if("swf".equals(fileType)){
				response.setContentType("application/x-shockwave-flash");
			}else {
				response.setContentType("image/jpeg");	
			}
			DataInputStream is = new DataInputStream(new FileInputStream(attach.getAttachUrl()));
			DataOutputStream os = new DataOutputStream(response.getOutputStream());
			byte[] readBytes=new byte[128];
			int buffflag=-1;
			
			while((buffflag=is.read(readBytes))>-1){
				os.write(readBytes, 0, buffflag);
			}
			
			os.close();
			is.close();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
	}
	
	/**
	 * 上传公共通讯附件
	 * @MethodName        ：uploadIMAttach 
	 * @Description       ：uploadIMAttach
	 *
	 */
	@SuppressWarnings("rawtypes")
	public void uploadIMAttach() {
		// Uses the same streaming steps as uploadRTEImage, but keeps the results in the session
		// list under imattach_ plus the uuid, which getlastuploadfile reads and then clears.
		UploadProgress progress = new UploadProgress();
		try {
			boolean isfile = ServletFileUpload.isMultipartContent(request);
			if(isfile) {
				String uuid= request.getParameter("uuid");
				List<IMAttachment> imAttachList = (List<IMAttachment>)request.getSession().getAttribute("imattach_"+uuid);
				if(imAttachList == null) {
					imAttachList = new ArrayList<IMAttachment>();
					request.getSession().setAttribute("imattach_"+uuid, imAttachList);
				}
				Employee self = (Employee) request.getSession().getAttribute("session_employee");
				Date now = new Date();
				// Files go under an attachment subdirectory of the message directory, per employee
				// and time.
				String filepath = StringUtil.getEmpAttachPath(ConfigUtil.getInstance().getMessageDir()+File.separator+"attachment",self.getId(),now);
				File uploadfiledir = new File(filepath);
				if(!uploadfiledir.exists()) {
					uploadfiledir.mkdirs();
				}
				
				DiskFileItemFactory factory = new DiskFileItemFactory(0,uploadfiledir);
				ServletFileUpload upload = new ServletFileUpload(factory);
				
				ProgressListener progressListener = null;
				
				if(uuid!=null && !"".equals(uuid)) {
					progress.setIsfinish((short) 0);
					progress.setIserror((short)0);
					progress.setErrorstring("");
					progress.setBegintime((long)(System.currentTimeMillis() / 1000));
					request.getSession().setAttribute("progress_"+uuid, progress);
					//限制文件上传大小
					if(request.getContentLength() > (1024*1024*SysConfUtil.getInstance().getAttachSize())) {
						// Here the limit is the configured attach size times 1024*1024: a setting
						// of 20 allows 20,971,520 bytes.
						progress.setIserror((short)1);
						progress.setErrorstring("上传失败，文件超过最大上传长度！");
						return;
					}
					
					progressListener = new UploadProgressListener(progress);
					upload.setProgressListener(progressListener);
				}
				
				
				IMAttachmentDAO dao = new IMAttachmentDAO();
				// One Hibernate transaction covers all parts: each attachment is saved into the
				// DAO's session as its file is written, and all are committed together after the
				// loop, so nothing is committed unless the loop completes.
				Session hsession = dao.getSession();
				Transaction tx = hsession.beginTransaction();
				
				FileItemIterator iter = upload.getItemIterator(request);
				
				int num=0;
				while(iter.hasNext()) {
					num++;
					
					FileItemStream item = (FileItemStream) iter.next();
					InputStream stream = item.openStream();
					if (item.getName() == null || "".equals(item.getName().trim())) { 
						 // 非文件字段，跳过
					} else {
						String realFileName = StringUtil.getFileName(item.getName());
						
						String serverFileName = FormatUtil.formatDate("yyyyMMddHHmmss", new Date()) + UUID.randomUUID().toString().replace("-", "");
						File localFile = new File(uploadfiledir,serverFileName+num);
						FileOutputStream fos = new FileOutputStream(localFile);
						byte[] buffer = new byte[4096];
						int count = 0;

						while (-1 != (count = stream.read(buffer))) {
							fos.write(buffer, 0, count);
						}
						fos.close();
						//记录数据库
						IMAttachment attach = new IMAttachment();
						// attachNo is num, the part's position in the request, not a count of
						// files.
						attach.setAttachId(UUIDUtil.getLongId());
						attach.setAttachName(realFileName);
						attach.setAttachNo(num);
						attach.setAttachUrl(localFile.getAbsolutePath());
						// The size is taken from the written file; getlastuploadfile later shows
						// it in K or M.
						attach.setAttachSize(localFile.length());
						attach.setCreateEmpId(self.getId());
						attach.setCreateTime(now);
						
						hsession.save(attach);
						imAttachList.add(attach);
						
					}
					stream.close();
				}
				tx.commit();
			}
			
			progress.setIsfinish((short) 1);
		} catch (Exception e) {
			progress.setIserror((short)1);
			progress.setErrorstring("附件上传失败!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 上传协同办公附件
	 * @MethodName        ：uploadDocAttach 
	 * @Description       ：uploadDocAttach
	 *
	 */
	@SuppressWarnings("rawtypes")
	public void uploadDocAttach() {
		// Follows the uploadRTEImage flow, but writes nothing to the database: files are only
		// registered in the uuid's UploadSessionManager for downloadfile, removefile and
		// getlastuploadfile.
		UploadProgress progress = new UploadProgress();
		try {
			boolean isfile = ServletFileUpload.isMultipartContent(request);
			if(isfile) {
				String uuid= request.getParameter("uuid");
				UploadSessionManager uploadmanager = (UploadSessionManager)request.getSession().getAttribute("upload_"+uuid);
				if(uploadmanager == null) {
					uploadmanager = new UploadSessionManager();
					request.getSession().setAttribute("upload_"+uuid, uploadmanager);
				}
				Employee self = (Employee) request.getSession().getAttribute("session_employee");
				Date now = new Date();
				String filepath = StringUtil.getEmpAttachPath(ConfigUtil.getInstance().getAttachmentDir(),self.getId(),now);
				File uploadfiledir = new File(filepath);
				if(!uploadfiledir.exists()) {
					uploadfiledir.mkdirs();
				}
				
				DiskFileItemFactory factory = new DiskFileItemFactory(0,uploadfiledir);
				ServletFileUpload upload = new ServletFileUpload(factory);
				
				ProgressListener progressListener = null;
				
				if(uuid!=null && !"".equals(uuid)) {
					progress.setIsfinish((short) 0);
					progress.setIserror((short)0);
					progress.setErrorstring("");
					progress.setBegintime((long)(System.currentTimeMillis() / 1000));
					request.getSession().setAttribute("progress_"+uuid, progress);
					
					//限制文件上传大小
					if(request.getContentLength() > (1024*1024*SysConfUtil.getInstance().getAttachSize())) {
						// The limit is the same configured size as in uploadIMAttach.
						progress.setIserror((short)1);
						progress.setErrorstring("上传失败，文件超过最大上传长度！");
						return;
					}
					
					progressListener = new UploadProgressListener(progress);
					upload.setProgressListener(progressListener);
				}
				
				FileItemIterator iter = upload.getItemIterator(request);
				
				int num = 0;
				while(iter.hasNext()) {
					num++;
					
					FileItemStream item = (FileItemStream) iter.next();
					InputStream stream = item.openStream();
					if (item.getName() == null || "".equals(item.getName().trim())) { 
						 // 非文件字段，跳过
					} else {
						String realFileName = StringUtil.getFileName(item.getName());
						
						String serverFileName = FormatUtil.formatDate("yyyyMMddHHmmss", new Date()) + UUID.randomUUID().toString().replace("-", "");
						File localFile = new File(uploadfiledir,serverFileName+num);
						FileOutputStream fos = new FileOutputStream(localFile);
						byte[] buffer = new byte[4096];
						int count = 0;

						while (-1 != (count = stream.read(buffer))) {
							fos.write(buffer, 0, count);
						}
						fos.close();
						
						int fileCount = uploadmanager.getFileCount();
						fileCount=fileCount+1;
						
						UploadFile uploadfile = new UploadFile();
						uploadfile.setFileId(fileCount);
						uploadfile.setFileType(StringUtil.getFileType(realFileName,"unkown"));
						// Unlike uploadRTEImage, this keeps the client's file name, which
						// downloadfile sends in Content-Disposition.
						uploadfile.setRealFileName(realFileName);
						uploadfile.setServerFile(localFile);
						
						uploadmanager.getUploadfilelist().add(uploadfile);
						uploadmanager.setFileCount(fileCount);
						
					}
					stream.close();
				}
			}
			
			progress.setIsfinish((short) 1);
		} catch (Exception e) {
			progress.setIserror((short)1);
			progress.setErrorstring("附件上传失败!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 上传个人文档
	 * @MethodName        ：uploadMyDocAttach 
	 * @Description       ：uploadMyDocAttach
	 *
	 */
	@SuppressWarnings("rawtypes")
	public void uploadMyDocAttach() {
		UploadProgress progress = new UploadProgress();
		try {
			boolean isfile = ServletFileUpload.isMultipartContent(request);
			if(isfile) {
				String uuid= request.getParameter("uuid");
				// categoryId is parsed before the progress object is put in the session; a missing
				// or non-numeric value throws into the catch block before any part is read.
				long categoryId = Long.valueOf(request.getParameter("categoryId"));
				Employee self = (Employee) request.getSession().getAttribute("session_employee");
				Date now = new Date();
				String filepath = StringUtil.getEmpAttachPath(ConfigUtil.getInstance().getAttachmentDir(),self.getId(),now);
				File uploadfiledir = new File(filepath);
				if(!uploadfiledir.exists()) {
					uploadfiledir.mkdirs();
				}
				
				DiskFileItemFactory factory = new DiskFileItemFactory(0,uploadfiledir);
				ServletFileUpload upload = new ServletFileUpload(factory);
				
				ProgressListener progressListener = null;
				
				if(uuid!=null && !"".equals(uuid)) {
					progress.setIsfinish((short) 0);
					progress.setIserror((short)0);
					progress.setErrorstring("");
					progress.setBegintime((long)(System.currentTimeMillis() / 1000));
					request.getSession().setAttribute("progress_"+uuid, progress);
					
					//限制文件上传大小
					if(request.getContentLength() > (1024*1024*SysConfUtil.getInstance().getAttachSize())) {
						progress.setIserror((short)1);
						progress.setErrorstring("上传失败，文件超过最大上传长度！");
						return;
					}
					
					progressListener = new UploadProgressListener(progress);
					upload.setProgressListener(progressListener);
				}
				
				FileItemIterator iter = upload.getItemIterator(request);
				
				int num = 0;
				MyDocAttachmentDAO dao = new MyDocAttachmentDAO();
				Session hsession = dao.getSession();
				// As in uploadIMAttach, all records are saved in one transaction that is committed
				// after the last part.
				Transaction tx = hsession.beginTransaction();
				while(iter.hasNext()) {
					num++;
					
					FileItemStream item = (FileItemStream) iter.next();
					InputStream stream = item.openStream();
					if (item.getName() == null || "".equals(item.getName().trim())) { 
						 // 非文件字段，跳过
					} else {
						String realFileName = StringUtil.getFileName(item.getName());
						
						String serverFileName = FormatUtil.formatDate("yyyyMMddHHmmss", new Date()) + UUID.randomUUID().toString().replace("-", "");
						File localFile = new File(uploadfiledir,serverFileName+num);
						FileOutputStream fos = new FileOutputStream(localFile);
						byte[] buffer = new byte[4096];
						int count = 0;
						
						while (-1 != (count = stream.read(buffer))) {
							fos.write(buffer, 0, count);
						}
						fos.close();
						
						// Each file becomes a MyDoc with docType 3 and useStatus 0, plus a
						// MyDocAttachment. The two point at each other, the attachment through
						// myDocId and the document through relaId, and both ids come from
						// UUIDUtil.getLongId before either is saved.
						MyDoc doc = new MyDoc();
						doc.setId(UUIDUtil.getLongId());
						doc.setCategoryId(categoryId);
						doc.setCreateEmp(self);
						doc.setCreateTime(now);
						doc.setDocType((short)3);
						doc.setModifyTime(now);
						doc.setName(realFileName);
						doc.setUseStatus((short)0);
						
						MyDocAttachment attach = new MyDocAttachment();
						attach.setAttachId(UUIDUtil.getLongId());
						attach.setAttachName(realFileName);
						attach.setAttachUrl(localFile.getAbsolutePath());
						attach.setMyDocId(doc.getId());
						
						doc.setRelaId(attach.getAttachId());
						
						// The attachment is saved before the document; both become visible only at
						// the commit.
						hsession.save(attach);
						hsession.save(doc);
					}
					stream.close();
				}
				tx.commit();
			}
			
			progress.setIsfinish((short) 1);
		} catch (Exception e) {
			progress.setIserror((short)1);
			progress.setErrorstring("附件上传失败!");
			e.printStackTrace();
		}
	}
	
	/**
	 * 下载附件
	 * @MethodName        ：downloadAttach 
	 * @Description       ：downloadAttach
	 *
	 */
	@SuppressWarnings("deprecation")
	public void downloadAttach() {
		try {
			String type = request.getParameter("type");
			String fileName = "";
			String filePath = "";
			File uploadedFile;
			// For the document, instance, reply, news and notice types, the request's timestamp
			// must equal the attachment's create time formatted as yyyyMMddHHmmss.sss; a mismatch
			// returns with nothing written.
			if("DocAttachment".equals(type)) {
				String id = request.getParameter("id");
				String timestamp = request.getParameter("timestamp");
				
				DocAttachmentDAO attachdao = new DocAttachmentDAO();
				DocAttachment attach = attachdao.findById(Long.valueOf(id));
				if(!FormatUtil.formatDate("yyyyMMddHHmmss.sss", attach.getCreateTime()).equals(timestamp)){
					return;
				}
				fileName = StringUtil.getFileName(attach.getAttachName());
				filePath = attach.getAttachUrl();
			}
			// This test starts a new if chain, so after a DocAttachment match the remaining types
			// are still compared; none of them can match, and the values set above are kept.
			if("DocInstanceAttachment".equals(type)) {
				String id = request.getParameter("id");
				String timestamp = request.getParameter("timestamp");
				
				DocInstanceAttachmentDAO attachdao = new DocInstanceAttachmentDAO();
				DocInstanceAttachment attach = attachdao.findById(Long.valueOf(id));
				if(!FormatUtil.formatDate("yyyyMMddHHmmss.sss", attach.getCreateTime()).equals(timestamp)){
					return;
				}
				fileName = StringUtil.getFileName(attach.getAttachName());
				filePath = attach.getAttachUrl();
			} else if("MyDocAttachment".equals(type)) {
				String id = request.getParameter("id");
				
				MyDocAttachmentDAO attachdao = new MyDocAttachmentDAO();
				// MyDocAttachment, IMAttachment and WorkNoteAttachment are found by id alone, with
				// no timestamp check.
				MyDocAttachment attach = attachdao.findById(Long.valueOf(id));
				fileName = StringUtil.getFileName(attach.getAttachName());
				filePath = attach.getAttachUrl();
			}  else if("DocReplyAttachment".equals(type)) {
				String id = request.getParameter("id");
				String timestamp = request.getParameter("timestamp");
				
				DocOpinionReplyAttachmentDAO attachdao = new DocOpinionReplyAttachmentDAO();
				DocOpinionReplyAttachment attach = attachdao.findById(Long.valueOf(id));
				
				if(!FormatUtil.formatDate("yyyyMMddHHmmss.sss", attach.getCreateTime()).equals(timestamp)){
					return;
				}
				fileName = StringUtil.getFileName(attach.getAttachName());
				filePath = attach.getAttachUrl();
			} else if("NewsAttachment".equals(type)) {
				String id = request.getParameter("id");
				String timestamp = request.getParameter("timestamp");
				
				NewsAttachmentDAO attachdao = new NewsAttachmentDAO();
				NewsAttachment attach = attachdao.findById(Long.valueOf(id));
				
				if(!FormatUtil.formatDate("yyyyMMddHHmmss.sss", attach.getCreateTime()).equals(timestamp)){
					return;
				}
				fileName = StringUtil.getFileName(attach.getAttachName());
				filePath = attach.getAttachUrl();
			} else if("NoticeAttachment".equals(type)) {
				String id = request.getParameter("id");
				String timestamp = request.getParameter("timestamp");
				
				NoticeAttachmentDAO attachdao = new NoticeAttachmentDAO();
				NoticeAttachment attach = attachdao.findById(Long.valueOf(id));
				if(!FormatUtil.formatDate("yyyyMMddHHmmss.sss", attach.getCreateTime()).equals(timestamp)){
					return;
				}
				fileName = StringUtil.getFileName(attach.getAttachName());
				filePath = attach.getAttachUrl();
			}  else if("IMAttachment".equals(type)) {
				String id = request.getParameter("id");
				
				IMAttachmentDAO attachdao = new IMAttachmentDAO();
				
				IMAttachment attach = attachdao.findById(Long.valueOf(id));
				
				fileName = StringUtil.getFileName(attach.getAttachName());
				filePath = attach.getAttachUrl();
			}  else if("WorkNoteAttachment".equals(type)) {
				String id = request.getParameter("id");
				
				WorkNoteAttachmentDAO dao = new WorkNoteAttachmentDAO();
				
				WorkNoteAttachment attach = dao.findById(Long.valueOf(id));
				
				fileName = StringUtil.getFileName(attach.getAttachName());
				filePath = attach.getAttachUrl();
			}
			
			// Content type and filename header are set as in downloadfile.
			if(WebUtil.isMobileOS(request)){
				response.setContentType(StringUtil.getContentType(fileName));
			} else {
				response.setContentType("application/x-msdownload");
			}
			response.addHeader("Content-Disposition", "attachment; filename=\""+ new String(fileName.getBytes("GBK"),"ISO-8859-1")+ "\"");
			
			// The path stored with the record is opened directly and copied to the response in
			// 128-byte chunks.
			uploadedFile = new File(filePath);
			DataInputStream is = new DataInputStream(new FileInputStream(uploadedFile));
			DataOutputStream os = new DataOutputStream(response.getOutputStream());
			byte[] readBytes=new byte[128];
			int buffflag=-1;
			
			while((buffflag=is.read(readBytes))>-1){
				os.write(readBytes, 0, buffflag);
			}
			
			os.close();
			is.close();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
	}

	
}
