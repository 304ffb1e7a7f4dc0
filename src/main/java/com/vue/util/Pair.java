/*
 * Holds a left and a right value of independent types, both fixed when the pair is made.
 */
package com.vue.util;

/**
 * Two values held together.
 */
public class Pair<L, R> {

	private final L left;

	private final R right;

	public Pair(L left, R right) {
		this.left = left;
		this.right = right;
	}

	public L getLeft() {
		return left;
	}

	public R getRight() {
		return right;
	}

}
