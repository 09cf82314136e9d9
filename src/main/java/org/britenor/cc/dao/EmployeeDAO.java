/*
 * Lists active OA users through HQL over Employee: useStatus and empStatus 0, a nonzero
 * duty.oaRoleId and a non-empty loginId. Results are filtered by name, department subtree, title,
 * team or a mixed track string, and narrowed by a caller-supplied HQL condition on the alias emp.
 * The three name-filtered listers then query EmployeeFile rows that hold a vice duty and append
 * employees whose vice duty passes isHaveAuth and the same filter, overwriting their department,
 * title and user type. The admin checks load the PBRole of the employee's duty through PBRoleDAO.
 */
package org.britenor.cc.dao;

import java.util.ArrayList;
import java.util.List;

import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.Team;
import org.britenor.common.dao.hibernate.BaseHibernateDAO;
import org.britenor.common.utils.JDBCUtil;
import org.britenor.hr.domain.EmployeeFile;
import org.britenor.pb.dao.PBRoleDAO;
import org.britenor.pb.domain.PBRole;

public class EmployeeDAO extends BaseHibernateDAO<Employee>{
    /**
     * authorizehql is pasted verbatim after "and", so it must be a complete HQL condition written
     * against emp; empName is escaped and matched as a substring, so an empty string leaves names
     * unrestricted.
     */
    public  List<Employee> getAllOAUser(String authorizehql,String empName){
    	String hql="from "+Employee.class.getName()+" as emp where " +
				"emp.useStatus=0 and emp.empStatus=0 "+
				" and emp.duty.oaRoleId !=0 and emp.loginId!='' and emp.name like '%"+escapeHqlLiteral(empName)+"%' and "+authorizehql+" order by emp.code" ;
    	
    	// Primary matches come back ordered by code; vice-duty employees are appended after them,
    	// so the final list is not fully in code order.
    	List<Employee> emplist= this.queryByHQL(hql);
        
        

		
    	try{
    		// This query leaves out authorizehql because the condition targets the primary duty;
    		// each vice duty's id is checked through isHaveAuth instead.
    		String hql_vice="from "+EmployeeFile.class.getName()+" where " +
					"((viceDuty1 is not null) or (viceDuty2 is not null) or (viceDuty3 is not null)) " +
					"and employee.useStatus=0 and employee.empStatus=0 "+
					" and employee.duty.oaRoleId !=0 and employee.loginId!='' and employee.name like '%"+escapeHqlLiteral(empName)+"%'";
			List<EmployeeFile> empfilelist=this.queryByHQL(hql_vice);
			for(EmployeeFile empfile:empfilelist){
				// Employees already in the primary result are skipped, so a vice duty never
				// changes how a primary match is shown.
				if(!emplist.contains(empfile.getEmployee())){
					// Vice duties 1 to 3 are tried independently; when several qualify, the
					// employee is appended for each and keeps the department and title of the last
					// one.
					if((empfile.getViceDuty1()!=null)&&(isHaveAuth(authorizehql,empfile.getViceDuty1().getId()))){
						empfile.getEmployee().setDepartment(empfile.getViceDuty1().getDepartment());
						empfile.getEmployee().setTitle(empfile.getViceDuty1().getTitle());
						empfile.getEmployee().setUserType((short)8); //临时设置为代理人
						emplist.add(empfile.getEmployee());
	
					}
					if((empfile.getViceDuty2()!=null)&&(isHaveAuth(authorizehql,empfile.getViceDuty2().getId()))){
						empfile.getEmployee().setDepartment(empfile.getViceDuty2().getDepartment());
						empfile.getEmployee().setTitle(empfile.getViceDuty2().getTitle());
						empfile.getEmployee().setUserType((short)8); //临时设置为代理人
						emplist.add(empfile.getEmployee());

					}
					if((empfile.getViceDuty3()!=null)&&(isHaveAuth(authorizehql,empfile.getViceDuty3().getId()))){
						empfile.getEmployee().setDepartment(empfile.getViceDuty3().getDepartment());
						empfile.getEmployee().setTitle(empfile.getViceDuty3().getTitle());
						empfile.getEmployee().setUserType((short)8); //临时设置为代理人
						emplist.add(empfile.getEmployee());

					}
				}
			}
	    }catch(Exception ex){
	    	// Any failure in the vice-duty pass is only printed, and the list built so far is
	    	// still returned.
	    	ex.printStackTrace();
	    }	
        
        return emplist;
    }
	/**
	 * Runs the same two-pass search, limited to department deptId and its sub-departments;
	 * parseSubDeptWhere builds that extra condition, which is appended right after the root id
	 * test inside the parentheses.
	 */
	public  List<Employee> getOAUserByDeptWithSub(Integer deptId,String authorizehql,String empName){
		DepartmentDAO deptdao=new DepartmentDAO();
		JDBCUtil jdu=new JDBCUtil();

		String deptwhere=jdu.parseSubDeptWhere(deptId, "emp.department.id", deptdao);
		
    	String hql="from "+Employee.class.getName()+" as emp where (emp.department.id="+deptId+deptwhere+" ) and " +
				"emp.useStatus=0 and emp.empStatus=0 "+
				" and emp.duty.oaRoleId !=0 and emp.loginId!='' and emp.name like '%"+escapeHqlLiteral(empName)+"%' and "+authorizehql+" order by emp.code" ;
    	
    	List<Employee> emplist= this.queryByHQL(hql);
        
		try{
			String hql_vice="from "+EmployeeFile.class.getName()+" where " +
					"((viceDuty1 is not null) or (viceDuty2 is not null) or (viceDuty3 is not null)) " +
					"and employee.useStatus=0 and employee.empStatus=0 "+
					" and employee.duty.oaRoleId !=0 and employee.loginId!='' and employee.name like '%"+escapeHqlLiteral(empName)+"%'";
			List<EmployeeFile> empfilelist=this.queryByHQL(hql_vice);
			for(EmployeeFile empfile:empfilelist){
				if(!emplist.contains(empfile.getEmployee())){
					// A vice duty counts only if its department is deptId or appears in deptwhere
					// as emp.department.id=<id>; with deptId 5, a duty in department 5 passes
					// directly, and one in department 12 passes only if deptwhere contains
					// emp.department.id=12.
					if((empfile.getViceDuty1()!=null)&&(isHaveAuth(authorizehql,empfile.getViceDuty1().getId()))
							&&((empfile.getViceDuty1().getDepartment().getId()==deptId)||deptwhere.contains("emp.department.id="+empfile.getViceDuty1().getDepartment().getId()))){
						empfile.getEmployee().setDepartment(empfile.getViceDuty1().getDepartment());
						empfile.getEmployee().setTitle(empfile.getViceDuty1().getTitle());
						empfile.getEmployee().setUserType((short)8); //临时设置为代理人
						emplist.add(empfile.getEmployee());
	
					}
					if((empfile.getViceDuty2()!=null)&&(isHaveAuth(authorizehql,empfile.getViceDuty2().getId()))
							&&((empfile.getViceDuty2().getDepartment().getId()==deptId)||deptwhere.contains("emp.department.id="+empfile.getViceDuty2().getDepartment().getId()))){
						empfile.getEmployee().setDepartment(empfile.getViceDuty2().getDepartment());
						empfile.getEmployee().setTitle(empfile.getViceDuty2().getTitle());
						empfile.getEmployee().setUserType((short)8); //临时设置为代理人
						emplist.add(empfile.getEmployee());

					}
					if((empfile.getViceDuty3()!=null)&&(isHaveAuth(authorizehql,empfile.getViceDuty3().getId()))
							&&((empfile.getViceDuty3().getDepartment().getId()==deptId)||deptwhere.contains("emp.department.id="+empfile.getViceDuty3().getDepartment().getId()))){
						empfile.getEmployee().setDepartment(empfile.getViceDuty3().getDepartment());
						empfile.getEmployee().setTitle(empfile.getViceDuty3().getTitle());
						empfile.getEmployee().setUserType((short)8); //临时设置为代理人
						emplist.add(empfile.getEmployee());

					}
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
        
        return emplist;
	}
	/**
	 * Runs the same two-pass search, limited to employees whose primary title id equals titleId.
	 */
	public List<Employee> getOAUserByTitle(Integer titleId, String authorizehql,
						String empName) {

		String hql = "from " + Employee.class.getName() + " as emp where " +
					 "emp.title.id=" + titleId + " " +
					 "and " +
					 "emp.useStatus=0 and emp.empStatus=0 " +
					 " and emp.duty.oaRoleId !=0 and emp.loginId!='' and emp.name like '%"+escapeHqlLiteral(empName)+"%' and " + authorizehql +
					 " order by emp.code";

		List<Employee> emplist = this.queryByHQL(hql);
		try {
			String hql_vice = "from "	+ EmployeeFile.class.getName() + " where "
					+ "((viceDuty1 is not null) or (viceDuty2 is not null) or (viceDuty3 is not null)) "
					+ "and employee.useStatus=0 and employee.empStatus=0 "
					+ " and employee.duty.oaRoleId !=0 and employee.loginId!='' and employee.name like '%"
					+ escapeHqlLiteral(empName) + "%'";
			List<EmployeeFile> empfilelist = this.queryByHQL(hql_vice);
			for (EmployeeFile empfile : empfilelist) {
				if (!emplist.contains(empfile.getEmployee())) {
					// Here a vice duty must also carry title titleId for the employee to be added
					// under it.
					if ((empfile.getViceDuty1() != null)
							&& (isHaveAuth(authorizehql, empfile.getViceDuty1()
									.getId()))&&(empfile.getViceDuty1().getTitle().getId()==titleId)) {
						empfile.getEmployee().setDepartment(
								empfile.getViceDuty1().getDepartment());
						empfile.getEmployee().setTitle(
								empfile.getViceDuty1().getTitle());
						empfile.getEmployee().setUserType((short) 8); // 临时设置为代理人
						emplist.add(empfile.getEmployee());

					}
					if ((empfile.getViceDuty2() != null)
							&& (isHaveAuth(authorizehql, empfile.getViceDuty2()
									.getId()))&&(empfile.getViceDuty2().getTitle().getId()==titleId)) {
						empfile.getEmployee().setDepartment(
								empfile.getViceDuty2().getDepartment());
						empfile.getEmployee().setTitle(
								empfile.getViceDuty2().getTitle());
						empfile.getEmployee().setUserType((short) 8); // 临时设置为代理人
						emplist.add(empfile.getEmployee());

					}
					if ((empfile.getViceDuty3() != null)
							&& (isHaveAuth(authorizehql, empfile.getViceDuty3()
									.getId()))&&(empfile.getViceDuty3().getTitle().getId()==titleId)) {
						empfile.getEmployee().setDepartment(
								empfile.getViceDuty3().getDepartment());
						empfile.getEmployee().setTitle(
								empfile.getViceDuty3().getTitle());
						empfile.getEmployee().setUserType((short) 8); // 临时设置为代理人
						emplist.add(empfile.getEmployee());

					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return emplist;
	}
	
	
	/**
	 * Lists active OA users whose ids appear in the team's comma-separated empStr, with no name
	 * filter and no vice-duty pass. Each entry has every P removed and is trimmed, so "P12, P7"
	 * gives ids 12 and 7. An entry that is not a number throws NumberFormatException, and so does
	 * an empty empStr, because splitting it gives one empty entry.
	 */
	public List<Employee> getOAUserByTeam(Integer teamId, String authorizehql) {
		TeamDAO teamdao=new TeamDAO();
		Team team=teamdao.findById(teamId);
		String[] empStrs=team.getEmpStr().split(",");
		
		String hql = "from " + Employee.class.getName() + " as emp where " +
				"emp.useStatus=0 and emp.empStatus=0  " +
				"and emp.duty.oaRoleId !=0 and emp.loginId!='' and "+authorizehql;
		
		// The always-false 1=2 starts the group so every id can be joined the same way with "or",
		// giving (1=2 or emp.id=12 or emp.id=7).
		hql+="and (1=2";
		for(String empId:empStrs){
			hql+=" or emp.id="+Integer.parseInt(empId.replaceAll("P", "").trim());
		}
		hql+=")";
		hql+=" order by emp.code";
		return  this.queryByHQL(hql);
	}
	
	/**
	 * Rewrites the caller's condition for the Duty alias, turning both emp.duty. and @ into duty.,
	 * so emp.duty.oaRoleId>0 becomes duty.oaRoleId>0. Only a count of exactly one, the duty
	 * itself, gives true. authorizehql must not be null, since replaceAll is called on it.
	 */
	public boolean isHaveAuth(String authorizehql,int dutyId){
		authorizehql=authorizehql.replaceAll("emp.duty.", "duty.");
		authorizehql=authorizehql.replaceAll("@", "duty.");
		String hql="select count(*) from org.britenor.cc.domain.Duty as duty where id="+dutyId+" and "+authorizehql;
		EmployeeDAO empdao=new EmployeeDAO();
		int count=empdao.queryCountByHQL(hql);
		if(count==1){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Every active OA user by code, with no authorization condition, name filter or vice duties.
	 */
	public List<Employee> getAllOAUser() {
    	String hql="from "+Employee.class.getName()+" as emp where " +
				"emp.useStatus=0 and emp.empStatus=0 "+
				" and emp.duty.oaRoleId !=0 and emp.loginId!=''  order by emp.code" ;
    	
    	List<Employee> emplist= this.queryByHQL(hql);
    	return emplist;
		
	}

	/**
	 * Same shape as getAllOAUser(), but it requires a nonzero duty.crmRoleId instead of oaRoleId.
	 */
	public List<Employee> getAllCRMUser() {
		String hql = "from " + Employee.class.getName() + " as emp where "
				+ "emp.useStatus=0 and emp.empStatus=0 "
				+ " and emp.duty.crmRoleId !=0 and emp.loginId!=''  order by emp.code";
		return this.queryByHQL(hql);
	}

	// 员工职务的PB角色是否为合同管理员
	public boolean isContractAdmin(Integer empId) {
		// False when the employee, its duty, the duty's pbRoleId or the role is missing, and when
		// the flag itself is null.
		PBRole role = getPBRole(empId);
		return role != null && Boolean.TRUE.equals(role.getIsContractAdmin());
	}

	// 员工职务的PB角色是否为付款管理员
	public boolean isPayAdmin(Integer empId) {
		// Same lookup as isContractAdmin, but it reads the isPayAdmin flag.
		PBRole role = getPBRole(empId);
		return role != null && Boolean.TRUE.equals(role.getIsPayAdmin());
	}

	private PBRole getPBRole(Integer empId) {
		Employee emp = this.findById(empId);
		// Any missing link among employee, duty and pbRoleId gives null before PBRoleDAO is
		// reached.
		if (emp == null || emp.getDuty() == null || emp.getDuty().getPbRoleId() == null) {
			return null;
		}
		return new PBRoleDAO().findById(emp.getDuty().getPbRoleId());
	}
	
	public List<Employee> getOAUserByTrackStr(String trackStr,String authorizehql) {
		
		EmployeeDAO empDAO=new EmployeeDAO();
		
		String[] trackStrs=trackStr.split(",");
			
		List<Employee> resultList=new ArrayList<Employee>();
		for(String track:trackStrs){
			if(track.startsWith("D")){
				String deptId=track.substring(1);
				List<Employee> empList=empDAO.getOAUserByDeptWithSub(new Integer(deptId), authorizehql,"");
				resultList.addAll(empList);
			}else if(track.startsWith("I")){
				String titleId=track.substring(1);
				List<Employee> empList=empDAO.getOAUserByTitle(new Integer(titleId), authorizehql,"");
				resultList.addAll(empList);
			}else if(track.startsWith("T")){	
				String teamId=track.substring(1);
				List<Employee> empList=empDAO.getOAUserByTeam(new Integer(teamId), authorizehql);
				resultList.addAll(empList);
			}else{
				resultList.add(empDAO.findById(new Integer(track.substring(1))));
			}
		}
		return resultList;
	}

	// 转义HQL字符串常量中的单引号
	private static String escapeHqlLiteral(String value) {
		// Each single quote is doubled, so a'b becomes a''b and stays inside the quoted like
		// pattern; null comes back unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
