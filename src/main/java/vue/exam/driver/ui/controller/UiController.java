package vue.exam.driver.ui.controller;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.ComponentProvider;

/**
 * Controls the state of the delivery's user interface: whether it is busy (input is held back),
 * whether a response is being evaluated, whether the drop-down panel is shown, and the
 * filling of variables into the texts it displays. Made by the start from the class that the
 * resources name, through {@link #CONSTRUCTOR_TYPES}. The input components bound to it (the text field) or
 * attached to it (the essay's text) take no keys while it is busy.
 */
public class UiController implements ControllerBinder, ContentAdapter {

	/** The parameter types of the constructor that the start calls. */
	public static final Class[] CONSTRUCTOR_TYPES = { ResourceContainer.class, ComponentProvider.class,
			LookAndFeelController.class };

	private final ResourceContainer resourceContainer;
	private final ComponentProvider componentProvider;
	private final LookAndFeelController lookAndFeelController;
	/**
	 * Volatile: set on one thread and read by the key listener on the event thread.
	 */
	private volatile boolean busy;
	private volatile boolean evaluating;
	private volatile boolean panelVisible;

	public UiController(ResourceContainer resourceContainer, ComponentProvider componentProvider,
			LookAndFeelController lookAndFeelController) {
		this.resourceContainer = resourceContainer;
		this.componentProvider = componentProvider;
		this.lookAndFeelController = lookAndFeelController;
	}

	/** The fonts of the delivery, by category and zoom factor. */
	public LookAndFeelController getFontCatalog() {
		return lookAndFeelController;
	} // getFontCatalog

	public boolean isBusy() {
		return busy;
	} // isBusy

	public void setBusy(boolean busy) {
		this.busy = busy;
	} // setBusy

	public boolean isEvaluating() {
		return evaluating;
	} // isEvaluating

	public void setPanelVisible(boolean panelVisible) {
		this.panelVisible = panelVisible;
	} // setPanelVisible

	/** Holds back the keys typed into the component while the user interface is busy. */
	@Override
	public void bind(JComponent component) {
		component.addKeyListener(new KeyAdapter() {
			@Override
			public void keyTyped(KeyEvent e) {
				// Read on every key, so setBusy also takes effect for components bound earlier.
				if (busy) {
					// A consumed typed key is not inserted into a text component; presses and
					// releases still go through.
					e.consume();
				}
			}
		});
	} // bind

	/** Holds back the keys typed into the text while the user interface is busy, as for a bound component. */
	@Override
	public void attach(JTextComponent textComponent) {
		// Each call adds one more listener, whether made through bind or attach.
		bind(textComponent);
	} // attach

	/** Replaces each occurrence of the variable in the text by the value. */
	public String replaceVariable(String text, String variable, Object value) {
		// Plain text, not a pattern; a null text or variable throws NullPointerException, and a
		// null value becomes "null".
		return text.replace(variable, String.valueOf(value));
	} // replaceVariable

	public String formatMessage(String text, String variable1, int value1, String variable2, int value2) {
		// Example: "{a} of {b}" with a = 2 and b = 5 gives "2 of 5". The second replacement also
		// sees the text the first put in.
		return replaceVariable(replaceVariable(text, variable1, value1), variable2, value2);
	} // formatMessage

	public String formatText(String text, String variable1, int value1, String variable2, int value2,
			String variable3, int value3, String variable4, int value4, String variable5, String value5) {
		String result = formatMessage(text, variable1, value1, variable2, value2);
		result = formatMessage(result, variable3, value3, variable4, value4);
		// The fifth value is already text and goes in as it is.
		return replaceVariable(result, variable5, value5);
	} // formatText
}
