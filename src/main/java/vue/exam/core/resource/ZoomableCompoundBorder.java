/*
 * Builds a Swing border from a Border's inner and outer lines, working on copies so zooming,
 * background and painted-state changes reach only this instance's lines. Each setter is passed on
 * to whichever lines exist. The Swing border is built lazily on the first getBorder call and then
 * kept; nothing here resets it, so later calls act only through the line objects themselves.
 */
package vue.exam.core.resource;

import java.awt.Color;
import java.awt.Insets;

import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;

public class ZoomableCompoundBorder implements ZoomableBorder {

	private BorderLine inner;
	private BorderLine outer;
	private javax.swing.border.Border jBorder;

	public ZoomableCompoundBorder(final Border border) {
		// makeCopy keeps the zoom and style changes made here on this border's own line objects.
		this.inner = border.getInnerBorderLine() == null ? null : border.getInnerBorderLine().makeCopy();
		this.outer = border.getOuterBorderLine() == null ? null : border.getOuterBorderLine().makeCopy();
		// With both lines absent a zero-inset border is set at once, so makeBorder never runs with
		// both null.
		if (this.inner == null && this.outer == null) {
			this.jBorder = new EmptyBorder(new Insets(0, 0, 0, 0));
		}
	}

	@Override
	public void applyZoomFactor(final double zoomFactor) {
		if (this.inner != null) {
			this.inner.applyZoomFactor(zoomFactor);
		}
		if (this.outer != null) {
			this.outer.applyZoomFactor(zoomFactor);
		}
	}

	@Override
	public javax.swing.border.Border getBorder() {
		if (this.jBorder == null) {
			makeBorder();
		}
		return this.jBorder;
	}

	/**
	 * One line gives that line's border directly; two give a CompoundBorder with the outer line
	 * outside and the inner line inside.
	 */
	private void makeBorder() {
		if (this.outer == null) {
			this.jBorder = this.inner.getBorder();
		} else if (this.inner == null) {
			this.jBorder = this.outer.getBorder();
		} else {
			this.jBorder = new CompoundBorder(this.outer.getBorder(), this.inner.getBorder());
		}
	}

	@Override
	public void setBackground(final Color background) {
		if (this.inner != null) {
			this.inner.setBackground(background);
		}
		if (this.outer != null) {
			this.outer.setBackground(background);
		}
	}

	@Override
	public void setIsPainted(final boolean isPainted) {
		if (null != this.inner) {
			this.inner.setIsPainted(isPainted);
		}
		if (null != this.outer) {
			this.outer.setIsPainted(isPainted);
		}
	}
}
