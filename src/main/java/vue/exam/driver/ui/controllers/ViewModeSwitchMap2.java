package vue.exam.driver.ui.controllers;

import vue.exam.core.content.ViewMode;

// Maps ViewMode ordinals to the case numbers of switches on ViewMode.
class ViewModeSwitchMap2 {

	static final int[] switchMap = new int[ViewMode.values().length];

	static {
		try {
			switchMap[ViewMode.CANDIDATE.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			switchMap[ViewMode.AUTHOR.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
	}

}
