/*
 * Lays out a start TrackNode and its end TrackNodes on a fixed grid and returns their string forms
 * joined with connecting Line strings. Callers set startNode and fill endNodes, then call
 * buildTrackParallel or buildTrackSerial. buildTrackParallel fans the end nodes out vertically to
 * the right of the start, and buildTrackSerial chains them horizontally. Both write left and top
 * positions into the nodes they render.
 */
package org.britenor.common.components.flowchart.vml.impl;

import java.util.ArrayList;
import java.util.List;

import org.britenor.common.components.flowchart.vml.model.Line;
import org.britenor.common.components.flowchart.vml.model.TrackNode;

public class FlowChartBuilder {
	
	private TrackNode startNode;
	
	private List<TrackNode> endNodes  = new ArrayList<TrackNode>();
	
	public String buildTrackParallel(){
		
		String trackStr ="";
		int num = endNodes.size();
		int height = 500;
		// The height is 500 for up to three branches and 200 per branch beyond that, so five end
		// nodes give 1000.
		if(num < 4){
			height = 500;
		}else{
			height  = 200 * num;
		}
		// One branch is drawn as a straight line. Zero or several branches go through buildMany,
		// which with zero outputs only the start node.
		if(num ==1){
			TrackNode node =    endNodes.get(0);
			trackStr = buildOne(startNode,node,height);
		}else{
			 trackStr = buildMany(startNode,endNodes,height);
		}
		
		return trackStr;
	}
	
	
	public String buildTrackSerial(){
		String trackStr ="";
		int height = 500;
		trackStr = buildSerial(startNode,endNodes,height);
		return trackStr;
	}
	
	/**
	 * With more than two nodes, the points run right from (50, h/2+50) to x 200, then vertically
	 * to y jiange*num+50, then right to x 300. Otherwise they form one straight segment at y
	 * h/2+50. Example: nodesize 4, height 500 and num 1 give jiange 250 and
	 * 50.0,300.0,200.0,300.0,200.0,300.0,300.0,300.0.
	 */
	public static String caclLinePoints(int nodesize,float wholeheight,int num){
		float node1left = 0;
		float node1top = 0;
		float node2top = 0;
		float node2left = 0;
		float jiange = 0;
		float nodeleft3;
		float nodetop;
		float nodeleft4;
		String points = "";
		if(nodesize-2>0){
			node1top = wholeheight / 2;
			jiange = wholeheight / (nodesize-2);
			node2left = node1left + 200;
			node2top = node1top + 50;
			nodeleft3 = node1left + 200;
			nodetop = jiange*num + 50;
			nodeleft4 = node1left + 300;		
			points = (node1left+50)+","+node2top+","+node2left+","+node2top+","+nodeleft3+","+nodetop+","+nodeleft4+","+nodetop;		
		}else{
			node1top = wholeheight / 2;			
			points = (node1left+50)+","+(node1top + 50)+","+(node1left + 300) +","+ (node1top+50);			
		}
		return points;
	}
	
	/**
	 * Same route as the overload above, but it also puts node at left 300 and top jiange*num, so
	 * the line ends at the node's top+50. In the two-node branch the node is not moved and
	 * node1top stays 0, so the segment lies at y 50.
	 */
	public static String caclLinePoints(int nodesize,float wholeheight,int num,TrackNode node){
		float node1left = 0;
		float node1top = 0;
		float node2top = 0;
		float node2left = 0;
		float jiange = 0;
		float nodeleft3;
		float nodetop;
		float nodeleft4;
		String points = "";
		if(nodesize-2>0){
			node1top = wholeheight / 2;
			jiange = wholeheight / (nodesize-2);
			node.setLeft(node1left + 300);
			node.setTop(jiange*num);
			node2left = node1left + 200;
			node2top = node1top + 50;
			nodeleft3 = node1left + 200;
			nodetop = jiange*num + 50;
			nodeleft4 = node1left + 300;		
			points = (node1left+50)+","+node2top+","+node2left+","+node2top+","+nodeleft3+","+nodetop+","+nodeleft4+","+nodetop;		
		}else{
			points = (node1left+50)+","+(node1top + 50)+","+(node1left + 300) +","+ (node1top+50);			
		}
		return points;
	}
	
	public String buildOne(TrackNode node1, TrackNode node2, float height){
		Line line = new Line();		
		// With nodesize 2 this is a straight segment at y height/2+50, level with both nodes once
		// their tops are set to height/2.
		line.setPoints(caclLinePoints(2,height,0));
		node1.setTop(height /2);
		node2.setLeft(node1.getLeft()+ 300);
		node2.setTop(node1.getTop());
		return node1.toString()+ node2.toString() + line.toString();
	}

	public String  buildSerial(TrackNode node1 , List<TrackNode> nodes, float height){		
		StringBuffer strbuffer = new StringBuffer();
		node1.setTop((height /2));
		strbuffer.append(node1);
		float nextLeft = node1.getLeft();
		for(TrackNode element:nodes){
			nextLeft = nextLeft + 200;
			element.setLeft(nextLeft);
			element.setTop(node1.getTop());
			strbuffer.append(element);
			Line line = new Line();
			// Each line runs from 60 right of the previous node to 20 right of the new node's
			// left, at the shared top+50. With the start at left 0 and height 500, the first line
			// is 60.0,300.0,220.0,300.0.
			line.setPoints((nextLeft-200+60)+","+(node1.getTop()+ 50)+","+(nextLeft+20)+","+(node1.getTop()+ 50));
			strbuffer.append(line);
		}
		return strbuffer.toString();
	}
	
	/**
	 * Passing nodes.size()+1 as nodesize makes the spacing wholeheight/(n-1), so n branches span
	 * from top 0 to wholeheight. Three branches over 500 sit at tops 0, 250 and 500.
	 */
	public String buildMany(TrackNode node1,
			List<TrackNode> nodes, float wholeheight) {
		StringBuffer strBuffer = new StringBuffer();
		node1.setLeft(0);
		node1.setTop(wholeheight / 2);
		strBuffer.append(node1);
		int num = 0;
		for (TrackNode element : nodes) {
			Line line = new Line();
			line.setPoints(caclLinePoints(nodes.size()+1, wholeheight, num,element));
			strBuffer.append(element).append(line);
			num++;
		}
		return strBuffer.toString();
	}

	public List<TrackNode> getEndNodes() {
		return endNodes;
	}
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
		this.endNodes.add(endNode);
	}
	

}
