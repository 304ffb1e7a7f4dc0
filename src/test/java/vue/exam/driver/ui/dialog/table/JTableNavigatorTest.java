/*
 * Checks that NavigatorEntry.fromString rejects a column name it does not know by throwing
 * IllegalArgumentException.
 */
package vue.exam.driver.ui.dialog.table;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class JTableNavigatorTest {

	@Test
	void unknownColumnNameIsRefused() {
		assertThrows(IllegalArgumentException.class, () -> NavigatorEntry.fromString("ITEM_COLOUR"));
	}
}
