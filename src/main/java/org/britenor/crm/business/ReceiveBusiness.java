/*
 * Records, voids and edits cashier receipts against contract payment items, and every action first
 * requires the session role to be a cashier. receive turns an unpaid item (status 0) into a paid
 * one (status 1) and creates a Receipt. undo marks that receipt status 6 and resets the item to 0
 * so it can be received again. modify changes only a receipt's date, invoice status and
 * description. receive and undo both require the contract status to be 3 and save their two
 * records in one transaction.
 */
package org.britenor.crm.business;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.crm.dao.ContractSubDAO;
import org.britenor.crm.dao.ReceiptDAO;
import org.britenor.crm.domain.CRMRole;
import org.britenor.crm.domain.ContractSub;
import org.britenor.crm.domain.Receipt;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 收款业务逻辑处理类
 * 
 * 
 */
public class ReceiveBusiness extends AbstractBusiness {

	public ReceiveBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * 收款
	 */
	public void receive() {
		try {
			CRMRole role = (CRMRole) request.getSession().getAttribute(
					"session_role");
			// A missing session role throws here, and the request answers "fail" rather than the
			// permission message.
			if (!role.getIsCashier()) {
				renderText("本功能只能由出纳执行，您没有权限使用本功能！");
				return;
			}

			String contractSubId = request.getParameter("contractSubId");
			String realReceiveDate = request.getParameter("realReceiveDate");
			String invoiceStatus = request.getParameter("invoiceStatus");
			String description = request.getParameter("description");
			
			// 更改合同款项记录状态
			ContractSubDAO subDAO = new ContractSubDAO();
			ContractSub sub = subDAO.findById(Long.valueOf(contractSubId));
			// Status 0 marks an item not yet received; any other value blocks a second receipt.
			if (sub.getStatus() != 0) {
				renderText("此收款项已做过收款，不允许重复收款！");
				return;
			}
			if (sub.getContract().getStatus() != 3) {
				renderText("此收款项对应的合同已终止，不允许收款！");
				return;
			}
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");
			Date now = new Date();
			// 保存收款记录
			Receipt receipt = new Receipt();
			receipt.setId(UUIDUtil.getLongId());
			receipt.setContractSub(sub);
			// The receipt amount is always the full item amount, and the settle type is taken from
			// the contract, not from the request.
			receipt.setAmount(sub.getAmount());
			receipt.setSettleType(sub.getContract().getSettleType());
			receipt.setStatus((short) 0);
			receipt.setCreateEmp(self);
			receipt.setCreateTime(now);
			// realReceiveDate must be in yyyy-mm-dd form, otherwise java.sql.Date.valueOf throws
			// and the request fails before anything is saved.
			receipt.setRealReceiveDate(java.sql.Date.valueOf(realReceiveDate));
			receipt.setInvoiceStatus(Short.valueOf(invoiceStatus));
			receipt.setDescription(description);
			
			// Item status 1 paired with receipt status 0 is the state that undo reverses.
			sub.setStatus((short) 1);
			Session hsession = subDAO.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.save(receipt);
			hsession.save(sub);
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}

	/**
	 * 作废
	 */
	public void undo() {
		try {
			CRMRole role = (CRMRole) request.getSession().getAttribute(
					"session_role");
			if (!role.getIsCashier()) {
				renderText("本功能只能由出纳执行，您没有权限使用本功能！");
				return;
			}

			String id = request.getParameter("id");
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");
			Date now = new Date();
			String undoCause = request.getParameter("undoCause");
			// 更改收款记录状态和关联合同款项记录状态
			ReceiptDAO dao = new ReceiptDAO();
			Receipt receipt = dao.findById(Long.valueOf(id));
			
			ContractSubDAO subdao = new ContractSubDAO();
			ContractSub sub = subdao.findById(Long.valueOf(receipt.getContractSub().getId()));
			// Either a voided receipt (6) or an item already back at 0 counts as already voided.
			if (receipt.getStatus() == 6 || sub.getStatus() == 0) {
				renderText("此已收款项已作废，不允许重复作废！");
				return;
			}
			if (sub.getContract().getStatus() != 3) {
				renderText("此已收款项对应的合同已终止，不允许作废！");
				return;
			}
			receipt.setUndoEmpId(self.getId());
			receipt.setUndoCause(undoCause);
			receipt.setUndoTime(now);
			receipt.setStatus((short) 6);
			
			// Resetting the item to 0 is what lets receive accept it again.
			sub.setStatus((short) 0);
			
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.save(sub);
			hsession.save(receipt);
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 已收款项修改
	 */
	public void modify() {
		try {
			CRMRole role = (CRMRole) request.getSession().getAttribute(
					"session_role");
			if (!role.getIsCashier()) {
				renderText("本功能只能由出纳执行，您没有权限使用本功能！");
				return;
			}

			String id = request.getParameter("id");
			String realReceiveDate = request.getParameter("realReceiveDate");
			String description = request.getParameter("description");
			String invoiceStatus = request.getParameter("invoiceStatus");

			// 修改收款记录
			ReceiptDAO dao = new ReceiptDAO();
			// No receipt or contract status is checked here, only that the id parses and the
			// receipt is found.
			Receipt receipt = dao.findById(Long.valueOf(id));
			
			receipt.setRealReceiveDate(java.sql.Date.valueOf(realReceiveDate));
			receipt.setInvoiceStatus(Short.valueOf(invoiceStatus));
			receipt.setDescription(description);
			
			Session hsession = dao.getSession();
			Transaction tx = hsession.beginTransaction();
			hsession.save(receipt);
			tx.commit();
			renderText("success");
		} catch (Exception e) {
			renderText("fail");
			e.printStackTrace();
		}
	}
}
