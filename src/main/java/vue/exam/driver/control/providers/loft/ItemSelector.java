/*
 * Selects a seeded random subset of registered content nodes under a constraint text, with one
 * shared Context behind every call. Callers register content per bundle with registerContent,
 * which builds Items and an enemy identity index. They then call setConstraints, at most once, and
 * addSelectionNumber, and finally selectContent. The first selectContent call gathers each
 * bundle's eligible items, marks ones already seen, fixes the context, sanity-checks the
 * constraints and runs the selection. Later calls reuse that result and only map the selected
 * items back to the given bundle's nodes. Log and error texts come from a static table filled when
 * the class loads.
 */
package vue.exam.driver.control.providers.loft;

import com.vue.exam.geck.Context;
import com.vue.exam.geck.ContextFactory;
import com.vue.exam.geck.constraint.StatisticalConstraint;
import com.vue.exam.geck.item.ContentAreaConstraints;
import com.vue.exam.geck.item.EligibilityFilter;
import com.vue.exam.geck.item.EnemyItemsFilter;
import com.vue.exam.geck.item.Item;
import com.vue.exam.geck.message.DefaultMessageHandler;
import com.vue.exam.geck.message.MessageHandler;
import com.vue.exam.geck.message.ParseMessage;
import com.vue.exam.geck.message.ValidationMessage;
import com.vue.exam.geck.validation.ConstraintValidator;
import com.vue.util.Validator;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;

import vue.exam.core.content.ContentNode;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.eligibility.Eligibility;
import vue.exam.driver.control.providers.eligibility.filter.ContentFilter;
import vue.exam.driver.control.providers.eligibility.EligibilityChanges;
import vue.exam.driver.control.providers.eligibility.EligibilityGroup;
import vue.exam.driver.control.providers.ProviderNode;

public class ItemSelector implements LoftContext {

	private static final Logger logger = Logger.getLogger(ItemSelector.class);
	/** Loop guard read by the LOFT providers; when set, their tree walks stop after their first step. */
	public static boolean IS_TEST;

	/**
	 * The one selection context every method talks to; the constructor attaches the message
	 * handler, random source and eligibility filter, and both selectContent and validate feed it
	 * items and a selection number before calling makeFixed.
	 */
	private final Context context;

	private final String sourceId;

	/**
	 * Added to the context in the constructor and removed in the finally block around the select
	 * call in selectContent.
	 */
	private final MessageHandler messageHandler;

	private final ResourceContainer resourceContainer;

	/**
	 * Running total built by addSelectionNumber; assertConfigured rejects a total of zero.
	 */
	private int selectionNumber;

	/**
	 * Set by setConstraints, which throws if it is already true.
	 */
	private boolean constraintsLoaded;

	/**
	 * Set by registerContent and never cleared.
	 */
	private boolean contentMapped;

	/**
	 * Guards the one-time selection in selectContent; filterNodes throws until it is true.
	 */
	private boolean selected;
	
	/**
	 * Null until the first selectContent completes; afterwards an unmodifiable view of the
	 * context's result, or an empty list when the context returned null.
	 */
	private List<Item> selectedItems;
	
	/**
	 * Handed to context.select, so the draw depends on this value as well as on the Random set on
	 * the context.
	 */
	private final long seed;
	
	private final EligibilityFilter eligibilityFilter;
	
	/**
	 * Maps each bundle to the node list last registered for it; selectContent iterates its keys to
	 * gather eligible items and looks up the requested bundle's nodes here.
	 */
	private Map<ProviderNode, List<ContentNode>> contentByBundle;
	
	/**
	 * Items built from every registered bundle, pooled in one set; collectEligibleItems matches
	 * node names against this whole pool and validate hands all of it to the context.
	 */
	private Set<Item> items;

	/**
	 * Filled from each ItemBuilder's collectEnemies result; putAll replaces an entry when a later
	 * registration yields the same key.
	 */
	private final Map<String, List<String>> identityIndex;
	
	/**
	 * Identities supplied by the five-argument constructor; empty when the four-argument one is
	 * used.
	 */
	private List<String> previouslySeenIds;
	
	public ItemSelector(final Random random, final long seed, final String sourceId, final ResourceContainer resourceContainer) {
		this.eligibilityFilter = new EnemyItemsFilter();
		this.contentByBundle = new HashMap<ProviderNode, List<ContentNode>>();
		this.items = new HashSet<Item>();
		this.identityIndex = new HashMap<String, List<String>>();
		
		// Check arguments.
		Validator.notNull(ItemSelector.stringTable[19], random);
		Validator.notNull(ItemSelector.stringTable[18], seed);
		Validator.notEmpty(ItemSelector.stringTable[20], sourceId);
		Validator.notNull(ItemSelector.stringTable[17], resourceContainer);
		
		this.seed = seed;
		this.messageHandler = new DefaultMessageHandler();
		this.sourceId = sourceId;
		this.resourceContainer = resourceContainer;
		this.context = ContextFactory.makeContext();
		this.context.addMessageHandler(this.messageHandler);
		// The same eligibility filter instance is later passed to every ItemBuilder in
		// registerContent, so items and context share it.
		this.context.setRandom(random).setEligibilityFilter(this.eligibilityFilter);
		// Starts empty here; the five-argument constructor fills it after this body runs.
		this.previouslySeenIds = new ArrayList<String>();
    }
    
    public ItemSelector(final Random random, final long seed, final String sourceId, 
    		final EligibilityChanges previouslySeenItems, final ResourceContainer resourceContainer) {
    	this(random, seed, sourceId, resourceContainer);
    	// Only each group's identity string is kept; a null previouslySeenItems fails with a
    	// NullPointerException at getGroups.
    	for (final EligibilityGroup previouslySeenItem : previouslySeenItems.getGroups()) {
    		this.previouslySeenIds.add(previouslySeenItem.getIdentity());
        }
    }
    
    
    /* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.loft.LoftContext#registerContent(vue.exam.driver.control.providers.ProviderNode, java.util.List)
	 */
    @Override
    public LoftContext registerContent(final ProviderNode bundle, final List<ContentNode> content) {
    	Validator.notNull(ItemSelector.stringTable[7], bundle);
    	Validator.notEmpty(ItemSelector.stringTable[8], content);
    	// A second call with an equal bundle key replaces the node list here, while items built by
    	// the earlier call remain in the pooled item set.
    	this.contentByBundle.put(bundle, content);
    	
    	// Builds items from the bundle's metadata provider and nodes, together with the shared
    	// eligibility filter.
    	ItemBuilder itemBuilder = new ItemBuilder(this.sourceId, bundle.getProvider(MetadataStore.class), content, this.eligibilityFilter);
    	this.items.addAll(itemBuilder.buildItems());
		this.getIdentityIndex().putAll(itemBuilder.collectEnemies());

		contentMapped = true;

        // Linking is given the whole accumulated item set and index, not only this bundle's items,
        // on every registration.
        ItemBuilder.linkEnemies(items, this.getIdentityIndex());
    	return this;
    }
    
    /* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.loft.LoftContext#addSelectionNumber(int)
	 */
    @Override
    public LoftContext addSelectionNumber(final int selectionNumber) {
    	// Adds to any earlier amount rather than replacing it: calls with 5 then 3 give 8, and 5
    	// then -5 give 0, which assertConfigured rejects.
    	this.selectionNumber += selectionNumber;
    	return this;
    }
    
    /**
     * Reports only the first missing part of the configuration.
     *
     * @throws IllegalStateException if no content has been registered, no constraints have been loaded
     * or {@link #selectionNumber} is zero
     */
    private void assertConfigured() throws IllegalStateException {
        final StringBuilder buffer = new StringBuilder();

        // Runs exactly once so that break can skip the remaining checks; the selection number
        // check needs no break because it is last.
        for (int _foo = 0; _foo < 1; _foo++) {
            if (!this.contentMapped) {
                buffer.append( ItemSelector.stringTable[16] );
                break;
            }

            if (!this.constraintsLoaded) {
                buffer.append( ItemSelector.stringTable[15] );
                break;
            }

            if (this.selectionNumber == 0) {
                buffer.append( ItemSelector.stringTable[13] );
            }
        }


		if (buffer.length() > 0) {
			// The message is a prefix from the table followed by the single reason appended above.
			throw new IllegalStateException( ItemSelector.stringTable[14] + buffer);
		}
	}
	
    /**
     * Query LOFT for its selection based on the registered content, <code>selectionNumber</code>,
     * and constraints using the specified <code>seed</code> to produce a random sample.
     * 
     * @return {@link List} of {@link ContentNode ContentNodes} of <code>bundle</code> which match the selected items.
     *
     * @throws IllegalStateException when this Object has not been fully configured
     */
	/* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.loft.LoftContext#selectContent(vue.exam.driver.control.providers.ProviderNode)
	 */
	@Override
	public List<ContentNode> selectContent(final ProviderNode bundle) {
		Validator.notNull(ItemSelector.stringTable[7], bundle);
        // Configuration is checked on every call, including calls made after the selection already
        // exists.
        this.assertConfigured();

		// If nothing has been selected do the selection.
		if (!this.selected) {
			
			// Collects items of any bundle whose identity is in previouslySeenIds; they are handed
			// to the context before it is fixed.
			final Set<Item> previouslySeen = new HashSet<Item>();
			
			// Every registered bundle's eligible items are added to the context, not just those of
			// the requested bundle, so the single selection covers all bundles.
			for (final ProviderNode bundle2 : this.contentByBundle.keySet()) {
				final Set<Item> eligibleItems = this.collectEligibleItems(bundle2);
				this.context.addItems(eligibleItems);
				
				final Iterator<Item> _it = eligibleItems.iterator();

                // Check for items previously seen
				for (Item item = null; _it.hasNext(); ) {
					item = _it.next();
					
					final String identity = item.getIdentity();

					// List.contains is a linear scan, so this step costs eligible items times seen
					// identities.
					if (this.previouslySeenIds.contains(identity)) {
						previouslySeen.add(item);
					}
                }
			}
			
			// The context receives items, selection number and previously seen items before
			// makeFixed; the sanity check runs after makeFixed and before select.
			this.context.setSelectionNumber(this.selectionNumber);
			
			this.context.setInitialPreviouslySeenItems(previouslySeen);
			
			logger.info(ItemSelector.stringTable[10]);
			this.context.makeFixed();
			logger.info(ItemSelector.stringTable[11]);
			this.validateConstraints();
			try {
				logger.info(ItemSelector.stringTable[9]);
				
				final List<Item> selected = this.context.select(this.seed);
				if (selected != null) {
					this.selectedItems =  Collections.unmodifiableList(selected);
				} else {
					logger.error( ItemSelector.stringTable[12]);
					this.selectedItems = Collections.emptyList();
				}
			} catch (Exception e) {
				// Any exception from select is rethrown wrapped in a RuntimeException; selected
				// stays false in that case, so a later call attempts the selection again.
				throw new RuntimeException(e);
			} finally { 
				this.context.removeMessageHandler(this.messageHandler);
			}
			// Set only after select returned normally; from here on, later calls go straight to
			// filtering.
			this.selected = true;
		}
		// For a bundle never registered this is null, which filterNodes passes to its notNull
		// check.
		final List<ContentNode> tempContent = this.contentByBundle.get(bundle);
		return this.filterNodes(tempContent, this.selectedItems);
	}
	
	
	private Set<Item> collectEligibleItems(final ProviderNode bundle) {
		// Lenient filtering of the bundle's root node yields the nodes counted as eligible.
		final ContentFilter eligibilityProvider = bundle.getProvider(ContentFilter.class);
		final Set<Item> eligibleItems = new HashSet<Item>();

		for (final ContentNode eligibleNode : eligibilityProvider.filter(bundle.getNode(), Eligibility.LENIENT)) {
			final String nodeIdentity = ItemBuilder.resolveName(eligibleNode);

			// The pool holds items from every registered bundle, so any item whose identity equals
			// this node's name is taken, whichever bundle built it.
			for (final Item item : this.items) {
				if (nodeIdentity.equals(item.getIdentity())) {
					eligibleItems.add(item);
				}
            }
		}
		
		return eligibleItems;
	}
	
	/**
	 * Creates a sub-list of <code>nodes</code> containing only the selected nodes.
	 * 
	 * @param nodes {@link List} of {@link ContentNode ContentNodes} from which to filter.
	 * @param selectedItems {@link List} of {@link Item Items} which were selected.
	 * @return {@link List} of {@link ContentNode ContentNodes} which match 
	 * the {@link Item Items} in <code>selectedItems</code>.
	 * @throws IllegalStateException when {@link #selected} has not been set to true.
	 */
	private List<ContentNode> filterNodes(final List<ContentNode> nodes, final List<Item> selectedItems) {
        // Also reached from selectContent after it has already run assertConfigured, so the
        // configuration checks run twice per call.
        this.assertConfigured();

		if (!this.selected) {
			throw new IllegalStateException( ItemSelector.stringTable[23]);
		}
		
		Validator.notNull( ItemSelector.stringTable[22], nodes);
		Validator.notNull( ItemSelector.stringTable[21], selectedItems);

		// Output follows selectedItems order, not the bundle's node order: for selected items B
		// then A, B's nodes come first. A node matching two selected items appears twice, and
		// nodes matching none are dropped.
		final List<ContentNode> selectedNodes = new LinkedList<ContentNode>();

		final Iterator<Item> iItem = selectedItems.iterator();

		for (Item item = null; iItem.hasNext(); ) {
			item = iItem.next();
			for (final Iterator<ContentNode> i = nodes.iterator(); i.hasNext(); ) {
				final ContentNode node = i.next();

				if (item.getIdentity().equals(ItemBuilder.resolveName(node))) {
					selectedNodes.add(node);
				}
			}
		}

		return selectedNodes;
	}
	
	/**
	 * Reports the results of the <code>validator</code> to the log.
	 *  
	 * @param validator {@link ConstraintValidator} upon which the result must be reported.
	 */
	private void reportValidation(final ConstraintValidator validator) {
		int errorCount = 0;

		// If errors were encountered in parse, fail loudly and with prejudice.
		if (validator.parseErrorsEncountered()) {
			// Every parse message is logged before the failure, so the log shows all of them
			// rather than only the first.
			for (final ParseMessage parseMessage : (List<ParseMessage>)validator.getParsingMessages()) {
				logger.error(parseMessage.toString());
			}
			
			logger.error(ItemSelector.stringTable[0]);

			// The thrown message is read from the resource container, looked up by two keys from
			// the table.
			throw new RuntimeException(this.resourceContainer.getMessageResource( ItemSelector.stringTable[2],  ItemSelector.stringTable[3]).getText() );
		}
		
		// For all of the validation messages...
		for (final ValidationMessage message : validator.getValidationMessages()) {
			switch (message.getPriority()) {
				case ERROR:
					logger.error(message.getText());
					// Increase error count by 1.
					++errorCount;
					break;
				case DEBUG: 
					logger.debug(message.getText());
					break;
				case FATAL: 
					logger.fatal(message.getText());
					// Increase error count by 1.
					++errorCount;
					break;
				case INFO:
					logger.info(message.getText());
					break;
				// TRACE messages are written at info level.
				case TRACE: 
					logger.info(message.getText());
					break;
				case WARN: 
					logger.warn(message.getText());
					break;
				// Reached only for a priority not listed above; it throws at once, before the
				// count check.
				default:
					throw new IllegalArgumentException( String.format(ItemSelector.stringTable[1], message.getPriority()));
			}
        }
		
		// Only ERROR and FATAL are counted: with 2 ERROR, 1 FATAL and 4 WARN messages, errorCount
		// is 3 and the exception is raised.
		if (errorCount > 0) {
			throw new RuntimeException( String.format(ItemSelector.stringTable[4], errorCount) );
		}
	}
	
	/**
     * Runs a sanity check on the validator of {@link ItemSelector#context} and reports its result.
     * 
     * @throws IllegalStateException if the assertions of {@link #assertConfigured()} fail
     */
    private void validateConstraints() {
        this.assertConfigured();

        final ConstraintValidator validator = this.context.getContextQuery().getValidator();
        // reportValidation reads this same validator after the sanity check has run on it.
        validator.sanityCheck();

        this.reportValidation(validator);
    }
    
    /* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.loft.LoftContext#setConstraints(java.lang.String)
	 */
    @Override
    public LoftContext setConstraints(final String constraintText) {
    	// Constraints load once per instance; a second call throws even when given the same text.
    	if (this.constraintsLoaded) {
        	throw new IllegalStateException( ItemSelector.stringTable[5] );
        }

        Validator.notEmpty( ItemSelector.stringTable[6], constraintText);
        
        // getBytes with no charset argument encodes with the platform default charset.
        this.context.setConstraints(new ByteArrayInputStream(constraintText.getBytes()));
        this.constraintsLoaded = true;
        return this;
    }
    
    /* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.loft.LoftContext#validate(int)
	 */
    @Override
    public ConstraintValidator validate(final int sampleSize) {
    	// Unlike selectContent, this adds every pooled item without eligibility filtering or
    	// previously seen marking, and it does not call assertConfigured, so a zero selection
    	// number is not rejected here.
    	this.context.addItems(Collections.unmodifiableSet(this.items));
    	this.context.setSelectionNumber(this.selectionNumber);

    	this.context.makeFixed();
    	
    	final ConstraintValidator validator = this.context.getContextQuery().getValidator();
    	// sampleSize goes straight to the validator, which is returned so the caller can read its
    	// results.
    	validator.performValidations(sampleSize);
    	return validator;
    }
    /* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.loft.LoftContext#getStatisticalConstraints2()
	 */
    @Override
    public List<StatisticalConstraint> getStatisticalConstraints2() {
    	return this.context.getContextQuery().getStatisticalConstraints();
    }
    /* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.loft.LoftContext#getContentAreaConstraints2()
	 */
    @Override
    public ContentAreaConstraints getContentAreaConstraints2() {
    	return this.context.getContextQuery().getContentAreaConstraints();
    }
    /* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.loft.LoftContext#getSelectedItems()
	 */
    @Override
    public List<Item> getSelectedItems() {
    	// Null before the first selectContent completes; after selection the list is unmodifiable.
    	return this.selectedItems;
    }
    /* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.loft.LoftContext#isConstraintsLoaded()
	 */
    @Override
    public boolean isConstraintsLoaded() {
    	return this.constraintsLoaded;
    }
    /* (non-Javadoc)
	 * @see vue.exam.driver.control.providers.loft.LoftContext#isInOrdering(java.lang.String)
	 */
    @Override
    public boolean isInOrdering(final String name) {
    	return this.context.isInOrderingConstraint(name);
    }

	/**
	 * Returns the map instance itself, not a copy, so changes made by callers show up in this
	 * selector.
	 */
	Map<String, List<String>> getIdentityIndex() {
		return this.identityIndex;
	}

    private static final String[] stringTable;

    static {
        // Holds 24 slots, filled in index order from 0 through 23 by the loop below.
        final String[] strings = new String[24];
        int stringIndex = 0;

        String construct = "";
        // Starting at -1 sends the first pass to the default branch, which stores slot 0 and sets
        // base to 0.
        int base = -1;

        decoding:
        do {
            // Each entry is masked with a five character XOR key.
            {
                final char[] ca = construct.toCharArray();

                for (int cp = 0; cp < ca.length; cp++) {
                    final char c2;

                    switch (cp % 5) {
                        case 0:
                            c2 = 'm';
                            break;
                        case 1:
                            c2 = 'I';
                            break;
                        case 2:
                            c2 = 'G';
                            break;
                        case 3:
                            c2 = '#';
                            break;
                        default:
                            c2 = 'A';
                    }

                    ca[cp] = (char) (ca[cp] ^ c2);
                }

                // Each finished entry is interned before it is stored.
                construct = new String(ca).intern();
            }

            // Each case stores the current entry at stringIndex, then advances base and
            // stringIndex by one: base k stores slot k+1, so case 22 fills slot 23 and leaves the
            // loop.
            switch (base) {
                case 0:
                    strings[stringIndex] = construct;

                    base = 1;
                    construct = "";
                    stringIndex = 2;
                    break;
                case 1:
                    strings[stringIndex] = construct;

                    base = 2;
                    construct = "";
                    stringIndex = 3;
                    break;
                case 2:
                    strings[stringIndex] = construct;

                    base = 3;
                    construct = "";
                    stringIndex = 4;
                    break;
                case 3:
                    strings[stringIndex] = construct;

                    base = 4;
                    construct = "";
                    stringIndex = 5;
                    break;
                case 4:
                    strings[stringIndex] = construct;

                    base = 5;
                    construct = "";
                    stringIndex = 6;
                    break;
                case 5:
                    strings[stringIndex] = construct;

                    base = 6;
                    construct = "";
                    stringIndex = 7;
                    break;
                case 6:
                    strings[stringIndex] = construct;

                    base = 7;
                    construct = "";
                    stringIndex = 8;
                    break;
                case 7:
                    strings[stringIndex] = construct;

                    base = 8;
                    construct = "";
                    stringIndex = 9;
                    break;
                case 8:
                    strings[stringIndex] = construct;

                    base = 9;
                    construct = "";
                    stringIndex = 10;
                    break;
                case 9:
                    strings[stringIndex] = construct;

                    base = 10;
                    construct = "";
                    stringIndex = 11;
                    break;
                case 10:
                    strings[stringIndex] = construct;

                    base = 11;
                    construct = "";
                    stringIndex = 12;
                    break;
                case 11:
                    strings[stringIndex] = construct;

                    base = 12;
                    construct = "";
                    stringIndex = 13;
                    break;
                case 12:
                    strings[stringIndex] = construct;

                    base = 13;
                    construct = "";
                    stringIndex = 14;
                    break;
                case 13:
                    strings[stringIndex] = construct;

                    base = 14;
                    construct = "";
                    stringIndex = 15;
                    break;
                case 14:
                    strings[stringIndex] = construct;

                    base = 15;
                    construct = "";
                    stringIndex = 16;
                    break;
                case 15:
                    strings[stringIndex] = construct;

                    base = 16;
                    construct = "";
                    stringIndex = 17;
                    break;
                case 16:
                    strings[stringIndex] = construct;

                    base = 17;
                    construct = "";
                    stringIndex = 18;
                    break;
                case 17:
                    strings[stringIndex] = construct;

                    base = 18;
                    construct = "";
                    stringIndex = 19;
                    break;
                case 18:
                    strings[stringIndex] = construct;

                    base = 19;
                    construct = "";
                    stringIndex = 20;
                    break;
                case 19:
                    strings[stringIndex] = construct;

                    base = 20;
                    construct = "";
                    stringIndex = 21;
                    break;
                case 20:
                    strings[stringIndex] = construct;

                    base = 21;
                    construct = "";
                    stringIndex = 22;
                    break;
                case 21:
                    strings[stringIndex] = construct;

                    base = 22;
                    construct = "";
                    stringIndex = 23;
                    break;
                case 22:
                    strings[stringIndex] = construct;

                    break decoding;
                default:
                    strings[stringIndex] = construct;

                    base = 0;
                    construct = "";
                    stringIndex = 1;
            }
        } while (true);

        // Assigned once the loop has filled all 24 slots.
        stringTable = strings;
    }
}
