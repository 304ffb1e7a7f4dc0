package vue.exam.driver.ui.components.documentsearch;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listener that starts a backward incremental search from the search panel.
 */
class SearchBackwardListener implements ActionListener {
	/** Destination search panel instance. */
	final private DocumentSearchPanel panel;

	/** Encoded string constants. */
	private static final String[] strings = {decode(""), decode("")};

	
	/**
	 * Basic constructor that sets the state to be affected during invocations.
	 * @param _panel Destination search panel instance.
	 */
	SearchBackwardListener(DocumentSearchPanel _panel) {
		panel = _panel;
	}
	
	@Override
    public void actionPerformed(ActionEvent _e) {
	    DocumentSearchPanel.LOG.info(String.format(strings[1], 
	    		strings[0], panel.searchPatternField.getText()));
	    
	    panel.searchInfo.setDirection(DocumentSearchInfo.SearchDirection.BACKWARD);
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
					mask = 125;
					break;
				case 1:
					mask = 73;
					break;
				case 2:
					mask = 29;
					break;
				case 3:
					mask = 94;
					break;
				default:
					mask = 84;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}
}
