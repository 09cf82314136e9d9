/*
 * Wraps a Text box in an absolutely placed VML rectangle with fill and stroke turned off, so only
 * the text shows.
 */
package org.britenor.common.components.flowchart.vml.model;

/**
 * 文本矩形类: a borderless VML rectangle at (left, top), its width and height in em, holding a
 * text box.
 */
public class Rect {

	private float left;
	private float top;
	/**
	 * A double, so fractional em widths survive, unlike the int height.
	 */
	private double width;
	private int height;
	private Text text;
	/**
	 * The text box is appended through its own toString, which does the escaping; a null Text
	 * prints the word null inside the rect.
	 */
	public String toString()
	{
		StringBuffer strBuffer=new StringBuffer();
		strBuffer.append("<v:rect ")
		.append(" style=\"POSITION: absolute; LEFT: ").append(left)
		.append("; TOP: ").append(top)
		.append("; WIDTH: ").append(width).append("em")
		.append("; HEIGHT: ").append(height).append("em\"")
		.append(" filled = \"f\"")
		.append(" stroked = \"f\"")
		.append(">").append(text)
		.append("</v:rect>");
		return strBuffer.toString();
	}
	public void setLeft(float left) {
		this.left = left;
	}
	public void setTop(float top) {
		this.top = top;
	}
	public void setWidth(double width) {
		this.width = width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setText(Text text) {
		this.text = text;
	}
}
