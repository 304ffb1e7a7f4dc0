/*
 * Holds metadata values per content key for one provider node, read from the metadata child nodes
 * of that node's content, and answers lookups by walking up the provider tree to ancestor stores
 * of the same service class. initialize and addMetadata both go through buildMetadataMap, which
 * uses collectMetadata to turn each metadata node into a key/value entry in a map for its
 * referenced content key. getValue returns the nearest value, getAllMetadata merges levels with
 * nearer keys winning, and getValues concatenates collection values from every level.
 */
package vue.exam.driver.control.providers;

import com.vue.util.Validator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.util.CaseInsensitiveMap;

public class MetadataStore extends BaseServiceProvider {
	/**
	 * Maps each referenced content key to its metadata entries; the empty map made by the
	 * constructor is replaced wholesale by initialize.
	 */
	private Map<ContentKey, CaseInsensitiveMap<String, Object>> metadata;

	public MetadataStore() {
		super(MetadataStore.class);
		metadata = new HashMap<ContentKey, CaseInsensitiveMap<String,Object>>();
	}
	
	/**
	 * A content key not yet present takes the newly built map as is, while an existing key's map
	 * receives putAll, so a metadata key already stored is overwritten by the new value.
	 */
	public void addMetadata(ContentNode node) {
		Map<ContentKey,CaseInsensitiveMap<String,Object>> newMetadata = buildMetadataMap(node);
		if( newMetadata.isEmpty() ) return;
		for( Map.Entry<ContentKey,CaseInsensitiveMap<String,Object>> entry : newMetadata.entrySet() ) {
			CaseInsensitiveMap<String,Object> metaMap = metadata.get(entry.getKey());
			if( metaMap == null ) {
				metadata.put(entry.getKey(), entry.getValue());
			} else {
				metaMap.putAll(entry.getValue());
			}
		}
	}
	
	/**
	 * Both arguments must be non-null; entries accumulate into result, creating a per-reference
	 * map on first use, so a later node with the same reference and key replaces an earlier one.
	 */
	private static void collectMetadata(ContentNode[] metadataNodes, Map<ContentKey,CaseInsensitiveMap<String,Object>> result ) {
		Validator.notNull(strings[3], metadataNodes);
		Validator.notNull(strings[2], result);
		
		for( ContentNode metadataNode : metadataNodes ) {
			Object value = null;
			
			// The first non-null of the int, double, plain, list and map value attributes is
			// taken, in that order; a node with none of them is skipped entirely.
			value = metadataNode.getAttribute(AttributeKey.METADATA_VALUEINT);
			if( value == null ) value = metadataNode.getAttribute(AttributeKey.METADATA_VALUEDBL); 
			if( value == null ) value = metadataNode.getAttribute(AttributeKey.METADATA_VALUE); 
			if( value == null ) value = metadataNode.getAttribute(AttributeKey.METADATA_VALUELIST); 
			if( value == null ) value = metadataNode.getAttribute(AttributeKey.METADATA_VALUEMAP); 

			if( value != null ) {
				ContentKey refKey = (ContentKey)metadataNode.getAttribute(AttributeKey.METADATA_REFKEY);
				CaseInsensitiveMap<String,Object> refMap = result.get(refKey);
				if( refMap == null ) {
					refMap = new CaseInsensitiveMap<String,Object>();
					result.put(refKey, refMap);
				}
				refMap.put((String)metadataNode.getAttribute(AttributeKey.METADATA_KEY), value);
			}
		}
	}
	
	/**
	 * Gathers all values from nodes with the given key
	 */
	@SuppressWarnings("unchecked")
	public List getValues(ContentKey ckey, String metaKey) {
		if( ckey == null ) throw new IllegalArgumentException(strings[0]);
		if( metaKey == null ) throw new IllegalArgumentException( strings[1]);
		checkInitialized();
		List values = new ArrayList();
		// Starts at this store's own node, so the list holds this level's values first and then
		// each ancestor's up to the root; a level whose value is not a Collection adds nothing,
		// and a level without a store is passed over.
		for( ProviderNode node = getProviderNode(); node != null ; node = node.getParent() ) {
			MetadataStore provider = (MetadataStore)node.getProvider(getServiceClass());
			if( provider != null ) {
				CaseInsensitiveMap<String,Object> metaMap = provider.metadata.get(ckey);
				if( metaMap != null && metaMap.containsKey(metaKey)) {
					Object value = metaMap.get(metaKey);
					if( value instanceof Collection) {
						values.addAll( (Collection)value );
					}
				}
			}
		}
		return values;
	}
	
	/**
	 * Gets all metadata for the given key.  Values set closer take precedence over
	 * those set on parents.
	 */
	public Map<String,Object> getAllMetadata(ContentKey ckey) {
		if( ckey == null ) throw new IllegalArgumentException(strings[0]);
		checkInitialized();
		Map<String,Object> metaMap = new CaseInsensitiveMap<String,Object>();
		// Own entries go in first and ancestor entries are added only for keys not already
		// present, so own Level=2 with parent Level=1 yields 2.
		if( metadata.containsKey(ckey)) {
			metaMap.putAll((Map<String, Object>) metadata.get(ckey));
		}
		ProviderNode parentNode = getProviderNode().getParent();
		while( parentNode != null ) {
			MetadataStore provider = (MetadataStore)parentNode.getProvider(getServiceClass());
			if(provider != null ) {
				// Each ancestor's getAllMetadata already folds in its own ancestors, and this loop
				// then visits those ancestors too; since only missing keys are added, every key
				// keeps its nearest value.
				Map<String,Object> parentMeta = provider.getAllMetadata(ckey);
				for( String key : parentMeta.keySet() ) {
					Object value = parentMeta.get(key);
					if( ! metaMap.containsKey(key) ) {
						metaMap.put(key, value);
					}
				}
			}
			parentNode = parentNode.getParent();
		}
		return metaMap;
	}

	@Override
	public String getServiceName() {
		return getClass().getName();
	}

	/**
	 *  Gets a metadata value from the closest parent.  Use getValues() instead if you are
	 *  trying to retrieve a value that may be set several places and should be combined.
	 */
	public Object getValue(ContentKey ckey, String key) {
		if( ckey == null ) throw new IllegalArgumentException(strings[0]);
		if( key == null ) throw new IllegalArgumentException(strings[1]);
		
		checkInitialized();
		
		// An own entry wins even when its value is null, because containsKey is checked rather
		// than the value.
		Map<String,Object> metaMap = metadata.get(ckey);
		if(metaMap != null && metaMap.containsKey(key) ) {	
			return metaMap.get(key);
		}
		// Otherwise the lookup moves to the parent node's store, which repeats the same check and
		// recursion; the search stops with null at the root or at the first ancestor node that has
		// no store of this class.
		ProviderNode parentNode = getProviderNode().getParent();
		if( parentNode == null ) {
			return null;
		}
		MetadataStore provider = (MetadataStore)parentNode.getProvider(getServiceClass());
		return provider == null ? null : provider.getValue(ckey, key);
	}

	@Override
	protected void initialize() {
		// Rebuilds the map from this provider node's content, discarding anything added to the
		// store before initialization.
		metadata = buildMetadataMap(getProviderNode().getNode());
	}

	/**
	 * Assessment-level metadata is read only when anchor has no parent, and it is collected before
	 * the child metadata, so a child entry with the same reference and key overrides it. A node
	 * with neither attribute yields an empty map, which addMetadata treats as nothing to merge.
	 */
	public static Map<ContentKey,CaseInsensitiveMap<String,Object>> buildMetadataMap(ContentNode anchor) {
		Map<ContentKey,CaseInsensitiveMap<String,Object>> result = new HashMap<ContentKey,CaseInsensitiveMap<String,Object>>();
	
		// Add assessment level metadata
		if( anchor.getParent() == null ) {
			ContentNode[] metadataNodes = (ContentNode[])anchor.getAttribute(AttributeKey.ASSESSMENT_METADATA);
			if( metadataNodes != null ) {
				collectMetadata(metadataNodes,result);
			}
		} 
	
		// Now add metadata from children
		ContentNode[] metadataNodes = (ContentNode[])anchor.getAttribute(AttributeKey.CHILD_METADATA);
		if( metadataNodes != null ) {
			collectMetadata(metadataNodes,result);
		}
		return result;
	}

	/**
	 * Message texts for argument checks, looked up by fixed index.
	 */
	private static final String[] strings;

	static {
		// Each entry is XORed character by character with a key chosen by position modulo 5, then
		// interned; the array is filled once when the class loads, before any method can read it.
		String[] encoded = { "", "", "", "" };
		String[] decoded = new String[4];
		for( int n = 0; n < encoded.length; n++ ) {
			char[] chars = encoded[n].toCharArray();
			int pos = 0;
			// XOR each character with a repeating five-value key
			while (pos < chars.length) {
				int key;
				switch( pos % 5 ) {
					case 0:
						key = 96;
						break;
					case 1:
						key = 109;
						break;
					case 2:
						key = 8;
						break;
					case 3:
						key = 109;
						break;
					default:
						key = 38;
						break;
				}
				chars[pos] = (char)(chars[pos] ^ key);
				pos++;
			}
			decoded[n] = new String(chars).intern();
		}
		strings = decoded;
	}
}
