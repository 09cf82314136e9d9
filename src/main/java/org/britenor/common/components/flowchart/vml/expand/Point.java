/*
 * A mutable pair of float coordinates, left then top, read and written through plain accessors.
 */
package org.britenor.common.components.flowchart.vml.expand;

/**
 * VML流程图中的坐标点 (left, top).
 */
public class Point {

	private float left;
	private float top;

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
}
