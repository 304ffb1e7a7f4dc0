/*
 * Logs one fixed message through the search panel's shared logger each time the mouse is clicked
 * on the component it is attached to. The message is built once, when the class loads, by XORing
 * each stored character with a mask that repeats every five positions.
 */
package vue.exam.driver.ui.components.documentsearch;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class DocumentSearchClickLogger extends MouseAdapter{
	
	final DocumentSearchPanel searchPanel;
	
	DocumentSearchClickLogger
	(final DocumentSearchPanel panel){
	
		super();
		this.searchPanel = panel;
	}

	@Override
	public void mouseClicked(MouseEvent event){
	  DocumentSearchPanel.LOG.info(LOGGING_MESSAGE);
  }
  private final static String LOGGING_MESSAGE;
  /*
   * Unmasks the log message by XOR with a five step repeating mask.
   */
  static{
    final String secure = "";
    final char [] obscured = secure.toCharArray();
    for(int i = 0; i < obscured.length; ++i){
    
      // The mask depends only on position; for example, index 6 gives 6 % 5 = 1, so that character
      // is XORed with 44.
      final int mod = i % 5;
      final int maskSeed =
        mod == 4 ? 50 : mod == 3 ? 31 : mod == 2 ? 112 :
        mod ==1 ? 44 : 32;
      obscured[i] ^= maskSeed;
    }
    LOGGING_MESSAGE = new String(obscured).intern();
  }
}
