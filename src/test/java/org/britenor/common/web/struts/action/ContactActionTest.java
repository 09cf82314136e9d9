/*
 * Drives ContactAction through one employee's address book, one request at a time, and checks the
 * outcome of each step. It creates a category, then checks that a non-numeric code, a duplicate
 * code and a duplicate name are each refused. It saves a contact in that category and confirms
 * that a second employee can neither edit nor delete either record. The steps must run in this
 * order: the category cannot be deleted while the contact is still in it, so the contact goes
 * first. A deleted contact is gone from the DAO, while a deleted category stays with useStatus 1.
 */
package org.britenor.common.web.struts.action;

import static org.britenor.OATestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.oa.dao.ContactCategoryDAO;
import org.britenor.oa.dao.ContactDAO;
import org.britenor.oa.domain.Contact;
import org.britenor.oa.domain.ContactCategory;
import org.junit.Test;

public class ContactActionTest {

	@Test
	public void addressBookKeepsCategoriesAndContacts() throws Exception {
		Employee self = TestSupport.newEmployee("secret", 1, 0, 0);
		assertEquals("success", TestSupport.run(new ContactAction(), request(self, "saveCategory", "code", "01", "name", "朋友")));
		// The new employee owns only the category just saved, so get(0) of the query by creator
		// finds it.
		ContactCategory category = (ContactCategory) new ContactCategoryDAO().queryByHQL(
				"from org.britenor.oa.domain.ContactCategory where createEmpId=" + self.getId()).get(0);
		assertEquals("编号应该输入数字！", TestSupport.run(new ContactAction(), request(self, "saveCategory", "code", "x", "name", "同事")));
		// Code "01" is already taken by the first category, so a new name does not help.
		assertEquals("编号不允许重复！", TestSupport.run(new ContactAction(), request(self, "saveCategory", "code", "01", "name", "同事")));
		// A fresh code with the name "朋友", which is already in use, still fails on the name.
		assertEquals("名称不允许重复！", TestSupport.run(new ContactAction(), request(self, "saveCategory", "code", "02", "name", "朋友")));
		// a new category's form sends an empty id
		assertEquals("编号不允许重复！", TestSupport.run(new ContactAction(), request(self, "saveCategory", "id", "", "code", "01", "name", "同事")));

		// The optional phone, address and description fields are sent empty, and categoryId links
		// the contact to the category saved above.
		assertEquals("success", TestSupport.run(new ContactAction(), request(self, "saveContact", "name", "李四", "corpName", "某公司",
				"categoryId", String.valueOf(category.getId()), "title", "经理", "sex", "1", "birthday", "1990-02-03", "mobilePhone",
				"13800000000", "officePhone", "", "homePhone", "", "email", "li@example.com", "postCode", "", "homeAddress", "",
				"description", "")));
		Contact contact = (Contact) new ContactDAO().queryByHQL("from org.britenor.oa.domain.Contact where createEmpId="
				+ self.getId()).get(0);
		assertEquals("13800000000", contact.getMobliePhone());
		assertEquals(category.getId(), contact.getCategory().getId());

		// another employee can neither change nor delete them
		Employee other = TestSupport.newEmployee("secret", 1, 0, 0);
		assertEquals("您无权限修改！", TestSupport.run(new ContactAction(), request(other, "saveCategory", "id",
				String.valueOf(category.getId()), "code", "09", "name", "他人")));
		assertEquals("您无权限删除！", TestSupport.run(new ContactAction(), request(other, "delContact", "selectIdStr",
				String.valueOf(contact.getId()))));
		assertEquals("您无权限修改！", TestSupport.run(new ContactAction(), request(other, "saveContact", "id", String.valueOf(contact.getId()),
				"name", "王五", "categoryId", String.valueOf(category.getId()), "sex", "1")));
		// The refused save by the other employee left the stored name unchanged.
		assertEquals("李四", new ContactDAO().findById(contact.getId()).getName());

		// The same parameters are sent twice, once to be refused and once to succeed after the
		// contact is removed.
		String[] del = { "selectIdStr", String.valueOf(category.getId()) };
		assertEquals("删除失败！类别“朋友”下存在联系人！", TestSupport.run(new ContactAction(), request(self, "delCategory", del)));
		assertEquals("success", TestSupport.run(new ContactAction(), request(self, "delContact", "selectIdStr",
				String.valueOf(contact.getId()))));
		assertNull(new ContactDAO().findById(contact.getId()));
		assertEquals("success", TestSupport.run(new ContactAction(), request(self, "delCategory", del)));
		// The category row still exists after a successful delete, with useStatus set to 1.
		assertEquals(1, new ContactCategoryDAO().findById(category.getId()).getUseStatus());
	}
}
