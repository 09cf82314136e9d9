/*
 * Exercises MydocAction on personal document folders, documents, links and shares, checking the
 * stored state through the DAOs after each call. A run helper sends each call as a fresh action
 * with a mock request. Folders are created through the action and then read back by creator and
 * name. Documents skip the action: newDoc builds a document and its attachment, wires them to each
 * other and saves both through the DAOs. The first test covers renaming, linking, moving and
 * removal. The second grants folder and document shares, sets their start and end times under an
 * ordering check, changes a share level and withdraws both shares.
 */
package org.britenor.common.web.struts.action;

import static org.britenor.OATestSupport.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.List;

import org.britenor.TestSupport;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.common.utils.UUIDUtil;
import org.britenor.oa.dao.MyDocAttachmentDAO;
import org.britenor.oa.dao.MyDocCategoryDAO;
import org.britenor.oa.dao.MyDocCategoryShareDAO;
import org.britenor.oa.dao.MyDocDAO;
import org.britenor.oa.dao.MyDocLinkDAO;
import org.britenor.oa.dao.MyDocShareDAO;
import org.britenor.oa.domain.MyDoc;
import org.britenor.oa.domain.MyDocAttachment;
import org.britenor.oa.domain.MyDocCategory;
import org.britenor.oa.domain.MyDocCategoryShare;
import org.britenor.oa.domain.MyDocShare;
import org.junit.Test;

public class MydocActionTest {

	/**
	 * Each call gets a new MydocAction, so no state carries over between requests except what is
	 * in the database.
	 */
	private String run(Employee emp, String actionmethod, String... params) throws Exception {
		return TestSupport.run(new MydocAction(), request(emp, actionmethod, params));
	}

	/** Adds a folder under parentId; returns it. */
	private MyDocCategory addCategory(Employee self, long parentId, String name) throws Exception {
		assertEquals("success", run(self, "addCategory", "parentId", String.valueOf(parentId), "name", name));
		// The lookup matches on creator and exact name, so each folder name must be unique for one
		// employee for get(0) to return the right folder.
		return (MyDocCategory) new MyDocCategoryDAO().queryByHQL("from org.britenor.oa.domain.MyDocCategory where createEmp.id="
				+ self.getId() + " and name='" + name + "'").get(0);
	}

	/** An uploaded document (type 3) with its attachment, in the folder. */
	private MyDoc newDoc(Employee self, long categoryId) {
		Date now = new Date();
		MyDoc doc = new MyDoc();
		// The document's relaId points to the attachment and the attachment's myDocId points back
		// to the document; renaming a file later relies on this to rename the attachment too.
		doc.setId(UUIDUtil.getLongId());
		doc.setName("a.txt");
		doc.setDocType((short) 3);
		doc.setCategoryId(categoryId);
		doc.setCreateEmp(self);
		doc.setCreateTime(now);
		doc.setModifyTime(now);
		MyDocAttachment attach = new MyDocAttachment();
		attach.setAttachId(UUIDUtil.getLongId());
		attach.setAttachName("a.txt");
		attach.setAttachUrl("/dev/null");
		attach.setMyDocId(doc.getId());
		doc.setRelaId(attach.getAttachId());
		new MyDocAttachmentDAO().save(attach);
		new MyDocDAO().save(doc);
		// The session is closed after the direct saves so that later DAO reads in the test do not
		// share this session.
		HibernateSessionFactory.closeSession();
		return doc;
	}

	@Test
	public void foldersAndDocumentsAreAddedRenamedLinkedMovedAndRemoved() throws Exception {
		Employee self = TestSupport.newEmployee("secret", 1, 0, 0);
		MyDocCategory top = addCategory(self, 1, "资料");
		// Type 1 comes from the parent given: this folder sits under parentId 1, while a folder
		// under 6 gets type 3 in the sharing test.
		assertEquals(1, top.getCategoryType());
		MyDocCategory sub = addCategory(self, top.getId(), "子目录<草稿>");
		MyDoc doc = newDoc(self, top.getId());

		// docType "category" or "file" chooses whether the id names a folder or a document.
		assertEquals("success", run(self, "rename", "id", String.valueOf(top.getId()), "docType", "category", "name", "项目资料"));
		assertEquals("项目资料", new MyDocCategoryDAO().findById(top.getId()).getName());
		assertEquals("success", run(self, "rename", "id", String.valueOf(doc.getId()), "docType", "file", "name", "b.txt"));
		assertEquals("b.txt", new MyDocDAO().findById(doc.getId()).getName());
		// The attachment name follows the document name through relaId.
		assertEquals("b.txt", new MyDocAttachmentDAO().findById(doc.getRelaId()).getAttachName());

		// The link is a new MyDoc of docType 5 in the target folder, named like the source; its
		// relaId points to a MyDocLink whose myDocId is the linked document.
		assertEquals("success", run(self, "link", "categoryId", String.valueOf(sub.getId()), "selectIdStr", String.valueOf(doc.getId())));
		List<?> links = new MyDocDAO().queryByHQL("from org.britenor.oa.domain.MyDoc where docType=5 and categoryId=" + sub.getId());
		MyDoc link = (MyDoc) links.get(0);
		assertEquals("b.txt", link.getName());
		assertEquals(doc.getId(), new MyDocLinkDAO().findById(link.getRelaId()).getMyDocId());

		// a folder can't go to where it is, nor into its own subfolder; nothing changes then; names show as text
		assertEquals("无法将“子目录&lt;草稿&gt;”移动至“项目资料”！<br>您选择移动到的目的地文档夹是当前文档夹！",
				run(self, "move", "categoryId", String.valueOf(top.getId()), "selectIdStr", sub.getId() + "@category"));
		// selectIdStr entries are "id@category" or "id@file"; here the target is the moved
		// folder's own child, so the move is refused.
		assertEquals("无法将“项目资料”移动至“子目录&lt;草稿&gt;”！<br>您选择移动到的目的地文档夹是该文档夹的同级或下级！",
				run(self, "move", "categoryId", String.valueOf(sub.getId()), "selectIdStr", top.getId() + "@category"));
		// After both refusals the top folder is still under parent 1.
		assertEquals(1, new MyDocCategoryDAO().findById(top.getId()).getParentId());
		assertEquals("success", run(self, "move", "categoryId", String.valueOf(sub.getId()), "selectIdStr", doc.getId() + "@file"));
		assertEquals(sub.getId(), new MyDocDAO().findById(doc.getId()).getCategoryId());

		// One remove call takes a comma-separated mix of files and folders; both rows remain, with
		// useStatus 1.
		assertEquals("success", run(self, "remove", "selectIdStr", doc.getId() + "@file," + sub.getId() + "@category"));
		assertEquals(1, new MyDocDAO().findById(doc.getId()).getUseStatus());
		assertEquals(1, new MyDocCategoryDAO().findById(sub.getId()).getUseStatus());
	}

	@Test
	public void sharesAreGrantedTimedLeveledAndWithdrawn() throws Exception {
		Employee self = TestSupport.newEmployee("secret", 1, 0, 0);
		Employee reader = TestSupport.newEmployee("secret", 1, 0, 0);
		MyDocCategory folder = addCategory(self, 6, "制度");
		assertEquals(3, folder.getCategoryType());
		MyDoc doc = newDoc(self, folder.getId());

		// shareCategory: one share per person/department/title; an organisation folder shares at level 3
		String track = "P" + reader.getId() + ",D1,I1";
		// The same track string is sent twice, yet only three share rows exist afterwards, so a
		// repeat grant adds no duplicates.
		for (int i = 0; i < 2; i++) {
			assertEquals("success", run(self, "shareCategory", "id", String.valueOf(folder.getId()), "trackStr", track));
		}
		List<?> categoryShares = new MyDocCategoryShareDAO().queryByHQL("from org.britenor.oa.domain.MyDocCategoryShare where categoryId="
				+ folder.getId() + " order by shareType");
		assertEquals(3, categoryShares.size());
		// Rows are ordered by shareType, so the first row is the "P" entry: shareType 1, relaId
		// the reader's id and level 3 in this type-3 folder.
		MyDocCategoryShare categoryShare = (MyDocCategoryShare) categoryShares.get(0);
		assertEquals(1, categoryShare.getShareType());
		assertEquals(reader.getId(), categoryShare.getRelaId());
		assertEquals(3, categoryShare.getShareLevel());

		assertEquals("success", run(self, "shareDoc", "id", String.valueOf(doc.getId()), "trackStr", "P" + reader.getId()));
		MyDocShare docShare = (MyDocShare) new MyDocShareDAO().queryByHQL("from org.britenor.oa.domain.MyDocShare where myDocId="
				+ doc.getId()).get(0);
		assertEquals(1, docShare.getShareType());

		// times: the end may not fall before the start
		String[] ids = { String.valueOf(docShare.getId()), String.valueOf(categoryShare.getId()) };
		// Row 0 holds the document-share setters and row 1 the folder-share setters, matching the
		// order in ids, so one loop checks both kinds of share.
		String[][] setters = { { "setDocShareBegTime", "setDocShareEndTime" }, { "setCategoryShareBegTime", "setCategoryShareEndTime" } };
		for (int i = 0; i < 2; i++) {
			assertEquals("success", run(self, setters[i][0], "id", ids[i], "begTime", "2099-01-01 00:00:00"));
			// The start is 2099-01-01, so an end of 2098-12-31 is refused and 2099-06-30 is
			// accepted.
			assertEquals("结束日期不可以小于开始日期", run(self, setters[i][1], "id", ids[i], "endTime", "2098-12-31 00:00:00"));
			assertEquals("success", run(self, setters[i][1], "id", ids[i], "endTime", "2099-06-30 00:00:00"));
		}
		docShare = new MyDocShareDAO().findById(docShare.getId());
		// Times read back in timestamp string form with a ".0" fraction.
		assertEquals("2099-01-01 00:00:00.0", docShare.getBegTime().toString());
		assertEquals("2099-06-30 00:00:00.0", docShare.getEndTime().toString());
		assertEquals("2099-06-30 00:00:00.0", new MyDocCategoryShareDAO().findById(categoryShare.getId()).getEndTime().toString());
		// an earlier start is taken; a start after the end is not
		for (int i = 0; i < 2; i++) {
			assertEquals("success", run(self, setters[i][0], "id", ids[i], "begTime", "2098-01-01 00:00:00"));
			// 2099-12-01 falls after the stored end of 2099-06-30, so it is refused and the
			// earlier start stays.
			assertEquals("结束日期不可以小于开始日期", run(self, setters[i][0], "id", ids[i], "begTime", "2099-12-01 00:00:00"));
		}
		assertEquals("2098-01-01 00:00:00.0", new MyDocShareDAO().findById(docShare.getId()).getBegTime().toString());

		// The folder share's level drops from 3 to 1.
		assertEquals("success", run(self, "changeShareLevel", "id", ids[1], "shareLevel", "1"));
		assertEquals(1, new MyDocCategoryShareDAO().findById(categoryShare.getId()).getShareLevel());

		assertEquals("success", run(self, "delDocShare", "selectIdStr", ids[0]));
		// Unlike folders and documents, a withdrawn share row is gone entirely.
		assertNull(new MyDocShareDAO().findById(docShare.getId()));
		assertEquals("success", run(self, "delCategoryShare", "selectIdStr", ids[1]));
		assertNull(new MyDocCategoryShareDAO().findById(categoryShare.getId()));
	}
}
