/*
 * JPA entity mapping an employee's HR record to a row of oa_tbl_employeefile, linking one Employee
 * and up to three Duty rows through foreign-key columns. Every association is lazy, so reading the
 * employee or a duty outside an open Hibernate session can fail with a lazy-initialization error.
 */
package org.britenor.hr.domain;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import org.britenor.cc.domain.Duty;
import org.britenor.cc.domain.Employee;

/**
 * HR file of an employee, with up to three vice duties held besides the main duty.
 */
@Entity
@Table(name = "oa_tbl_employeefile", catalog = "stfoa")
public class EmployeeFile implements java.io.Serializable {
	private static final long serialVersionUID = -6447816752186507066L;

	/**
	 * Filled by the database on insert because of the identity strategy, so a new, unsaved file
	 * has a null id.
	 */
	private Integer id;
	private Employee employee;
	/**
	 * The three vice-duty slots are independent nullable columns; an empty slot is null, and
	 * nothing here keeps them distinct or in any order.
	 */
	private Duty viceDuty1;
	private Duty viceDuty2;
	private Duty viceDuty3;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "EmpFileID", unique = true, nullable = false)
	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "EmpID")
	public Employee getEmployee() {
		return employee;
	}
	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ViceDuty1")
	public Duty getViceDuty1() {
		return viceDuty1;
	}
	public void setViceDuty1(Duty viceDuty1) {
		this.viceDuty1 = viceDuty1;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ViceDuty2")
	public Duty getViceDuty2() {
		return viceDuty2;
	}
	public void setViceDuty2(Duty viceDuty2) {
		this.viceDuty2 = viceDuty2;
	}

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "ViceDuty3")
	public Duty getViceDuty3() {
		return viceDuty3;
	}
	public void setViceDuty3(Duty viceDuty3) {
		this.viceDuty3 = viceDuty3;
	}
}
