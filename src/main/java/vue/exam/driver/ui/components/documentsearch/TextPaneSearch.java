package vue.exam.driver.ui.components.documentsearch;

import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.exam.module.ui.markup.MarkupComponent;
import com.vue.exam.module.ui.markup.MarkupRegion;
import com.vue.util.Validator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.plaf.TextUI;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import vue.exam.driver.ui.components.StyledTextComponent;

/**
 * Document search strategy implementation that searches through an entire 
 * text pane.
 */
public final class TextPaneSearch implements DocumentSearchStrategy {
    /** Reference to the linked styled text component. */
    private final StyledTextComponent textComponent;
    
    /** Local reference to the linked text pane. */
    private final JTextPane textPane;

    /** All text matches from the current search. */
    private List<TextMatch> matches = new ArrayList<TextMatch>();
    
    /** Current text match that has been put into focus. */
    private TextMatch currentMatch = null;

    /** Color used to highlight text. */
    private Color highlightColor;

	/**
	 * Basic constructor intializes the destination for searches.
	 * @param _textComponent Linked text component for performing searches.
	 */
	public TextPaneSearch(StyledTextComponent _textComponent) {
		Validator.notNull(message, _textComponent);

		textComponent = _textComponent;
		textPane = (JTextPane) textComponent.getComponent();
	}

    @Override
    public boolean search(DocumentSearchInfo _searchInfo, Color _highlightColor) {
        // All searches are incremental. Searches should be reset if the final
        // pane arrangement may have changed.
        if (_searchInfo.isReset()) {
            clearHighlight();
            collectMatches(_searchInfo);
            _searchInfo.setReset(false);
        }

        highlightColor = _highlightColor;

        // Nowhere to search if there are no text matches.
        if (matches.isEmpty()) {
            return false;
        }

        if (DocumentSearchInfo.SearchDirection.FORWARD.equals(_searchInfo.getDirection())) {
            return findForward();
        } else {
            return findBackward();
        }
    }

    @Override
    public void clearHighlight() {
        matches = new ArrayList<TextMatch>();

        if (currentMatch != null) {
            final MarkupRegion region = 
            		new MarkupRegion(currentMatch.getStart(), 
            				currentMatch.getEnd());
            
            ((MarkupComponent) textComponent.getComponent()).removeHighlight(
            		highlightColor, region);
        }

        currentMatch = null;
    }

    /**
     * Select the tab that encloses the linked text component, if there is one.
     */
    public void focusEnclosingTab() {
    	Component comp = textComponent.getComponent();
    	Component lastComp = comp;
    	
        while (comp != null) {
        	comp = comp.getParent();

            if (comp instanceof JTabbedPane) {
                JTabbedPane tabbedPane = (JTabbedPane) comp;
                tabbedPane.setSelectedComponent(lastComp);
                break;
            } else {
            	lastComp = comp;
            }
        }
    }

    /**
     * Find the first text match that starts at or after the end of the
     * current focused text match.
     * @return a value indicating whether the operation has proceeded 
     * successfully.
     */
    private boolean findForward() {
    	final int currentLocation = (currentMatch == null) ? 
        		0 : currentMatch.getEnd(); 
    	
        // Find the first match following the current location.
        for (TextMatch match : matches) {
            if (match.getStart() >= currentLocation) {
                highlightMatch(match);
                currentMatch = match;
                return true;
            }
        }

        return false;
    }

    /**
     * Find the last text match that starts before the current focused text
     * match.
     * @return a value indicating whether the operation has proceeded 
     * successfully.
     */
    private boolean findBackward() {
    	final Document document = textPane.getDocument();
        final int currentLocation = (currentMatch == null) ? 
        		document.getLength() : currentMatch.getStart(); 

        // Find the last match preceding the current location.
        for (int i = matches.size() - 1; i >= 0; i--) {
            TextMatch match =  matches.get(i);
            
            if (match.getStart() < currentLocation) {
                highlightMatch(match);
                currentMatch = match;
                return true;
            }
        }

        return false;
    }

    /**
     * Display a text match and scroll to it if necessary.
     * @param match all information needed to display the text match.
     */
    private void highlightMatch(TextMatch match) {
        // Make sure that documents are only searched if the tab has 
    	// already gained focus.
    	focusEnclosingTab();
    	
        // Remove previous highlight if it exists.
        if (currentMatch != null) {
            final MarkupRegion region = 
            		new MarkupRegion(currentMatch.getStart(), 
            				currentMatch.getEnd());            
            
            ((MarkupComponent) textComponent.getComponent()).removeHighlight(
            		highlightColor, region);
        }

        final MarkupRegion region = new MarkupRegion(
        		match.getStart(), match.getEnd());
        
        ((MarkupComponent) textComponent.getComponent()).addHighlight(
        		highlightColor, region);

        scrollToMatch(match);
    }

    /**
     * Scroll to the given text match.
     * @param _match with the correct bounds.
     */
    private void scrollToMatch(TextMatch _match) {
        final TextUI ui = textPane.getUI();
        final Document document = textPane.getDocument();

        if (ui == null || document == null) {
            return;
        }

        Rectangle r1 = null;
        Rectangle r2 = null;

        try {
        	r1 = ui.modelToView(textPane, _match.getStart());
        	r2 = ui.modelToView(textPane, _match.getEnd());
        } catch (BadLocationException ex) {
            // Ignore errors.
        }

        if (r1 == null || r2 == null) {
            return;
        }

        Rectangle r = r1.union(r2);

        // Scroll to the selected position.
        UserInterfaceUtilities.waitForSwing();
        textPane.scrollRectToVisible(r);
        UserInterfaceUtilities.waitForSwing();
        textPane.scrollRectToVisible(r);
    }

    /**
     * Collect all of the text matches for the given search information 
     * structure.
     * @param _searchInfo Search patterns and flags.
     */
    private void collectMatches(DocumentSearchInfo _searchInfo) {  
        matches = new ArrayList<TextMatch>();

        try {
            int flags = 0;
            flags |= Pattern.CASE_INSENSITIVE;
            
            Pattern p = Pattern.compile(
            		Pattern.quote(_searchInfo.getPattern()), flags);

            Matcher m = p.matcher(textPane.getText(0, 
            		textPane.getDocument().getLength()));

            while (m.find()) {
            		matches.add(new TextMatch(m.start(), m.end()));
            }
        } catch (Exception e1) { } // Ignore regex pattern matching errors.
    }

	/** Encoded string constant. */
	private static final String message = decode("");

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
					mask = 75;
					break;
				case 1:
					mask = 102;
					break;
				case 2:
					mask = 105;
					break;
				case 3:
					mask = 38;
					break;
				default:
					mask = 105;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
			i++;
		}
		return new String(chars).intern();
	}
}
