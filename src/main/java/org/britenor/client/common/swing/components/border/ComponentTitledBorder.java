/*
 * Draws a component as the title of a wrapped Border. paintBorder paints that border moved down to
 * run through the title's middle, then stamps the component OFFSET pixels from the left. A mouse
 * listener on the container forwards presses, releases and clicks that fall inside the title to
 * the component. rect records the title area from the last paint, so nothing is forwarded before
 * the first paint.
 */
package org.britenor.client.common.swing.components.border;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

/**
 * A border whose title is a component (e.g. a radio button): it is painted on the border's top
 * edge, and mouse events on it are passed on to it.
 */
public class ComponentTitledBorder implements Border {

	private static final int OFFSET = 5;

	private final Component comp;

	private final JComponent container;

	private final Border border;

	private Rectangle rect;

	public ComponentTitledBorder(Component comp, JComponent container, Border border) {
		this.comp = comp;
		this.container = container;
		this.border = border;
		MouseAdapter forwarder = new MouseAdapter() {
			@Override
			public void mousePressed(MouseEvent e) {
				dispatchEvent(e);
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				dispatchEvent(e);
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				dispatchEvent(e);
			}
		};
		container.addMouseListener(forwarder);
	}

	@Override
	public boolean isBorderOpaque() {
		return true;
	}

	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height) {
		Insets borderInsets = border.getBorderInsets(c);
		// temp is half the extra top inset the title adds. For example, a title 20 high over a
		// border top inset of 2 gives a top of 20 and a temp of 9.
		int temp = (getBorderInsets(c).top - borderInsets.top) / 2;
		border.paintBorder(c, g, x, y + temp, width, height - temp);
		Dimension size = comp.getPreferredSize();
		rect = new Rectangle(OFFSET, 0, size.width, size.height);
		SwingUtilities.paintComponent(g, comp, (Container) c, rect);
	}

	@Override
	public Insets getBorderInsets(Component c) {
		Insets insets = border.getBorderInsets(c);
		// The top inset is raised to at least the title's preferred height, so the content stays
		// clear of the title.
		insets.top = Math.max(insets.top, comp.getPreferredSize().height);
		return insets;
	}

	private void dispatchEvent(MouseEvent me) {
		if (rect != null && rect.contains(me.getX(), me.getY())) {
			Point pt = me.getPoint();
			// The point is moved into the component's own space by -OFFSET; y stays the same
			// because rect starts at 0.
			pt.translate(-OFFSET, 0);
			comp.setBounds(rect);
			comp.dispatchEvent(new MouseEvent(comp, me.getID(), me.getWhen(), me.getModifiersEx(), pt.x, pt.y, me.getClickCount(), me.isPopupTrigger(), me.getButton()));
			// If handling the event left the component invalid, the container repaints so the
			// title's new look shows.
			if (!comp.isValid())
				container.repaint();
		}
	}
}
