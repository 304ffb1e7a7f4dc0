package vue.exam.driver.ui.components.videoreview;

import com.vue.core.ui.screen.ScreenDimension;
import com.vue.mediaplayer.MediaPlayer;
import com.vue.util.NumberUtil;
import com.vue.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.resource.Button;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.VideoReviewPresenter;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelController.ColorCategory;
import vue.exam.driver.ui.dialog.AthenaDialog;

public class VideoResponseReviewDialog extends AthenaDialog {

	private static final int BOTTOM_BORDER_HEIGHT = 37;
	private static final Insets BUTTON_INSETS;
	private static final Category LOG;
	private static final int LEFT_BORDER_WIDTH = 19;
	/** Stores serial version ID */
	static final long serialVersionUID = 8346062552834677754L;

	/** Progress timer frequency */
	private static final int TIMER_FREQUENCY = 60;

	private static final String[] lookupStrings;
	static {
		String[] tmp = new String[25];
		tmp[1] = "ÉNÊÏ\u0016s\u0001-\u0005LË«\u0010\u0003\u0016§(­I©âù\u000e\u0015%¤õ\u0000rÁz\u0006";
		tmp[12] = "¶\u0002íûÏÉSù\nc÷½XG\u0000\u000bù";
		tmp[18] = "ª)4í\u00ad\u0000}?M§¸\u0006·[%ù1Õ";
		tmp[13] = "³*\r\u008e¶\u0001receE»ò_ajiÍç\"¾\u0007";
		tmp[9] = "É\u00836¨\u00ad;k8£Úöí";
		tmp[0] = "Ê÷ì\u0010c({ÌF±\u001d¹\u0080ce¿ë";
		tmp[10] = "Ê/\u0000æÊ\u001cª·A3v";
		tmp[3] = "¾!\u0007\u0086";
		tmp[6] = "»&\u0002Ä\u008bG%?";
		tmp[5] = "É:>Ê\u001c\u0098";
		tmp[21] = "£èqÉ\u001aý±X¥µ/Ö";
		tmp[22] = "å Þß\u0000p5qü';";
		tmp[2] = "Ö;Ò¨òÎ¾ÿ\r·";
		tmp[19] = "m#w?L\u0013\u0085Ú\u0099\u0095`";
		tmp[15] = "Ë\u0018Sè\u0098îId=Ö´\nd@[cÅÒs[Ñ\u0002_'\u0018²â";
		tmp[23] = "ã\\§\u0092|~|A @BÅ\u0018Þù";
		tmp[14] = "Ê,Ëì¸îÂ$=¶\u001b¾Tü)ün¾à8ýøÁñ\u0087jy";
		tmp[17] = "Ç@\u001c\\GÈÉ\u007fâûdû";
		tmp[16] = "ìäaXé®U\u009aiæhZ";
		tmp[8] = "ð(þÿGúÅý­Û¹ë>à)û";
		tmp[7] = "Ë´6ç¤(Å.\u008aÇÙ¼«BË\u009eÆB|";
		tmp[24] = "¤-ì[ï£h[yQjÃ0Ü";
		tmp[4] = "ò\u00930<öa\u001d\r9\u001cÅk+í÷¯öQTÈ";
		tmp[20] = "ó-mê7Ç\\¸\u0000\u0012FmÉ^(\u0095Í";
		tmp[11] = "";
		lookupStrings = tmp;
	}
	static {
		char[] tmp;
		int n;
		// The stored strings are masked with a rotating XOR key
		for (n = 0; n < lookupStrings.length; n++) {
			tmp = lookupStrings[n].toCharArray();
			for (int i = 0; i < tmp.length; i++) {
				int key;
				switch (i % 5) {
				case 0:
					key = 70;
					break;
				case 1:
					key = 108;
					break;
				case 2:
					key = 30;
					break;
				case 3:
					key = 66;
					break;
				default:
					key = 11;
					break;
				}
				tmp[i] = (char) (tmp[i] ^ key);
			}
			lookupStrings[n] = new String(tmp).intern();
		}
	}
	static {
		BUTTON_INSETS = new Insets(2, 2, 2, 2);
		LOG = Logger.getLogger(VideoResponseReviewDialog.class);
	}

	private JPanel controlPanel;
	/** Stores the model of the display fields panel */
	final ProgressModel dialogModel;
	/** Stores reference to the Video file end frame label */
	private final JLabel endFrame = new JLabel(lookupStrings[3]);
	VideoReviewFrameDetailsPanel frameDetailsPanel;
	/** Stores reference to the Frame rate label */
	private final JLabel frameRate = new JLabel(lookupStrings[3]);
	/**
	 * Stores reference to text component for capturing frame number to go to
	 */
	final JTextField goToFrameField = new JTextField(6);

	/** Stores flag indicating if release method has already been called */
	final AtomicBoolean isReleaseCalled = new AtomicBoolean(false);

	/** Stores reference to the look and feel controller */
	private final LookAndFeelController lafController;

	/** Stores the outer glue box panel */
	private final JPanel mainPanel = new JPanel();

	/** Stores reference to the Progress bar component */
	VideoReviewProgressBar progressBar;

	/** Stores the timer for the progress bar display */
	Timer progressTimer;

	/** Stores reference to the resource container */
	private final ResourceContainer resourceContainer;

	/** Stores the playback strategy for the panel */
	private final VideoReviewPresenter reviewPlaybackStrategy;
	/** Stores reference to the Video file start frame label */
	private final JLabel startFrame = new JLabel(lookupStrings[3]);
	/** Stores reference to the Video file total frames label */
	private final JLabel totalFrames = new JLabel(lookupStrings[3]);

	/**
	 * Creates the video review dialog
	 * 
	 * @param parent
	 *            Stores reference to the parent frame.
	 */
	public VideoResponseReviewDialog(Frame parent, VideoReviewPresenter reviewPlaybackStrategy,
			ResourceContainer resourceContainer, LookAndFeelController lafController,
			ProgressModel dialogModel, boolean requiresApproval) {
		super(parent, lafController, resourceContainer, requiresApproval);
		this.resourceContainer = resourceContainer;
		this.dialogModel = dialogModel;
		this.reviewPlaybackStrategy = reviewPlaybackStrategy;
		this.lafController = lafController;
		setMinimizable(MinimizeCorner.LOWER_LEFT, LEFT_BORDER_WIDTH, BOTTOM_BORDER_HEIGHT);
		setShowCloseButton(false);
		setTitleBarVisible(true);
		setModal(false);
		setBackground(lafController.getThemeColor(ColorCategory.BACKGROUND));
		setForeground(lafController.getThemeColor(ColorCategory.FOREGROUND));
		setResizable(true);
		setUpPanel();
		getContentPane().setLayout(new BorderLayout(0, 0));
		getContentPane().add(mainPanel, lookupStrings[2]);
		progressTimer = new Timer(TIMER_FREQUENCY, new ProgressTimerListener(this));
		pack();
		ScreenDimension screenDimension = lafController.getScreenDimension();
		Dimension dialogDimension = getSize();
		GraphicsConfiguration gc = parent.getGraphicsConfiguration();
		Rectangle bounds = gc.getBounds();
		setLocation(bounds.x + LEFT_BORDER_WIDTH, bounds.y
				+ (screenDimension.getHeight() - dialogDimension.height - BOTTOM_BORDER_HEIGHT));
		setMaximumSize(new Dimension(screenDimension.getWidth(), getHeight()));
	}

	/**
	 * Builds and returns the control panel
	 * 
	 * @return The panel containing the forward / reverse / jump etc. buttons
	 */
	private JPanel buildControlPanel() {
		String goFrameTooltip = resourceContainer.getPropertyResource(lookupStrings[13], lookupStrings[19]);
		controlPanel = new JPanel(new GridBagLayout());
		controlPanel.setBackground(lafController.getPanelColor(ColorCategory.BACKGROUND));
		controlPanel.setForeground(lafController.getPanelColor(ColorCategory.FOREGROUND));
		JButton playButton = buildControlButton(resourceContainer.getButtonResource(lookupStrings[10],
				lookupStrings[21]), new AbstractAction() {

			/** Stores serial version ID */
			static final long serialVersionUID = -1633796269442886190L;

			public void actionPerformed(ActionEvent e) {
				play();

			}
		});

		JButton pauseButton = buildControlButton(resourceContainer.getButtonResource(lookupStrings[10],
				lookupStrings[20]), new AbstractAction() {

			/** Stores serial version ID */
			static final long serialVersionUID = -1061528312723359897L;

			public void actionPerformed(ActionEvent e) {
				pause();
				updateProgressDetails();
			}
		});

		JButton stopButton = buildControlButton(resourceContainer.getButtonResource(lookupStrings[10],
				lookupStrings[18]), new AbstractAction() {

			/** Stores serial version ID */
			static final long serialVersionUID = 1730671499106541636L;

			public void actionPerformed(ActionEvent e) {
				stop();
			}
		});

		JButton nextBoundaryButton = buildControlButton(resourceContainer.getButtonResource(lookupStrings[10],
				lookupStrings[23]), new AbstractAction() {

			/** Stores serial version ID */
			static final long serialVersionUID = 3856235026229729599L;

			public void actionPerformed(ActionEvent e) {
				pause();
				int boundaryFrame = dialogModel.getNextBoundary();
				int currentFrame = dialogModel.getPlayer().getCurrentFrame();
				VideoResponseReviewDialog.this.updateFrameLimits(currentFrame, boundaryFrame);
			}
		});

		JButton previousBoundaryButton = buildControlButton(resourceContainer.getButtonResource(lookupStrings[10],
				lookupStrings[16]), new AbstractAction() {

			/** Stores serial version ID */
			static final long serialVersionUID = -2805846465463124401L;

			public void actionPerformed(ActionEvent e) {
				pause();
				int boundaryFrame = dialogModel.getPreviousBoundary();
				int currentFrame = dialogModel.getPlayer().getCurrentFrame();
				VideoResponseReviewDialog.this.updateFrameLimits(currentFrame, boundaryFrame);
			}
		});

		JButton nextFrameButton = buildControlButton(resourceContainer.getButtonResource(lookupStrings[10],
				lookupStrings[24]), new AbstractAction() {

			/** Stores serial version ID */
			static final long serialVersionUID = 6485630324565000534L;

			public void actionPerformed(ActionEvent e) {
				pause();
				int currentFrame = dialogModel.getPlayer().getCurrentFrame();
				int nextFrame = Math.min(currentFrame + 1, dialogModel.getTotalFrames() - 1);
				updateFrameLimits(currentFrame, nextFrame);
			}
		});

		JButton previousFrameButton = buildControlButton(resourceContainer.getButtonResource(lookupStrings[10],
				lookupStrings[22]), new AbstractAction() {

			/** Stores serial version ID */
			static final long serialVersionUID = 6847853048067936443L;

			public void actionPerformed(ActionEvent e) {
				pause();
				int currentFrame = dialogModel.getPlayer().getCurrentFrame();
				int nextFrame = Math.max(currentFrame - 1, 0);
				updateFrameLimits(currentFrame, nextFrame);
			}
		});

		JButton goToFrameButton = buildControlButton(resourceContainer.getButtonResource(lookupStrings[10],
				lookupStrings[17]), new AbstractAction() {

			/** Stores serial version ID */
			static final long serialVersionUID = 2840985056819653655L;

			public void actionPerformed(ActionEvent e) {
				goToFrame();
			}
		});

		goToFrameField.addActionListener(new GoToFrameFieldListener(this));
		goToFrameField.setToolTipText(goFrameTooltip);
		Insets insets = new Insets(0, 0, 0, 0);
		addComponent(controlPanel, playButton, 0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		addComponent(controlPanel, pauseButton, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		addComponent(controlPanel, stopButton, 2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		addComponent(controlPanel, previousBoundaryButton, 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(1, 10, 1, 0));
		addComponent(controlPanel, previousFrameButton, 4, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		addComponent(controlPanel, nextFrameButton, 5, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		addComponent(controlPanel, nextBoundaryButton, 6, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 10));

		JPanel glue = new JPanel();
		glue.setOpaque(false);
		Dimension d = new Dimension(10, 1);
		glue.setMinimumSize(d);
		glue.setPreferredSize(d);

		goToFrameField.setBorder(BorderFactory.createEmptyBorder());

		addComponent(controlPanel, glue, 7, 0, 1, 1, 1.0, 1.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, insets);
		addComponent(controlPanel, goToFrameField, 8, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		addComponent(controlPanel, goToFrameButton, 9, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, insets);
		return controlPanel;
	}

	/**
	 * Creates and returns the navigation buttons panel.
	 * 
	 * @return The navigation buttons panel.
	 */
	private JPanel buildNavigationPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		Button buttonResource = resourceContainer.getButtonResource(lookupStrings[10], lookupStrings[9]);
		JButton previousFrameButton = new JButton(buttonResource.getText(), buttonResource.getImage());
		previousFrameButton.setRolloverIcon(buttonResource.getRolloverImage());
		previousFrameButton.setToolTipText(buttonResource.getToolTips());
		previousFrameButton.addActionListener(new PreviousFrameButtonListener(this));

		buttonResource = resourceContainer.getButtonResource(lookupStrings[10], lookupStrings[8]);
		JButton nextFrameButton = new JButton(buttonResource.getText(), buttonResource.getImage());
		nextFrameButton.setRolloverIcon(buttonResource.getRolloverImage());
		nextFrameButton.setToolTipText(buttonResource.getToolTips());
		nextFrameButton.addActionListener(new NextFrameButtonListener(this));
		addComponent(panel, previousFrameButton, 0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 0, 2));
		addComponent(panel, nextFrameButton, 1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 0, 0));
		return panel;
	}

	/**
	 * Creates and returns the Video file details view
	 * 
	 * @return The JPanel containing the video file details
	 */
	private JPanel buildVideoFileDetailsPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBackground(this.lafController.getThemeColor(ColorCategory.BACKGROUND));
		panel.setForeground(this.lafController.getDefaultForeground());

		// Update size of preset labels
		Dimension d = totalFrames.getPreferredSize();
		totalFrames.setMinimumSize(d);
		startFrame.setMinimumSize(d);
		frameRate.setMinimumSize(d);
		endFrame.setMinimumSize(d);

		addComponent(panel, new JLabel(lookupStrings[6]), 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 2));
		addComponent(panel, totalFrames, 1, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 0, 2));
		addComponent(panel, new JLabel(lookupStrings[5]), 2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 10, 0, 2));
		addComponent(panel, startFrame, 3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 0, 2));
		addComponent(panel, new JLabel(lookupStrings[7]), 0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(2, 5, 0, 2));
		addComponent(panel, frameRate, 1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.NONE, new Insets(2, 2, 0, 2));
		addComponent(panel, new JLabel(lookupStrings[4]), 2, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(2, 10, 0, 2));
		addComponent(panel, endFrame, 3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 2, 0, 2));

		JPanel glue = new JPanel();
		glue.setOpaque(false);
		Component[] components = panel.getComponents();
		for (Component component : components) {
			component.setForeground(this.lafController.getDefaultForeground());
		}
		return panel;
	}

	public void endFrameReached() {
		stopTimer();
		this.updateProgressDetails();
	}

	/**
	 * Initiates going to the frame specified by the user
	 */
	final void goToFrame() {
		MediaPlayer player = this.dialogModel.getPlayer();
		// Validate the inputted values
		if (!isValidFrameNumber()) {
			this.goToFrameField.selectAll();
			Toolkit.getDefaultToolkit().beep();
			return;
		}

		if (player.isPlaying()) {
			this.stopTimer();
			player.pauseMedia();
		}

		SwingUtilities.invokeLater(new GoToFrameTask(this, player));
	}

	private boolean isEndFrameCrossed(int currentFrame, int nextFrame) {
		int endFrame = dialogModel.getEndFrame();
		if (currentFrame == nextFrame) {
			return false;
		} else if (currentFrame < nextFrame) {
			return currentFrame < endFrame && nextFrame >= endFrame;
		} else {
			return currentFrame > endFrame && nextFrame <= endFrame;
		}
	}

	/**
	 * Validates entered frame number
	 * 
	 * @return True if frame number is a valid value, false otherwise
	 */
	private boolean isValidFrameNumber() {
		String value = goToFrameField.getText();
		if (!StringUtil.isEmpty(value) && StringUtil.isNumeric(value)) {
			int frameNumber = Integer.valueOf(value).intValue();
			return frameNumber >= 0 && frameNumber < dialogModel.getTotalFrames();
		} else {
			return false;
		}
	}

	@Override
	public void lookAndFeelChanged(LookAndFeelController source) {
		super.lookAndFeelChanged(source);
		controlPanel.setBackground(source.getPanelColor(ColorCategory.BACKGROUND));
		controlPanel.setForeground(source.getPanelColor(ColorCategory.FOREGROUND));
	}

	/**
	 * Method invoked when the next navigation button is pressed. Stops the
	 * progress timer and hands over to the playback strategy.
	 */
	final void navigateNext() {
		this.stopTimer();
		LOG.info(lookupStrings[1]);
		this.reviewPlaybackStrategy.stopAndReturn();

	}

	/**
	 * Method invoked when the previous navigation button is pressed. Stops the
	 * progress timer and hands over to the playback strategy.
	 */
	final void navigatePrevious() {
		this.stopTimer();
		LOG.info(lookupStrings[0]);
		this.reviewPlaybackStrategy.stopAndFinish();
	}

	/**
	 * Pauses the playback of video
	 */
	private void pause() {
		if (this.dialogModel.getPlayer().isPlaying()) {
			this.stopTimer();
			this.dialogModel.getPlayer().pauseMedia();
		}
	}

	/**
	 * Plays the video.
	 */
	private void play() {
		MediaPlayer player = this.dialogModel.getPlayer();
		if (!player.isPlaying()) {
			int currentFrame = player.getCurrentFrame();
			if (currentFrame == dialogModel.getTotalFrames() - 1) {
				player.setStartFrame(dialogModel.getStartFrame());
				player.setEndFrame(dialogModel.getEndFrame());
				player.setCurrentFrame(dialogModel.getStartFrame());
			} else if (player.getCurrentFrame() >= dialogModel.getEndFrame()
					&& player.getEndFrame() < dialogModel.getTotalFrames() - 1) {
				player.setEndFrame(dialogModel.getTotalFrames() - 1);
				player.setStartFrame(currentFrame + 1);
			}
			SwingUtilities.invokeLater(new PlayTask(this));
		}
	}

	/**
	 * Populates the Video file details panel with the values based on model
	 */
	public void populateVideoFileDetails() {
		this.totalFrames.setText(String.valueOf(this.dialogModel.getTotalFrames()));
		this.startFrame.setText(String.valueOf(this.dialogModel.getStartFrame()));
		this.endFrame.setText(String.valueOf(this.dialogModel.getEndFrame()));
		this.frameRate.setText(NumberUtil.formatDouble(
				this.dialogModel.getPlayer().getVideoFrameRate(), 2));
		this.dialogModel.loadMilestones();
		this.progressBar.setStartFrame(dialogModel.getStartFrame());
	}

	/**
	 * Releases the timer held by this panel
	 */
	public void release() {
		if (!this.isReleaseCalled.getAndSet(true)) {
			if (progressTimer != null && progressTimer.isRunning()) {
				progressTimer.stop();
				progressTimer = null;
			}
		}
	}

	/**
	 * Creates the various GUI components and adds it to panel
	 */
	private void setUpPanel() {
		mainPanel.setLayout(new GridBagLayout());
		mainPanel.setOpaque(false);
		mainPanel.setBackground(lafController.getThemeColor(ColorCategory.BACKGROUND));
		mainPanel.setForeground(lafController.getThemeColor(ColorCategory.FOREGROUND));
		String positionTooltip = resourceContainer.getPropertyResource(lookupStrings[13],
				lookupStrings[15]);
		String progressTooltip = resourceContainer.getPropertyResource(lookupStrings[13],
				lookupStrings[14]);
		frameDetailsPanel = new VideoReviewFrameDetailsPanel(this.dialogModel, positionTooltip,
				lafController);
		progressBar = new VideoReviewProgressBar(this.dialogModel, progressTooltip, lafController);
		String titleBar = lookupStrings[11] + dialogModel.getName() + lookupStrings[12]
				+ dialogModel.getPlayer().getMediaFilePath();
		this.setTitle(titleBar);
		this.setTitleBarVisible(true);
		JPanel bottomPanel = new JPanel();
		bottomPanel.setLayout(new GridBagLayout());
		bottomPanel.setOpaque(false);
		addComponent(bottomPanel, buildVideoFileDetailsPanel(), 0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0));
		JPanel p = new JPanel();
		p.setOpaque(false);
		addComponent(bottomPanel, p, 1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 2));
		addComponent(bottomPanel, buildNavigationPanel(), 2, 0, 1, 1, 0, 0,
				GridBagConstraints.SOUTHEAST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0));
		addComponent(mainPanel, progressBar, 0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(3, 0, 0, 0));
		addComponent(mainPanel, frameDetailsPanel, 0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));
		addComponent(mainPanel, buildControlPanel(), 0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0));
		addComponent(mainPanel, bottomPanel, 0, 3, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0));
	}

	@Override
	public void setVisible(boolean requiresApproval) {
		if (!requiresApproval) {
			this.release();
		}
		super.setVisible(requiresApproval);
	}

	public void start() {
		progressTimer.start();
	}

	/** Stops playback and resets the player to the configured frame range */
	private void stop() {
		MediaPlayer player = dialogModel.getPlayer();
		if (player.isPlaying()) {
			progressTimer.stop();
			player.stopMedia();
		}
		player.setEndFrame(dialogModel.getEndFrame());
		player.setStartFrame(dialogModel.getStartFrame());
		player.setCurrentFrame(dialogModel.getStartFrame());
		updateProgressDetails();
		reviewPlaybackStrategy.goBack();
	}

	private void stopTimer() {
		if (!isReleaseCalled.get()) {
			progressTimer.stop();
		}
	}

	/**
	 * Moves the player to the given frame, adjusting the playback range when
	 * the configured end frame is crossed
	 * 
	 * @param currentFrame
	 *            The frame the player is currently at.
	 * @param nextFrame
	 *            The frame to move to.
	 */
	final void updateFrameLimits(int currentFrame, int nextFrame) {
		MediaPlayer player = dialogModel.getPlayer();
		if (isEndFrameCrossed(currentFrame, nextFrame)) {
			if (nextFrame == dialogModel.getTotalFrames() - 1) {
				player.setEndFrame(dialogModel.getTotalFrames() - 1);
				player.setStartFrame(nextFrame);
				player.pauseMedia();
				player.setCurrentFrame(nextFrame);
				dialogModel.getPlayer().pauseMedia();
				updateProgressDetails();
				return;
			} else if (nextFrame == dialogModel.getEndFrame()) {
				player.setStartFrame(nextFrame);
				player.setEndFrame(dialogModel.getTotalFrames() - 1);
				player.setCurrentFrame(nextFrame);
				dialogModel.getPlayer().pauseMedia();
				updateProgressDetails();
				return;
			}
			int endFrame = nextFrame > dialogModel.getEndFrame() ? dialogModel.getTotalFrames() - 1
					: dialogModel.getEndFrame();
			player.setEndFrame(endFrame);
			player.setStartFrame(nextFrame);
			player.setCurrentFrame(nextFrame);
		} else {
			dialogModel.getPlayer().setStartFrame(nextFrame);
			player.setCurrentFrame(nextFrame);
		}
		dialogModel.getPlayer().pauseMedia();
		updateProgressDetails();
	}

	/** Method to populate the progress details in its respective panel */
	final void updateProgressDetails() {
		SwingUtilities.invokeLater(new ProgressDetailsTask(this));
	}

	/**
	 * Utility method to add a GridBag component to the panel
	 * 
	 * @param container
	 *            The panel to add the component to
	 * @param component
	 *            The component to be added
	 * @param gridX
	 *            The X-co-ordinate
	 * @param gridY
	 *            The Y-co-ordinate
	 * @param gridwidth
	 *            The number of X coordinates the component spans
	 * @param gridheight
	 *            The number of Y coordinates the component spans
	 * @param weightx
	 *            The weight on putting extra space horizontally
	 * @param weighty
	 *            The weight on putting extra space vertically
	 * @param anchor
	 *            The position in the cell
	 * @param fill
	 *            If the component is resized what needs to be resized
	 * @param insets
	 *            The padding
	 */
	private static void addComponent(JPanel container, Component component, int gridX, int gridY,
			int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill,
			Insets insets) {
		container.add(component,
				new GridBagConstraints(gridX, gridY, gridwidth, gridheight, weightx, weighty,
						anchor, fill, insets, 0, 0));
	}

	/**
	 * Utility method to build controls buttons
	 * 
	 * @param properties
	 *            The button properties object which stores the icon and text
	 *            properties of the button
	 * @param action
	 *            The action to be executed when the button is clicked
	 * @return The GUI control button
	 */
	private static JButton buildControlButton(Button properties, Action action) {
		JButton button = new JButton(action);
		button.setIcon(properties.getImage());
		button.setRolloverIcon(properties.getRolloverImage());
		button.setToolTipText(properties.getToolTips());
		button.setBorderPainted(false);
		button.setContentAreaFilled(false);
		button.setMargin(BUTTON_INSETS);
		return button;
	}

}
