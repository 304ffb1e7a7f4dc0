package vue.exam.driver.ui.frame.component;

import com.vue.core.ui.component.JButtonExtended;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseListener;
import java.util.Set;

import javax.annotation.Nonnull;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.state.StateMachine;
import vue.exam.core.util.DurationFormatter;
import vue.exam.driver.TimerListener;
import vue.exam.driver.accessibility.AccessibilityProvider;
import vue.exam.driver.accessibility.FocusCycleConfigurator;
import vue.exam.driver.accessibility.MessagePump;
import vue.exam.driver.control.providers.timing.TimingMode;
import vue.exam.driver.control.providers.timing.TimingProvider;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.frame.TimerDisplay;

/**
 * Displays the amount of time remaining for the assessment on a button. When the button is collapsible,
 * clicking it toggles between the expanded and collapsed display; while collapsed, the time is shown only
 * once 5 minutes or less remain. Display updates are run on the EDT.
 */
public final class TimeRemainingLabel implements FrameComponent, ActionListener, TimerDisplay, 
	TimerListener, ComponentContainer {

	/**
	 * Encapsulates a {@link javax.swing.JButton} that displays the remaining test time.
	 */
	public class TimeRemainingButton extends JButtonExtended implements AccessibilityProvider {

		static final long serialVersionUID = 7179769870901105375L;

		private static final String[] buttonStrings = {
			decodeButtonString(""),
			decodeButtonString(""),
			decodeButtonString(""),
			decodeButtonString("")
		};

		private boolean collapsible;

		public TimeRemainingButton() {
			super();
			this.collapsible = ! FocusCycleConfigurator.isEnabled();
		}

		public boolean isCollapsible() {
			return collapsible;
		}

		public void setCollapsible(boolean isCollapsible) {
			if ( ! (isCollapsible && FocusCycleConfigurator.isEnabled()) ) {
				this.collapsible = isCollapsible;
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug(buttonStrings[1]);
				}
			}
		}

		/** Stores the context help key as a client property of this button. */
        @Override
        public void setContextHelpKey(Object helpKey) {
            super.putClientProperty(buttonStrings[3], helpKey);            
        }
        
        /**
         * Sets the timer label used while comment review is timed. This value must not be null.
         * 
         * @param label
         *                the timer label
         */
        public void setCommentReviewLabel(String label) {
		Validator.notNull(buttonStrings[0], label);
		commentReviewLabel = label;
	}

        /**
         * Sets the timer label shown when no time remains. This value must not be null.
         * 
         * @param label
         *                the timer label
         */
        public void setElapsedTimeExceededLimitLabel(String label) {
		Validator.notNull(buttonStrings[0], label);
		elapsedTimeExceededLabel = label;
	}

        /**
         * Sets the formatter for the remaining time that is inserted into the timer label. This value must not
         * be null.
         * 
         * @param format
         *                the duration formatter
         */
        public void setTimeRemainingFormat(DurationFormatter format) {
            Validator.notNull(buttonStrings[2], format);
        timeFormatter = format;
    }

        /**
     * Sets the timer label when time remains.
     */
        public void setTimeRemainingLabel(String label) {
		Validator.notNull(buttonStrings[0], label);
		timeRemainingLabelText = label;
	}

		/** Decodes a string constant of this button. */
		private static String decodeButtonString(String encoded) {
			char[] chars = encoded.toCharArray();
			for (int index = 0; index < chars.length; index++) {
				int key;
				switch (index % 5) {
				case 0:
					key = 54;
					break;
				case 1:
					key = 38;
					break;
				case 2:
					key = 48;
					break;
				case 3:
					key = 57;
					break;
				default:
					key = 57;
					break;
				}
				chars[index] = (char) (chars[index] ^ key);
			}
			return new String(chars).intern();
		}
    }

	private static final Category LOG = Logger.getLogger(TimeRemainingLabel.class);

	private static final String strings[] = { 
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode(""),
		decode("")
	};

	private static final FrameComponentTag TAG = FrameComponentTag.TIME_REMAINING_LABEL;

	/** Remaining time in milliseconds at or below which the time is shown even while collapsed. */
	private static final long ELAPSED_LIMIT_MS = 5L * 60L * 1000L;

	private static final CharSequence TIME_PLACEHOLDER = decode("");

	private String commentReviewLabel = strings[2];
	private final TimeRemainingButton timeRemainingButton = new TimeRemainingButton();
	private TimingMode timingMode;
	private String elapsedTimeExceededLabel = strings[0];

	private final Runnable buttonUpdater;

	private final LookAndFeelController lookAndFeelController;
	private final Sequencer sequencer;
	private boolean awaitingSequencer = true;
	private boolean expanded = true;

	private DurationFormatter timeFormatter = new DurationFormatter(strings[4]);
	private String timeRemainingLabelText = strings[3];
	private boolean available;

    /**
     * Creates an expandable button that displays the time remaining for the assessment.
     * 
     * @param look
     *                look and feel preferences
     * @param mouseHandler
     *                mouse event handler
     * @param sequencer
     *                the sequencer that provides the timing state
     */
    public TimeRemainingLabel(LookAndFeelController look, MouseListener mouseHandler, Sequencer sequencer) {
		Validator.notNull(strings[6], look);
		Validator.notNull(strings[5], mouseHandler);
		Validator.notNull(strings[1], sequencer);
		lookAndFeelController = look;
		this.sequencer = sequencer;
		timeRemainingButton.addMouseListener(mouseHandler);
		timeRemainingButton.setName(getTagName());
		timeRemainingButton.addActionListener(this);
		timeRemainingButton.setVisible(false);
		buttonUpdater = new ButtonUpdater(timeRemainingButton);
	}

	/**
	 * Toggles the expanded state when the button is clicked and collapsible, then updates the display.
	 * {@inheritDoc}
	 */
    @Override
    public void actionPerformed(ActionEvent event) {
		Validator.notNull(strings[7], event);
		if (event.getSource().equals(timeRemainingButton)) {
			if (isButtonCollapsible()) {
				expanded = ! expanded;
			}
			updateDisplay();
		}
	}

	@Override
    public void setMessagePump(@Nonnull MessagePump pump) {
		// no-op
	}

	/** {@inheritDoc} */
	@Override
	public String getComponentName() {
		return getView().getName();
	}

	/** {@inheritDoc} */
	@Override
	@Nonnull
	public JComponent getFocusComponent() {
		return this.timeRemainingButton;
	}

	/** {@inheritDoc} */
	@Override
	public String getTagName() {
		return TAG.getTagName();
	}

	/**
	 * Returns the button component.
	 * {@inheritDoc}
	 */
    @Override
    public JComponent getView() {
		return this.timeRemainingButton;
	}

	/**
	 * This component is never an accommodation component.
	 * 
	 * @return false
	 */
	@Override
	public boolean isAccommodationComponent() {
		return false;
	}

	/**
	 * Returns whether clicking the button toggles between the expanded and collapsed display.
	 * 
	 * @return {@code true} if the button is collapsible
	 */
	public boolean isButtonCollapsible() {
		return this.timeRemainingButton.isCollapsible();
	}

	/** {@inheritDoc} */
	@Override
	public boolean isEnabled() {
		return this.available;
	}

	/** {@inheritDoc} */
	@Override
	public void perform() {
		actionPerformed(new ActionEvent(getView(), 1, ""));
	}

	/** {@inheritDoc} */
	@Override
	public void registerKeyStroke(@Nonnull Set<KeyStroke> strokes) {
	}

	private void setTimingMode(TimingMode mode) {
		if ( ! mode.equals(timingMode)) {
			timingMode = mode;
		}
	}

	/**
	 * Expands the display and shows the time remaining.
	 * {@inheritDoc}
	 */
    @Override
    public void showTimeRemaining() {
		expanded = true;
		updateDisplay();
	}

	/** Updates the button's label and visibility. */
	public void refresh() {
		updateDisplay();
	}

	/** {@inheritDoc} */
	@Override
	public void updateAvailability(StateMachine current, StateMachine ready) {
		updateDisplay();
	}

	/**
	 * Updates the button's label and visibility from the current timing provider.
	 */
	private void updateDisplay() {
		boolean isTesting = FrameComponentTag.TEST_MODE;

		// Wait until the sequencer is ready.
		if (awaitingSequencer) {
			awaitingSequencer = ! this.sequencer.isReady();
			if (awaitingSequencer) {
				return;
			}
		}

		TimingProvider timingProvider = this.sequencer.getTimingProvider();
		if (null == timingMode) {
			setTimingMode(timingProvider.getTimingMode());
		}
		// Expand the display once the time has expired.
		if (timingProvider.isExpired()) {
			expanded = true;
		}
		this.available = timingProvider.isActive();
		if (this.available) {

			Long timeElapsed = timingProvider.getTimeRemaining();
			if (null == timeElapsed) {
				timeElapsed = 0L;
			}

			String timeText = "";
			if (expanded || timeElapsed <= ELAPSED_LIMIT_MS) {
				setTimingMode(timingProvider.getTimingMode());
				if (timeElapsed <= 0L) {
					timeText = elapsedTimeExceededLabel;
				} else {
					timeText = timingMode == TimingMode.COMMENT_REVIEW_TIMING ? commentReviewLabel
						: timeRemainingLabelText;
					timeText = timeText.replace(TIME_PLACEHOLDER, timeFormatter.format(timeElapsed));
				}
				if (isTesting) {
					timeText = "";
				}
			}

			UserInterfaceUtilities.invokeLaterOnEDT(new LabelUpdater(timeRemainingButton, timeElapsed, timeText,
				lookAndFeelController));
			if (! isTesting) return;
		}

		UserInterfaceUtilities.invokeLaterOnEDT(buttonUpdater);
	}

	/** Decodes a string constant of this class. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		if (chars.length == 1) {
			chars[0] ^= 0x38;
		}
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 32;
				break;
			case 1:
				key = 91;
				break;
			case 2:
				key = 114;
				break;
			case 3:
				key = 97;
				break;
			default:
				key = 56;
				break;
			}
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
