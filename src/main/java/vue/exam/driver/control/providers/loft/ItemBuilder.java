/*
 * Builds the item set for a group of content nodes, taking names, content areas and properties
 * from each node's metadata in the store. buildItems makes one DefaultItem per item node.
 * collectEnemies reads a per-item list of enemy names. linkEnemies needs the results of both and
 * joins the names to the built Items by identity. Reference nodes are followed through their
 * system attributes, so metadata and names come from the referenced content rather than from the
 * reference itself.
 */
package vue.exam.driver.control.providers.loft;

import com.vue.exam.geck.item.ContentArea;
import com.vue.exam.geck.item.DefaultItem;
import com.vue.exam.geck.item.EligibilityFilter;
import com.vue.exam.geck.item.Item;
import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.driver.control.providers.MetadataStore;

public class ItemBuilder {
    /**
     * Labels and messages, filled by the static initializer and read by index in the Validator
     * checks and the missing-area message.
     */
    private static final String[]  strings;
    /**
     * Metadata name whose value lists a node's content areas; collectProperties skips it, so it
     * never also appears as a property.
     */
    private final String                  key;
    private final MetadataStore           metadataStore;
    private final List<ContentNode>       nodes;
    /**
     * Metadata name read for every item node in collectEnemies; set in the static initializer.
     */
    private static final String ENEMIES_KEY;

    /**
     * Rejects a null or empty key and a null store, node list or filter; the filter is only
     * checked for null.
     */
    public ItemBuilder(String _key, MetadataStore _store, List<ContentNode> _nodes, EligibilityFilter filter) {
        Validator.notEmpty(strings[2], _key);
        Validator.notNull(strings[4], _store);
        Validator.notNull(strings[1], _nodes);
        Validator.notNull(strings[3], filter);

        key = _key;
        metadataStore = _store;
        // The list is kept by reference, so later changes to it are seen by buildItems and
        // collectEnemies.
        nodes = _nodes;
    }

    /**
     * Returns one ContentArea for a String value and one per element for a List value; any other
     * value type yields an empty list. For example, ["A","B"] under key gives two areas.
     */
    private List<ContentArea> buildContentAreas(ContentNode _node) {
        final Object metadata;
        Map<String,Object> metaMap;
        List<ContentArea> areas;
        Validator.notNull(strings[6], _node);
        metaMap = metadataStore.getAllMetadata(resolveKey(_node));
        areas = new ArrayList<ContentArea>();
        // A missing entry and an entry holding null both fail here, with the node's resolved name
        // in the message.
        if((metadata = (Object)metaMap.get(key)) == null)
            throw new IllegalArgumentException(String.format(strings[5], resolveName(_node)));
        if(metadata instanceof String) {
            String area;
            area = (String)(metadata);
            areas.add(new ContentArea(area));
        }
        // A String is not a List, so the single-area case returns here with its one area.
        if(!List.class.isAssignableFrom(metadata.getClass()))
            return areas;
        for(Object item:(List<?>)(metadata)) {
            String area;
            // Each list element must be a String, or the cast throws ClassCastException.
            area = (String)item;
            areas.add(new ContentArea(area));
        }
        return areas;
    }

    /**
     * A reference node stores its target's key in SYS_NODE_KEY, so metadata lookups for references
     * go to the referenced content.
     */
    private static ContentKey resolveKey(ContentNode _node) {
        ContentKey key;
        Validator.notNull(strings[0], _node);

        if (NodeType.REFERENCE == _node.getType())
            key = (ContentKey) _node.getAttribute(AttributeKey.SYS_NODE_KEY);
        else
            key = _node.getContentKey();
        return key;
    }

    /**
     * Same rule as resolveKey, applied to the display name; a reference must carry SYS_NODE_NAME,
     * or toString is called on null.
     */
    public static String resolveName(ContentNode _node) {
        String name;
        Validator.notNull(strings[0], _node);

        if(NodeType.REFERENCE == _node.getType())
            name = _node.getAttribute(AttributeKey.SYS_NODE_NAME).toString();
        else
            name = _node.getName();
        return name;
    }

    private static boolean isItemNode(ContentNode _node) {
        Validator.notNull(strings[0], _node);
        // Counts both direct item nodes and references whose SYS_REF_TYPE is ITEM; the comparison
        // is by identity against the enum constant.
        return NodeType.ITEM == _node.getType() || NodeType.ITEM == _node.getAttribute(AttributeKey.SYS_REF_TYPE);
    }

    /**
     * Non-item nodes are skipped. Because the result is a Set, items that are equal under Item's
     * equality are kept once.
     */
    Set<Item> buildItems() {
        Set<Item> items;
        items = new HashSet<Item>(new ArrayList<Item>(nodes.size()));

        for(ContentNode node:nodes)
            if(isItemNode(node))
                items.add(new DefaultItem(resolveName(node),buildContentAreas(node),collectProperties(node)));
        return items;
    }

    /**
     * Maps each item node's resolved name to its enemy-name list. Nodes with no stored value are
     * left out, and a later node with the same name replaces an earlier one.
     */
    Map<String,List<String>> collectEnemies() {
        Map<String,List<String>> enemiesMap;
        enemiesMap = new HashMap<String,List<String>>();
        for(ContentNode node:nodes)
            if(isItemNode(node)) {
                List<String> enemies;
                String name;
                ContentKey contentKey;

                name = resolveName(node);
                contentKey = resolveKey(node);
                // The stored value is cast unchecked to List<String>; a value of another type
                // fails when its elements are used.
                enemies = (List<String>)metadataStore.getValue(contentKey,ENEMIES_KEY);
                if(enemies != null)
                    enemiesMap.put(name,enemies);
            }
        return enemiesMap;
    }

    /**
     * For each item named in the map, collects every item in the same set whose identity is in its
     * list and that it does not already have as an enemy, then adds them in one call. Names with
     * no matching item are ignored, and links go one way. For example, A→[B,X] with items A and B
     * gives A the enemy B, X is dropped, and B gains nothing.
     */
    static void linkEnemies(Set<Item> items, Map<String,List<String>> enemiesMap) {
        for(Item item:items)
            if(enemiesMap.containsKey(item.getIdentity())) {
                List<Item> enemies;

                enemies = new ArrayList<Item>();
                for(Item _item:items)
                    if(enemiesMap.get(item.getIdentity()).contains(_item.getIdentity()))
                        if(!item.getEnemies().contains(_item))
                            enemies.add(_item);
                item.addEnemies(enemies);
            }
    }

    /**
     * Turns every non-collection metadata value except the area key into a string with
     * String.valueOf. For example, {areas:[...], level:3} gives {level:"3"}. A null value throws
     * at getClass.
     */
    private Map<String,String> collectProperties(ContentNode node) {
        Map<String,Object> metaMap;
        Map<String,String> properties;

        metaMap = metadataStore.getAllMetadata(resolveKey(node));
        properties = new HashMap<String,String>();
        for(String name:metaMap.keySet()) {
            Object metadata;

            if(key.equals(name))
                continue;
            metadata = metaMap.get(name);
            if(!Collection.class.isAssignableFrom(metadata.getClass()))
                properties.put(name,String.valueOf(metadata));
        }
        return properties;
    }

    static {
        // Each block below XORs every char with one of five keys chosen by index mod 5 and interns
        // the result. The first result becomes ENEMIES_KEY, and the next seven fill strings[0] to
        // strings[6] in order.
        String[]  temp;
        char[] chars;
        int i;
        int pos;

        temp = new String[7];

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?93:i % 5 == 1?22:i % 5 == 2?126:i % 5 == 3?55:93));
            i++;
        }
        ENEMIES_KEY = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?93:i % 5 == 1?22:i % 5 == 2?126:i % 5 == 3?55:93));
            i++;
        }
        temp[pos = 0] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?93:i % 5 == 1?22:i % 5 == 2?126:i % 5 == 3?55:93));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?93:i % 5 == 1?22:i % 5 == 2?126:i % 5 == 3?55:93));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?93:i % 5 == 1?22:i % 5 == 2?126:i % 5 == 3?55:93));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?93:i % 5 == 1?22:i % 5 == 2?126:i % 5 == 3?55:93));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?93:i % 5 == 1?22:i % 5 == 2?126:i % 5 == 3?55:93));
            i++;
        }
        temp[++pos] = new String(chars).intern();

        chars = "".toCharArray();
        i = 0;
        while(i < chars.length) {
            chars[i] = (char)(chars[i] ^ (i % 5 == 0?93:i % 5 == 1?22:i % 5 == 2?126:i % 5 == 3?55:93));
            i++;
        }
        temp[++pos] = new String(chars).intern();
        // The array is published only after all seven slots are set.
        strings = temp;
    }
}
