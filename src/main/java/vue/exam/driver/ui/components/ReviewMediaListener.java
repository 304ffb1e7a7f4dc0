/*
 * Relays media position events to a VideoReviewPresenter: reaching the end notifies the review
 * dialog, and reaching the start reloads player info in the review data.
 */
package vue.exam.driver.ui.components;

import com.vue.mediaplayer.MediaPositionListener;

class ReviewMediaListener implements MediaPositionListener {

    final VideoReviewPresenter presenter;

    ReviewMediaListener(VideoReviewPresenter p) {
        this.presenter = p;
    }

    /* (non-Javadoc)
     * @see com.vue.mediaplayer.MediaPositionListener#mediaAtEnd()
     */
    @Override
    public void mediaAtEnd() {
        this.presenter.reviewDialog.endFrameReached();
    }

    public void mediaAtStart() {
        this.presenter.reviewData.loadPlayerInfo();
    }
}
