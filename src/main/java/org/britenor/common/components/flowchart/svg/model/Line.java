/*
 * Renders one unfilled green polyline, 1 wide, from a points string.
 */
package org.britenor.common.components.flowchart.svg.model;

/**
 * 画线类 (SVG)
 */
public class Line {

	private String points;
	public String toString()
	{
		StringBuffer strBuffer=new StringBuffer();
		// The points string goes in unescaped, in SVG's x,y list form such as "10,20 30,40". A
		// null points string is written as "null".
		strBuffer.append("<polyline ")
		.append("points=\"").append(points).append("\"")
		.append(" fill=\"none\"")
		.append(" stroke=\"green\"")
		.append(" stroke-width=\"1\"")
		.append("></polyline>");
		return strBuffer.toString();
	}
	public void setPoints(String points) {
		this.points = points;
	}
	
}
