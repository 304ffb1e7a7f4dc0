package vue.exam.driver.ui.layout;

import vue.exam.core.content.ContentNode;
import vue.exam.core.content.PageReferenceOrientation;
import vue.exam.driver.ui.components.ContentBlock;

/**
 * A BlockLayout defines how to layout a number of ContentBlocks in the
 * manner described in layout().
 *
 */
public interface BlockLayout {
    /**
     * @param   config  The configuration for the blocklayout to
     *          be configured.  If the argument is null, then the
     *          <code>BlockLayout</code> will automatically be configured
     *          with the default configuration values.
     */
    void configure(ContentNode config);

    PageReferenceOrientation getOrientation();

    /**
     * Lays out the graphics block and the content blocks and returns the
     * result of the layout.
     */
    LayoutResult layout(ContentBlock graphicsBlock,
                        ContentBlock[] contentBlocks);

    void dispose();
}
