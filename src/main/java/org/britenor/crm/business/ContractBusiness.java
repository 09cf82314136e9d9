/*
 * Handles sales-contract requests and their approval chain, reading HTTP parameters and session
 * attributes and writing through a Hibernate session taken from a DAO. saveTrack builds a contract
 * with its receivable items and attachments, plus a Track whose TrackInstances form a chain linked
 * by parentId and ending in an admin instance. process moves that chain forward one approver at a
 * time; on the admin's approval it makes the contract effective, with signing dates and a
 * generated code. delTrack and undoTrack let the creator delete or withdraw a request, stop lets a
 * contract admin terminate effective contracts, and downloadAttach streams a stored file. Each
 * writing method opens one transaction, commits once at the end and answers with plain text such
 * as "success" or "fail".
 */
package org.britenor.crm.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.CurrencyDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.SellCorpDAO;
import org.britenor.cc.dao.SettleTypeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.crm.dao.ContractAttachmentDAO;
import org.britenor.crm.dao.ContractCategoryDAO;
import org.britenor.crm.dao.ContractDAO;
import org.britenor.crm.dao.CustomerDAO;
import org.britenor.crm.dao.SalesChanceDAO;
import org.britenor.crm.dao.TrackDAO;
import org.britenor.crm.dao.TrackInstanceDAO;
import org.britenor.crm.domain.CRMRole;
import org.britenor.crm.domain.Contract;
import org.britenor.crm.domain.ContractAttachment;
import org.britenor.crm.domain.ContractSub;
import org.britenor.crm.domain.Track;
import org.britenor.crm.domain.TrackInstance;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class ContractBusiness extends AbstractBusiness {

	/**
	 * Hands the request and response to the base class, so every action method can read parameters
	 * and call renderText.
	 */
	public ContractBusiness(HttpServletRequest request, HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * Creates or resubmits a contract request. With a trackId, the old track and its contract are
	 * deleted in this same transaction and a new pair is saved under fresh ids, so an edit never
	 * updates rows in place.
	 */
	public void saveTrack() {
		try {
			String trackId = request.getParameter("trackId");
			String subject = request.getParameter("subject");
			String categoryId = request.getParameter("categoryId");
			String buyerId = request.getParameter("buyerId");
			String sellerId = request.getParameter("sellerId");
			long chanceId = Long.valueOf(request.getParameter("salesChanceId"));
			String empId = request.getParameter("empId");
			String currencyId = request.getParameter("currencyId");
			String settleTypeId = request.getParameter("settleTypeId");
			String amount = request.getParameter("amount");

			// The logged-in employee becomes the creator, the sender of every tip created here and
			// the subject of the ownership check below.
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			Date now = new Date();

			TrackDAO trackDAO = new TrackDAO();
			ContractDAO contractDAO = new ContractDAO();
			CustomerDAO customerDAO = new CustomerDAO();
			ContractCategoryDAO categoryDAO = new ContractCategoryDAO();
			SettleTypeDAO settleTypeDAO = new SettleTypeDAO();
			SellCorpDAO sellDAO = new SellCorpDAO();
			CurrencyDAO currencyDAO = new CurrencyDAO();
			SalesChanceDAO chanceDAO = new SalesChanceDAO();
			EmployeeDAO empDAO = new EmployeeDAO();

			// The transaction is begun on the track DAO's session, and every delete and save in
			// this method goes through hsession.
			Session hsession = trackDAO.getSession();
			Transaction tx = hsession.beginTransaction();

			Track _track;
			Contract _contract;
			if (!ValidateUtil.isNull(trackId)) {
				_track = trackDAO.findById(Long.valueOf(trackId));
				// Only the creator may resubmit, and not while the track is in approval (1) or
				// approved (3); a returned track (4) passes this check.
				if (_track.getCreateEmp().getId() != self.getId() || _track.getTrackStatus() == 1
						|| _track.getTrackStatus() == 3) {
					renderText(((ResourceBundle) request.getSession().getAttribute("bundle"))
							.getString("common.message.NoAuthToDo"));
					return;
				}
				_contract = contractDAO.findById(Long.valueOf(_track.getRelaObjectId()));
				hsession.delete(_contract);
				hsession.delete(_track);
			}

			// 保存合同数据
			Contract contract = new Contract();
			// The id is the high 64 bits of a random UUID and may be negative. The code stays
			// empty until process assigns one on the admin's approval.
			contract.setId(UUID.randomUUID().getMostSignificantBits());
			contract.setSubject(subject);
			contract.setCode("");
			contract.setCategory(categoryDAO.findById(Long.valueOf(categoryId)));
			contract.setBuyer(customerDAO.findById(Long.valueOf(buyerId)));
			contract.setSeller(sellDAO.findById(Long.valueOf(sellerId)));
			contract.setCurrency(currencyDAO.findById(Long.valueOf(currencyId)));
			contract.setSettleType(settleTypeDAO.findById(Long.valueOf(settleTypeId)));
			contract.setContractTotal(Double.valueOf(amount));
			contract.setContractTotalCap("");
			contract.setChance(chanceId == 0 ? null : chanceDAO.findById(Long.valueOf(chanceId)));
			contract.setSalesEmp(empDAO.findById(Integer.valueOf(empId)));
			contract.setCreateEmp(self);
			contract.setCreateTime(now);
			contract.setStatus((short) 0);
			contract.setUndoCauseId(0);

			// 保存合同应收项目
			String collectJSON = request.getParameter("collectJSON");
			// collectJSON is an array of objects with collectDate, payCondition, amount and
			// description. Each object becomes one ContractSub, with orderNo counting from 1 in
			// array order.
			JSONArray collectArray = JSON.parseArray(collectJSON);
			int num = 1;
			for (Object object : collectArray) {
				JSONObject collect = (JSONObject) object;
				String collectDate = collect.getString("collectDate");
				String payCondition = collect.getString("payCondition");
				String collectAmount = collect.getString("amount");
				String description = collect.getString("description");

				// A non-numeric amount stops the save with a message before anything is committed,
				// including the deletes queued above.
				try {
					Double.valueOf(collectAmount);
				} catch (Exception ex) {
					renderText("应收款项的金额必须为数字类型！");
					System.out.println(collectJSON);
					return;
				}

				ContractSub sub = new ContractSub();
				sub.setId(UUIDUtil.getLongId());
				// collectDate must be in yyyy-[m]m-[d]d form for java.sql.Date.valueOf; any other
				// form throws, and the outer catch answers "fail".
				sub.setCollectDate(java.sql.Date.valueOf(collectDate));
				sub.setAmount(Double.valueOf(collectAmount));
				sub.setPayCondition(payCondition);
				sub.setDescription(description);
				sub.setContract(contract);
				sub.setOrderNo(num);
				sub.setStatus((short) 0);

				// 为合同添加合同子条目
				contract.getContractSubs().add(sub);
				num++;
			}

			// 处理附件
			String uuid = request.getParameter("uuid");
			// Uploaded files for this form are kept in the HTTP session under "upload_" followed
			// by the form's uuid parameter.
			UploadSessionManager uploadmanager = (UploadSessionManager) request.getSession().getAttribute(
					"upload_" + uuid);

			if (uploadmanager != null) {
				int attachNo = 1;
				List<UploadFile> filelist = uploadmanager.getUploadfilelist();
				if (filelist.size() > 0) {
					for (UploadFile uploadFile : filelist) {
						ContractAttachment attach = new ContractAttachment();
						attach.setId(UUIDUtil.getLongId());
						// The absolute server path is stored, and downloadAttach later opens that
						// path directly.
						attach.setAttachUrl(uploadFile.getServerFile().getAbsolutePath());
						attach.setAttachName(uploadFile.getRealFileName());
						attach.setCreateTime(now);
						attach.setContract(contract);
						attach.setAttachNo(attachNo);

						contract.getContractAttachments().add(attach);
						attachNo++;
					}
				}
			}

			// 如果合同附件一个也没添加，不允许
			if (contract.getContractAttachments().size() == 0) {
				renderText("附件不允许为空，请至少添加一个附件！");
				return;
			}

			// 生成track
			String trackStr = request.getParameter("trackStr");
			String adminStr = request.getParameter("adminStr");
			String adminId = adminStr.substring(1);
			// Only the value 1 builds approval instances below; with any other value the track is
			// saved with an empty instance collection.
			short trackStatus = Short.valueOf(request.getParameter("trackStatus"));
			String trackDesc = request.getParameter("description");

			Track track = new Track();
			track.setCreateEmp(self);
			track.setCreateTime(now);
			track.setModifyTime(now);
			track.setTrackStr(trackStr);
			track.setAdminTrackStr(adminStr);
			track.setRelaObject("contract");
			track.setId(UUIDUtil.getLongId());
			track.setRelaObjectId(contract.getId());
			track.setTrackTitle(contract.getSubject());
			track.setTrackDesc(trackDesc);
			track.setTrackStatus(trackStatus);
			track.setTagFlag((short) 0);

			if (trackStatus == 1) {
				// trackStr lists the approvers in order, separated by commas, each entry with one
				// leading character before its numeric id. Three entries give instances with
				// trackNo 1, 2 and 3: the first has parentId 0 and each later one has the previous
				// instance's id.
				String[] trackStrs = trackStr.split(",");
				int trackNo = 1;
				long parentId = 0;
				for (String instanceEmpId : trackStrs) {
					instanceEmpId = instanceEmpId.substring(1);
					TrackInstance instance = new TrackInstance();
					instance.setId(UUIDUtil.getLongId());
					instance.setCreateTime(now);
					instance.setModifyTime(now);
					instance.setInstanceEmp(empDAO.findById(Integer.valueOf(instanceEmpId)));
					instance.setIsAdmin((short) 0);
					instance.setTrack(track);
					instance.setTrackNo(trackNo);
					instance.setParentId(parentId);
					instance.setTagFlag((short) 0);
					// Moving parentId to this instance's id links the next instance back to it;
					// process finds a successor by looking up this parentId.
					parentId = instance.getId();

					// Only the first instance in the chain starts pending (1) and gets a to-do
					// tip. The others wait at 0 until process activates them in turn.
					if (instance.getParentId() == 0 && instance.getTrackNo() == 1) {
						instance.setInstanceStatus((short) 1);// 待批准
						MessageTip msgtip = new MessageTip();
						msgtip.setLastSendTime(now);
						msgtip.setTipContent(self.getName() + "给您发送了销售合同申请【" + track.getTrackTitle() + "】，请处理 ");
						msgtip.setTipRelaId(String.valueOf(instance.getId()));
						msgtip.setTipKey("contract.message.HaveSentToYou");
						msgtip.setTipParams(self.getName() + "\r\n" + track.getTrackTitle());
						msgtip.setTipCreateTime(now);
						msgtip.setTipRecieverId(instance.getInstanceEmp().getId());
						msgtip.setTipSendCount(0);
						msgtip.setTipSenderId(self.getId());
						msgtip.setTipStatus((short) 0);
						msgtip.setTipType((short) 1); // 待办
						msgtip.setSystemCode("1008");
						hsession.save(msgtip);
					} else {
						instance.setInstanceStatus((short) 0);// 未开始
					}
					track.getTrackInstances().add(instance);
					trackNo++;
				}

				// 保存合同管理员追踪实例
				TrackInstance instance = new TrackInstance();
				instance.setId(UUIDUtil.getLongId());
				instance.setCreateTime(now);
				instance.setModifyTime(now);
				instance.setInstanceEmp(empDAO.findById(Integer.valueOf(adminId)));
				instance.setIsAdmin((short) 1);
				instance.setInstanceStatus((short) 0);// 未开始
				instance.setTrack(track);
				instance.setTrackNo(trackNo);
				instance.setParentId(parentId);
				instance.setTagFlag((short) 0);

				track.getTrackInstances().add(instance);

			}
			// Instances, subs and attachments are never saved one by one here; they are only added
			// to the collections of their track or contract.
			hsession.save(track);

			contract.setTrack(track);

			hsession.save(contract);

			tx.commit();
			renderText("success");
		} catch (Exception ex) {
			this.renderText("fail");
			ex.printStackTrace();
		}
	}

	/**
	 * Records the current user's decision on one track instance. opinionStatus "3" approves it and
	 * "4" returns the whole request; any other value only updates the instance's modify time.
	 */
	public void process() {
		try {
			ResourceBundle bundle = (ResourceBundle) request.getSession().getAttribute("bundle");
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			Date now = new Date();
			String instanceId = request.getParameter("instanceId");

			TrackInstanceDAO instanceDAO = new TrackInstanceDAO();
			Session session = instanceDAO.getSession();
			Transaction tx = session.beginTransaction();

			TrackInstance instance = instanceDAO.findById(Long.valueOf(instanceId));
			// The guards run in order: the instance no longer exists, it belongs to someone else,
			// or it was already decided (status 3 or 4).
			if (instance == null) {
				renderText(bundle.getString("common.message.HaveCancledAndDel"));
				return;
			} else if (instance.getInstanceEmp().getId() != self.getId()) {
				renderText(bundle.getString("common.message.NoAuthToDo"));
				return;
			} else if (instance.getInstanceStatus() > 2) {
				renderText(bundle.getString("common.message.NotAllowReaptApprove"));
				return;
			}

			Track track = instance.getTrack();
			// Next, the track must still be in approval (1), and the instance must have been
			// activated, so status 0 means it has not been reached yet.
			if (track.getTrackStatus() != 1) {
				renderText(bundle.getString("common.message.HaveCancledByApplier"));
				return;
			} else if (instance.getInstanceStatus() == 0) {
				renderText(bundle.getString("common.message.NoAuthToDo"));
				return;
			}

			String opinionStatus = request.getParameter("opinionStatus");
			String opinion = request.getParameter("opinion");

			if ("3".equals(opinionStatus)) {
				// 同意
				instance.setOpinion(opinion);
				instance.setInstanceStatus((short) 3);
				// 发送消息给申请人
				MessageTip msgtip = new MessageTip();
				msgtip.setLastSendTime(now);
				msgtip.setTipContent(self.getName() + "审批通过了您的销售合同申请【" + track.getTrackTitle() + "】，请处理。 ");
				msgtip.setTipRelaId(String.valueOf(instance.getId()));
				msgtip.setTipKey("contract.message.HaveApprovedYourRequest");
				msgtip.setTipParams(self.getName() + "\r\n" + track.getTrackTitle());
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(track.getCreateEmp().getId());
				msgtip.setTipSendCount(0);
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short) 0);

				// The applicant's tip gets type 23 when the contract admin approves and type 0
				// when an ordinary approver does.
				if (instance.getIsAdmin() == 1) {
					msgtip.setTipType((short) 23); // 合同管理员审批通过
				} else {
					msgtip.setTipType((short) 0); // 沟通
				}
				msgtip.setSystemCode("1008");
				session.save(msgtip);
			} else if ("4".equals(opinionStatus)) {
				// 退回
				instance.setOpinion(opinion);
				instance.setInstanceStatus((short) 4);
				// Returning marks both the instance and the track 4 and resets the contract to 0.
				// saveTrack and delTrack refuse only tracks in status 1 or 3, so the creator can
				// then resubmit or delete.
				track.setTrackStatus((short) 4);
				track.setModifyTime(now);
				session.save(track);

				// 合同中的状态设为待处理
				ContractDAO contractDAO = new ContractDAO();
				Contract contract = contractDAO.findById(Long.valueOf(track.getRelaObjectId()));
				contract.setStatus((short) 0);
				session.save(contract);

				// 发送消息给申请人
				MessageTip msgtip = new MessageTip();
				msgtip.setLastSendTime(now);
				msgtip.setTipContent(self.getName() + "退回了您的销售合同申请【" + track.getTrackTitle() + "】 ");
				msgtip.setTipRelaId(String.valueOf(instance.getId()));
				msgtip.setTipKey("contract.message.HaveReturnedYourRequest");
				msgtip.setTipParams(self.getName() + "\r\n" + track.getTrackTitle());
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(track.getCreateEmp().getId());
				msgtip.setTipSendCount(0);
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short) 0);
				msgtip.setTipType((short) 24);
				msgtip.setSystemCode("1008");
				session.save(msgtip);
			}
			instance.setModifyTime(now);
			session.save(instance);

			// 当前追踪实例通过时判断是不是合同管理员
			if (instance.getInstanceStatus() == 3) {
				if (instance.getIsAdmin() == 1) {
					String buyerConfirmDate = request.getParameter("buyerConfirmDate");
					String sellerConfirmDate = request.getParameter("sellerConfirmDate");
					String contractValidDate = request.getParameter("contractValidDate");
					String contractStopDate = request.getParameter("contractStopDate");

					ContractDAO contractDAO = new ContractDAO();
					Contract contract = contractDAO.findById(Long.valueOf(instance.getTrack().getRelaObjectId()));
					contract.setBuyerSignDate(java.sql.Date.valueOf(buyerConfirmDate));
					contract.setSellerSignDate(java.sql.Date.valueOf(sellerConfirmDate));
					contract.setValidDate(java.sql.Date.valueOf(contractValidDate));

					// When no stop date is given, 9999-12-31 is stored instead, so the contract
					// always has a stop date.
					if (ValidateUtil.isNull(contractStopDate))
						contractStopDate = "9999-12-31";

					contract.setStopDate(java.sql.Date.valueOf(contractStopDate));
					contract.setStatus((short) 3); // 生效
					// The contract gets its code only at this point; until then it holds the empty
					// string set by saveTrack.
					String code = contractDAO.generateContractCode();
					contract.setCode(code);
					session.save(contract);

					track.setTrackStatus((short) 3);
					track.setModifyTime(now);
					session.save(track);
				} else if (instance.getIsAdmin() == 0) {
					// 如果不是合同管理员，则应先找出下一个追踪实例，然后激活作为待办
					TrackInstance nextinstance = instanceDAO.findByUnique("parentId", instance.getId());
					nextinstance.setCreateTime(now);
					nextinstance.setInstanceStatus((short) 1);// 待处理
					session.save(nextinstance);

					// 发送消息通知转给的下一人
					MessageTip msgtip = new MessageTip();
					// The tip text names the track's creator, while the sender id is the approver
					// who just approved.
					msgtip.setLastSendTime(now);
					msgtip.setTipContent(track.getCreateEmp().getName() + "给您发送了销售合同申请【" + track.getTrackTitle()
							+ "】，请处理 ");
					msgtip.setTipRelaId(String.valueOf(nextinstance.getId()));
					msgtip.setTipKey("contract.message.HaveSentToYou");
					msgtip.setTipParams(track.getCreateEmp().getName() + "\r\n" + track.getTrackTitle());
					msgtip.setTipCreateTime(now);
					msgtip.setTipRecieverId(nextinstance.getInstanceEmp().getId());
					msgtip.setTipSendCount(0);
					msgtip.setTipSenderId(self.getId());
					msgtip.setTipStatus((short) 0);
					msgtip.setTipType((short) 1); // 待办
					msgtip.setSystemCode("1008");
					session.save(msgtip);
				}
			}

			tx.commit();
			renderText("success");
		} catch (Exception ex) {
			renderText("fail");
			ex.printStackTrace();
		}
	}

	/**
	 * Looks up an attachment by attachId and streams the file at its stored absolute path to the
	 * response.
	 */
	public void downloadAttach() {
		ContractAttachmentDAO attachdao = new ContractAttachmentDAO();
		String attachId = request.getParameter("attachId");
		ContractAttachment attach = attachdao.findById(Long.valueOf(attachId));

		String fileName = StringUtil.getFileName(attach.getAttachName());
		String filePath = attach.getAttachUrl();

		try {
			/** 设置文件ContentType类型，这样设置，会自动判断下载文件类型 */
			response.setContentType(StringUtil.getContentType(fileName));
			/** 设置扩展头，当Content-Type 的类型为要下载的类型时 ，这个信息头会告诉浏览器这个文件的名称和类型 */
			response.addHeader("Content-Disposition", "attachment; filename=\""
					+ new String(fileName.getBytes("GBK"), "ISO-8859-1") + "\"");
			/** 读出文件到i/o流 */
			File uploadedFile = new File(filePath);
			// The Content-Disposition header set above re-reads the name's GBK bytes as
			// ISO-8859-1, so the raw GBK bytes go out in the header unchanged.
			DataInputStream is = new DataInputStream(new FileInputStream(uploadedFile));
			DataOutputStream os = new DataOutputStream(response.getOutputStream());

			byte[] readBytes = new byte[128];
			int buffflag = -1;
			// read returns -1 at end of file, and each write sends exactly the count just read
			// from the 128-byte buffer.
			while ((buffflag = is.read(readBytes)) > -1) {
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

	/**
	 * Deletes a request and its contract in one transaction. Only the creator may do this, and not
	 * while the track is in approval (1) or approved (3).
	 */
	public void delTrack() {
		try {
			ResourceBundle bundle = (ResourceBundle) request.getSession().getAttribute("bundle");
			Employee self = (Employee) request.getSession().getAttribute("session_employee");

			String trackId = request.getParameter("trackId");

			TrackDAO trackDAO = new TrackDAO();
			ContractDAO contractDAO = new ContractDAO();

			Track track = trackDAO.findById(Long.valueOf(trackId));
			if (track.getCreateEmp().getId() != self.getId()) {
				renderText(bundle.getString("common.message.NoAuthToDel"));
				return;
			} else if (track.getTrackStatus() == 1 || track.getTrackStatus() == 3) {
				renderText(bundle.getString("common.message.NoAuthToDel"));
				return;
			}

			Session session = trackDAO.getSession();
			Transaction tx = session.beginTransaction();

			// The contract is found through relaObjectId and deleted before the track.
			Contract contract = contractDAO.findById(Long.valueOf(track.getRelaObjectId()));

			session.delete(contract);

			session.delete(track);
			tx.commit();
			renderText("success");
		} catch (Exception ex) {
			renderText("fail");
			ex.printStackTrace();
		}
	}

	/**
	 * Withdraws a request that is still in approval by setting the track to 12. Instance statuses
	 * are left as they are; process then refuses these instances because the track is no longer 1.
	 */
	public void undoTrack() {
		try {
			ResourceBundle bundle = (ResourceBundle) request.getSession().getAttribute("bundle");
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			Date now = new Date();
			String trackId = request.getParameter("trackId");

			TrackDAO trackdao = new TrackDAO();
			Track track = trackdao.findById(Long.valueOf(trackId));

			if (track.getCreateEmp().getId() != self.getId()) {
				renderText(bundle.getString("common.message.NoAuthToCancel"));
				return;
			} else if (track.getTrackStatus() != 1) {
				// The refusal message depends on the status: 3 means the admin has approved, 12
				// means it was already withdrawn, and any other status gets the generic message.
				if (track.getTrackStatus() == 3)
					renderText(bundle.getString("contract.message.ContractAmdinApprovedNotAllowCancle"));
				else if (track.getTrackStatus() == 12)
					renderText(bundle.getString("common.message.NotAllowReaptCancel"));
				else
					renderText(bundle.getString("common.message.NotAllowFinishedRequestCancel"));
				return;
			}

			Session session = trackdao.getSession();
			Transaction tx = session.beginTransaction();

			// 销售合同申请单状态修改为：申请撤销
			track.setTrackStatus((short) 12);
			track.setModifyTime(now);
			session.save(track);

			// 发送消息给状态为1、2、3的追踪实例
			for (TrackInstance instance : track.getTrackInstances()) {
				// Pending and approved instances (1 to 3) are told of the withdrawal; instances
				// still at 0 or returned at 4 are skipped.
				if (instance.getInstanceStatus() == 1 || instance.getInstanceStatus() == 2
						|| instance.getInstanceStatus() == 3) {
					MessageTip msgtip = new MessageTip();
					msgtip.setLastSendTime(now);
					msgtip.setTipContent(track.getCreateEmp().getName() + "撤销了销售合同申请【" + track.getTrackTitle() + "】 ");
					msgtip.setTipRelaId(String.valueOf(instance.getId()));
					msgtip.setTipKey("contract.message.HaveCanceledHisRequest");
					msgtip.setTipParams(track.getCreateEmp().getName() + "\r\n" + track.getTrackTitle());
					msgtip.setTipCreateTime(now);
					msgtip.setTipRecieverId(instance.getInstanceEmp().getId());
					msgtip.setTipSendCount(0);
					msgtip.setTipSenderId(self.getId());
					msgtip.setTipStatus((short) 0);
					// Instances still waiting (1 or 2) get a to-do tip (type 1), and those already
					// approved (3) get type 0.
					if (instance.getInstanceStatus() < 3) {
						msgtip.setTipType((short) 1);
					} else {
						msgtip.setTipType((short) 0);
					}
					msgtip.setSystemCode("1008");
					session.save(msgtip);
				}
			}

			tx.commit();
			renderText("success");
		} catch (Exception ex) {
			renderText("fail");
			ex.printStackTrace();
		}
	}

	/**
	 * Terminates one or more effective contracts and is open only to contract admins. All ids in
	 * the comma-separated contractId go through one transaction, and stopType becomes each
	 * contract's new status.
	 */
	public void stop() {
		try {
			CRMRole role = (CRMRole) request.getSession().getAttribute("session_role");
			if (!role.getIsContractAdmin()) {
				renderText("本功能只能由合同管理员执行，您没有权限使用本功能！");
				return;
			}

			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			Date now = new Date();

			// If any contract fails a check, the method returns before commit, so nothing is
			// committed for any contract in the list.
			String[] contractIds = request.getParameter("contractId").split(",");
			String stopType = request.getParameter("stopType");
			String undoCauseId = request.getParameter("undoCause");
			String undoCauseDesc = request.getParameter("undoCauseDesc");

			ContractDAO dao = new ContractDAO();
			Session session = dao.getSession();
			Transaction tx = session.beginTransaction();

			for (String contractId : contractIds) {
				Contract contract = dao.findById(Long.valueOf(contractId));
				
				// With stopType "4", every receivable item must already have a non-zero status,
				// and the undo cause is cleared. Other types record undoCause, so it must parse as
				// an integer.
				for(ContractSub sub:contract.getContractSubs())
				{
					if ("4".equals(stopType))
					{
						if(sub.getStatus()==0)
						{
							renderText(contract.getCode() + "号合同中存在未完成的收款项，不可以选择因履行终止！");
							return;
						}
						// A contract with no receivable items skips this loop, so its undo cause
						// keeps the 0 set by saveTrack whatever the stop type.
						contract.setUndoCauseId(0);
					}
					else
					{
						contract.setUndoCauseId(Integer.valueOf(undoCauseId));
					}
				}
				
				// Only effective contracts (status 3) can be stopped. This check runs after the
				// item loop, so an already stopped contract can still get the receivables message
				// first.
				if (contract.getStatus() != 3) {
					renderText(contract.getCode() + "号合同已终止，不可以再执行本操作！");
					return;
				}
				contract.setUndoTime(now);
				contract.setStatus(Short.valueOf(stopType));
				contract.setUndoCauseDesc(undoCauseDesc);
				contract.setUndoEmp(self);
				session.save(contract);
			}
			tx.commit();
			renderText("success");
		} catch (Exception ex) {
			renderText("fail");
			ex.printStackTrace();
		}
	}
}
