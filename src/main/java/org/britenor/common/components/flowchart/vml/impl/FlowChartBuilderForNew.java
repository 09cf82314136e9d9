/*
 * Builds flow chart markup for a routing choice in two forms. buildFlow parses a comma-separated
 * track string into TrackNodes, named from the employee, department, title or team tables, and
 * passes them to FlowChartBuilder for a parallel or serial layout. The expand methods keep a Root
 * tree in the HttpSession under "root". They turn a track string into child Nodes with the
 * svg.expand TrackParser, attach those under a chosen node, store the tree back and render it with
 * the vml.expand TrackParser. Errors are printed: buildFlow then returns null, and the expand
 * methods return an empty string.
 */
package org.britenor.common.components.flowchart.vml.impl;

import java.util.List;

import javax.servlet.http.HttpSession;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.TeamDAO;
import org.britenor.cc.dao.TitleDAO;
import org.britenor.cc.domain.Department;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.Team;
import org.britenor.cc.domain.Title;
import org.britenor.common.components.flowchart.vml.expand.Node;
import org.britenor.common.components.flowchart.vml.expand.Root;
import org.britenor.common.components.flowchart.vml.expand.TrackParser;
import org.britenor.common.components.flowchart.vml.model.TrackNode;

/** 类功能描述: 新的VML构建方法,整合了多种形式
 */
public class FlowChartBuilderForNew {
	
	/** 构建普通形式的流程图,(分为并行和串行两种方式)
	 * @param trackStr
	 * @param instanceType 
	 * @param self
	 * @param iconPath 
	 * @return
	 */
	public String buildFlow(String trackStr,String instanceType, Employee self, String iconPath){
		try{
			EmployeeDAO empdao = new EmployeeDAO();
			String empname = self.getName();
			FlowChartBuilder builder = new FlowChartBuilder();
			TrackNode startNode = new TrackNode();
			startNode.setImgSrc(iconPath+"/employee.gif");
			startNode.setTextStr(empname);
			builder.setStartNode(startNode);
			DepartmentDAO deptdao = new DepartmentDAO();
			TitleDAO titledao = new TitleDAO();
			TeamDAO teamdao = new TeamDAO();
			String strs[] = trackStr.split(",");
			for(int i=0;i<strs.length;i++){
				String type = strs[i].substring(0,1);
				String id = strs[i].substring(1,strs[i].length());
				String name = "";
				String icon = "";
				TrackNode endNode = new TrackNode();
				// A segment of any other type still becomes a node, with an empty name and icon.
				if("P".equals(type)){
					Employee employee = empdao.findById(Integer.valueOf(id));
					name = employee.getName();
					icon = iconPath+"/employee.gif";
				}else if("D".equals(type)){
					int endIndex = strs[i].indexOf("[");
					Department dept = deptdao.findById(Integer.valueOf(strs[i].substring(1,endIndex)));
					name = dept.getName();
					icon = iconPath+"/org.gif";
					endNode.setOnImgOverJS("showTrackDetail('" + FlowChartBuilderForView.escapeJs(name) + "','" + FlowChartBuilderForView.escapeJs(strs[i].substring(endIndex+1,strs[i].length()-1)) + "')");
				}else if("I".equals(type)){
					int endIndex = strs[i].indexOf("[");
					Title title = titledao.findById(Integer.valueOf(strs[i].substring(1,endIndex)));
					name = title.getName();
					icon = iconPath+"/org.gif";
					endNode.setOnImgOverJS("showTrackDetail('" + FlowChartBuilderForView.escapeJs(name) + "','" + FlowChartBuilderForView.escapeJs(strs[i].substring(endIndex+1,strs[i].length()-1)) + "')");
				}else if("T".equals(type)){
					int endIndex = strs[i].indexOf("[");
					Team team = teamdao.findById(Integer.valueOf(strs[i].substring(1,endIndex)));
					name = team.getName();
					icon = iconPath+"/org.gif";
					endNode.setOnImgOverJS("showTrackDetail('" + FlowChartBuilderForView.escapeJs(name) + "','" + FlowChartBuilderForView.escapeJs(strs[i].substring(endIndex+1,strs[i].length()-1)) + "')");
				}
				endNode.setTextStr(name);
				endNode.setImgSrc(icon);
				// The whole raw segment is handed to showSelectPerson. Every value goes through
				// escapeJs before it is placed inside single-quoted script strings.
				endNode.setOnImgClickJS("showSelectPerson('" + FlowChartBuilderForView.escapeJs(strs[i]) + "');");
				endNode.setCursor("hand");
				(builder.getEndNodes()).add(endNode);				
			}
			String vml = "";
			// Instance type 1 selects the parallel layout and 3 the serial one. Any other value
			// returns an empty string.
			if("1".equals(instanceType)){
				 vml = builder.buildTrackParallel();
				 return vml;
			}else if("3".equals(instanceType)){
				 vml = builder.buildTrackSerial();
			}
			return vml;
		}catch(Exception ex){
			ex.printStackTrace();
			return null;
	 }
}
	
	
	
	/** 构建展开形式的流程图,根据新的流程构建关键节点
	 * @param session
	 * @param self
	 * @param iconPath
	 * @param trackStr
	 * @param nodeNum
	 * @return
	 */
     public String buildExpandFlow(HttpSession session, Employee self, String iconPath, String trackStr, String nodeNum){
    	 String vml = "";
    	 try{
    		 Root root = (Root) session.getAttribute("root");
    		 // The root's type value serves as a running node count. The new nodes are built with
    		 // that count before it is raised by the number of nodes added.
    		 List<Node> nodes = org.britenor.common.components.flowchart.svg.expand.TrackParser.trackStrToNodes(trackStr,root.getType());
    		 //寻找结构之前更新一次number
    		 int nodesnum = (Integer.valueOf(root.getType()))+ nodes.size();
    		 root.setType(nodesnum+"");
    		 Node thisNode = root.findNode(nodeNum);
    		 thisNode.setNodes(nodes);    		 
    		 //将最新结构保存到session中
    		 session.setAttribute("root", root);
    		 vml = TrackParser.rootToVML(root,iconPath);
    	 }catch(Exception e){
    		 e.printStackTrace();
    	 }
    	 return vml; 
     }
     
     
     /** 由普通流转方式切换到展开式流转中只选取其中一人作为下一个流转点
      * @param session
      * @param self
      * @param iconPath
      * @param lastInstanceType
      * @param lastTrackStr
      * @param trackStr
      * @param trackNodeStr
      * @return
      */
     public String transToExpandFlow(HttpSession session, Employee self,String iconPath,short lastInstanceType,String lastTrackStr,String trackStr, String trackNodeStr){
    	 String vml = "";
    	 try{
    		 // Group segments such as D3[4>5] are cut to D3 before the lookup. A non-P segment
    		 // without "[" makes substring throw, and the method returns an empty string.
    		 if(!trackNodeStr.startsWith("P")){
    			 int endIndex = trackNodeStr.indexOf("[");
    			 trackNodeStr = trackNodeStr.substring(0,endIndex);
    		 }
    		 // Unlike buildExpandFlow, the tree is rebuilt from the previous track string and
    		 // instance type with self as its start. It replaces any root already in the session.
    		 Root root = org.britenor.common.components.flowchart.svg.expand.TrackParser.trackStrToRoot(self,lastTrackStr, lastInstanceType);
    		 List<Node> nodes = org.britenor.common.components.flowchart.svg.expand.TrackParser.trackStrToNodes(trackStr,root.getType());
    		 Node thisNode = root.findNodeByTrackStr(trackNodeStr);
    		 thisNode.setNodes(nodes);
    		 // This is the same count update as in buildExpandFlow. It comes after
    		 // trackStrToNodes, so the new nodes see the count as it was before.
    		 int nodesnum = (Integer.valueOf(root.getType()))+ nodes.size();
    		 root.setType(nodesnum+"");
    		 session.setAttribute("root", root);
    		 vml = TrackParser.rootToVML(root,iconPath);
    	 }catch(Exception e){
    		 e.printStackTrace();
    	 }

    	 return vml; 
     }
}
