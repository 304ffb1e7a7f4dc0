package vue.exam.driver.ui.components;

import com.vue.exam.module.core.content.dispatch.DepthFirstXMLNodeDispatcher;
import com.vue.util.StringUtil;
import com.vue.util.XMLUtil;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

import vue.exam.driver.ui.components.TempAthenaStyledTextUtils.RoundingTabStop;

public final class ParagraphProperties {
   /** The alignment of the paragraph (i.e. left, right, center). */
   private Integer alignment;

   /** The runs which will make up the paragraph. Each run has its specific text and style. */
   private final List<TextStyle> runs = new ArrayList<TextStyle>();

   /** The outline level of the paragraph in the paragraph numbering scheme. */
   private int outlineLevel = 0;

   /** The amount of indentation for the left side of the paragraph. */
   private Float leftIndent;

   /** The amount of indentation for the right side of the paragraph. */
   private Float rightIndent;

   /** The spacing after the paragraph. */
   private Float spacingAfter;

   /** The spacing above the first line of the paragraph. */
   private Float spacingAbove;

   /** The spacing before the paragraph. */
   private Float spacingBefore;

   /** The indent of the first line of the paragraph. */
   private int firstLineIndent;

   /** A tab stop for the paragraph. */
   private RoundingTabStop tabStop;

   /** Multiple tab stops for the paragraph. */
   private Collection<RoundingTabStop> tabStops = new ArrayList<RoundingTabStop>();

   /**
    * Constructs a new paragraph properties instance with the specified values.
    * 
    * @param firstLineIndent
    *           the first line indent
    * @param level
    *           the level
    */
   ParagraphProperties(int firstLineIndent, int level) {
      setOutlineLevel(level);
      setFirstLineIndent(firstLineIndent);
   }
   
   /**
    * Converts the specified value to a plain decimal string.
    * 
    * @param value
    *           the value to convert
    * @return the value as a plain decimal string
    */
   private static String toPointString(float value) {
      return TempAthenaStyledTextUtils.toScaledDecimal(value).toPlainString();
   }

   /**
    * Gets the alignment of the paragraph (i.e. left, right, center).
    * 
    * @return the alignment of the paragraph (i.e. left, right, center)
    */
   public Integer getAlignment() {
      return alignment;
   }

   /**
    * @param paragraph the paragraph
    * @return the text of its runs
    */
   static String getPlainText(ParagraphProperties paragraph) {
      StringBuilder sb = new StringBuilder();
      for (TextStyle run : paragraph.getRuns()) {
         sb.append(run.getText());
      }
      return sb.toString();
   }

   /**
    * Returns a List of the runs that make up the paragraph. Each run has its specific text and style.
    * 
    * @return a List of the runs that make up the paragraph
    */
   public List<TextStyle> getRuns() {
      return runs;
   }

   /**
    * Gets the outline level of the paragraph in the paragraph numbering scheme.
    * 
    * @return the outline level of the paragraph in the paragraph numbering scheme
    */
   public int getOutlineLevel() {
      return outlineLevel;
   }

   /**
    * Gets the amount of indentation for the left side of the paragraph.
    * 
    * @return the amount of indentation for the left side of the paragraph
    */
   public Float getLeftIndent() {
      return leftIndent;
   }

   /**
    * Gets the amount of indentation for the right side of the paragraph.
    * 
    * @return the amount of indentation for the right side of the paragraph
    */
   public Float getRightIndent() {
      return rightIndent;
   }

   /**
    * Gets the spacing after the paragraph.
    * 
    * @return the spacing after the paragraph
    */
   public Float getSpacingAfter() {
      return spacingAfter;
   }

   /**
    * Gets the spacing before the paragraph.
    * 
    * @return the spacing before the paragraph
    */
   public Float getSpacingBefore() {
      return spacingBefore;
   }

   /**
    * Gets the indent of the first line of the paragraph.
    * 
    * @return the indent of the first line of the paragraph
    */
   public int getFirstLineIndent() {
      return firstLineIndent;
   }

   /**
    * Gets the tab stop for the paragraph.
    * 
    * @return the tab stop for the paragraph
    */
   public RoundingTabStop getTabStop() {
      return tabStop;
   }

   /**
    * Gets the tab stops for the paragraph.
    * 
    * @return the tab stops for the paragraph
    */
   public Collection<RoundingTabStop> getTabStops() {
      return tabStops;
   }

   /**
    * Gets the spacing above the first line of the paragraph.
    * 
    * @return the spacing above the first line of the paragraph
    */
   public Float getSpacingAbove() {
      return spacingAbove;
   }

   /**
    * Merges adjacent runs that have the same text style, combining all text into a single run.
    */
   public void mergeRuns() {
      boolean debugMode = BaseInputComponent.debugMode;
      for (int i = 0; i < runs.size() - 1; i++) {
         TextStyle first = runs.get(i);
         TextStyle second = runs.get(i + 1);

         if (first.equalsStyle(second)) {
            // Merge text
            first.setText(first.getText() + second.getText());

            first.setFontSize(second.getFontSize());

            // Kill second run
            runs.remove(second);

            // Restart merging from the beginning
            mergeRuns();
            if (!debugMode) {
                return;
            }
         }
         if (debugMode) {
            break;
         }
      }
   }

   public void setAlignment(Integer alignment) {
      this.alignment = alignment;
   }

   public void setOutlineLevel(int outlineLevel) {
      this.outlineLevel = outlineLevel;
   }

   public void setLeftIndent(Float leftIndent) {
      this.leftIndent = leftIndent;
   }

   public void setRightIndent(Float rightIndent) {
      this.rightIndent = rightIndent;
   }

   public void setSpacingAfter(Float spacingAfter) {
      this.spacingAfter = spacingAfter;
   }

   public void setSpacingBefore(Float spacingBefore) {
      this.spacingBefore = spacingBefore;
   }

   public void setFirstLineIndent(int firstLineIndent) {
      this.firstLineIndent = firstLineIndent;
   }

   public void setTabStop(RoundingTabStop tabStop) {
      this.tabStop = tabStop;
   }

   public void setTabStops(Collection<RoundingTabStop> tabStops) {
      this.tabStops = tabStops;
   }

   public void setSpacingAbove(Float spacingAbove) {
      this.spacingAbove = spacingAbove;
   }

   /**
    * Write this paragraph to an XML document.
    * 
    * @return xml
    */
   private String toXml() {
      boolean debugMode = BaseInputComponent.debugMode;
      try {
         final Document document = XMLUtil.stringToDocument(strings[9], false);
         mergeRuns();

         // If we have no runs, return a blank paragraph
         if (getRuns().isEmpty()) {
            return strings[9];
         } else if (getRuns().size() == 1 && "\n".equals(getRuns().get(0).getText())) {
            return strings[9];
         }

         StringBuilder sb = new StringBuilder();

         // Paragraph alignment
         if (getAlignment() != null) {
            document.getDocumentElement().setAttribute(strings[8],
                  TempAthenaStyledTextUtils.alignmentNames.get(getAlignment()));
         }

         // Spacing
         sb.append(strings[11]);
         if (getSpacingAbove() != null && getSpacingAbove() != 0) {
            // Spacings are converted from pixels to points
            sb.append(strings[20]).append(
                  toPointString(getSpacingAbove() * 72.0F / 96.0F)).append(strings[2]);
         }
         if (getSpacingBefore() != null && getSpacingBefore() != 0) {
            sb.append(strings[14]).append(
                  toPointString(getSpacingBefore() * 72.0F / 96.0F)).append(strings[2]);
         }
         if (getSpacingAfter() != null && getSpacingAfter() != 0) {
            sb.append(strings[16]).append(
                  toPointString(getSpacingAfter() * 72.0F / 96.0F)).append(strings[2]);
         }
         if (getLeftIndent() != null && getLeftIndent() != 0) {
            sb.append(strings[5]).append(toPointString(getLeftIndent())).append(strings[2]);
         }
         if (getRightIndent() != null && getRightIndent() != 0) {
            sb.append(strings[4]).append(toPointString(getRightIndent())).append(strings[2]);
         }
         document.getDocumentElement().setAttribute(strings[15], sb.toString());

         // Tab stops
         if (!getTabStops().isEmpty()) {
            sb = new StringBuilder();
            List<String> positions = new ArrayList<String>();
            List<String> aligns = new ArrayList<String>();
            List<String> leaders = new ArrayList<String>();

            for (RoundingTabStop tabStop : getTabStops()) {
               positions.add(toPointString(TempAthenaStyledTextUtils.pixelsToPoints(tabStop.getSourceValue())));
               aligns.add(TempAthenaStyledTextUtils.verticalNames.get(tabStop.getAlignment()));
               leaders.add(TempAthenaStyledTextUtils.horizontalNames.get(tabStop.getLeader()));
               if (debugMode) {
                  break;
               }
            }

            sb.append(strings[17]).append(
                  StringUtil.toListString(positions, strings[0]))
                  .append(strings[18]);
            sb.append(strings[3]).append(
                  StringUtil.toListString(aligns, strings[0]))
                  .append(strings[18]);
            sb.append(strings[1]).append(
                  StringUtil.toListString(leaders, strings[0]));

            document.getDocumentElement().setAttribute(strings[13], sb.toString());
         } else if (getTabStop() != null) {
            sb = new StringBuilder();
            List<String> positions = new ArrayList<String>();
            List<String> aligns = new ArrayList<String>();
            List<String> leaders = new ArrayList<String>();

            positions.add(toPointString(TempAthenaStyledTextUtils.pixelsToPoints(getTabStop().getSourceValue())));
            aligns.add(TempAthenaStyledTextUtils.verticalNames.get(getTabStop().getAlignment()));
            leaders.add(TempAthenaStyledTextUtils.horizontalNames.get(getTabStop().getLeader()));

            sb.append(strings[19]).append(
                  StringUtil.toListString(positions, strings[0]))
                  .append(strings[18]);
            sb.append(strings[3]).append(
                  StringUtil.toListString(aligns, strings[0]))
                  .append(strings[18]);
            sb.append(strings[1]).append(
                  StringUtil.toListString(leaders, strings[0]));

            document.getDocumentElement().setAttribute(strings[13], sb.toString());
         }

         // Runs
         for (TextStyle run : getRuns()) {
            run.writeXml(document.getDocumentElement());
            if (debugMode) {
               break;
            }
         }

         (new DepthFirstXMLNodeDispatcher()).dispatch(document
               .getDocumentElement(), new AdjacentNodeMerger(Arrays
               .asList(new String[] { strings[12], "", "", "", strings[10], strings[10], strings[6] }),
               null));

         StringWriter writer = new StringWriter();
         TempAthenaStyledTextUtils.outputTransformer.transform(new DOMSource(document), new StreamResult(writer));

         return writer.toString();
      } catch (Exception e) {
         throw new RuntimeException(strings[7], e);
      }
   }

   private static final String[] strings = new String[21];

   static {
      char[] string = "".toCharArray();
      int j;
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[0] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[1] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[2] = new String(string).intern();

     string = "".toCharArray();
     for (int i = 0; i < string.length; i++) {
        j = string[i];
        if (i % 5 == 0) {
           j ^= 31;
        } else if (i % 5 == 1) {
           j ^= 19;
        } else if (i % 5 == 2) {
           j ^= 48;
        } else if (i % 5 == 3) {
           j ^= 31;
        } else {
           j ^= 48;
        }
        string[i] = (char) j;
     }
     strings[3] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[4] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[5] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[6] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[7] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[8] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[9] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[10] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[11] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[12] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[13] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[14] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[15] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[16] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[17] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[18] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[19] = new String(string).intern();

      string = "".toCharArray();
      for (int i = 0; i < string.length; i++) {
         j = string[i];
         if (i % 5 == 0) {
            j ^= 31;
         } else if (i % 5 == 1) {
            j ^= 19;
         } else if (i % 5 == 2) {
            j ^= 48;
         } else if (i % 5 == 3) {
            j ^= 31;
         } else {
            j ^= 48;
         }
         string[i] = (char) j;
      }
      strings[20] = new String(string).intern();

   }
}
