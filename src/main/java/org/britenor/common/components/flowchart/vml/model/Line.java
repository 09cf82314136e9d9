package org.britenor.common.components.flowchart.vml.model;

/**
 * 画线类
 */
public class Line {

	private String points;
	/**
	 * Renders a VML PolyLine with a green stroke and a classic arrowhead at the end only; points
	 * goes in verbatim, so null prints as "null".
	 */
	public String toString()
	{
		StringBuffer strBuffer=new StringBuffer();
		strBuffer.append("<v:PolyLine ")
		.append(" style=\"POSITION: relative\" ")
		.append("points = \"").append(points).append("\"")
		.append(" filled = \"f\"")
		.append(" strokecolor = \"green\"")
		.append(" strokeweight = \"0\"")
		.append("><v:stroke startarrow = \"none\"")
		.append(" endarrow = \"classic\"></v:stroke>")
		.append("</v:PolyLine>");
		return strBuffer.toString();
	}
	public String getPoints() {
		return points;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	
}
