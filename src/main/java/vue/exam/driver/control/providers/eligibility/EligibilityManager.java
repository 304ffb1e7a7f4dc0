/*
 * Keeps an eligibility rank for each content node in a lookup-backed tree, and re-ranks the tree
 * whenever selections, exclusions or bound content change. Every public operation except the
 * initialized query requires a single prior call to initialize, which seeds exclusions and
 * removals from a change set. Select, deselect, update and refresh re-rank the whole tree from the
 * store's root, while attach and detach re-rank only from the node the store returns. Re-ranking
 * is a depth-first, post-order walk that uses a shared visited set, so each node is recalculated
 * once per pass and only after its children.
 */
package vue.exam.driver.control.providers.eligibility;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.UUID;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * Controller to handle eligibility functions.
 *
 * Methods that update eligibility states recalculate
 * eligibility for the whole tree afterwards.
 */
public final class EligibilityManager implements EligibilityController {
    
    /**Masked string table, restored on class load.*/
    private static final String[] TEXT = decode(new String[]{
        "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", "", "", "",
        "", "", "", "", "", "", "", "", ""
    });
    
    /**
     * Shared by all instances; recalculate logs every rank change through it at info level.
     */
    private final static Category log = Logger.getLogger(EligibilityManager.class);
            
    /**
     * Set only at the end of initialize and never cleared, so a manager can be initialized once.
     */
    private boolean initialized;
    /**
     * Holds every node, exclusion rule and binding; this class keeps no tree data of its own.
     */
    private final EligibilityLookup store;
    
    /**
     * Per-pass scratch state: propagate empties it after each walk, so the next pass starts from
     * nothing.
     */
    private final Set<EligibilityNode> visited = new HashSet<EligibilityNode>();
    
    /**Default constructor
     * @param store The lookup backing this manager.*/
    public EligibilityManager(EligibilityLookup store){
        // A null store fails here, so every later method can use the store without checking it.
        Validator.notNull(TEXT[13], store);
        this.store = store;
    }

    /**
     * Rewrites the table in place and returns the same array; each string is XORed character by
     * character with a mask that repeats every five positions.
     */
    private static String[] decode(String[] table){
        for(int i = 0; i < table.length; i++){
            char[] chars = table[i].toCharArray();
            for(int j = 0; j < chars.length; j++) chars[j] = (char)(chars[j] ^ mask(j));
            table[i] = new String(chars).intern();
        }
        return table;
    }
    
    /**
     * Only the position modulo five selects the mask, so positions 0 and 5 get the same value.
     */
    private static int mask(int position){
        switch(position % 5){
            case 0: return 71;
            case 1: return 46;
            case 2: return 52;
            case 3: return 50;
            default: return 110;
        }
    }

    @Override
    public void deselect(ContentNode nodeThatIsActive, ProviderNode generatingEventOrNotNullIfITCameFromSubclass){
        this.checkInitialized();
        if(nodeThatIsActive == null) throw new IllegalArgumentException(TEXT[12]);
        if(generatingEventOrNotNullIfITCameFromSubclass == null) throw new IllegalArgumentException(TEXT[1]);
        
        // The root is ignored outright and no refresh happens for it.
        if(this.store.isRoot(nodeThatIsActive)) return;
        // Non-item content, or item content that is not selected, still falls through to a full
        // refresh with the store unchanged.
        if(EligibilityRegistry.isItemContent(nodeThatIsActive)){
            if(this.store.isSelected(nodeThatIsActive)){
                store.deselect(nodeThatIsActive);
                //fall along and refresh...
            }
        }
        this.refresh();
    }
    
    @Override
    public void select(ContentNode nodeThatIsActive, ProviderNode generatingEventOrNotNullIfITCameFromSubclass){
        this.checkInitialized();
        if(nodeThatIsActive == null) throw new IllegalArgumentException(TEXT[12]);
        if(generatingEventOrNotNullIfITCameFromSubclass == null) throw new IllegalArgumentException(TEXT[1]);
        
        // The content name serves as the rule key together with the revision GUID.
        String uuid = nodeThatIsActive.getContentName();

        //check and make sure we don't already have this guy selected, if we do ignore the request.
        UUID guid = store.getRevisionGuid(nodeThatIsActive);
        // Rules are keyed by the upper-case GUID text, or by null when the node has no revision.
        String guidString = guid == null ? null : guid.toString().toUpperCase();
        // A repeated select returns here without update, so no exclusions are reapplied and no
        // refresh runs.
        if(this.store.getExclusionRule(uuid, guidString).getExclusions().contains(Exclusion.SELECTED)) return;

        this.store.addExclusion(uuid, guidString, Exclusion.SELECTED);
        this.update(nodeThatIsActive, generatingEventOrNotNullIfITCameFromSubclass);  
    }
    
    private void checkInitialized(){
        if(!this.initialized) throw new IllegalStateException(TEXT[14]);
    }

    @Override
    public void initialize(EligibilityChanges changes){
        // A second initialize is rejected rather than merged.
        if(this.initialized) throw new IllegalStateException(TEXT[9]);
        Validator.notNull(TEXT[11], changes);
                
        EligibilityNode node;
        // Exclusion groups are applied before removals, so a removed node's group exclusion is
        // already recorded.
        for(EligibilityGroup group : changes.getExclusionGroups()){
            node = this.store.findNode(group.getContentName(), (EligibilityNode)null);
            
            if(node == null){
                // Unknown names are still recorded, under a null GUID, so the exclusion exists
                // before the node does.
                log.warn(TEXT[10] + group.getContentName() + TEXT[6]);
                this.store.addExclusion(group.getContentName(), null, group.getExclusion());
            }else{
                this.store.addExclusion(group.getContentName(), node.getGuid(), group.getExclusion());
            }
        }
        for(EligibilityGroup group : changes.getRemovals()){
            node = this.store.findNode(group.getContentName(), (EligibilityNode)null);
            
            // Removals for unknown names are only logged; nothing is stored for them.
            if(node == null){
                log.warn(TEXT[8] + group.getContentName() + TEXT[7]);
            }else{
                this.store.excludeNode(node);
            }
        }
        this.initialized = true;
    }

    @Override
    public Eligibility getEligibility(ContentNode node){
        this.checkInitialized();
        if(node == null) throw new IllegalArgumentException(TEXT[5]);
        EligibilityNode enode = this.store.getNode(node.getContentKey());
        // Unlike getChildrenBelow, this looks the node up with getNode and fails when it is
        // absent.
        if(enode == null) throw new NoSuchElementException(TEXT[4] + node.getContentName() + TEXT[3] + node.getContentType() + TEXT[2]);
        return enode.getEligibility();
    }
    
    @Override
    public List<ContentNode> getChildrenBelow(ContentNode node, Eligibility strictMaximumRank){
        this.checkInitialized();
        if(node == null) throw new IllegalArgumentException(TEXT[5]);
        if(strictMaximumRank == null) throw new IllegalArgumentException(TEXT[16]);
        
        // Only the parent's presence is checked; each child is then looked up with getNode and
        // used directly.
        if(this.store.findNodeByKey(node.getContentKey()) == null) throw new NoSuchElementException(TEXT[17] + node.getContentName() + TEXT[19] + node.getContentType() + TEXT[18]);

        List<ContentNode> valid = new ArrayList<ContentNode>(node.childCount());
        // The comparison is strict and children keep their order: with a maximum rank of 3, a
        // child of rank 2 is kept and a child of rank 3 is dropped.
        for(ContentNode n : node.getChildren()) if(this.store.getNode(n.getContentKey()).getEligibility().getRank() < strictMaximumRank.getRank()) valid.add(n);
        
        return valid;
    }
    
    
    //##############################################################################################################
    // UPDATE
    //##############################################################################################################
    
    /**Updates data for a content node within the registry.*/
    @Override
    public void update(ContentNode node, ProviderNode changeEvent){
        this.checkInitialized();

        // Exclusions are applied under the change event for the node's own key first.
        this.store.applyExclusions(node.getContentKey(), changeEvent);

        if(EligibilityRegistry.isItemContent(node)){

            // For item content the node is resolved to its referenced folder, and the same change
            // event is applied to every item key resolved against it.
            ContentNode parentFolder = this.store.resolveReference(node); //then apply to all item keys resolved against the folder
            for(ContentKey key : this.store.resolveItemReferences(node, parentFolder)) this.store.applyExclusions(key, changeEvent);
            
        }

        // Always re-ranks the whole tree, even when no key matched.
        this.refresh();
    }
    
    //##############################################################################################################
    
    /**Returns the current selections from the store, keyed by name.*/
    @Override
    public Map<String,String> getSelections(){
        this.checkInitialized();
        return this.store.getExcludedNames();
    }
    
    //##############################################################################################################
    
    @Override
    public boolean isInitialized(){
        return this.initialized;
    }
    
    //##############################################################################################################
    
    private void refresh(){
        // A full pass always starts at the store's root.
        this.propagate(this.store.getRoot());
    }
    
    //##############################################################################################################
    
    private void propagate(EligibilityNode root){
        // Clearing after the walk lets the next pass visit every node again.
        this.visit(root);
        this.visited.clear();
    }
    
    private void visit(EligibilityNode node){
        // Set.add returns false for a node already seen, which cuts both repeats and cycles.
        if(!this.visited.add(node)) return; //skip nodes already visited in this pass, which also guards against cycles.
        
        for(EligibilityNode child : node.getChildren()) this.visit(child);
        // Post-order: a limited node reads its children's ranks, so they must be recalculated
        // first.
        this.recalculate(node);
    }
    
    //##############################################################################################################
    
    /**Attaches eligibility information for content introduced by the given change event.
     * Propagation only happens if the store does not already know the change event.*/
    @Override
    public void attach(ProviderNode changeEvent, ContentNode node){
        this.checkInitialized();
        if(changeEvent == null) throw new IllegalArgumentException(TEXT[1]);
        if(node == null) throw new IllegalArgumentException(TEXT[0]);
        // An event the store already knows is skipped entirely; otherwise the walk starts at the
        // node returned by bindNode, not at the root.
        if(!this.store.isBound(changeEvent)) this.propagate(this.store.bindNode(changeEvent, node));
    }
    
    /**Detaches the provided content from the eligibility registry and propagates the result.
     * @param changeEvent The change event that removed the content.
     * @param node The removed content.*/
    @Override
    public void detach(ProviderNode changeEvent, ContentNode node){
        this.checkInitialized();
        if(changeEvent == null) throw new IllegalArgumentException(TEXT[1]);
        if(node == null) throw new IllegalArgumentException(TEXT[15]);
        
        // Only the subtree returned by the store is re-ranked.
        this.propagate(this.store.detach(changeEvent, node));
    }
    
    //##############################################################################################################

    //walks down from the given rank until one accepts the exclusion set; NONE if the rank is null
    private static Eligibility firstAccepting(Eligibility rank, Set<Exclusion> exclusions){
        // When no rank is given the loop never runs and NONE is returned; otherwise the last rank
        // tried is kept, even if none accepted.
        Eligibility current = Eligibility.NONE;
        while(rank != null){
            current = rank;
            if(current.accepts(exclusions)) break;
            rank = rank.next();                    //keep pushing down until we find a match
        }
        return current;
    }

    @SuppressWarnings(value = "unchecked")
    private void recalculate(EligibilityNode item){
        // The root's rank is never changed.
        if(item.equals(this.store.getRoot())) return;
        // A node that is already ineligible keeps its rank, since ranks are only pushed down from
        // the current value here.
        if(!item.getEligibility().isEligible()) return;
        
        Eligibility eligibility = item.getEligibility();

        // The original rank is saved above so the final log can compare the before and after
        // values.
        Set<Exclusion> exclusions = this.store.getExclusionRule(item.getName(), item.getGuid()).getExclusions(); //active exclusions for this node
        if(item.isExposureControlled()){
            // Exposure-controlled nodes walk down from their current rank until one accepts the
            // active exclusions.
            item.setEligibility(firstAccepting(item.getEligibility(), exclusions));
        }else{
            // Other nodes are binary: NONE if selected, STRICT otherwise.
            item.setEligibility(exclusions.contains(Exclusion.SELECTED) ? Eligibility.NONE : Eligibility.STRICT);
        }
            
        boolean rescue = false;
        StringBuilder sb = new StringBuilder();
        if(item.getEligibility().isEligible()){
            if(item.isItem()){

                ContentKey[] keys = this.store.getReferencedKeys(item.getKey()); //get all child keys

                EligibilityNode loEligibility = item; //node that gave the best rank so far
                ExclusionRule loFilter = this.store.getExclusionRule(loEligibility.getName(), loEligibility.getGuid());
                Eligibility loCaughtHere = item.getEligibility();

                //find a better rank among the child keys while the current one is still eligible.
                for(int i = 0, ii = keys.length ; i < ii && loCaughtHere.isEligible() ; i++){

                    EligibilityNode node = this.store.findNodeByKey(keys[i]);
                    ExclusionRule exc = this.store.getExclusionRule(node.getName(), node.getGuid());
                    Eligibility rank = firstAccepting(Eligibility.STRICT, exc.getFilterExclusions());

                    if(rank.compareTo(loCaughtHere) > 0){
                        loEligibility = node;
                        loFilter = exc;
                        loCaughtHere = rank;
                    }
                }
                // rescue marks that a referenced key raised the rank, and it suppresses the
                // generic change log at the end.
                rescue = !item.getEligibility().equals(loCaughtHere);

                if(rescue){
                    sb.setLength(0);
                    sb.append(TEXT[21]).append(item.getName()).append(TEXT[20]).append(item.getEligibility()).append(TEXT[29]).append(loCaughtHere).append(TEXT[27]).append(loEligibility.getName()).append(TEXT[23]).append(loFilter.getExclusions()).append(TEXT[18]);
                    log.info(sb.toString());

                    item.setEligibility(loCaughtHere);
                }

            }else if(item.isLimited()){        //take the eligibility of the child at the required position after sorting.

                // Children are copied into a separate list so sorting does not reorder the node's
                // own array.
                EligibilityNode[] all = new EligibilityNode[item.getChildren().length];
                System.arraycopy(item.getChildren(), 0, all, 0, item.getChildren().length);
                List<EligibilityNode> alleler = new ArrayList(Arrays.asList(all));
                Collections.sort(alleler, NODE_ORDER);
                // Takes the child at position min(count, maxSelectCount) after sorting: with five
                // children and a limit of three, index 2, the third child, supplies the rank.
                EligibilityNode er = alleler.get(Math.min(alleler.size(), item.getMaxSelectCount())-1);
                Eligibility top = er.getEligibility();

                rescue = !item.getEligibility().equals(top);

                if(rescue){
                    sb.setLength(0);
                    sb.append(TEXT[30]).append(item.getName()).append(TEXT[20]).append(item.getEligibility()).append(TEXT[29]).append(top).append(TEXT[24]).append(er.getName()).append(TEXT[23]).append(this.store.getExclusionRule(er.getName(), er.getGuid()).getExclusions()).append(TEXT[18]);
                    log.info(sb.toString());

                    item.setEligibility(top);
                }

            }
        }
        
        // Logs only changes made by the exclusion step; changes made by a rescue were already
        // logged above.
        if(!item.getEligibility().equals(eligibility) && !rescue){
            sb.setLength(0);
            sb.append(item.isItem() ? TEXT[22] : TEXT[26]).append(TEXT[28]).append(item.getName())
              .append(TEXT[20]).append(eligibility).append(TEXT[29]).append(item.getEligibility()).append(TEXT[25]).append(exclusions).append('.');
            log.info(sb.toString());
        }
    }
    
    /**
     * One comparator is shared by every instance and used only to order a limited node's children.
     */
    private static final Comparator<EligibilityNode> NODE_ORDER = new NodeComparator(null);
    
}
