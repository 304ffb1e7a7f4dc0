/*
 * Builds ResourceProvider instances from four kinds of source: an XML container kept in the exam
 * store; XML files on disk found through a language code, a layout or a colour scheme; and the
 * driver script's properties. All disk loads go through loadResourceContainerFromFilesystem, which
 * caches the ENGLISH_US default container in a static field shared by all instances. Colour
 * schemes are found indirectly: a property in an existing provider names a classpath resource, and
 * that resource's URL path is then loaded. Messages and the property key come from the strings
 * table, which the static initializer fills.
 */
package vue.exam.core.resource;

import com.vue.util.StringUtil;
import com.vue.util.Validator;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentKey;
import vue.exam.core.content.ExamStore;
import vue.exam.core.content.ExamStoreException;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.model.ColorScheme;
import vue.exam.core.script.DriverScript;
import vue.exam.driver.ui.generation.Layout;

public final class DefaultResourceContainerFactory implements ResourceProviderFactory
{

   private String buildColorSchemeLocation(ResourceProvider rc, String colorSchemeName)
   {
      // Looks up the whitespace-stripped scheme name under the key strings[9]; the exception
      // message quotes both the stripped and the raw name.
      String resource = rc.getPropertyResource(strings[9], StringUtil.stripWhitespace(colorSchemeName));
      if (resource == null)
         throw new IllegalStateException(strings[12] + StringUtil.stripWhitespace(colorSchemeName) + strings[8]
               + colorSchemeName + strings[10]);

      URL schemeURL = null;
      try
      {
         // Resolves the property value on the system classpath; a lookup that throws or finds
         // nothing becomes IllegalStateException.
         schemeURL = ClassLoader.getSystemClassLoader().getResource(resource);
      }
      catch (Exception e)
      {
         throw new IllegalStateException(strings[7] + colorSchemeName + strings[11] + resource, e);
      }

      if (schemeURL == null)
         throw new IllegalStateException(strings[7] + colorSchemeName + strings[11] + resource);

      // getPath keeps percent escapes such as %20, which loadResourceContainerFromFilesystem
      // decodes.
      String colorSchemeLocation = schemeURL.getPath();

      return colorSchemeLocation;
   }

   private ResourceProvider loadResourceContainerFromExamStore()
   {
      try
      {
         ResourceProvider resourceProvider = null;
         // Returns null when the store has no custom container, or when its data cannot be read or
         // parsed, in which case the failure is only logged as a warning. A store failure while
         // looking up the key becomes IllegalStateException.
         ContentKey rcKey = examStore.getContentKey(NodeType.CUSTOM_RESOURCE_CONTAINER, NodeType.CUSTOM_RESOURCE_CONTAINER.getLabel());
         if (rcKey != null)
            try
            {
               byte[] dataBuffer = (byte[]) examStore.readContent(rcKey, false).getAttribute(AttributeKey.FILE_DATA);
               // The stored file bytes are parsed in memory, and the same parsed provider is
               // registered twice below.
               XMLResourceProvider xrp = new XMLResourceProvider(new ByteArrayInputStream(dataBuffer), true);

               ChainedResourceProvider crp = new ChainedResourceProvider();
               // The transforming wrapper around xrp and xrp itself go into one chain with
               // priorities 100 and 200, so lookups can be answered by either view of the same
               // data.
               crp.add(new TransformingResourceProvider(xrp), TRANSFORMING_CONTAINER_PRIORITY);
               crp.add(xrp, EXAM_CONTAINER_PRIORITY);
               resourceProvider = crp;
            }
            catch (Exception e)
            {
               LOG.warn(strings[2] + e.getMessage());
            }

         return resourceProvider;
      }
      catch (ExamStoreException e)
      {
         throw (IllegalStateException) new IllegalStateException(strings[1]).initCause(e);
      }
   }

   private static ResourceProvider loadResourceContainerFromFilesystem(String resourceContainerPath)
   {
      // The path must be non-null; only the default-language path can come from the cache, and
      // every other path is parsed anew on each call.
      Validator.notNull(strings[5], resourceContainerPath);
      
      if (resourceContainerPath.equals(DEFAULT_LANGUAGE.getResourceURL().getPath())&& CACHED_DEFAULT_CONTAINER != null)
      {
         return CACHED_DEFAULT_CONTAINER;
      }
      
      FileInputStream fileReader = null;
      try
      {
         // The path is URL-decoded with the charset named by strings[3] before use, so
         // /a%20b/c.xml opens /a b/c.xml.
         fileReader = new FileInputStream(new File(URLDecoder.decode(resourceContainerPath, strings[3])));
         XMLResourceProvider provider = new XMLResourceProvider(fileReader, true);
         // The cache is filled only for the default-language path and only after a successful
         // parse.
         if (resourceContainerPath.equals(DEFAULT_LANGUAGE.getResourceURL().getPath()))
         {
            CACHED_DEFAULT_CONTAINER = provider;
         }
         return provider;
      }
      catch (UnsupportedEncodingException e)
      {
         // Both checked failures are rethrown as IllegalStateException with the original as cause;
         // other exceptions from the parser propagate unchanged.
         throw (IllegalStateException) new IllegalStateException(e.getMessage()).initCause(e);
      }
      catch (FileNotFoundException e)
      {
         throw (IllegalStateException) new IllegalStateException(e.getMessage()).initCause(e);
      }
      finally
      {
         // The stream is closed whether or not parsing succeeded; a failed close is logged and
         // replaces neither the result nor a pending exception.
         try
         {
            if (fileReader != null)
               fileReader.close();
         }
         catch (IOException e)
         {
            LOG.error(strings[4], e);
         }
      }
   }

   /**
    * With this constructor examStore and driverScript are null, so makeAssessmentResourceProvider
    * and makeDeliveryScriptResourceProvider throw NullPointerException; only the file-based
    * methods work.
    */
   public DefaultResourceContainerFactory()
   {
      examStore = null;
      driverScript = null;
   }

   public DefaultResourceContainerFactory(ExamStore examStore, DriverScript driverScript)
   {
      this.examStore = examStore;
      this.driverScript = driverScript;
   }

   public ResourceProvider makeAssessmentResourceProvider()
   {
      return loadResourceContainerFromExamStore();
   }

   public ResourceProvider makeColorResourceProvider(ColorScheme colorScheme, ResourceProvider existingResourceContainer)
   {
      // The existing provider supplies the property that maps the scheme name to a file; a missing
      // mapping surfaces as IllegalStateException.
      Validator.notNull(strings[0], colorScheme);
      return loadResourceContainerFromFilesystem(buildColorSchemeLocation(existingResourceContainer, colorScheme
            .getName()));
   }

   public ResourceProvider makeDefaultResourceProvider()
   {
      // Matches the cache check in loadResourceContainerFromFilesystem, so calls after the first
      // reuse one provider.
      String resourceContainerPath = DEFAULT_LANGUAGE.getResourceURL().getPath();
      return loadResourceContainerFromFilesystem(resourceContainerPath);
   }

   public ResourceProvider makeLanguageResourceProvider(ResourceLanguage resourceLanguage)
   {
      Validator.notNull(strings[6], resourceLanguage);
      // The language is mapped through its ID to a LanguageCode whose resource URL gives the file;
      // when that path equals the default one, the cached container is returned.
      LanguageCode languageCode = LanguageCode.fromID(resourceLanguage.getID());
      String resourceContainerPath = languageCode.getResourceURL().getPath();
      return loadResourceContainerFromFilesystem(resourceContainerPath);
   }

   public ResourceProvider makeLayoutResourceProvider(String layoutProperty)
   {
      // The layout property selects a Layout whose zip file path is handed to the XML loader.
      Layout layout = Layout.fromLayoutProperty(layoutProperty);
      return loadResourceContainerFromFilesystem(layout.getZipFilePath());
   }

   public ResourceProvider makeDeliveryScriptResourceProvider()
   {
      // Wraps the driver script's properties in a new container on every call.
      return new DriverScriptResourceContainer(driverScript.getProperties());
   }

   public void validateColorScheme(ResourceProvider resourceProvider, ColorScheme colorScheme)
   {
      // Runs the lookup only for the exceptions it throws and discards the path.
      buildColorSchemeLocation(resourceProvider, colorScheme.getName());
   }

   private final ExamStore examStore;
   private final DriverScript driverScript;
   private static final Category LOG;
   private static final LanguageCode DEFAULT_LANGUAGE;
   /**
    * Null until the default-language container is first parsed, then returned for every later
    * request for that path.
    */
   private static ResourceProvider CACHED_DEFAULT_CONTAINER;
   private static final int TRANSFORMING_CONTAINER_PRIORITY = 100;
   private static final int EXAM_CONTAINER_PRIORITY = 200;
   /**
    * Thirteen entries built by the static initializer and used as texts for logging, exceptions,
    * Validator.notNull, URLDecoder and getPropertyResource.
    */
   private static final String[] strings;

   // decodes the string table, then sets up the remaining static fields
   static
   {
      // Thirteen slots, filled in order 0 through 12 by the chained passes below.
      String[] all = new String[13];
      String[] s = all;
      int i = 0;
      String x = "";
      int endOfLine = -1;
      // Each outer pass transforms the current text x in place and stores it at index i; endOfLine
      // records which pass just ran and selects the next slot.
      outer: while (true)
      {
         int current = endOfLine;
         char[] ac = x.toCharArray();
         int length = ac.length;
         int k = 0;
         int j = length;
         char[] chars = ac;
         int decodeDone;
         // A one-character text starts in the transform step; other texts reach the length check
         // first, which sends them back to the transform until every character is done.
         if (length == 1)
            decodeDone = 0;
         else
            decodeDone = 1;
         while (true)
         {
            if (decodeDone == 0)
            {
               char[] ac4 = chars;
               int pos = k;
               while (true)
               {
                  char c = ac4[pos];
                  int key;
                  // Each character is XORed with a key chosen by its position modulo 5.
                  switch (k % 5)
                  {
                     case 0:
                        key = 59;
                        break;
                     case 1:
                        key = 119;
                        break;
                     case 2:
                        key = 86;
                        break;
                     case 3:
                        key = 19;
                        break;
                     default:
                        key = 49;
                        break;
                  }
                  ac4[pos] = (char) (c ^ key);
                  k++;
                  // For a non-empty text the loop handles one character per pass, then returns to
                  // the length check.
                  if (j != 0)
                     break;
                  ac4 = chars;
                  pos = j;
               }
               decodeDone = 1;
               continue;
            }
            // Once k reaches the length, the text is interned and stored.
            if (j <= k)
            {
               String decoded = new String(chars).intern();
               // The first pass, with endOfLine -1, falls into default and fills slot 0; case n
               // then fills slot n+1, so case 11 fills slot 12.
               switch (current)
               {
                  case 0:
                     s[i] = decoded;
                     s = all;
                     i = 2;
                     x = "";
                     endOfLine = 1;
                     continue outer;
                  case 1:
                     s[i] = decoded;
                     s = all;
                     i = 3;
                     x = "";
                     endOfLine = 2;
                     continue outer;
                  case 2:
                     s[i] = decoded;
                     s = all;
                     i = 4;
                     x = "";
                     endOfLine = 3;
                     continue outer;
                  case 3:
                     s[i] = decoded;
                     s = all;
                     i = 5;
                     x = "";
                     endOfLine = 4;
                     continue outer;
                  case 4:
                     s[i] = decoded;
                     s = all;
                     i = 6;
                     x = "";
                     endOfLine = 5;
                     continue outer;
                  case 5:
                     s[i] = decoded;
                     s = all;
                     i = 7;
                     x = "";
                     endOfLine = 6;
                     continue outer;
                  case 6:
                     s[i] = decoded;
                     s = all;
                     i = 8;
                     x = "";
                     endOfLine = 7;
                     continue outer;
                  case 7:
                     s[i] = decoded;
                     s = all;
                     i = 9;
                     x = "";
                     endOfLine = 8;
                     continue outer;
                  case 8:
                     s[i] = decoded;
                     s = all;
                     i = 10;
                     x = "";
                     endOfLine = 9;
                     continue outer;
                  case 9:
                     s[i] = decoded;
                     s = all;
                     i = 11;
                     x = "";
                     endOfLine = 10;
                     continue outer;
                  case 10:
                     s[i] = decoded;
                     s = all;
                     i = 12;
                     x = "";
                     endOfLine = 11;
                     continue outer;
                  case 11:
                     s[i] = decoded;
                     // The table is published and DEFAULT_LANGUAGE and LOG are assigned only after
                     // the last slot is filled, which ends the outer loop.
                     strings = all;
                     DEFAULT_LANGUAGE = LanguageCode.ENGLISH_US;
                     LOG = Logger.getLogger(DefaultResourceContainerFactory.class);
                     break outer;
                  default:
                     s[i] = decoded;
                     s = all;
                     i = 1;
                     x = "";
                     endOfLine = 0;
                     continue outer;
               }
            }
            decodeDone = 0;
         }
      }
   }
   
}
