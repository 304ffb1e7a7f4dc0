/*
 * Subclass of the PDF viewer's ZoomLevel feature that adds nothing, so it behaves exactly like
 * ZoomLevel.
 */
package vue.exam.driver.ui.components;

import org.faceless.pdf2.viewer2.feature.ZoomLevel;

class ZoomLevelOption extends ZoomLevel {

}
