/*
 * Connects a scanned-response item to its component, records scanned input and restores scanned
 * image files on disk. The constructor checks the content node and reads the component index from
 * its attributes. bindComponents2 then configures the component's ScannerSettings from the model
 * and shows the stored value. onInputChanged splits the text into file names, restores images if
 * any name is missing from the temporary directory, then stores the text on the model. Restoration
 * copies each image, decrypting it when needed, then rescales it and writes it out, marking both
 * copies for deletion when the JVM exits.
 */
package vue.exam.driver.ui.controllers;

import com.vue.util.Validator;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import vue.exam.core.FileEncryptor;
import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.content.ViewMode;
import vue.exam.core.persistence.ResponseStore;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.core.util.FileUtils2;
import vue.exam.driver.control.evaluators.ResponseRuleSet;
import vue.exam.driver.control.items.ScannedResponseItem;
import vue.exam.driver.ui.components.ExamContentComponent;
import vue.exam.driver.ui.components.ScannedResponseComponent;
import vue.exam.driver.ui.components.scannedresponse.ScannerSettings;
import vue.exam.driver.ui.inputs.InputDescriptor;
import vue.exam.driver.ui.inputs.InputEvent;
import vue.exam.driver.ui.inputs.StringInput;
import vue.exam.driver.ui.swing.text.ImageScaler;

public final class ScannedResponseController extends AbstractInputController<ScannedResponseItem>
{
    private static final String EMPTY_VALUE = "";
    /**
     * Holds the component index read from the node's INPUT_COMPONENT_INDEX attribute, not the
     * constructor's inputIndex argument. It picks the component in bindComponents2, keys
     * recordResponse in handleEvent and is compared with incoming indexes in onInputChanged.
     */
    private int inputIndex;
    private ScannedResponseComponent component;
    /**
     * Decrypts stored images during restoration.
     */
    private FileEncryptor fileHandler;
    private ResourceContainer resources;
    private Installation installation;

    // encoded message strings, decoded once at class load
    private static final String[] STRINGS = {
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" ),
        decode( "" )
    };

    /**
     * Same cycling five-key XOR scheme as the plugin controller's decode, but with its own keys.
     */
    private static String decode( String encoded )
    {
        char[] chars = encoded.toCharArray();
        for( int i = 0; i < chars.length; i++ )
        {
            int key;
            switch( i % 5 )
            {
                case 0:
                    key = 105;
                    break;
                case 1:
                    key = 123;
                    break;
                case 2:
                    key = 28;
                    break;
                case 3:
                    key = 8;
                    break;
                default:
                    key = 47;
                    break;
            }
            chars[i] = (char) ( chars[i] ^ key );
        }
        return new String( chars ).intern();
    }

    public ScannedResponseController( int inputIndex, ContentNode inputNode, ScannedResponseItem responseItem, ResponseStore responseHandler, FileEncryptor fileMonitor, ResourceContainer resources, Installation installation )
    {
        super( inputIndex, responseItem, responseHandler );

        // Checks run in order: null node, wrong node type, then missing component index. Each
        // throws before any field of this class is set.
        if( inputNode == null )
            throw new IllegalArgumentException( STRINGS[10] );

        if( !inputNode.getType().equals( NodeType.SCANNED_RESPONSE_ITEM ) )
            throw new IllegalArgumentException( STRINGS[9] + inputNode.getType() );

        // The attribute must be an Integer; any other type throws ClassCastException, and a
        // missing one throws IllegalStateException.
        Integer componentIndex = (Integer) inputNode.getAttribute( AttributeKey.INPUT_COMPONENT_INDEX );
        if( componentIndex == null )
            throw new IllegalStateException( STRINGS[8] + AttributeKey.INPUT_COMPONENT_INDEX );

        this.inputIndex = componentIndex;
        this.fileHandler = fileMonitor;
        this.installation = installation;
        this.resources = resources;
    }

    @Override
    protected boolean handleEvent( InputEvent e )
    {
        // Expects StringInput events. The event's input is recorded under the component index, not
        // under getIndex().
        StringInput text = (StringInput) e.getInput();
        text.getText();
        recordResponse( inputIndex, e.getInput() );

        return true;
    }

    @Override
    protected void onActiveChanged( boolean active )
    {
        component.setFocusable2( active );
    }

    @Override
    protected void bindComponents2( ExamContentComponent[] components )
    {
        this.component = (ScannedResponseComponent) components[inputIndex];
        component.addListener( this );

        final ScannerSettings scanController = component.getScanController();
        // The scan width comes from the model's max choices and the height from its min choices;
        // the model itself is also handed to the settings.
        scanController.setWidth( getModel().getMaxChoices() );
        scanController.setHeight( getModel().getMinChoices() );
        scanController.setSourceName( getModel().getName() );
        final ScannedResponseItem model = getModel();
        scanController.setItem( model );

        // The component starts out showing the model's stored value. Focusability follows
        // shouldBeActive, so a rebind restores the active state.
        String text = model.getValue();
        StringInput pane = new StringInput( text );
        component.setInputDescriptor( pane );

        component.setFocusable2( shouldBeActive() );
    }

    @Override
    protected void onFocusRequested()
    {
        component.getComponent().requestFocus();
    }

    @Override
    public void detach()
    {
        // The null check lets detach run before binding or a second time without effect.
        if( component != null )
        {
            component.removeListener( this );
            component = null;
        }
    }

    @Override
    public void applyCorrectResponses( ResponseRuleSet rules )
    {
        // no op
    }

    @Override
    public void applyFixedChoices( ResponseRuleSet rules )
    {
        // no op
    }

    @Override
    public void applyViewMode( ViewMode viewMode, ResponseRuleSet responseRuleSet )
    {
        // no op
    }

    @Override
    public void clearRules( ResponseRuleSet responseRuleSet )
    {
        // no op
    }

    @Override
    public void onInputChanged( int inputIndex, InputDescriptor inputDescriptor )
    {
        // Validator checks that the index equals the component index and that the descriptor is
        // not null, before the cast to StringInput.
        Validator.isEqual( STRINGS[12], this.inputIndex, inputIndex );
        Validator.notNull( STRINGS[13], inputDescriptor );
        StringInput stringInput = (StringInput) inputDescriptor;
        String text = stringInput.getText();

        // Files named in the text are restored before the model value is set.
        copyMissingResources( installation.getTempDirectory(), text, installation.getResultDirectory(), fileHandler, resources );

        getModel().setValue( text );
    }

    @Override
    public String getDisplayText()
    {
        // Always an empty string, unlike the plugin controller, which returns null.
        return EMPTY_VALUE;
    }

    @Override
    public boolean hasInputFocus()
    {
        // Needs a bound component.
        return component.getComponent().hasFocus();
    }

    private static final Logger logger = Logger.getLogger( ScannedResponseController.class );

    /**
     * Uses the paths as parsed from the input to determine which files need to be restored
     * Also deletes those files on exit
     * @param vpf target directory
     * @param resourceIds list of ids that need to be restored
     */
    public static void copyMissingResources( File vpf, String resourceIds, File targetDirectory, FileEncryptor fileEncryptor, ResourceContainer resources )
    {
        // Null or empty text restores nothing.
        if( resourceIds == null || resourceIds.isEmpty() )
            return;

        // split treats STRINGS[6] as a regular expression. Each resulting name is resolved against
        // vpf.
        for( String resourceFileName : resourceIds.split( STRINGS[6] ) )
        {
            File resourcePath = new File( vpf, resourceFileName );

            // Each missing name triggers a full processImages pass, so two missing names run it
            // twice. The call reads images from targetDirectory and writes them into vpf.
            if( !resourcePath.exists() )
            {
                // copy any files that are missing
                logger.info( STRINGS[5] + resourcePath.getName() + STRINGS[7] );
                // restore decrypted and scaled copies of the stored files into the target directory
                ScannedResponseController.processImages( fileEncryptor, resources, targetDirectory, vpf );
            }
        }
    }

    public static void processImages( FileEncryptor fileEncryptor, ResourceContainer resourceHandler, File source, File target )
    {
        // The encryptor is opened only if it was closed, and closed again at the end, so an
        // already-open encryptor stays open.
        final boolean wasClosed = !fileEncryptor.isOpen();
        if( wasClosed ) fileEncryptor.open();

        final String imageFormat = STRINGS[4];
        final String nameSuffix = STRINGS[1];

        // Only files accepted by NameContainsFilter are processed.
        final File[] scaledImageFiles = source.listFiles( new NameContainsFilter() );
        // Fetched once and passed as the decryption argument for every file.
        final String propertyResource = resourceHandler.getPropertyResource( STRINGS[2], STRINGS[0] );
        for( File origFile : scaledImageFiles )
        {
            // A failure on one file is logged, and the loop moves on to the next.
            try
            {
                final File decodedImg = resolveFile( fileEncryptor, target, propertyResource, origFile );

                decodedImg.deleteOnExit();
                scaleAndWriteImage( target, imageFormat, nameSuffix, decodedImg );
            }
            catch( Exception e )
            {
                logger.error( STRINGS[3] + e );
            }
        }

        if( wasClosed ) fileEncryptor.close();

    }

    private static File resolveFile( FileEncryptor fileEncryptor, File targetDir, String propertyResource, File origFile )
    {
        // The copy in targetDir keeps the original file name; encrypted files are decrypted first
        // and the decrypted result is copied.
        String targetFileName = origFile.getName();
        final File decodedImg = new File( targetDir, targetFileName );
        if( fileEncryptor.isEncrypted( origFile ) )
        {
            File decryptedFile = fileEncryptor.decrypt( origFile, propertyResource );
            FileUtils2.copyFile( decryptedFile, decodedImg );
        }
        else
        {
            FileUtils2.copyFile( origFile, decodedImg );
        }
        return decodedImg;
    }

    private static void scaleAndWriteImage( File target, String imageFormat, String nameSuffix, File decodedImg ) throws IOException
    {
        final BufferedImage image = ImageIO.read( decodedImg );

        // The scale argument is image height divided by tile width, e.g. a 600-pixel-high image
        // with 200-pixel-wide tiles gives 3.0.
        double targetHeight = (double) image.getHeight() / (double) image.getTileWidth();
        // Type 0 is BufferedImage.TYPE_CUSTOM, which is replaced by TYPE_INT_ARGB for the scaled
        // copy.
        BufferedImage scaledImage = ImageScaler.scale( image, image.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : image.getType(), targetHeight );

        String encImgName = decodedImg.getName();
        String fileName = encImgName.substring( 0, encImgName.lastIndexOf( "" ) );
        // The output name is the base name followed by STRINGS[11] and the suffix; the file is
        // written into target in the STRINGS[4] format.
        final File scaledImg = new File( target, fileName + STRINGS[11] + nameSuffix );
        scaledImg.deleteOnExit();
        ImageIO.write( scaledImage, imageFormat, scaledImg );
    }
}
