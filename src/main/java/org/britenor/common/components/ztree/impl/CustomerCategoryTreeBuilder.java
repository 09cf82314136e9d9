/*
 * Builds the full customer category hierarchy under a fixed, opened root with id "0", starting
 * from parent id 0 and recursing down through each category's children.
 */
package org.britenor.common.components.ztree.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.cc.dao.CustCategoryDAO;
import org.britenor.cc.domain.CustCategory;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.components.ztree.model.TreeRoot;
import org.hibernate.criterion.Order;
import org.hibernate.criterion.Restrictions;

/**
 * 客户类别树形节点生成器
 *
 */
public class CustomerCategoryTreeBuilder{

    public TreeRoot buildTree() {
        TreeRoot root = new TreeRoot();
        root.setId("0");
        root.setName("请选择客户类别");
        root.setChildren(this.buildTreeNode(0L));
        root.setIsParent(true);
        root.setOpen(true);
        return root;
    }
    
    /**
     * Runs one query per node visited: it lists categories under parentId with useStatus 0,
     * ordered by code, and recurses on each result before deciding whether that result is a
     * parent.
     */
    public List<TreeNode> buildTreeNode(long parentId){
        List<TreeNode> list = new ArrayList<TreeNode>();
        CustCategoryDAO dao = new CustCategoryDAO();
        List<CustCategory> querylist = dao.createCriteria().add(Restrictions.eq("parentId", parentId))
                .add(Restrictions.eq("useStatus", (short) 0)).addOrder(Order.asc("code")).list();
        for(CustCategory element : querylist){
            TreeNode node = new TreeNode();
            node.setId(String.valueOf(element.getId()));
            node.setName(element.getName());
            node.setChildren(this.buildTreeNode(element.getId()));
            // A category is a parent only if the recursive call returned at least one active
            // child; otherwise it becomes a leaf.
            if(node.getChildren().size() == 0){
                node.setIsParent(false);
            }else{
                node.setIsParent(true);
            }
            list.add(node);
        }
        return list;
    }

}
