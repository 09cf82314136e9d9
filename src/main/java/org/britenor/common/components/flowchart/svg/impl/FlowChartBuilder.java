/*
 * Positions a start icon and its end icons, then returns the concatenated string forms of the
 * nodes and connecting lines. Layout works by mutating the TrackNode coordinates before they are
 * rendered, so startNode and the end nodes must be set before either build method is called.
 */
package org.britenor.common.components.flowchart.svg.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.common.components.flowchart.svg.model.Line;
import org.britenor.common.components.flowchart.svg.model.TrackNode;

public class FlowChartBuilder {
	private TrackNode startNode;
	private List<TrackNode> endNodes = new ArrayList<TrackNode>();

	/**
	 * 构造fsl同步类型。
	 * 
	 * @return
	 */
	public String buildTrackParallel() {
		String trackStr = "";
		// One end node gets a single straight line; any other count, including zero, goes to
		// buildMany with 60 px of height per node.
		int num = endNodes.size();
		int height = 60 * num;
		if (num == 1) {
			TrackNode node = endNodes.get(0);
			trackStr = buildOne(startNode, node, height);
		} else {
			trackStr = buildMany(startNode, endNodes, height);
		}
		return trackStr;
	}

	/**
	 * 构造fsl串行类型。
	 * 
	 * @return
	 */
	public String buildTrackSerial() {
		String trackStr = "";
		int height = 100;
		trackStr = buildSerial(startNode, endNodes, height);
		return trackStr;
	}

	/**
	 * 以一端为起点计算线条点值。
	 * 
	 * @param nodesize：节点的总数量。
	 * @param wholeheight：该树状结构的总高度。
	 * @param num:该线在所有线中的位次。
	 * @return
	 */
	public static String caclLinePoints(int nodesize, float wholeheight, int num) {
		int lineWidth = 160;
		float node1left = 0;
		float node1top = 0;
		float jiange = 0;

		if (nodesize > 2) {
			node1top = wholeheight / 2;

			// End rows sit jiange apart, so row num is at jiange*num; the polyline runs from x 50
			// at mid-height+50 to x 160, down to that row, then to x 260. Float values print as
			// "160.0".
			jiange = wholeheight / (nodesize - 2);

			float node2left = node1left + lineWidth;
			float node2top = node1top + 50;

			float nodeleft3 = node1left + lineWidth;
			float nodetop = (jiange) * num;

			float nodeleft4 = node1left + lineWidth + 100;

			return node1left + 50 + "," + node2top + "," + node2left + ","
					+ node2top + "," + nodeleft3 + "," + nodetop + ","
					+ nodeleft4 + "," + nodetop;
		} else {
			// Two nodes or fewer: one horizontal segment, e.g. height 60 gives
			// "50.0,80.0,160.0,80.0".
			node1top = wholeheight / 2;
			return node1left + 50 + "," + (node1top + 50) + ","
					+ (node1left + lineWidth) + "," + (node1top + 50);
		}
	}

	/**
	 * Integer version that also moves node to x 240, y jiange*num, with the line ending 50 below
	 * it. Three end nodes at height 180 give jiange 90: nodes at y 0, 90, 180, start at 90.
	 */
	public static String caclLinePoints(int nodesize, int wholeheight, int num,
			TrackNode node) {
		int lineWidth = 160;
		int node1left = 0;
		int node1top = 0;
		int jiange = 0;

		if (nodesize > 2) {
			node1top = wholeheight / 2;

			jiange = wholeheight / (nodesize - 2);
			// 画节点
			node.setX(node1left + lineWidth + 100 - 20);
			node.setY(jiange * num);
			float node2left = node1left + lineWidth;
			float node2top = node1top + 50;

			float nodeleft3 = node1left + lineWidth;
			float nodetop = (jiange) * num + 50;

			float nodeleft4 = node1left + lineWidth + 100;

			return node1left + 50 + "," + node2top + "," + node2left + ","
					+ node2top + "," + nodeleft3 + "," + nodetop + ","
					+ nodeleft4 + "," + nodetop;
		} else {
			return node1left + "," + (node1top + 50) + ","
					+ (node1left + lineWidth) + "," + (node1top + 50);
		}
	}

	/**
	 * 构造一对一串行图。
	 * 
	 * @param node1
	 *            ：起始图标。
	 * @param node2
	 *            ：结束图标。
	 * @param height
	 *            ：图形总高度。
	 * @return
	 */
	public String buildOne(TrackNode node1, TrackNode node2, int height) {
		int lineWidth = 160;
		Line line = new Line();
		line.setPoints(caclLinePoints(2, height, 0));

		node1.setY(height / 2);

		// The end node sits 140 px right of the start on the same row.
		node2.setX(node1.getX() + lineWidth - 20);
		node2.setY(node1.getY());
		return node1.toString() + node2.toString() + line.toString();
	}

	/**
	 * 系列类型实现
	 * 
	 * @param node1
	 * @param nodes
	 * @param height
	 * @return
	 */
	public String buildSerial(TrackNode node1, List<TrackNode> nodes, int height) {
		int lineWidth = 140;
		StringBuffer strbuffer = new StringBuffer();
		node1.setY(height / 2);
		strbuffer.append(node1);
		// With start x 0 and height 100 the first node lands at x 140 and its line is
		// "60,100,160,100".
		int nextLeft = node1.getX();
		for (TrackNode element : nodes) {
			nextLeft = nextLeft + lineWidth;
			element.setX(nextLeft);
			element.setY(node1.getY());
			strbuffer.append(element);
			Line line = new Line();
			line.setPoints((nextLeft - lineWidth + 60) + ","
					+ (node1.getY() + 50) + "," + (nextLeft + 20) + ","
					+ (node1.getY() + 50));
			strbuffer.append(line);
		}
		return strbuffer.toString();
	}

	/**
	 * 会签类型实现。
	 * 
	 * @param node1
	 * @param nodes
	 * @param wholeheight
	 * @return
	 */
	public String buildMany(TrackNode node1, List<TrackNode> nodes,
			int wholeheight) {
		StringBuffer strBuffer = new StringBuffer();

		node1.setX(0);
		node1.setY(wholeheight / 2);
		strBuffer.append(node1);
		int num = 0;
		for (TrackNode element : nodes) {
			Line line = new Line();
			// nodesize counts the start node, so n end nodes span n-1 gaps from y 0 to
			// wholeheight.
			line.setPoints(caclLinePoints(nodes.size() + 1, wholeheight, num,
					element));
			strBuffer.append(element).append(line);
			num++;
		}
		return strBuffer.toString();
	}

	public List<TrackNode> getEndNodes() {
		return endNodes;
	}

	/**
	 * Keeps the caller's list, so later addEndNode calls change it.
	 */
	public void setEndNodes(List<TrackNode> endNodes) {
		this.endNodes = endNodes;
	}

	public TrackNode getStartNode() {
		return startNode;
	}

	public void setStartNode(TrackNode startNode) {
		this.startNode = startNode;
	}

	public void addEndNode(TrackNode endNode) {
		endNodes.add(endNode);
	}

}
