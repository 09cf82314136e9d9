package org.britenor.common.components.flowchart.vml.model;

import java.io.UnsupportedEncodingException;

/**
 * 流程图节点定义
 */
public class TrackNode {
	private String nodeId;
	private String textStr;
	private String imgSrc;
	private float left;
	private float top;
	private String onImgOverJS;
	private String onImgClickJS;
	private String cursor;
	
	/**
	 * Emits the image, then a text rectangle with the same left placed 100 units below the image's
	 * top; both share the click, hover and cursor settings.
	 */
	public String toString()
	{
		StringBuffer strBuffer=new StringBuffer();
		//文本矩形
		Rect rect=new Rect();
		Text text=new Text();
		text.setFontsize(10);
		text.setHeight(3);
		text.setWidth(30);
		text.setText(textStr);
		text.setOnclickscript(onImgClickJS);
		text.setOnmouseoverscript(onImgOverJS);
		text.setCursor(cursor);
		
		
		rect.setHeight(3);
		//计算矩形长度
		double length=0;
		try
		{
			double restLength=0;
			for(char c:textStr.toCharArray())
			{	
				String temp=String.valueOf(c);
	            // Decoding the GBK bytes as ISO-8859-1 gives one char per byte, so this is the GBK
	            // byte count of the character.
	            int legnth_2=(new String (temp.getBytes("gbk"),"iso-8859-1")).length();                
	            if(legnth_2==2)
	            {
	                 length=length+1.1;
	                 // Added once after the loop if any two-byte character appears, e.g. two such
	                 // characters give 2.2 + 1.2 = 3.4.
	                 restLength=1.2;
	            }else
	            {
	            	if(c>='A'&&c<='Z'&&c!='I')
	            	{
	            		length=length+0.7;
	            	}else if(c>='a'&&c<='z')
	            	{
	            		length=length+0.4;
	            	}else if(c=='I'||c=='.')
	            	{
	            		length=length+0.3;
	            	}else
	            	{
	            		length=length+0.5;
	            	}
	                
	            }
			}
			length=length+restLength;
		}catch(UnsupportedEncodingException ex)
		{
			// If GBK is unavailable, falls back to one unit per character.
			length=textStr.length();
		}
		rect.setWidth(length);
		rect.setLeft(left);
		rect.setTop(top+100);
		rect.setText(text);
		
		//图片
		Image image=new Image();
		image.setHeight(3);
		image.setWidth(2);
		image.setSrc(imgSrc);
		image.setTitle(textStr);
		image.setLeft(left);
		image.setTop(top);
		image.setOnmouseoverscript(onImgOverJS);
		image.setOnclickscript(onImgClickJS);
		image.setCursor(cursor);
		
		strBuffer.append(image).append(rect);
		return strBuffer.toString();
	}
	public String getImgSrc() {
		return imgSrc;
	}
	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}
	public String getNodeId() {
		return nodeId;
	}
	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}
	public float getLeft() {
		return left;
	}
	public void setLeft(float left) {
		this.left = left;
	}
	public float getTop() {
		return top;
	}
	public void setTop(float top) {
		this.top = top;
	}
	public String getTextStr() {
		return textStr;
	}
	public void setTextStr(String textStr) {
		this.textStr = textStr;
	}
	public String getOnImgOverJS() {
		return onImgOverJS;
	}
	public void setOnImgOverJS(String onImgOverJS) {
		this.onImgOverJS = onImgOverJS;
	}
	public String getOnImgClickJS() {
		return onImgClickJS;
	}
	public void setOnImgClickJS(String onImgClickJS) {
		this.onImgClickJS = onImgClickJS;
	}
	public String getCursor() {
		return cursor;
	}
	public void setCursor(String cursor) {
		this.cursor = cursor;
	}
}
