/*
 * Describes a mouse press by six flags and compares descriptors by those flags alone. Interceptor
 * puts these descriptors into a hash set, so descriptors with the same flags make one entry.
 */
package com.vue.interceptor;

/**
 * A mouse press described by its modifier keys and button.
 */
public final class MouseEventDescriptor {

	private final boolean shift;

	private final boolean control;

	private final boolean alt;

	private final boolean meta;

	private final boolean leftButton;

	private final boolean rightButton;

	public MouseEventDescriptor(boolean shift, boolean control, boolean alt, boolean meta, boolean leftButton,
			boolean rightButton) {
		this.shift = shift;
		this.control = control;
		this.alt = alt;
		this.meta = meta;
		this.leftButton = leftButton;
		this.rightButton = rightButton;
	}

	/**
	 * Packs the flags into bits 0 to 5, from shift as 1 up to the right button as 32, so shift
	 * with the left button gives 17.
	 */
	private int bits() {
		return (shift ? 1 : 0) | (control ? 2 : 0) | (alt ? 4 : 0) | (meta ? 8 : 0) | (leftButton ? 16 : 0)
				| (rightButton ? 32 : 0);
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof MouseEventDescriptor && ((MouseEventDescriptor) o).bits() == bits();
	}

	@Override
	public int hashCode() {
		return bits();
	}

}
