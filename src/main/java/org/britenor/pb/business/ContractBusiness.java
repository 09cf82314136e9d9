/*
 * Runs the request handlers for a purchase-contract approval workflow. save builds a contract,
 * with its payment items, attachments and related affairs, plus an approval track. When the track
 * is submitted, its approver instances are chained through parentId and end with a contract-admin
 * instance. process moves a pending instance forward or returns the request, and only the final
 * admin approval assigns the contract code and dates. delete, undo and stop change a contract or
 * track only in some statuses, and getContractCode reads the code back. Every handler reads the
 * current employee from the "session_employee" session attribute, writes through one Hibernate
 * transaction, and sends SMS, mail or third-party notices only after commit.
 */
package org.britenor.pb.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ResourceBundle;
import java.util.UUID;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sourceforge.jeval.Evaluator;

import org.britenor.cc.dao.CurrencyDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.ProviderDAO;
import org.britenor.cc.dao.QueryTemplateDAO;
import org.britenor.cc.dao.SellCorpDAO;
import org.britenor.cc.dao.SettleTypeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.cc.domain.QueryTemplate;
import org.britenor.cc.domain.QueryTemplateItem;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.components.myaffair.MyAffair;
import org.britenor.common.components.myaffair.MyAffairSessionManager;
import org.britenor.common.components.onlineuser.OnlineUserManager;
import org.britenor.common.components.upload.UploadFile;
import org.britenor.common.components.upload.UploadSessionManager;
import org.britenor.common.utils.MessageNoteUtil;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.pb.dao.ContractCategoryDAO;
import org.britenor.pb.dao.ContractDAO;
import org.britenor.pb.dao.TrackDAO;
import org.britenor.pb.dao.TrackInstanceDAO;
import org.britenor.pb.dao.TrackRuleDAO;
import org.britenor.pb.domain.Contract;
import org.britenor.pb.domain.ContractAffair;
import org.britenor.pb.domain.ContractAttachment;
import org.britenor.pb.domain.ContractSub;
import org.britenor.pb.domain.PBRole;
import org.britenor.pb.domain.Track;
import org.britenor.pb.domain.TrackInstance;
import org.britenor.pb.domain.TrackRule;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Each public method reads its input from request parameters and session attributes and answers
 * through renderText with "success", "fail" or a message text. Any exception is caught, printed
 * and reported as "fail".
 */
public class ContractBusiness extends AbstractBusiness {
	/**
	 * Hands request and response to AbstractBusiness; the handlers use the inherited request field
	 * for parameters and the HTTP session.
	 */
	public ContractBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * When trackId is given, the creator's earlier track and its contract are deleted in the same
	 * transaction before a new contract and track are built. Resubmitting therefore replaces the
	 * old request instead of editing it.
	 */
	public void save() {
		try {
			String trackId = request.getParameter("trackId");
			String subject = request.getParameter("subject");
			String categoryId = request.getParameter("categoryId");
			String buyerId = request.getParameter("buyerId");
			String sellerId = request.getParameter("sellerId");
			String currencyId = request.getParameter("currencyId");
			String settleTypeId = request.getParameter("settleTypeId");
			String amount = request.getParameter("amount");
			String contractDesc = request.getParameter("contractDesc");

			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");

			Date now = new Date();

			TrackDAO trackDAO = new TrackDAO();
			ContractDAO contractDAO = new ContractDAO();
			ProviderDAO providerDAO = new ProviderDAO();
			ContractCategoryDAO categoryDAO = new ContractCategoryDAO();
			SettleTypeDAO settleTypeDAO = new SettleTypeDAO();
			SellCorpDAO sellDAO = new SellCorpDAO();
			CurrencyDAO currencyDAO = new CurrencyDAO();
			EmployeeDAO empDAO = new EmployeeDAO();

			// The deletes and saves below all go through hsession. Nothing is committed until
			// tx.commit near the end, so every early return with a message leaves nothing written.
			Session hsession = trackDAO.getSession();
			Transaction tx = hsession.beginTransaction();

			if (!ValidateUtil.isNull(trackId)) {
				Track _track = trackDAO.findById(Long.valueOf(trackId));
				// Replacement is allowed only for the creator, and only while the track status is
				// neither 1 nor 3. process and undo treat status 1 as awaiting approval, and
				// process sets 3 on admin approval.
				if ((_track.getCreateEmp().getId() != self.getId())
						|| (_track.getStatus().shortValue() == 1)
						|| (_track.getStatus().shortValue() == 3)) {
					ResourceBundle bundle = (ResourceBundle) request
							.getSession().getAttribute("bundle");
					renderText(bundle.getString("common.message.NoAuthToDel"));
					return;
				}
				Contract _contract = contractDAO.findById(_track
						.getRelaObjectId());
				hsession.delete(_contract);
				hsession.delete(_track);
			}

			Contract contract = new Contract();
			// The id is the high 64 bits of a random UUID, so it can be negative.
			contract.setId(UUID.randomUUID().getMostSignificantBits());
			contract.setSubject(subject);
			// The code stays empty until the admin instance approves in process, which assigns
			// generateContractCode.
			contract.setCode("");
			contract.setCategory(categoryDAO.findById(Long.valueOf(categoryId)));
			contract.setBuyer(sellDAO.findById(Long.valueOf(buyerId)));
			contract.setSeller(providerDAO.findById(Long.valueOf(sellerId)));
			contract.setCurrency(currencyDAO.findById(Long.valueOf(currencyId)));
			contract.setSettleType(settleTypeDAO.findById(Long
					.valueOf(settleTypeId)));
			contract.setContractTotal(Double.valueOf(amount));
			contract.setContractTotalCap("");
			contract.setCreateEmp(self);
			contract.setCreateTime(now);
			contract.setModifyTime(now);
			contract.setStatus((short) 0);
			contract.setUndoCauseId(0);
			contract.setContractType((short) 0);
			contract.setIsDraft((short) 0);
			contract.setDeptId(self.getDepartment().getId());
			contract.setCreateDeptId(self.getDepartment().getId());
			contract.setModelType((short) 1);
			contract.setUndoEmpId(0);
			contract.setDescription(contractDesc);

			String trackStr = request.getParameter("trackStr");
			String adminStr = request.getParameter("adminStr");
			// Each entry in adminStr and trackStr carries one leading character, which
			// substring(1) strips before the rest is read as an employee id. A non-numeric
			// remainder throws and ends in "fail".
			String adminId = adminStr.substring(1);
			if (!empDAO.isContractAdmin(Integer.valueOf(adminId))) {
				renderText("流程最后一个节点必须选择合同管理员！");
				return;
			}
			// HQL condition covering the applicant, every approver and the admin
			String trackEmpCondition = new StringBuilder("(emp.id=").append(
					self.getId()).toString();
			for (String empId : trackStr.split(",")) {
				empId = empId.substring(1);
				trackEmpCondition = new StringBuilder(String.valueOf(
						trackEmpCondition)).append(" or emp.id=").append(
						Integer.valueOf(empId)).toString();
			}
			trackEmpCondition = new StringBuilder(String.valueOf(
					trackEmpCondition)).append(" or emp.id=").append(adminId)
					.append(" )").toString();

			// Contract rules with useStatus 0 are checked in code order. The first rule that fails
			// stops the save and returns its name as the message.
			String hql_trackrule = "from org.britenor.pb.domain.TrackRule as rule where rule.relaObject='contract' and useStatus=0 order by code";
			TrackRuleDAO ruledao = new TrackRuleDAO();
			QueryTemplateDAO templatedao = new QueryTemplateDAO();
			List<TrackRule> rulelist = ruledao.queryByHQL(hql_trackrule);
			for (TrackRule rule : rulelist) {
				String bizExp = "";
				QueryTemplate biztemplate = templatedao.findById(rule
						.getBizTemplateId());
				Iterator<QueryTemplateItem> biziter = biztemplate
						.getTemplateItems().iterator();
				// The business condition is "(1==1 " followed by each template item's toEXP and a
				// ")". The @createDeptId, @contractTotal and @category.id placeholders are then
				// replaced with this contract's values. replaceAll treats these patterns as
				// regular expressions.
				bizExp = "(1==1 ";
				while (biziter.hasNext()) {
					QueryTemplateItem item = biziter.next();
					bizExp = new StringBuilder(String.valueOf(bizExp)).append(
							item.toEXP()).toString();
				}
				bizExp = new StringBuilder(String.valueOf(bizExp)).append(")")
						.toString();
				bizExp = bizExp.replaceAll("@createDeptId",
						String.valueOf(self.getDepartment().getId()));
				bizExp = bizExp.replaceAll("@contractTotal", contract
						.getContractTotal().toString());
				bizExp = bizExp.replaceAll("@category.id", contract
						.getCategory().getId().toString());
				Evaluator evaluator = new Evaluator();
				// JEval returns "1.0" for a true expression. Only then does the rule's user
				// template apply; otherwise the rule is skipped.
				if ("1.0".equals(evaluator.evaluate(bizExp))) {
					String userHQL = "";
					QueryTemplate usertemplate = templatedao.findById(rule
							.getUserTemplateId());
					Iterator<QueryTemplateItem> useriter = usertemplate
							.getTemplateItems().iterator();
					userHQL = "(1=1 ";
					while (useriter.hasNext()) {
						QueryTemplateItem item = useriter.next();
						userHQL = new StringBuilder(String.valueOf(userHQL))
								.append(item.toHQL()).toString();
					}
					userHQL = new StringBuilder(String.valueOf(userHQL))
							.append(") ").toString();
					// The user template's HQL names the employee as empfile.oaTblEmployee.
					// Renaming it to the alias emp lets it be ANDed with trackEmpCondition in one
					// count query.
					userHQL = userHQL.replaceAll("empfile.oaTblEmployee",
							"emp");
					userHQL = new StringBuilder(
							"select count(*) from org.britenor.cc.domain.Employee as emp where ")
							.append(trackEmpCondition).append(" and ").append(
									userHQL).toString();
					// userCount is how many track participants match the rule's user condition.
					// Constraint type 1 requires at least one match, and every other type requires
					// none; a breach renders the rule name.
					int userCount = empDAO.queryCountByHQL(userHQL);
					if (rule.getConstraintType().shortValue() == 1) {
						if (userCount == 0) {
							renderText(rule.getName());
							return;
						}
					} else if (userCount > 0) {
						renderText(rule.getName());
						return;
					}
				}
			}

			String payJSON = request.getParameter("payJSON");

			// Each array element must be an object with payDate, payCondition, amount and
			// description. payDate must be in yyyy-mm-dd form for java.sql.Date.valueOf, or the
			// save ends in "fail".
			JSONArray payArray = JSON.parseArray(payJSON);

			int num = 1;
			for (Object object : payArray) {
				JSONObject pay = (JSONObject) object;
				String payDate = pay.getString("payDate");
				if (ValidateUtil.isNull(payDate)) {
					renderText("付款日期不允许为空！");
					return;
				}
				String payCondition = pay.getString("payCondition");
				String payAmount = pay.getString("amount");
				String description = pay.getString("description");

				// Any string Double.valueOf accepts passes this check, for example "1e3". Anything
				// else returns the message that the amount must be numeric.
				try {
					Double.valueOf(payAmount);
				} catch (Exception ex) {
					renderText("应付款项的金额必须为数字类型！");
					return;
				}
				ContractSub sub = new ContractSub();
				sub.setId(UUIDUtil.getLongId());
				sub.setPayDate(java.sql.Date.valueOf(payDate));
				sub.setAmount(Double.valueOf(payAmount));
				sub.setPayCondition(payCondition);
				sub.setDescription(description);
				sub.setContract(contract);
				sub.setPayStatus((short) 0);
				// The payment items are only added to the contract's collection and are not saved
				// one by one here.
				contract.getContractSubs().add(sub);

				num++;
			}

			// The uuid links this save to the files uploaded earlier in the same HTTP session
			// under "upload_"+uuid and the affairs under "myaffair_"+uuid.
			String uuid = request.getParameter("uuid");
			UploadSessionManager uploadmanager = (UploadSessionManager) request
					.getSession().getAttribute(
							new StringBuilder("upload_").append(uuid)
									.toString());
			if (uploadmanager != null) {
				int attachNo = 1;
				List<UploadFile> filelist = uploadmanager.getUploadfilelist();
				if (filelist.size() > 0) {
					for (UploadFile uploadFile : filelist) {
						ContractAttachment attach = new ContractAttachment();
						attach.setId(UUIDUtil.getLongId());
						// The attachment records the absolute path of the file already stored on
						// the server, not a copy.
						attach.setAttachUrl(uploadFile.getServerFile()
								.getAbsolutePath());
						attach.setAttachName(uploadFile.getRealFileName());
						attach.setCreateTime(now);
						attach.setContract(contract);
						contract.getContractAttachments().add(attach);
						attachNo++;
					}
				}
			}

			// At least one attachment is required. A missing upload manager or an empty file list
			// both end here with the message.
			if (contract.getContractAttachments().size() == 0) {
				renderText("附件不允许为空，请至少添加一个附件！");
				return;
			}

			MyAffairSessionManager afairManager = (MyAffairSessionManager) request
					.getSession().getAttribute(
							new StringBuilder("myaffair_").append(uuid)
									.toString());
			if (afairManager != null) {
				List<MyAffair> affairList = afairManager.getAffairList();
				if (affairList.size() > 0) {
					// The affairs keep their session-list order, numbered from 1.
					int orderNo = 0;
					for (MyAffair affair : affairList) {
						orderNo++;
						ContractAffair docAffair = new ContractAffair();
						docAffair.setId(UUIDUtil.getLongId());
						docAffair.setContract(contract);
						docAffair.setOrderNo(orderNo);
						docAffair.setRelaId(Long.valueOf(affair.getRelaId()));
						docAffair.setName(affair.getName());
						docAffair.setRelaTimeStamp(affair.getRelaTimeStamp());
						docAffair.setRelaType(affair.getType());

						contract.getContractAffairs().add(docAffair);
					}
				}
			}

			// trackStatus comes from the form. Only 1 creates approval instances and notices; any
			// other value saves the track without instances. A missing value throws and gives
			// "fail".
			short trackStatus = Short.valueOf(request
					.getParameter("trackStatus")).shortValue();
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
			track.setSubject(contract.getSubject());
			track.setDescription(trackDesc);
			track.setStatus(Short.valueOf(trackStatus));
			track.setTagFlag((short) 0);

			List<Employee> smsNoteEmpList = new ArrayList<Employee>();
			List<Employee> mailNoteEmpList = new ArrayList<Employee>();
			List<Employee> thirdPartyNoteEmpList = new ArrayList<Employee>();

			// Per channel, the code treats 0 as no notice, 2 as always notify, and 1 as notify
			// only when the receiver is not online in OnlineUserManager. Other positive values add
			// nobody.
			Short smsNoteType = Short.valueOf(request
					.getParameter("smsNoteType"));
			Short mailNoteType = Short.valueOf(request
					.getParameter("mailNoteType"));
			Short thirdPartyNoteType = Short.valueOf(request
					.getParameter("thirdPartyNoteType"));
			track.setSmsNoteType(smsNoteType);
			track.setMailNoteType(mailNoteType);
			track.setThirdPartyNoteType(thirdPartyNoteType);

			String msgContent = new StringBuilder(String.valueOf(self.getName()))
					.append("给您发送了采购合同申请【").append(track.getSubject())
					.append("】，请处理。 ").toString();
			// Builds the approval chain, numbering instanceNo from 1. Each approver's parentId is
			// the previous instance's id, or 0 for the first. For trackStr "x7,x9" and admin 11
			// this gives emp 7 (parent 0, status 1), emp 9 (parent = emp 7's id, status 0), then
			// admin 11 (parent = emp 9's id, isAdmin 1).
			if (trackStatus == 1) {
				String[] trackStrs = trackStr.split(",");
				int instanceNo = 1;
				long parentId = 0L;
				for (String instanceEmpId : trackStrs) {
					instanceEmpId = instanceEmpId.substring(1);
					TrackInstance instance = new TrackInstance();
					instance.setId(UUIDUtil.getLongId());
					instance.setCreateTime(now);
					instance.setModifyTime(now);
					instance.setInstanceEmp(empDAO.findById(Integer
							.valueOf(instanceEmpId)));
					instance.setIsAdmin((short) 0);
					instance.setTrack(track);
					instance.setInstanceNo(Integer.valueOf(instanceNo));
					instance.setParentId(Long.valueOf(parentId));
					instance.setTagFlag((short) 0);

					// parentId is advanced right after creation so the next iteration links to
					// this instance. The test below still reads this instance's own stored
					// parentId.
					parentId = instance.getId().longValue();

					// True only on the first iteration. That approver becomes active (status 1),
					// gets the message tip, and is the only candidate for SMS, mail or third-party
					// notices.
					if ((instance.getParentId().longValue() == 0L)
							&& (instance.getInstanceNo().intValue() == 1)) {
						instance.setStatus((short) 1);

						MessageTip msgtip = new MessageTip();
						msgtip.setLastSendTime(now);
						msgtip.setTipContent(msgContent);
						msgtip
								.setTipRelaId(String.valueOf(instance.getId()));
						msgtip.setTipKey("contract.message.HaveSentToYou");
						// Tip parameters are the sender's name and the subject joined by CRLF; the
						// same layout is used in every tip in this class.
						msgtip
								.setTipParams(new StringBuilder(String
										.valueOf(self.getName())).append("\r\n")
										.append(track.getSubject()).toString());
						msgtip.setTipCreateTime(now);
						msgtip.setTipRecieverId(instance.getInstanceEmp()
								.getId());
						msgtip.setTipSendCount(0);
						msgtip.setTipSenderId(self.getId());
						msgtip.setTipStatus((short) 0);
						msgtip.setTipType((short) 1);
						msgtip.setSystemCode("1003");

						hsession.save(msgtip);

						Employee receiver = instance.getInstanceEmp();
						if (track.getSmsNoteType().shortValue() > 0)
							if (track.getSmsNoteType().shortValue() == 2)
								smsNoteEmpList.add(receiver);
							else if (track.getSmsNoteType().shortValue() == 1
									&& !OnlineUserManager.getInstance()
											.isUserOnline(receiver.getId()))
								smsNoteEmpList.add(receiver);
						if (track.getMailNoteType().shortValue() > 0)
							if (track.getMailNoteType().shortValue() == 2)
								mailNoteEmpList.add(receiver);
							else if (track.getMailNoteType().shortValue() == 1
									&& !OnlineUserManager.getInstance()
											.isUserOnline(receiver.getId()))
								mailNoteEmpList.add(receiver);
						if (track.getThirdPartyNoteType().shortValue() > 0)
							if (track.getThirdPartyNoteType().shortValue() == 2)
								thirdPartyNoteEmpList.add(receiver);
							else if (track.getThirdPartyNoteType()
									.shortValue() == 1
									&& !OnlineUserManager.getInstance()
											.isUserOnline(receiver.getId()))
								thirdPartyNoteEmpList.add(receiver);
					} else {
						instance.setStatus((short) 0);
					}
					track.getTrackInstances().add(instance);
					instanceNo++;
				}
				// The admin instance always closes the chain inactive (status 0). process
				// activates it when the last approver approves and treats its approval as final.
				TrackInstance instance = new TrackInstance();
				instance.setId(UUIDUtil.getLongId());
				instance.setCreateTime(now);
				instance.setModifyTime(now);
				instance.setInstanceEmp(empDAO.findById(Integer
						.valueOf(adminId)));
				instance.setIsAdmin((short) 1);
				instance.setStatus((short) 0);
				instance.setTrack(track);
				instance.setInstanceNo(Integer.valueOf(instanceNo));
				instance.setParentId(Long.valueOf(parentId));
				instance.setTagFlag((short) 0);
				track.getTrackInstances().add(instance);
			}

			// The track is saved first and then set on the contract, so the contract is saved with
			// its track reference.
			hsession.save(track);

			contract.setTrack(track);
			hsession.save(contract);

			tx.commit();

			// Notices go out only after commit. When trackStatus is not 1 the lists stay empty,
			// but a channel with a positive type is still called with its empty list.
			MessageNoteUtil noteUtil = new MessageNoteUtil();
			if (track.getSmsNoteType().shortValue() > 0) {
				noteUtil.sendSMS(smsNoteEmpList, track.getId(), msgContent,
						self.getId());
			}
			if (track.getMailNoteType().shortValue() > 0) {
				noteUtil.sendMail(mailNoteEmpList, track.getId(), msgContent,
						self.getId());
			}
			if (track.getThirdPartyNoteType().shortValue() > 0) {
				noteUtil.sendThirdPartyNote(thirdPartyNoteEmpList, track
						.getId(), msgContent, self.getId());
			}

			renderText("success");
		} catch (Exception ex) {
			renderText("fail");
			ex.printStackTrace();
		}
	}

	/**
	 * Lets the current approver act on one track instance. The guards run in a fixed order: the
	 * instance must exist, belong to the caller, have status 2 or lower, and sit on a track with
	 * status 1. Finally the instance must not be waiting (status 0), so only status 1 or 2 passes.
	 */
	public void process() {
		try {
			ResourceBundle bundle = (ResourceBundle) request.getSession()
					.getAttribute("bundle");
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");

			Date now = new Date();

			String instanceId = request.getParameter("instanceId");

			TrackInstanceDAO instanceDAO = new TrackInstanceDAO();
			Session session = instanceDAO.getSession();
			Transaction tx = session.beginTransaction();

			TrackInstance instance = instanceDAO
					.findById(Long.valueOf(instanceId));
			if (instance == null) {
				renderText(bundle.getString("common.message.HaveCancledAndDel"));
				return;
			}
			if (instance.getInstanceEmp().getId() != self.getId()) {
				renderText(bundle.getString("common.message.NoAuthToDo"));
				return;
			}
			if (instance.getStatus().shortValue() > 2) {
				renderText(bundle
						.getString("common.message.NotAllowReaptApprove"));
				return;
			}
			Track track = instance.getTrack();
			if (track.getStatus().shortValue() != 1) {
				renderText(bundle
						.getString("common.message.HaveCancledByApplier"));
				return;
			}
			if (instance.getStatus().shortValue() == 0) {
				renderText(bundle.getString("common.message.NoAuthToDo"));
				return;
			}
			String opinionStatus = request.getParameter("opinionStatus");
			String opinion = request.getParameter("opinion");

			// "3" approves and tells the creator: tip type 23 when the acting instance is the
			// admin's, 0 otherwise. "4" returns the request, setting the track to 4 and the
			// contract to 0. Any other value changes only the instance's modify time.
			if ("3".equals(opinionStatus)) {
				instance.setOpinion(opinion);
				instance.setStatus((short) 3);

				MessageTip msgtip = new MessageTip();
				msgtip.setLastSendTime(now);
				msgtip.setTipContent(new StringBuilder(String.valueOf(self
						.getName())).append("审批通过了您的采购合同申请【").append(
						track.getSubject()).append("】，请处理。 ").toString());
				msgtip.setTipRelaId(String.valueOf(instance.getId()));
				msgtip.setTipKey("contract.message.HaveApprovedYourRequest");
				msgtip.setTipParams(new StringBuilder(String
						.valueOf(self.getName())).append("\r\n").append(
						track.getSubject()).toString());
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(track.getCreateEmp().getId());
				msgtip.setTipSendCount(0);
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short) 0);
				if (instance.getIsAdmin().shortValue() == 1)
					msgtip.setTipType((short) 23);
				else {
					msgtip.setTipType((short) 0);
				}
				msgtip.setSystemCode("1003");

				session.save(msgtip);
			} else if ("4".equals(opinionStatus)) {
				instance.setOpinion(opinion);
				instance.setStatus((short) 4);

				track.setStatus((short) 4);
				track.setModifyTime(now);
				session.save(track);

				ContractDAO contractDAO = new ContractDAO();
				Contract contract = contractDAO
						.findById(track.getRelaObjectId());
				contract.setStatus((short) 0);

				session.save(contract);

				MessageTip msgtip = new MessageTip();
				msgtip.setLastSendTime(now);
				msgtip.setTipContent(new StringBuilder(String.valueOf(self
						.getName())).append("退回了您的销售合同申请【").append(
						track.getSubject()).append("】 ").toString());
				msgtip.setTipRelaId(String.valueOf(instance.getId()));
				msgtip.setTipKey("contract.message.HaveReturnedYourRequest");
				msgtip.setTipParams(new StringBuilder(String
						.valueOf(self.getName())).append("\r\n").append(
						track.getSubject()).toString());
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(track.getCreateEmp().getId());
				msgtip.setTipSendCount(0);
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short) 0);
				msgtip.setTipType((short) 24);
				msgtip.setSystemCode("1003");

				session.save(msgtip);
			}

			instance.setModifyTime(now);
			session.save(instance);

			List<Employee> smsNoteEmpList = new ArrayList<Employee>();
			List<Employee> mailNoteEmpList = new ArrayList<Employee>();
			List<Employee> thirdPartyNoteEmpList = new ArrayList<Employee>();
			// The text names the creator because the next approver's notice is sent on the
			// creator's behalf, as the tip below also does with its sender id.
			String msgContent = new StringBuilder(String.valueOf(track
					.getCreateEmp().getName())).append("给您发送了采购合同申请【").append(
					track.getSubject()).append("】，请处理。 ").toString();

			// Runs only after an approval. The admin's approval is final: it sets the four dates
			// and the contract code, and moves contract and track to status 3. A regular
			// approver's approval activates the next instance in the chain and notifies it.
			if (instance.getStatus().shortValue() == 3)
				if (instance.getIsAdmin().shortValue() == 1) {
					String buyerConfirmDate = request
							.getParameter("buyerConfirmDate");
					String sellerConfirmDate = request
							.getParameter("sellerConfirmDate");
					String contractValidDate = request
							.getParameter("contractValidDate");
					String contractStopDate = request
							.getParameter("contractStopDate");

					ContractDAO contractDAO = new ContractDAO();
					Contract contract = contractDAO.findById(instance.getTrack()
							.getRelaObjectId());

					// The three confirmation and validity dates must be in yyyy-mm-dd form, or
					// java.sql.Date.valueOf throws and the whole approval ends in "fail" without
					// commit.
					contract.setBuyerConfirmDate(java.sql.Date
							.valueOf(buyerConfirmDate));
					contract.setSellerConfirmDate(java.sql.Date
							.valueOf(sellerConfirmDate));
					contract.setContractValidDate(java.sql.Date
							.valueOf(contractValidDate));

					// A blank stop date becomes 9999-12-31, so an open-ended contract still gets a
					// stop date.
					if (ValidateUtil.isNull(contractStopDate)) {
						contractStopDate = "9999-12-31";
					}
					contract.setContractStopDate(java.sql.Date
							.valueOf(contractStopDate));
					contract.setStatus((short) 3);

					// This is the only place a contract gets its code; save leaves it empty.
					String code = contractDAO.generateContractCode();
					contract.setCode(code);

					session.save(contract);

					track.setStatus((short) 3);
					track.setModifyTime(now);
					session.save(track);
				} else if (instance.getIsAdmin().shortValue() == 0) {
					// The next instance is the one whose parentId equals this instance's id. save
					// builds the chain so that each approver has exactly one such child.
					TrackInstance nextinstance = instanceDAO.findByUnique(
							"parentId", instance.getId());
					nextinstance.setCreateTime(now);
					// Setting status 1 makes the next approver able to pass the status-0 guard
					// above; createTime is reset to the moment the step becomes active.
					nextinstance.setStatus(Short.valueOf((short) 1));

					session.save(nextinstance);

					MessageTip msgtip = new MessageTip();
					msgtip.setLastSendTime(now);
					msgtip.setTipContent(new StringBuilder(String.valueOf(track
							.getCreateEmp().getName())).append("给您发送了采购合同申请【")
							.append(track.getSubject()).append("】，请处理 ")
							.toString());
					msgtip.setTipRelaId(String.valueOf(nextinstance.getId()));
					msgtip.setTipKey("contract.message.HaveSentToYou");
					msgtip.setTipParams(new StringBuilder(String.valueOf(track
							.getCreateEmp().getName())).append("\r\n").append(
							track.getSubject()).toString());
					msgtip.setTipCreateTime(now);
					msgtip.setTipRecieverId(nextinstance.getInstanceEmp()
							.getId());
					msgtip.setTipSendCount(0);
					msgtip.setTipSenderId(track.getCreateEmp().getId());
					msgtip.setTipStatus((short) 0);
					msgtip.setTipType((short) 1);
					msgtip.setSystemCode("1003");

					session.save(msgtip);

					Employee receiver = nextinstance.getInstanceEmp();
					if (track.getSmsNoteType().shortValue() > 0)
						if (track.getSmsNoteType().shortValue() == 2)
							smsNoteEmpList.add(receiver);
						else if (track.getSmsNoteType().shortValue() == 1
								&& !OnlineUserManager.getInstance()
										.isUserOnline(receiver.getId()))
							smsNoteEmpList.add(receiver);
					if (track.getMailNoteType().shortValue() > 0)
						if (track.getMailNoteType().shortValue() == 2)
							mailNoteEmpList.add(receiver);
						else if (track.getMailNoteType().shortValue() == 1
								&& !OnlineUserManager.getInstance()
										.isUserOnline(receiver.getId()))
							mailNoteEmpList.add(receiver);
					if (track.getThirdPartyNoteType().shortValue() > 0)
						if (track.getThirdPartyNoteType().shortValue() == 2)
							thirdPartyNoteEmpList.add(receiver);
						else if (track.getThirdPartyNoteType().shortValue() == 1
								&& !OnlineUserManager.getInstance()
										.isUserOnline(receiver.getId()))
							thirdPartyNoteEmpList.add(receiver);
				}
			tx.commit();

			// Notices go only for non-admin approvers. After a return the lists are still empty,
			// so positive-typed channels are called with nobody to notify.
			if (instance.getIsAdmin().shortValue() == 0) {
				MessageNoteUtil noteUtil = new MessageNoteUtil();
				if (track.getSmsNoteType().shortValue() > 0) {
					noteUtil.sendSMS(smsNoteEmpList, track.getId(), msgContent,
							self.getId());
				}
				if (track.getMailNoteType().shortValue() > 0) {
					noteUtil.sendMail(mailNoteEmpList, track.getId(),
							msgContent, self.getId());
				}
				if (track.getThirdPartyNoteType().shortValue() > 0) {
					noteUtil.sendThirdPartyNote(thirdPartyNoteEmpList, track
							.getId(), msgContent, self.getId());
				}
			}

			renderText("success");
		} catch (Exception ex) {
			renderText("fail");
			ex.printStackTrace();
		}
	}

	/**
	 * Deletes a request and its contract. Only the creator may do so, and not while the track
	 * status is 1 or 3.
	 */
	public void delete() {
		try {
			ResourceBundle bundle = (ResourceBundle) request.getSession()
					.getAttribute("bundle");
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");

			String trackId = request.getParameter("trackId");

			TrackDAO trackDAO = new TrackDAO();
			ContractDAO contractDAO = new ContractDAO();

			Track track = trackDAO.findById(Long.valueOf(trackId));
			if (track.getCreateEmp().getId() != self.getId()) {
				renderText(bundle.getString("common.message.NoAuthToDel"));
				return;
			}
			if ((track.getStatus().shortValue() == 1)
					|| (track.getStatus().shortValue() == 3)) {
				renderText(bundle.getString("common.message.NoAuthToDel"));
				return;
			}
			Session session = trackDAO.getSession();
			Transaction tx = session.beginTransaction();

			// The contract is found through the track's relaObjectId and deleted before the track,
			// within one transaction.
			Contract contract = contractDAO.findById(track.getRelaObjectId());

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
	 * Withdraws a request that is still awaiting approval (track status 1) by setting status 12.
	 * The creator gets a different message for status 3, for 12, and for any other status.
	 */
	public void undo() {
		try {
			ResourceBundle bundle = (ResourceBundle) request.getSession()
					.getAttribute("bundle");
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");

			Date now = new Date();
			String trackId = request.getParameter("trackId");

			TrackDAO trackdao = new TrackDAO();

			Track track = trackdao.findById(Long.valueOf(trackId));
			if (track.getCreateEmp().getId() != self.getId()) {
				renderText(bundle.getString("common.message.NoAuthToCancel"));
				return;
			}
			if (track.getStatus().shortValue() != 1) {
				if (track.getStatus().shortValue() == 3) {
					renderText(bundle
							.getString("contract.message.ContractAmdinApprovedNotAllowCancle"));
					return;
				}
				if (track.getStatus().shortValue() == 12) {
					renderText(bundle
							.getString("common.message.NotAllowReaptCancel"));
					return;
				}
				renderText(bundle
						.getString("common.message.NotAllowFinishedRequestCancel"));
				return;
			}
			Session session = trackdao.getSession();
			Transaction tx = session.beginTransaction();

			track.setStatus((short) 12);
			track.setModifyTime(now);
			session.save(track);
			// Only instances with status 1, 2 or 3 get a cancellation tip, so approvers never
			// activated (status 0) are not told. Status 1 or 2 gives tip type 1, and status 3
			// gives type 0.
			for (TrackInstance instance : track.getTrackInstances()) {
				if ((instance.getStatus().shortValue() == 1)
						|| (instance.getStatus().shortValue() == 2)
						|| (instance.getStatus().shortValue() == 3)) {
					MessageTip msgtip = new MessageTip();
					msgtip.setLastSendTime(now);
					msgtip.setTipContent(new StringBuilder(String
							.valueOf(track.getCreateEmp().getName()))
							.append("撤销了采购合同申请【")
							.append(track.getSubject()).append("】 ").toString());
					msgtip.setTipRelaId(String.valueOf(instance.getId()));
					msgtip.setTipKey("contract.message.HaveCanceledHisRequest");
					msgtip.setTipParams(new StringBuilder(String.valueOf(track
							.getCreateEmp().getName())).append("\r\n").append(
							track.getSubject()).toString());
					msgtip.setTipCreateTime(now);
					msgtip.setTipRecieverId(instance.getInstanceEmp().getId());
					msgtip.setTipSendCount(0);
					msgtip.setTipSenderId(self.getId());
					msgtip.setTipStatus((short) 0);
					if (instance.getStatus().shortValue() < 3)
						msgtip.setTipType((short) 1);
					else {
						msgtip.setTipType((short) 0);
					}
					msgtip.setSystemCode("1003");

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
	 * Terminates one or more admin-approved contracts; the caller's session role must mark them as
	 * contract admin. contractId is a comma-separated id list handled in one transaction. Any
	 * rejection returns before commit, so no contract in the batch is stored.
	 */
	public void stop() {
		try {
			PBRole role = (PBRole) request.getSession().getAttribute(
					"session_role");

			if (!role.getIsContractAdmin()) {
				renderText("本功能只能由合同管理员执行，您没有权限使用本功能！");
				return;
			}
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");

			Date now = new Date();

			String[] contractIds = request.getParameter("contractId").split(",");
			String stopType = request.getParameter("stopType");
			String undoCauseId = request.getParameter("undoCause");
			String undoCauseDesc = request.getParameter("undoCauseDesc");

			ContractDAO dao = new ContractDAO();

			Session session = dao.getSession();
			Transaction tx = session.beginTransaction();
			for (String contractId : contractIds) {
				Contract contract = dao.findById(Long.valueOf(contractId));
				// A payment item with payStatus 1 or 2 blocks termination. For stopType "4", an
				// item with payStatus 0 also blocks it and the cause is reset to 0; other stop
				// types take the cause from undoCause.
				for (ContractSub sub : contract.getContractSubs()) {
					if ((sub.getPayStatus().shortValue() == 1)
							|| (sub.getPayStatus().shortValue() == 2)) {
						renderText(new StringBuilder(String.valueOf(contract
								.getCode()))
								.append(
										"号合同中存在已发出申请、但没有完成付款的合同支出申请，不可以终止！")
								.toString());
						return;
					}

					if ("4".equals(stopType)) {
						if (sub.getPayStatus().shortValue() == 0) {
							renderText(new StringBuilder(String.valueOf(contract
									.getCode())).append("号合同中存在未完成支付的款项，不可以选择因履行终止！")
									.toString());
							return;
						}
						// The cause is set only inside this loop, so a contract with no payment
						// items keeps its existing undoCauseId.
						contract.setUndoCauseId(Integer.valueOf(0));
					} else {
						contract.setUndoCauseId(Integer.valueOf(undoCauseId));
					}
				}

				// Only contracts in status 3 can be stopped. The new status is the numeric value
				// of stopType, so a stopped contract fails this check next time.
				if (contract.getStatus().shortValue() != 3) {
					renderText(new StringBuilder(String.valueOf(contract
							.getCode())).append("号合同已终止，不可以再执行本操作！")
							.toString());
					return;
				}
				contract.setContractUndoTime(now);
				contract.setStatus(Short.valueOf(stopType));
				contract.setUndoCauseDesc(undoCauseDesc);
				contract.setUndoEmpId(self.getId());

				session.save(contract);
			}
			tx.commit();
			renderText("success");
		} catch (Exception ex) {
			renderText("fail");
			ex.printStackTrace();
		}
	}

	/**
	 * Follows instance, then track, then relaObjectId to the contract and renders its code. The
	 * code is empty until the admin's approval, and a missing instance ends in "fail".
	 */
	public void getContractCode() {
		try {
			String instanceId = request.getParameter("instanceId");

			TrackInstanceDAO instanceDAO = new TrackInstanceDAO();

			TrackInstance instance = instanceDAO.findById(Long
					.valueOf(instanceId));
			long id = instance.getTrack().getRelaObjectId();

			ContractDAO dao = new ContractDAO();
			Contract contract = dao.findById(Long.valueOf(id));
			renderText(contract.getCode());
		} catch (Exception ex) {
			renderText("fail");
			ex.printStackTrace();
		}
	}
}
