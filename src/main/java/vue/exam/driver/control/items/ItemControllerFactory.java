/*
 * Builds paired model and controller objects for video-response items. createModel wraps a content
 * node in a VideoResponseItem that keeps a reference back to this factory. createController hands
 * a model, its node and a sequence number, together with the collaborators injected at
 * construction, to a new VideoResponseController. The two calls belong together: the controller
 * expects the model createModel produced.
 */
package vue.exam.driver.control.items;

import com.vue.exam.core.factory.SecondaryBeanFactory;

import vue.exam.core.content.ContentNode;
import vue.exam.core.state.StateMachine;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.ErrorHandler;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.history.HistoryRecorder;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.controllers.ItemViewFactory;
import vue.exam.driver.ui.controllers.ResponseController;
import vue.exam.driver.ui.controllers.VideoResponseController;
import vue.exam.driver.ui.dialog.DialogPage;

public final class ItemControllerFactory implements ChoiceControllerFactory {
	private final SecondaryBeanFactory beanFactory;
	private final ErrorHandler sessionContext;
	private final HistoryRecorder historyRecorder;
	private final Sequencer sequencer;
	private final StateMachine stateMachine;
	private final ResponseStore persistenceStore;
	private final UiController uiController;
	private final DialogPage dialogFactory;
	private final ItemViewFactory videoFactory;

	/**
	 * Stores each collaborator once; every controller this factory creates shares the same
	 * instances.
	 */
	public ItemControllerFactory(ResponseStore persistenceStore,
								 UiController uiController, StateMachine stateMachine,
								 SecondaryBeanFactory beanFactory,
								 HistoryRecorder historyRecorder,
								 ErrorHandler sessionContext,
								 Sequencer sequencer,
								 DialogPage dialogFactory,
								 ItemViewFactory videoFactory) {
		this.persistenceStore = persistenceStore;
		this.uiController = uiController;
		this.stateMachine = stateMachine;
		this.beanFactory = beanFactory;
		this.historyRecorder = historyRecorder;
		this.sessionContext = sessionContext;
		this.sequencer = sequencer;
		this.dialogFactory = dialogFactory;
		this.videoFactory = videoFactory;
	}

	@Override
	public ResponseModel createModel(ContentNode contentNode) {
		return new VideoResponseItem(contentNode, this);
	}

	@Override
	public ResponseController createController(int sequence, ContentNode contentNode, ResponseModel model) {
		// The cast throws ClassCastException unless the model was made by createModel or is
		// otherwise a VideoResponseItem.
		return new VideoResponseController(sequence, contentNode, (VideoResponseItem) model, persistenceStore, uiController, stateMachine, beanFactory, historyRecorder, sessionContext, sequencer, dialogFactory, videoFactory);
	}

}
