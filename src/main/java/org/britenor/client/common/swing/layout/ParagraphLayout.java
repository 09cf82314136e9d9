package org.britenor.client.common.swing.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays components out in paragraphs (rows): a component added with NEW_PARAGRAPH, or the first
 * one, starts a paragraph; the first component of each paragraph sits in a label column as wide
 * as the widest of them, the others follow it at their preferred sizes. Hidden components take no
 * room.
 */
public class ParagraphLayout implements LayoutManager2 {

	/**
	 * Matched with equals, so any Integer 1 given as a constraint starts a paragraph.
	 */
	public static final Integer NEW_PARAGRAPH = Integer.valueOf(1);

	private final int hMargin, vMargin, hGap, vGap, hGapMajor, vGapMajor;

	private final List<Component> paragraphStarts = new ArrayList<Component>();

	/**
	 * @param hGap gap between components of a paragraph; hGapMajor between the label column and
	 *            the rest; vGap + vGapMajor between paragraphs
	 */
	public ParagraphLayout(int hMargin, int vMargin, int hGap, int vGap, int hGapMajor, int vGapMajor) {
		this.hMargin = hMargin;
		this.vMargin = vMargin;
		this.hGap = hGap;
		this.vGap = vGap;
		this.hGapMajor = hGapMajor;
		this.vGapMajor = vGapMajor;
	}

	@Override
	public void addLayoutComponent(Component comp, Object constraints) {
		// Any other constraint, null included, leaves the component in the current paragraph.
		if (NEW_PARAGRAPH.equals(constraints))
			paragraphStarts.add(comp);
	}

	@Override
	public void addLayoutComponent(String name, Component comp) {
	}

	@Override
	public void removeLayoutComponent(Component comp) {
		// Drops the paragraph mark, so the component joins the previous paragraph if it is added
		// again without one.
		paragraphStarts.remove(comp);
	}

	@Override
	public Dimension preferredLayoutSize(Container parent) {
		return layout(parent, false);
	}

	@Override
	public Dimension minimumLayoutSize(Container parent) {
		// Minimum equals preferred, so the layout never shrinks components.
		return layout(parent, false);
	}

	@Override
	public Dimension maximumLayoutSize(Container target) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	@Override
	public void layoutContainer(Container parent) {
		layout(parent, true);
	}

	@Override
	public float getLayoutAlignmentX(Container target) {
		return 0.5f;
	}

	@Override
	public float getLayoutAlignmentY(Container target) {
		return 0.5f;
	}

	@Override
	public void invalidateLayout(Container target) {
	}

	private Dimension layout(Container parent, boolean apply) {
		List<List<Component>> paragraphs = new ArrayList<List<Component>>();
		List<Component> paragraph = null;
		for (Component comp : parent.getComponents()) {
			// The first component always starts a paragraph. A hidden one still starts its
			// paragraph but takes no room.
			if (paragraph == null || paragraphStarts.contains(comp)) {
				paragraph = new ArrayList<Component>();
				paragraphs.add(paragraph);
			}
			if (comp.isVisible())
				paragraph.add(comp);
		}
		int labelWidth = 0;
		// The label column is the first visible component of each paragraph. If a paragraph's
		// start is hidden, the next visible one takes its place.
		for (List<Component> p : paragraphs)
			if (!p.isEmpty())
				labelWidth = Math.max(labelWidth, p.get(0).getPreferredSize().width);
		Insets insets = parent.getInsets();
		int y = insets.top + vMargin;
		int width = 0;
		for (int i = 0; i < paragraphs.size(); i++) {
			List<Component> p = paragraphs.get(i);
			int height = 0;
			for (Component comp : p)
				height = Math.max(height, comp.getPreferredSize().height);
			int x = insets.left + hMargin;
			for (int j = 0; j < p.size(); j++) {
				Dimension size = p.get(j).getPreferredSize();
				if (apply)
					p.get(j).setBounds(x, y + (height - size.height) / 2, size.width, size.height);
				// After the label, x moves by the column width and not by the label's own width.
				// With hMargin 10, labelWidth 80 and hGapMajor 8, the second component starts at
				// 98 plus the left inset.
				x += j == 0 ? labelWidth + hGapMajor : size.width + hGap;
			}
			// x already includes the gap after the last component, so that gap counts in the
			// width.
			width = Math.max(width, x);
			y += height;
			// Gaps come only between paragraphs. A paragraph whose components are all hidden still
			// adds its gaps, with a height of 0.
			if (i < paragraphs.size() - 1)
				y += vGap + vGapMajor;
		}
		return new Dimension(width + hMargin + insets.right, y + vMargin + insets.bottom);
	}
}
