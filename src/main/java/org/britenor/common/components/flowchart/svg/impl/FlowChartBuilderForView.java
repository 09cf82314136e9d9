/*
 * Renders a document's approval track as a flow-chart string for display. buildFlow loads the Doc
 * by id. For instance type 5 it parses the XML track with TrackParser, stores the resulting Root
 * in the session under "root" and returns its SVG. Otherwise it splits the comma-separated track
 * into tokens and turns each one into a TrackNode whose icon and mouse-over handler reflect the
 * matching DocInstance records. FlowChartBuilder then lays these nodes out in parallel (type 1) or
 * serial (type 3). Mouse-over detail is assembled as HTML, then passed through escapeHtml and
 * escapeJs before it is embedded as string arguments of a JavaScript call.
 */
package org.britenor.common.components.flowchart.svg.impl;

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
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.DocDAO;
import org.britenor.oa.domain.Doc;
import org.britenor.oa.domain.DocInstance;

public class FlowChartBuilderForView {

	public FlowChartBuilderForView() {
	}

	/**
	 * The result is the empty string when the track is absent, and also for any instance type
	 * other than 1, 3 or 5, even though nodes are still built in that last case.
	 */
	public String buildFlow(long docId, Employee self, String iconPath,
			HttpSession session) {
		DocDAO docdao = new DocDAO();
		Doc doc = docdao.findById(docId);
		short instancetype = doc.getInstanceType();
		// When ValidateUtil.isNull reports the track as absent, nothing is drawn and no DAO other
		// than DocDAO is touched.
		if (ValidateUtil.isNull(doc.getDocTrack()))
			return "";

		// instance type 5: the track is stored as XML
		if(instancetype ==5){
			String trackXML = doc.getDocTrack();
			Root root = TrackParser.trackXMLToRoot(trackXML);
			// Each XML-track view overwrites the "root" attribute, so anything reading it later in
			// the same session sees the tree of the most recently viewed document.
			session.setAttribute("root", root);
			return TrackParser.rootToSVG(root,doc,iconPath);
		}
		FlowChartBuilder builder = new FlowChartBuilder();
		DepartmentDAO deptdao = new DepartmentDAO();
		TitleDAO titledao = new TitleDAO();
		TeamDAO teamdao = new TeamDAO();
		EmployeeDAO empdao = new EmployeeDAO();

		// The first node always shows the document's creator with the plain employee icon,
		// whatever state the document is in.
		TrackNode startNode = new TrackNode();
		startNode.setImgSrc(iconPath + "/employee.gif");
		startNode.setText(doc.getCreateEmp().getName());
		builder.setStartNode(startNode);

		String flowString = doc.getDocTrack();
		String strs[] = flowString.split(",");
		for (int i = 0; i < strs.length; i++) {
			TrackNode endNode = new TrackNode();

			if (strs[i].startsWith("P")) {
				Employee emp = empdao.findById(Integer.valueOf(strs[i]
						.substring(1, strs[i].length())));
				// The loop index i is passed as the step number; in serial mode it is compared
				// with DocInstance.getInstanceNo.
				doPersonalTrackNode(endNode, doc, i, emp, iconPath);
			} else if (strs[i].startsWith("D")) {
				endNode.setImgSrc(iconPath + "/org.gif");
				String docdata = "<tr><td width=240 bgcolor=#F9F7F7 align=left><font size=2 color=red >";
				int endIndex = strs[i].indexOf("[");
				Department dept = deptdao.findById(Integer.valueOf(strs[i]
						.substring(1, endIndex)));
				docdata += doManyTrackNode(endNode, dept.getName(), doc, strs,
						i, iconPath, empdao);
				docdata += "</font></td></tr>";
				endNode.setOnMouseOverJS("showTrackDetail2('"
						+ escapeJs(escapeHtml(endNode.getText())) + "','"
						+ escapeJs(docdata) + "')");
			} else if (strs[i].startsWith("T")) {
				String docdata = "<tr><td width=240 bgcolor=#F9F7F7 align=left><font size=2 color=red >";
				endNode.setImgSrc(iconPath + "/org.gif");
				int endIndex = strs[i].indexOf("[");
				Team group = teamdao.findById(Integer.valueOf(strs[i]
						.substring(1, endIndex)));
				docdata += doManyTrackNode(endNode, group.getName(), doc, strs,
						i, iconPath, empdao);
				docdata += "</font></td></tr>";
				endNode.setOnMouseOverJS("showTrackDetail2('"
						+ escapeJs(escapeHtml(endNode.getText())) + "','"
						+ escapeJs(docdata) + "')");

			} else if (strs[i].startsWith("I")) {
				String docdata = "<tr><td width=240 bgcolor=#F9F7F7 align=left><font size=2 color=red >";
				endNode.setImgSrc(iconPath + "/org.gif");
				int endIndex = strs[i].indexOf("[");
				Title post = titledao.findById(Integer.valueOf(strs[i]
						.substring(1, endIndex)));
				docdata += doManyTrackNode(endNode, post.getName(), doc, strs,
						i, iconPath, empdao);
				docdata += "</font></td></tr>";
				endNode.setOnMouseOverJS("showTrackDetail2('"
						+ escapeJs(escapeHtml(endNode.getText())) + "','"
						+ escapeJs(docdata) + "')");
			}
			// Every token adds exactly one node, so node order matches track order.
			builder.addEndNode(endNode);
		}
		String vml = "";
		// Only types 1 and 3 pick a layout: 1 draws the steps side by side (parallel) and 3 draws
		// them one after another (serial).
		if (instancetype == 1) {
			vml = builder.buildTrackParallel();
		} else if (instancetype == 3) {
			vml = builder.buildTrackSerial();
		}
		return vml;
	}

	/**
	 * 设置个人的状态和图片
	 * 
	 * @param endNode
	 *            ：需要设置的TrackNode
	 * @param doc
	 *            ：文档对象
	 * @param i
	 *            ：查询的实例的执行顺序号
	 * @param emp
	 *            ：执行文档操作的Employee
	 * @param iconPath
	 *            ：images的根路径
	 */
	private void doPersonalTrackNode(TrackNode endNode, Doc doc, int i,
			Employee emp, String iconPath) {
		// Personal nodes carry no click or mouse-over behaviour; only the icon conveys status.
		endNode.setOnClickJS("");
		endNode.setOnMouseOverJS("");
		endNode.setText(emp.getName());
		boolean hasInstance = false;
		// With type 1, the first instance for this employee decides the icon, whatever its step
		// number. With type 3, the instance must also have instanceNo equal to i, so a person who
		// appears at two steps gets each step's own status.
		for (DocInstance instance : doc.getDocInstances()) {
			if (doc.getInstanceType().shortValue() == 1) {
				if (instance.getEmpId().intValue() == emp.getId()) {
					// Instance status selects the icon: 1 doing, 2 yiyue, 4 yes, 5 stop, 0 no,
					// anything else plain. Employee status 0 uses the plain family and 1 the
					// "_out" variant; any other employee status leaves the image unchanged.
					if (instance.getStatus() == 1) {
						if (emp.getEmpStatus() == 0) {
							endNode.setImgSrc(iconPath
									+ "/employee_doing.gif");
						} else if (emp.getEmpStatus() == 1) {
							endNode.setImgSrc(iconPath
									+ "/employee_out_doing.gif");
						}
					} else if (instance.getStatus() == 2) {
						if (emp.getEmpStatus() == 0) {
							endNode.setImgSrc(iconPath
									+ "/employee_yiyue.gif");
						} else if (emp.getEmpStatus() == 1) {
							endNode.setImgSrc(iconPath
									+ "/employee_out_yiyue.gif");
						}
					} else if (instance.getStatus() == 4) {
						if (emp.getEmpStatus() == 0) {
							endNode.setImgSrc(iconPath + "/employee_yes.gif");
						} else if (emp.getEmpStatus() == 1) {
							endNode.setImgSrc(iconPath
									+ "/employee_out_yes.gif");
						}

					} else if (instance.getStatus() == 5) {
						if (emp.getEmpStatus() == 0) {
							endNode
									.setImgSrc(iconPath
											+ "/employee_stop.gif");
						} else if (emp.getEmpStatus() == 1) {
							endNode.setImgSrc(iconPath
									+ "/employee_out_stop.gif");
						}
					}
					else if (instance.getStatus() == 0) {
						if (emp.getEmpStatus() == 0) {
							endNode.setImgSrc(iconPath + "/employee_no.gif");
						} else if (emp.getEmpStatus() == 1) {
							endNode.setImgSrc(iconPath
									+ "/employee_out_no.gif");
						}
					} else {
						if (emp.getEmpStatus() == 0) {
							endNode.setImgSrc(iconPath + "/employee.gif");
						} else if (emp.getEmpStatus() == 1) {
							endNode
									.setImgSrc(iconPath + "/employee_out.gif");
						}
					}

					hasInstance = true;
					break;
				}
			} else if (doc.getInstanceType().shortValue() == 3) {
				// Same status-to-icon mapping as the type 1 branch; only the match condition
				// differs.
				if (instance.getInstanceNo() == i
						&& instance.getEmpId().intValue() == emp.getId()) {
					if (instance.getStatus() == 1) {
						if (emp.getEmpStatus() == 0) {
							endNode.setImgSrc(iconPath
									+ "/employee_doing.gif");
						} else if (emp.getEmpStatus() == 1) {
							endNode.setImgSrc(iconPath
									+ "/employee_out_doing.gif");
						}
					} else if (instance.getStatus() == 2) {
						if (emp.getEmpStatus() == 0) {
							endNode.setImgSrc(iconPath
									+ "/employee_yiyue.gif");
						} else if (emp.getEmpStatus() == 1) {
							endNode.setImgSrc(iconPath
									+ "/employee_out_yiyue.gif");
						}
					} else if (instance.getStatus() == 4) {
						if (emp.getEmpStatus() == 0) {
							endNode.setImgSrc(iconPath + "/employee_yes.gif");
						} else if (emp.getEmpStatus() == 1) {
							endNode.setImgSrc(iconPath
									+ "/employee_out_yes.gif");
						}
					} else if (instance.getStatus() == 5) {

						if (emp.getEmpStatus() == 0) {
							endNode
									.setImgSrc(iconPath
											+ "/employee_stop.gif");
						} else if (emp.getEmpStatus() == 1) {
							endNode.setImgSrc(iconPath
									+ "/employee_out_stop.gif");
						}
					}
					else if (instance.getStatus() == 0) {
						if (emp.getEmpStatus() == 0) {
							endNode.setImgSrc(iconPath + "/employee_no.gif");
						} else if (emp.getEmpStatus() == 1) {
							endNode.setImgSrc(iconPath
									+ "/employee_out_no.gif");
						}
					} else {
						if (emp.getEmpStatus() == 0) {
							endNode.setImgSrc(iconPath + "/employee.gif");
						} else if (emp.getEmpStatus() == 1) {
							endNode
									.setImgSrc(iconPath + "/employee_out.gif");
						}
					}
					hasInstance = true;
					break;
				}
			}
		}
		// Without a matching instance, a document with status 0 shows the neutral icon, and any
		// other document status shows the "no" icon.
		if (!hasInstance) {
			if (doc.getStatus().shortValue() == 0) {
				if (emp.getEmpStatus() == 0) {
					endNode.setImgSrc(iconPath + "/employee.gif");
				} else if (emp.getEmpStatus() == 1) {
					endNode.setImgSrc(iconPath + "/employee_out.gif");
				}
			} else {
				if (emp.getEmpStatus() == 0) {
					endNode.setImgSrc(iconPath + "/employee_no.gif");
				} else if (emp.getEmpStatus() == 1) {
					endNode.setImgSrc(iconPath + "/employee_out_no.gif");
				}
			}
		}
	}

	/**
	 * 设置组织结构的状态和图片
	 * 
	 * @param endNode
	 * @param nodeName
	 * @param doc
	 * @param strs
	 * @param i
	 * @param iconPath
	 * @param empdao
	 */
	private String doManyTrackNode(TrackNode endNode, String nodeName, Doc doc,
			String strs[], int i, String iconPath, EmployeeDAO empdao) {
		// Per-status tallies across the group's members. totalflag counts every member processed,
		// and the final icon is chosen by comparing each tally with it.
		String docdata = "";
		int yesflag = 0;
		int noflag = 0;
		int stopflag = 0;
		int yiyueflag = 0;
		int waitflag = 0;
		int totalflag = 0;
		int undoflag = 0;
		endNode.setText(nodeName);
		endNode.setOnClickJS("");
		
		// parseDeptTrack turns the token into employee id strings. An empty entry stops the loop,
		// so any entries after it are ignored.
		String[] deptTrackStrs = StringUtil.parseDeptTrack(strs[i]);
		for(int j=0;j<deptTrackStrs.length;j++){
			if("".equals(deptTrackStrs[j])) break;
			Integer thisEmpId = Integer.valueOf(deptTrackStrs[j]);
			Employee emp = empdao.findById(thisEmpId);
			String empName = escapeHtml(emp.getName());

			boolean hasInstance = false;
			// Matching follows doPersonalTrackNode: type 1 takes the member's first instance, and
			// type 3 also requires instanceNo == i. Each member adds one HTML line to docdata.
			for (DocInstance element : doc.getDocInstances()) {
				if (doc.getInstanceType().shortValue() == 1) {
					if (element.getEmpId().intValue() == emp.getId()) {
						if (element.getStatus() == 0) {
							docdata += empName + "×<br>";
							noflag++;
						} else if (element.getStatus() == 2) {
							docdata += "<font color=orange>" + empName
									+ "<img src=" + iconPath
									+ "/yiyue.gif></font>" + "<br>";
							yiyueflag++;
						} else if (element.getStatus() == 4) {
							docdata += "<font color=green>" + empName
									+ "√</font>" + "<br>";
							yesflag++;
						} else if (element.getStatus() == 5) {
							docdata += "<font color=red>" + empName
									+ "<img src=" + iconPath
									+ "/stop.gif></font>" + "<br>";
							stopflag++;
						} else if (element.getStatus() == 1) {
							docdata += "<font color=orange>" + empName
									+ "<B>...</B></font>" + "<br>";
							waitflag++;
						} else if (element.getStatus() == 12) {
							docdata += "<font color=black>" + empName
									+ "</font>" + "<br>";
							undoflag++;
						} else {
							docdata += "<font color=black>" + empName
									+ "</font>" + "<br>";
						}
						totalflag++;
						hasInstance = true;
						break;
					}
				} else if (doc.getInstanceType().shortValue() == 3) {
					if (element.getInstanceNo() == i
							&& element.getEmpId().intValue() == emp.getId()) {
						if (element.getStatus() == 0) {
							docdata += empName + "×<br>";
							noflag++;
						} else if (element.getStatus() == 2) {
							docdata += "<font color=orange>" + empName
									+ "<img src=" + iconPath
									+ "/yiyue.gif></font>" + "<br>";
							yiyueflag++;
						} else if (element.getStatus() == 4) {
							docdata += "<font color=green>" + empName
									+ "√</font>" + "<br>";
							yesflag++;
						} else if (element.getStatus() == 5) {
							// In serial mode a stopped member shows end.gif, whereas the parallel
							// branch uses stop.gif.
							docdata += "<font color=red>" + empName
									+ "<img src=" + iconPath
									+ "/end.gif></font>" + "<br>";
							stopflag++;
						} else if (element.getStatus() == 1) {
							docdata += "<font color=orange>" + empName
									+ "<B>...</B></font>" + "<br>";
							waitflag++;
						} else if (element.getStatus() == 12) {
							docdata += "<font color=black>" + empName
									+ "</font>" + "<br>";
							undoflag++;
						} else {
							docdata += "<font color=black>" + empName
									+ "</font>" + "<br>";
						}
						totalflag++;
						hasInstance = true;
						break;
					}
				}
			}
			// A member with no matching instance is listed and counted as "no".
			if (!hasInstance) {
				docdata += empName + "×<br>";
				totalflag++;
				noflag++;
			}

		}
		
		endNode.setImgSrc(iconPath + "/org.gif");
		// Any stopped member marks the whole group stopped. Otherwise an icon applies only when
		// every member shares that status, and mixed groups fall back to doing. Example: 2 yes and
		// 1 waiting gives yesflag 2 and waitflag 1 against totalflag 3, so org_doing. With no
		// members, totalflag and yesflag are both 0, so the group shows org_yes.
		if (stopflag != 0) {
			endNode.setImgSrc(iconPath + "/org_stop.gif");
		} else if (yesflag == totalflag) {
			endNode.setImgSrc(iconPath + "/org_yes.gif");
		} else if (noflag == totalflag) {
			endNode.setImgSrc(iconPath + "/org_no.gif");
		} else if (waitflag == totalflag) {
			endNode.setImgSrc(iconPath + "/org_doing.gif");
		} else if (yiyueflag == totalflag) {
			endNode.setImgSrc(iconPath + "/org_yiyue.gif");
		} else if (undoflag == totalflag) {
			endNode.setImgSrc(iconPath + "/org.gif");
		} else {
			endNode.setImgSrc(iconPath + "/org_doing.gif");
		}
		return docdata;
	}

	/**
	 * Replaces the five HTML-special characters with entities, so <b> becomes &lt;b&gt;. Null
	 * returns null, and an empty string comes back empty.
	 */
	private static String escapeHtml(String s) {
		if (s == null)
			return null;
		// The builder is sized to the input length; entity expansions simply grow it.
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeJs(String s) {
		if (s == null)
			return null;
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			// U+2028 and U+2029 are escaped too, because older JavaScript engines treat them as
			// line terminators that would break a string literal.
			if (c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>'
					|| c == '&' || c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
