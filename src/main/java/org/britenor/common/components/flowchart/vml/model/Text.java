/*
 * Renders a VML textbox holding one span styled by font size in pt and size in em, with optional
 * cursor and scripts; Rect embeds it. escapeHtml is shared with Image, so each string reaching the
 * markup is escaped.
 */
package org.britenor.common.components.flowchart.vml.model;

/**
 * 文本类: the VML text box of a Rect, its font size in pt, its width and height in em.
 */
public class Text {

	private String text;
	private int fontsize;
	private int width;
	private int height;
	private String onmouseoverscript;
	private String onclickscript;
	private String cursor;
	public String toString()
	{
		StringBuffer strBuffer=new StringBuffer();
		strBuffer.append("<v:textbox inset=\"0,0,0,0\">")
		.append("<span style=\"FONT-SIZE: ").append(fontsize).append("pt")
		.append("; WIDTH: ").append(width).append("em")
		.append("; HEIGHT: ").append(height).append("em");
		if(cursor!=null)
		{
			strBuffer.append("; CURSOR: ").append(escapeHtml(cursor));
		}
		strBuffer.append("\"")
		.append(" onmouseover=\"").append(escapeHtml(onmouseoverscript)).append("\"")
		.append(" onclick=\"").append(escapeHtml(onclickscript)).append("\"")
		.append(">").append(escapeHtml(text)).append("</span>")
		.append("</v:textbox>");
		return strBuffer.toString();
	}
	
	/**
	 * HTML转义, for text and attribute values; null gives "".
	 */
	static String escapeHtml(String s) {
		// Unset text or script fields thus yield empty content instead of the word null.
		if (s == null) {
			return "";
		}
		// The ampersand goes first: done later, it would re-escape the entities from the other
		// replacements, so "<" would end up as "&amp;lt;" instead of "&lt;".
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setFontsize(int fontsize) {
		this.fontsize = fontsize;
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
