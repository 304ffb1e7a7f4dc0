package vue.exam.core.repo;

import java.awt.Color;
import java.awt.Point;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.AvailabilityOption;
import vue.exam.core.content.BooleanOperation;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.ContentNodeTransformer;
import vue.exam.core.content.EvaluationEngineType;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.MaximumLikelihoodPreviousEstimateMode;
import vue.exam.core.content.MetadataRecord;
import vue.exam.core.content.MetadataType;
import vue.exam.core.content.ModeOption;
import vue.exam.core.content.NodeFault;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.UnknownTypeWrapper;
import vue.exam.driver.SelectionMode;
import vue.exam.driver.control.evaluators.VariableType;
import vue.type.SelectorEnumeration;

/**
 * An exam store kept in one plain-text file. Each line holds, indented by two spaces a level, a node, a reference
 * or an attribute of the node above it; '#' starts a comment line:
 * <pre>
 * assessment "Example Exam"            a node: the label of its type and its name
 *   title: "Example"                   an attribute: the key in lower case with '-' for '_', and a value
 *   section "Part 1"
 *     ref multiple-choice-item "Q1"    a reference to the content of that type and name
 * multiple-choice-item "Q1"
 *   text: "What is 2 + 2?"
 *   page-layout:                       a node value: the one node indented below
 *     block "layout"
 *   rubrics: []                        a node array value: the nodes indented below
 * </pre>
 * Values: "text" (with \" \\ \n \r escapes), true, false, integers, long integers (900L), decimals, #RRGGBB colours, node-type:LABEL,
 * content keys as a reference names its content (a metadata record's metadata-refkey, the key of the item it
 * describes: ref item "Q1"), (x, y) points, [v, v, ...] arrays of one kind (a hot spot region's points: [(0, 0),
 * (40, 0), (40, 30)]), {k: v, ...} maps (a conversion map: {0.0: 1.0, 20.0: 36.0}) and maps of nodes, {} with
 * each entry indented below it, a line of its key and ':' and its node below that. The value of
 * boolean-operation, evaluation-engine, previous-estimate-mode, variable-type, correct-response-available,
 * is-correct-available and correct-response-mode is the name of a constant of the enum the key reads (AND,
 * CONSTANT_EVALUATOR, PASS_PREVIOUS_AS_IV, INTEGER, NEVER, ON_DEMAND); the value of solution-available is the name of
 * a public static constant of the selector class it reads ({@link SelectionMode}: NONE, SINGLE, MULTIPLE); the value
 * of operand is kept wrapped, its type known to the validator that reads it. The nodes of page and page-components
 * are the children of the node that holds them as well (an item's page, a page's components), in the order of their
 * lines, and are written once, as the attribute.
 * A condition holds content back: the child-preconditions of a node, by the key of the child each holds back; a
 * node's own precondition (a print node's); the passing-condition of a conditional pass/fail evaluation. It is a
 * relational-condition, a variable compared with its operand, or a logical-operator joining the conditions of its
 * operators by its boolean-operation (AND, OR, NOT: not all of them hold):
 * <pre>
 * assessment "Exam"
 *   child-preconditions: {}
 *     ref section "Exam/Part 2":          the key of the child held back
 *       logical-operator "passed"
 *         boolean-operation: AND
 *         operators: []
 *           relational-condition "score"
 *             variable-name: "score"      the variable an evaluator binds (its alias)
 *             linked-reference-id: "Part 1"   the section or shown item that holds it; the assessment where none
 *             relational-operator: "ge"   =, !=, &lt;, &lt;=, &gt;, &gt;= or eq, ne, lt, le, gt, ge
 *             operand: 5
 *   section "Part 1"
 *   section "Part 2"
 * </pre>
 * The nodes at the left margin are the store's content entries, each kept under the
 * key of its type and name; a nested node is kept under its type and the path of names that leads to it.
 */
public class TextExamStore implements ExamStore {
    private static final Logger LOG = Logger.getLogger(TextExamStore.class);
    /**
     * Two spaces a level. A tab or an odd number of leading spaces is refused while parsing.
     */
    private static final String INDENT = "  ";
    /**
     * The trailing space is part of the prefix, so a word like "refs" is not taken as a reference.
     */
    private static final String REFERENCE = "ref ";
    /**
     * The name passed to disableValidation to turn off validateReferences.
     */
    private static final String REFERENCES = "references";
    /** The attributes whose values are constants of an enum, by the enum. */
    private static final Map<AttributeKey, Class<? extends Enum>> ENUMS = new EnumMap<AttributeKey, Class<? extends Enum>>(AttributeKey.class);
    static {
        // Values of these keys are read by Enum.valueOf: the exact constant name, case included,
        // unquoted.
        ENUMS.put(AttributeKey.BOOLEAN_OPERATION, BooleanOperation.class);
        ENUMS.put(AttributeKey.EVALUATION_ENGINE, EvaluationEngineType.class);
        ENUMS.put(AttributeKey.PREVIOUS_ESTIMATE_MODE, MaximumLikelihoodPreviousEstimateMode.class);
        ENUMS.put(AttributeKey.VARIABLE_TYPE, VariableType.class);
        ENUMS.put(AttributeKey.CORRECT_RESPONSE_AVAILABLE, AvailabilityOption.class);
        ENUMS.put(AttributeKey.IS_CORRECT_AVAILABLE, AvailabilityOption.class);
        ENUMS.put(AttributeKey.CORRECT_RESPONSE_MODE, ModeOption.class);
    }
    /** The attributes whose values are public static constants of a selector class, by the class. */
    private static final Map<AttributeKey, Class<? extends SelectorEnumeration>> SELECTORS = new EnumMap<AttributeKey, Class<? extends SelectorEnumeration>>(AttributeKey.class);
    static {
        // Read by looking up a public static field of that name whose value is an instance of the
        // class.
        SELECTORS.put(AttributeKey.SOLUTION_AVAILABLE, SelectionMode.class);
    }
    /** The attributes whose nodes are children of the node that holds them as well. */
    private static final Set<AttributeKey> CHILD_VALUES = EnumSet.of(AttributeKey.PAGE, AttributeKey.PAGE_COMPONENTS);

    private final URI uri;
    /**
     * The nodes at the left margin, by type and name, in file order. save writes these alone.
     */
    private final Map<ContentKey, ContentNode> entries = new LinkedHashMap<ContentKey, ContentNode>();
    /**
     * Every keyed node, entries and nested ones alike. Reads and getContentKey look here.
     */
    private final Map<ContentKey, ContentNode> nodes = new LinkedHashMap<ContentKey, ContentNode>();
    private final List<MetadataRecord> metadata = new ArrayList<MetadataRecord>();
    private final Set<String> disabledValidations = new HashSet<String>();
    /**
     * Only grows, so an anonymous name is not reused within a session. It starts again at zero
     * each time the file is opened.
     */
    private int anonymousCount;

    /** Opens the store kept in the given file. */
    public TextExamStore(File file) throws ExamStoreException {
        this.uri = file.toURI();
        List<String> lines;
        try {
            // The whole file is read before parsing. A parse fault names the file and the line.
            lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ExamStoreException("Exam store not readable: " + file, e);
        }
        new Parser(file.getName(), lines).parse();
    }

    /**
     * For copies: starts empty and writes nothing to disk until save.
     */
    private TextExamStore(URI uri) {
        this.uri = uri;
    }

    // ---------------------------------------------------------------- reading the file

    private final class Parser {
        /**
         * The file name, put before the line number in every fault.
         */
        private final String source;
        private final List<String> lines;
        /**
         * The current line. Each step that consumes a line advances it.
         */
        private int index;

        Parser(String source, List<String> lines) {
            this.source = source;
            this.lines = lines;
        }

        void parse() throws ExamStoreException {
            // Only the nodes at depth 0 become entries. Each is registered, so a duplicate type
            // and name fails the open.
            for (ContentNode node : nodesAt(0))
                register(node);
        }

        private ExamStoreException fault(String message) {
            return new ExamStoreException(source + ':' + (index + 1) + ": " + message);
        }

        /** @return the depth of the next content line, or -1 at the end of the file */
        private int nextDepth() throws ExamStoreException {
            while (index < lines.size()) {
                String line = lines.get(index);
                String trimmed = line.trim();
                // Blank and '#' lines are skipped at any indentation, so a comment can sit between
                // a node and its attributes.
                if (trimmed.isEmpty() || trimmed.startsWith("#")) {
                    index++;
                    continue;
                }
                // Counts leading spaces only: "    x" gives 4. Blank lines were skipped above, so
                // charAt(spaces) is in range.
                int spaces = line.length() - line.replaceAll("^ +", "").length();
                // A tab right after the spaces is refused rather than read as part of the line's
                // text.
                if (spaces % INDENT.length() != 0 || line.charAt(spaces) == '\t')
                    throw fault("indentation is not a multiple of two spaces");
                // Six spaces give depth 3.
                return spaces / INDENT.length();
            }
            return -1;
        } // nextDepth

        private List<ContentNode> nodesAt(int depth) throws ExamStoreException {
            List<ContentNode> list = new ArrayList<ContentNode>();
            // Stops at the first shallower line or at the end (-1), leaving that line to the
            // caller.
            for (int d = nextDepth(); d >= depth; d = nextDepth()) {
                // Only the first line can be deeper, because node() consumes every deeper line
                // that follows it.
                if (d > depth)
                    throw fault("line indented too deep");
                list.add(node(depth));
            }
            return list;
        } // nodesAt

        private ContentNode node(int depth) throws ExamStoreException {
            String line = lines.get(index).trim();
            boolean reference = line.startsWith(REFERENCE);
            if (reference)
                line = line.substring(REFERENCE.length()).trim();
            int space = line.indexOf(' ');
            // A colon before the first space marks an attribute line, which cannot stand where a
            // node is expected.
            if (space < 0 || line.contains(":") && line.indexOf(':') < space)
                throw fault("a node line (type \"name\") expected");
            NodeType type;
            try {
                type = NodeType.fromLabel(line.substring(0, space));
            } catch (IllegalArgumentException e) {
                throw fault(e.getMessage());
            }
            // The name goes through value(), so it must be quoted. An unquoted name parses as
            // another kind and is refused.
            Object name = value(line.substring(space + 1).trim());
            if (!(name instanceof String))
                throw fault("a quoted node name expected");
            // The node line is consumed before its attribute and child lines are read.
            index++;
            // A reference returns before any lines below it are read, so a line indented under a
            // ref fails as too deep.
            if (reference)
                return reference(type, (String) name);
            ContentNode node = new ContentNode(type, (String) name);
            node.setSource(source);
            // Reads lines one level deeper, as attributes or child nodes in file order, until a
            // line at this depth or shallower.
            for (int d = nextDepth(); d > depth; d = nextDepth()) {
                if (d > depth + 1)
                    throw fault("line indented too deep");
                String child = lines.get(index).trim();
                if (isAttribute(child))
                    attribute(node, child, depth + 1);
                else
                    node.addChild(node(depth + 1));
            }
            return node;
        } // node

        private boolean isAttribute(String line) {
            int colon = line.indexOf(':');
            int space = line.indexOf(' ');
            // A colon before any space, and not a ref: 'text: "a b"' is an attribute, 'section
            // "a:b"' is a node.
            return colon > 0 && (space < 0 || colon < space) && !line.startsWith(REFERENCE);
        }

        private void attribute(ContentNode node, String line, int depth) throws ExamStoreException {
            int colon = line.indexOf(':');
            AttributeKey key;
            try {
                // The file key is the constant name in lower case with '-' for '_'. Locale.ROOT
                // keeps this mapping the same under any default locale.
                key = AttributeKey.valueOf(line.substring(0, colon).toUpperCase(Locale.ROOT).replace('-', '_'));
            } catch (IllegalArgumentException e) {
                throw fault("unknown attribute " + line.substring(0, colon));
            }
            String text = line.substring(colon + 1).trim();
            // An empty value takes exactly one node below it. "[]" takes any number, none
            // included.
            if (text.isEmpty() || text.equals("[]")) {
                index++;
                List<ContentNode> values = nodesAt(depth + 1);
                if (text.isEmpty() && values.size() != 1)
                    throw fault("attribute " + key + " needs exactly one node below it");
                // A single node is set as itself, a list as a ContentNode array.
                node.setAttribute(key, text.isEmpty() ? values.get(0) : values.toArray(new ContentNode[values.size()]));
                // Page and page-components nodes become children too, added after the children
                // read so far.
                if (CHILD_VALUES.contains(key)) {
                    for (ContentNode value : values)
                        node.addChild(value);
                }
                // Returns without advancing, since the attribute line and the nodes below it are
                // already consumed.
                return;
            } else if (text.equals("{}")) {
                index++;
                node.setAttribute(key, nodeMap(depth + 1));
                return;
            } else if (SELECTORS.containsKey(key)) {
                node.setAttribute(key, selector(SELECTORS.get(key), text));
            } else if (ENUMS.containsKey(key)) {
                try {
                    node.setAttribute(key, Enum.valueOf(ENUMS.get(key), text));
                } catch (IllegalArgumentException e) {
                    throw fault("no " + key + " " + text);
                }
            } else {
                Object value = value(text);
                // An operand is wrapped whatever its parsed kind: operand: 5 keeps a wrapped
                // Integer 5.
                node.setAttribute(key, key == AttributeKey.OPERAND ? new UnknownTypeWrapper<Object>(value) : value);
            }
            // Consumes the line of a one-line value.
            index++;
        } // attribute

        /** @return the entries indented below a map of nodes: each a line of its key and ':', its node below it */
        private Map<Object, ContentNode> nodeMap(int depth) throws ExamStoreException {
            Map<Object, ContentNode> map = new LinkedHashMap<Object, ContentNode>();
            for (int d = nextDepth(); d >= depth; d = nextDepth()) {
                String line = lines.get(index).trim();
                // Each entry line must sit at the map's depth and end with ':'.
                if (d > depth || !line.endsWith(":"))
                    throw fault("a map entry (key:) expected");
                // The key is parsed as a value: 'ref section "Exam/Part 2"' gives a ContentKey.
                Object key = value(line.substring(0, line.length() - 1).trim());
                index++;
                List<ContentNode> values = nodesAt(depth + 1);
                if (values.size() != 1)
                    throw fault("map entry " + key + " needs exactly one node below it");
                map.put(key, values.get(0));
            }
            return map;
        } // nodeMap

        private Object value(String text) throws ExamStoreException {
            // The first form that matches decides the kind, so a quoted "true" stays text.
            if (text.startsWith("\"")) {
                // A lone quote is too short to be closed and is refused.
                if (text.length() < 2 || !text.endsWith("\""))
                    throw fault("unterminated text " + text);
                return unquote(text.substring(1, text.length() - 1));
            }
            if (text.equals("true") || text.equals("false"))
                return Boolean.valueOf(text);
            // A value starting with '#' is a colour. Comment lines only count as comments at the
            // start of a line.
            if (text.startsWith("#")) {
                try {
                    return Color.decode(text);
                } catch (NumberFormatException e) {
                    throw fault("malformed colour " + text);
                }
            }
            if (text.startsWith("node-type:"))
                return type(text.substring("node-type:".length()));
            // A content key, written the way a reference line names its content: ref item "Q1".
            if (text.startsWith(REFERENCE))
                return key(text.substring(REFERENCE.length()).trim());
            if (text.startsWith("(") && text.endsWith(")"))
                return point(text.substring(1, text.length() - 1));
            if (text.startsWith("[") && text.endsWith("]"))
                return array(text.substring(1, text.length() - 1).trim());
            if (text.startsWith("{") && text.endsWith("}"))
                return map(text.substring(1, text.length() - 1).trim());
            try {
                // "900L" gives a Long, "-12" an Integer, "2.5" or "1e3" a Double. Digits beyond
                // the int range are refused rather than read as a Double.
                if (text.matches("-?\\d+L"))
                    return Long.valueOf(text.substring(0, text.length() - 1));
                // An unquoted word is refused unless Double.valueOf reads it, as it does NaN and
                // Infinity.
                return text.matches("-?\\d+") ? (Object) Integer.valueOf(text) : (Object) Double.valueOf(text);
            } catch (NumberFormatException e) {
                throw fault("malformed value " + text);
            }
        } // value

        private SelectorEnumeration selector(Class<? extends SelectorEnumeration> kind, String name) throws ExamStoreException {
            try {
                Field field = kind.getField(name);
                // The field must be static and hold an instance of the class, so other public
                // constants of the class are refused.
                if (Modifier.isStatic(field.getModifiers()) && kind.isInstance(field.get(null)))
                    return (SelectorEnumeration) field.get(null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // refused below
            }
            // Every way of not finding the constant ends here, in one fault naming the class and
            // the name.
            throw fault("no " + kind.getSimpleName() + " " + name);
        } // selector

        private NodeType type(String label) throws ExamStoreException {
            try {
                return NodeType.fromLabel(label);
            } catch (IllegalArgumentException e) {
                throw fault(e.getMessage());
            }
        }

        private ContentKey key(String text) throws ExamStoreException {
            int space = text.indexOf(' ');
            // With no space there is no name. The null fails the check below before substring(0,
            // -1) is reached.
            Object name = space < 0 ? null : value(text.substring(space + 1).trim());
            if (!(name instanceof String))
                throw fault("a content key (ref type \"name\") expected: " + REFERENCE + text);
            return new ContentKey(type(text.substring(0, space)), (String) name);
        } // key

        private Point point(String text) throws ExamStoreException {
            // Split outside quotes and parentheses: "1, 2" gives x 1 and y 2.
            String[] xy = split(text, ',');
            if (xy.length != 2)
                throw fault("a point (x, y) expected: (" + text + ")");
            try {
                // Only ints, so "(1.5, 2)" is refused as malformed.
                return new Point(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
            } catch (NumberFormatException e) {
                throw fault("malformed point (" + text + ")");
            }
        } // point

        private Object array(String text) throws ExamStoreException {
            List<Object> values = new ArrayList<Object>();
            for (String part : split(text, ','))
                values.add(value(part.trim()));
            // Every value must be of the first value's exact class, so [1, 2.0] is refused.
            // Elements are boxed: [1, 2] gives Integer[]. "[ ]" gives an empty String array, while
            // a bare "[]" attribute is read as nodes before this.
            Class<?> kind = values.isEmpty() ? String.class : values.get(0).getClass();
            Object array = Array.newInstance(kind, values.size());
            for (int i = 0; i < values.size(); i++) {
                if (!kind.isInstance(values.get(i)))
                    throw fault("array values of different kinds");
                Array.set(array, i, values.get(i));
            }
            return array;
        } // array

        private Map<Object, Object> map(String text) throws ExamStoreException {
            Map<Object, Object> map = new LinkedHashMap<Object, Object>();
            for (String entry : split(text, ',')) {
                // Split on ':' outside quotes and parentheses. A key or value holding ':' outside
                // quotes, as node-type values do, gives more than two parts and is refused.
                String[] pair = split(entry, ':');
                if (pair.length != 2)
                    throw fault("a map entry (key: value) expected: " + entry.trim());
                // A repeated key keeps the last value, in the key's first place.
                map.put(value(pair[0].trim()), value(pair[1].trim()));
            }
            return map;
        } // map

        /** @return the parts of the text between the separators that stand outside quotes and points */
        private String[] split(String text, char separator) {
            List<String> parts = new ArrayList<String>();
            boolean quoted = false;
            // Only quotes and parentheses are tracked, so a nested array or map is split at its
            // inner separators too.
            int depth = 0;
            int start = 0;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                // Inside quotes a backslash skips the next character, so an escaped quote does not
                // end the text.
                if (c == '\\' && quoted)
                    i++;
                else if (c == '"')
                    quoted = !quoted;
                else if (!quoted && (c == '(' || c == ')'))
                    depth += c == '(' ? 1 : -1;
                else if (!quoted && depth == 0 && c == separator) {
                    parts.add(text.substring(start, i));
                    start = i + 1;
                }
            }
            // An empty text gives no parts. A trailing separator leaves an empty last part, which
            // value() refuses.
            if (!text.isEmpty())
                parts.add(text.substring(start));
            return parts.toArray(new String[parts.size()]);
        } // split
    }

    private static String unquote(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A backslash at the very end is kept as is. Any other escaped character stands for
            // itself: \t gives t.
            if (c == '\\' && i + 1 < text.length()) {
                char next = text.charAt(++i);
                out.append(next == 'n' ? '\n' : next == 'r' ? '\r' : next);
            } else {
                out.append(c);
            }
        }
        return out.toString();
    } // unquote

    private static ContentNode reference(NodeType type, String name) {
        // Named after its target and holding the target's type and key, with no URI. write() turns
        // such a node back into a ref line.
        ContentNode node = new ContentNode(NodeType.REFERENCE, name);
        node.setAttribute(AttributeKey.SYS_REF_TYPE, type);
        node.setAttribute(AttributeKey.SYS_NODE_KEY, new ContentKey(type, name));
        node.setAttribute(AttributeKey.SYS_NODE_NAME, name);
        return node;
    } // reference

    /** Keeps an entry and gives it and its nested nodes their keys. */
    private ContentKey register(ContentNode entry) throws ExamStoreException {
        ContentKey key = new ContentKey(entry.getType(), entry.getName());
        // Entries are unique by type and name. The same name under another type is allowed.
        if (entries.containsKey(key))
            throw new ExamStoreException("Duplicate content " + key + " in " + entry.getSource());
        entries.put(key, entry);
        assignKeys(entry, key);
        return key;
    } // register

    private void assignKeys(ContentNode node, ContentKey key) {
        node.setKey(key);
        nodes.put(key, node);
        for (ContentNode child : node.getChildren()) {
            // A nested node's key is its type and the path of names from its entry: section "Part
            // 1" in assessment "Exam" gets section "Exam/Part 1". References get no key.
            if (child.getType() != NodeType.REFERENCE)
                assignKeys(child, new ContentKey(child.getType(), key.getName() + '/' + child.getName()));
        }
    } // assignKeys

    // ---------------------------------------------------------------- reading content

    public ContentKey getContentKey(NodeType type, String name) throws ExamStoreException {
        ContentKey key = new ContentKey(type, name);
        // Nested nodes are found too, under their path keys.
        return nodes.containsKey(key) ? key : null;
    }

    public String[] getContentByType(NodeType type) throws ExamStoreException {
        List<String> names = new ArrayList<String>();
        // Only entries are listed, in file order. Nested nodes of the type are not.
        for (ContentKey key : entries.keySet()) {
            if (key.getType() == type)
                names.add(key.getName());
        }
        return names.toArray(new String[names.size()]);
    } // getContentByType

    public String[] getAssessmentNames() throws ExamStoreException {
        return getContentByType(NodeType.ASSESSMENT);
    }

    public String[] getResourceContainerNames() throws ExamStoreException {
        return getContentByType(NodeType.CUSTOM_RESOURCE_CONTAINER);
    }

    public ContentNode readContent(ContentKey key, boolean recursive) throws ExamStoreException {
        return readContent(key, recursive, true);
    }

    /**
     * @param recursive whether the whole tree is read, else the node and its children without theirs
     * @param resolve whether a reference to a section is replaced by the section
     */
    public ContentNode readContent(ContentKey key, boolean recursive, boolean resolve) throws ExamStoreException {
        // A null key is reported the same way as a missing one.
        ContentNode stored = key == null ? null : nodes.get(key);
        if (stored == null)
            throw new ExamStoreException("No content " + key + " in " + uri);
        // A non-recursive read goes one level: the node's children are copied without their own
        // children. The set holds the keys on the current path.
        return copy(stored, recursive ? Integer.MAX_VALUE : 1, resolve, new HashSet<ContentKey>());
    } // readContent

    private ContentNode copy(ContentNode stored, int depth, boolean resolve, Set<ContentKey> path) throws ExamStoreException {
        // A key met again on the path means a resolved section leads back to itself. The read
        // fails rather than recursing without end.
        if (!path.add(stored.getKey()))
            throw new ExamStoreException("Content refers to itself: " + stored.getKey());
        // The copy's parent and children are reset, and the children are rebuilt from the stored
        // node below.
        ContentNode copy = stored.clone();
        copy.setParent(null);
        copy.getChildrenForUpdate().clear();
        if (depth > 0) {
            for (ContentNode child : stored.getChildren()) {
                // Only references to sections are replaced by their targets. Other references are
                // copied as reference nodes.
                if (resolve && child.getType() == NodeType.REFERENCE && child.getContentType() == NodeType.SECTION) {
                    ContentNode target = nodes.get(child.getContentKey());
                    if (target == null)
                        throw new ExamStoreException("Unsatisfied reference to " + child.getContentKey());
                    // The target is a stored node, so it is copied like any child and its key
                    // joins the path.
                    child = target;
                }
                copy.addChild(copy(child, depth - 1, resolve, path));
            }
            // Page and page-components values are pointed at the copies of the same children, so
            // in the copy the attribute and the child are one node.
            for (AttributeKey key : CHILD_VALUES) {
                Object value = stored.getLocalAttribute(key);
                if (value instanceof ContentNode)
                    copy.setAttribute(key, childCopy(stored, copy, (ContentNode) value));
                else if (value instanceof ContentNode[]) {
                    // The array is cloned before its elements are replaced, so the stored
                    // attribute keeps its own array.
                    ContentNode[] nodes = ((ContentNode[]) value).clone();
                    for (int i = 0; i < nodes.length; i++)
                        nodes[i] = childCopy(stored, copy, nodes[i]);
                    copy.setAttribute(key, nodes);
                }
            }
        }
        // Removed on the way out, so content reached along two sibling paths is copied twice, not
        // refused.
        path.remove(stored.getKey());
        return copy;
    } // copy

    /** @return the copy of the stored node's child, or the node itself where it is no child */
    private static ContentNode childCopy(ContentNode stored, ContentNode copy, ContentNode child) {
        int index = stored.indexOfChild(child);
        // A value that is not a child (index -1) is kept as the stored node.
        return index < 0 ? child : copy.getChildren().get(index);
    }

    public ContentNode readExam(String name, Random random) throws ExamStoreException {
        ContentKey key = getContentKey(NodeType.ASSESSMENT, name);
        if (key == null)
            throw new ExamStoreException("No assessment " + name + " in " + uri);
        List<ContentKey> variants = new ArrayList<ContentKey>();
        // Child references to assessments are the alternative forms. With none, the assessment
        // itself is read.
        for (ContentNode child : nodes.get(key).getChildren()) {
            if (child.getType() == NodeType.REFERENCE && child.getContentType() == NodeType.ASSESSMENT)
                variants.add(child.getContentKey());
        }
        // nextInt(n) picks from 0 to n-1: with three forms, 2 reads the third.
        return readContent(variants.isEmpty() ? key : variants.get(random.nextInt(variants.size())), true, true);
    } // readExam

    public ContentNode readReferencedContent(ContentNode node, boolean recursive, boolean resolve) throws ExamStoreException {
        ContentNode current = node;
        // Follows references that lead to further references, since a stored entry can itself be a
        // reference.
        for (int hops = 0; current.getType() == NodeType.REFERENCE; hops++) {
            // Each hop reads a stored node, so more hops than there are nodes can only come from a
            // cycle.
            if (hops > nodes.size())
                throw new ExamStoreException("References form a cycle at " + node.getContentKey());
            current = readContent(current.getContentKey(), recursive, resolve);
        }
        return current;
    } // readReferencedContent

    public ContentNode makeReference(NodeType type, String name) throws ExamStoreException {
        // Only content of this store can be referred to. Nested nodes count, by their path keys.
        if (getContentKey(type, name) == null)
            throw new ExamStoreException("No content " + type.getLabel() + ' ' + name + " to refer to");
        return reference(type, name);
    } // makeReference

    public String getIdentifier(ContentNode node) {
        ContentKey key = node.getContentKey();
        // The URI and the key joined by '#'. A node with no content key has no identifier.
        return key == null ? null : uri + "#" + key;
    }

    public URI getURI() {
        return uri;
    }

    public ObjectBank[] listOpenObjectBanks() {
        // This store opens no object banks, so every bank argument finds nothing.
        return new ObjectBank[0];
    }

    public String[] getObjectBankNames() throws ExamStoreException {
        return new String[0];
    }

    // ---------------------------------------------------------------- metadata

    public MetadataRecord[] readMetadata(MetadataType type, ObjectBank bank) throws ExamStoreException {
        List<MetadataRecord> records = new ArrayList<MetadataRecord>();
        for (MetadataRecord record : metadata) {
            // Only the store's own records are kept, so a non-null bank gives an empty result.
            if (bank == null && record.getType() == type)
                records.add(record);
        }
        return records.toArray(new MetadataRecord[records.size()]);
    } // readMetadata

    public MetadataRecord readMetadata(MetadataType type, ObjectBank bank, String name) throws ExamStoreException {
        for (MetadataRecord record : readMetadata(type, bank)) {
            // When several records share a name, the first one written is returned.
            if (record.getName().equals(name))
                return record;
        }
        return null;
    } // readMetadata

    public String[] getMetadataRecordNames(MetadataType type, ObjectBank bank) throws ExamStoreException {
        MetadataRecord[] records = readMetadata(type, bank);
        String[] names = new String[records.length];
        for (int i = 0; i < records.length; i++)
            names[i] = records[i].getName();
        return names;
    } // getMetadataRecordNames

    /** Keeps a record for this session; records are not written to the file. */
    public int writeMetadata(MetadataRecord record) throws ExamStoreException {
        // Records are appended, not merged. Writing a name again adds a second record, and reads
        // by name still find the first.
        metadata.add(record);
        // The number of records held, which is also the new record's position counted from 1.
        return metadata.size();
    }

    // ---------------------------------------------------------------- validation

    public void disableValidation(String name) {
        disabledValidations.add(name);
    }

    public void enableValidation(String name) {
        disabledValidations.remove(name);
    }

    /** Checks that every reference names content of the store; unless strict, an unsatisfied one is only logged. */
    public void validateReferences(boolean strict) throws ExamStoreException, UnsatisfiedReferenceException {
        // Only the REFERENCES name turns this check off.
        if (disabledValidations.contains(REFERENCES))
            return;
        // Only references among a node's children are checked. Those held only in attribute
        // values, such as map entries, are not.
        for (ContentNode node : nodes.values()) {
            for (ContentNode child : node.getChildren()) {
                // A reference with a URI points outside the store and is not checked.
                if (child.getType() == NodeType.REFERENCE && child.getAttribute(AttributeKey.URI) == null
                        && !nodes.containsKey(child.getContentKey())) {
                    String message = node.getKey() + " refers to missing " + child.getContentKey();
                    if (strict)
                        throw new UnsatisfiedReferenceException(message);
                    LOG.warn(message);
                }
            }
        }
    } // validateReferences

    // ---------------------------------------------------------------- writing

    public ContentKey writeContent(ContentNode node) throws ExamStoreException {
        ContentKey key = new ContentKey(node.getType(), node.getName());
        // Content of the same type and name is replaced. The old entry and its keyed nodes are
        // dropped first.
        ContentNode old = entries.remove(key);
        if (old != null)
            forget(old);
        ContentNode entry = node.copy();
        entry.setSource(new File(uri).getName());
        register(entry);
        // Each write saves the whole file, so n writes rewrite it n times.
        save();
        return key;
    } // writeContent

    private void forget(ContentNode node) {
        nodes.remove(node.getKey());
        for (ContentNode child : node.getChildren())
            forget(child);
    } // forget

    public ContentKey writeAnonymousContent(ContentNode node) throws ExamStoreException {
        ContentNode named = node.copy();
        // Counting continues from the last anonymous name and skips names already taken: after
        // anonymous-2, the next try is anonymous-3.
        named.setName("anonymous-" + (++anonymousCount));
        while (entries.containsKey(new ContentKey(named.getType(), named.getName())))
            named.setName("anonymous-" + (++anonymousCount));
        return writeContent(named);
    } // writeAnonymousContent

    /** Writes a reference to content outside the store, at the given target URI. */
    public ContentNode writeExternalReference(String name, NodeType type, String target, Collection<NodeFault> faults)
            throws ExamStoreException {
        ContentNode reference = reference(type, name);
        reference.setAttribute(AttributeKey.URI, target);
        // An existing entry of that type and name is kept, the clash goes into faults, and the
        // unwritten reference is still returned. Otherwise it is saved as an entry with a URI,
        // which write() sets out in full rather than as a ref line.
        if (entries.containsKey(new ContentKey(type, name)))
            faults.add(new NodeFault(name, "content of that name exists; the reference is not written"));
        else
            writeContent(reference);
        return reference;
    } // writeExternalReference

    public ExamStore copy(URI target, EntryTransformer transformer) throws ExamStoreException {
        TextExamStore copy = new TextExamStore(target);
        for (ContentNode entry : entries.values()) {
            ContentNode transformed = transformer == null ? entry.copy() : transformer.transform(entry.copy());
            // Without a transformer every entry is copied unchanged. register refuses two results
            // of the same type and name.
            if (transformed != null)
                copy.register(transformed);
        }
        // Saved even when every entry was dropped, which writes an empty file.
        copy.save();
        return copy;
    } // copy

    public void transform(URI target, final ContentNodeTransformer transformer) throws ExamStoreException {
        // The transformed content goes to a new store at the target. This store is left as it is,
        // and the new one is not returned.
        copy(target, new EntryTransformer() {
            public ContentNode transform(ContentNode entry) throws ExamStoreException {
                return transformer.transform(entry);
            }
        });
    } // transform

    public void close() throws ExamStoreException {
    }

    private void save() throws ExamStoreException {
        StringBuilder out = new StringBuilder();
        // Only entries are written, in order. Nested nodes come out through their entries.
        for (ContentNode entry : entries.values())
            write(out, entry, 0);
        try {
            // Replaces the whole file at the store's URI. A failure can leave it partly written.
            Files.write(new File(uri).toPath(), out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new ExamStoreException("Exam store not writable: " + uri, e);
        }
    } // save

    private static void write(StringBuilder out, ContentNode node, int depth) throws ExamStoreException {
        indent(out, depth);
        // A reference without a URI is written as a one-line ref. With a URI, it is written as a
        // node whose attributes carry it through a reread.
        if (node.getType() == NodeType.REFERENCE && node.getLocalAttribute(AttributeKey.URI) == null) {
            out.append(REFERENCE).append(node.getContentType().getLabel()).append(' ').append(quote(node.getContentName())).append('\n');
            return;
        }
        out.append(node.getType().getLabel()).append(' ').append(quote(node.getName())).append('\n');
        for (Map.Entry<AttributeKey, Object> attribute : node.getAttributes().entrySet()) {
            indent(out, depth + 1);
            // The key is written the way attribute() reads it: PAGE_COMPONENTS gives
            // page-components.
            out.append(attribute.getKey().name().toLowerCase(Locale.ROOT).replace('_', '-')).append(':');
            Object value = attribute.getValue();
            if (value instanceof ContentNode || value instanceof ContentNode[]) {
                // A single node goes below an empty value and an array below "[]", each two levels
                // under the node.
                out.append(value instanceof ContentNode ? "\n" : " []\n");
                for (ContentNode n : value instanceof ContentNode ? new ContentNode[] { (ContentNode) value } : (ContentNode[]) value)
                    write(out, n, depth + 2);
            } else if (value instanceof Map && !((Map<?, ?>) value).isEmpty() && ((Map<?, ?>) value).values().iterator().next() instanceof ContentNode) {
                // Written as a node map when its first value is a node. An empty map is written
                // inline as {} and reads back as an empty node map.
                out.append(" {}\n");
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    indent(out, depth + 2);
                    out.append(text(entry.getKey())).append(":\n");
                    // Each node sits one level below its key line.
                    write(out, (ContentNode) entry.getValue(), depth + 3);
                }
            } else {
                out.append(' ').append(text(value)).append('\n');
            }
        }
        for (ContentNode child : node.getChildren()) {
            // Children already written as a page or page-components value are skipped, so each
            // appears once.
            if (!isChildValue(node, child))
                write(out, child, depth + 1);
        }
    } // write

    /** @return whether the child is written as the node's value of a key of {@link #CHILD_VALUES} */
    private static boolean isChildValue(ContentNode node, ContentNode child) {
        for (AttributeKey key : CHILD_VALUES) {
            Object value = node.getLocalAttribute(key);
            for (ContentNode n : value instanceof ContentNode ? new ContentNode[] { (ContentNode) value } : value instanceof ContentNode[] ? (ContentNode[]) value : new ContentNode[0]) {
                // Matched by identity or by type and name, so a child with the same type and name
                // as a page node is skipped too.
                if (n == child || n.getType() == child.getType() && n.getName().equals(child.getName()))
                    return true;
            }
        }
        return false;
    } // isChildValue

    private static void indent(StringBuilder out, int depth) {
        for (int i = 0; i < depth; i++)
            out.append(INDENT);
    }

    private static String text(Object value) throws ExamStoreException {
        if (value instanceof String)
            return quote((String) value);
        // Double.toString keeps a decimal point or exponent, so 2.0 reads back as a Double, not an
        // Integer.
        if (value instanceof Boolean || value instanceof Integer || value instanceof Double)
            return value.toString();
        // The L suffix keeps a Long a Long on reading: 900 is written as 900L.
        if (value instanceof Long)
            return value + "L";
        // Only the low 24 bits are written as six hex digits, so alpha is dropped.
        if (value instanceof Color)
            return String.format("#%06X", ((Color) value).getRGB() & 0xFFFFFF);
        if (value instanceof Point)
            return "(" + ((Point) value).x + ", " + ((Point) value).y + ")";
        // Checked before Enum, because NodeType is an enum but is written with its label.
        if (value instanceof NodeType)
            return "node-type:" + ((NodeType) value).getLabel();
        // Other enums are written by constant name, which attribute() reads back only for keys in
        // ENUMS.
        if (value instanceof Enum)
            return ((Enum<?>) value).name();
        // Written as the name of the static field holding this very instance. With no such field,
        // it falls through and is refused below.
        if (value instanceof SelectorEnumeration) {
            for (Field field : value.getClass().getFields()) {
                try {
                    if (Modifier.isStatic(field.getModifiers()) && field.get(null) == value)
                        return field.getName();
                } catch (IllegalAccessException e) {
                    throw new ExamStoreException("Selector not readable: " + field, e);
                }
            }
        }
        // Written unwrapped. attribute() wraps it again only under operand.
        if (value instanceof UnknownTypeWrapper)
            return text(((UnknownTypeWrapper<?>) value).getValue());
        if (value instanceof Map) {
            StringBuilder out = new StringBuilder("{");
            // No ", " before the first entry, which is detected by the builder still holding only
            // "{".
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet())
                out.append(out.length() == 1 ? "" : ", ").append(text(entry.getKey())).append(": ").append(text(entry.getValue()));
            return out.append('}').toString();
        }
        if (value instanceof ContentKey)
            return REFERENCE + ((ContentKey) value).getType().getLabel() + ' ' + quote(((ContentKey) value).getName());
        // Arrays of any element type are written by their values. A null value reaches the end and
        // is refused.
        if (value != null && value.getClass().isArray()) {
            StringBuilder out = new StringBuilder("[");
            for (int i = 0; i < Array.getLength(value); i++)
                out.append(i == 0 ? "" : ", ").append(text(Array.get(value, i)));
            return out.append(']').toString();
        }
        throw new ExamStoreException("Value not writable to a text store: " + value);
    } // text

    private static String quote(String text) {
        // The backslash is escaped first, so the backslashes added for quotes and line breaks are
        // not doubled.
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r") + '"';
    }
}
