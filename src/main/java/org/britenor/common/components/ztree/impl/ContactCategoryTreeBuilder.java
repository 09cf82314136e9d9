/*
 * Builds a one-level tree of the contact categories belonging to the employee stored in the
 * session. The categories hang under a fixed root with id "0", which is marked as a parent and
 * opened.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import org.britenor.cc.domain.Employee;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.britenor.oa.dao.ContactCategoryDAO;
import org.britenor.oa.domain.ContactCategory;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * 联系人类别树形节点生成器
 *
 */
public class ContactCategoryTreeBuilder{

    public TreeRoot buildTree(HttpServletRequest request) {
        // buildTreeNode reads this employee's id, so the session must hold an Employee under this
        // key.
        Employee self = (Employee) request.getSession().getAttribute("session_employee");
        TreeRoot root = new TreeRoot();
        root.setId("0");
        root.setName("请选择类别");
        root.setChildren(this.buildTreeNode(self));
        root.setIsParent(true);
        root.setOpen(true);
        return root;
    }
    
    public List<TreeNode> buildTreeNode(Employee emp){
        List<TreeNode> list = new ArrayList<TreeNode>();
        ContactCategoryDAO dao = new ContactCategoryDAO();
        // Lists only categories this employee created with useStatus 0, ordered by code; each
        // becomes a leaf whose id is the category id as a string.
        List<ContactCategory> querylist = dao.createCriteria().add(Restrictions.eq("createEmpId", emp.getId()))
                .add(Restrictions.eq("useStatus", (short) 0)).addOrder(Order.asc("code")).list();
        for(ContactCategory element : querylist){
            TreeNode node = new TreeNode();
            node.setId(String.valueOf(element.getId()));
            node.setName(element.getName());
            node.setIsParent(false);
            list.add(node);
        }
        return list;
    }

}
