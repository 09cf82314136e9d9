/*
 * Converts an approval track between a dom4j XML string, a comma-separated track string whose
 * tokens begin with a type letter, and a tree of Root and Node objects, and renders that tree as
 * markup. Track tokens are resolved to display names through the employee, department, title and
 * team DAOs. Node numbers are handed out in order and tracked in Root's type field, which
 * trackStrToNodes continues from so callers can graft new children onto an existing tree. The
 * rootToSVG methods draw the root icon and hand the child layout to SVGBuilder.
 */
package org.britenor.common.components.flowchart.svg.expand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.britenor.cc.dao.DepartmentDAO;
import org.britenor.cc.dao.EmployeeDAO;
import org.britenor.cc.dao.TeamDAO;
import org.britenor.cc.dao.TitleDAO;
import org.britenor.cc.domain.Department;
import org.britenor.cc.domain.Employee;
import org.britenor.cc.domain.Team;
import org.britenor.cc.domain.Title;
import org.britenor.common.components.flowchart.svg.model.TrackNode;
import org.britenor.common.components.flowchart.vml.expand.Node;
import org.britenor.common.components.flowchart.vml.expand.Root;
import org.britenor.common.utils.StringUtil;
import org.britenor.oa.domain.Doc;

public class TrackParser {

	/**
	 * A parse or conversion failure is printed, and the freshly constructed Root comes back with
	 * only the fields set before the failure, never null.
	 */
	public static Root trackXMLToRoot(String trackXML) {
		Root root = new Root();
		try {
			Document trackDoc = DocumentHelper.parseText(trackXML);
			Element rootElement = trackDoc.getRootElement();
			root.setId(rootElement.attributeValue("id"));
			root.setName(rootElement.attributeValue("name"));
			List<Element> elements = rootElement.elements();
			root.setNodes(domElementToTrackNode(elements));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return root;
	}

	/**
	 * Depth-first copy: each element's attributes fill a Node and its child elements become that
	 * node's children, so a leaf ends the recursion with an empty list; absent attributes arrive
	 * as null from dom4j.
	 */
	public static List<org.britenor.common.components.flowchart.vml.expand.Node> domElementToTrackNode(
			List<Element> elements) {
		List<org.britenor.common.components.flowchart.vml.expand.Node> nodes = new ArrayList<org.britenor.common.components.flowchart.vml.expand.Node>();
		for (Element element : elements) {
			org.britenor.common.components.flowchart.vml.expand.Node node = new org.britenor.common.components.flowchart.vml.expand.Node();
			node.setName(element.attributeValue("name"));
			node.setId(element.attributeValue("id"));
			node.setMembers(element.attributeValue("members"));
			node.setNumber(element.attributeValue("number"));
			node.setType(element.attributeValue("type"));
			node.setNodes(domElementToTrackNode(element.elements()));
			nodes.add(node);
		}
		return nodes;
	}

	/**
	 * The per-node XML comes from Node.toElement, so it has to use the attribute names
	 * domElementToTrackNode reads for the result to parse back through trackXMLToRoot.
	 */
	public static String rootToTrackXML(Root root) {
		String trackXML = "";
		Document trackDoc = DocumentHelper.createDocument();
		Element element = DocumentHelper.createElement("root");
		element.addAttribute("id", root.getId());
		element.addAttribute("name", root.getName());
		for (org.britenor.common.components.flowchart.vml.expand.Node node : root
				.getNodes()) {
			element.add(node.toElement());
		}
		trackDoc.add(element);
		trackXML = trackDoc.asXML();
		return trackXML;
	}

	/**
	 * The root stands for the given employee. With instanceType 1 every token becomes a sibling
	 * numbered by position, with 3 the tokens form a chain, and any other value adds no nodes.
	 * Example: "P5,D3[x]" with type 1 gives nodes 0 and 1 and a root type of "1".
	 */
	public static Root trackStrToRoot(Employee emp, String trackStr,
			short instanceType) {
		EmployeeDAO empdao = new EmployeeDAO();
		DepartmentDAO deptdao = new DepartmentDAO();
		TeamDAO teamdao = new TeamDAO();
		TitleDAO titledao = new TitleDAO();
		Root root = new Root();
		root.setId(String.valueOf(emp.getId()));
		root.setName(emp.getName());
		String[] tracks = trackStr.split(",");
		if (instanceType == 1) {
			for (int i = 0; i < tracks.length; i++) {
				String type = tracks[i].substring(0, 1);
				String name = "";
				Node node = new Node();
				if ("P".equals(type)) {
					node.setId(tracks[i].substring(1));
					Employee employee = empdao.findById(Integer.valueOf(node
							.getId()));
					name = employee.getName();
				} else if ("D".equals(type)) {
					int endIndex = tracks[i].indexOf("[");
					node.setId(tracks[i].substring(1, endIndex));
					Department dept = deptdao.findById(Integer.valueOf(node
							.getId()));
					name = dept.getName();
				} else if ("I".equals(type)) {
					int endIndex = tracks[i].indexOf("[");
					node.setId(tracks[i].substring(1, endIndex));
					Title title = titledao.findById(Integer
							.valueOf(node.getId()));
					name = title.getName();
				} else if ("T".equals(type)) {
					int endIndex = tracks[i].indexOf("[");
					node.setId(tracks[i].substring(1, endIndex));
					Team team = teamdao
							.findById(Integer.valueOf(node.getId()));
					name = team.getName();
				}
				node.setNumber(String.valueOf(i));
				node.setName(name);
				node.setType(type);
				root.getNodes().add(node);
				node.setMembers(StringUtil.parseOrgEmpStr(tracks[i]));
			}
		} else if (instanceType == 3) {
			Node subnode = null;
			// Walking backwards lets each token wrap the node already built for the next token, so
			// "P1,P2,P3" ends as P1 → P2 → P3, numbered 0, 1, 2, with P1 as the root's single
			// child.
			for (int i = tracks.length - 1; i >= 0; i--) {
				if (i == tracks.length - 1) {
					subnode = doSerial(tracks[tracks.length - 1],
							tracks.length - 1, null);
				} else {
					subnode = doSerial(tracks[i], i, subnode);
				}
			}
			root.getNodes().add(subnode);
		}
		// Stores the last index handed out so later grafts number their nodes after it.
		root.setType(tracks.length - 1 + "");
		return root;
	}

	/**
	 * Parses the token as trackStrToNode does, but first adds subnode to the new node's children;
	 * this is how the serial chain is linked.
	 */
	public static Node doSerial(String track, int i, Node subnode) {
		Node node = new Node();
		EmployeeDAO empdao = new EmployeeDAO();
		DepartmentDAO deptdao = new DepartmentDAO();
		TeamDAO teamdao = new TeamDAO();
		TitleDAO titledao = new TitleDAO();
		node.getNodes().add(subnode);
		String type = track.substring(0, 1);
		String name = "";
		if ("P".equals(type)) {
			node.setId(track.substring(1));
			Employee employee = empdao.findById(Integer.valueOf(node.getId()));
			name = employee.getName();
		} else if ("D".equals(type)) {
			int endIndex = track.indexOf("[");
			node.setId(track.substring(1, endIndex));
			Department dept = deptdao.findById(Integer.valueOf(node.getId()));
			name = dept.getName();
		} else if ("I".equals(type)) {
			int endIndex = track.indexOf("[");
			node.setId(track.substring(1, endIndex));
			Title title = titledao.findById(Integer.valueOf(node.getId()));
			name = title.getName();
		} else if ("T".equals(type)) {
			int endIndex = track.indexOf("[");
			node.setId(track.substring(1, endIndex));
			Team team = teamdao.findById(Integer.valueOf(node.getId()));
			name = team.getName();
		}
		node.setNumber(String.valueOf(i));
		node.setName(name);
		node.setType(type);
		node.setMembers(StringUtil.parseOrgEmpStr(track));
		return node;
	}

	/**
	 * The counter is incremented before each token, so number "2" with "P7,P8" yields nodes 3 and
	 * 4; callers add the returned size to the stored number themselves.
	 */
	public static List<Node> trackStrToNodes(String trackStr, String number) {
		List<Node> nodes = new ArrayList<Node>();
		int nodenumber = Integer.parseInt(number);
		String[] tracks = trackStr.split(",");
		for (int i = 0; i < tracks.length; i++) {
			nodenumber++;
			Node node = trackStrToNode(tracks[i], nodenumber);
			nodes.add(node);
		}
		return nodes;
	}

	/**
	 * The type letter picks the DAO and the looked-up name becomes the label; the members field is
	 * derived from the whole token.
	 */
	public static Node trackStrToNode(String track, int i) {
		Node node = new Node();
		EmployeeDAO empdao = new EmployeeDAO();
		DepartmentDAO deptdao = new DepartmentDAO();
		TeamDAO teamdao = new TeamDAO();
		TitleDAO titledao = new TitleDAO();
		String type = track.substring(0, 1);
		String name = "";
		if ("P".equals(type)) {
			node.setId(track.substring(1));
			Employee employee = empdao.findById(Integer.valueOf(node.getId()));
			name = employee.getName();
		} else if ("D".equals(type)) {
			int endIndex = track.indexOf("[");
			node.setId(track.substring(1, endIndex));
			Department dept = deptdao.findById(Integer.valueOf(node.getId()));
			name = dept.getName();
		} else if ("I".equals(type)) {
			int endIndex = track.indexOf("[");
			node.setId(track.substring(1, endIndex));
			Title title = titledao.findById(Integer.valueOf(node.getId()));
			name = title.getName();
		} else if ("T".equals(type)) {
			int endIndex = track.indexOf("[");
			node.setId(track.substring(1, endIndex));
			Team team = teamdao.findById(Integer.valueOf(node.getId()));
			name = team.getName();
		}
		node.setNumber(String.valueOf(i));
		node.setName(name);
		node.setType(type);
		node.setMembers(StringUtil.parseOrgEmpStr(track));
		return node;
	}

	public static String rootToSVG(Root root, String iconPath) {
		String vml = "";
		SVGBuilder vmlBuilder = new SVGBuilder();
		// Height is the subtree size from SVGBuilder times 80; a size of 3 gives 240, putting the
		// root and the layout centre at y 120.
		int totalheight = vmlBuilder.calcThisTotalSize(root.getNodes()) * 80;
		Point center = new Point();
		center.setX(0);
		TrackNode rootNode = new TrackNode();
		rootNode.setImgSrc(iconPath + "/employee.gif");
		rootNode.setX(0);
		rootNode.setY(totalheight / 2);
		center.setY(totalheight / 2);
		rootNode.setOnClickJS("");
		rootNode.setOnMouseOverJS("");
		rootNode.setText(root.getName());
		vml = rootNode.toString();
		// A new builder and empty map per call mean no layout state carries over between renders.
		Map topmap = new HashMap();

		vml += vmlBuilder.calcPointsByCenter(center, root.getNodes(), topmap,
				0, iconPath);
		return vml;
	}

	/**
	 * Same placement as rootToSVG(Root, String); only the child layout call differs.
	 */
	public static String rootToSVGForTemplate(Root root, String iconPath) {
		String svg = "";
		SVGBuilder svgBuilder = new SVGBuilder();
		int totalheight = svgBuilder.calcThisTotalSize(root.getNodes()) * 80;
		Point center = new Point();
		center.setX(0);
		TrackNode rootNode = new TrackNode();
		rootNode.setImgSrc(iconPath + "/employee.gif");
		rootNode.setX(0);
		rootNode.setY(totalheight / 2);
		center.setY(totalheight / 2);
		rootNode.setOnClickJS("");
		rootNode.setOnMouseOverJS("");
		rootNode.setText(root.getName());
		svg = rootNode.toString();
		Map topmap = new HashMap();

		svg += svgBuilder.calcPointsByCenterForTemplate(center,
				root.getNodes(), topmap, 0, iconPath);
		return svg;
	}

	/**
	 * Same as rootToSVG(Root, String), but the Doc is passed on to the child layout.
	 */
	public static String rootToSVG(Root root, Doc doc, String iconPath) {

		String vml = "";
		SVGBuilder vmlBuilder = new SVGBuilder();
		int totalheight = vmlBuilder.calcThisTotalSize(root.getNodes()) * 80;
		Point center = new Point();
		center.setX(0);
		center.setY(totalheight / 2);
		TrackNode rootNode = new TrackNode();
		rootNode.setImgSrc(iconPath + "/employee.gif");
		rootNode.setX(0);
		rootNode.setY(totalheight / 2);
		rootNode.setOnClickJS("");
		rootNode.setOnMouseOverJS("");
		rootNode.setText(root.getName());
		vml = rootNode.toString();
		Map topmap = new HashMap();

		vml += vmlBuilder.calcPointsByCenter(center, root.getNodes(), doc,
				topmap, 0, iconPath);
		return vml;
	}
}
