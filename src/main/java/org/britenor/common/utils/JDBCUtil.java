/*
 * Builds SQL and HQL condition fragments for department and duty visibility, and checks whether
 * one duty manages another. The sub-tree methods walk parentId links depth first through the DAO.
 * They return fragments that begin with an operator, so callers must supply a leading term;
 * isDutyManager does this with 1=0 and then counts matching rows via HQL. getDeptPath builds a
 * comma-delimited chain of department IDs up to the top level.
 */
package org.britenor.common.utils;

import java.util.Iterator;
import java.util.List;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.DutyDAO;
import org.britenor.cc.dao.QueryTemplateDAO;
import org.britenor.cc.domain.Department;
import org.britenor.cc.domain.Duty;
import org.britenor.cc.domain.QueryTemplate;
import org.britenor.cc.domain.QueryTemplateItem;
import org.hibernate.criterion.Restrictions;

/**
 * 数据库操作的工具类
 */
public class JDBCUtil {

  /**
   * 根据部门字符串生成SQL
   * 
   * @param deptStr
   *          ALL或NO或部门ID
   * @param deptObj
   *          部门列名
   * @return
   */
  public static String parseDeptWhere(String deptStr, String deptObj) {
    StringBuffer strbuffer = new StringBuffer();

    // Example with column d.id: "3,,x" gives " d.id=3 or  d.id=0 or  d.id=-1". "NO" gives "
    // d.id=-1", the no-permission case.
    if ("ALL".equals(deptStr)) {
      // 所有都可见
      strbuffer.append(" 1 = 1");
    }
    else if (!"NO".equals(deptStr)) {
      // ！no拆分判断

      String[] deptarray = deptStr.split(",");

      for (int i = 0; i < deptarray.length; i++) {
        // Blank entries between commas become 0.
        if ("".equals(deptarray[i].trim())) {
          strbuffer.append(" " + deptObj + "=");
          strbuffer.append("0");
        }
        else {
          strbuffer.append(" " + deptObj + "=");
          strbuffer.append(parseDeptId(deptarray[i]));
        }

        // 如果不是最后的元素则+or
        if (i != deptarray.length - 1) {
          strbuffer.append(" or ");
        }

      }
    }
    else {
      // 无权限可见
      strbuffer.append(" " + deptObj + "=");
      strbuffer.append("-1");
    }
    return strbuffer.toString();
  }

  /**
   * 将部门ID字符串转换为整数，无法识别的值按无权限处理
   */
  private static int parseDeptId(String deptId) {
    try {
      return Integer.parseInt(deptId.trim());
    }
    catch (NumberFormatException e) {
      // Unparseable IDs become -1, the same value the NO case uses.
      return -1;
    }
  }

  /**
   * 递归取出当前部门的所有子部门
   * 
   * @param parentId
   *          指定部门的ID
   * @param objStr
   *          部门列名
   * @param deptdao
   *          部门表的DAO对象
   * @return
   */
  public static String parseSubDeptWhere(int parentId, String objStr, DepartmentDAO deptdao) {
    String subDeptWhereStr = "";
    // Example: parent 1 with children 2 and 3, where 2 has child 4, yields " or c=2 or c=4 or
    // c=3". A leaf yields an empty string. The walk assumes parentId links form a tree.
    List<Department> subDepts = deptdao.createCriteria().add(Restrictions.eq("parentId", parentId)).list();
    for (Department subdept : subDepts) {
      subDeptWhereStr += " or " + objStr + "=" + subdept.getId();
      subDeptWhereStr += parseSubDeptWhere(subdept.getId(), objStr, deptdao);
    }
    return subDeptWhereStr;
  }

  /**
   * 递归取出当前职务的所有子职务
   * 
   * @param parentId
   *          指定职务的ID
   * @param objStr
   *          职务字段名
   * @param dutydao
   *          职务对象的DAO
   * @return
   */
  public static String parseSubDutyWhere(int parentId, String objStr, DutyDAO dutydao) {
    String subDutyWhereStr = "";
    // Same depth-first walk over duties, with each child followed by its own descendants.
    List<Duty> subDutys = dutydao.createCriteria().add(Restrictions.eq("parentId", parentId)).list();
    for (Duty subduty : subDutys) {
      subDutyWhereStr += " or " + objStr + "=" + subduty.getId();
      subDutyWhereStr += parseSubDutyWhere(subduty.getId(), objStr, dutydao);
    }
    return subDutyWhereStr;
  }

  /**
   * 递归取出当前状态的所有子部门表达式（适合于group中的查询字段）
   * 
   * @param parentId
   *          指定部门的ID
   * @param objStr
   *          部门列名
   * @param deptdao
   *          部门表的DAO对象
   * @return
   */
  public static String parseSubDeptExp(int parentId, String objStr, DepartmentDAO deptdao) {
    String subDeptWhereStr = "";
    List<Department> subDepts = deptdao.createCriteria().add(Restrictions.eq("parentId", parentId)).list();
    for (Department subdept : subDepts) {
      // Uses || and == instead of SQL operators, giving an expression form of the same fragment.
      subDeptWhereStr += " || " + objStr + "==" + subdept.getId();
      subDeptWhereStr += parseSubDeptExp(subdept.getId(), objStr, deptdao);
    }
    return subDeptWhereStr;
  }

  /**
   * 判断是否是职务的上级
   * 
   * @param managerDuty
   *          当前的上级职务
   * @param subDuty
   *          指定的下级职务
   * @param dutydao
   *          职务表的DAO
   * @return
   */
  public static boolean isDutyManager(Duty managerDuty, Duty subDuty, DutyDAO dutydao) {
    // Auth type 1 means any descendant duty, 3 a direct child and 2 a query template. Any other
    // type, or a type 3 mismatch, returns false.
    if (managerDuty.getOaWorkNotesDataAuthType() == 1) {
      // 所有下级职务
      String dutyHQL = JDBCUtil.parseSubDutyWhere(managerDuty.getId(), "duty.id", dutydao);
      // No descendants means nothing can match, so the query is skipped.
      if ("".equals(dutyHQL)) {
        return false;
      }
      // 1=0 anchors the fragment's leading or. The count is therefore positive only when subDuty's
      // id is among the descendants.
      dutyHQL = "select count(*) from org.britenor.cc.domain.Duty as duty where duty.id=" + subDuty.getId() + " and (1=0  " + dutyHQL + ")";

      if (dutydao.queryCountByHQL(dutyHQL) > 0) {
        return true;
      }
      else {
        return false;
      }
    }
    else if (managerDuty.getOaWorkNotesDataAuthType() == 3) {
      // 直属下级
      if (subDuty.getParentId() == managerDuty.getId()) {
        return true;
      }
    }
    else if (managerDuty.getOaWorkNotesDataAuthType() == 2) {

      QueryTemplateDAO templatedao = new QueryTemplateDAO();
      // The template ID comes from the duty's oaWorkNotesDataAuthId. Each template item's HQL is
      // appended after the duty id condition.
      QueryTemplate template = templatedao.findById(Integer.valueOf(managerDuty.getOaWorkNotesDataAuthId()));

      Iterator iter = template.getTemplateItems().iterator();

      String dutyHQL = "duty.id=" + subDuty.getId() + " ";

      while (iter.hasNext()) {
        QueryTemplateItem item = (QueryTemplateItem) iter.next();
        dutyHQL += item.toHQL();
      }

      // 解析!p
      dutyHQL = StringUtil.parseAuthorizeHQL(dutyHQL, "@duty");

      // The @duty. prefix is stripped so the conditions refer to the duty alias in the count
      // query.
      dutyHQL = dutyHQL.replaceAll("@duty.", "");
      dutyHQL = "select count(*) from org.britenor.cc.domain.Duty as duty where duty.id=" + subDuty.getId() + " and ( " + dutyHQL + ")";

      if (dutydao.queryCountByHQL(dutyHQL) > 0) {
        return true;
      }
      else {
        return false;
      }
    }

    return false;
  }

  /**
   * 根据部门ID找出它的完整部门序列
   * 
   * @param deptId
   * @param deptdao
   * @return
   */
  public String getDeptPath(int deptId, DepartmentDAO deptdao) {
    // Example: dept 5 with parent 2, whose parent is 0, gives ",5," + ",2," + "," = ",5,,2,,".
    // Recursion stops at parentId 0.
    String deptPath = "," + deptId + ",";
    Department dept = deptdao.findById(Integer.valueOf(deptId));
    if (dept.getParentId() != 0) {
      deptPath += getDeptPath(dept.getParentId(), deptdao) + ",";
    }
    return deptPath;
  }
}
