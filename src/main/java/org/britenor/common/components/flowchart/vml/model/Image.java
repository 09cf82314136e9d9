/*
 * Builds the markup of one VML image from fields set beforehand through setters; toString is its
 * only output. The src, title, cursor and both script values pass through Text.escapeHtml, so a
 * null among them becomes an empty attribute value. The position is written as bare float numbers
 * with no unit, while width and height get an em suffix.
 */
package org.britenor.common.components.flowchart.vml.model;

/**
 * 图片类: a VML image at (left, top), its width and height in em.
 */
public class Image {

	private String src;
	private String title;
	private float left;
	private float top;
	private int width;
	private int height;
	private String onmouseoverscript;
	private String onclickscript;
	private String cursor;
	public String toString()
	{
		StringBuffer strBuffer=new StringBuffer();
		strBuffer.append("<v:image ")
		.append(" src=\"").append(Text.escapeHtml(src)).append("\"")
		.append(" title=\"").append(Text.escapeHtml(title)).append("\"")
		.append(" style=\"POSITION: absolute; LEFT: ").append(left)
		.append("; TOP: ").append(top)
		.append("; WIDTH: ").append(width).append("em")
		.append("; HEIGHT: ").append(height).append("em");
		// Only a set cursor adds a CURSOR entry; every other style entry is written whether set or
		// not.
		if(cursor!=null)
		{
			strBuffer.append("; CURSOR: ").append(Text.escapeHtml(cursor));
		}
		// Closes the style attribute before the event handler attributes.
		strBuffer.append("\"")
		.append(" onmouseover=\"").append(Text.escapeHtml(onmouseoverscript)).append("\"")
		.append(" onclick=\"").append(Text.escapeHtml(onclickscript)).append("\"")
		.append("></v:image>");
		return strBuffer.toString();
	}
	public void setSrc(String src) {
		this.src = src;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setLeft(float left) {
		this.left = left;
	}
	public void setTop(float top) {
		this.top = top;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setOnmouseoverscript(String onmouseoverscript) {
		this.onmouseoverscript = onmouseoverscript;
	}
	public void setOnclickscript(String onclickscript) {
		this.onclickscript = onclickscript;
	}
	public void setCursor(String cursor) {
		this.cursor = cursor;
	}
}
