/*
 * Wraps another ExamStore, forwarding most calls to it while caching content nodes, container
 * child arrays, child metadata and metadata records in maps the caller supplies. readExam picks
 * the assessment to load, reads it through readContent and then walks its tree with
 * registerChildren, so later readContent calls for any descendant are answered from nodeCache.
 * When a container (assessment, section or object bank) is cached, its children and CHILD_METADATA
 * are saved, and close writes those saved values back into every cached container. Because the
 * caches are the passed-in maps, the caller sees every entry this store adds.
 */
package vue.exam.simulator;

import com.vue.util.Validator;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ContentNodeTransformer;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.MetadataType;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;
import vue.exam.core.repo.EntryTransformer;
import vue.exam.core.repo.UnsatisfiedReferenceException;
import vue.exam.core.script.api.ImmutableSection;

public final class CachingExamStore implements ExamStore {
	/**
	 * Filled by the static block and read by index for the close log message, the precondition
	 * report text and the Validator argument names.
	 */
	private static final String[] strings;
	/**
	 * Content types whose children and CHILD_METADATA are saved by cacheContainer and put back by
	 * restoreChildren.
	 */
	private static final Collection<NodeType> containerTypes;
	/**
	 * CHILD_METADATA value per container key, stored as read, so it may be null; restoreChildren
	 * skips null entries.
	 */
	private final Map<ContentKey, ContentNode[]> childMetadata;
	/**
	 * Child array saved per container key; collectMissingPreconditions scans these arrays.
	 */
	private final Map<ContentKey, ContentNode[]> childrenByKey;
	private final ExamStore delegate;
	/**
	 * Keyed by the requested content key; a hit here means readContent never calls the delegate.
	 */
	private final Map<ContentKey, ContentNode> nodeCache;
	/**
	 * Two levels, metadata type then object bank, filled lazily by readMetadata.
	 */
	private final Map<MetadataType, Map<ExamStore.ObjectBank, MetadataRecord[]>> metadataCache;
	/**
	 * Used only by the one-argument readExam.
	 */
	private final Random random = new Random();

	static {
		// Each entry is XOR-decoded with a repeating five-value key.
		String[] encoded = { "", "", "", "", "" };
		String[] decoded = new String[5];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			int pos = 0;
			while (pos < chars.length) {
				int key;
				switch (pos % 5) {
					case 0 :
						key = 72;
						break;
					case 1 :
						key = 122;
						break;
					case 2 :
						key = 4;
						break;
					case 3 :
						key = 102;
						break;
					default :
						key = 36;
						break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
				pos++;
			}
			decoded[index] = new String(chars).intern();
		}
		strings = decoded;
		containerTypes = Arrays.asList(new NodeType[]{NodeType.ASSESSMENT, NodeType.SECTION,
				NodeType.OBJECT_BANK});
	}

	/**
	 * The maps are kept by reference and not checked for null, so a null map fails on first use.
	 */
	public CachingExamStore(ExamStore delegate, Map<ContentKey, ContentNode> nodeCache, Map<ContentKey, ContentNode[]> childMetadata, Map<ContentKey, ContentNode[]> childrenByKey, Map<MetadataType, Map<ExamStore.ObjectBank, MetadataRecord[]>> metadataCache) {
		this.delegate = delegate;
		this.nodeCache = nodeCache;
		this.childMetadata = childMetadata;
		this.childrenByKey = childrenByKey;
		this.metadataCache = metadataCache;
	}

	/**
	 * Caches each non-reference descendant depth first and saves each container's children.
	 * Reference children are skipped with their subtrees, so their targets are cached only when
	 * read.
	 */
	private void registerChildren(ContentNode node) {
		int flag = SimulatorEventListener.SimulatorProgressEvent.controlFlag;
		Iterator iterator = node.getChildren().iterator();
		Object type;
		while (true) {
			if (iterator.hasNext()) {
				ContentNode child = (ContentNode) iterator.next();
				type = child.getType();
				if (flag != 0) {
					break;
				}
				if (type == NodeType.REFERENCE) {
					continue;
				}
				this.nodeCache.put(child.getContentKey(), child);
				if (containerTypes.contains(child.getContentType())) {
					this.cacheContainer(child);
				}
				this.registerChildren(child);
				if (flag == 0) {
					continue;
				}
			}
			// Once the children are used up, type is reused to hold the EXPERIMENTAL_CONTENT node;
			// null means there is none.
			type = node.getAttribute(AttributeKey.EXPERIMENTAL_CONTENT);
			break;
		}
		if (type != null) {
			// The experimental node is cached and walked like any child.
			ContentNode experimental = (ContentNode) node.getAttribute(AttributeKey.EXPERIMENTAL_CONTENT);
			this.nodeCache.put(experimental.getContentKey(), experimental);
			this.registerChildren(experimental);
		}
	}

	@Override
	public void close() throws ExamStoreException {
		int flag = SimulatorEventListener.SimulatorProgressEvent.controlFlag;
		// Iterating a HashMap copy keeps the loop independent of any later puts into nodeCache.
		for (Map.Entry<ContentKey, ContentNode> entry : new HashMap<>(this.nodeCache).entrySet()) {
			if (flag != 0) {
				return;
			}
			// Every container this class puts into nodeCache is first passed to cacheContainer, so
			// its saved children exist for restoreChildren.
			if (containerTypes.contains(entry.getValue().getContentType())) {
				this.restoreChildren(entry.getValue());
			}
			if (flag != 0) {
				break;
			}
		}
		SimulatorInitializer.LOG.debug(strings[0]);
	}

	@Override
	public ExamStore copy(URI uri, EntryTransformer transformer) throws ExamStoreException {
		return this.delegate.copy(uri, transformer);
	}

	@Override
	public void disableValidation(String name) {
		this.delegate.disableValidation(name);
	}

	/**
	 * For each section child in every saved child array, reports it when its name equals none of
	 * the given sections' names and it has a local CHILD_PRECONDITIONS or PRECONDITION attribute.
	 * Example: given sections named {A}, a saved section B with a local PRECONDITION adds one
	 * message for B, and A adds none. A section saved under two containers can be reported twice.
	 */
	public List<String> collectMissingPreconditions(Collection<ImmutableSection> sections) {
		int flag = SimulatorEventListener.SimulatorProgressEvent.controlFlag;
		List<String> list = new ArrayList<>();
		Iterator<ContentNode[]> iterator = this.childrenByKey.values().iterator();
		outer: while (true) {
			boolean hasNext = iterator.hasNext();
			while (hasNext) {
				ContentNode[] nodes = iterator.next();
				int length = nodes.length;
				int i = 0;
				while (true) {
					if (i < length) {
						ContentNode node = nodes[i];
						// hasNext is reused here to mean the child is a section.
						hasNext = NodeType.SECTION.equals(node.getType());
						if (flag != 0) {
							break;
						}
						if (hasNext) {
							boolean found = false;
							Iterator<ImmutableSection> sectionIterator = sections.iterator();
							boolean matched;
							while (true) {
								if (sectionIterator.hasNext()) {
									matched = sectionIterator.next().getName().equals(node.getName());
									if (flag != 0) {
										break;
									}
									if (matched) {
										found = true;
									}
									if (flag == 0) {
										continue;
									}
								}
								matched = found;
								break;
							}
							// Sections not in the given collection that carry preconditions are reported.
							if (!matched && (node.getLocalAttribute(AttributeKey.CHILD_PRECONDITIONS) != null
									|| node.getLocalAttribute(AttributeKey.PRECONDITION) != null)) {
								list.add(strings[2] + node.getName() + strings[1]);
							}
							// Set on every section child, reported or not.
							node.setAttribute(AttributeKey.PREFILL_SEQUENCER, true);
						}
						i++;
						if (flag == 0) {
							continue;
						}
					}
					if (flag != 0) {
						return list;
					}
					continue outer;
				}
			}
			return list;
		}
	}

	@Override
	public void enableValidation(String name) {
		this.delegate.enableValidation(name);
	}

	/**
	 * Goes through readExam, so a random variant may be chosen and its tree is registered in the
	 * caches as a side effect.
	 */
	public String[] getAccommodationNames(String examName) throws ExamStoreException {
		int flag = SimulatorEventListener.SimulatorProgressEvent.controlFlag;
		ContentNode[] accommodations = (ContentNode[]) this.readExam(examName).getAttribute(AttributeKey.ACCOMMODATIONS);
		String[] names;
		if (accommodations == null) {
			// With no ACCOMMODATIONS attribute the shared SimulatorInitializer.emptyStrings array
			// is returned instead of a new one.
			names = SimulatorInitializer.emptyStrings;
			if (flag == 0) {
				return names;
			}
		}
		names = new String[accommodations.length];
		int i = 0;
		int length = accommodations.length;
		while (i < length) {
			if (flag != 0) {
				return names;
			}
			// Names keep the order of the ACCOMMODATIONS array.
			names[i] = accommodations[i].getName();
			i++;
			if (flag != 0) {
				break;
			}
		}
		return names;
	}

	@Override
	public String[] getAssessmentNames() throws ExamStoreException {
		// Answered by the delegate, so names can include content not yet in nodeCache.
		return this.delegate.getAssessmentNames();
	}

	@Override
	public String[] getResourceContainerNames() throws ExamStoreException {
		return this.delegate.getResourceContainerNames();
	}

	@Override
	public String[] getContentByType(NodeType type) throws ExamStoreException {
		return this.delegate.getContentByType(type);
	}

	@Override
	public ContentKey getContentKey(NodeType type, String name) throws ExamStoreException {
		return this.delegate.getContentKey(type, name);
	}

	@Override
	public String getIdentifier(ContentNode node) {
		return this.delegate.getIdentifier(node);
	}

	@Override
	public String[] getMetadataRecordNames(MetadataType type, ExamStore.ObjectBank bank) throws ExamStoreException {
		return this.delegate.getMetadataRecordNames(type, bank);
	}

	@Override
	public String[] getObjectBankNames() throws ExamStoreException {
		return this.delegate.getObjectBankNames();
	}

	@Override
	public URI getURI() {
		return this.delegate.getURI();
	}

	@Override
	public ExamStore.ObjectBank[] listOpenObjectBanks() {
		return this.delegate.listOpenObjectBanks();
	}

	@Override
	public ContentNode makeReference(NodeType type, String name) throws ExamStoreException {
		return this.delegate.makeReference(type, name);
	}

	private void cacheContainer(ContentNode node) {
		ContentKey key = node.getKey();
		// The array is sized by childCount and keyed by getKey(), the same key restoreChildren
		// looks up.
		this.childrenByKey.put(key, node.getChildren().toArray(new ContentNode[node.childCount()]));
		// The attribute array is stored as is; no copy is made here.
		this.childMetadata.put(key, (ContentNode[]) node.getAttribute(AttributeKey.CHILD_METADATA));
	}

	@Override
	public ContentNode readContent(ContentKey key, boolean recursive) throws ExamStoreException {
		// The two-argument form always asks for resolution.
		return this.readContent(key, recursive, true);
	}

	@Override
	public ContentNode readContent(ContentKey key, boolean recursive, boolean resolve) throws ExamStoreException {
		// On a hit, recursive and resolve are ignored and the cached node is returned as is.
		ContentNode node = this.nodeCache.get(key);
		if (node == null) {
			// On a miss the delegate is always asked for a recursive, resolved read, whatever the
			// caller passed.
			node = this.delegate.readContent(key, true, true);
			this.nodeCache.put(key, node);
			if (containerTypes.contains(node.getContentType())) {
				this.cacheContainer(node);
			}
		}
		return node;
	}

	/**
	 * Reads each name the delegate lists for the type through the cached readContent; a HashSet
	 * drops nodes that are equal under ContentNode.equals.
	 */
	public Set<ContentNode> readContent(NodeType type, boolean recursive, boolean resolve) throws ExamStoreException {
		int flag = SimulatorEventListener.SimulatorProgressEvent.controlFlag;
		Validator.notNull(strings[4], type);
		Set<ContentNode> set = new HashSet<>();
		String[] names = this.getContentByType(type);
		int length = names.length;
		int i = 0;
		while (i < length) {
			String name = names[i];
			if (flag != 0) {
				return set;
			}
			set.add(this.readContent(this.getContentKey(type, name), recursive, resolve));
			i++;
			if (flag != 0) {
				break;
			}
		}
		return set;
	}

	public ContentNode readExam(String name) throws ExamStoreException {
		return this.readExam(name, this.random);
	}

	@Override
	public ContentNode readExam(String name, Random random) throws ExamStoreException {
		int flag = SimulatorEventListener.SimulatorProgressEvent.controlFlag;
		ContentKey contentKey = this.getContentKey(NodeType.ASSESSMENT, name);
		// This shallow, unresolved read goes straight to the delegate and is not cached, since
		// only its reference children are inspected.
		ContentNode node = this.delegate.readContent(contentKey, false, false);
		List<Object> variants = new ArrayList<>(node.childCount());
		Iterator iterator = node.childIterator();
		// An assessment that references other assessments is replaced by a randomly chosen one.
		while (true) {
			Object type;
			chosen: {
				if (iterator.hasNext()) {
					ContentNode child = (ContentNode) iterator.next();
					type = child.getType();
					if (flag != 0) {
						break chosen;
					}
					// Skips children that are not references, or references whose SYS_REF_TYPE is
					// not ASSESSMENT.
					if (type != NodeType.REFERENCE
							|| child.getAttribute(AttributeKey.SYS_REF_TYPE) != NodeType.ASSESSMENT && flag == 0) {
						continue;
					}
					variants.add(child.getAttribute(AttributeKey.SYS_NODE_KEY));
					if (flag == 0) {
						continue;
					}
				}
				if (variants.isEmpty()) {
					// With no variants this leaves the loop, so contentKey stays the requested
					// assessment's key.
					break;
				}
				// Uniform choice: with three variants, nextInt(3) returns 0, 1 or 2 and that key
				// is used.
				type = variants.get(random.nextInt(variants.size()));
			}
			contentKey = (ContentKey) type;
			break;
		}
		// The chosen exam is read recursively through the cache and then walked so all its
		// descendants are cached too.
		ContentNode exam = this.readContent(contentKey, true);
		this.registerChildren(exam);
		return exam;
	}

	@Override
	public MetadataRecord[] readMetadata(MetadataType type, ExamStore.ObjectBank bank) throws ExamStoreException {
		// The inner map for a type is created on first use.
		Map<ExamStore.ObjectBank, MetadataRecord[]> map = this.metadataCache.get(type);
		if (map == null) {
			map = new HashMap<>();
			this.metadataCache.put(type, map);
		}
		MetadataRecord[] records = map.get(bank);
		// A null result from the delegate is not stored, so it is fetched again on the next call.
		if (records == null) {
			records = this.delegate.readMetadata(type, bank);
			map.put(bank, records);
		}
		return records;
	}

	@Override
	public MetadataRecord readMetadata(MetadataType type, ExamStore.ObjectBank bank, String name) throws ExamStoreException {
		// Single-record lookups are not cached.
		return this.delegate.readMetadata(type, bank, name);
	}

	@Override
	public ContentNode readReferencedContent(ContentNode node, boolean recursive, boolean resolve) throws ExamStoreException {
		int flag = SimulatorEventListener.SimulatorProgressEvent.controlFlag;
		// Fails fast on a null node before any attribute is read.
		Validator.notNull(strings[3], node);
		ContentNode current = node;
		if (current.getType() == NodeType.REFERENCE) {
			do {
				if (current.getType() != NodeType.REFERENCE) {
					return current;
				}
				ContentKey key = (ContentKey) current.getAttribute(AttributeKey.SYS_NODE_KEY);
				if (flag != 0) {
					return current;
				}
				// A hop to another reference is read shallow and unresolved; the final target uses
				// the caller's flags.
				current = (NodeType) current.getAttribute(AttributeKey.SYS_REF_TYPE) == NodeType.REFERENCE
						? this.readContent(key, false, false) : this.readContent(key, recursive, resolve);
			} while (flag == 0);
		}
		// The delegate's return value is discarded; the node from the chain is returned.
		this.delegate.readReferencedContent(current, recursive, resolve);
		return current;
	}

	private void restoreChildren(ContentNode node) {
		// Replaces the live child list in place with the saved children, undoing changes made
		// after caching.
		node.getChildrenForUpdate().clear();
		node.getChildrenForUpdate().addAll(Arrays.asList(this.childrenByKey.get(node.getKey())));
		ContentNode[] metadata = this.childMetadata.get(node.getKey());
		// When no metadata was saved, the node's current CHILD_METADATA is left unchanged.
		if (metadata != null) {
			node.setAttribute(AttributeKey.CHILD_METADATA, metadata);
		}
	}

	@Override
	public void transform(URI uri, ContentNodeTransformer transformer) throws ExamStoreException {
		this.delegate.transform(uri, transformer);
	}

	@Override
	public void validateReferences(boolean strict) throws ExamStoreException, UnsatisfiedReferenceException {
		this.delegate.validateReferences(strict);
	}

	@Override
	public ContentKey writeAnonymousContent(ContentNode node) throws ExamStoreException {
		return this.delegate.writeAnonymousContent(node);
	}

	@Override
	public ContentKey writeContent(ContentNode node) throws ExamStoreException {
		return this.delegate.writeContent(node);
	}

	@Override
	public ContentNode writeExternalReference(String name, NodeType type, String target, Collection<NodeFault> faults) throws ExamStoreException {
		return this.delegate.writeExternalReference(name, type, target, faults);
	}

	@Override
	public int writeMetadata(MetadataRecord record) throws ExamStoreException {
		return this.delegate.writeMetadata(record);
	}
}
