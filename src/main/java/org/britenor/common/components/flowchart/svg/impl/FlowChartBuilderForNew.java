/*
 * Turns comma-separated track strings into chart markup for a web page. buildFlow resolves each
 * token to a labelled end node with JavaScript handlers and lays them out with FlowChartBuilder.
 * transToExpandFlow rebuilds a tree from an earlier track, attaches new children and stores it in
 * the session under "root"; buildExpandFlow reloads that tree, grafts further children and redraws
 * it through TrackParser. Both expand methods raise the root's type by the number of added nodes
 * so numbering keeps counting up.
 */
package org.britenor.common.components.flowchart.svg.impl;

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
import org.britenor.common.components.flowchart.svg.expand.TrackParser;
import org.britenor.common.components.flowchart.svg.model.TrackNode;
import org.britenor.common.components.flowchart.vml.expand.Root;

public class FlowChartBuilderForNew {

	private static String jsString(String s) {
		String value = String.valueOf(s);
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	public String buildFlow(String trackStr, String instanceType,
			Employee self, String iconPath) {
		try {
			EmployeeDAO empdao = new EmployeeDAO();
			String empname = self.getName();
			FlowChartBuilder builder = new FlowChartBuilder();
			TrackNode startNode = new TrackNode();
			startNode.setImgSrc(iconPath + "/employee.gif");
			startNode.setText(empname);
			builder.setStartNode(startNode);
			DepartmentDAO deptdao = new DepartmentDAO();
			TitleDAO titledao = new TitleDAO();
			TeamDAO teamdao = new TeamDAO();
			String strs[] = trackStr.split(",");
			for (int i = 0; i < strs.length; i++) {
				// For "D12[abc]" the id is 12 and "abc", the text between '[' and the last
				// character, is what showTrackDetail receives on mouse-over.
				String type = strs[i].substring(0, 1);
				String id = strs[i].substring(1, strs[i].length());
				String name = "";
				String icon = "";
				TrackNode endNode = new TrackNode();
				if ("P".equals(type)) {
					Employee employee = empdao.findById(Integer.valueOf(id));
					name = employee.getName();
					icon = iconPath + "/employee.gif";
				} else if ("D".equals(type)) {
					int endIndex = strs[i].indexOf("[");
					Department dept = deptdao.findById(Integer.valueOf(strs[i]
							.substring(1, endIndex)));
					name = dept.getName();
					icon = iconPath + "/org.gif";
					endNode
							.setOnMouseOverJS("showTrackDetail('"
									+ jsString(name)
									+ "','"
									+ jsString(strs[i]
											.substring(endIndex + 1, strs[i]
													.length() - 1)) + "')");
				} else if ("I".equals(type)) {
					int endIndex = strs[i].indexOf("[");
					Title title = titledao.findById(Integer.valueOf(strs[i]
							.substring(1, endIndex)));
					name = title.getName();
					icon = iconPath + "/org.gif";
					endNode
							.setOnMouseOverJS("showTrackDetail('"
									+ jsString(name)
									+ "','"
									+ jsString(strs[i]
											.substring(endIndex + 1, strs[i]
													.length() - 1)) + "')");
				} else if ("T".equals(type)) {
					int endIndex = strs[i].indexOf("[");
					Team team = teamdao.findById(Integer.valueOf(strs[i]
							.substring(1, endIndex)));
					name = team.getName();
					icon = iconPath + "/org.gif";
					endNode
							.setOnMouseOverJS("showTrackDetail('"
									+ jsString(name)
									+ "','"
									+ jsString(strs[i]
											.substring(endIndex + 1, strs[i]
													.length() - 1)) + "')");
				}
				endNode.setText(name);
				endNode.setImgSrc(icon);
				// Each end node gets this handler, even one with an unrecognised letter, whose
				// label and icon stay empty.
				endNode.setOnClickJS("showSelectPerson('" + jsString(strs[i])
						+ "');");
				builder.getEndNodes().add(endNode);
			}
			String vml = "";
			// Any other type returns an empty string, while an exception returns null.
			if ("1".equals(instanceType)) {
				vml = builder.buildTrackParallel();
				return vml;
			} else if ("3".equals(instanceType)) {
				vml = builder.buildTrackSerial();
			}
			return vml;
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public String buildExpandFlow(HttpSession session, Employee self,
			String iconPath, String trackStr, String nodeNum) {
		String vml = "";
		try {
			// Needs a Root stored earlier under "root"; with type "2", "P7,P8" adds nodes 3 and 4
			// and sets type to "4".
			Root root = (Root) session.getAttribute("root");
			List<org.britenor.common.components.flowchart.vml.expand.Node> nodes = TrackParser
					.trackStrToNodes(trackStr, root.getType());
			int nodesnum = Integer.valueOf(root.getType()).intValue()
					+ nodes.size();
			root.setType(nodesnum + "");
			// 设定该节点的子节点
			root.findNode(nodeNum).setNodes(nodes);
			session.setAttribute("root", root);
			vml = TrackParser.rootToSVG(root, iconPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vml;
	}

	public String transToExpandFlow(HttpSession session, Employee self,
			String iconPath, short lastInstanceType, String lastTrackStr,
			String trackStr, String trackNodeStr) {
		String vml = "";
		try {
			// Lookup uses the token without its bracketed part, so "D12[abc]" becomes "D12"; a
			// non-P token lacking '[' throws here and the method returns an empty string.
			if (!trackNodeStr.startsWith("P")) {
				int endIndex = trackNodeStr.indexOf("[");
				trackNodeStr = trackNodeStr.substring(0, endIndex);
			}
			// The tree comes from the previous track, not the session, and replaces any stored
			// root.
			Root root = TrackParser.trackStrToRoot(self, lastTrackStr,
					lastInstanceType);
			List<org.britenor.common.components.flowchart.vml.expand.Node> nodes = TrackParser
					.trackStrToNodes(trackStr, root.getType());
			// 根据trackstr，设定根节点里类型相同人员的子节点
			org.britenor.common.components.flowchart.vml.expand.Node thisNode = root
					.findNodeByTrackStr(trackNodeStr);
			thisNode.setNodes(nodes);
			int nodesnum = Integer.valueOf(root.getType()).intValue()
					+ nodes.size();
			root.setType(nodesnum + "");
			session.setAttribute("root", root);
			vml = TrackParser.rootToSVG(root, iconPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return vml;
	}

}
