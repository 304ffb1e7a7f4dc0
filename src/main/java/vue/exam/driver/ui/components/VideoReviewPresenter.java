/*
 * Drives a video response review: the constructor checks its collaborators and builds a
 * ProgressModel from the ranges, exam details and sought response, showReview builds and shows the
 * review dialog, and createPlayer wires a media player to that model and to a ReviewMediaListener.
 * The stop methods halt playback before handing control back to the VideoResponseController. Calls
 * must come in order: showReview before startReview and before any media-end event, and
 * createPlayer before either stop method, because those read the dialog and player set there.
 */
package vue.exam.driver.ui.components;

import com.vue.mediaplayer.MediaPlayer;
import com.vue.mediaplayer.MediaPlayerInitializer;
import com.vue.util.Validator;

import java.util.List;
import java.util.Map;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.items.RangeSet;
import vue.exam.driver.ui.components.videoreview.ProgressModel;
import vue.exam.driver.ui.components.videoreview.VideoResponseReviewDialog;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controllers.VideoResponseController;
import vue.exam.driver.ui.dialog.AppLog;
import vue.exam.driver.ui.dialog.DialogPage;
import vue.exam.driver.ui.frame.DeliveryFrame;

public class VideoReviewPresenter implements VideoPlayerFactory {

    private final VideoResponseController controller;

    private final DeliveryFrame frame;

    /**
     * Package-visible and null until showReview; ReviewMediaListener reads it when the media
     * reaches its end.
     */
    VideoResponseReviewDialog reviewDialog;

    final AppLog dialogFactory;

    /**
     * Created in the field initializer, so NavigatorDialog2 receives this before the constructor
     * body has assigned the other fields.
     */
    private final DialogPage listener = new NavigatorDialog2(this, null);

    private final LookAndFeelController lookAndFeel;

    private final ResourceContainer resources;

    final ProgressModel reviewData;

    private static final String[] name = {
            decode(""), decode(""), decode(""), decode(""),
            decode(""), decode(""), decode(""), decode("") };

    public VideoReviewPresenter(VideoResponseController controller,
            ResourceContainer resources,
            List<RangeSet> rangeIntervals, Map<String, String> examDetails,
            String soughtResponse,
            DeliveryFrame frame,
            LookAndFeelController lookAndFeel,
            AppLog dialogFactory) {
        Validator.notNull(name[2], controller);
        Validator.notNull(name[7], resources);
        Validator.notNull(name[0], rangeIntervals);
        Validator.notNull(name[1], examDetails);
        Validator.notNull(name[6], soughtResponse);
        Validator.notNull(name[5], frame);
        Validator.notNull(name[4], lookAndFeel);
        Validator.notNull(name[3], dialogFactory);
        this.controller = controller;
        this.resources = resources;
        this.frame = frame;
        this.lookAndFeel = lookAndFeel;
        this.dialogFactory = dialogFactory;
        // The model is built once and shared with every dialog and player this presenter creates.
        this.reviewData = new ProgressModel(rangeIntervals,
                examDetails, soughtResponse);
    }

    @Override
    public void showReview() {
        // Each call builds a new dialog and replaces the previous one.
        this.reviewDialog = new VideoResponseReviewDialog(frame.getFrame(), this, resources,
                lookAndFeel, reviewData, dialogFactory.getOwner());

        this.reviewDialog.populateVideoFileDetails();
        this.listener.show();
    }

    public void goBack() {
        controller.goBack();
    }

    @Override
    public void startReview() {
        this.reviewDialog.start();
    }

    @Override
    public void closeReview() {
        // Only hides the dialog page; reviewDialog and the player stay set.
        this.listener.hide();
    }

    @Override
    public MediaPlayer createPlayer(ResourceContainer container,
            boolean local, String source, MediaPlayerInitializer init) {
        // The container, local flag and source are not used; the player comes only from the
        // initializer.
        MediaPlayer player = init.makePlayer();
        player.addMediaPositionListener(new ReviewMediaListener(this));
        reviewData.setPlayer(player);
        return player;
    }

    public void stopAndReturn() {
        // Stops only a player that is playing, then always hands control back.
        if (reviewData.getPlayer().isPlaying()) {
            reviewData.getPlayer().stopMedia();
        }

        controller.returnToResponse();
    }

    public void stopAndFinish() {
        if (reviewData.getPlayer().isPlaying()) {
            reviewData.getPlayer().stopMedia();
        }

        controller.finishReview();
    }

    @Override
    public boolean isAvailable() {
        // Always reports the presenter as available.
        return true;
    }

    /**
     * Reverses the character obfuscation applied to the string literals of this class.
     */
    private static String decode(String s) {
        // XORs each character with a five-key cycle chosen by index modulo 5 and interns the
        // result.
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 78;
                    break;
                case 1:
                    key = 94;
                    break;
                case 2:
                    key = 75;
                    break;
                case 3:
                    key = 29;
                    break;
                default:
                    key = 99;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
            i++;
        }
        return new String(chars).intern();
    }
}
