/*
 * Builds the folder trees shown to the logged-in employee: their own folders, folders other
 * employees share with them, employees who share single documents with them, and company folders.
 * Each public build method reads the employee from the HTTP session and creates a root whose icons
 * sit under the request context path. It then fills the children from HQL queries over the
 * category and share entities. Nested folders come from recursive helpers that run one query per
 * level, selected by parentId. The shared-access condition is built as the same string in three
 * methods, so a change to it must be made in each.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.JDBCUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.MyDocCategoryDAO;
import org.britenor.oa.dao.MyDocCategoryShareDAO;
import org.britenor.oa.dao.MyDocShareDAO;
import org.britenor.oa.domain.MyDocCategory;
import org.britenor.oa.domain.OARole;

public class MyDocTreeBuilder {

	// 我的文档
	public TreeRoot buildMyTree(HttpServletRequest request) {
		try {
			// The session attribute "session_employee" must hold the logged-in Employee; a missing
			// one makes self null, and the resulting exception is caught below.
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");
			// 获得我的文档
			TreeRoot root = new TreeRoot();
			root.setName("我的文档");
			root.setId("1");
			// Top-level personal folders are stored with parentId 1, the same value as this root's
			// id, and are limited to folders created by the current employee.
			root.setChildren(buildMySubTreeNodes(request, 1, self.getId()));
			root.setIcon(request.getContextPath()
					+ "/common/images/folder_closed.png");
			root.setIconOpen(request.getContextPath()
					+ "/common/images/folder_open.png");
			root.setIconClose(request.getContextPath()
					+ "/common/images/folder_closed.png");
			root.setOpen(true);
			return root;
		} catch (Exception e) {
			// Any failure, including a missing session employee or a query error, is printed and
			// turned into a null root, so callers must handle null.
			e.printStackTrace();
			return null;
		}
	}

	// 他人文档
	public TreeRoot buildOtherTree(HttpServletRequest request) {
		try {
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");
			TreeRoot root = new TreeRoot();
			root.setName("他人文档");
			root.setId("0");
			root.setIcon(request.getContextPath()
					+ "/common/images/folder_closed.png");
			root.setIconOpen(request.getContextPath()
					+ "/common/images/folder_open.png");
			root.setIconClose(request.getContextPath()
					+ "/common/images/folder_closed.png");
			root.setOpen(true);
			// getDeptPath returns a comma-separated list of department ids; entries that are not
			// integers, such as empty pieces left by leading or trailing commas, are skipped
			// below.
			JDBCUtil jdbcUtil = new JDBCUtil();
			String deptPath = jdbcUtil.getDeptPath(self.getDepartment().getId(),
					new DepartmentDAO());
			String[] deptIds = deptPath.split(",");
			// For department 12 with path "3,7,12" this yields "(share.relaId=12 or share.relaId=3
			// or share.relaId=7 or share.relaId=12)", so repeating the own id only adds a
			// redundant term.
			String deptWhere = "(share.relaId=" + self.getDepartment().getId();
			// 拼接部门共享条件
			for (String deptIdStr : deptIds) {
				if (ValidateUtil.isInteger(deptIdStr)) {
					deptWhere += " or share.relaId=" + deptIdStr;
				}
			}
			deptWhere += ")";
			// The current time is formatted as text and compared with begTime and endTime, so only
			// shares whose window includes this moment are counted.
			String now = FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss",
					new Date());
			// Finds each other employee who has at least one active personal folder (categoryType
			// 1) shared with the current employee. A share matches by employee id (type 1), by any
			// department on the path (type 3), or by the employee's title (type 5). The creators
			// come back sorted by code.
			String queryOthersHQL = "select distinct(category.createEmp)"
					+ "from org.britenor.oa.domain.MyDocCategoryShare as share,"
					+ "org.britenor.oa.domain.MyDocCategory as category "
					+ "where share.categoryId=category.id "
					+ "and category.createEmp.id!=" + self.getId()
					+ " and category.useStatus=0"
					+ " and category.categoryType=1"
					+ " and share.useStatus=0 "
					+ " and share.begTime<='" + now + "'"
					+ " and share.endTime>='" + now + "'"
					+ " and ((share.shareType=1 and share.relaId="
					+ self.getId() + ") or (share.shareType=3 and "
					+ deptWhere + ") or (share.shareType=5 and share.relaId="
					+ self.getTitle().getId() + ")) "
					+ "order by category.createEmp.code";
			MyDocCategoryShareDAO dao = new MyDocCategoryShareDAO();
			List<Employee> empList = dao.queryByHQL(queryOthersHQL);
			for (Employee other : empList) {
				TreeNode empNode = new TreeNode();
				empNode.setName(other.getName());
				empNode.setId(other.getId() + "");
				empNode.setIcon(request.getContextPath()
						+ "/common/images/person.png");
				// 添加文件夹
				String queryCategoryHQL = "select distinct(category) "
						+ "from org.britenor.oa.domain.MyDocCategoryShare as share,"
						+ "org.britenor.oa.domain.MyDocCategory as category "
						+ "where share.categoryId=category.id "
						+ "and category.createEmp.id=" + other.getId()
						+ " and category.useStatus=0"
						+ " and category.categoryType=1"
						+ " and share.useStatus=0 "
						+ " and share.begTime<='" + now + "'"
						+ " and share.endTime>='" + now + "'"
						+ " and ((share.shareType=1 and share.relaId="
						+ self.getId() + ") or (share.shareType=3 and "
						+ deptWhere + ") or (share.shareType=5 and share.relaId="
						+ self.getTitle().getId() + ")) "
						+ "order by category.createTime desc";
				// The same share conditions, now limited to this creator, return the folders
				// shared with the current employee, newest first.
				List<MyDocCategory> categoryList = dao
						.queryByHQL(queryCategoryHQL);
				for (MyDocCategory category : categoryList) {
					TreeNode personalNode = new TreeNode();
					personalNode.setId(category.getId() + "");
					personalNode.setIcon(request.getContextPath()
							+ "/common/images/folder_closed.png");
					personalNode.setIconOpen(request.getContextPath()
							+ "/common/images/folder_open.png");
					personalNode.setIconClose(request.getContextPath()
							+ "/common/images/folder_closed.png");
					personalNode.setName(category.getName());
					// Only the top shared folder is checked against shares. Its subfolders are
					// loaded by parent and creator alone, so the whole subtree under a shared
					// folder is shown.
					personalNode
							.setChildren(buildMySubTreeNodes(request,
									category.getId(), other.getId()));
					empNode.getChildren().add(personalNode);
				}
				root.getChildren().add(empNode);
			}
			return root;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 借阅文档
	public TreeRoot buildLendTree(HttpServletRequest request) {
		try {
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");
			TreeRoot root = new TreeRoot();
			root.setName("借阅文档");
			root.setId("0");
			root.setIcon(request.getContextPath()
					+ "/common/images/folder_closed.png");
			root.setIconOpen(request.getContextPath()
					+ "/common/images/folder_open.png");
			root.setIconClose(request.getContextPath()
					+ "/common/images/folder_closed.png");
			root.setOpen(true);
			JDBCUtil jdbcUtil = new JDBCUtil();
			String deptPath = jdbcUtil.getDeptPath(self.getDepartment().getId(),
					new DepartmentDAO());
			String[] deptIds = deptPath.split(",");
			String deptWhere = "(share.relaId=" + self.getDepartment().getId();
			// 拼接部门共享条件
			for (String deptIdStr : deptIds) {
				if (ValidateUtil.isInteger(deptIdStr)) {
					deptWhere += " or share.relaId=" + deptIdStr;
				}
			}
			deptWhere += ")";
			String now = FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss",
					new Date());
			// Same share logic, but through document-level shares (MyDocShare) joined to the
			// document and its personal category. It lists the creators of shared documents other
			// than the current employee.
			String queryOthersHQL = "select distinct(doc.createEmp) "
					+ "from org.britenor.oa.domain.MyDocShare as share,"
					+ "org.britenor.oa.domain.MyDoc as doc,"
					+ "org.britenor.oa.domain.MyDocCategory as category "
					+ "where share.myDocId=doc.id and doc.categoryId=category.id "
					+ "and doc.createEmp.id!=" + self.getId()
					+ " and doc.useStatus=0"
					+ " and category.categoryType=1"
					+ " and share.useStatus=0 "
					+ " and share.begTime<='" + now + "'"
					+ " and share.endTime>='" + now + "'"
					+ " and ((share.shareType=1 and share.relaId="
					+ self.getId() + ") or (share.shareType=3 and "
					+ deptWhere + ") or (share.shareType=5 and share.relaId="
					+ self.getTitle().getId() + ")) "
					+ "order by doc.createEmp.code";
			MyDocShareDAO dao = new MyDocShareDAO();
			List<Employee> empList = dao.queryByHQL(queryOthersHQL);
			for (Employee other : empList) {
				TreeNode empNode = new TreeNode();
				empNode.setName(other.getName());
				empNode.setId(other.getId() + "");
				empNode.setIcon(request.getContextPath()
						+ "/common/images/person.png");
				// Employee nodes get no children here; the documents themselves are not loaded
				// into this tree.
				root.getChildren().add(empNode);
			}
			// 添加单位借阅
			TreeNode corpNode = new TreeNode();
			// The fixed "corp" node is always appended after the employee nodes, even when no
			// employee has shared anything.
			corpNode.setName("单位借阅");
			corpNode.setId("corp");
			corpNode.setIcon(request.getContextPath()
					+ "/common/images/corp.png");
			root.getChildren().add(corpNode);
			return root;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 获得单位文档
	public TreeRoot buildCorpTree(HttpServletRequest request) {
		try {
			Employee self = (Employee) request.getSession().getAttribute(
					"session_employee");
			// The session attribute "session_role" must hold an OARole; a null role fails here and
			// the method returns null.
			OARole role = (OARole) request.getSession()
					.getAttribute("session_role");
			TreeRoot root = new TreeRoot();
			root.setName("单位文档");
			root.setId("6");
			// Document admins see every active company folder (categoryType 3) under parentId 6.
			// Other users see only company folders shared with them, each with its full subtree.
			if (role.getIsDocAdmin())
				root.setChildren(buildCorpSubTreeNodes(request, 6));
			else
				root.setChildren(buildCorpSubTreeNodes(request, self));
			root.setIcon(request.getContextPath()
					+ "/common/images/corp.png");
			root.setOpen(true);
			return root;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// 递归构造树结构
	public List<TreeNode> buildMySubTreeNodes(HttpServletRequest request,
			long parentId, int empId) {
		// Depth-first: each call queries the direct children of parentId and recurses into each
		// child, so a tree of n folders costs n+1 queries. Recursion ends at folders with no
		// active children.
		List<TreeNode> nodeList = new ArrayList<TreeNode>();
		MyDocCategoryDAO dao = new MyDocCategoryDAO();
		// Only active (useStatus 0) personal folders (categoryType 1) owned by empId are loaded.
		// Inactive folders and everything beneath them are left out.
		String hql = "from org.britenor.oa.domain.MyDocCategory where categoryType=1"
				+ " and useStatus=0"
				+ " and parentId="
				+ parentId
				+ " and createEmp.id=" + empId;
		List<MyDocCategory> categoryList = dao.queryByHQL(hql);
		for (MyDocCategory myDocCategory : categoryList) {
			TreeNode personalNode = new TreeNode();
			personalNode.setId(myDocCategory.getId() + "");
			personalNode.setIcon(request.getContextPath()
					+ "/common/images/folder_closed.png");
			personalNode.setIconOpen(request.getContextPath()
					+ "/common/images/folder_open.png");
			personalNode.setIconClose(request.getContextPath()
					+ "/common/images/folder_closed.png");
			personalNode.setName(myDocCategory.getName());
			personalNode.setChildren(buildMySubTreeNodes(request,
					myDocCategory.getId(), empId));
			nodeList.add(personalNode);
		}
		return nodeList;
	}

	// 递归构造树结构
	public List<TreeNode> buildCorpSubTreeNodes(HttpServletRequest request,
			long parentId) {
		List<TreeNode> nodeList = new ArrayList<TreeNode>();
		MyDocCategoryDAO dao = new MyDocCategoryDAO();
		// Company folders (categoryType 3) are not filtered by creator, so every active child of
		// parentId is included regardless of who made it.
		String hql = "from org.britenor.oa.domain.MyDocCategory where categoryType=3"
				+ " and useStatus=0" + " and parentId=" + parentId;
		List<MyDocCategory> categoryList = dao.queryByHQL(hql);
		for (MyDocCategory myDocCategory : categoryList) {
			TreeNode personalNode = new TreeNode();
			personalNode.setId(myDocCategory.getId() + "");
			personalNode.setIcon(request.getContextPath()
					+ "/common/images/folder_closed.png");
			personalNode.setIconOpen(request.getContextPath()
					+ "/common/images/folder_open.png");
			personalNode.setIconClose(request.getContextPath()
					+ "/common/images/folder_closed.png");
			personalNode.setName(myDocCategory.getName());
			// The recursion has the same depth-first, one-query-per-node shape as the
			// personal-folder helper.
			personalNode.setChildren(buildCorpSubTreeNodes(request,
					myDocCategory.getId()));
			nodeList.add(personalNode);
		}
		return nodeList;
	}

	// 构造共享给当前员工的单位目录树
	public List<TreeNode> buildCorpSubTreeNodes(HttpServletRequest request,
			Employee self) {
		List<TreeNode> nodeList = new ArrayList<TreeNode>();
		MyDocCategoryDAO dao = new MyDocCategoryDAO();
		JDBCUtil jdbcUtil = new JDBCUtil();
		// The department-path condition is built exactly as in the tree methods above, including
		// the current department id at the front.
		String deptPath = jdbcUtil.getDeptPath(self.getDepartment().getId(),
				new DepartmentDAO());
		String[] deptIds = deptPath.split(",");
		String deptWhere = "(share.relaId=" + self.getDepartment().getId();
		// 拼接部门共享条件
		for (String deptIdStr : deptIds) {
			if (ValidateUtil.isInteger(deptIdStr)) {
				deptWhere += " or share.relaId=" + deptIdStr;
			}
		}
		deptWhere += ")";
		String now = FormatUtil.formatDate("yyyy-MM-dd HH:mm:ss",
				new Date());
		// Selects active company folders from other creators that are shared with this employee
		// directly, by department, or by title within the time window, newest first. Unlike the
		// admin path, these are not limited to a fixed parent.
		String queryCategoryHQL = "select distinct(category) "
				+ "from org.britenor.oa.domain.MyDocCategoryShare as share,"
				+ "org.britenor.oa.domain.MyDocCategory as category "
				+ "where share.categoryId=category.id "
				+ "and category.createEmp.id!=" + self.getId()
				+ " and category.useStatus=0"
				+ " and category.categoryType=3"
				+ " and share.useStatus=0 "
				+ " and share.begTime<='" + now + "'"
				+ " and share.endTime>='" + now + "'"
				+ " and ((share.shareType=1 and share.relaId="
				+ self.getId() + ") or (share.shareType=3 and "
				+ deptWhere + ") or (share.shareType=5 and share.relaId="
				+ self.getTitle().getId() + ")) "
				+ "order by category.createTime desc";
		List<MyDocCategory> categoryList = dao.queryByHQL(queryCategoryHQL);
		for (MyDocCategory myDocCategory : categoryList) {
			TreeNode personalNode = new TreeNode();
			personalNode.setId(myDocCategory.getId() + "");
			personalNode.setIcon(request.getContextPath()
					+ "/common/images/folder_closed.png");
			personalNode.setIconOpen(request.getContextPath()
					+ "/common/images/folder_open.png");
			personalNode.setIconClose(request.getContextPath()
					+ "/common/images/folder_closed.png");
			personalNode.setName(myDocCategory.getName());
			// Subfolders of a shared company folder are loaded without share checks through the
			// parentId overload.
			personalNode.setChildren(buildCorpSubTreeNodes(request,
					myDocCategory.getId()));
			nodeList.add(personalNode);
		}
		return nodeList;
	}

}
