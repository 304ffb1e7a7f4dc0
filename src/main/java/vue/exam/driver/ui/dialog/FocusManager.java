/*
 * Keeps the registered windows in registration order and binds F8 and Shift+F8 in each window's
 * component to move to the next or previous window. The keys are bound with
 * WHEN_IN_FOCUSED_WINDOW, so they work wherever focus is inside that window. Moving past either
 * end wraps around and beeps. A read-write lock guards the list: registration and removal take the
 * write lock, while navigation takes the read lock. A window must be added before its key is
 * pressed; a window missing from the list makes navigation throw.
 */
package vue.exam.driver.ui.dialog;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import javax.annotation.Nonnull;
import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

public final class FocusManager {

	private static final Category logger = Logger.getLogger(FocusManager.class);
	
	private final KeyStroke nextWindowKeyStroke = 
		KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0);
	
	private final KeyStroke previousWindowKeyStroke = 
		KeyStroke.getKeyStroke(KeyEvent.VK_F8, InputEvent.SHIFT_DOWN_MASK);
	
	/**
	 * Both action-map keys are assigned in the static initializer from its first two decoded
	 * entries.
	 */
	private static final String nextWindowAction; 
	
	private static final String previousWindowAction;
	
	private final List<Window> windows = new ArrayList<>();
	private final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
	
	public void addWindow(@Nonnull final Window window, @Nonnull final JComponent windowComponent) 
	{
		try {
			lock.writeLock().lock();				
			mapNextWindowKey(window, windowComponent);
			mapPreviousWindowKey(window, windowComponent);
			windows.add(window);
		} finally {
			lock.writeLock().unlock();
		}
	}
	 
	private void mapNextWindowKey(@Nonnull final Window window, @Nonnull final JComponent windowComponent) {
		final InputMap toInitInputMap = windowComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		final ActionMap toInitActionMap = windowComponent.getActionMap();
		toInitInputMap.put(nextWindowKeyStroke, nextWindowAction);	
		// The action captures its own window, so a key press always navigates relative to the
		// window whose bindings received it.
		toInitActionMap.put(nextWindowAction, new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				focusNextWindow(window);
			}
		});		
	}
	
	private void mapPreviousWindowKey(@Nonnull final Window window, @Nonnull final JComponent windowComponent) {
		final InputMap toInitInputMap = windowComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		final ActionMap toInitActionMap = windowComponent.getActionMap();
		toInitInputMap.put(previousWindowKeyStroke, previousWindowAction);	
		toInitActionMap.put(previousWindowAction, new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				focusPreviousWindow(window);
			}
		});		
	}
	
	private static void bringToFront(@Nonnull final Window window) {
		// A window that is invalid or not displayable is logged only at debug level, and toFront
		// is called on it anyway.
		if ((!window.isValid() || !window.isDisplayable()) && logger.isDebugEnabled()){
			logger.debug(
				String.format(strings[4],
					Boolean.valueOf(window.isValid()), Boolean.valueOf(window.isDisplayable()), window)
				);			
		}
		window.toFront();
	}
	
	final void focusNextWindow(@Nonnull final Window current) {
		try
		{
			lock.readLock().lock();
			final int nextWindowIndex = nextWindowIndex(current);
			final Window nextWindow = windows.get(nextWindowIndex);
			bringToFront(nextWindow);
		} finally {
			lock.readLock().unlock();
		}
	}
	
	final void focusPreviousWindow(@Nonnull final Window current) {
		try
		{
			lock.readLock().lock();
			final int previousWindowIndex = previousWindowIndex(current);
			final Window previousWindow = windows.get(previousWindowIndex);
			bringToFront(previousWindow);
		} finally {
			lock.readLock().unlock();
		}
	}
	
	private int nextWindowIndex(@Nonnull final Window current) {
		// indexOf matches by equals and returns -1 when the window was never added or has already
		// been removed.
		final int currentIndex = windows.indexOf(current);
		if (currentIndex == -1) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format(strings[1], current, windows));
			}
			throw new RuntimeException(String.format(strings[2], current));
		}
		// For example, with 3 windows, moving on from index 2 gives (2+1) % 3 = 0, which wraps and
		// beeps. With a single window, the result is always 0, so every press beeps and brings
		// that same window forward.
		final int nextIndex = (currentIndex + 1) % windows.size();
		if (nextIndex == 0) {
			if (logger.isDebugEnabled()) {
				logger.debug(strings[3]);
			}
			current.getToolkit().beep();
		}
		return nextIndex;
	}
	
	public KeyStroke getNextWindowKeyStroke() {
		return nextWindowKeyStroke;
	}
	
	private int previousWindowIndex(@Nonnull final Window current) {
		final int currentIndex = windows.indexOf(current);
		if (currentIndex == -1) {
			if (logger.isDebugEnabled()) {
				logger.debug(String.format(strings[1], current, windows));
			}
			throw new RuntimeException(String.format(strings[2], current));
		}
		// For example, with 3 windows, index 0 wraps to 2 and beeps. With a single window, 0 maps
		// to 0, which equals size minus 1, so every press beeps.
		final int nextIndex = (currentIndex - 1) < 0 ? windows.size() - 1 : currentIndex - 1;
		if (nextIndex == windows.size() - 1) {
			if (logger.isDebugEnabled()) {
				logger.debug(strings[3]);
			}
			current.getToolkit().beep();
		}
		return nextIndex;
	}

	public KeyStroke getPreviousWindowKeyStroke() {
		return previousWindowKeyStroke;
	}
	
	/**
	 * Removes both key bindings and both action entries from the component, then removes the
	 * window's first occurrence from the list. A window that is not in the list leaves the list
	 * unchanged.
	 */
	public void removeWindow(final Window nextWindow, final JComponent windowComponent) {
		if (logger.isDebugEnabled()) {
			logger.debug(String.format(strings[0], nextWindow));
		}
		try {
			lock.writeLock().lock();				
			final InputMap toInitInputMap = windowComponent.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
			final ActionMap toInitActionMap = windowComponent.getActionMap();
			toInitInputMap.remove(nextWindowKeyStroke);	
			toInitActionMap.remove(nextWindowAction);		
			toInitInputMap.remove(previousWindowKeyStroke);	
			toInitActionMap.remove(previousWindowAction);		
			windows.remove(nextWindow);
		} finally {
			lock.writeLock().unlock();
		}
	}
	
	private static final String[] strings;

	// Decodes the obfuscated string constants: the two action keys first, then the messages.
	static {
		final String ENCODED[] = { "", "", "", "", "", "", "" };
		final String data[] = new String[ENCODED.length];

		final int LIT_IDS[] = {58, 90, 97, 45, 106 };
		for(int i = 0; i < ENCODED.length; ++i) {
			char data_chars[] = ENCODED[i].toCharArray();
			final int DATA_CHAR_LEN = data_chars.length;
			for(int fixup_idx = 0, lit_idx = 0; fixup_idx < DATA_CHAR_LEN; ++fixup_idx) {
				data_chars[fixup_idx] = (char)(data_chars[fixup_idx] ^ LIT_IDS[lit_idx % LIT_IDS.length]);
				++lit_idx;
			}
			data[i] = (new String(data_chars)).intern();
		}
		// The first two decoded entries become the action keys. The remaining five are copied into
		// strings, so message indexes 0 to 4 refer to the entries after those two.
		previousWindowAction = data[0];
		nextWindowAction = data[1];
		strings = new String[ENCODED.length - 2];
		System.arraycopy(data, 2, strings, 0, strings.length);
	}
}
