/*
 * A mutable integer coordinate pair; both values start at 0.
 */
package org.britenor.common.components.flowchart.svg.expand;

/**
 * SVG流程图中的坐标点 (x, y).
 */
public class Point {

	private int x;
	private int y;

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
}
