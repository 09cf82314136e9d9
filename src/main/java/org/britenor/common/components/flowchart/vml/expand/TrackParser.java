package org.britenor.common.components.flowchart.vml.expand;

import java.util.HashMap;
import java.util.Map;

import org.britenor.common.components.flowchart.vml.model.TrackNode;
import org.britenor.oa.domain.Doc;

/**
 * Turns the Root/Node tree into VML markup for the expandable flow chart; reading and writing
 * track strings and track XML is svg.expand.TrackParser's, shared by both charts.
 */
public class TrackParser {

	/**
	 * Each unit from calcThisTotalSize takes 200 of height; the root icon sits at left 0,
	 * vertically centred, and is the centre the child layout starts from.
	 */
	public static String rootToVML(Root root, String iconPath) {
		String vml = "";
		VMLBuilder vmlBuilder = new VMLBuilder();
		// Always a multiple of 200, so halving it is exact: 3 units give 600, and both the root
		// and the centre top are 300.
		int totalheight = vmlBuilder.calcThisTotalSize(root.getNodes()) * 200;
		Point center = new Point();
		center.setLeft(0);
		TrackNode rootNode = new TrackNode();
		rootNode.setImgSrc(iconPath + "/employee.gif");
		rootNode.setLeft(0);
		rootNode.setTop(totalheight / 2);
		center.setTop(totalheight / 2);
		rootNode.setOnImgClickJS("");
		rootNode.setOnImgOverJS("");
		rootNode.setTextStr(root.getName());
		// The root's markup comes first, followed by the markup of all the nodes laid out from the
		// centre.
		vml = rootNode.toString();
		// A fresh map for each chart, so nothing from an earlier chart carries into this layout.
		Map topmap = new HashMap();

		vml += vmlBuilder.calcPointsByCenter(center, root.getNodes(), topmap,
				0, iconPath);
		return vml;
	}

	/**
	 * Same layout as rootToVML, but children are laid out by calcPointsByCenterForTemplate.
	 */
	public static String rootToVMLForTemplate(Root root, String iconPath) {
		String vml = "";
		VMLBuilder vmlBuilder = new VMLBuilder();
		int totalheight = vmlBuilder.calcThisTotalSize(root.getNodes()) * 200;
		Point center = new Point();
		center.setLeft(0);
		TrackNode rootNode = new TrackNode();
		rootNode.setImgSrc(iconPath + "/employee.gif");
		rootNode.setLeft(0);
		rootNode.setTop(totalheight / 2);
		center.setTop(totalheight / 2);
		rootNode.setOnImgClickJS("");
		rootNode.setOnImgOverJS("");
		rootNode.setTextStr(root.getName());
		vml = rootNode.toString();
		Map topmap = new HashMap();

		vml += vmlBuilder.calcPointsByCenterForTemplate(center,
				root.getNodes(), topmap, 0, iconPath);
		return vml;
	}

	/**
	 * Same layout as rootToVML, with the Doc passed on to the child layout.
	 */
	public static String rootToVML(Root root, Doc doc, String iconPath) {

		String vml = "";
		VMLBuilder vmlBuilder = new VMLBuilder();
		int totalheight = vmlBuilder.calcThisTotalSize(root.getNodes()) * 200;
		Point center = new Point();
		center.setLeft(0);
		// The centre is set before the root node here; the order makes no difference, since both
		// get the same top.
		center.setTop(totalheight / 2);
		TrackNode rootNode = new TrackNode();
		rootNode.setImgSrc(iconPath + "/employee.gif");
		rootNode.setLeft(0);
		rootNode.setTop(totalheight / 2);
		rootNode.setOnImgClickJS("");
		rootNode.setOnImgOverJS("");
		rootNode.setTextStr(root.getName());
		vml = rootNode.toString();
		Map topmap = new HashMap();

		vml += vmlBuilder.calcPointsByCenter(center, root.getNodes(), doc,
				topmap, 0, iconPath);
		return vml;
	}
}
