/*
 * Lays out a tree of Node objects as a left-to-right chart and returns it as the joined text of
 * TrackNode and Line objects. Each layout method recurses depth first. A node sits 350 units right
 * of its parent and is centred vertically in a band that is 200 units high for each leaf beneath
 * it, as counted by calcThisTotalSize. The caller's topMap is keyed by level number as a string
 * and holds the next free top for each column; every call changes it, so one map must be shared
 * across a whole tree. The Doc overload also picks icons from the document's instance statuses and
 * looks employees up through EmployeeDAO.
 */
package org.britenor.common.components.flowchart.vml.expand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.domain.Employee;
import org.britenor.common.components.flowchart.vml.model.Line;
import org.britenor.common.components.flowchart.vml.model.TrackNode;
import org.britenor.oa.domain.Doc;
import org.britenor.oa.domain.DocInstance;

public class VMLBuilder {

	/**
	 * 根据中心点最目标点集合计算所有连线与目标点坐标值的VMl字串
	 * 
	 * @param Point
	 *            center 中心点
	 * @param List
	 *            nodes 目标点集合
	 * @return String 返回VMl字符串
	 */
	public String calcPointsByCenter(Point center, List nodes, Map topMap,
			int level,String iconPath) {
		StringBuffer vmlbuffer = new StringBuffer();
		int lasttop = 0;
		// The level is incremented before use, so a call made with level 0 places its nodes under
		// key "1", and this incremented value is what the children receive.
		level++;
		// A missing key means the column is still empty, so its first node starts at top 0.
		String lasttopstr = (String) topMap.get(level + "");
		if (lasttopstr != null) {
			lasttop = Integer.parseInt(lasttopstr);
		}
		// For a leaf's empty child list, a 200-unit slot is reserved in this column and, through
		// the self-call, in every deeper column up to key "100". Subtrees laid out later then line
		// up with their parent's band. center is null on those calls and is never read, because
		// the loop does not run for an empty list.
		if (nodes.size() == 0) {//如果已经是最后一级,则也要算入
			lasttop += 200;
			topMap.put(level + "", lasttop + "");
			if (level < 100) {
				calcPointsByCenter(null, new ArrayList(0), topMap, level,iconPath);
			}
		}
		// 如果集合为空,无需计算。退出。
		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			Node element = (Node) iter.next();
			// Number of leaves under this node, at least 1, which sets the height of its band.
			int totalsize = calcThisTotalSize(element.getNodes());

			TrackNode tracknode = new TrackNode();

			float left = center.getLeft() + 350;
			// Integer arithmetic centres the node in its band: with lasttop 400 and 3 leaves
			// below, top = 400 + 300 = 700, and the column's next top becomes 1000.
			float top = lasttop + totalsize * 200 / 2;
			
			lasttop += totalsize * 200;
			// Stored after each node so that later calls for other parents in the same column
			// start below it.
			topMap.put(level + "", lasttop + "");
			Point end = new Point();
			end.setLeft(left);
			end.setTop(top);

			tracknode.setLeft(left);
			tracknode.setTop(top);
			// Employee nodes get no hover. Group nodes list their members with commas shown as
			// ">". The name is HTML-escaped and then JS-escaped, so it displays as text and stays
			// inside the single-quoted argument.
			if("P".equals(element.getType())){
				tracknode
				.setImgSrc(iconPath+"/employee.gif");
				tracknode.setOnImgOverJS("");
			}else{
				tracknode
				.setImgSrc(iconPath+"/org.gif");
				tracknode.setOnImgOverJS("showTrackDetail('"+escapeJs(escapeHtml(element.getName()))+"','"+escapeJs(element.getMembers().replaceAll(",",">"))+"')");
			}
			
			tracknode.setOnImgClickJS("showSelectEmpExpend('"+element.getNumber()+"');");
			
			tracknode.setCursor("hand");
			tracknode.setTextStr(element.getName());

			// StringBuffer.append(Object) uses each object's toString. The node's whole subtree
			// follows directly, so the output is in depth-first order.
			vmlbuffer.append(tracknode).append(calcLine(center, end));
			vmlbuffer.append(calcPointsByCenter(end, element.getNodes(),
					topMap, level,iconPath));
		}

		return vmlbuffer.toString();
	}
	
	/**
	 * Same layout as the first overload, but nodes get no click handler and no cursor, and the
	 * padding self-call stays within this method.
	 */
	public String calcPointsByCenterForTemplate(Point center, List nodes, Map topMap,
			int level,String iconPath) {
		StringBuffer vmlbuffer = new StringBuffer();
		int lasttop = 0;
		level++;
		String lasttopstr = (String) topMap.get(level + "");
		if (lasttopstr != null) {
			lasttop = Integer.parseInt(lasttopstr);
		}
		if (nodes.size() == 0) {//如果已经是最后一级,则也要算入
			lasttop += 200;
			topMap.put(level + "", lasttop + "");
			if (level < 100) {
				calcPointsByCenterForTemplate(null, new ArrayList(0), topMap, level,iconPath);
			}
		}
		// 如果集合为空,无需计算。退出。
		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			Node element = (Node) iter.next();
			int totalsize = calcThisTotalSize(element.getNodes());

			TrackNode tracknode = new TrackNode();

			float left = center.getLeft() + 350;
			float top = lasttop + totalsize * 200 / 2;
			
			lasttop += totalsize * 200;
			topMap.put(level + "", lasttop + "");
			Point end = new Point();
			end.setLeft(left);
			end.setTop(top);

			tracknode.setLeft(left);
			tracknode.setTop(top);
			if("P".equals(element.getType())){
				tracknode
				.setImgSrc(iconPath+"/employee.gif");
				tracknode.setOnImgOverJS("");
			}else{
				tracknode
				.setImgSrc(iconPath+"/org.gif");
				tracknode.setOnImgOverJS("showTrackDetail('"+escapeJs(escapeHtml(element.getName()))+"','"+escapeJs(element.getMembers().replaceAll(",",">"))+"')");
			}
			
			tracknode.setTextStr(element.getName());

			vmlbuffer.append(tracknode).append(calcLine(center, end));
			vmlbuffer.append(calcPointsByCenterForTemplate(end, element.getNodes(),
					topMap, level,iconPath));
		}

		return vmlbuffer.toString();
	}

	/**
	 * Counts leaves by recursing through non-empty child lists; an empty list counts as 1.
	 * Example: children a (with 2 leaf children) and b (none) give 2 + 1 = 3.
	 */
	public int calcThisTotalSize(List nodes) {

		int allsize = 0;
		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			Node element = (Node) iter.next();
			if (element.getNodes().size() == 0) {
				allsize += 1;
			} else {
				allsize += calcThisTotalSize(element.getNodes());
			}
		}

		if (allsize == 0)
			allsize = 1;

		return allsize;
	}
	
	/**
	 * 根据中心点,目标点集合及公文实例状态计算所有连线与目标点坐标值的VMl字串
	 * 
	 * @param Point
	 *            center 中心点
	 * @param List
	 *            nodes 目标点集合
	 * @return String 返回VMl字符串
	 */
	public String calcPointsByCenter(Point center, List nodes, Doc doc,Map topMap,
			int level,String iconPath) {
		StringBuffer vmlbuffer = new StringBuffer();
		int lasttop = 0;
		level++;
		String lasttopstr = (String) topMap.get(level + "");
		if (lasttopstr != null) {
			lasttop = Integer.parseInt(lasttopstr);
		}
		if (nodes.size() == 0) {//如果已经是最后一级,则也要算入
			lasttop += 200;
			topMap.put(level + "", lasttop + "");
			if (level < 100) {
				// The padding call goes to the overload without Doc, which only changes topMap in
				// the same way.
				calcPointsByCenter(null, new ArrayList(0), topMap, level,iconPath);
			}
		}
		// 如果集合为空,无需计算。退出。
		
		EmployeeDAO empdao=new EmployeeDAO();
		
		// Maps each employee id to the node numbers that refer to it, stored as "|n1||n2|" so that
		// a search for "|n|" matches only whole numbers.
		Map<String,String> numMap=new HashMap<String,String>();
		Map<Integer,Short> statusMap=new HashMap<Integer,Short>();
		
		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			Node element = (Node) iter.next();
			
			if("P".equals(element.getType())){
				// A number already recorded for this id is not appended again.
				if(numMap.containsKey(element.getId())){
					if(numMap.get(element.getId()).indexOf("|"+element.getNumber()+"|")<0){
						numMap.put(element.getId(),numMap.get(element.getId())+"|"+element.getNumber()+"|");
					}
				}else{
					numMap.put(element.getId(),"|"+element.getNumber()+"|");
				}
			}else{
				// Member ids may carry a leading "P", which is stripped so they match the ids of
				// employee nodes.
				String members=element.getMembers();
				String[] memberarray=members.split(",");
				for(String empId:memberarray){
					if(empId.startsWith("P")){
						empId=empId.substring(1);
					}
					if(numMap.containsKey(empId)){
						if(numMap.get(empId).indexOf("|"+element.getNumber()+"|")<0){
							numMap.put(empId,numMap.get(empId)+"|"+element.getNumber()+"|");
						}
					}else{
						numMap.put(empId,"|"+element.getNumber()+"|");
					}
				}
			}
			// Runs once per node against the numMap built so far. An instance counts only when its
			// number is recorded for its employee, and a later matching instance overwrites an
			// earlier status.
			Iterator iterator=doc.getDocInstances().iterator();
			while(iterator.hasNext()){
				DocInstance instance=(DocInstance) iterator.next();
				if(numMap.containsKey(instance.getEmpId().toString())&&
				   numMap.get(instance.getEmpId().toString()).indexOf("|"+instance.getInstanceNo()+"|")>=0){
					statusMap.put(instance.getEmpId(), instance.getStatus());
				}
			}
			
		}
		
		
		for (Iterator iter = nodes.iterator(); iter.hasNext();) {
			Node element = (Node) iter.next();
			int totalsize = calcThisTotalSize(element.getNodes());

			TrackNode tracknode = new TrackNode();

			float left = center.getLeft() + 350;
			float top = lasttop + totalsize * 200 / 2;

			lasttop += totalsize * 200;
			topMap.put(level + "", lasttop + "");
			Point end = new Point();
			end.setLeft(left);
			end.setTop(top);

			tracknode.setLeft(left);
			tracknode.setTop(top);
			// Cleared by default; only group nodes set a hover below.
			tracknode.setOnImgOverJS("");
			if("P".equals(element.getType())){
				// Employees without a matching instance keep status 0. The icon depends on this
				// status and on employee status 0 or 1; any other employee status leaves the image
				// unset.
				short instancestatus=0;
				Employee emp=empdao.findById(Integer.valueOf(element.getId()));
				if(statusMap.containsKey(emp.getId())){
					instancestatus=statusMap.get(emp.getId());
				}
				if(instancestatus==1){
					if(emp.getEmpStatus()==0)
						tracknode
						.setImgSrc(iconPath+"/employee_doing.gif");
					else if(emp.getEmpStatus()==1)
						tracknode
						.setImgSrc(iconPath+"/employee_out_doing.gif");
				}else if(instancestatus==2){//已阅
					if(emp.getEmpStatus()==0)
						tracknode
						.setImgSrc(iconPath+"/employee_yiyue.gif");
					else if(emp.getEmpStatus()==1)
						tracknode
						.setImgSrc(iconPath+"/employee_out_yiyue.gif");
				}else if(instancestatus==4){
					if(emp.getEmpStatus()==0)
						tracknode
						.setImgSrc(iconPath+"/employee_yes.gif");
					else if(emp.getEmpStatus()==1)
						tracknode
						.setImgSrc(iconPath+"/employee_out_yes.gif");
				}else if(instancestatus==5){
					if(emp.getEmpStatus()==0)
						tracknode
						.setImgSrc(iconPath+"/employee_stop.gif");
					else if(emp.getEmpStatus()==1)
						tracknode
						.setImgSrc(iconPath+"/employee_out_stop.gif");
				}else if(instancestatus==0){//未处理
					if(emp.getEmpStatus()==0)
						tracknode
						.setImgSrc(iconPath+"/employee_no.gif");
					else if(emp.getEmpStatus()==1)
						tracknode
						.setImgSrc(iconPath+"/employee_out_no.gif");
				}else{//无流程实例则为未处理
					// Statuses not tested above, such as 12, use the not-handled icons.
					if(emp.getEmpStatus()==0)
						tracknode
						.setImgSrc(iconPath+"/employee_no.gif");
					else if(emp.getEmpStatus()==1)
						tracknode
						.setImgSrc(iconPath+"/employee_out_no.gif");
				}
			}else{
				
				String members=element.getMembers();
				String[] memberarray=members.split(",");
				short instancestatus=0;
				// Counters cover the group's members except the document creator. totalflag counts
				// everyone checked, so a status outside 0, 1, 2, 4, 5 and 12 adds only to
				// totalflag.
				int yesflag=0;
				int noflag=0;
				int stopflag=0;
				int yiyueflag=0;
				int totalflag=0;
				int waitflag=0;
				int undoflag=0;
				// Builds one HTML table row listing each counted member with a colour and mark for
				// their status.
				String docdata="<tr><td width=240 bgcolor=#F9F7F7 align=left><font size=2 color=red >";
				for(int j=0;j<memberarray.length;j++){
					if(memberarray[j].startsWith("P")){
						memberarray[j]=memberarray[j].substring(1);
					}
					Employee emp=empdao.findById(Integer.valueOf(memberarray[j]));
					//过滤掉流程创建人
					if(emp.getId()!=doc.getCreateEmp().getId()){
						
						instancestatus=0;
						if(statusMap.containsKey(emp.getId())){
							instancestatus=statusMap.get(emp.getId());
						}
						totalflag++;
						if(instancestatus==0){
							docdata+=escapeHtml(emp.getName())+"×<br>";
							noflag++;
						}else if(instancestatus==2){//已阅
							docdata+="<font color=orange>"+escapeHtml(emp.getName())+"<img src="+iconPath+"/yiyue.gif></font><br>";
							yiyueflag++;
						}else if(instancestatus==4){
							docdata+="<font color=green>"+escapeHtml(emp.getName())+"√</font><br>";
							yesflag++;
						}else if(instancestatus==5){
							docdata+="<font color=red>"+escapeHtml(emp.getName())+"<img src="+iconPath+"/end.gif></font><br>";
							stopflag++;
						}else if(instancestatus==1){
							docdata+="<font color=orange>"+escapeHtml(emp.getName())+"<B>...</B></font><br>";
							waitflag++;
						}else if(instancestatus==12){//直接办理结束
							docdata+="<font color=black>"+escapeHtml(emp.getName())+"</font><br>";
							undoflag++;
						}
					}
				}
				// Any stopped member decides the icon. Otherwise a status shared by all counted
				// members picks its icon, and any mix gives org_doing. Example: statuses 4, 4, 2
				// give yes 2, yiyue 1, total 3, so org_doing. With nobody counted, noflag equals
				// totalflag at 0 and org_no is used.
				if(stopflag!=0){
					tracknode//running stop
					.setImgSrc(iconPath+"/org_stop.gif");
				}else if(noflag==totalflag){//running no
					tracknode
					.setImgSrc(iconPath+"/org_no.gif");
				}else if(yesflag==totalflag){//running yes
					tracknode
					.setImgSrc(iconPath+"/org_yes.gif");
				}else if(yiyueflag==totalflag){//running yiyue
					tracknode
					.setImgSrc(iconPath+"/org_yiyue.gif");
				}else if(undoflag==totalflag){//undo
					tracknode
					.setImgSrc(iconPath+"/org.gif");
				}else{//running doing
					tracknode
					.setImgSrc(iconPath+"/org_doing.gif");
				}
				docdata+="</font></td></tr>";
				tracknode.setOnImgOverJS("showTrackDetail2('"+escapeJs(escapeHtml(element.getName()))+"','"+escapeJs(docdata)+"')");
			}
			tracknode.setOnImgClickJS("");
			tracknode.setTextStr(element.getName());

			vmlbuffer.append(tracknode).append(calcLine(center, end));
			vmlbuffer.append(calcPointsByCenter(end, element.getNodes(), doc,
					topMap, level,iconPath));
		}

		return vmlbuffer.toString();
	}

	/**
	 * 根据两个点计算VML连线 Line
	 * 
	 * @param Point
	 *            center 起点
	 * @param Point
	 *            end 终点
	 * @return Line 返回VMl Line对象
	 */
	public Line calcLine(Point center, Point end) {
		String line = "";

		int relaheight = 50;// 100高的一半为50

		// Builds a four-point polyline. It starts 50 right of the parent's left at the parent's
		// mid height, runs across to left+200, then up or down to the child's mid height, then
		// across to the child's left. Example: center (0,100) and end (350,300) give
		// "50.0,150.0,200.0,150.0,200.0,350.0,350.0,350.0".
		line = line + (float) (center.getLeft() + 50) + "," + +(float) (center.getTop() + relaheight)
				+ ",";

		line = line
				+ (float) (center.getLeft() + 200)
				+ "," + +(float) (center.getTop() + relaheight) + ",";

		line = line
				+ (float) (center.getLeft() + 200)
				+ "," + +(float) (end.getTop() + relaheight) + ",";

		line = line + (float) end.getLeft() + "," + (float) (end.getTop() + relaheight);

		Line trackline = new Line();
		trackline.setPoints(line);
		return trackline;
	}

	/**
	 * Replaces & first so the entities added afterwards are not escaped again; null is returned
	 * unchanged.
	 */
	private static String escapeHtml(String s) {
		if (s == null) {
			return null;
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}

	private static String escapeJs(String s) {
		if (s == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

}
