/*
 * Turns routing data into recipients. The two list methods parse a comma-separated track string
 * into employee ids and load the matching Employee rows through one HQL query.
 * parseFlowStringExpand reads the expanded Root stored in the session under "root" and serialises
 * it to a track string. It also collects each distinct recipient with the number of the node where
 * that recipient first appears. No state is kept between calls, and each method creates its own
 * EmployeeDAO.
 */
package org.britenor.common.components.flowchart.vml.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.flowchart.vml.expand.Node;
import org.britenor.common.components.flowchart.vml.expand.Root;
import org.britenor.common.components.flowchart.svg.expand.TrackParser;

/** 类功能描述: 辅助类,辅助对流程图的各类请求进行处理
 */
public class FlowChartHelper {

	/** 函数说明：通过并发流程的流转字符串trackStr获取下一步流转的Employee
	 */
	public List<Employee> getParallelReceiverList(String trackStr) {
		// Starting with the always-false 1=0 lets every id be appended the same way as " or
		// emp.id=N". Example: "P12,D3[4>5]" yields (1=0 or emp.id=12 or emp.id=4 or emp.id=5).
		String empWhere = "(1=0";
		for (String track : trackStr.split(",")) {
			if (!track.startsWith("P")) {
				// Group segments such as D3[4>5] carry ids between the first "[" and the final
				// character, separated by ">". Person segments are P followed by the id, and
				// Integer.valueOf throws on any non-numeric id.
				String empStr = track.substring(track.indexOf("[") + 1, track
						.length() - 1);
				for (String empId : empStr.split(">")) {
					empWhere += (" or emp.id=" + Integer.valueOf(empId.trim()));
				}
			} else {
				String empId = track.substring(1);
				empWhere += (" or emp.id=" + Integer.valueOf(empId.trim()));
			}
		}
		empWhere += ")";

		EmployeeDAO empdao = new EmployeeDAO();
		String hql = "from org.britenor.cc.domain.Employee as emp where"
				+ empWhere;
		return empdao.queryByHQL(hql);
	}

	/** 函数说明：通过串行流程trackStr获取当前环节
	 */
	public List<Employee> getSerialReceiverList(String trackStr) {
		String empWhere = "(1=0";
		// Only the first segment is read, which is the serial flow's current step. For
		// "D3[4>5],P9" the query matches employees 4 and 5.
		String track = trackStr.split(",")[0];		
		if (!track.startsWith("P")) {
			String empStr = track.substring(track.indexOf("[") + 1, track
					.length() - 1);
			for (String empId : empStr.split(">")) {
				empWhere += (" or emp.id=" + Integer.valueOf(empId.trim()));
			}
		} else {
			String empId = track.substring(1);
			empWhere += (" or emp.id=" + Integer.valueOf(empId.trim()));
		}
		empWhere += ")";

		EmployeeDAO empdao = new EmployeeDAO();
		String hql = "from org.britenor.cc.domain.Employee as emp where"
				+ empWhere;
		return empdao.queryByHQL(hql);
	}

	/** 函数说明：将展开流程的流转xml定义转换为流转字符串,并获取它的接收者列表和接收者编号列表
	 */
	public Map<String, Object> parseFlowStringExpand(HttpSession session) {

		EmployeeDAO empdao = new EmployeeDAO();
		Map<String, Object> flowmap = new HashMap<String, Object>();
		Root root = (Root) session.getAttribute("root");
		String flowstringAll = TrackParser.rootToTrackXML(root);
		
	    //收集各节点的接收者及其所在节点编号
	    List<Node> nodes = root.getNodes();
	    List<Employee> receiverlist = new ArrayList<Employee>();
	    Integer thisEmpId;
	    Employee thisEmp;
	    Map<Integer, Integer> numberlist = new HashMap<Integer, Integer>();
	    for (Node element:nodes) {
	    	if ("P".equals(element.getType())) {
	    		thisEmpId = Integer.valueOf(element.getId());
	    		thisEmp = empdao.findById(thisEmpId);
	    		// The contains check relies on Employee.equals. A person reached through several
	    		// nodes is listed once, and numberlist keeps the number of the first such node in
	    		// list order.
	    		if (!receiverlist.contains(thisEmp)) {
	    			receiverlist.add(thisEmp);
	    			numberlist.put(thisEmp.getId(), Integer.valueOf(element.getNumber()));
	    		}
	    	} else if ("D".equals(element.getType()) || "I".equals(element.getType()) || "T".equals(element.getType())){
	    		String members = element.getMembers();
	    		String[] memberarray = members.split(",");
	    		for (int j=0; j<memberarray.length; j++) {
					thisEmpId = Integer.valueOf(memberarray[j]);
		    		thisEmp = empdao.findById(thisEmpId);
		    		if (!receiverlist.contains(thisEmp)) {
		    			receiverlist.add(thisEmp);
		    			numberlist.put(thisEmp.getId(), Integer.valueOf(element.getNumber()));
		    		}					
				} 
	    	}
	    }
	    flowmap.put("receiverlist", receiverlist);
	    flowmap.put("flowstringAll", flowstringAll);
	    flowmap.put("numberlist",numberlist);
		return flowmap;
	}

}
