/*
 * Builds and keeps an in-memory tree of EligibilityNode objects that mirrors a content tree read
 * from an ExamStore, and records which content is excluded. The constructor first loads item
 * cross-references from the metadata of each open object bank and of no bank, then builds the tree
 * from the root, reusing any node already registered under the same content key. Providers later
 * bind to or attach nodes, and children are filled in lazily by populateChildren. Exclusions live
 * in two places: excludedNames, keyed by GUID or name, and the ExclusionStore that answers rule
 * queries.
 */
package vue.exam.driver.control.providers.eligibility;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.ItemCrossReference;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.MetadataType;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;
import vue.exam.driver.control.providers.ProviderNode;

/**
 * Registry for both simple eligibility and eligibility tree.
 * 
 */
public final class EligibilityRegistry implements EligibilityLookup
{
   /**
    * Text used in log and exception messages, looked up by index and filled once by the static
    * block.
    */
   private static final String[] strings;
   private static final ContentKey[] NO_KEYS = new ContentKey[0];
   private static final Category LOG = Logger.getLogger(EligibilityRegistry.class);
   /**
    * Maps an excluded node's upper-case revision GUID, or its name when it has no GUID, to the
    * node's source.
    */
   private final Map<String, String> excludedNames = new HashMap<String, String>();
   /**
    * At most one eligibility node per provider, because bindNode throws on a second binding for
    * the same provider.
    */
   private final Map<ProviderNode, EligibilityNode> boundNodes = new HashMap<ProviderNode, EligibilityNode>();
   private final ExclusionStore exclusions =  new ExclusionStore();
   /**
    * Item cross-references per content key, filled from bank metadata and by
    * resolveItemReferences; an empty array is stored when there are none, so the attribute is not
    * read again.
    */
   private final Map<ContentKey, ContentKey[]> referencedKeys = new HashMap<ContentKey, ContentKey[]>();
   /**
    * Exposure flag cached per content key, so a reference is resolved at most once per key for
    * this check.
    */
   private final Map<ContentKey, Boolean> exposureCache = new HashMap<ContentKey, Boolean>();
   /**
    * Keys whose enemies have already been applied, so applyExclusions does its work once per key.
    */
   private final Collection<ContentKey> visitedKeys = new HashSet<ContentKey>();
   /**
    * Every eligibility node created, by content key; populateChildren reuses entries found here
    * instead of building a second node.
    */
   private final Map<ContentKey, EligibilityNode> nodesByKey = new HashMap<ContentKey, EligibilityNode>();
   private final ExamStore store;
   private EligibilityNode root;

   static
   {
      final String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      strings = new String[encoded.length];
      for (int index = 0; index < encoded.length; index++)
      {
         strings[index] = decode(encoded[index]);
      }
   }

   /**
    * Decode a string encoded with a rotating five-value XOR key.
    * 
    * @param encoded Encoded string.
    * @return Decoded string.
    */
   private static String decode(String encoded)
   {
      // Each character is XORed with one of five masks picked by position mod 5, so positions 0, 5
      // and 10 share a mask; decoding the output again gives back the input.
      final char[] chars = encoded.toCharArray();
      for (int index = 0; index < chars.length; index++)
      {
         final int mask;
         switch (index % 5)
         {
            case 0:
               mask = 98;
               break;
            case 1:
               mask = 104;
               break;
            case 2:
               mask = 76;
               break;
            case 3:
               mask = 99;
               break;
            default:
               mask = 97;
               break;
         }
         chars[index] = (char) (chars[index] ^ mask);
      }
      // Interning lets equal decoded results share one String instance.
      return new String(chars).intern();
   }

   /**
    * Create registry.
    * @param rootNode Root content node.
    * @param examStore Exam store.
    */
   public EligibilityRegistry(ContentNode rootNode, ExamStore examStore)
   {
      // Must be set first, because loadBankMetadata and resolveReference both read from the store.
      store = examStore;
      // Runs before the tree is built so cross-referenced nodes are already in nodesByKey, and
      // populateChildren reuses them instead of creating new ones.
      loadBankMetadata();
      root = populateChildren(rootNode, new EligibilityNode(rootNode, resolveReference(rootNode), this));
      // The root is registered only after its whole subtree is built, so a child with the root's
      // key is not matched to it during the build.
      nodesByKey.put(rootNode.getContentKey(), root);
   }

   /**
    * Look up and resolve child nodes, then add to tree.
    * 
    * @param node Node.
    * @param eligibilityNode Eligibility node.
    * @return Same eligibility node with children filled in.
    */
   private EligibilityNode populateChildren(ContentNode node, EligibilityNode eligibilityNode)
   {

      // Already populated, we're done
      if (eligibilityNode.hasChildren())
      {
         // hasChildren compares by identity with the shared empty array, so a leaf already
         // populated with a fresh zero-length array also counts as done and is not walked again.
         return eligibilityNode;
      }

      // Process child nodes
      ContentNode resolved;
      // Sized from childCount, so the iterator is expected to yield exactly that many children.
      final EligibilityNode[] children = new EligibilityNode[node.childCount()];
      int index = 0;

      for (Iterator<?> iterator = node.childIterator(); iterator.hasNext();)
      {
         final ContentNode child = (ContentNode) iterator.next();

         // Check to see if node hasn't been seen before
         EligibilityNode childNode = nodesByKey.get(child.getContentKey());

         // Node is unknown
         if (childNode == null)
         {
            // Resolve references
            resolved = NodeType.REFERENCE.equals(child.getType()) ? resolveReference(child) : child;
            // For a reference, the new node takes its source from the resolved target rather than
            // from the reference.
            childNode = new EligibilityNode(child, resolved, this);
            // Registered before recursing, so if the same key shows up again deeper in this
            // subtree it is reused rather than walked again, which also stops a cycle from
            // recursing forever.
            nodesByKey.put(childNode.getKey(), childNode);
            // Resolve item references but do not include in children
            if (childNode.isItem())
            {
               // Items referenced by this item get nodes in nodesByKey and keys in referencedKeys,
               // but are not added as children.
               resolveItemReferences(child, resolved);
            }
            // Only newly created nodes are populated here; a node found in nodesByKey is added as
            // a child with whatever children it already has.
            populateChildren(child, childNode);
         }
         children[index++] = childNode;
      }

      // Set children and return
      eligibilityNode.setChildren(children);

      return eligibilityNode;
   }

   /** {@inheritDoc} */
   @Override
   public EligibilityNode bindNode(ProviderNode providerNode, ContentNode node)
   {
      // Only content already in nodesByKey can be bound; any other key throws.
      final EligibilityNode eligibilityNode = nodesByKey.get(node.getContentKey());
      if (eligibilityNode == null)
      {
         throw new RuntimeException(strings[14] + providerNode.getName() + strings[12] + node.getName() + 
                                    strings[11]);
      }
      if (boundNodes.containsKey(providerNode))
      {
         throw new RuntimeException(strings[13] + providerNode.getName());
      }
      // populateChildren below returns at once if the node already has children, so binding a node
      // built during construction costs little.
      boundNodes.put(providerNode, eligibilityNode);
      populateChildren(node, eligibilityNode);
      return eligibilityNode;
   }

   /** {@inheritDoc} */
   @Override
   public EligibilityNode attachNode(ProviderNode providerNode, ContentNode node)
   {
      EligibilityNode eligibilityNode = nodesByKey.get(node.getContentKey());
      if (eligibilityNode == null)
      {
         // Content not yet known gets a new node marked Eligibility.NONE instead of the default
         // STRICT.
         eligibilityNode = new EligibilityNode(node, resolveReference(node), this);
         eligibilityNode.setEligibility(Eligibility.NONE);
         nodesByKey.put(node.getContentKey(), eligibilityNode);
      }

      // Attach to first matching parent found in tree
      final EligibilityNode parent = findNode(providerNode.getName(), root);
      // The array is copied and grown by one with the new node last; a parent with 3 children ends
      // up with 4, the new one at index 3.
      final EligibilityNode[] children = new EligibilityNode[parent.getChildren().length + 1];
      System.arraycopy(parent.getChildren(), 0, children, 0, parent.getChildren().length);
      children[parent.getChildren().length] = eligibilityNode;
      parent.setChildren(children);
      populateChildren(node, eligibilityNode);
      return eligibilityNode;
   }

   /**  Load up references from bank metadata. */
   private void loadBankMetadata()
   {
      // Iterate over banks and load up references
      final Collection<ExamStore.ObjectBank> objectBanks = new ArrayList<ExamStore.ObjectBank>(
         Arrays.<ExamStore.ObjectBank>asList(store.listOpenObjectBanks()));
      // A null entry is appended so readMetadata is also called once with no bank, after all open
      // banks.
      objectBanks.add(null);
      try
      {
         for (final ExamStore.ObjectBank objectBank: objectBanks)
         {
            // Read metadata
            final MetadataRecord[] metadataRecords = store.readMetadata(MetadataType.STORE, objectBank);
            // Only a single record is read; zero or several records mean that bank is skipped.
            if (metadataRecords.length == 1)
            {
               final ItemCrossReference refs = (ItemCrossReference) metadataRecords[0].getValue(strings[3]);
               if (refs != null)
               {
                  LOG.info(strings[7] + (objectBank == null ? strings[5] : strings[6] + 
                                         objectBank.getName() + '\''));

                  // Iterate over references and load up children
                  for (final Map.Entry<ContentKey, ContentNode[]> entry: refs.map().entrySet())
                  {
                     final ContentNode[] nodes = entry.getValue();
                     ContentKey[] keys = new ContentKey[nodes.length];
                     for (int index = 0, count = nodes.length; index < count; index++)
                     {
                        keys[index] = nodes[index].getContentKey();
                     }
                     // A key that appears in more than one bank keeps the keys from the last bank
                     // read.
                     referencedKeys.put(entry.getKey(), keys);
                     for (ContentNode node: nodes)
                     {
                        // A node listed under several keys is built each time, and nodesByKey
                        // keeps the last one built.
                        EligibilityNode eligibilityNode = new EligibilityNode(node, resolveReference(node), this);
                        nodesByKey.put(node.getContentKey(), eligibilityNode);
                     }
                  }
               }
            }
         }
      }
      catch (ExamStoreException ese)
      {
         // One store failure ends the loop, so later banks are not read; it is logged and
         // construction goes on.
         LOG.warn(strings[4] + ese.getMessage());
      }
   }
   
   /** {@inheritDoc} */
   @Override
   public ContentNode resolveReference(ContentNode node)
   {
      try
      {
         // Any store failure is wrapped in an unchecked RuntimeException, so callers such as the
         // constructor fail outright.
         return store.readReferencedContent(node, false, false);
      }
      catch (ExamStoreException ese)
      {
         throw new RuntimeException(strings[1], ese);
      }
   }

   /** {@inheritDoc} */
   @Override
   public void applyExclusions(ContentKey key, ProviderNode node)
   {
      // Has this key been handled before?
      if (visitedKeys.contains(key))
      {
         return;
      }
      
      // Search for enemies
      MetadataStore metadataStore = node.getProvider(MetadataStore.class);
      // Enemy names come from the provider's MetadataStore for this key; the list is cast
      // unchecked to strings.
      for (String enemy: (List<String>) metadataStore.getValues(key, strings[2]))
      {
         // Search for enemy and add
         EligibilityNode enemyNode = searchSubtree(root, enemy);
         // An enemy not found in the tree is still excluded, by name only with a null GUID.
         addExclusion(enemy, enemyNode == null ? null : enemyNode.getGuid(), Exclusion.ENEMY);
      }
      // Marked visited only after every enemy is added, so if a step throws, the key is handled
      // again on the next call.
      visitedKeys.add(key);
   }

   /**
    * Recursively search subtree using a depth-first search.
    * 
    * @param parent Parent.
    * @param name Name of content to search for.
    * @return Node with given name, else null.
    */
   private static EligibilityNode searchSubtree(EligibilityNode parent, String name)
   {
      Validator.notNull(strings[10], parent);
      Validator.notEmpty(strings[9], name);

      // If found at this level, we're done.
      if (name.equals(parent.getName()))
      {
         // Matches by name only, unlike findNode, which also matches the GUID.
         return parent;
      }

      // Recurse into subtrees
      EligibilityNode child = null;
      for (EligibilityNode node: parent.getChildren())
      {
         // Search subtree, if found, return. otherwise try next node
         if ((child = searchSubtree(node, name)) != null)
         {
            break;
         }
      }
      // Pre-order search: a parent is checked before its children and earlier children before
      // later ones, so the first match in that order wins.
      return child;
   }

   /** {@inheritDoc} */
   @Override
   public EligibilityNode findNode(String pathOrGuid, EligibilityNode node)
   {
      Validator.notEmpty(strings[8], pathOrGuid);
      
      if (node == null)
      {
         // A null start node means the search begins at the root.
         node = root;
      }

      // If found at this level, we're done.
      if (pathOrGuid.equals(node.getName()) || pathOrGuid.equals(node.getGuid()))
      {
         return node;
      }

      // Recurse into subtrees
      EligibilityNode child = null;
      for (EligibilityNode n: node.getChildren())
      {
         // Search subtree, if found, return. otherwise try next node
         if ((child = findNode(pathOrGuid, n)) != null)
         {
            break;
         }
      }
      return child;
   }   

   /** {@inheritDoc} */
   @Override
   public EligibilityNode getNode(ContentKey key)
   {
      return nodesByKey.get(key);
   }

   /**
    * Get excluded names.
    * 
    * @return Excluded names.
    */
   @Override
   public Map<String, String> getExcludedNames()
   {
      // Read-only view that still shows exclusions recorded later.
      return Collections.unmodifiableMap(excludedNames);
   }

   /** {@inheritDoc} */
   @Override
   public UUID getRevisionGuid(ContentNode node)
   {
      Validator.notNull(strings[0], node);

      UUID uuid;
      ContentNode content;
      if (NodeType.REFERENCE.equals(node.getType()))
      {
         // For a reference, the target's revision GUID is returned; the reference's own attribute
         // is not read.
         content = resolveReference(node);
         uuid = content == null ? null : (UUID) content.getAttribute(AttributeKey.REVISION_GUID);
      }
      else
      {
         uuid = (UUID) node.getAttribute(AttributeKey.REVISION_GUID);
      }
      return uuid;
   }

   /** {@inheritDoc} */
   @Override
   public ContentKey[] getReferencedKeys(ContentKey key)
   {
      ContentKey[] ref = referencedKeys.get(key);
      // Unknown keys get the shared empty array, never null.
      return ref == null ? NO_KEYS : ref;
   }

   /** {@inheritDoc} */
   @Override
   public ContentKey[] resolveItemReferences(ContentNode stim, ContentNode resolvedStim)
   {
      // Bail if not an item
      if (!isItemContent(stim))
      {
         throw new IllegalArgumentException(strings[15] + stim.getContentType());
      }
      
      final ContentKey key = stim.getContentKey();
      // Keys already cached, including those from bank metadata, are returned without reading the
      // item's attributes.
      ContentKey[] keys = referencedKeys.get(key);
      
      if (keys == null)
      {
         // Get list of item references
         ContentNode[] itemRefs = (ContentNode[]) resolvedStim.getAttribute(AttributeKey.ITEM_REFERENCES);
         keys = NO_KEYS;
         if (itemRefs != null)
         {
            keys = new ContentKey[itemRefs.length];
            for (int index = 0, count = itemRefs.length; index < count; index++)
            {
               // Each item reference holds its target under AttributeKey.ITEM, and the key is
               // taken from that target.
               keys[index] = ((ContentNode) itemRefs[index].getAttribute(AttributeKey.ITEM)).getContentKey();
            }
         }
         referencedKeys.put(key, keys);
         // Resolve all items and add
         for (int index = 0, count = keys.length; index < count; index++)
         {
            ContentNode node = itemRefs[index];
            // The node is built from the reference itself but stored under its target's key, so
            // getNode with the target key returns it.
            EligibilityNode eligibilityNode = new EligibilityNode(node, resolveReference(node), this);
            nodesByKey.put(keys[index], eligibilityNode);
         }
      }
      
      return keys;
   }

   /** {@inheritDoc} */
   @Override
   public EligibilityNode findNodeByKey(ContentKey key)
   {
      return nodesByKey.get(key);
   }

   /** {@inheritDoc} */
   @Override
   public EligibilityNode getRoot()
   {
      return root;
   }

   /**
    * Register excluded name.
    * @param name Content name.
    * @param guid Revision GUID, or null.
    * @param source Source.
    */
   private void recordExclusion(String name, String guid, String source)
   {
      Validator.notEmpty(strings[9], name);
      // Keyed by GUID when there is one: content with GUID "AB12" is stored under "AB12", content
      // with no GUID under its name.
      excludedNames.put(guid == null ? name : guid, source);
      getExclusionRule(name, guid);
   }

   /** {@inheritDoc} */
   @Override
   public void removeChild(ContentNode parentNode, ContentNode child)
   {
      final EligibilityNode parent = nodesByKey.get(parentNode.getContentKey());
      final EligibilityNode node = nodesByKey.get(child.getContentKey());
      // Copied into a list because the array is fixed-size; remove drops only the first entry
      // equal to the node.
      final List<EligibilityNode> children = new ArrayList<EligibilityNode>(Arrays.asList(parent.getChildren()));
      if (!children.remove(node))
      {
         throw new RuntimeException(strings[17] + child.getContentName() + 
            strings[18] + parentNode.getContentName());
      }
      // A new array replaces the old one, so a reference to the old array held elsewhere still
      // lists the removed child.
      parent.setChildren(children.toArray(new EligibilityNode[children.size()]));
   }

   /** {@inheritDoc} */
   @Override
   public void addExclusion(String name, String guid, Exclusion exclusion)
   {
      exclusions.addExclusion(name, guid, exclusion);
   }

   /** {@inheritDoc} */
   @Override
   public void excludeNode(EligibilityNode excluded)
   {
      Validator.notNull(strings[16], excluded);
      recordExclusion(excluded.getName(), excluded.getGuid(), excluded.getSource());
   }
   
   /** {@inheritDoc} */
   @Override
   public void excludeContent(ContentNode excluded)
   {
      Validator.notNull(strings[16], excluded);
      UUID guid1 = getRevisionGuid(excluded);
      // Upper-cased to match how EligibilityNode stores GUIDs and how isExcluded compares them.
      String guid = guid1 == null ? null : guid1.toString().toUpperCase();
      recordExclusion(excluded.getContentName(), guid, excluded.getSource());
   }

   /** {@inheritDoc} */
   @Override
   public ExclusionRule getExclusionRule(String name, String guid)
   {
      return exclusions.getExclusionRule(name, guid);
   }

   /** {@inheritDoc} */
   @Override
   public void deselect(ContentNode node)
   {
      final UUID guid = getRevisionGuid(node);
      // Only the SELECTED exclusion is removed from the store; excludedNames is left as it was.
      exclusions.removeExclusion(node.getContentName(), guid == null ? null : guid.toString().toUpperCase(),
         Exclusion.SELECTED);
   }

   /**
    * Return true if content excluded.
    * 
    * @param node Content node.
    * @return True if excluded.
    */
   @Override
   public boolean isExcluded(ContentNode node)
   {
      final UUID guid = getRevisionGuid(node);
      // Matches on either key, because recordExclusion stores just one: content excluded under its
      // GUID is found only through that GUID, while content excluded under its name is found by
      // name.
      return (guid != null && excludedNames.containsKey(guid.toString().toUpperCase()))
         || excludedNames.containsKey(node.getContentName());
   }
   
   /** {@inheritDoc} */
   @Override
   public boolean isExposureControlled(ContentNode content)
   {
      Boolean o = exposureCache.get(content.getContentKey());
      if (o == null)
      {
         ContentNode resItem = content.getType() == NodeType.REFERENCE ? resolveReference(content) : content;
         // A missing or non-Boolean attribute counts as not exposure controlled.
         o = Boolean.TRUE.equals(resItem.getAttribute(AttributeKey.EXPOSURE_CONTROLLED));
         exposureCache.put(content.getContentKey(), o);
      }
      return o;
   }

   /**
    * Checks if supplied node is an item.
    * @param node Node to test.
    * @return True if the node's content type is ITEM.
    */
   public static boolean isItemContent(ContentNode node)
   {
      return node.getContentType().equals(NodeType.ITEM);
   }

   /** {@inheritDoc} */
   @Override
   public boolean isBound(ProviderNode provider)
   {
      // True once bindNode has run for this provider; attachNode does not record a binding.
      return boundNodes.containsKey(provider);
   }
}
