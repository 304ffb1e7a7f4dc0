package vue.exam.driver.ui.controllers;

/**
 * A change listener that, on each change, flushes the essay controller's pending inputs while
 * holding the controller's pendingLock, and skips the flush when nothing is queued.
 */
class FlushCallback implements ChangeListener {

	final EssayItemController essayController;

	private FlushCallback(EssayItemController essayController) {
		this.essayController = essayController;
	}

	/**
	 * The EmptyPlaceholder argument is ignored; only the controller is stored.
	 */
	FlushCallback(EssayItemController essayController, EmptyPlaceholder placeholder) {
		this(essayController);
	}

	@Override
	public void onChange() {
		synchronized (essayController.pendingLock) {
			if (essayController.pendingInputs.size() > 0) {
				essayController.flushPendingInput();
			}
		}
	}

}
