/*
 * Builds a VML flowchart string that shows how a document has moved along its approval track.
 * buildFlow loads the Doc and branches on its instance type. Type 5 parses the track XML into a
 * Root tree, keeps that tree in the HTTP session and renders it directly. Types 1 (parallel) and 3
 * (serial) split the comma-separated track into tokens and turn each one into a TrackNode after a
 * start node for the creator. FlowChartBuilder then lays those nodes out. Person nodes get an icon
 * from their DocInstance status, and department, team and title nodes get a group summary; the
 * escape helpers quote text before it is placed inside a JavaScript call.
 */
package org.britenor.common.components.flowchart.vml.impl;

import java.util.Iterator;

import javax.servlet.http.HttpSession;

import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.TeamDAO;
import org.britenor.cc.dao.TitleDAO;
import org.britenor.cc.domain.Department;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.Team;
import org.britenor.cc.domain.Title;
import org.britenor.common.components.flowchart.vml.expand.Root;
import org.britenor.common.components.flowchart.vml.expand.TrackParser;
import org.britenor.common.components.flowchart.vml.model.TrackNode;
import org.britenor.common.utils.StringUtil;
import org.britenor.common.utils.ValidateUtil;
import org.britenor.oa.dao.DocDAO;
import org.britenor.oa.domain.Doc;
import org.britenor.oa.domain.DocInstance;

/**
 * 视图展现流程图生成
 */
public class FlowChartBuilderForView {

	/**
	 * Holds no state; each buildFlow call creates its own DAOs and builder.
	 */
	public FlowChartBuilderForView() {

	}

	/**
	 * 由文档Id的流程生成展示流程图VML
	 * 
	 * @param docId
	 * @param self
	 * @param iconPath
	 * @param session
	 * @return String
	 */
	public String buildFlow(long docId, Employee self, String iconPath, HttpSession session) {
		// The document is loaded by id, and every later branch reads its track, instance type,
		// status and instances.
		DocDAO docdao = new DocDAO();
		Doc doc = docdao.findById(docId);
		// The instance type is read before the track is checked and chooses the layout: 5 is a
		// tree, 1 is parallel and 3 is serial.
		short instancetype = doc.getInstanceType().shortValue();
		// When ValidateUtil reports no track, the caller gets an empty string and no chart.
		if (ValidateUtil.isNull(doc.getDocTrack())) {
			return "";
		}
		// 树形流程
		if (instancetype == 5) {
			String trackXML = doc.getDocTrack();
			// The XML is parsed with the svg package's parser, and the resulting Root is rendered
			// by the vml package's TrackParser below.
			Root root = org.britenor.common.components.flowchart.svg.expand.TrackParser.trackXMLToRoot(trackXML);
			// Stored under the session key "root", replacing any tree an earlier call put there in
			// the same session.
			session.setAttribute("root", root); // 加入session
			String vml = TrackParser.rootToVML(root, doc, iconPath);
			return vml;
		}
		// 树形流程结束

		FlowChartBuilder builder = new FlowChartBuilder();
		DepartmentDAO deptdao = new DepartmentDAO();
		TitleDAO titledao = new TitleDAO();
		TeamDAO teamdao = new TeamDAO();
		EmployeeDAO empdao = new EmployeeDAO();

		// The start node always shows the document's creator with the plain employee icon,
		// whatever the instance states.
		TrackNode startNode = new TrackNode();
		startNode.setImgSrc(iconPath + "/employee.gif");
		startNode.setTextStr(doc.getCreateEmp().getName());
		builder.setStartNode(startNode);

		String flowString = doc.getDocTrack();

		// Each token is a type letter followed by an id. For example, "P7" becomes employee 7
		// through substring(1). Group tokens (D, T, I) must contain "[" because the id ends there:
		// "D12[" gives substring(1, 3) = "12". Without a "[", indexOf returns -1 and substring
		// throws.
		String[] strs = flowString.split(",");
		// The token index i is passed on so that serial mode can match DocInstance.instanceNo
		// against the node's position.
		for (int i = 0; i < strs.length; i++) {
			TrackNode endNode = new TrackNode();
			if (strs[i].startsWith("P")) { // 节点为个人
				Employee emp = empdao.findById(Integer.valueOf(strs[i].substring(1, strs[i].length())));
				doPersonalTrackNode(endNode, doc, i, emp, iconPath);
			} else if (strs[i].startsWith("D")) { // 节点为部门
				endNode.setImgSrc(iconPath + "/org.gif");
				// The member fragment is wrapped in a table row. The node text is HTML-escaped and
				// then JS-escaped, and the row is JS-escaped. This is needed because both values
				// become single-quoted string arguments of showTrackDetail2.
				String docdata = "<tr><td width=240 bgcolor=#F9F7F7 align=left><font size=2 color=red >";
				int endIndex = strs[i].indexOf("[");// 去掉匹配标记，取出目标部门Id
				Department dept = deptdao.findById(Integer.valueOf(strs[i].substring(1, endIndex)));
				docdata += doManyTrackNode(endNode, dept.getName(), doc, strs, i, iconPath, empdao);
				docdata += "</font></td></tr>";
				endNode.setOnImgOverJS("showTrackDetail2('" + escapeJs(escapeHtml(endNode.getTextStr())) + "','"
						+ escapeJs(docdata) + "')"); // 鼠标滑过Div层
			} else if (strs[i].startsWith("T")) { // 节点为组织
				String docdata = "<tr><td width=240 bgcolor=#F9F7F7 align=left><font size=2 color=red >";
				endNode.setImgSrc(iconPath + "/org.gif");
				int endIndex = strs[i].indexOf("[");// 去掉匹配标记，取出目标组织Id
				Team group = teamdao.findById(Integer.valueOf(strs[i].substring(1, endIndex)));
				docdata += doManyTrackNode(endNode, group.getName(), doc, strs, i, iconPath, empdao);
				docdata += "</font></td></tr>";
				endNode.setOnImgOverJS("showTrackDetail2('" + escapeJs(escapeHtml(endNode.getTextStr())) + "','"
						+ escapeJs(docdata) + "')"); // 鼠标滑过Div层
			} else if (strs[i].startsWith("I")) { // 节点为职务
				String docdata = "<tr><td width=240 bgcolor=#F9F7F7 align=left><font size=2 color=red >";
				endNode.setImgSrc(iconPath + "/org.gif");
				int endIndex = strs[i].indexOf("[");// 去掉匹配标记，取出目标职务Id
				Title post = titledao.findById(Integer.valueOf(strs[i].substring(1, endIndex)));
				docdata += doManyTrackNode(endNode, post.getName(), doc, strs, i, iconPath, empdao);
				docdata += "</font></td></tr>";
				endNode.setOnImgOverJS("showTrackDetail2('" + escapeJs(escapeHtml(endNode.getTextStr())) + "','"
						+ escapeJs(docdata) + "')"); // 鼠标滑过Div层
			}
			// Every token adds a node, including tokens with an unrecognised first letter, which
			// add an empty TrackNode.
			builder.addEndNode(endNode);
		}
		// Any instance type other than 1 or 3 returns an empty string here, after all the lookups
		// above have already run.
		String vml = "";
		if (instancetype == 1) { // 并行
			vml = builder.buildTrackParallel();
		} else if (instancetype == 3) { // 串行
			vml = builder.buildTrackSerial();
		}
		return vml;
	}

	/**
	 * 个人流转节点样式控制
	 * 
	 * @param endNode
	 * @param doc
	 * @param i
	 * @param emp
	 * @param iconPath
	 */
	private void doPersonalTrackNode(TrackNode endNode, Doc doc, int i, Employee emp, String iconPath) {
		// Person nodes get empty click and hover handlers, so only group nodes show a hover
		// detail.
		endNode.setOnImgClickJS("");
		endNode.setOnImgOverJS("");
		endNode.setTextStr(emp.getName());
		boolean hasInstance = false; // 是否存在对应的实例
		// Scans the document's instances, and the break makes the first matching instance decide
		// the icon. In parallel mode an instance matches on the employee alone, whatever its
		// position.
		for (Iterator iter = doc.getDocInstances().iterator(); iter.hasNext();) {
			DocInstance instance = (DocInstance) iter.next();
			// 并行流程
			if (doc.getInstanceType().shortValue() == 1) {
				// 并行模式下，实例关系和流程中的人员编号无关
				if (instance.getEmpId().intValue() == emp.getId()) {
					hasInstance = true;
					// Statuses map to icons as follows: 1 is doing, 2 is read (yiyue), 4 is yes, 5
					// is stop, 0 is no, and any other status gets the plain icon. Employee status
					// 0 picks the on-duty image and 1 picks the away (out) image. Any other
					// employee status sets no image.
					if (instance.getStatus() == 1) {// 正在审阅
						if (emp.getEmpStatus() == 0) {// 在岗
							endNode.setImgSrc(iconPath + "/employee_doing.gif");
						} else if (emp.getEmpStatus() == 1) {// 出差
							endNode.setImgSrc(iconPath + "/employee_out_doing.gif");
						}
					}// 阅完
					else if ((instance.getStatus() == 2)) {
						if (emp.getEmpStatus() == 0) {// 在岗
							endNode.setImgSrc(iconPath + "/employee_yiyue.gif");
						} else if (emp.getEmpStatus() == 1) {// 出差
							endNode.setImgSrc(iconPath + "/employee_out_yiyue.gif");
						}
					}// 同意
					else if (instance.getStatus() == 4) {
						if (emp.getEmpStatus() == 0) {// 在岗
							endNode.setImgSrc(iconPath + "/employee_yes.gif");
						} else if (emp.getEmpStatus() == 1) {// 出差
							endNode.setImgSrc(iconPath + "/employee_out_yes.gif");
						}
					}// 终止
					else if (instance.getStatus() == 5) {
						if (emp.getEmpStatus() == 0) {// 在岗
							endNode.setImgSrc(iconPath + "/employee_stop.gif");
						} else if (emp.getEmpStatus() == 1) {// 出差
							endNode.setImgSrc(iconPath + "/employee_out_stop.gif");
						}
					}// 拒绝
					else if (instance.getStatus() == 0) {
						if (emp.getEmpStatus() == 0) {// 在岗
							endNode.setImgSrc(iconPath + "/employee_no.gif");
						} else if (emp.getEmpStatus() == 1) {// 出差
							endNode.setImgSrc(iconPath + "/employee_out_no.gif");
						}
					}
					// 待阅、正在编辑以及收回
					else if (emp.getEmpStatus() == 0) {// 在岗
						endNode.setImgSrc(iconPath + "/employee.gif");
					} else if (emp.getEmpStatus() == 1) {// 出差
						endNode.setImgSrc(iconPath + "/employee_out.gif");
					}
					break;
				}
			}
			// 串行流程
			else if (doc.getInstanceType().shortValue() == 3) {
				// Serial mode also requires instanceNo to equal i. If the same employee appears
				// twice in the track, each occurrence is matched to its own instance.
				if (instance.getInstanceNo() == i && instance.getEmpId().intValue() == emp.getId()) {
					hasInstance = true;
					if (instance.getStatus() == 1) {// 正在审阅
						if (emp.getEmpStatus() == 0) {// 在岗
							endNode.setImgSrc(iconPath + "/employee_doing.gif");
						} else if (emp.getEmpStatus() == 1) {// 出差
							endNode.setImgSrc(iconPath + "/employee_out_doing.gif");
						}
					}// 阅完
					else if (instance.getStatus() == 2) {
						if (emp.getEmpStatus() == 0) {// 在岗
							endNode.setImgSrc(iconPath + "/employee_yiyue.gif");
						} else if (emp.getEmpStatus() == 1) {// 出差
							endNode.setImgSrc(iconPath + "/employee_out_yiyue.gif");
						}
					}// 同意
					else if (instance.getStatus() == 4) {
						if (emp.getEmpStatus() == 0) {// 在岗
							endNode.setImgSrc(iconPath + "/employee_yes.gif");
						} else if (emp.getEmpStatus() == 1) {// 出差
							endNode.setImgSrc(iconPath + "/employee_out_yes.gif");
						}
					}// 终止
					else if (instance.getStatus() == 5) {
						if (emp.getEmpStatus() == 0) {// 在岗
							endNode.setImgSrc(iconPath + "/employee_stop.gif");
						} else if (emp.getEmpStatus() == 1) {// 出差
							endNode.setImgSrc(iconPath + "/employee_out_stop.gif");
						}
					}// 拒绝
					else if (instance.getStatus() == 0) {
						if (emp.getEmpStatus() == 0) {// 在岗
							endNode.setImgSrc(iconPath + "/employee_no.gif");
						} else if (emp.getEmpStatus() == 1) {// 出差
							endNode.setImgSrc(iconPath + "/employee_out_no.gif");
						}
					}
					// 待阅、正在编辑以及收回
					else if (emp.getEmpStatus() == 0) {// 在岗
						endNode.setImgSrc(iconPath + "/employee.gif");
					} else if (emp.getEmpStatus() == 1) {// 出差
						endNode.setImgSrc(iconPath + "/employee_out.gif");
					}
					break;
				}
			}
		}
		// With no matching instance, a document whose status is 0 shows the plain icon. Any other
		// document status shows the "no" icon.
		if (!hasInstance) {
			// 正在编辑
			if (doc.getStatus().shortValue() == 0) {
				if (emp.getEmpStatus() == 0) {// 在岗
					endNode.setImgSrc(iconPath + "/employee.gif");
				} else if (emp.getEmpStatus() == 1) {// 出差
					endNode.setImgSrc(iconPath + "/employee_out.gif");
				}
			}
			// 收回
			else {
				if (emp.getEmpStatus() == 0) {// 在岗
					endNode.setImgSrc(iconPath + "/employee_no.gif");
				} else if (emp.getEmpStatus() == 1) {// 出差
					endNode.setImgSrc(iconPath + "/employee_out_no.gif");
				}
			}

		}
	}

	/**
	 * 处理部门/组织/职务节点的信息
	 * 
	 * @param endNode
	 * @param nodeName
	 *            当前节点名称
	 * @param doc
	 * @param strs
	 * @param i
	 * @param iconPath
	 * @param empdao
	 * @return 节点中各人员处理情况的HTML片段
	 */
	private String doManyTrackNode(TrackNode endNode, String nodeName, Doc doc, String[] strs, int i, String iconPath,
			EmployeeDAO empdao) {
		// These counters tally member outcomes; totalflag counts every member processed, and the
		// others count one status each.
		String docdata = "";
		int yesflag = 0;
		int noflag = 0;
		int stopflag = 0;
		int yiyueflag = 0;
		int waitflag = 0;
		int totalflag = 0;
		int undoflag = 0;

		endNode.setTextStr(nodeName);
		endNode.setOnImgClickJS("");

		// parseDeptTrack turns the token into member employee ids. An empty entry stops the loop,
		// so any ids after it are skipped.
		String[] deptTrackStrs = StringUtil.parseDeptTrack(strs[i]); // 去掉匹配节点标记
		for (int j = 0; j < deptTrackStrs.length; j++) {
			if ("".equals(deptTrackStrs[j])) {
				break;
			}
			Integer thisEmpId = Integer.valueOf(deptTrackStrs[j]);
			Employee emp = empdao.findById(thisEmpId);
			// The name is HTML-escaped once here because it is inserted into the fragment in every
			// branch below.
			String empName = escapeHtml(emp.getName());

			// 是否存在对应的实例
			boolean hasInstance = false;
			for (Iterator iter = doc.getDocInstances().iterator(); iter.hasNext();) {
				DocInstance element = (DocInstance) iter.next();
				// 并行流程
				if (doc.getInstanceType().shortValue() == 1) {
					// 并行模式下，实例关系和流程中的人员编号无关
					if (element.getEmpId().intValue() == emp.getId()) {
						// 拒绝
						if (element.getStatus() == 0) {
							// A refusal is written in the fragment's default red with a cross; the
							// colours and icons below mark the other statuses.
							docdata += empName + "×<br>";
							noflag++;
						}
						// 阅完，等待处理
						else if (element.getStatus() == 2) {
							docdata += "<font color=orange>" + empName + "<img src=" + iconPath
									+ "/yiyue.gif></font>" + "<br>";
							yiyueflag++;
						}
						// 接受
						else if (element.getStatus() == 4) {
							docdata += "<font color=green>" + empName + "√</font>" + "<br>";
							yesflag++;
						}
						// 终止
						else if (element.getStatus() == 5) {
							// Parallel mode uses stop.gif for status 5; the serial branch below
							// uses end.gif instead.
							docdata += "<font color=red>" + empName + "<img src=" + iconPath
									+ "/stop.gif></font>" + "<br>";
							stopflag++;
						}
						// 待阅未处理
						else if (element.getStatus() == 1) {
							docdata += "<font color=orange>" + empName + "<B>...</B></font>" + "<br>";
							waitflag++;
						}
						// 收回
						else if (element.getStatus() == 12) {
							docdata += "<font color=black>" + empName + "</font>" + "<br>";
							undoflag++;
						} else {
							// Statuses without a branch are listed in black and count only toward
							// totalflag, so the node cannot then match any "all" rule except
							// through stopflag.
							docdata += "<font color=black>" + empName + "</font>" + "<br>";
						}
						totalflag++;
						// 找到了
						hasInstance = true;
						break;
					}
				}
				// 串行流程
				else if (doc.getInstanceType().shortValue() == 3) {
					// As in doPersonalTrackNode, serial matching also requires the instance number
					// to equal the node's position i.
					if (element.getInstanceNo() == i && element.getEmpId().intValue() == emp.getId()) {
						// 拒绝
						if (element.getStatus() == 0) {
							docdata += empName + "×<br>";
							noflag++;
						}
						// 阅完，等待处理
						else if (element.getStatus() == 2) {
							docdata += "<font color=orange>" + empName + "<img src=" + iconPath
									+ "/yiyue.gif></font>" + "<br>";
							yiyueflag++;
						}
						// 接受
						else if (element.getStatus() == 4) {
							docdata += "<font color=green>" + empName + "√</font>" + "<br>";
							yesflag++;
						}
						// 终止
						else if (element.getStatus() == 5) {
							docdata += "<font color=red>" + empName + "<img src=" + iconPath
									+ "/end.gif></font>" + "<br>";
							stopflag++;
						}
						// 待阅未处理
						else if (element.getStatus() == 1) {
							docdata += "<font color=orange>" + empName + "<B>...</B></font>" + "<br>";
							waitflag++;
						}
						// 收回
						else if (element.getStatus() == 12) {
							docdata += "<font color=black>" + empName + "</font>" + "<br>";
							undoflag++;
						} else {
							docdata += "<font color=black>" + empName + "</font>" + "<br>";
						}
						totalflag++;
						// 找到了
						hasInstance = true;
						break;
					}
				}
			}
			// A member with no instance is listed and counted as a refusal.
			if (!hasInstance) {
				docdata += empName + "×<br>";
				totalflag++;
				noflag++;
			}

		}
		// The group icon is chosen in a fixed order: any stop wins, then all-yes, all-no,
		// all-waiting, all-read and all-withdrawn, and otherwise doing. For example, with 2 yes
		// and 1 waiting out of 3, no "all" test matches, so the icon is org_doing. With no
		// members, totalflag and yesflag are both 0, so the icon is org_yes.
		endNode.setImgSrc(iconPath + "/org.gif");
		if (stopflag != 0) {// 有一个人终止
			endNode.setImgSrc(iconPath + "/org_stop.gif");
		} // 全部同意
		else if (yesflag == totalflag) {
			endNode.setImgSrc(iconPath + "/org_yes.gif");
		} // 全部拒绝
		else if (noflag == totalflag) {
			endNode.setImgSrc(iconPath + "/org_no.gif");
		} // 全部正在阅
		else if (waitflag == totalflag) {
			endNode.setImgSrc(iconPath + "/org_doing.gif");
		} // 全部阅完
		else if (yiyueflag == totalflag) {
			endNode.setImgSrc(iconPath + "/org_yiyue.gif");
		}// 全部收回
		else if (undoflag == totalflag) {
			endNode.setImgSrc(iconPath + "/org.gif");

		}// 其余混合状态按正在流转处理
		else {
			endNode.setImgSrc(iconPath + "/org_doing.gif");
		}
		return docdata;
	}

	/**
	 * Returns null for null input. Otherwise it replaces & < > " and ' with HTML entities so that
	 * names render as text inside the fragment.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return s;
		}
		StringBuffer sb = new StringBuffer(s.length());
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

	/**
	 * Returns null for null input. Quotes, angle brackets and & become \x hex escapes, so the
	 * output has no raw quote that could end the single-quoted literal. The backslash is doubled,
	 * and the line breaks \n, \r, U+2028 and U+2029 are written as escapes, because older
	 * JavaScript engines treat all four as line terminators inside string literals.
	 */
	static String escapeJs(String s) {
		if (s == null) {
			return s;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			switch (c) {
			case '\\': sb.append("\\\\"); break;
			case '\'': sb.append("\\x27"); break;
			case '"': sb.append("\\x22"); break;
			case '<': sb.append("\\x3c"); break;
			case '>': sb.append("\\x3e"); break;
			case '&': sb.append("\\x26"); break;
			case '\n': sb.append("\\n"); break;
			case '\r': sb.append("\\r"); break;
			case '\u2028': sb.append("\\u2028"); break;
			case '\u2029': sb.append("\\u2029"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

}
