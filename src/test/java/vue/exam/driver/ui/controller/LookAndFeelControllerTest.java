/*
 * Checks that LookAndFeelController scales fonts by the selected zoom factor and tells its
 * listeners once for each change, that choosing a factor equal to the current one tells no one,
 * and that FontCategory.forName falls back to NORMAL for a name it doesn't know.
 */
package vue.exam.driver.ui.controller;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Font;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import vue.exam.driver.ui.controller.LookAndFeelController.FontCategory;

class LookAndFeelControllerTest {

	@Test
	void zoomChangeResizesFontsAndTellsListeners() {
		LookAndFeelController controller = new LookAndFeelController();
		ZoomFactor normal = new ZoomFactor("100%", 1.0d);
		ZoomFactor large = new ZoomFactor("150%", 1.5d);
		// The controller is given both factors before one is selected.
		controller.applyZoomFactors(new ZoomFactor[] { normal, large });
		List<ZoomFactor> told = new ArrayList<ZoomFactor>();
		controller.addLookAndFeelListener(source -> told.add(source.getZoomFactor()));
		// The size before the change is the base for the check below.
		Font before = controller.getFont(FontCategory.ITEM_TEXT, 96);

		controller.setZoomFactor(large);

		Font after = controller.getFont(FontCategory.ITEM_TEXT, 96);
		// The font must grow by the factor, so a 12-point font becomes 18, within 0.01.
		assertEquals(before.getSize2D() * 1.5f, after.getSize2D(), 0.01f);
		assertEquals(1, told.size());
		assertSame(large, controller.getSelectedZoomFactor());
	}

	@Test
	void sameZoomFactorTellsNoListener() {
		LookAndFeelController controller = new LookAndFeelController();
		List<Object> told = new ArrayList<Object>();
		controller.addLookAndFeelListener(told::add);
		// A new ZoomFactor of 1.0, not the same object as any the controller holds, still counts
		// as no change, so no listener is told.
		controller.setZoomFactor(new ZoomFactor("100%", 1.0d));
		assertEquals(0, told.size());
	}

	@Test
	void fontCategoryFallsBackToNormal() {
		// The lowercase name "small" maps to SMALL.
		assertSame(FontCategory.SMALL, FontCategory.forName("small"));
		assertSame(FontCategory.NORMAL, FontCategory.forName("unknown"));
	}
}
