/*
 * Maps one condition row of a saved query template and turns it into text. toHQL builds an HQL
 * fragment and toEXP a boolean expression from the same parts: a leading and/or joiner chosen by
 * logicType, optional opening brackets, the attribute's script, the condition's operator, the
 * stored value and closing brackets. Both read the lazy condition and attribute links, and both
 * pass the containssub operator to JDBCUtil with a new DepartmentDAO to add sub-department terms.
 */
package org.britenor.cc.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.common.utils.JDBCUtil;

@Entity
@Table(name = "hr_tbl_query_templateitem", catalog = "stfoa")
public class QueryTemplateItem implements Serializable {

	private static final long serialVersionUID = -6644499570690913537L;
	private Integer itemId;
	private Short logicType; //1,and otherwise or
	/**
	 * A value of 0 adds no bracket, 1 adds one and any other value adds two; rightBracket follows
	 * the same rule for closing brackets.
	 */
	private Short leftBracket;
	private Short rightBracket;
	/**
	 * Stored position of the item; neither method here reads it, so callers must put the items in
	 * order before joining their fragments.
	 */
	private Integer itemNo;
	private String attributeValue;
	private String attributeText;
	private QueryGroup group;
	private QueryAttribute attribute;
	private QueryTypeCondition condition;
	private QueryTemplate template;

	public QueryTemplateItem() {
	}

	@Id
	@GeneratedValue
	@Column(name = "ItemId", unique = true, nullable = false)
	public Integer getItemId() {
		return this.itemId;
	}

	public void setItemId(Integer itemId) {
		this.itemId = itemId;
	}

	@Column(name = "LogicType", nullable = false)
	public Short getLogicType() {
		return this.logicType;
	}

	public void setLogicType(Short logicType) {
		this.logicType = logicType;
	}

	@Column(name = "LeftBracket", nullable = false)
	public Short getLeftBracket() {
		return this.leftBracket;
	}

	public void setLeftBracket(Short leftBracket) {
		this.leftBracket = leftBracket;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "GroupId", nullable = false)
	public QueryGroup getGroup() {
		return this.group;
	}

	public void setGroup(QueryGroup queryGroup) {
		this.group = queryGroup;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "AttributeId", nullable = false)
	public QueryAttribute getAttribute() {
		return this.attribute;
	}

	public void setAttribute(QueryAttribute queryAttribute) {
		this.attribute = queryAttribute;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ConditionId", nullable = false)
	public QueryTypeCondition getCondition() {
		return this.condition;
	}

	public void setCondition(QueryTypeCondition queryTypeCondition) {
		this.condition = queryTypeCondition;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "TemplateId", nullable = false)
	public QueryTemplate getTemplate() {
		return this.template;
	}

	public void setTemplate(QueryTemplate queryTemplate) {
		this.template = queryTemplate;
	}

	@Column(name = "RightBracket", nullable = false)
	public Short getRightBracket() {
		return this.rightBracket;
	}

	public void setRightBracket(Short rightBracket) {
		this.rightBracket = rightBracket;
	}

	@Column(name = "ItemNo", nullable = false)
	public Integer getItemNo() {
		return this.itemNo;
	}

	public void setItemNo(Integer itemNo) {
		this.itemNo = itemNo;
	}

	@Column(name = "AttributeValue", nullable = false, length = 200)
	public String getAttributeValue() {
		return this.attributeValue;
	}

	public void setAttributeValue(String attributeValue) {
		this.attributeValue = attributeValue;
	}

	@Column(name = "AttributeText", nullable = false, length = 200)
	public String getAttributeText() {
		return this.attributeText;
	}

	public void setAttributeText(String attributeText) {
		this.attributeText = attributeText;
	}

	public String toHQL() {
		String hql = "";
		// Unboxing logicType, leftBracket or rightBracket throws NullPointerException if it is
		// null. A logicType of 1 gives "and" and any other value gives "or".
		hql += logicType == 1 ? "and " : "or ";
		hql += (leftBracket == 0 ? " " : leftBracket == 1 ? "( " : " ((");
		String conditonvalue = getCondition().getConditionValue();
		String actionscript = getAttribute().getAttributeScript();
		if (actionscript.indexOf("#DateFormat") > 0)
			actionscript = actionscript.replaceAll("#DateFormat",
					"'%Y-%m-%d'");
		// Example: logicType 1, leftBracket 1, script e.name, operator like, value O'Neil and
		// rightBracket 1 give "and ( e.name like '%O''Neil%'  )".
		if ("like".equals(conditonvalue))
			hql += actionscript + " " + "like '%" + escapeLiteral(attributeValue) + "%' ";
		else if ("containssub".equals(conditonvalue)) {
			new JDBCUtil();
			DepartmentDAO deptdao = new DepartmentDAO();
			// Integer.valueOf throws NumberFormatException unless the value is a whole number, so
			// containssub needs a numeric id. The value is joined without quotes, and JDBCUtil's
			// sub-department terms follow it inside the outer parentheses.
			hql += "(" + actionscript + "=" + attributeValue + " "
					+ JDBCUtil.parseSubDeptWhere(Integer.valueOf(attributeValue),
							actionscript, deptdao) + ")";
		} else {
			// Any other operator goes between the script and the quoted, escaped value, with no
			// space before the quote: script e.age, operator = and value 5 give "e.age ='5'".
			hql += actionscript + " ";
			hql += conditonvalue + "'" + escapeLiteral(attributeValue) + "'";
		}
		hql += (rightBracket == 0 ? " " : rightBracket == 1 ? " )" : " ))");
		return hql;
	}

	/**
	 * 条件项的JEval表达式（toHQL的对应）：属性脚本为@占位符，由调用方替换成数值后求值
	 */
	public String toEXP() {
		String exp = "";
		// Uses the same joiner and bracket rules as toHQL, but with && and ||.
		exp += logicType == 1 ? "&& " : "|| ";
		exp += (leftBracket == 0 ? " " : leftBracket == 1 ? "( " : " ((");
		String conditonvalue = getCondition().getConditionValue();
		String actionscript = getAttribute().getAttributeScript();
		if ("containssub".equals(conditonvalue)) {
			DepartmentDAO deptdao = new DepartmentDAO();
			exp += "(" + actionscript + "==" + attributeValue + " "
					+ JDBCUtil.parseSubDeptExp(Integer.valueOf(attributeValue),
							actionscript, deptdao) + ")";
		} else {
			// Only = and <> are rewritten, to == and !=; other operators pass through, and the
			// value is joined without quotes or escaping. Example: logicType 2, no brackets,
			// script x, operator <> and value 30 give "||  x != 30 ".
			if ("=".equals(conditonvalue))
				conditonvalue = "==";
			else if ("<>".equals(conditonvalue))
				conditonvalue = "!=";
			exp += actionscript + " " + conditonvalue + " " + attributeValue;
		}
		exp += (rightBracket == 0 ? " " : rightBracket == 1 ? " )" : " ))");
		return exp;
	}

	// doubles single quotes so the value stays inside its quoted literal
	private static String escapeLiteral(String value) {
		// For example, O'Neil becomes O''Neil, and null stays null.
		return value == null ? null : value.replace("'", "''");
	}
}
