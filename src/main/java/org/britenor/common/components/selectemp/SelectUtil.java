package org.britenor.common.components.selectemp;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.TitleDAO;
import org.britenor.cc.domain.Department;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.Title;

public class SelectUtil {
	
	public String translateTrackStr(String docTrack)
	{
		StringBuffer strbuffer = new StringBuffer();
		String[] strs = docTrack.split(",");	
		EmployeeDAO empdao = new EmployeeDAO();
		DepartmentDAO deptdao = new DepartmentDAO();
		TitleDAO titledao = new TitleDAO();
		
		for (int i=0;i<strs.length;i++){
			// The prefix checks are case-sensitive. A token with any other prefix, or an id with
			// no matching record, adds nothing.
			if (strs[i].startsWith("P")){
				Employee employee = empdao.findById(Integer.valueOf(strs[i].substring(1,strs[i].length())));
				if (employee != null)
					strbuffer.append(employee.getName() + "  ");
			}
			else if (strs[i].startsWith("D")){
				// Everything from "[" on is ignored, so "D3[x]" looks up department 3. A
				// non-numeric id makes Integer.valueOf throw NumberFormatException.
				int index = strs[i].indexOf("[");
				String deptid="0";
				if ( index == -1)
					deptid = strs[i].substring(1,strs[i].length());
				else
					deptid = strs[i].substring(1,index);
				
				Department dept = deptdao.findById(Integer.valueOf(deptid));
				if (dept != null)
					strbuffer.append(dept.getName() + "  ");
			}
			else if (strs[i].startsWith("I")){
				int index = strs[i].indexOf("[");
				String titleid="0";
				if ( index == -1)
					titleid = strs[i].substring(1,strs[i].length());
				else
					titleid = strs[i].substring(1,index);
				
				Title title = titledao.findById(Integer.valueOf(titleid));
				if (title != null)
					strbuffer.append(title.getTitleName() + "  ");
			}
		}
			
		// Example: "P12,D3[x]" gives "<employee 12 name>  <department 3 name>  " with the trailing
		// spaces kept. An empty input splits into one empty token and gives "".
		return strbuffer.toString();
	}

}
