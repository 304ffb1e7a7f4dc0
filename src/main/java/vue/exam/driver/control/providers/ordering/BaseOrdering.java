package vue.exam.driver.control.providers.ordering;

import com.vue.util.Validator;

import java.util.List;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ContentCursor;
import vue.exam.driver.control.providers.Cursor2;
import vue.exam.driver.control.providers.Provider;
import vue.exam.driver.control.providers.ProviderNode;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;

/**
 * Base class for content ordering algorithms.
 * <p>
 * This class implements much of the basic functionality of an
 * ordering using the template method pattern. This class provides
 * all the basic book keeping needed to implement an order for a
 * collection of content items.
 */
public abstract class BaseOrdering implements ContentCursor {

    private boolean initialized;

	private boolean restricted;

	private ContentFilter filter;

	private Cursor2 cursor;

	private ProviderNode context;

	private int position;

	private Pick current;

	private Integer selectionNumber;

	private boolean selectionSet;

	private boolean started;

	/** Shared control flag; the alternative paths guarded by it run only when it is non-zero. */
	public static int flag;

	protected BaseOrdering() {

	}


    /**
     * Helper to check that the initialized state of the provider is true.
     * Use passes through to {@link #isInitialized()}.
     * 
     * @throws IllegalStateException
     *             if the provider has not been initialized.
     */
    protected void checkInitialized() {
        if (!isInitialized()) {
            throw new IllegalStateException(strings[0]);
        }
    }
    
    private void checkStarted() {
    	if (!started) {
    		throw new IllegalStateException(strings[0]);
    	}
    }


    /**
     * Starts the ordering process.
     * 
     * @throws IllegalStateException
     *             if this ordering has already been started.
     * @see ContentCursor#start(ContentNode, ProviderNode)
     */
    @Override
    public final void start(final ContentNode section, final ProviderNode parentContext) {
        Validator.notNull(strings[7], section);
        Validator.notNull(strings[6], parentContext);

        if (started || initialized) {
            throw new IllegalStateException(strings[4]);
        }

        this.context = parentContext;
        this.filter = this.context.getProvider(ContentFilter.class);
        this.selectionSet = (Boolean) section.getAttribute(AttributeKey.SELECTION_SET);
        this.cursor = new EmptyCursor(null);

        final ContentNode selection = (ContentNode) section
                .getAttribute(AttributeKey.SELECTION);

        this.selectionNumber = (Integer) selection.getAttribute(AttributeKey.SELECTION_NUMBER);
        
        this.filter.prepare(section);
        List<ContentNode> eligible = this.filter.getEligible(section, Eligibility.NONE);
        
        started = true;
        loadItems(section, eligible);
        this.initialized = true;
        
        if (hasMore() && eligible.size() < section.childCount()) {
            throw new IllegalStateException(strings[3] + section.getContentName() + strings[5] + eligible.size() + strings[2] + section.childCount() + strings[8]);
        }
    }

    @Override
    public final void startWithOption(final ContentNode section, final ProviderNode parentContext, final boolean restricted) {
    	this.restricted = restricted;
    	start(section, parentContext);
    }
    
    /**
     * Advances the ordering one element for the current context.
     * 
     * @throws IllegalStateException
     *             if the current content item is <code>null</code>.
     * @see ContentCursor#advance()
     */
    @Override
    public final void advance() {
        checkInitialized();

        if ((this.current == null) || (this.current.getNode() == null)) {
            throw new IllegalStateException(strings[1]);
        }

        if (this.current.isReplayed()) {
        	cursor.advance();
        	if (BaseOrdering.flag != 0);
        	else {
                this.current = null;
                this.position++;
            	return;        		
        	}
        }
        if (!isRestricted()) {
        	this.filter.markUsed(this.current.getNode());
        }
        consume(this.current);
        this.current = null;
        this.position++;
    }

    protected Integer getSelectionNumber() {
    	return selectionNumber;
    }

    protected final Integer getSelectionNumberChecked() {
    	checkStarted();
    	return this.selectionNumber;
    }

    protected final ContentFilter getFilter() {
    	checkStarted();
        return this.filter;
    }

    protected final ProviderNode getContext() {
    	checkStarted();
        return this.context;
    }

    /**
     * Returns the selection number of the section plus the number of
     * picks held by the cursor.
     * 
     * @return The count, or <code>null</code> if the section has no
     *         selection number
     * @see ContentCursor#getCount()
     */
    @Override
    public final Integer getCount() {
        Integer count = null;
        checkInitialized();

        Integer selection = getSelectionNumber();

        if (selection != null) {
            count = selection + this.cursor.size();
        }

        return count;
    }


    protected final Provider getProvider(final Class<? extends Provider> type) {
    	checkStarted();
        return getContext().getProvider(type);
    }

 
    @Override
    public boolean isRestricted() {
        return this.restricted;
    }


    @Override
    public boolean isInitialized() {
        return this.initialized;
    }

    protected final boolean isSelectionSetChecked() {
    	checkStarted();
    	return selectionSet;
    }


    /**
     * Returns <code>true</code> if the section defines a selection set.
     * 
     * @see ContentCursor#hasMore()
     */
    @Override
    public final boolean hasMore() {
        checkInitialized();
        boolean ret =  isSelectionSet();
        return ret;
    }

   /**
    * Returns the next element if it exists.
    * 
    */
   @Override
   public final ContentNode fetchNext() {
       checkInitialized();
       if (cursor.hasPick(position)) {
           this.current = cursor.getPick();
           if (BaseOrdering.flag != 0) {
               this.current = refill(this.current);
           }
       } else { 
           this.current = refill(this.current);
       }
       return this.current.getNode();
   }


    /**
     * Consumes the given item, which indicates it will not be used again.
     */
    protected abstract void consume(Pick node);


    /**
     * Returns <code>true</code> if the section defines a selection set.
     */
    protected boolean isSelectionSet() {
        return selectionSet;
    }

    /**
     * Supplies the pick to use next, given the current one.
     * 
     * @return The pick to use next
     */

    protected abstract Pick refill(Pick pick);


    /**
     * Performs addition preloading of the provided section & its children for
     * this ordering.
     * 
     * @param section
     *            The section to load
     * @param eligible
     *            The eligible section children
     */
    protected abstract void loadItems(ContentNode section, List<ContentNode> eligible);

    /**
     * Used to add new path items to the traversal as subcontext content is
     * encountered.
     * 
     * @param cursor
     *            The new cursor log to use
     */
    @Override
    public void setCursor(final Cursor2 cursor) {
        checkInitialized();

        if (cursor == null) {
            throw new IllegalArgumentException(strings[12]);
        }

        if (!(this.cursor instanceof EmptyCursor)) {
            throw new IllegalStateException(strings[11]);
        }
        this.cursor = cursor;
    }

    /**
     * Tests whether the a call to {@link #fetchNext()} will return the last
     * element in this ordering.
     * 
     * @return True if the last element is being request, otherwise false
     */
    @Override
    public final boolean isCurrentLast() {
        checkInitialized();

        if (this.current == null) {
            throw new IllegalStateException(strings[10]);
        }

        if (this.current.getNode() != null) {
            throw new IllegalStateException(strings[9]);
        }
        return this.current.isLast();
    }

    protected boolean isCursorExhausted() {
        return cursor.size() == 0 || cursor.getPick().isLast() ? true : false;
    }

	private static final String[] strings = decode(new String[] {
			"", "", "", "", "", "", "", "", "", "", "", "", "" });

	/**
	 * Reverses the XOR encoding of the string constants.
	 */
	private static String[] decode(final String[] encoded) {
		for (int i = 0; i < encoded.length; i++) {
			final char[] chars = encoded[i].toCharArray();
			for (int j = 0; j < chars.length; j++) {
				final int key;
				switch (j % 5) {
					case 0:
						key = 76;
						break;
					case 1:
						key = 83;
						break;
					case 2:
						key = 91;
						break;
					case 3:
						key = 66;
						break;
					default:
						key = 75;
						break;
				}
				chars[j] = (char) (chars[j] ^ key);
			}
			encoded[i] = new String(chars).intern();
		}
		return encoded;
	}
}
