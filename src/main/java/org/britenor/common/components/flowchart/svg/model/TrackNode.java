/*
 * Renders one flowchart node as an SVG image followed by a text label, placed from x and y. Every
 * string value passes through escapeXml. The mouse-over and click handlers are written only when
 * they are non-empty. Only toString produces output; the getters and setters just hold the fields.
 */
package org.britenor.common.components.flowchart.svg.model;

/**
 * 流程图节点定义 (SVG): a 32x32 icon whose left edge is 20 right of x and whose middle is 50 below
 * y, where the lines meet it, with its text centred below.
 */
public class TrackNode {
	private String text;
	private String imgSrc;
	private int x;
	private int y;
	private String onMouseOverJS;
	private String onClickJS;
	
	public String toString()
	{
		// Worked example: for x=100, y=0 the image spans 120–152 across and 34–66 down. y+34 with
		// a height of 32 puts the icon's middle at y+50.
		StringBuffer strBuffer=new StringBuffer();
		//图片
		strBuffer.append("<image")
		.append(" x=\"").append(x+20).append("\"")
		.append(" y=\"").append(y+34).append("\"")
		.append(" width=\"32\" height=\"32\"")
		.append(" href=\"").append(escapeXml(imgSrc)).append("\"");
		// A null or empty handler adds no attribute at all, rather than an empty one.
		if(onMouseOverJS!=null&&onMouseOverJS.length()>0)
		{
			strBuffer.append(" onmouseover=\"").append(escapeXml(onMouseOverJS)).append("\"");
		}
		if(onClickJS!=null&&onClickJS.length()>0)
		{
			// A clickable node also gets a pointer cursor.
			strBuffer.append(" onclick=\"").append(escapeXml(onClickJS)).append("\"")
			.append(" style=\"cursor:pointer\"");
		}
		// The title child gives the image the same text as the label below it.
		strBuffer.append("><title>").append(escapeXml(text)).append("</title></image>");
		//文本
		strBuffer.append("<text")
		.append(" x=\"").append(x+36).append("\"")
		.append(" y=\"").append(y+82).append("\"")
		.append(" font-size=\"12\" text-anchor=\"middle\">")
		.append(escapeXml(text))
		.append("</text>");
		return strBuffer.toString();
	}
	
	/**
	 * XML转义; null gives "".
	 */
	private static String escapeXml(String s) {
		// Null gives "" so an unset field writes an empty value instead of "null".
		if (s == null) {
			return "";
		}
		// "&" goes first so the entities added after it are not escaped twice. Both quote kinds
		// are replaced because the values sit inside double-quoted attributes.
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;").replace("'", "&#39;");
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public void setOnMouseOverJS(String onMouseOverJS) {
		this.onMouseOverJS = onMouseOverJS;
	}
	public void setOnClickJS(String onClickJS) {
		this.onClickJS = onClickJS;
	}
}
