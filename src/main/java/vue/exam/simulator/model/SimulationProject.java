package vue.exam.simulator.model;

import com.vue.core.project.DefaultProjectFault;
import com.vue.core.project.ProjectFault;
import com.vue.exam.compiler.project.BaseAssessmentProject;
import com.vue.util.FileUtil;
import com.vue.util.XMLUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vue.exam.simulator.MessageBundle;
import vue.exam.simulator.SimulationPlan;

public class SimulationProject extends BaseAssessmentProject implements SimulationPlan {

	private static final String KEY_LOCKED = unmask("");

	private static final String TAG_SUMMARY = unmask("");

	private static final String TAG_NAME = unmask("");

	private static final String TAG_VALUE = unmask("");

	private static final String KEY_FILE = unmask("");

	private static final String KEY_REPEAT = unmask("");

	private static final String TAG_VALUES = unmask("");

	private static final String KEY_LOGGING_LEVEL = unmask("");

	private static final String KEY_STEP = unmask("");

	private static final String KEY_ROOT_DIR = unmask("");

	private static final String KEY_NAME = unmask("");

	private static final String TAG_PARAMETER = unmask("");

	private static final String TAG_PARAMETERS = unmask("");

	private static final String KEY_STRICT = unmask("");

	private static final String KEY_TYPE = unmask("");

	private static final String TAG_RESULT = unmask("");

	private static final String KEY_ENABLED = unmask("");

	private static final String KEY_VALUE_ATTR = unmask("");

	private static final String[] STRINGS = {
			unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""), unmask(""),
			unmask(""), unmask(""), unmask(""), unmask(""), unmask("") };

    private boolean locked;

    private ProjectLock lockFile;

    private List<File> files = new ArrayList<File>();

    private final MessageBundle messages;

    private boolean open;

    private File baseDirectory;

	private File reportFile;

	private String description = "";

	private File projectPath;

	private String title = "";

	private List<ModelConfig> entries = new ArrayList<ModelConfig>();

	private Collection<SimulationSummaryResultType> summaryResultTypes = new HashSet<SimulationSummaryResultType>(
			Arrays.asList(new SimulationSummaryResultType[] { SimulationSummaryResultType.DB }));

	private List<String> keywords = new ArrayList<String>();

	private boolean strict;

	private Integer repeatCount;

	private Integer totalCount;

    /**
     * Creates an empty project, with no entries or configuration.
     */
    public SimulationProject(MessageBundle bundle) {
        this.messages = bundle;
    }

    /**
     * Reverses the XOR mask applied to the stored strings (five-value cycling key).
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 27;
                    break;
                case 1:
                    key = 100;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 44;
                    break;
                default:
                    key = 66;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Writes a single entry, with its parameters, below the entries element.
     */
    private void writeEntry(Document document, Element simulationsChildElement,
            ModelConfig entry) {
        Element entrElement = createChildElement(document, simulationsChildElement,
                STRINGS[6]);

        entrElement.setAttribute(KEY_NAME, entry.getName());
        entrElement.setAttribute(KEY_TYPE, entry.getType().toString().toLowerCase(Locale.ROOT));
        entrElement.setAttribute(KEY_FILE, toRelativePath(entry.getFile()));
        entrElement.setAttribute(KEY_REPEAT, String.valueOf(entry.getRepeat()));
        entrElement.setAttribute(KEY_LOGGING_LEVEL, entry.getLoggingLevel().toString().toLowerCase(Locale.ROOT));
        entrElement.setAttribute(KEY_ENABLED, String.valueOf(entry.getEnabled()));
        entrElement.setAttribute(KEY_STEP, String.valueOf(entry.isStep()));

        Element parametersElement = createChildElement(document, entrElement, TAG_PARAMETERS);

        for (Map.Entry<ParameterKey, Object> parEntry : entry.getParameters().getValues().entrySet()) {
            Element parameterElement = createChildElement(document, parametersElement, TAG_PARAMETER);
            parameterElement.setAttribute(KEY_NAME, parEntry.getKey()
                    .toString().toLowerCase(Locale.ROOT));

            if (List.class.isAssignableFrom(parEntry.getValue().getClass())) {
               List<?> values = (List) parEntry.getValue();
               Element parameterValues = createChildElement(document, parameterElement, TAG_VALUES);
               for (Object val : values)
                   createChildElement(document, parameterValues, TAG_VALUE)
                       .setAttribute(KEY_VALUE_ATTR, val.toString());
            } else if (File.class.isAssignableFrom(parEntry.getValue().getClass()))
                parameterElement.setTextContent(toRelativePath((File) parEntry.getValue()));
            else
                parameterElement.setTextContent(parEntry.getValue().toString());
        }
    }

    /**
     * Writes the report file, keywords and supporting files below {@code parent}.
     */
    private void writeSettings(Document document, Element parent) {
        Element settingsElement = getOrCreateChild(document, parent,
                STRINGS[2]);
        settingsElement.setAttribute(STRINGS[0],
                toRelativePath(getReportFile()));

        Element keywordsElement = getOrCreateChild(document, settingsElement,
                STRINGS[4]);
        clearChildren(keywordsElement);
        for (String key : getKeywords()) {
            createChildElement(document, keywordsElement, STRINGS[3]).setTextContent(
                    key);
        }

        Element filesElement = getOrCreateChild(document, settingsElement,
                STRINGS[5]);
        clearChildren(filesElement);
        for (File file : getFiles()) {
            createChildElement(document, filesElement, STRINGS[1]).setTextContent(
                    toRelativePath(file));
        }
    }

    /**
     * Add a supporting file to this plan
     *
     * @see vue.exam.simulator.SimulationPlan#addFile(java.io.File)
     */
    @Override
    public void addFile(File newFile) {
        dirtyFlag = true;
        files.add(newFile);
    }

    /**
     * Add an entry to this plan
     */
    @Override
    public final void addEntry(ModelConfig mc) {
        entries.add(mc);
        dirtyFlag = true;
    }

    /**
     * Writes the summary result types below {@code parent}.
     */
    private void writeSummaryTypes(Document document,
            Element parent) {
        Element summariesElement = getOrCreateChild(document, parent,
                TAG_SUMMARY);
        clearChildren(summariesElement);
        for (SimulationSummaryResultType type : getSummaryResultTypes()) {
            createChildElement(document, summariesElement, TAG_RESULT)
                    .setTextContent(type.toString());
        }
    }

    /**
     * Add a keyword to the keyword list.
     *
     * @param keyword
     */
    public void addKeyword(String keyword) {
        dirtyFlag = true;
        keywords.add(keyword);
    }

    /**
     * Closes the current project without saving.
     */
    public void close() {
        open = false;
        if (lockFile != null)
            try {
                lockFile.release();
                lockFile = null;
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
    }


    /**
     * @param path
     * @return boolean true if path exists in this model
     */
    @Override
    public boolean containsFile(File path) {
    	return files.contains(path);
    }

	/**
	 * Converts path into 'relative' path, using the parent directory of the
	 * project file as the 'rootDirectory'. If the path cannot be translated,
	 * (or is already relative), the original path name will be returned.
	 *
	 * @param path
	 *            source path to perform translation
	 * @return translated path
	 */
    protected String toRelativePath(File path) {

    	if (path == null)
    		return null;

    	if (!path.isAbsolute())
    		return path.getPath();
        // Note : this get the PROJECT FILE, which will be returned as
    	// the rootDirectory property.
    	final File projectDir = this.projectPath.getParentFile();

    	final File projectParent = this.projectPath.getParentFile().getParentFile();

        File dir = path.getParentFile();

        while (dir.getParentFile() != null)
        	if (dir.equals(projectDir) || dir.equals(projectParent))
        		break;
        	else
        		dir = dir.getParentFile();

        if (dir.equals(projectDir)) {
        	String result = path.getAbsolutePath().substring(projectDir.getAbsolutePath().length());

        	while (result.startsWith(File.separator))
        		result = result.substring(1);
        	return result;
        } else if (dir.equals(projectParent)) {
            String result = path.getAbsolutePath()
                    .substring(projectParent.getAbsolutePath().length());

            while (result.startsWith(File.separator))
                result = result.substring(1);
            result = STRINGS[11] + File.separator + result;
            return result;
        }
        else
        	return path.getAbsolutePath();
    }

    /**
     * Creates a new element named {@code str} and appends it to the given parent.
     *
     * @return the new element
     */
    private static Element createChildElement(Document doc,
            Element simulationsChildElement, String str) {
        Element result = doc.createElement(str);
        simulationsChildElement.appendChild(result);
        return result;
    }

    /**
     * Reads a <b>single entry</b> from the XML document
     *
     * @param entryNode
     *            containing test entry attributes and sub-values
     * @param faults
     *            receives the faults found while parsing
     * @return the parsed {@link ModelConfig}
     */
    private ModelConfig readEntry(Element entryNode, List<ProjectFault> faults) {
        final ModelConfig result = new ModelConfig(this);
        result.setName(entryNode.getAttribute(KEY_NAME));
        Element nm = XMLUtil.getChildElement(entryNode, TAG_NAME);
        if (nm != null)
            result.setDescription(nm.getTextContent());
        result.setRepeat(Integer.parseInt(entryNode.getAttribute(KEY_REPEAT)));
        String enabledStr = entryNode.getAttribute(KEY_ENABLED);
        if (enabledStr == null || enabledStr.length() == 0)
            enabledStr = "";
        result.setEnabled(Integer.parseInt(enabledStr));
        if (entryNode.getAttribute(KEY_FILE) != null) {
            String filePath = entryNode.getAttribute(KEY_FILE);

            if (filePath.trim().length() > 0)
                result.setFile(resolveFile(filePath));
        }
        SimulatorLoggingLevel level = parseEnumAttribute(entryNode,
                KEY_LOGGING_LEVEL, SimulatorLoggingLevel.class,
                SimulatorLoggingLevel.INFO, faults);
        if (level != null) result.setLoggingLevel(level);
        result.setStep(STRINGS[22].equalsIgnoreCase(entryNode.getAttribute(KEY_STEP)));
        SimulationType type = parseEnumAttribute(entryNode,
                KEY_TYPE, SimulationType.class, null, faults);
        if (type != null)
        result.setType(type);
        Element parametersNode = XMLUtil.getChildElement(entryNode,
                TAG_PARAMETERS);

        if (parametersNode != null && type != null) {
            result.setParameters(readParameters(parametersNode, type));
        }

        return result;
    }

    /**
     * @param parametersNode
     * @return new {@link EntryParameters} object
     */
    private EntryParameters readParameters(Element parametersNode,
            SimulationType type) {
        final EntryParameters result = new EntryParameters(type);
        final Class<? extends ParameterKey> keyCls = type.getParamaterKeys()
                .get(0).getClass();
        // Parse the parameters
        if (parametersNode != null) {
            for (Element paramNode : XMLUtil.getChildElements(parametersNode,
                    TAG_PARAMETER)) {
                Object parameterValue = null;
                ParameterKey key = parseAttribute(paramNode,
                        KEY_NAME, keyCls, null);
                if (XMLUtil.getChildElement(paramNode, TAG_VALUES) != null) {
                    Element valuesNode = XMLUtil.getChildElement(paramNode, TAG_VALUES);
                    List<String> values = new ArrayList<String>();
                    for (Element e : XMLUtil.getChildElements(valuesNode, TAG_VALUE))
                        values.add(e.getAttribute(KEY_VALUE_ATTR));
                    parameterValue = values;
                } else
                    parameterValue = paramNode.getTextContent();
                if (key.getType().equals(File.class))
                    parameterValue = resolveFile(parameterValue.toString());
                result.put(key, parameterValue);
            }
        }

        return result;
    }

    /**
    * @param pathStr  partial or full path of resulting file object
    * @return File object for the path.  If the input path is already
    * absolute, a File object for it is returned unchanged.  If the path
    * is NOT absolute, it is resolved against the parent directory of the
    * project file.
    */
    private File resolveFile(String pathStr) {
        final File result = new File(pathStr);

        if (!result.isAbsolute())
            return new File(this.projectPath.getParentFile(), pathStr);
        else
            return result;
    }

    /**
    *
    * @param doc
    * @param parent  Find or create a child Element of the parent
    * @param name  Element name
    * @return the child element
    */
   private static Element getOrCreateChild(Document doc, Element parent,
           String name) {
       Element result = XMLUtil.getChildElement(parent, name);
       if (result == null)
           result = createChildElement(doc, parent, name);
       return result;
   }

    /**
    * @param element
    * @return Collection of {@link Element} objects childed to {@code element}
    */
    private static Collection<Element> childElements(Element element) {
        final NodeList nL = element.getChildNodes();

        Collection<Element> result = new ArrayList<Element>(nL.getLength());
        for (int i = 0; i < nL.getLength(); i++) {
            Node node = nL.item(i);
            if (node instanceof Element)
                result.add((Element) node);
        }
        return result;
    }

    /**
    * Parses an attribute of an enum class and returns the corresponding
    * enum instance.  If the attribute is missing or empty, the method returns
    * the {@code defaultValue}, or records a fault and returns null when there
    * is no default.  If the value is illegal, a fault is recorded and null is
    * returned.
    *
    * @param element  Element containing enum attribute
    * @param attributeName
    * @param enumType
    * @param defaultValue
    * @param faults  receives the faults found while parsing
    * @return the corresponding enum instance
    */
   public static <T extends Enum<T>> T parseEnumAttribute(Element element, String attributeName,
           Class<T> enumType, T defaultValue, List<ProjectFault> faults) {
       String parValue = element.getAttribute(attributeName);

       if (parValue == null || parValue.length() == 0) {
    	   if (defaultValue == null) {
    		   faults.add(new DefaultProjectFault(true, STRINGS[10] + attributeName
    				   + STRINGS[9] + element.getNodeName()));
    		   return null;
    	   } else
    		   return defaultValue;
       }

	try {
		return Enum.valueOf(enumType,
				parValue.toUpperCase(Locale.ROOT));
	} catch (IllegalArgumentException e) {
    	  faults.add(new DefaultProjectFault(true, STRINGS[8] + parValue
    			  + STRINGS[7] + attributeName
    			  + STRINGS[9] + element.getNodeName()));
    	  return null;
       }

   }

    /**
     * @return the MessageBundle used for fault messages
     */
    MessageBundle getMessages() {
        return messages;
    }

    /**
     * Retrieves the files.
     *
     * @return List<File>
     *
     * @see vue.exam.simulator.SimulationPlan#getFiles()
     */
    @Override
    public List<File> getFiles() {
        return Collections.unmodifiableList(files);
    }

    /**
     * Gets the baseDirectory
     *
     * @return File
     *
     * @see vue.exam.simulator.SimulationPlan#getBaseDirectory()
     */
    @Override
    public File getBaseDirectory() {
        return baseDirectory;
    }

    /**
     * Gets the reportFile
     *
     * @return File
     *
     * @see vue.exam.simulator.SimulationPlan#getReportFile()
     */
    @Override
    public File getReportFile() {
        return reportFile;
    }

    @Override
    public String getDescription() {
    	return description;
	}

    /**
     * @return File
     */
    public File getProjectFile() {
        return projectPath;
    }

    public File getProjectPath() {
        return getProjectFile();
    }

	@Override
	public String getTitle() {
		return title;
	}

    /**
     * Gets the rootDirectory
     *
     * @return File
     */
    public File getRootDirectory() {
    	if (this.projectPath == null)
    		return null;
    	else
    		return this.projectPath.getParentFile();
    }

    /**
     * Retrieves the entries.
     *
     * @return List<ModelConfig>
     *
     * @see vue.exam.simulator.SimulationPlan#getEntries()
     */
    @Override
    public List<ModelConfig> getEntries() {
        return Collections.unmodifiableList(entries);
    }

    /**
     * Parses the named attribute into a constant of the given parameter key type.
     *
     * @return the matching constant, or {@code defaultValue} when the attribute is absent
     * @throws IllegalArgumentException if the attribute is absent with no default, or illegal
     */
    public static <T extends ParameterKey> T parseAttribute(Element node,
            String attr, Class<T> cls, T defaultValue) {
        String value = node.getAttribute(attr);
        if (value == null) {
        	if (defaultValue == null) {
        		throw new IllegalArgumentException(STRINGS[10] + attr
                        + STRINGS[9] + node.getNodeName());
        	} else {
        		return defaultValue;
        	}
        }

        try {
            return (T) Enum.valueOf((Class) cls, value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(STRINGS[8] + value
                    + STRINGS[7] + attr + STRINGS[9]
                    + node.getNodeName(), e);
        }
    }

    public Integer getRepeatCount() {
        return repeatCount == null ? 1 : repeatCount;
    }

    public void setRepeatCount(Integer repeatCount) {
        this.repeatCount = repeatCount;
    }

    public Integer getTotalCount() {
        return totalCount == null ? computeTotalCount() : totalCount;
    }

    public Integer computeTotalCount() {
        int result = 0;
        for (ModelConfig entry : getEntries())
            result += entry.getRepeat();
        return result * getKeywords().size();
    }

    public void setTotalCount(Integer totalCount) {
        this.totalCount = totalCount;
    }

    @Override
    public Collection<SimulationSummaryResultType> getSummaryResultTypes() {
        return summaryResultTypes;
    }

    @Override
    public List<String> getKeywords() {
        return Collections.unmodifiableList(keywords);
    }

	/**
	 * @see vue.exam.simulator.SimulationPlan#isLocked()
	 */
	@Override
	public boolean isLocked() {
		return locked;
	}

    @Override
    public boolean isStrict() {
    	return strict;
    }

    public boolean isDirty() {
        for (ModelConfig entry : getEntries())
            if (entry.isDirty())
                return entry.isDirty();
        return dirtyFlag;
	}

	public boolean isOpen() {
		return open;
	}

	public boolean isTouched() {
        return lockFile != null && lockFile.isTouched();
	}


    /**
     * Moves the entry at {@code index} down (and the following entry up) 1 position in the
     * project entry stack.
     *
     * @param index
     */
	@Override
	public void moveEntryDown(int index) {
		if (index > entries.size() - 2)
			return;

    	ModelConfig remove = entries.remove(index);

    	entries.add(index + 1, remove);

    	setDirty(true);
	}

	/**
     * Moves the entry at {@code index} up (and the preceding entry down) 1 position in the
     * project entry stack.
     *
     * @param index
     */
	@Override
	public void moveEntryUp(int index) {
		if (index < 1)
			return;

    	ModelConfig remove = entries.remove(index);

    	entries.add(index - 1, remove);

    	setDirty(true);
	}

	/**
     * Opens an existing project file and uses the contents to build this
     * SimulationProject.
     */
    public List<ProjectFault> openProject() {
        final List<ProjectFault> result = new ArrayList<ProjectFault>();
        // Lock, parse and validate target XML document
        Document doc;

        try {
            if (this.projectPath != null && this.projectPath.exists()) {
                lockFile = new ProjectLock(projectPath);
                lockFile.lock();
            }
        } catch (IllegalStateException e1) {
            result.add(new DefaultProjectFault(true, e1.getMessage()==null? STRINGS[30]
                    + projectPath.getAbsolutePath(): e1.getMessage()));
        } catch (IOException e) {
            // Lock could not be retrieved or saved...
            result.add(new DefaultProjectFault(true, STRINGS[33]
                    + projectPath.getAbsolutePath() + ""));
        }

        if (!result.isEmpty())
            return result;

        try {
            if (lockFile != null) lockFile.unlock();
            doc = XMLUtil.fileToDocument(projectPath, false, false);
        } catch (IOException e) {
            return Arrays.asList(new ProjectFault[] { new DefaultProjectFault(true, projectPath.getAbsolutePath()  + STRINGS[34]) });
        } catch (IllegalStateException e) {
            return Arrays.asList(new ProjectFault[] { new DefaultProjectFault(true, projectPath.getAbsolutePath()  + STRINGS[34]) });
        }

        try {
        // Process XML document
        final Element projectNode = doc.getDocumentElement();

        Element summaryNode = XMLUtil.getChildElement(projectNode, TAG_SUMMARY);
        if (summaryNode != null) {
            summaryResultTypes.clear();
            for (Element type : XMLUtil.getChildElements(summaryNode, TAG_RESULT)) {
                String textContent = type.getTextContent().toUpperCase(Locale.ROOT);
                if (textContent.equals(STRINGS[31])) {
                    summaryResultTypes.add(SimulationSummaryResultType.DB);
                } else
                    summaryResultTypes.add(SimulationSummaryResultType.
                            valueOf(type.getTextContent().toUpperCase(Locale.ROOT)));
            }
        }
        locked = Boolean.valueOf(projectNode.getAttribute(KEY_LOCKED));
        String str = projectNode.getAttribute(KEY_STRICT);
        if (str != null)
            strict = Boolean.valueOf(str);

        Element settingsNode = XMLUtil.getChildElement(projectNode, STRINGS[2]);
        Element kWDsNode = null;
        if (settingsNode != null) {
        	reportFile = new File(settingsNode.getAttribute(STRINGS[0]));
        	if (!reportFile.isAbsolute())
        		reportFile = new File(projectPath.getParentFile(), settingsNode.getAttribute(STRINGS[0]));
        	kWDsNode = XMLUtil.getChildElement(settingsNode, STRINGS[4]);
            if (kWDsNode != null) {
                for (Element wordNode : XMLUtil.getChildElements(kWDsNode, STRINGS[3]))
                	keywords.add(wordNode.getTextContent());
            }
            Element filesNode = XMLUtil.getChildElement(settingsNode, STRINGS[5]);
            if (filesNode != null) {
                for (Element fileNode : XMLUtil.getChildElements(filesNode, STRINGS[1])) {
                	File file = resolveFile(fileNode.getTextContent());
                	this.files.add(file);
                }
            }
        }

        if (projectNode.getAttribute(KEY_ROOT_DIR) != null) {
        	setBaseDirectory(resolveFile(projectNode.getAttribute(KEY_ROOT_DIR)));
        }

        kWDsNode = XMLUtil.getChildElement(projectNode, STRINGS[23]);
        if (kWDsNode != null) // Tolerate omitted elements.
        	title = kWDsNode.getTextContent();

        kWDsNode = XMLUtil.getChildElement(projectNode, TAG_NAME);
        if (kWDsNode != null)
        	description = kWDsNode.getTextContent();

        kWDsNode = XMLUtil.getChildElement(projectNode, STRINGS[26]);

        if (kWDsNode != null) {
            for (Element entryNode : XMLUtil.getChildElements(kWDsNode, STRINGS[6]))
                addEntry(readEntry(entryNode, result));
        }

        for (ProjectFault fault : validate()) {
            result.add(fault);
        }

        this.open = true;

        for (ModelConfig entry : getEntries()) {
        	entry.setDirty(false);
        }
        } finally {
        	try {
                if (lockFile != null) lockFile.lock();
            } catch (IOException e) {
                return Arrays.asList(new ProjectFault[] { new DefaultProjectFault(true, projectPath.getAbsolutePath()  + STRINGS[32]) });
            }
        }
        dirtyFlag = false;
        return result;
    }

    /**
     * Removes child elements from parent NODE.
     *
     * @param parent
     */
    private static void clearChildren(Element parent) {
        for (Element child : childElements(parent))
            parent.removeChild(child);
    }

    /**
     * Remove a supporting file from this plan
     *
     * @see vue.exam.simulator.SimulationPlan#removeFile(java.io.File)
     */
    @Override
    public void removeFile(File fileToRemove) {
        dirtyFlag = true;
        files.remove(fileToRemove);
    }

	/**
     * Remove the passed entry.
     */
    @Override
    public void removeEntry(ModelConfig mc) {
    	dirtyFlag = true;
        entries.remove(mc);
    }

    /**
     * Removes a keyword from the keyword List.
     * @param keyword
     */
    public void removeKeyword(String keyword) {
        dirtyFlag = true;
        keywords.remove(keyword);
    }

    /**
     * Validates and writes this project to {@code fil}, re-acquiring the lock afterwards.
     */
    public void saveProject(File fil) throws IOException {
        for (ProjectFault fault : validate())
            if (fault.isError())
                throw new IOException(STRINGS[24]);

        try {
			if (lockFile != null) {
                lockFile.unlock();
                lockFile = null;
            }

			projectPath = fil;

            Document document = fil.exists()
                    && fil.length() > 0 ? XMLUtil.fileToDocument(fil, false,
                    false) : XMLUtil.newDocument();
        if (document.getDocumentElement() == null) { // New document
            document.appendChild(document.createElement(STRINGS[25]));
        }

        final Element projectNode = document.getDocumentElement();
        writeSummaryTypes(document, projectNode);
        projectNode.setAttribute(KEY_ROOT_DIR,
                toRelativePath(getBaseDirectory()));
        projectNode.setAttribute(KEY_STRICT, String.valueOf(isStrict()));
        projectNode.setAttribute(KEY_LOCKED, String.valueOf(isLocked()));
        setChildText(document, projectNode, STRINGS[23],
				getTitle());
		setChildText(document, projectNode, TAG_NAME,
				getDescription());
        writeSettings(document, projectNode);
        Element entriesElement = getOrCreateChild(document, projectNode, STRINGS[26]);
        clearChildren(entriesElement);
        for (ModelConfig mc : getEntries())
            writeEntry(document, entriesElement, mc);
        writeDocument(document, fil);

        for (ModelConfig entry : getEntries()) {
        	entry.setDirty(false);
        }
        dirtyFlag = false;
        } finally {
        	lockFile = new ProjectLock(projectPath);
            lockFile.lock();
        }
    }

    /**
     * @param document
     * @param fil
     * @throws IOException
     */
    private static void writeDocument(Document document, File fil)
            throws IOException {
        OutputFormat outFormat = new OutputFormat();
        outFormat.setPreserveSpace(false);
        outFormat.setLineWidth(0); // turn off intelligent line-wrapping
        outFormat.setIndent(2);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(fil));
        XMLSerializer serializer = new XMLSerializer(out, outFormat);
        serializer.asDOMSerializer().serialize(document);
        out.flush();
        out.close();
    }

    /**
     * Sets the locked
     *
     * @param boolean
     *
     * @see vue.exam.simulator.SimulationPlan#setLocked(boolean)
     */
    @Override
    public void setLocked(boolean locked) {
        setDirty(true);
        this.locked = locked;
    }

    /**
     * Sets the files
     *
     * @param List<File>
     */
    public void setFiles(List<File> files) {
        setDirty(true);
        this.files = files;
    }

    /**
     * Sets the baseDirectory
     *
     * @param File
     *
     * @see vue.exam.simulator.SimulationPlan#setBaseDirectory(File)
     */
    @Override
    public void setBaseDirectory(File baseDirectory) {
        setDirty(true);
        this.baseDirectory = baseDirectory;
    }

    /**
     * Sets the reportFile
     *
     * @param File
     *
     * @see vue.exam.simulator.SimulationPlan#setReportFile(File)
     */
    @Override
    public void setReportFile(File reportFile) {
        setDirty(true);
        this.reportFile = reportFile;
    }

	@Override
	public void setStrict(boolean strict) {
        setDirty(true);
        this.strict = strict;
	}

	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
        setDirty(true);
        this.description = description;
	}

	/**
	 * @param projectFileParam the project file to set
	 */
	@Override
	public void setProjectFile(File projectFileParam) {
		this.projectPath = projectFileParam;
	}

	@Override
	public void setRepositoryFile(File file) {
		final boolean dirty = isDirty();
		super.setRepositoryFile(file);
		// Make sure we don't trigger a change for this name...
		dirtyFlag = dirty;
	}

	/**
	 * @param title the title to set
	 */
	public void setTitle(String title) {
        setDirty(true);
        this.title = title;
	}

	/**
	 * @param summaryResultTypes the summaryResultTypes to set
	 */
	public void setSummaryResultTypes(Collection<SimulationSummaryResultType> summaryResultTypes) {
        setDirty(true);
        this.summaryResultTypes = new HashSet<SimulationSummaryResultType>(summaryResultTypes);
	}

	/**
	 * @param keywords the keywords to set
	 */
	public void setKeywords(List<String> keywords) {
		this.keywords = keywords;
	}

	private static void setChildText(Document doc, Element parent, String string, String value) {
            getOrCreateChild(doc, parent, string).setTextContent(value);
    }

    /**
     * Checks the project settings and entries.
     *
     * @return the faults found
     */
    public Collection<ProjectFault> validate() {
	    Map<String, Object> message = new HashMap<String, Object>();
    	message.put(STRINGS[21], this);
        List<ProjectFault> errors = new ArrayList<ProjectFault>();
        if (!FileUtil.isSafeName(getTitle())) {
            message.put(STRINGS[18], FileUtil.unsafeCharacters());
            errors.add(new DefaultProjectFault(true, messages.getMessage(STRINGS[16], message)));
        }
        errors.addAll(validateFile(getReportFile(), STRINGS[12], message));

        if (getKeywords().isEmpty())
            errors.add(new DefaultProjectFault(true, messages.getMessage(STRINGS[14], message)));
        for (File file : getFiles())
        	errors.addAll(validateFile(file, STRINGS[1], message));

        if (getEntries().isEmpty())
            errors.add(new DefaultProjectFault(false, messages.getMessage(STRINGS[17], message)));
        Collection<String> entryNames = new HashSet<String>(getEntries().size());
        for (ModelConfig mc : getEntries()) {
            message.put(STRINGS[6], mc);

            errors.addAll(mc.validate());

            // Entry names must be unique
            if (entryNames.contains(mc.getName()))
                errors.add(new DefaultProjectFault(true, messages.getMessage(STRINGS[19], message)));

            // Project contains summary by groovy
            if (getSummaryResultTypes().contains(SimulationSummaryResultType.GROOVY)
                && !mc.getType().equals(SimulationType.GROOVY_SCRIPT))
                errors.add(new DefaultProjectFault(true, messages.getMessage(STRINGS[15], message)));

            entryNames.add(mc.getName());
        }
        if (getSummaryResultTypes().isEmpty())
            errors.add(new DefaultProjectFault(true, messages.getMessage(STRINGS[13], message)));

        if (getBaseDirectory() == null || getBaseDirectory().getName().trim().length() == 0)
            errors.add(new DefaultProjectFault(true, messages.getMessage(STRINGS[20], message)));
        return errors;
    }

    /**
     * @param message
     * @return Collection of {@link ProjectFault} objects
     */
    private List<ProjectFault> validateFile(File file, String type, Map<String, Object> message)
    {
    	List<ProjectFault> fileErrors = new ArrayList<ProjectFault>();
    	message.put(STRINGS[28], file);
    	if (file == null || file.getName().trim().length() == 0) {
    		fileErrors.add(new DefaultProjectFault(true, messages.getMessage(type + STRINGS[29], message)));
    	}
    	if (file != null && !file.exists())
    		fileErrors.add(new DefaultProjectFault(true, messages.getMessage(type + STRINGS[27], message)));
    	message.remove(STRINGS[28]);
    	return fileErrors;

    }
}
