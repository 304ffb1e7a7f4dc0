package vue.exam.driver.ui.components.documentsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that starts a forward incremental search from the search panel.
 */
class SearchForwardListener implements ActionListener {
	/** Destination search panel instance. */
	final private DocumentSearchPanel panel;

	/** Encoded string constants. */
	private static final String[] strings = {decode(""), decode("")};

	
	/**
	 * Basic constructor to set the state to be affected during invocations.
	 * @param _panel Destination search panel instance.
	 */
	SearchForwardListener(DocumentSearchPanel _panel) {
		panel = _panel;
	}
	
	@Override
    public void actionPerformed(ActionEvent _e) {
	    DocumentSearchPanel.LOG.info(String.format(strings[1], 
	    		strings[0], panel.searchPatternField.getText()));
	    
	    panel.searchInfo.setDirection(DocumentSearchInfo.SearchDirection.FORWARD);
	    panel.notifySearch();
    }

	/**
	 * Restores an encoded string constant.
	 * @param _encoded Encoded characters.
	 * @return Decoded, interned string.
	 */
	private static String decode(String _encoded) {
		char[] chars = _encoded.toCharArray();
		int i = 0;
		while (i < chars.length) {
			int mask;
			switch (i % 5) {
				case 0:
					mask = 14;
					break;
				case 1:
					mask = 3;
					break;
				case 2:
					mask = 38;
					break;
				case 3:
					mask = 103;
					break;
				default:
					mask = 44;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}
}
