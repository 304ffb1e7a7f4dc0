package vue.exam.driver.ui.controller.windows;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * Keeps the windows of the delivery, one table of {@link WindowDescriptor}s by kind, the material windows
 * registered by name with the content they show, and the document that the title filter is typed into.
 * An open window is listed with the materials when a material button registered its name, else with the dialogs.
 */
public class WindowManager implements vue.exam.driver.ui.WindowManager {

	private final Map<WindowDescriptor.WindowType, DescriptorTableModel> models =
			new EnumMap<WindowDescriptor.WindowType, DescriptorTableModel>(WindowDescriptor.WindowType.class);
	/**
	 * Names registered by material buttons; whether a name is here decides the table an opened
	 * window joins.
	 */
	private final Map<String, String[]> registeredWindows = new LinkedHashMap<String, String[]>();
	/**
	 * The window now open under each name; at most one per name.
	 */
	private final Map<String, WindowDescriptor> openWindows = new LinkedHashMap<String, WindowDescriptor>();
	private final Document filterDocument = new PlainDocument();

	public WindowManager() {
		for (WindowDescriptor.WindowType type : WindowDescriptor.WindowType.values()) {
			models.put(type, new DescriptorTableModel());
		}
	}

	@Override
	public synchronized void registerWindow(String windowName, String[] contentNames) {
		// Copied, so later changes to the caller's array are not seen. Registering a name after
		// its window opened does not move that window.
		registeredWindows.put(windowName, contentNames.clone());
	} // registerWindow

	@Override
	public synchronized boolean isWindowOpen(String windowName) {
		return openWindows.containsKey(windowName);
	} // isWindowOpen

	/** Lists the window opened under the name, in place of one open before under that name. */
	public synchronized void windowOpened(String windowName, ManagedWindow window) {
		WindowDescriptor before = openWindows.get(windowName);
		// The earlier window is taken off its table first, so a name never has two rows.
		if (before != null) {
			windowClosed(windowName, before);
		}
		openWindows.put(windowName, window);
		// The table is chosen once, when the window opens.
		models.get(registeredWindows.containsKey(windowName) ? WindowDescriptor.WindowType.MATERIAL
				: WindowDescriptor.WindowType.DIALOG).add(window);
	} // windowOpened

	/** Takes the window, if it is still the one open under the name, off the lists. */
	public synchronized void windowClosed(String windowName, WindowDescriptor window) {
		// Two-argument remove: a late close of a window already replaced under the name changes
		// nothing.
		if (openWindows.remove(windowName, window)) {
			// Every table is tried, since the table a window joined is not kept.
			for (DescriptorTableModel model : models.values()) {
				model.remove(window);
			}
		}
	} // windowClosed

	public TableModel getTableModel(WindowDescriptor.WindowType type) {
		return models.get(type);
	} // getTableModel

	public Document getFilterDocument() {
		return filterDocument;
	} // getFilterDocument

	public void clearFilter() {
		try {
			// Removing from 0 over the current length stays in range, so BadLocationException is
			// not expected.
			filterDocument.remove(0, filterDocument.getLength());
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	} // clearFilter

	private static final class DescriptorTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		private final List<WindowDescriptor> rows = new ArrayList<WindowDescriptor>();

		void add(WindowDescriptor row) {
			rows.add(row);
			// Rows are appended, so the new row is at the last index.
			fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
		}

		void remove(WindowDescriptor row) {
			// Found by equals; only the first match is removed.
			int index = rows.indexOf(row);
			if (index >= 0) {
				rows.remove(index);
				fireTableRowsDeleted(index, index);
			}
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			// One column whose value is the descriptor itself.
			return 1;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return WindowDescriptor.class;
		}

		@Override
		public Object getValueAt(int row, int column) {
			return rows.get(row);
		}
	}
}
