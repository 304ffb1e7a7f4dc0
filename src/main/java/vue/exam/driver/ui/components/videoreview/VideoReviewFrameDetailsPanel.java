package vue.exam.driver.ui.components.videoreview;

import java.awt.BorderLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;

import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * Shows the details of the current frame of a video review, formatted by the review's progress model.
 */
final class VideoReviewFrameDetailsPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    private final ProgressModel model;

    private final String format;

    private final JLabel detailsLabel = new JLabel();

    /**
     * @param model the progress model of the review
     * @param format the format of the details, with the model's abbreviations
     * @param lookAndFeelController the look and feel
     */
    VideoReviewFrameDetailsPanel(final ProgressModel model, final String format,
                                 final LookAndFeelController lookAndFeelController) {
        super(new BorderLayout());
        this.model = model;
        // A null format becomes empty, so formatTooltip never receives null from this panel.
        this.format = (format == null) ? "" : format;
        // Not opaque, so the background of the parent shows behind the label.
        setOpaque(false);
        detailsLabel.setForeground(lookAndFeelController.getDefaultForeground());
        add(detailsLabel, BorderLayout.CENTER);
    }

    /** Shows the details of the given frame. */
    void showFrame(final int frame) {
        // The model fills the abbreviations in the format with the values at this frame.
        detailsLabel.setText(model.formatTooltip(frame, format));
    }
}
