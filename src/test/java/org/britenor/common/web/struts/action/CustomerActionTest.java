/*
 * Runs CustomerAction through several paths. It saves and modifies a customer with uploaded
 * attachments, checking the change log and the attachment download, and it refuses bad or
 * duplicate codes and names. It also imports rows from an .xls built on the downloaded template
 * into the temporary table, and edits, converts and deletes temporary customers. login makes a
 * logged-in first request whose session every later request shares. Because of that, files that
 * UploadAction stores under a uuid reach the customer save, and import progress can be read back
 * from the session. Helpers that read rows close the session first.
 */
package org.britenor.common.web.struts.action;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

import jxl.Cell;
import jxl.Workbook;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

import org.britenor.TestSupport;
import org.britenor.cc.dao.AreaDAO;
import org.britenor.cc.dao.CustCategoryDAO;
import org.britenor.cc.dao.DutyDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.upload.UploadProgress;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.ChangeLogUtil;
import org.britenor.common.utils.FormatUtil;
import org.britenor.crm.dao.ChangeLogDAO;
import org.britenor.crm.dao.CustomerDAO;
import org.britenor.crm.dao.CustomerLevelDAO;
import org.britenor.crm.dao.CustomerStageDAO;
import org.britenor.crm.dao.CustomerTempDAO;
import org.britenor.crm.domain.CRMRole;
import org.britenor.crm.domain.ChangeLog;
import org.britenor.crm.domain.Customer;
import org.britenor.crm.domain.CustomerAttachment;
import org.britenor.crm.domain.CustomerTemp;
import org.hibernate.criterion.Restrictions;
import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

public class CustomerActionTest {

	/**
	 * Seeded with the current milliseconds times 100 and incremented atomically, so codes are
	 * numeric and unique within a run. With a seed of 100·t, the codes are 100·t+1, 100·t+2, and
	 * so on. They must be numeric because save refuses a code that is not a number.
	 */
	private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis() * 100);

	private Employee emp;
	private MockHttpServletRequest first;

	@Before
	public void login() {
		emp = TestSupport.newEmployee("secret", 1, 1, 1);
		CRMRole role = new CRMRole();
		role.setRoleId(1);
		first = TestSupport.loggedIn(emp, role);
	}

	/** A new request in the logged-in session. */
	private MockHttpServletRequest request(String actionmethod) {
		return TestSupport.request(first.getSession(), "actionmethod", actionmethod);
	}

	private static String code() {
		return String.valueOf(SEQ.incrementAndGet());
	}

	/** The form of a customer with the seeded lookups (category, area, level, stage, credit level 1). */
	private MockHttpServletRequest customerForm(String actionmethod, String code, String name) {
		MockHttpServletRequest r = request(actionmethod);
		// Every field the save form sends, with lookups set to id 1 and optional text left empty.
		// dutyId comes from the employee, so it names an existing duty.
		String[][] p = { { "code", code }, { "name", name }, { "shortName", "简" + code }, { "categoryId", "1" },
				{ "areaId", "1" }, { "customerLevelId", "1" }, { "natureId", "1" }, { "industryId", "0" },
				{ "staffScaleId", "0" }, { "annualSaleVolume", "100" }, { "regFund", "" }, { "legalPerson", "张三" },
				{ "bizNo", "" }, { "address", "" }, { "taxNo", "" }, { "openBank", "" }, { "bankAccount", "" },
				{ "regDate", "2001-02-03" }, { "stockNo", "" }, { "webSite", "" }, { "telePhone", "" }, { "fax", "" },
				{ "email", "" }, { "receiveCountry", "" }, { "receiveProvince", "" }, { "receiveCity", "" },
				{ "receivePostCode", "" }, { "receiveAddress", "" }, { "dutyId", String.valueOf(emp.getDuty().getDutyId()) },
				{ "customerStageId", "1" }, { "creditLevelId", "1" }, { "parentId", "0" }, { "sourceId", "0" },
				{ "description", "" }, { "mainBusiness", "" }, { "requiredProduct", "" }, { "useStatus", "0" } };
		for (String[] kv : p) {
			r.setParameter(kv[0], kv[1]);
		}
		return r;
	}

	/**
	 * Stores the file under `uuid` through UploadAction in the shared session. A later save with
	 * the same uuid attaches every file uploaded under it, which is why two uploads under uuid2
	 * give two attachments.
	 */
	private void upload(String uuid, String fileName, byte[] data) throws Exception {
		MockHttpServletRequest r = TestSupport.withFile(request("uploadDocAttach"), fileName, data);
		r.setParameter("uuid", uuid);
		TestSupport.run(new UploadAction(), r);
	}

	private Customer customer(String code) {
		HibernateSessionFactory.closeSession();
		return new CustomerDAO().findByUnique("code", code);
	}

	@SuppressWarnings("unchecked")
	private Map<String, Map<String, String>> logs(long customerId) {
		HibernateSessionFactory.closeSession();
		Map<String, Map<String, String>> result = new HashMap<String, Map<String, String>>();
		for (ChangeLog log : (List<ChangeLog>) new ChangeLogDAO().createCriteria(Restrictions.eq("relaObjectId", customerId)).list()) {
			result.put(log.getAttributeName(), ChangeLogUtil.parseLogAttribute(log));
		}
		return result;
	}

	@Test
	public void saveNewAndModifyWithAttachmentsLogsTheChangesAndDownloadsTheFile() throws Exception {
		String code = code();
		String uuid = UUID.randomUUID().toString();
		byte[] content = "合同扫描件".getBytes(StandardCharsets.UTF_8);
		upload(uuid, "合同.txt", content);
		MockHttpServletRequest save = customerForm("save", code, "客户" + code);
		// An empty id makes save create a new customer instead of modifying one.
		save.setParameter("id", "");
		save.setParameter("uuid", uuid);
		assertEquals("success", TestSupport.run(new CustomerAction(), save));

		Customer customer = customer(code);
		assertEquals("客户" + code, customer.getName());
		assertEquals(emp.getId(), customer.getCreateEmp().getId());
		assertEquals("2001-02-03", FormatUtil.formatDate("yyyy-MM-dd", customer.getRegDate()));
		assertEquals(1, customer.getCustomerAttachments().size());
		CustomerAttachment attach = customer.getCustomerAttachments().iterator().next();
		assertEquals("合同.txt", attach.getAttachName());

		MockHttpServletRequest download = request("downloadAttach");
		download.setParameter("attachId", String.valueOf(attach.getId()));
		// The download must return exactly the uploaded bytes.
		assertArrayEquals(content, TestSupport.execute(new CustomerAction(), download).getContentAsByteArray());

		// modify: new name, category and attachment list; the rest as before
		String uuid2 = UUID.randomUUID().toString();
		upload(uuid2, "a.txt", "a".getBytes(StandardCharsets.UTF_8));
		upload(uuid2, "b.txt", "b".getBytes(StandardCharsets.UTF_8));
		MockHttpServletRequest modify = customerForm("save", code, "新客户" + code);
		modify.setParameter("id", String.valueOf(customer.getId()));
		modify.setParameter("categoryId", "2");
		modify.setParameter("uuid", uuid2);
		assertEquals("success", TestSupport.run(new CustomerAction(), modify));

		customer = customer(code);
		assertEquals("新客户" + code, customer.getName());
		assertEquals(Long.valueOf(2), customer.getCategory().getId());
		// The modify replaces the attachment list, so the first file is gone and only the two new
		// ones remain. The test relies on a.txt coming first in iteration.
		assertEquals(2, customer.getCustomerAttachments().size());
		assertEquals("a.txt", customer.getCustomerAttachments().iterator().next().getAttachName());
		Map<String, Map<String, String>> logs = logs(customer.getId());
		// Only the name and the category are logged because every other field was sent unchanged.
		// The key set is the failure message.
		assertEquals(logs.keySet().toString(), 2, logs.size());
		assertEquals("名称", logs.get("name").get("name"));
		assertEquals("客户" + code, logs.get("name").get("initvalue"));
		assertEquals("新客户" + code, logs.get("name").get("currentvalue"));
		assertEquals("客户类别", logs.get("customerCategory").get("name"));
		// Category ids 1 and 2 appear in the log by their names, which are the seeded lookups.
		assertEquals("普通客户", logs.get("customerCategory").get("initvalue"));
		assertEquals("重点客户", logs.get("customerCategory").get("currentvalue"));
	}

	@Test
	public void saveRefusesABadOrTakenCodeAndATakenName() throws Exception {
		String code = code();
		assertEquals("success", TestSupport.run(new CustomerAction(), customerForm("save", code, "客户" + code)));
		String other = code();
		// Three refusals: a code with a letter fails the digits check, a taken code fails as a
		// duplicate, and a new code with a taken name fails on the name. None of these saves
		// `other`.
		assertEquals("编号应该输入数字！", TestSupport.run(new CustomerAction(), customerForm("save", "A" + other, "客户" + other)));
		assertEquals("编号不允许重复！", TestSupport.run(new CustomerAction(), customerForm("save", code, "客户" + other)));
		assertEquals("名称不允许重复！", TestSupport.run(new CustomerAction(), customerForm("save", other, "客户" + code)));
		assertNull(customer(other));
	}

	/** An .xls made from the downloaded template, with these rows under its header. */
	private byte[] xls(byte[] template, String[]... rows) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		WritableWorkbook wb = Workbook.createWorkbook(out);
		WritableSheet sh = wb.createSheet("客户", 0);
		for (Cell head : Workbook.getWorkbook(new ByteArrayInputStream(template)).getSheet(0).getRow(0)) {
			sh.addCell(new Label(head.getColumn(), 0, head.getContents()));
		}
		for (int r = 0; r < rows.length; r++) {
			for (int c = 0; c < rows[r].length; c++) {
				if (c == 18) {
					sh.addCell(new DateTime(c, r + 1, java.sql.Date.valueOf(rows[r][c])));
				} else {
					sh.addCell(new Label(c, r + 1, rows[r][c]));
				}
			}
		}
		wb.write();
		wb.close();
		return out.toByteArray();
	}

	private static String[] row(String code, String name) {
		// Gives 35 values in template column order, matching the width checked below. Index 18 is
		// the registration date and must parse as yyyy-MM-dd for xls. Lookup texts must match
		// seeded names for the import to resolve them.
		return new String[] { code, name, "简" + code, "普通客户", "华东", "一般客户", "企业", "制造业", "50人以下", "软件", "100",
				"200", "李四", "B1", "上海", "T1", "工行", "6222", "1999-09-09", "", "", "021-1", "", "a@b.com", "中国", "上海",
				"上海", "200000", "某路1号", "", "潜在客户", "信用良好", "网络", "产品", "备注" };
	}

	/**
	 * Runs the import and returns the UploadProgress that the action leaves in the session under
	 * "progress_" followed by the uuid.
	 */
	private UploadProgress importXLS(byte[] xls) throws Exception {
		String uuid = UUID.randomUUID().toString();
		MockHttpServletRequest r = TestSupport.withFile(request("importXLS"), "客户.xls", xls);
		r.setParameter("uuid", uuid);
		TestSupport.run(new CustomerAction(), r);
		return (UploadProgress) first.getSession().getAttribute("progress_" + uuid);
	}

	@Test
	public void importXLSFromTheDownloadedTemplateRefusesABadRowAndSavesGoodOnes() throws Exception {
		byte[] template = TestSupport.execute(new CustomerAction(), request("downloadXLS")).getContentAsByteArray();
		assertEquals(35, Workbook.getWorkbook(new ByteArrayInputStream(template)).getSheet(0).getColumns());

		String a = code(), b = code(), c = code();
		// The third row has an empty name, and the error names sheet row 4 (the header plus three
		// rows). Row a is absent afterwards, so the whole file is refused, not just the bad row.
		UploadProgress progress = importXLS(xls(template, row(a, "导入" + a), row(b, "导入" + b), row(c, "")));
		assertEquals(1, progress.getIserror());
		assertEquals("第4行“名称”不允许为空\r\n", progress.getErrorstring());
		HibernateSessionFactory.closeSession();
		assertNull(new CustomerTempDAO().findByUnique("code", a));

		progress = importXLS(xls(template, row(a, "导入" + a), row(b, "导入" + b)));
		// Without the bad row, the finish flag is set and both rows reach the temporary table.
		// Their lookups are resolved by name and the date cell keeps its value.
		assertEquals(progress.getErrorstring(), 1, progress.getIsfinish());
		HibernateSessionFactory.closeSession();
		CustomerTemp temp = new CustomerTempDAO().findByUnique("code", a);
		assertEquals("导入" + a, temp.getName());
		assertEquals("普通客户", temp.getCategory().getName());
		assertEquals("网络", temp.getSource().getItemName());
		assertEquals("1999-09-09", FormatUtil.formatDate("yyyy-MM-dd", temp.getRegDate()));
		assertNotNull(new CustomerTempDAO().findByUnique("code", b));
	}

	/** A stored temporary customer with everything a batch transfer needs (short name as given). */
	private CustomerTemp temp(String shortName) {
		CustomerTemp temp = new CustomerTemp();
		temp.setId(UUID.randomUUID().getMostSignificantBits());
		temp.setCode(code());
		temp.setName("暂存" + temp.getCode());
		temp.setShortName(shortName);
		temp.setCategory(new CustCategoryDAO().findById(1L));
		temp.setArea(new AreaDAO().findById(1L));
		temp.setLevel(new CustomerLevelDAO().findById(1L));
		temp.setDuty(new DutyDAO().findById(emp.getDuty().getDutyId()));
		temp.setStage(new CustomerStageDAO().findById(1L));
		new CustomerTempDAO().save(temp);
		HibernateSessionFactory.closeSession();
		return temp;
	}

	private CustomerTemp findTemp(long id) {
		HibernateSessionFactory.closeSession();
		return new CustomerTempDAO().findById(id);
	}

	@Test
	public void temporaryCustomersAreEditedTurnedIntoCustomersAndDeleted() throws Exception {
		CustomerTemp t1 = temp("简");
		String code = code();
		MockHttpServletRequest saveTemp = customerForm("saveTemp", code, "改名" + code);
		saveTemp.setParameter("id", String.valueOf(t1.getId()));
		// saveTemp updates the temporary row in place, here renaming it.
		assertEquals("success", TestSupport.run(new CustomerAction(), saveTemp));
		assertEquals("改名" + code, findTemp(t1.getId()).getName());

		MockHttpServletRequest toReal = customerForm("tempToReal", code, "改名" + code);
		toReal.setParameter("id", String.valueOf(t1.getId()));
		// tempToReal removes the temporary row and creates a customer of type 1. Running the same
		// request again is refused because the temporary row is gone.
		assertEquals("success", TestSupport.run(new CustomerAction(), toReal));
		assertNull(findTemp(t1.getId()));
		assertEquals(1, customer(code).getCustomerType());
		assertEquals("此客户已被删除，不允许生成正式客户！", TestSupport.run(new CustomerAction(), toReal));

		CustomerTemp t2 = temp("简2"), t3 = temp("简3");
		MockHttpServletRequest batch = request("tempToRealBatch");
		// The ids are comma-separated. Both rows become customers with their names carried over,
		// and their temporary rows are removed.
		batch.setParameter("batchIdStr", t2.getId() + "," + t3.getId());
		assertEquals("success", TestSupport.run(new CustomerAction(), batch));
		assertEquals("暂存" + t2.getCode(), customer(t2.getCode()).getName());
		assertNotNull(customer(t3.getCode()));
		assertNull(findTemp(t3.getId()));

		CustomerTemp t4 = temp("简4"), t5 = temp("简5");
		MockHttpServletRequest del = request("delTemp");
		// The ids are comma-separated. The same request is refused the second time because the
		// rows are already deleted.
		del.setParameter("delIdStr", t4.getId() + "," + t5.getId());
		assertEquals("success", TestSupport.run(new CustomerAction(), del));
		assertNull(findTemp(t4.getId()));
		assertNull(findTemp(t5.getId()));
		assertEquals("删除失败，存在已被删除的客户，不允序重复删除！", TestSupport.run(new CustomerAction(), del));
	}

	@Test
	public void tempToRealBatchRefusesATemporaryCustomerWithoutShortNameAndSavesNone() throws Exception {
		CustomerTemp good = temp("简"), bad = temp("");
		MockHttpServletRequest batch = request("tempToRealBatch");
		batch.setParameter("batchIdStr", good.getId() + "," + bad.getId());
		// The refusal message names the customer with the empty short name.
		assertEquals("客户“" + bad.getName() + "”的简称不允许为空！", TestSupport.run(new CustomerAction(), batch));
		// the same pooled connection must not carry the half-done batch into the next commit
		String next = code();
		// A normal save after the refusal must succeed. The checks after it show that the good row
		// was neither converted nor removed, so the batch saves all or none.
		assertEquals("success", TestSupport.run(new CustomerAction(), customerForm("save", next, "客户" + next)));
		assertNull(customer(good.getCode()));
		assertNotNull(findTemp(good.getId()));
	}
}
