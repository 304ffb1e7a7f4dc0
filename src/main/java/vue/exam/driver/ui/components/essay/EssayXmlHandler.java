/*
 * Turns an essay string into text in a Swing styled document by streaming it through a SAX parser,
 * with this class as the callback handler. parseEssay or parseToHtmlDocument sets the target
 * document and starting offset, wrapEssay rewrites the markup and puts a generated header around
 * it, and the parser then drives startElement, characters and endElement. Outside the element
 * named by strings[0], text is inserted at a moving offset and each element's start offset is
 * stacked so that endElement can add a newline or apply character styles over its span. Inside
 * that element, markup is rebuilt into a buffer, split into two serialized elements and handed to
 * EssayDocument.insertMathML. The document, offset, tag stack and math state are instance fields
 * shared by all callbacks, so one instance handles one parse at a time.
 */
package vue.exam.driver.ui.components.essay;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.Stack;

import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.StyleSheet;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;

import org.apache.commons.lang.StringEscapeUtils;
import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class EssayXmlHandler extends DefaultHandler {
    /**
     * Table of constants filled once by the static initializer below and read by index everywhere
     * else: element names, replacement patterns, header fragments and error messages.
     */
    private static final String[] strings;

    static {
        String[] parts = new String[47];
        parts[0] = decode(toXoredChars(""));
        parts[1] = decode(toXoredChars(""));
        parts[2] = decode(toXoredChars(""));
        parts[3] = decode(toXoredChars(""));
        parts[4] = decode(toXoredChars(""));
        parts[5] = decode(toXoredChars(""));
        parts[6] = decode(toXoredChars(""));
        parts[7] = decode(toXoredChars(""));
        parts[8] = decode(toXoredChars(""));
        parts[9] = decode(toXoredChars(""));
        parts[10] = decode(toXoredChars(""));
        parts[11] = decode(toXoredChars(""));
        parts[12] = decode(toXoredChars(""));
        parts[13] = decode(toXoredChars(""));
        parts[14] = decode(toXoredChars(""));
        parts[15] = decode(toXoredChars(""));
        parts[16] = decode(toXoredChars(""));
        parts[17] = decode(toXoredChars(""));
        parts[18] = decode(toXoredChars(""));
        parts[19] = decode(toXoredChars(""));
        parts[20] = decode(toXoredChars(""));
        parts[21] = decode(toXoredChars(""));
        parts[22] = decode(toXoredChars(""));
        parts[23] = decode(toXoredChars(""));
        parts[24] = decode(toXoredChars(""));
        parts[25] = decode(toXoredChars(""));
        parts[26] = decode(toXoredChars(""));
        parts[27] = decode(toXoredChars(""));
        parts[28] = decode(toXoredChars(""));
        parts[29] = decode(toXoredChars(""));
        parts[30] = decode(toXoredChars(""));
        parts[31] = decode(toXoredChars(""));
        parts[32] = decode(toXoredChars(""));
        parts[33] = decode(toXoredChars(""));
        parts[34] = decode(toXoredChars(""));
        parts[35] = decode(toXoredChars(""));
        parts[36] = decode(toXoredChars(""));
        parts[37] = decode(toXoredChars(""));
        parts[38] = decode(toXoredChars(""));
        parts[39] = decode(toXoredChars(""));
        parts[40] = decode(toXoredChars(""));
        parts[41] = decode(toXoredChars(""));
        parts[42] = decode(toXoredChars(""));
        parts[43] = decode(toXoredChars(""));
        parts[44] = decode(toXoredChars(""));
        parts[45] = decode(toXoredChars(""));
        parts[46] = decode(toXoredChars(""));
        strings = parts;
    }

    private static final Category logger = Logger.getLogger(EssayXmlHandler.class);
    /**
     * Holds one entry per element started outside the strings[0] region, plus the strings[0]
     * element itself, because the push in startElement runs before inMath is set; endElement pops
     * each entry, and the strings[0] entry is popped separately once that element closes.
     */
    private Stack<EssayXmlHandler.OpenTag> openTags = new Stack<EssayXmlHandler.OpenTag>();
    private SAXParser parser;
    /**
     * True from the start to the end of a strings[0] element; while set, callbacks write into
     * mathBuffer instead of the document.
     */
    private boolean inMath;
    private StringBuilder mathBuffer;
    private DefaultStyledDocument document;
    /**
     * Next insertion position in the document; each insert of text or a newline moves it forward
     * by the inserted length.
     */
    private int offset;

    private static final String resourceBase = decode(toXoredChars(""));
    /**
     * Looks the name up under resourceBase through the system class loader, which returns null
     * when no such resource exists.
     */
    private static URL resourceUrl(String name) {
        return ClassLoader.getSystemResource(resourceBase+name);
    }

    /**
     * Stays null if building it fails, because both catch blocks only log; the constructor then
     * passes that null to setSchema, which removes any schema from the factory.
     */
    private static Schema schema;
    static {
        SchemaFactory schemaFactory = SchemaFactory.newInstance(decode(toXoredChars("")));
        try {
            URI r = resourceUrl(strings[46]).toURI();
            URI r1 = resourceUrl(strings[45]).toURI();
            Source[] schemaFiles = new Source[] { new StreamSource(r.toString()), new StreamSource(r1.toString()) };
            // The schema is built from the strings[45] resource alone.
            schema = schemaFactory.newSchema(new StreamSource(r1.toString()));
        } catch (SAXException e) {
            logger.error(decode(toXoredChars(""))+e);
        } catch (URISyntaxException e) {
            logger.error(decode(toXoredChars(""))+e);
        }
    }

    // first step of the constant decoding: single-character strings get an extra xor
    private static char[] toXoredChars(String s) {
        char[] chars = s.toCharArray();
        if (chars.length == 1) {
            chars[0] = (char) (chars[0] ^ 0x76);
        }
        return chars;
    }

    // second step of the constant decoding: xor with a repeating five-value key
    private static String decode(char[] chars) {
        // The key repeats every five positions, so positions 0, 5 and 10 all use 123, and position
        // 6 uses 35. For a one-character input, the 0x76 from toXoredChars and the 123 used here
        // at position 0 combine to a single xor with 0x0D.
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 123;
                    break;
                case 1:
                    key = 35;
                    break;
                case 2:
                    key = 104;
                    break;
                case 3:
                    key = 31;
                    break;
                default:
                    key = 118;
            }
            chars[i] = (char)(chars[i] ^ key);
            i++;
        }
        // Interning makes equal constants share one String instance; the code still compares them
        // with equals.
        return new String(chars).intern();
    }

	/**
	 * Namespace awareness is needed so that the SAX callbacks receive a filled-in localName, which
	 * every element test below depends on. The one parser built here is reused by both parse
	 * methods.
	 */
	public EssayXmlHandler() throws SAXException, ParserConfigurationException {
		super();
		SAXParserFactory spf = SAXParserFactory.newInstance ();
		spf.setNamespaceAware(true);
		spf.setFeature(strings[8], true);
		spf.setSchema(schema);
		parser = spf.newSAXParser();
	}

	/**
	 * Writes into the caller's document starting at offset; when parse returns, this.offset is the
	 * position after the inserted content. replaceAll treats strings[44] as a regular expression
	 * and runs after wrapping, so it also applies to the header.
	 */
	protected void parseEssay(String full, EssayDocument doc, int offset) throws SAXException, IOException {
		this.document = doc;
        this.offset = offset;
        full = wrapEssay(full);
        full = full.replaceAll(strings[44], strings[28]);
        StringReader stringReader = new StringReader(full);
        InputSource is = new InputSource(stringReader);
        parser.parse(is, this);
    }

    protected HTMLDocument parseToHtmlDocument(String xmlEssay) throws SAXException, IOException {
        // A fresh empty HTMLDocument becomes the target, with insertion starting at 0; the same
        // field is cast back and returned once parsing ends.
        this.document = new HTMLDocument(new StyleSheet());
        this.offset = 0;
        xmlEssay = wrapEssay(xmlEssay);
        xmlEssay = xmlEssay.replaceAll(strings[44], strings[28]);
        StringReader stringReader = new StringReader(xmlEssay);
        InputSource is = new InputSource(stringReader);
        parser.parse(is, this);
        return (HTMLDocument) document;
    }

    /**
     * Rewrites the markup so the parser can accept it, then surrounds it with a generated header;
     * the result is strings[19] + header + strings[17] + body + strings[20].
     */
    private static String wrapEssay(String full) {
        // replace each marker that is not closed before the next marker starts
        int index = full.indexOf(strings[36]);
        while (index>-1) {
            int endIndex = full.indexOf(strings[14], index+1);
            int nextIndex = full.indexOf(strings[36], index+1);
            // indexOf searches from index+1, so endIndex is either -1 or after index; the test
            // therefore means that no end marker follows, or that the next one only comes at or
            // after the following start marker. Example: starts at 10 and 40, end at 55: the start
            // at 10 is replaced because 55 >= 40, and the start at 40 is kept because no later
            // start follows it.
            if (endIndex<=index || (nextIndex!=-1 && endIndex>=nextIndex)) {
                int foundAt = index;
                full = full.substring(0, foundAt)+strings[11]+full.substring(foundAt+ strings[36].length());
                // The search resumes after the inserted replacement, so the strings[11] text is
                // never scanned again as a start marker.
                index = full.indexOf(strings[36], foundAt+ strings[11].length());
            } else {
                index = nextIndex;
            }
        }
        boolean needsHead = false;
		if (full.startsWith(strings[36])) {
            needsHead = true;
        }
        // A newline is put in front only when the text begins with a start marker.
        if (needsHead) {
            full = '\n'+full;
        }
        // Both calls use regular expressions; strings[28] becomes a plain space before the header
        // is added.
        full = full.replaceAll(strings[29], strings[38]);
        full = full.replaceAll(strings[28], " ");
        String style = strings[19];
        URL firstUrl = resourceUrl(strings[26]);
        URL secondUrl = resourceUrl(strings[33]);
        URL thirdUrl = resourceUrl(strings[37]);
        URL fourthUrl = resourceUrl(strings[31]);
        URL fifthUrl = resourceUrl(strings[27]);
        // Each of the five resource URLs sits between fixed fragments and is followed by
        // strings[25].
        String header = ""+
                strings[16]+firstUrl+strings[25]+
                strings[9]+
                strings[22]+strings[35]+secondUrl+strings[25]+
                strings[12]+
                strings[32]+strings[18]+thirdUrl+strings[25]+
                strings[34]+
                strings[13]+strings[24]+fourthUrl+strings[25]+
                strings[30]+
                strings[23]+strings[15]+fifthUrl+strings[25]+
                strings[10]+
                strings[21]+"";
        return ""+
                strings[19]+header+strings[17]+
                full+strings[20];

    }

    /**
     * The tag is rebuilt from the local name, so any namespace prefix on the element is dropped,
     * while attribute names keep their qualified form.
     */
    private static String buildOpenTag(String localName, Attributes attributes) {
		StringBuilder result = new StringBuilder('<'+localName);
		for (int i=0; i<attributes.getLength(); i++) {
			String name = attributes.getQName(i);
			String value = attributes.getValue(i);
			result.append(' ').append(name).append(strings[43]).append(value).append("");
		}
		result.append('>');
		return result.toString();	
	}
	
	private static String buildCloseTag(String localName) {
		return strings[42]+localName+'>';
	}

    @Override
    public void characters(char[] chars, int start, int length) throws SAXException {
        String text = new String(chars, start, length);
        if (inMath) {
            // Escaping keeps the buffer well-formed, so extractMathMl can parse it again later.
            String escaped = StringEscapeUtils.escapeXml(text);
            mathBuffer.append(escaped);
            return;
        } else {
            try {
                // Text goes in with no attributes; any styling is added in endElement once the
                // enclosing element's span is known.
                document.insertString(offset, text, null);
                offset += text.length();
            } catch (BadLocationException e) {
                // characters may only throw SAXException, so the BadLocationException is wrapped
                // in a RuntimeException.
                throw new RuntimeException(strings[41], e);
            }
        }
    }

    @Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (!inMath) {
			// only the start position is recorded here; attributes are applied when the element ends
			openTags.push(new EssayXmlHandler.OpenTag(localName, offset, null));
        }
		if (strings[0].equals(localName)) {
			// now we are in MathML
			inMath = true;
			// Each strings[0] element starts a new buffer; nested elements and text are appended
			// until that element ends.
			mathBuffer = new StringBuilder(buildOpenTag(strings[0], attributes));
			return;
		}
		if (inMath) {
			mathBuffer.append(buildOpenTag(localName, attributes));
		}
    }

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
        if (inMath) {
            // This also appends the strings[0] element's own close tag, because inMath is still
            // true at that point.
            mathBuffer.append(buildCloseTag(localName));
        } else {
            // The span from the pushed start to the current offset covers every character inserted
            // inside the element, including text from nested children.
            EssayXmlHandler.OpenTag tag = openTags.pop();
            int endOffset = offset;
            int startOffset = tag.offset;

            String element = tag.name;

            MutableAttributeSet attr = new SimpleAttributeSet();
            if (strings[4].equals(element) || "".equals(element)) {
                try {
                    String textToInsert = "\n";
                    // The newline goes at the element's end. Example: an element that started at 5
                    // ends at 12, so the newline is inserted at 12 and offset becomes 13.
                    document.insertString(endOffset, textToInsert, null);
                    offset += textToInsert.length();
                } catch (BadLocationException e) {
                    logger.error(strings[5], e);
                    throw new RuntimeException(strings[5], e);
                }
            } else {
                if ("".equals(element)) {
                    StyleConstants.setUnderline(attr, true);
                } else if ("".equals(element)) {
                    StyleConstants.setBold(attr, true);
                } else if ("".equals(element)) {
                    StyleConstants.setItalic(attr,true);
                }
                if (attr.getAttributeCount()>0) {
                    // With replace set to false, the new style is merged into existing attributes
                    // over the span; for start 5 and end 12 it covers 7 characters.
                    document.setCharacterAttributes(startOffset, endOffset-startOffset, attr, false);
                }
            }
        }
        // Clears the math state, trims the buffer, splits it into its two serialized parts and
        // inserts them, the second part first as an argument. Because text is empty, offset is
        // left where the insertion began.
        if (strings[0].equals(localName)) {
			// math is done
			openTags.pop();
			inMath = false;
			String strippedMathBuffer = new String(mathBuffer);
			strippedMathBuffer = strippedMathBuffer.trim();
			try {
                String[] split = extractMathMl(strippedMathBuffer);
                String text = "";
				((EssayDocument)document).insertMathML(offset, split[1], split[0]);
                offset += text.length();
            } catch (BadLocationException e) {
                logger.error(strings[6], e);
                throw new RuntimeException(strings[5], e);
            } catch (ParserConfigurationException e) {
                logger.error(strings[3], e);
                throw new RuntimeException(strings[5], e);
            } catch (IOException e) {
                logger.error(strings[2], e);
                throw new RuntimeException(strings[5], e);
            } catch (TransformerException e) {
                logger.error(strings[7], e);
                throw new RuntimeException(strings[5], e);
            }
        }
	}

	/**
	 * Parses the buffered markup and serializes the first two elements found under the same tag name.
	 * @param strippedMathBuffer the buffered markup
	 * @return a string array holding the first element at index 0 and the second element at index 1
	 * @throws javax.xml.parsers.ParserConfigurationException
	 * @throws IOException
	 * @throws org.xml.sax.SAXException
	 * @throws javax.xml.transform.TransformerException
	 */
	private static String[] extractMathMl(String strippedMathBuffer) throws ParserConfigurationException, IOException, SAXException, TransformerException {
        // The default factory is not namespace aware, so getElementsByTagName matches tag names
        // exactly as they appear in the buffer, and those names carry no prefix.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder db = factory.newDocumentBuilder();

		InputSource inputSource = new InputSource();
		inputSource.setCharacterStream(new StringReader(strippedMathBuffer));
		Document eqDoc = db.parse(inputSource);
		NodeList slist = eqDoc.getElementsByTagName(strings[1]);
		String strMathML = elementToString((Element)slist.item(0));
		String strHTML = elementToString((Element)slist.item(1));
		return new String[]{strMathML, strHTML};
	}

	/**
	 * Uses an identity transformer to serialize the element and its whole subtree into a string,
	 * with the single output property strings[40] set to strings[39].
	 */
	private static String elementToString(Element el) throws TransformerException {
		TransformerFactory tf = TransformerFactory.newInstance();
		Transformer transformer = tf.newTransformer();
		transformer.setOutputProperty(strings[40], strings[39]);
		StringWriter writer = new StringWriter();
		StreamResult str = new StreamResult(writer);
		DOMSource source = new DOMSource(el);
		transformer.transform(source, str);
		return writer.toString();
	}

    /**
     * Records an element's local name and the document offset at which its content started.
     */
    public static class OpenTag {
		private String name;
        private int offset;
        /**
         * The third argument is accepted but not stored.
         */
        private OpenTag(String name, int offset, Object highlightInfo) {
			this.name = name;
            this.offset = offset;
        }
		public String toString() {
			return name;
		}
	}

}
