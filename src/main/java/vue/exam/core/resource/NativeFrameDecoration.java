package vue.exam.core.resource;

import java.awt.Image;

import vue.exam.core.resource.model.FrameDecoration;

/**
 * The title and the icons of each size of a native window frame, as images ready to show.
 */
public class NativeFrameDecoration extends FrameDecoration<Image> {

    /**
     * Only the title is set here; icon images are added afterwards.
     */
    public NativeFrameDecoration(String title) {
        super(title);
    }
}
