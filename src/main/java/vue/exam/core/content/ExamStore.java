package vue.exam.core.content;

import java.net.URI;
import java.util.Collection;
import java.util.Random;

import vue.exam.core.repo.EntryTransformer;
import vue.exam.core.repo.UnsatisfiedReferenceException;

/**
 * A store of exam content: assessments, sections, items, resource containers and their metadata, kept under
 * {@link ContentKey}s, optionally spread over object banks.
 */
public interface ExamStore {

    /** A bank of shared objects (items, stimuli) that an exam store has opened besides its own content. */
    interface ObjectBank {

        String getName();
    }

    void close() throws ExamStoreException;

    /**
     * Copies every entry to a new store at the URI, passing each through the transformer. An entry
     * the transformer turns to null is left out of the copy.
     */
    ExamStore copy(URI uri, EntryTransformer transformer) throws ExamStoreException;

    /**
     * Turns off the named check until enableValidation is called with the same name.
     */
    void disableValidation(String name);

    void enableValidation(String name);

    String[] getAssessmentNames() throws ExamStoreException;

    String[] getResourceContainerNames() throws ExamStoreException;

    String[] getContentByType(NodeType type) throws ExamStoreException;

    /** @return the key of the named content of the given type, or null when the store holds none */
    ContentKey getContentKey(NodeType type, String name) throws ExamStoreException;

    String getIdentifier(ContentNode node);

    String[] getMetadataRecordNames(MetadataType type, ObjectBank bank) throws ExamStoreException;

    String[] getObjectBankNames() throws ExamStoreException;

    URI getURI();

    ObjectBank[] listOpenObjectBanks();

    ContentNode makeReference(NodeType type, String name) throws ExamStoreException;

    /**
     * Recursive reads the whole tree. Otherwise only the node and its direct children are read.
     */
    ContentNode readContent(ContentKey key, boolean recursive) throws ExamStoreException;

    ContentNode readContent(ContentKey key, boolean recursive, boolean resolve) throws ExamStoreException;

    /**
     * Where the assessment names alternative assessments, the random picks which one is read.
     */
    ContentNode readExam(String name, Random random) throws ExamStoreException;

    MetadataRecord[] readMetadata(MetadataType type, ObjectBank bank) throws ExamStoreException;

    MetadataRecord readMetadata(MetadataType type, ObjectBank bank, String name) throws ExamStoreException;

    ContentNode readReferencedContent(ContentNode node, boolean recursive, boolean resolve) throws ExamStoreException;

    void transform(URI uri, ContentNodeTransformer transformer) throws ExamStoreException;

    /**
     * When strict, an unsatisfied reference throws. Otherwise it is only reported.
     */
    void validateReferences(boolean strict) throws ExamStoreException, UnsatisfiedReferenceException;

    /**
     * Writes the node under a name the store chooses and returns the key it is kept under.
     */
    ContentKey writeAnonymousContent(ContentNode node) throws ExamStoreException;

    ContentKey writeContent(ContentNode node) throws ExamStoreException;

    ContentNode writeExternalReference(String name, NodeType type, String target, Collection<NodeFault> faults) throws ExamStoreException;

    int writeMetadata(MetadataRecord record) throws ExamStoreException;
}
