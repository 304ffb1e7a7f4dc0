package vue.exam.driver.ui.dialog.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.awt.Insets;
import java.lang.reflect.Proxy;

import javax.swing.JLabel;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.dialog.renderer.CellRendererConfig;

class JTableNavigatorTest {

	@Test
	void listsItemsWithTheirFlags() {
		ResourceContainer resources = (ResourceContainer) Proxy.newProxyInstance(ResourceContainer.class.getClassLoader(),
				new Class<?>[] { ResourceContainer.class }, (proxy, method, args) -> null);
		DefaultTableModel model = new DefaultTableModel(new Object[][] {
				{ 1, "Complete", Boolean.TRUE, Boolean.FALSE },
				{ 2, "Incomplete", Boolean.FALSE, Boolean.TRUE } },
				new Object[] { "ITEM_ORDINAL", "ITEM_STATUS", "ITEM_REVIEW_FLAGGED_STATUS", "ITEM_HAS_COMMENT" });
		JTableNavigator table = new JTableNavigator(model, new CellRendererConfig(new Insets(1, 2, 1, 2)),
				new LookAndFeelController(), resources, false);

		assertEquals("2", text(table, 1, 0));
		assertEquals("Incomplete", text(table, 1, 1));
		assertEquals("\u2714", text(table, 0, 2));
		assertEquals("", text(table, 1, 2));
		assertEquals("\u2714", text(table, 1, 3));
	}

	private static String text(JTableNavigator table, int row, int column) {
		return ((JLabel) table.prepareRenderer(table.getCellRenderer(row, column), row, column)).getText();
	}

	@Test
	void unknownColumnNameIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> NavigatorEntry.fromString("ITEM_COLOUR"));
	}
}
