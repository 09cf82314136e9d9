/*
 * Maps one node of the expense category tree, built like ContractCategory: a database-generated
 * id, a numeric parentId with 0 at the top, a code, a name and a use status. formType adds which
 * detail form applies. Its listed values line up with the FormTraffic, FormEntertainment,
 * FormHotel and FormPhone entities for 1 to 4 and with FormOther for anything else.
 */
package org.britenor.pb.domain;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 付款用途（费用类别）实体
 */
@Entity
@Table(name = "cp_tbl_expensecategory", catalog = "stfoa")
public class ExpenseCategory implements Serializable {

	private static final long serialVersionUID = 462896772955503447L;

	private Long id; // 主键ID
	/**
	 * A plain number with no mapped relation, so finding children means querying by this column.
	 */
	private Long parentId; // 上级ID，顶级为0
	private String code; // 编号
	private String name; // 名称
	private Short useStatus; // 使用状态，0:使用；1:停用
	private Integer formType; // 明细表单类型，1:交通；2:招待；3:住宿；4:电话；其他

	public ExpenseCategory() {
	}

	/**
	 * IDENTITY: the key comes from the database on insert and is null until then.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "Id", unique = true, nullable = false)
	public Long getId() {
		return this.id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "ParentId")
	public Long getParentId() {
		return this.parentId;
	}

	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}

	@Column(name = "Code", length = 20)
	public String getCode() {
		return this.code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "Name", length = 100)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "UseStatus")
	public Short getUseStatus() {
		return this.useStatus;
	}

	public void setUseStatus(Short useStatus) {
		this.useStatus = useStatus;
	}

	/**
	 * An Integer wrapper, so a row may carry null here as well as the listed codes.
	 */
	@Column(name = "FormType")
	public Integer getFormType() {
		return this.formType;
	}

	public void setFormType(Integer formType) {
		this.formType = formType;
	}
}
