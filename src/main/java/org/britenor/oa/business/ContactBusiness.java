/*
 * Handles an employee's personal address book: saving and deleting contacts and the categories
 * that group them, reading form fields from the request and answering with plain text through
 * renderText. Each action reads the current employee from the "session_employee" session attribute
 * and only changes records whose createEmpId matches that employee. Categories are never removed:
 * useStatus 0 marks an active one, and delCategory sets it to 1. Any exception is caught and
 * answered with "fail".
 */
package org.britenor.oa.business;

import java.util.Date;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.domain.Employee;
import org.britenor.common.business.AbstractBusiness;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.ContactCategoryDAO;
import org.britenor.oa.dao.ContactDAO;
import org.britenor.oa.domain.Contact;
import org.britenor.oa.domain.ContactCategory;
import org.hibernate.Session;
import org.hibernate.Transaction;

/**
 * 个人通讯录
 */
public class ContactBusiness extends AbstractBusiness {

	/**
	 * Request and response go to the base class; the methods below read parameters from request
	 * and reply through renderText.
	 */
	public ContactBusiness(HttpServletRequest request,
			HttpServletResponse response) {
		super(request, response);
	}

	/**
	 * 保存单个联系人信息 (已经在类别下)
	 * */
	public void saveContact() {
		try {

			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");
			Date now = new Date();

			String id = request.getParameter("id");
			Contact contact = new Contact();

			ContactDAO dao = new ContactDAO();
			// An empty id means a new contact with a generated long id, creation time and creator;
			// otherwise the stored contact is loaded and must belong to the current employee.
			if (ValidateUtil.isNull(id)) {
				contact.setId(UUIDUtil.getLongId());
				contact.setCreateTime(now);
				contact.setCreateEmpId(self.getId());
			} else {
				contact = dao.findById(Long.valueOf(id));
				if (contact.getCreateEmpId() != self.getId()) {
					this.renderText("您无权限修改！");
					return;
				}
			}

			ContactCategoryDAO categoryDAO = new ContactCategoryDAO();

			String name = request.getParameter("name");
			String corpName = request.getParameter("corpName");
			// categoryId and sex are required: a missing or non-numeric value throws here and the
			// catch block answers "fail".
			long categoryId = Long.valueOf(request.getParameter("categoryId"));
			String title = request.getParameter("title");
			Short sex = Short.valueOf(request.getParameter("sex"));
			String birthdayStr = request.getParameter("birthday");
			Date birthday = null;
			if (!ValidateUtil.isNull(birthdayStr)) {
				// The text must be in the form yyyy-mm-dd, for example "1990-05-17", or valueOf
				// throws; an empty value leaves the birthday null.
				birthday = java.sql.Date.valueOf(birthdayStr);
			}

			String mobliePhone = request.getParameter("mobilePhone");
			String officePhone = request.getParameter("officePhone");
			String homePhone = request.getParameter("homePhone");
			String email = request.getParameter("email");
			String postCode = request.getParameter("postCode");
			String homeAddress = request.getParameter("homeAddress");
			String description = request.getParameter("description");

			contact.setName(name);
			contact.setCorpName(corpName);
			contact.setCategory(categoryDAO.findById(Long.valueOf(categoryId)));
			contact.setTitle(title);
			contact.setSex(sex);
			contact.setBirthday(birthday);
			contact.setMobliePhone(mobliePhone);
			contact.setOfficePhone(officePhone);
			contact.setHomePhone(homePhone);
			contact.setEmail(email);
			contact.setPostCode(postCode);
			contact.setHomeAddress(homeAddress);
			contact.setDescription(description);

			// New and edited contacts take the same path, and every field is overwritten, so a
			// parameter that is not sent becomes null.
			dao.save(contact);
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}
	}

	/**
	 * 多个联系人信息删除
	 * 
	 * */
	public void delContact() {
		try {
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");
			ContactDAO dao = new ContactDAO();

			// All deletions share one transaction on the DAO's session and are committed together
			// at the end.
			Session session = dao.getSession();
			Transaction tx = session.beginTransaction();

			// selectIdStr is a comma-separated id list: "3,7" deletes contacts 3 and 7, while an
			// empty entry as in "3,,7" makes Long.valueOf throw.
			String[] selectIds = request.getParameter("selectIdStr").split(",");

			for (int i = 0; i < selectIds.length; i++) {
				Contact contact = dao.findById(Long.valueOf(selectIds[i]));
				// The first contact owned by someone else ends the method before tx.commit is
				// reached.
				if (contact.getCreateEmpId() != self.getId()) {
					this.renderText("您无权限删除！");
					return;
				}
				session.delete(contact);
			}

			tx.commit();
			this.renderText("success");
		} catch (Exception e) {
			this.renderText("fail");
			e.printStackTrace();
		}

	}

	/**
	 * 分类别 保存个人分类信息
	 * */
	public void saveCategory() {

		try {
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");

			ContactCategoryDAO dao = new ContactCategoryDAO();
			ContactCategory category = null;

			String id = request.getParameter("id");
			String name = request.getParameter("name");
			String code = request.getParameter("code");

			// 编号验证
			if (!ValidateUtil.isNumeric(code)) {
				this.renderText("编号应该输入数字！");
				return;
			}

			if (ValidateUtil.isNull(id)) {
				category = new ContactCategory();

				category.setId(UUIDUtil.getLongId());
				category.setCreateTime(new Date());
				// 0 marks the category as active, which the duplicate checks below depend on.
				category.setUseStatus((short) 0);
				category.setCreateEmpId(self.getId());
			} else {
				category = dao.findById(Long.valueOf(id));
				if (category.getCreateEmpId() != self.getId()) {
					this.renderText("您无权限修改！");
					return;
				}
			}

			// 当前人编号重复验证(同人同部分)
			String codeRepeatHQL = "select count(*) from org.britenor.oa.domain.ContactCategory as category"
					+ " where category.code ='"
					+ code
					+ "' and category.id!="
					+ category.getId()
					+ " and category.useStatus=0"
					+ " and category.createEmpId=" + self.getId();

			// Counts the employee's other active categories with the same code; excluding this
			// category's own id lets an edit keep its code, and a new category's fresh id matches
			// no row.
			if (dao.queryCountByHQL(codeRepeatHQL) > 0) {
				this.renderText("编号不允许重复！");
				return;
			}

			// 当前人名称重复验证(同人同部分)，单引号转义
			String nameRepeatHQL = "select count(*) from org.britenor.oa.domain.ContactCategory as category"
					+ " where category.name ='"
					+ String.valueOf(name).replace("'", "''")
					+ "' and category.id!="
					+ category.getId()
					+ " and category.useStatus=0"
					+ " and category.createEmpId=" + self.getId();

			// The same check for the name, whose single quotes are doubled, so O'Neil is matched
			// as 'O''Neil'.
			if (dao.queryCountByHQL(nameRepeatHQL) > 0) {
				this.renderText("名称不允许重复！");
				return;
			}

			category.setCode(code);
			category.setName(name);

			// One save call serves both a new category and an edited one.
			dao.save(category);

			this.renderText("success");
		} catch (Exception ex) {
			this.renderText("fail");
			ex.printStackTrace();
		}

	}

	/**
	 * 多个联系人信息类别删除，类别下存在联系人时不允许删除
	 * */
	public void delCategory() {
		try {
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");
			ContactCategoryDAO dao = new ContactCategoryDAO();

			Session session = dao.getSession();
			Transaction tx = session.beginTransaction();

			String[] selectIds = request.getParameter("selectIdStr").split(",");

			for (int i = 0; i < selectIds.length; i++) {

				ContactCategory category = dao.findById(Long
						.valueOf(selectIds[i]));
				// A category owned by another employee stops the whole batch before commit.
				if (category.getCreateEmpId() != self.getId()) {
					this.renderText("您无权限删除！");
					return;
				}

				// 判断当前类别下是否存在联系人
				String hql = "select count(*) from org.britenor.oa.domain.Contact where category.id="
						+ category.getId();

				// Any contact still filed under this category stops the batch, and the message
				// names the category.
				if (dao.queryCountByHQL(hql) > 0) {
					this.renderText("删除失败！类别“" + category.getName()
							+ "”下存在联系人！");

					return;
				}

				// The row is kept; status 1 leaves it out of the active-only duplicate checks in
				// saveCategory.
				category.setUseStatus((short) 1);

				session.save(category);

			}

			// Reached only when every selected category passed both the owner check and the empty
			// check.
			tx.commit();
			this.renderText("success");
		} catch (Exception ex) {
			this.renderText("fail");
			ex.printStackTrace();
		}

	}

}
