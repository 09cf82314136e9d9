/*
 * Lays out a tree of Node items as a left-to-right track chart and returns the markup of its
 * TrackNode icons and Line connectors joined into one string. Each column sits 180 units right of
 * its parent, and topMap holds the next free top for each depth, so subtrees at the same depth
 * stack downward without overlap. calcThisTotalSize gives each node a vertical band sized by its
 * leaf count, and the node is centred in that band. The Doc overload first matches document
 * instances to node members and then picks status icons and hover details from those matches.
 */
package org.britenor.common.components.flowchart.svg.expand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.flowchart.svg.model.Line;
import org.britenor.common.components.flowchart.svg.model.TrackNode;
import org.britenor.common.components.flowchart.vml.expand.Node;
import org.britenor.oa.domain.Doc;
import org.britenor.oa.domain.DocInstance;

/**
 * Holds no state; all layout state lives in the caller's topMap, which must persist across one
 * whole tree render.
 */
public class SVGBuilder {

	/**
	 * Recursive: level is the parent's depth, center the parent's point, and each child's markup
	 * is followed by its whole subtree.
	 */
	public String calcPointsByCenter(Point center, List nodes, Map topMap,
			int level, String iconPath) {
		StringBuffer vmlbuffer = new StringBuffer();
		
		int lasttop = 0;
		// Depth of the nodes in this list; topMap is keyed by this number as a string.
		level++;
		
		// Resume below whatever an earlier subtree already placed at this depth, or start at 0.
		String lasttopstr = (String) topMap.get(level + "");
		if (lasttopstr != null) {
			lasttop = Integer.parseInt(lasttopstr);
		}
		
		// A leaf still reserves one 80-unit row at every deeper level, so later subtrees at those
		// depths start lower; the while loop below then has nothing to do.
		if (nodes.size() == 0) {
			//MIN_NODE_HEIGHT
			lasttop += 80;
			
			topMap.put(level + "", lasttop + "");
			
			//最大递归走到100层，防止无限进入吧，呵呵
			if (level < 100) {
				// A null center is fine here because the list is empty and the point is never
				// read.
				this.calcPointsByCenter(null, new ArrayList(0), topMap, level, iconPath);
			}
		}
		
		Iterator iter = nodes.iterator();
		while (iter.hasNext()) {
			Node element = (Node) iter.next();
			int totalsize = calcThisTotalSize(element.getNodes());
			TrackNode tracknode = new TrackNode();
			//MIN_NODE_RIGHT
			int x = center.getX() + 180;
			//MIN_NODE_HEIGHT
			int y = lasttop + (totalsize * 80) / 2;
			// Band height is totalsize * 80 and the node sits at its middle, e.g. lasttop 0 and
			// totalsize 3 give y = 120 and the next sibling starts at 240.
			lasttop += totalsize * 80;
			
			// Written after each child so recursive calls at the same depth see the updated top.
			topMap.put(level + "", lasttop + "");

			Point end = new Point();
			end.setX(x);
			end.setY(y);
			//DOT_WIDTH
			tracknode.setX(x - 20);
			// The icon is shifted 20 left of the line end so the connector meets its edge.
			tracknode.setY(y);
			
			if ("P".equals(element.getType())) {
				tracknode.setImgSrc(iconPath + "/employee.gif");
				tracknode.setOnMouseOverJS("");
			}
			else {
				tracknode.setImgSrc(iconPath + "/org.gif");
				// Org nodes show their name and comma-separated members (commas turned to ">") on
				// hover; both are escaped for the single-quoted JS call.
				tracknode.setOnMouseOverJS("showTrackDetail('" + escapeJs(element.getName()) +"','" + escapeJs(element.getMembers().replaceAll(",", ">")) + "')");
			}
			// Person and org nodes both get a click handler carrying the node number.
			tracknode.setOnClickJS("showSelectEmpExpend('" + escapeJs(String.valueOf(element.getNumber())) +"');");
			tracknode.setText(element.getName());
			vmlbuffer.append(tracknode).append(calcLine(center, end));
			// Recurse with this node's point as the new parent, sharing topMap.
			vmlbuffer.append(calcPointsByCenter(end, element.getNodes(), topMap, level, iconPath));
		}
		return vmlbuffer.toString();
	}
	
	/**
	 * Same layout as calcPointsByCenter, but nodes get no click handler.
	 */
	public String calcPointsByCenterForTemplate(Point center, List nodes, Map topMap,
			int level, String iconPath) {
		StringBuffer vmlbuffer = new StringBuffer();
		
		int lasttop = 0;
		level++;
		
		String lasttopstr = (String) topMap.get(level + "");
		if (lasttopstr != null) {
			lasttop = Integer.parseInt(lasttopstr);
		}
		
		if (nodes.size() == 0) {
			//MIN_NODE_HEIGHT
			lasttop += 80;
			
			topMap.put(level + "", lasttop + "");
			
			//最大递归走到100层，防止无限进入吧，呵呵
			if (level < 100) {
				this.calcPointsByCenterForTemplate(null, new ArrayList(0), topMap, level, iconPath);
			}
		}
		
		Iterator iter = nodes.iterator();
		while (iter.hasNext()) {
			Node element = (Node) iter.next();
			int totalsize = calcThisTotalSize(element.getNodes());
			TrackNode tracknode = new TrackNode();
			//MIN_NODE_RIGHT
			int x = center.getX() + 180;
			//MIN_NODE_HEIGHT
			int y = lasttop + (totalsize * 80) / 2;
			lasttop += totalsize * 80;
			
			topMap.put(level + "", lasttop + "");

			Point end = new Point();
			end.setX(x);
			end.setY(y);
			//DOT_WIDTH
			tracknode.setX(x - 20);
			tracknode.setY(y);
			
			if ("P".equals(element.getType())) {
				tracknode.setImgSrc(iconPath + "/employee.gif");
				tracknode.setOnMouseOverJS("");
			}
			else {
				tracknode.setImgSrc(iconPath + "/org.gif");
				tracknode.setOnMouseOverJS("showTrackDetail('" + escapeJs(element.getName()) +"','" + escapeJs(element.getMembers().replaceAll(",", ">")) + "')");
			}
			tracknode.setText(element.getName());
			vmlbuffer.append(tracknode).append(calcLine(center, end));
			vmlbuffer.append(calcPointsByCenterForTemplate(end, element.getNodes(), topMap, level, iconPath));
		}
		return vmlbuffer.toString();
	}
	/**
	 * Counts leaves under a list, with a minimum of 1: children [leaf, node with two leaves] give
	 * 1 + 2 = 3, and an empty list gives 1 so a leaf still takes one row.
	 */
	public int calcThisTotalSize(List nodes) {
		int allsize = 0;
		Iterator iter = nodes.iterator();
		while (iter.hasNext()) {
			Node element = (Node) iter.next();
			if (element.getNodes().size() == 0) {
				allsize++;
			}
			else {
				allsize += calcThisTotalSize(element.getNodes());
			}
		}
		if (allsize == 0) {
			allsize = 1;
		}
		return allsize;
	}
	
	/**
	 * Same layout, but icons reflect each member's processing status in doc, and hover shows
	 * per-member HTML.
	 */
	public String calcPointsByCenter(Point center, List nodes, Doc doc, Map topMap,
			int level, String iconPath) {
		StringBuffer vmlbuffer = new StringBuffer();
		
		int lasttop = 0;
		level++;
		
		String lasttopstr = (String) topMap.get(level + "");
		if (lasttopstr != null) {
			lasttop = Integer.parseInt(lasttopstr);
		}
		
		if (nodes.size() == 0) {
			//MIN_NODE_HEIGHT
			lasttop += 80;
			
			topMap.put(level + "", lasttop + "");
			
			//最大递归走到100层，防止无限进入吧，呵呵
			if (level < 100) {
				// The empty case reserves rows through the plain overload, which writes the same
				// topMap keys.
				this.calcPointsByCenter(null, new ArrayList(0), topMap, level, iconPath);
			}
		}
		
		// numMap maps employee id to the node numbers it appears under, as "|n|" tokens; statusMap
		// maps employee id to an instance status.
		EmployeeDAO empdao = new EmployeeDAO();
		Map<String, String> numMap = new HashMap<String, String>();
		Map<Integer, Short> statusMap = new HashMap<Integer, Short>();
		
		Iterator iter = nodes.iterator();
		while (iter.hasNext()) {
			Node element = (Node) iter.next();
			// The pipes around each number keep lookups exact, so "|3|" never matches inside
			// "|13|".
			if ("P".equals(element.getType())) {
				if (numMap.containsKey(element.getId())) {
					if (numMap.get(element.getId()).indexOf("|" + element.getNumber() + "|") < 0) {
						numMap.put(element.getId(), numMap.get(element.getId()) + "|" + element.getNumber() + "|");
					}
				}
				else {
					numMap.put(element.getId(), "|" + element.getNumber() + "|");
				}
			}
			else {
				String members = element.getMembers();
				String[] memberarray = members.split(",");
				for (String empId : memberarray) {
					// Member ids may carry a leading "P", which is stripped so they match plain
					// employee ids.
					if (empId.startsWith("P")) { empId = empId.substring(1); }
					if (numMap.containsKey(empId)) {
						if (numMap.get(empId).indexOf("|" + element.getNumber() + "|") < 0) {
							numMap.put(empId, numMap.get(empId) + "|" + element.getNumber() + "|");
						}
					}
					else {
						numMap.put(empId, "|" + element.getNumber() + "|");
					}
				}
			}
			
			// An instance counts only if its number is one of that employee's node numbers; when
			// several match, the one latest in the iteration order of doc.getDocInstances() sets
			// the status.
			Iterator docIter = doc.getDocInstances().iterator();
			while (docIter.hasNext()) {
				DocInstance instance = (DocInstance)docIter.next();
				if (numMap.containsKey(instance.getEmpId().toString())) {
					if (numMap.get(instance.getEmpId().toString()).indexOf("|" + instance.getInstanceNo() + "|") >= 0) {
						statusMap.put(instance.getEmpId(), instance.getStatus());
					}
				}
			}
		}
		
		// Second pass: lay out nodes as in the other overloads, now with status known for every
		// member.
		iter = nodes.iterator();
		while (iter.hasNext()) {
			Node element = (Node) iter.next();
			int totalsize = calcThisTotalSize(element.getNodes());
			TrackNode tracknode = new TrackNode();
			//MIN_NODE_RIGHT
			int x = center.getX() + 180;
			//MIN_NODE_HEIGHT
			int y = lasttop + (totalsize * 80) / 2;
			lasttop += totalsize * 80;
			
			topMap.put(level + "", lasttop + "");

			Point end = new Point();
			end.setX(x);
			end.setY(y);
			//DOT_WIDTH
			tracknode.setX(x - 20);
			tracknode.setY(y);
			tracknode.setOnMouseOverJS("");
			
			if (!"P".equals(element.getType())) {
				String members = element.getMembers();
				String[] memberarray = members.split(",");
				int yesflag = 0;
				int noflag = 0;
				int stopflag = 0;
				int yiyueflag = 0;
				int totalflag = 0;
				int waitflag = 0;
				int undoflag = 0;
				short instancestatus = 0;
				
				String docdata  = "<tr><td width=240 bgcolor=#F9F7F7 align=left><font size=2 color=red >";
				
				for (int i = 0; i < memberarray.length; i++) {
					if (memberarray[i].startsWith("P")) {
						memberarray[i] = memberarray[i].substring(1);
					}
					// Each member id must parse as an integer and resolve to an employee.
					Employee emp = empdao.findById(Integer.valueOf(memberarray[i]));
					// The document's creator is left out of counts and the hover list.
					if (emp.getId() == doc.getCreateEmp().getId()) {
						continue;
					}
					instancestatus = 0;
					// A member with no matching instance counts as status 0.
					if (statusMap.containsKey(emp.getId())) {
						instancestatus = statusMap.get(emp.getId());
					}
					
					// Statuses not listed below still add to totalflag but to no other counter, so
					// they can only lead to the doing icon.
					totalflag++;
					if (instancestatus == 0) {
						noflag ++;
						docdata +=escapeHtml(emp.getName())+ "×<br>";
					}
					else if (instancestatus == 2) {
						yiyueflag ++;
						docdata +="<font color=orange>" + escapeHtml(emp.getName()) + "<img src="+ iconPath +"/yiyue.gif></font>" + "<br>";
					}
					else if (instancestatus == 4) {
						yesflag ++;
						docdata +="<font color=green>" + escapeHtml(emp.getName()) + "√</font>" + "<br>";
					}
					else if (instancestatus == 5) {
						stopflag++;
						docdata +="<font color=red>" + escapeHtml(emp.getName()) + "<img src="+ iconPath +"/end.gif></font>" + "<br>";
					}
					else if (instancestatus == 1) {
						waitflag++;
						docdata +="<font color=orange>" + escapeHtml(emp.getName()) + "<B>...</B></font>" + "<br>";
					}
					else if (instancestatus == 12) {
						undoflag++;
						docdata +="<font color=black>" + escapeHtml(emp.getName()) + "</font>" + "<br>";
					}
										
				}
				
				// Any status 5 wins; then a unanimous 0, 4, 2 or 12 picks its icon; any mix falls
				// back to doing, e.g. statuses 4, 4, 1 give org_doing. If every member is the
				// creator, both counts are 0 and org_no is used.
				if (stopflag != 0) {
					tracknode.setImgSrc(iconPath + "/org_stop.gif");
				}
				else if (noflag == totalflag) {
					tracknode.setImgSrc(iconPath + "/org_no.gif");
				}
				else if (yesflag == totalflag) {
					tracknode.setImgSrc(iconPath + "/org_yes.gif");
				}
				else if (yiyueflag == totalflag) {
					tracknode.setImgSrc(iconPath + "/org_yiyue.gif");
				}
				else if (undoflag == totalflag) {
					tracknode.setImgSrc(iconPath + "/org.gif");
				}
				else {
					tracknode.setImgSrc(iconPath + "/org_doing.gif");
				}
				docdata +="</font></td></tr>";
				// docdata is HTML, escaped again because it is embedded in a JS string.
				tracknode.setOnMouseOverJS("showTrackDetail2('" + escapeJs(element.getName()) +"','" + escapeJs(docdata) + "')");
			}
			else {
				short instancestatus = 0;
				// For person nodes the node id itself is the employee id.
				Employee emp = empdao.findById(Integer.valueOf(element.getId()));
				if (statusMap.containsKey(emp.getId())) {
					instancestatus = statusMap.get(emp.getId());
				}
				
				// The icon depends on both the instance status and the employee's status; an
				// employee status other than 0 or 1 leaves no image set.
				if (instancestatus == 1) {//待办
					if (emp.getEmpStatus() == 0) {//在岗
						tracknode.setImgSrc(iconPath + "/employee_doing.gif");
					}
					else if (emp.getEmpStatus() == 1){//离职
						tracknode.setImgSrc(iconPath + "/employee_out_doing.gif");
					}
				}
				else if (instancestatus == 2) {//已阅
					if (emp.getEmpStatus() == 0) {//在岗
						tracknode.setImgSrc(iconPath + "/employee_yiyue.gif");
					}
					else if (emp.getEmpStatus() == 1){//离职
						tracknode.setImgSrc(iconPath + "/employee_out_yiyue.gif");
					}
				}
				else if (instancestatus == 4) {//同意
					if (emp.getEmpStatus() == 0) {//在岗
						tracknode.setImgSrc(iconPath + "/employee_yes.gif");
					}
					else if (emp.getEmpStatus() == 1){//离职
						tracknode.setImgSrc(iconPath + "/employee_out_yes.gif");
					}
				}
				else if (instancestatus == 5) {//终止
					if (emp.getEmpStatus() == 0) {//在岗
						tracknode.setImgSrc(iconPath + "/employee_stop.gif");
					}
					else if (emp.getEmpStatus() == 1){//离职
						tracknode.setImgSrc(iconPath + "/employee_out_stop.gif");
					}
				}
				else if (instancestatus == 0) {//未阅
					if (emp.getEmpStatus() == 0) {//在岗
						tracknode.setImgSrc(iconPath + "/employee_no.gif");
					}
					else if (emp.getEmpStatus() == 1){//离职
						tracknode.setImgSrc(iconPath + "/employee_out_no.gif");
					}
				}
				else {
					if (emp.getEmpStatus() == 0) {//在岗
						tracknode.setImgSrc(iconPath + "/employee_no.gif");
					}
					else if (emp.getEmpStatus() == 1){//离职
						tracknode.setImgSrc(iconPath + "/employee_out_no.gif");
					}					
				}
			}
			// Status views have no click action.
			tracknode.setOnClickJS("");
			tracknode.setText(element.getName());
			vmlbuffer.append(tracknode).append(calcLine(center, end));
			vmlbuffer.append(calcPointsByCenter(end, element.getNodes(), doc, topMap, level, iconPath));
		}
		return vmlbuffer.toString();
	}
	
	/**
	 * Builds a four-point elbow polyline: right of the parent, across to a bend column, down to
	 * the child's y, then to the child. Every y is shifted by 50; a parent at x 0 uses fixed bend
	 * columns. Center (0,0) and end (180,40) give "50,50,105,50,105,90,180,90".
	 */
	public Line calcLine(Point center, Point end) {
		String line = "";
		//用调整CSS的top来定位，用这个调整叉叉
		int relaheight = 50;
		//MIN_NODE_RIGHT
		line += (center.getX() == 0 ? 50 : center.getX() + 30) + "," + (center.getY() + relaheight) + ",";
		//LINE_ROUT_OFFSET
		line += (center.getX() == 0 ? 105 : center.getX() + 90) + "," + (center.getY() + relaheight) + ",";
		//LINE_ROUT_OFFSET
		line += (center.getX() == 0 ? 105 : center.getX() + 90) + "," + (end.getY() + relaheight) + ",";
		//DOT_WIDTH
		line += end.getX() + "," + (end.getY() + relaheight);

		Line trackline = new Line();
		trackline.setPoints(line);
		return trackline;
	}

	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\') {
				sb.append("\\\\");
			}
			else if (c < 0x20 || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			}
			else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Replaces the five HTML-special characters with entities; null returns null.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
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
}
