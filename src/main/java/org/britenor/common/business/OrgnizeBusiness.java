/*
 * Serves the organization pickers: each public method reads request parameters and session
 * attributes, queries the department, duty, employee, title and team DAOs, and writes its answer
 * through renderText, mostly as JSON. The session attribute session_authorizehql is appended to
 * employee queries as an extra HQL condition, and session_employee identifies the caller. The
 * department tree can cache its root level JSON in the session under session_rootdeptjson when
 * page is cachedept, and a later selectemp request for the root reuses it. Track strings are
 * comma-separated tokens whose first letter (D, I, T, P) marks a department, title, team or single
 * employee, and the parse methods expand or describe them.
 */
package org.britenor.common.business;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.DutyDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.TeamDAO;
import org.britenor.cc.dao.TitleDAO;
import org.britenor.cc.domain.Department;
import org.britenor.cc.domain.Duty;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.flowchart.svg.expand.TrackParser;
import org.britenor.common.components.flowchart.vml.expand.Root;
import org.britenor.common.components.ztree.model.TreeNode;
import org.britenor.common.utils.FormatUtil;
import org.britenor.common.utils.JDBCUtil;
import org.britenor.common.utils.ValidateUtil;

/**
 * 组织业务类 
 */
public class OrgnizeBusiness extends AbstractBusiness{ 
	public OrgnizeBusiness(HttpServletRequest request,HttpServletResponse response) {
		super(request,response);
	}
	
	/**
	 * 部门树加载
	 */
	public void department(){
		String parentId = request.getParameter("id");
		String page = request.getParameter("page");
		//非数字编号按根节点处理
		if(ValidateUtil.isNull(parentId) || !parentId.matches("-?\\d+")){
			// The digit check matters because parentId is concatenated straight into the HQL
			// below; anything else loads the root level.
			parentId = "0";
		}
		
		//查选择员工时，读取缓存数据的加载方式
		if(page!=null && "selectemp".equals(page)){
			// Only the root level is served from the cache; an absent or empty cached string falls
			// through to a fresh query.
			if("0".equals(parentId)){
				String rootDeptJSON = (String)request.getSession().getAttribute("session_rootdeptjson");
				if(!ValidateUtil.isNull(rootDeptJSON)){
					this.renderText(rootDeptJSON);
					return ;
				}
			}
		}
		
		DepartmentDAO deptDAO = new DepartmentDAO();
		EmployeeDAO empDAO = new EmployeeDAO();
		JDBCUtil jdbc = new JDBCUtil();
		
		// This string follows an "and" in the employee count, so it must be a complete HQL
		// condition over the alias emp.
		String authorizehql = (String)request.getSession().getAttribute("session_authorizehql");
		
		// The same prefix is reused below with a child id appended, so child counts also see only
		// departments with useStatus 0.
		String hql = "from org.britenor.cc.domain.Department as dept where dept.useStatus=0 and dept.parentId=";
		String orderby = " order by dept.code";
		
		List<Department> querylist = deptDAO.queryByHQL(hql+parentId+orderby);
		List<TreeNode> subNodeList = new ArrayList<TreeNode>();
		Department dept = null;
		TreeNode node = null;
		
		int num = 0;
		for(Iterator<Department> it = querylist.iterator();it.hasNext();){
			dept = it.next();
			num++;
			
			// For selectemp, parseSubDeptWhere adds conditions on emp.department.id so the count
			// also covers sub-departments. A department is dropped when nobody active, working,
			// with an OA-role duty and a non-empty login remains, so the picker omits branches
			// with no one to select.
			if(page!=null && "selectemp".equals(page)){
				String deptwhere = jdbc.parseSubDeptWhere(dept.getId(), "emp.department.id", deptDAO);
				String empCountHQL = "select count(*) " +
						             "from org.britenor.cc.domain.Employee as emp " +
						             "where (emp.department.id="+dept.getId()+deptwhere+" ) " +
						             	"and emp.useStatus=0 and emp.empStatus=0 " +
						                "and emp.duty.oaRoleId !=0 and emp.loginId!='' and "+authorizehql;
				if(empDAO.queryCountByHQL(empCountHQL)==0){
					continue ;
				}
			}
			
			node = new TreeNode();
			
			node.setId(dept.getId()+"");
			node.setCode(dept.getCode());
			node.setName(dept.getName());
			node.getParamMap().put("parentId", dept.getParentId()+"");
			
			String counthql = "select count(*) "+hql+dept.getId();
			// isParent is true when at least one active child department exists; the children are
			// not checked for selectable employees here.
			int subsize = deptDAO.queryCountByHQL(counthql);
			node.setIsParent(subsize>0);
			
			subNodeList.add(node);
		}
		
		String deptJSON = JSON.toJSONString(subNodeList);
		// The cached list is built without the employee filter, since that filter runs only for
		// selectemp, so cached root nodes include departments that a live selectemp query would
		// drop.
		if(page!=null && "cachedept".equals(page)){
			request.getSession().setAttribute("session_rootdeptjson", deptJSON);
		}
		
		this.renderText(deptJSON);
	}
	
	/**
	 * 职务树加载
	 */
	public void duty(){
		DutyDAO dutyDAO = new DutyDAO();
		String parentId = request.getParameter("id");
		
		//非数字编号按根节点处理
		if(ValidateUtil.isNull(parentId) || !parentId.matches("-?\\d+")){
			parentId = "0";
		}
		// Unlike department, no useStatus condition is applied, so every duty under the parent is
		// listed.
		String hql = "from org.britenor.cc.domain.Duty as duty where duty.parentId=";
		String orderby = " order by duty.code";
		
		List<Duty> querylist = dutyDAO.queryByHQL(hql+parentId+orderby);
		// The JSON array is assembled by hand: num counts processed items, so a comma goes between
		// elements but not after the last, and an empty result yields "[]".
		StringBuffer jsonString = new StringBuffer("[");
		
		Duty duty = null;
		TreeNode node = null;
		int num = 0;
		for(Iterator<Duty> it = querylist.iterator();it.hasNext();){
			duty = it.next();
			num++;
			
			node = new TreeNode();
			
			node.setId(duty.getId()+"");
			node.setCode(duty.getCode());
			node.setName(duty.getName());
			node.getParamMap().put("parentId", duty.getParentId()+"");
			
			String counthql = "select count(*) "+hql+duty.getId();
			int subsize = dutyDAO.queryCountByHQL(counthql);
			node.setIsParent(subsize>0);
			
			jsonString.append(JSON.toJSON(node));
			
			if(num<querylist.size()){
				jsonString.append(",");
			}
		}
		jsonString.append("]");
		
		this.renderText(jsonString.toString());
	}
	
	/**
	 * 人员列表
	 */
	public void findEmpList(){
		// Passed to every DAO lookup below to restrict which employees the caller may see.
		String authorizehql = (String)request.getSession().getAttribute("session_authorizehql");
		
		EmployeeDAO empDAO = new EmployeeDAO();
		
		List<Employee> empList = new ArrayList<Employee>();
		
		// findBy selects the lookup; a missing or unrecognised value leaves empList empty and the
		// response is "[]". Integer.valueOf throws on a missing or non-numeric id, and nothing in
		// this method catches it.
		String findBy = request.getParameter("findBy");
		if("Dept".equals(findBy)){
			String deptId = request.getParameter("deptId");
			empList = empDAO.getOAUserByDeptWithSub(Integer.valueOf(deptId), authorizehql,"");
		}else if("Title".equals(findBy)){
			String titleId = request.getParameter("titleId");
			empList = empDAO.getOAUserByTitle(Integer.valueOf(titleId), authorizehql,"");
		}else if("Team".equals(findBy)){
			String teamId = request.getParameter("teamId");
			empList = empDAO.getOAUserByTeam(Integer.valueOf(teamId), authorizehql);
		}else if("DeptEmp".equals(findBy)){
			String empName = request.getParameter("empName");
			String deptId = request.getParameter("deptId");
			// A deptId of "0" means no department limit: all OA users whose name matches empName.
			if(!"0".equals(deptId)){
				empList = empDAO.getOAUserByDeptWithSub(Integer.valueOf(deptId), authorizehql,empName);
			}else{
				empList = empDAO.getAllOAUser(authorizehql,empName);
			}
		}else if("TitleEmp".equals(findBy)){
			String titleId = request.getParameter("titleId");
			String empName = request.getParameter("empName");
			if(!"0".equals(titleId)){
				empList = empDAO.getOAUserByTitle(Integer.valueOf(titleId), authorizehql,empName);
			}else{
				empList = empDAO.getAllOAUser(authorizehql,empName);
			}
		}else if("Query".equals(findBy)){
			int deptId = Integer.valueOf(request.getParameter("deptId"));
			empList = empDAO.getOAUserByDeptWithSub(deptId, authorizehql,"");
		}

		List<Map<String,Object>> resultList = new ArrayList<Map<String,Object>>();
		Employee employee = null;
		Map<String,Object> map = null;
		String title = null;
		int lineNum = 0;
		for(Iterator<Employee> it = empList.iterator();it.hasNext();){
			employee = it.next();
			
			// For Query, titleId is re-read and parsed on each iteration; 0 keeps every employee,
			// any other value keeps only those with that title.
			if("Query".equals(findBy)){
				//按职务过滤，0表示不过滤
				int titleId = Integer.valueOf(request.getParameter("titleId"));
				if(titleId!= 0){
					if(employee.getTitle().getId()!= titleId){
						continue;
					}
				}
			}
			
			// lineNum counts only kept rows, so rows skipped by the title filter leave no gaps in
			// the numbering.
			lineNum++;
			
			map = new HashMap<String,Object>();
			
			map.put("code", employee.getCode());
			map.put("lineNum", lineNum);
			map.put("id", employee.getId());
			map.put("name", employee.getName());
			map.put("department", employee.getDepartment().getName());
			
			title = employee.getTitle().getName();
			// Employees with userType 8 get the "(兼)" prefix on their title.
			if(employee.getUserType()==8){
				title = "(兼)"+title;
			}
			map.put("title", title);
			
			String empname = FormatUtil.limitLength(employee.getName(), 8, "..");
			// Pads the name to 18 bytes of the platform default charset so titles line up. Each
			// full-width space covers two bytes and an odd remainder adds one ASCII space: a
			// 7-byte name gives blanklength 11, so 5 full-width spaces and 1 ASCII space. A name
			// longer than 18 bytes makes blanklength negative and both loops add nothing.
			int blanklength = 18-empname.getBytes().length;

			StringBuffer blankstr = new StringBuffer();
			
			int zhblanklength = blanklength/2;
			for (int i = 0; i < zhblanklength; i++) {
				blankstr.append('　');
			}
			for (int i = 0; i < blanklength%2; i++) {
				blankstr.append(' ');
			}
				
			map.put("text", empname+blankstr+title);
			
			resultList.add(map);
		}

		this.renderText(JSON.toJSONString(resultList));
	}
	
	/**
	 * 解析轨迹
	 */
	public void parseTrackStr(){
		EmployeeDAO empDAO = new EmployeeDAO();
		
		String authorizehql = (String)request.getSession().getAttribute("session_authorizehql");
		
		// A missing trackStr makes split throw a NullPointerException.
		String trackStr = request.getParameter("trackStr");
		String[] trackStrs = trackStr.split(",");
		
		StringBuffer resultBuffer = new StringBuffer();
		List<Employee> empList = null;
		for(String t:trackStrs){
			
			if(t.startsWith("D")){
				String deptId = t.substring(1);
				empList = empDAO.getOAUserByDeptWithSub(Integer.valueOf(deptId), authorizehql,"");
				
				resultBuffer.append(t).append("[");
				for(Iterator<Employee> it = empList.iterator();it.hasNext();){
					resultBuffer.append(it.next().getId()).append(">");
				}
				resultBuffer.append("],");
			}else if(t.startsWith("I")){
				String titleId = t.substring(1);
				empList = empDAO.getOAUserByTitle(Integer.valueOf(titleId), authorizehql,"");
				
				resultBuffer.append(t).append("[");
				for(Iterator<Employee> it = empList.iterator();it.hasNext();){
					resultBuffer.append(it.next().getId()).append(">");
				}
				resultBuffer.append("],");
			}else if(t.startsWith("T")){
				String teamId = t.substring(1);
				empList = empDAO.getOAUserByTeam(Integer.valueOf(teamId), authorizehql);
				
				resultBuffer.append(t).append("[");
				for(Iterator<Employee> it = empList.iterator();it.hasNext();){
					resultBuffer.append(it.next().getId()).append(">");
				}
				resultBuffer.append("],");
			}else{
				resultBuffer.append(t).append(",");
			}

		}
		
		this.renderText(resultBuffer.toString());
	}
	
	/**
	 * 解析员工字符串
	 */
	public void parseEmpStr(){
		String empStr = request.getParameter("empStr");
		String[] empIds = empStr.split(">");
		
		// The "1=2" seed lets each numeric id be added as "or employee.id=n"; with no numeric ids
		// the query matches nothing. "12>13>" splits to 12 and 13, because split drops the
		// trailing empty piece, giving "where 1=2 or employee.id=12 or employee.id=13".
		String hql = "from org.britenor.cc.domain.Employee as employee where 1=2 ";
		for(String empId:empIds){
			//只拼接数字编号
			if(empId.matches("-?\\d+")){
				hql += " or employee.id="+empId;
			}
		}
		
		EmployeeDAO empDAO = new EmployeeDAO();
		List<Employee> empList = empDAO.queryByHQL(hql+" order by employee.code");

		List<Map<String,Object>> resultList = new ArrayList<Map<String,Object>>();
		Employee employee = null;
		Map<String,Object> map = null;
		for(Iterator<Employee> it = empList.iterator();it.hasNext();){
			employee = it.next();
			
			map = new HashMap<String,Object>();
			
			map.put("code", employee.getCode());
			map.put("id", employee.getId());
			map.put("name", employee.getName());
			map.put("department", employee.getDepartment().getName());
			map.put("title", employee.getTitle().getName());
			
			resultList.add(map);
		}

		this.renderText(JSON.toJSONString(resultList));
	}
	
	/**
	 * 解析选择页人员
	 */
	public void parseSelectStr(){
		EmployeeDAO empDAO = new EmployeeDAO();
		DepartmentDAO deptDAO = new DepartmentDAO();
		TitleDAO titleDAO = new TitleDAO();
		TeamDAO teamDAO = new TeamDAO();
		
		String selectStr = request.getParameter("selectStr");
		String[] trackStrs = selectStr.split(",");
		
		List<Map<String,String>> resultList = new ArrayList<Map<String,String>>();
		// Each token is keyed by its first letter. The P and T checks are separate ifs, but the
		// letters exclude each other, so a token adds at most one entry, and tokens with other
		// letters are ignored. Each findById result is dereferenced directly to read its name.
		for(String t:trackStrs){	
			if(t.startsWith("D")){
				String deptId = t.substring(1);
				
				Map<String,String> map = new HashMap<String,String>();
				map.put("type", "D");
				map.put("id", deptId);
				map.put("name", deptDAO.findById(Integer.valueOf(deptId)).getName());
				
				resultList.add(map);
			}else if(t.startsWith("I")){
				String titleId = t.substring(1);
				
				Map<String,String> map = new HashMap<String,String>();
				map.put("type", "I");
				map.put("id", titleId);
				map.put("name", titleDAO.findById(Integer.valueOf(titleId)).getName());
				
				resultList.add(map);
			}
			
			if(t.startsWith("P")){
				String empId = t.substring(1);
				
				Map<String,String> map = new HashMap<String,String>();
				map.put("type", "P");
				map.put("id", empId);
				map.put("name", empDAO.findById(Integer.valueOf(empId)).getName());
				
				resultList.add(map);
			}if(t.startsWith("T")){
				String teamId = t.substring(1);
				
				Map<String,String> map = new HashMap<String,String>();
				map.put("type", "T");
				map.put("id", teamId);
				map.put("name", teamDAO.findById(Integer.valueOf(teamId)).getName());
				
				resultList.add(map);
			}
		}
		
		this.renderText(JSON.toJSONString(resultList));
	}
	
	/**
	 * 解析模板步骤轨迹
	 */
	public void parseTemplateTrackStr(){
		// Any exception is only printed, and in that case no response is rendered.
		try{
			EmployeeDAO empDAO = new EmployeeDAO();
			DepartmentDAO deptDAO = new DepartmentDAO();
			TitleDAO titleDAO = new TitleDAO();
			TeamDAO teamDAO = new TeamDAO();
			
			String authorizehql = (String)request.getSession().getAttribute("session_authorizehql");
			
			Employee self = (Employee)request.getSession().getAttribute("session_employee");
			
			String instanceType = request.getParameter("instanceType");
			String trackStr = request.getParameter("trackStr");
			String isSVG = request.getParameter("isSVG");
			
			Map<String,String> resultMap = new HashMap<String, String>();
			// Instance type 5 means trackStr holds an XML flow chart. It is rendered as SVG when
			// isSVG is "svg" and as VML otherwise, the chart is stamped with the caller's id and
			// name, and it is kept in the session under "root". The returned trackStr is the
			// literal "xml".
			if("5".equals(instanceType)){
				if("svg".equals(isSVG)){
					//解析轨迹为XML对象
					Root root = TrackParser.trackXMLToRoot(trackStr);
					//通过XML对象返回的SVG
					String svg = TrackParser.rootToSVGForTemplate(root, request.getContextPath()+"/common/components/flowchart/images/");
					
					root.setId(String.valueOf(self.getId()));
					root.setName(self.getName());
					
					request.getSession().setAttribute("root", root);
					
					resultMap.put("trackStr", "xml");
					resultMap.put("trackDesc", "见流程图");
					resultMap.put("vml", svg);
				}else{
					//解析轨迹为XML对象
					Root root = TrackParser.trackXMLToRoot(trackStr);
					//通过XML对象返回的VML
					String vml = org.britenor.common.components.flowchart.vml.expand.TrackParser.rootToVMLForTemplate(root, request.getContextPath()+"/common/components/flowchart/images/");
					
					root.setId(String.valueOf(self.getId()));
					root.setName(self.getName());
					
					request.getSession().setAttribute("root", root);
					
					resultMap.put("trackStr", "xml");
					resultMap.put("trackDesc", "见流程图");
					resultMap.put("vml", vml);
				}
			}else{
				// Other types expect tokens in the form produced by parseTrackStr, such as
				// "D5[12>13>]". Only the id between the letter and "[" is used, and the bracket is
				// rebuilt from the current employees, so stored member lists are refreshed.
				// trackDesc collects one name per token, each followed by ";".
				String[] trackStrs = trackStr.split(",");
				
				StringBuffer resultBuffer = new StringBuffer();
				StringBuffer trackDescBuffer = new StringBuffer();
				List<Employee> empList = null;
				for(String t:trackStrs){
					if(t.startsWith("D")){
						int endIndex = t.indexOf("[");
						
						String deptId = t.substring(1, endIndex);
						empList = empDAO.getOAUserByDeptWithSub(Integer.valueOf(deptId), authorizehql,"");
						
						resultBuffer.append("D").append(deptId).append("[");
						for(Iterator<Employee> it = empList.iterator();it.hasNext();){
							resultBuffer.append(it.next().getId()).append(">");
						}
						resultBuffer.append("],");
						
						trackDescBuffer.append(deptDAO.findById(Integer.valueOf(deptId)).getName()).append(";");
					}else if(t.startsWith("I")){
						int endIndex = t.indexOf("[");
						
						String titleId = t.substring(1, endIndex);
						empList = empDAO.getOAUserByTitle(Integer.valueOf(titleId), authorizehql,"");
						
						resultBuffer.append("I").append(titleId).append("[");
						for(Iterator<Employee> it = empList.iterator();it.hasNext();){
							resultBuffer.append(it.next().getId()).append(">");
						}
						resultBuffer.append("],");
						
						trackDescBuffer.append(titleDAO.findById(Integer.valueOf(titleId)).getName()).append(";");
					}else if(t.startsWith("T")){
						int endIndex = t.indexOf("[");
						
						String teamId = t.substring(1, endIndex);
						empList = empDAO.getOAUserByTeam(Integer.valueOf(teamId), authorizehql);
						
						resultBuffer.append("T").append(teamId).append("[");
						for(Iterator<Employee> it = empList.iterator();it.hasNext();){
							resultBuffer.append(it.next().getId()).append(">");
						}
						resultBuffer.append("],");
						
						trackDescBuffer.append(teamDAO.findById(Integer.valueOf(teamId)).getName()).append(";");
					}else{
						resultBuffer.append(t).append(",");
						
						trackDescBuffer.append(empDAO.findById(Integer.valueOf(t.substring(1))).getName()).append(";");
					}
				}
				
				resultMap.put("trackStr", resultBuffer.toString());
				resultMap.put("trackDesc", trackDescBuffer.toString());
			}
			
			this.renderText(JSON.toJSONString(resultMap));
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
}
