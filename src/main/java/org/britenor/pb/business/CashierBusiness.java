/*
 * Runs the cashier and pay-admin steps of a payment sheet's lifecycle, each as one servlet action.
 * Every action reads the role and employee from the HTTP session and loads the PaySheet named by
 * the paySheetId request parameter. It then checks the sheet's payStatus before changing the
 * sheet, and sometimes its Track and ContractSub, and stores a MessageTip for the sheet's creator,
 * all in one Hibernate transaction opened on the PaySheetDAO session. In the code shown, checkpay
 * moves payStatus 1 to 2 or 0, dopay moves 2 to 3 or 0, repay moves 3 to 5, and unpay moves 3 or 5
 * to 6. Every outcome is reported to the client through renderText as "success", "fail" or a
 * message.
 */
package org.britenor.pb.business;

import java.util.Date;
import java.util.ResourceBundle;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.MessageTip;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.utils.PBUtil;
import org.britenor.pb.dao.ContractSubDAO;
import org.britenor.pb.dao.PaySheetDAO;
import org.britenor.pb.dao.TrackDAO;
import org.britenor.pb.domain.ContractSub;
import org.britenor.pb.domain.PBRole;
import org.britenor.pb.domain.PaySheet;
import org.britenor.pb.domain.Track;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * Holds no fields of its own; each public method is a separate request action using the request
 * and response kept by AbstractBusiness.
 */
public class CashierBusiness extends AbstractBusiness {
	
	/**
	 * The request and response passed here are what the methods later read as request and write to
	 * through renderText.
	 */
	public CashierBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * <p>Function: checkpay</p>
	 * <p>描述:出纳对他的工作进行审核  (审查退回)</p>
	 */
	public void checkpay(){
		try{
			// If the session has no role, calling getIsCashier on null throws a
			// NullPointerException, which the catch below turns into a "fail" reply.
			PBRole role = (PBRole) request.getSession().getAttribute("session_role");
			if(!role.getIsCashier()){
				renderText("本功能只能由出纳执行，您没有权限使用本功能！");
				return;
			}
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			Date now = new Date();
			PaySheetDAO sheetdao = new PaySheetDAO();
			// Every save in this method goes through this one session, so the single tx.commit()
			// at the end writes the sheet, track, contract item and tip together.
			Session session = sheetdao.getSession();
			Transaction tx = session.beginTransaction();
			String paySheetId = request.getParameter("paySheetId");
			String opinionStatus = request.getParameter("opinionStatus");
			String opinion = request.getParameter("opinion");
			// A missing or non-numeric paySheetId makes Long.valueOf throw, which ends in the
			// "fail" reply.
			PaySheet sheet = sheetdao.findById(Long.valueOf(paySheetId));
			// Only payStatus 1 may be checked. For payStatus 0, checkEmpId picks the message: for
			// example, payStatus 0 with checkEmpId 0 gives the "withdrawn by applicant" text, and
			// any other checkEmpId gives the "already returned" text.
			if(sheet.getPayStatus().shortValue() != 1){
				if(sheet.getPayStatus().shortValue() == 0){
					if(sheet.getCheckEmpId().intValue()==0){
						renderText("申请人已撤销申请，不能执行审核！");
						return;
					}else{
						renderText("该申请已被退回，不能执行审核！");
						return;
					}
				}else if(sheet.getPayStatus().shortValue() == 2){
					renderText("本申请出纳已审核通过，不能再执行审核！");
					return;
				}else{
					renderText("仅审批中的付款但才可执行出纳审核！");
					return;
				}
			}
			// The checker, time and opinion are set before opinionStatus is examined. If
			// opinionStatus turns out invalid, the method returns without calling tx.commit().
			sheet.setCheckEmpId(self.getId());
			sheet.setCheckTime(now);
			sheet.setCheckOpinion(opinion);
			TrackDAO trackdao = new TrackDAO();
			Track track = trackdao.findById(sheet.getTrackId());
			track.setModifyTime(now);
			// Approval sets payStatus 2, which is the only status dopay accepts, and sets both
			// checkStatus and the track status to 3.
			if("3".equals(opinionStatus)){
				sheet.setCheckStatus((short) 3);
				sheet.setPayStatus((short) 2);
				track.setStatus((short) 3);
				// Sheets of type 1 are tied to a ContractSub. Approval requires the parent
				// contract's status to be 3, otherwise this returns before tx.commit().
				if(sheet.getPaySheetType().shortValue()==1){
					ContractSubDAO subdao = new ContractSubDAO();
					ContractSub sub  = subdao.findById(sheet.getContractSubId());
					if(sub.getContract().getStatus().shortValue()!=3){
						renderText("本项合同支出所属的合同已被终止，不可以再执行审核！");
						return;
					}
					sub.setPayStatus((short) 2);
					session.save(sub);
				}
				session.save(sheet);
				session.save(track);
				MessageTip msgtip = new MessageTip();
				msgtip.setLastSendTime(now);
				// Type 3 is shown with a fixed word; every other type is turned into a label by
				// PBUtil.parsePaySheetType.
				msgtip.setTipContent(new StringBuilder("出纳")
					.append(self.getName())
					.append("已审核通过了您的")
					.append(sheet.getPaySheetType().shortValue()==3?"借款":PBUtil.parsePaySheetType(sheet.getPaySheetType()))
					.append("申请【")
					.append(sheet.getSubject())
					.append("】，现在可以付款")
					.toString());
				// Here the tip points at the track id, while the dopay approval tip points at the
				// sheet id.
				msgtip.setTipRelaId(track.getId().toString());
				msgtip.setTipKey("cashier.message.HaveApprovedYourRequest");
				// The sender name, type label and subject are joined with \r\n, in that order, and
				// stored beside the key in tipKey.
				msgtip.setTipParams(new StringBuilder(String.valueOf(self.getName()))
					.append("\r\n")
					.append(sheet.getPaySheetType().shortValue()==3?"借款":PBUtil.parsePaySheetType(sheet.getPaySheetType()))
					.append("\r\n")
					.append(sheet.getSubject())
					.toString());
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(sheet.getCreateEmp().getId());
				msgtip.setTipSendCount(Integer.valueOf("0"));
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short)0);
				// The tip type separates the outcomes: 23 and 24 here, 3 and 34 in dopay, and 0 in
				// unpay.
				msgtip.setTipType((short) 23);
				msgtip.setSystemCode("1003");
				session.save(msgtip);
				
			}else if ("4".equals(opinionStatus)){
				sheet.setCheckStatus((short) 4);
				sheet.setPayStatus((short) 0);
				track.setStatus((short) 4);
				if(sheet.getPaySheetType().shortValue()==1){
					ContractSubDAO subdao = new ContractSubDAO();
					ContractSub sub  = subdao.findById(sheet.getContractSubId());
					sub.setPayStatus((short) 0);
					session.save(sub);
				}
				session.save(sheet);
				session.save(track);
				
				MessageTip msgtip = new MessageTip();
				msgtip.setLastSendTime(now);
				msgtip.setTipContent(new StringBuilder("出纳")
					.append(self.getName())
					.append("退回了您的")
					.append(sheet.getPaySheetType().shortValue()==3?"借款":PBUtil.parsePaySheetType(sheet.getPaySheetType()))
					.append("申请【")
					.append(sheet.getSubject())
					.append("】")
					.toString());
				msgtip.setTipRelaId(track.getId().toString());
				msgtip.setTipKey("cashier.message.HaveReturnedYourRequest");
				msgtip.setTipParams(new StringBuilder(String.valueOf(self.getName()))
					.append("\r\n")
					.append(sheet.getPaySheetType().shortValue()==3?"借款":PBUtil.parsePaySheetType(sheet.getPaySheetType()))
					.append("\r\n")
					.append(sheet.getSubject())
					.toString());
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(sheet.getCreateEmp().getId());
				msgtip.setTipSendCount(Integer.valueOf("0"));
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short)0);
				msgtip.setTipType((short) 24);
				msgtip.setSystemCode("1003");
				session.save(msgtip);
			}else{
				// Any other opinionStatus, including a missing one, gets this prompt and returns
				// without tx.commit().
				renderText("请选择是否审批通过！");
				return;
			}
			// The commit is reached only after one of the two branches has finished all its saves.
			tx.commit();
			renderText("success");
		}catch (Exception e) {
			// Any exception, including one from commit, is printed to standard error and reported
			// as "fail".
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>Function: dopay</p>
	 * <p>描述:实际执行出纳付款  (审查退回)</p>
	 */
	public void dopay(){
		try{
			// The bundle is used only by the two-argument parsePaySheetType in tipParams;
			// tipContent uses the one-argument form.
			ResourceBundle bundle = (ResourceBundle)request.getSession().getAttribute("bundle");
			PBRole role = (PBRole) request.getSession().getAttribute("session_role");
			if(!role.getIsCashier()){
				renderText("本功能只能由出纳执行，您没有权限使用本功能！");
				return;
			}
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			Date now = new Date();
			PaySheetDAO sheetdao = new PaySheetDAO();
			Session session = sheetdao.getSession();
			Transaction tx = session.beginTransaction();
			String paySheetId = request.getParameter("paySheetId");
			String opinionStatus = request.getParameter("opinionStatus");
			String opinion = request.getParameter("opinion");
			PaySheet sheet = sheetdao.findById(Long.valueOf(paySheetId));
			// Only payStatus 2, set when checkpay approves, may be paid. For payStatus 0, payEmpId
			// decides between the two messages.
			if(sheet.getPayStatus().shortValue() != 2){
				if(sheet.getPayStatus().shortValue() == 0){
					if(sheet.getPayEmpId().intValue()==0){
						renderText("申请人已撤销申请，不能执行审核！");
						return;
					}else{
						renderText("该申请已被退回，不能执行审核！");
						return;
					}
				}else if(sheet.getPayStatus().shortValue() == 3){
					renderText("本申请已完成了出纳付款，不可以再执行本操作！");
					return;
				}else{
					renderText("仅可付款的付款单但才可执行出纳付款！");
					return;
				}
			}
			// The payer, time and opinion are recorded before the opinionStatus branch, as in
			// checkpay.
			sheet.setPayEmpId(self.getId());
			sheet.setRealPayTime(now);
			sheet.setPayOpinion(opinion);
			// Paying sets payStatus 3, the status both repay and unpay accept.
			if("3".equals(opinionStatus)){
				sheet.setRealPayStatus((short) 3);
				sheet.setPayStatus((short) 3);
				session.save(sheet);
				if(sheet.getPaySheetType().shortValue()==1){
					ContractSubDAO subdao = new ContractSubDAO();
					ContractSub sub  = subdao.findById(sheet.getContractSubId());
					// The sheet was saved to the session just above, but this return skips
					// tx.commit().
					if(sub.getContract().getStatus().shortValue()!=3){
						renderText("本项合同支出所属的合同已被终止，不可以再执行付款！");
						return;
					}
					sub.setPayStatus((short) 3);
					session.save(sub);
				}
				// This tip references the sheet itself rather than a track, and no Track is loaded
				// on this branch.
				MessageTip msgtip = new MessageTip();
				msgtip.setLastSendTime(now);
				msgtip.setTipContent(new StringBuilder("出纳")
					.append(self.getName())
					.append("已支付了您的")
					.append(sheet.getPaySheetType().shortValue()==3?"借款":PBUtil.parsePaySheetType(sheet.getPaySheetType()))
					.append("申请【")
					.append(sheet.getSubject())
					.append("】")
					.toString());
				msgtip.setTipRelaId(sheet.getId().toString());
				msgtip.setTipKey("cashier.message.HavePayedYourRequest");
				msgtip.setTipParams(new StringBuilder(String.valueOf(self.getName()))
					.append("\r\n")
					.append(PBUtil.parsePaySheetType(sheet.getPaySheetType(),bundle))
					.append("\r\n")
					.append(sheet.getSubject())
					.toString());
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(sheet.getCreateEmp().getId());
				msgtip.setTipSendCount(Integer.valueOf("0"));
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short)0);
				msgtip.setTipType((short) 3);
				msgtip.setSystemCode("1003");
				session.save(msgtip);
			}else if ("4".equals(opinionStatus)){
				sheet.setRealPayStatus((short) 4);
				sheet.setPayStatus((short) 0);
				TrackDAO trackdao = new TrackDAO();
				Track track = trackdao.findById(sheet.getTrackId());
				track.setStatus((short) 4);
				track.setModifyTime(now);
				if(sheet.getPaySheetType().shortValue()==1){
					ContractSubDAO subdao = new ContractSubDAO();
					ContractSub sub  = subdao.findById(sheet.getContractSubId());
					sub.setPayStatus((short) 0);
					session.save(sub);
				}
				session.save(sheet);
				session.save(track);
				MessageTip msgtip = new MessageTip();
				msgtip.setLastSendTime(now);
				msgtip.setTipContent(new StringBuilder("出纳")
					.append(self.getName())
					.append("退回了您的")
					.append(sheet.getPaySheetType().shortValue()==3?"借款":PBUtil.parsePaySheetType(sheet.getPaySheetType()))
					.append("申请【")
					.append(sheet.getSubject())
					.append("】")
					.toString());
				msgtip.setTipRelaId(track.getId().toString());
				msgtip.setTipKey("cashier.message.HaveReturnedYourRequest");
				msgtip.setTipParams(new StringBuilder(String.valueOf(self.getName()))
					.append("\r\n")
					.append(PBUtil.parsePaySheetType(sheet.getPaySheetType(),bundle))
					.append("\r\n")
					.append(sheet.getSubject())
					.toString());
				msgtip.setTipCreateTime(now);
				msgtip.setTipRecieverId(sheet.getCreateEmp().getId());
				msgtip.setTipSendCount(Integer.valueOf("0"));
				msgtip.setTipSenderId(self.getId());
				msgtip.setTipStatus((short)0);
				msgtip.setTipType((short) 34);
				msgtip.setSystemCode("1003");
				session.save(msgtip);
			}else{
				// An unrecognised opinionStatus ends here without tx.commit().
				renderText("请选择是否审批通过！");
				return;
			}
			
			tx.commit();
			renderText("success");
		}catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>Function: unpay</p>
	 * <p>描述:设置该付款申请为作废</p>
	 */
	public void unpay(){
		try{
			ResourceBundle bundle = (ResourceBundle)request.getSession().getAttribute("bundle");
			PBRole role = (PBRole) request.getSession().getAttribute("session_role");
			// Voiding needs the pay-admin role, not the cashier role used by the other three
			// actions.
			if(!role.getIsPayAdmin()){
				renderText("本功能只能由付款管理员执行，您没有权限使用本功能！");
				return;
			}
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			Date now = new Date();
			PaySheetDAO sheetdao = new PaySheetDAO();
			Session session = sheetdao.getSession();
			Transaction tx = session.beginTransaction();
			String paySheetId = request.getParameter("paySheetId");
			String opinion = request.getParameter("opinion");
			PaySheet sheet = sheetdao.findById(Long.valueOf(paySheetId));
			// Both paid (3) and repaid (5) sheets can be voided. For example, a sheet with
			// payStatus 5 passes and becomes 6, while payStatus 6 gets the "already voided"
			// message.
			if(sheet.getPayStatus().shortValue() != 3 && sheet.getPayStatus().shortValue() != 5){
				if(sheet.getPayStatus().shortValue()==6){
					renderText("该已付款项已经执行作废，不可以重复执行！");
					return;
				}else{
					renderText("仅付过款的付款单才可以作废！");
					return;
				}
			}
			// Status 6 is checked by repay as well, so a voided loan can no longer be repaid.
			sheet.setPayStatus((short) 6);
			sheet.setUndoEmpId(self.getId());
			sheet.setUndoTime(now);
			sheet.setUndoOpinion(opinion);
			session.save(sheet);
			// A voided contract payment resets its ContractSub payStatus to 0. The contract's own
			// status is not examined.
			if(sheet.getPaySheetType().shortValue()==1){
				ContractSubDAO subdao = new ContractSubDAO();
				ContractSub sub  = subdao.findById(sheet.getContractSubId());
				sub.setPayStatus((short) 0);
				session.save(sub);
			}
			
			MessageTip msgtip = new MessageTip();
			msgtip.setLastSendTime(now);
			// This text starts with the employee's name, without the cashier prefix used in the
			// other tips.
			msgtip.setTipContent(new StringBuilder(String.valueOf(self.getName()))
				.append("作废了您的")
				.append(sheet.getPaySheetType().shortValue()==3?"借款":PBUtil.parsePaySheetType(sheet.getPaySheetType()))
				.append("申请【")
				.append(sheet.getSubject())
				.append("】")
				.toString());
			msgtip.setTipRelaId(sheet.getId().toString());
			msgtip.setTipKey("cashier.message.HaveUndoneYourRequest");
			msgtip.setTipParams(new StringBuilder(String.valueOf(self.getName()))
				.append("\r\n")
				.append(PBUtil.parsePaySheetType(sheet.getPaySheetType(),bundle))
				.append("\r\n")
				.append(sheet.getSubject())
				.toString());
			msgtip.setTipCreateTime(now);
			msgtip.setTipRecieverId(sheet.getCreateEmp().getId());
			msgtip.setTipSendCount(Integer.valueOf("0"));
			msgtip.setTipSenderId(self.getId());
			msgtip.setTipStatus((short)0);
			msgtip.setTipType((short) 0);
			msgtip.setSystemCode("1003");
			session.save(msgtip);
			
			tx.commit();
			renderText("success");
			
		}catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	/**
	 * <p>Function: repay</p>
	 * <p>描述: 设置该借款申请为已还款 </p>
	 */
	public void repay(){
		try{
			PBRole role = (PBRole) request.getSession().getAttribute("session_role");
			// Repayment is a cashier action and only reads the session role, like checkpay and
			// dopay.
			if(!role.getIsCashier()){
				renderText("本功能只能由出纳执行，您没有权限使用本功能！");
				return;
			}
			Employee self = (Employee) request.getSession().getAttribute("session_employee");
			String opinion = request.getParameter("opinion");
			Date now = new Date();
			PaySheetDAO sheetdao = new PaySheetDAO();
			Session session = sheetdao.getSession();
			Transaction tx = session.beginTransaction();
			String paySheetId = request.getParameter("paySheetId");
			PaySheet sheet = sheetdao.findById(Long.valueOf(paySheetId));
			// Only payStatus 3 may be repaid; 5 and 6 each get their own message, and any other
			// status gets a general one.
			if(sheet.getPayStatus().shortValue() != 3){
				if(sheet.getPayStatus().shortValue()==5){
					renderText("这一笔借款已经还款，不可以重复执行！");
					return;
				}else if(sheet.getPayStatus().shortValue()==6){
					renderText("这一笔借款已经被付款管理员指定为作废，不可以再执行还款！");
					return;
				}else{
					renderText("仅付款单为已付款的才可以还款！");
					return;
				}
			}
			// Only the sheet's repay fields change here. No Track, ContractSub or MessageTip is
			// written.
			sheet.setPayStatus((short) 5);
			sheet.setRepayEmpId(self.getId());
			sheet.setRepayTime(now);
			sheet.setRepayOpinion(opinion);
			session.save(sheet);
			tx.commit();
			renderText("success");
		}catch (Exception e) {
			// Any exception, such as a missing session employee or an invalid paySheetId, ends in
			// "fail".
			renderText("fail");
			e.printStackTrace();
		}
	}

}
