/*
 * Runs the scanning of response pages: getScannerName asks whether to scan, shows a progress
 * dialog while a ScanTask runs on a worker thread, then returns the package-visible scannedPath
 * field. scanFromDevice, visible in the package, takes one page from the scanner device and hands
 * it to processScannedFile, which writes a full-size copy and a thumbnail into the installation's
 * temporary directory. The page count and elapsed scan time are kept per device: setSourceName
 * loads them from ScanHistory, and each change pushes them to the progress item and saves them
 * back. setSourceName and setItem must be called before a page is counted, because file names use
 * deviceId and the counters dereference progressView.
 */
package vue.exam.driver.ui.components.scannedresponse;

import com.vue.core.ui.screen.ScreenDimension;
import com.vue.util.Validator;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.log4j.Category;
import org.apache.log4j.Logger;
import org.jetbrains.annotations.Nullable;

import vue.exam.core.resource.Message;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.core.script.api.Installation;
import vue.exam.driver.control.items.ScannedResponseItem;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.ScanHistory;
import vue.exam.driver.ui.dialog.DialogButton;
import vue.exam.driver.ui.dialog.MessageDialog;
import vue.exam.driver.ui.dialog.MessageDialogFactoryImpl;
import vue.exam.driver.ui.dialog.DialogFactory;
import vue.exam.driver.ui.swing.text.ImageScaler;

/**
 * Runs the scan workflow: obtains page images from the scanner, stores a
 * full-size copy and a thumbnail of each page and tracks the scan progress.
 */
public final class ScanWorkflow implements ScannerSettings {
    private static final Category logger = Logger.getLogger(ScanWorkflow.class);

    /**
     * These constants are filled by the static block through decode, so they have values only once
     * the class has been initialized; imageFormat is the format name given to ImageIO.write.
     */
    private static final String propertyBundle;
    private static final String messageBundle;
    private static final String fileExtension;
    private static final String imageFormat;
    private static final int defaultSize = 100;
    /**
     * Log texts, message keys and file suffixes are looked up by index; every index used must stay
     * below the 26 entries the static block fills, and the highest one used is 25.
     */
    private static final String[] strings;

    static {
        fileExtension = decode("");
        imageFormat = decode("");
        propertyBundle = decode("");
        messageBundle = decode("");
        // The order of this array fixes the index of each entry in strings.
        String[] encoded = {
                "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "", "", "", "", "", "", "", "", "", "", "", ""
        };
        // strings gets one decoded entry per encoded entry, at the same index.
        strings = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            strings[index] = decode(encoded[index]);
        }
    }

    private final ResourceContainer resourceContainer;
    private DialogFactory dialogPresenter;
    private final ScanHistory scanHistory;
    private final Installation installation;
    private final LookAndFeelController lookAndFeelController;
    private final boolean modal;
    MessageDialog scanDialog;
    private ScannedResponseItem progressView;
    private JComponent parentComponent;
    private String deviceId;
    private String sessionId;
    private int resolution;
    private int imageWidth;
    private int imageHeight;
    private PaperSize paperSize;
    private int pageNumber;
    private long elapsedMillis;
    private ScannedResponseRegistry scannerDevice;
    String scannedPath;

    /**
     * Removes the XOR mask from a string literal of this class.
     */
    private static String decode(String masked) {
        // Each character is XORed with one of five masks that repeat by position, so the character
        // at index 7 uses mask 97 because 7 % 5 is 2. XOR undoes itself, so masking the output
        // again gives back the input, and empty input gives an empty string.
        char[] chars = masked.toCharArray();
        for (int index = 0; index < chars.length; index++) {
            int mask;
            switch (index % 5) {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 63;
                    break;
                case 2:
                    mask = 97;
                    break;
                case 3:
                    mask = 92;
                    break;
                default:
                    mask = 24;
                    break;
            }
            chars[index] = (char) (chars[index] ^ mask);
        }
        // Interning makes equal decoded texts share one instance.
        return new String(chars).intern();
    }

    /**
     * @param installation Product installation variables.
     * @param resourceContainer Resource bundle interface
     * @param modal Passed to the scan in progress dialog.
     */
    public ScanWorkflow(Installation installation, LookAndFeelController lookAndFeelController, ResourceContainer resourceContainer, boolean modal, DialogFactory dialogPresenter, ScannedResponseRegistry scannerDevice, String sessionId, JComponent parentComponent, ScanHistory scanHistory) {
        this.installation = installation;
        this.lookAndFeelController = lookAndFeelController;
        this.resourceContainer = resourceContainer;
        this.modal = modal;
        this.dialogPresenter = dialogPresenter;
        this.scannerDevice = scannerDevice;
        this.sessionId = sessionId;
        this.parentComponent = parentComponent;
        this.scanHistory = scanHistory;
        // Points the device at the same temporary directory that processScannedFile writes into.
        this.scannerDevice.setCurrentFile(installation.getTempDirectory());
    }

    @Override
    public String getScannerName() {
        // Cleared first, so a cancelled prompt or an unavailable scanner returns null instead of
        // an earlier page's path.
        scannedPath = null;
        if (scannerDevice.isAvailable()) {
            final DialogButton button = askScanAction();
            if (DialogButton.SCAN.equals(button)) {
                // A new pool is created on each call, and the scan task runs on it rather than on
                // the calling thread.
                ExecutorService executorService = Executors.newCachedThreadPool();
                // scanDialog is assigned before the task starts; isEnabled reports false while
                // this dialog is visible.
                scanDialog = createScanDialog();
                Future future = executorService.submit(new ScanTask(this));
                // The task is submitted before the dialog is shown, so scanning goes on whether or
                // not showing the dialog blocks this thread.
                MessageDialog.show(scanDialog, true);

                try {
                    // Waits for the task to finish, so scannedPath is read only afterwards; an
                    // exception thrown inside the task arrives here wrapped in an
                    // ExecutionException.
                    future.get();
                }
                catch (InterruptedException ex) {
                    // Both kinds of failure are logged and rethrown unchecked, and the executor
                    // shutdown below is then skipped.
                    logger.error(strings[4] + ex.getMessage(), ex);
                    throw new RuntimeException(ex);
                }
                catch (ExecutionException ex) {
                    logger.error(strings[3] + ex.getMessage(), ex);
                    throw new RuntimeException(ex);
                }

                executorService.shutdown();
            }
        }
        else {
            showScannerUnavailable();
        }

        return scannedPath;
    }

    /**
     * Load the image into memory, save a full-size copy and a thumbnail in the
     * temporary directory and delete the source file.
     *
     * @param imageFile
     * @return The canonical path of the full-size copy, or null if it could
     * not be written.
     */
    private String processScannedFile(File imageFile) {
        // Checked before the try block, so the delete in the finally block never runs on null.
        Validator.notNull(strings[16], imageFile);
        String filePath = null;
        try {
            logger.info(strings[13] + imageFile.getName() + strings[12] + imageFile.length());
            // For device A, session S and page 3 the base is the temp directory followed by A-S-3;
            // callers raise pageNumber first, so each page gets a new base.
            String basePath = installation.getTempDirectory() + File.separator + deviceId + "-" + sessionId + "-" + pageNumber;
            long start = System.currentTimeMillis();
            BufferedImage loadedImage = ImageIO.read(imageFile);
            // ImageIO.read returns null when no reader recognizes the data; turning that into an
            // IOException sends it down the same catch path as a read failure.
            if (loadedImage == null) {
                throw new IOException("No image reader accepts " + imageFile.getName());
            }
            logger.debug(strings[20] + (System.currentTimeMillis() - start));
            File file = new File(basePath + strings[17]);
            // Both written files are also removed when the JVM exits.
            file.deleteOnExit();

            start = System.currentTimeMillis();
            ImageIO.write(loadedImage, imageFormat, file);
            logger.debug(strings[22] + (System.currentTimeMillis() - start));
            logger.info(String.format(strings[11], deviceId, file.getCanonicalPath()));

            double ratio = (double) loadedImage.getHeight() / loadedImage.getTileWidth();
            // Type 0 is BufferedImage.TYPE_CUSTOM, which cannot be used to create a new image, so
            // such images are scaled into TYPE_INT_ARGB instead.
            BufferedImage thumbnail = ImageScaler.scale(loadedImage, loadedImage.getType() == 0 ? BufferedImage.TYPE_INT_ARGB : loadedImage.getType(), ratio);

            //Write thumbnail to disk
            File thumbnailFile = new File(basePath + strings[14] + strings[17]);
            thumbnailFile.deleteOnExit();

            start = System.currentTimeMillis();
            ImageIO.write(thumbnail, imageFormat, thumbnailFile);
            logger.debug(strings[18] + (System.currentTimeMillis() - start));
            // Set only after both writes succeed, so any IOException leaves the result null.
            filePath = file.getCanonicalPath();
        }
        catch (IOException e) {
            logger.warn(String.format(strings[23], deviceId, scannedPath + '.' + imageFormat), e);
        }
        finally {
            // The source file is deleted whether processing worked or failed, including a file
            // picked through chooseFile.
            if (!imageFile.delete()) {
                logger.error(strings[19] + imageFile.getAbsolutePath());
            }
            else {
                logger.info(strings[21] + imageFile.getName() + strings[15]);
            }
        }
        return filePath;
    }

    @Override
    public void setScannerName(String scanPath) {
        // Removes the full-size copy and its preview file; the result of each delete is not
        // checked.
        final File file = new File(scanPath);
        File thumbnail = new File(toPreviewPath(scanPath));

        if (file.exists()) {
            file.delete();
        }
        if (thumbnail.exists()) {
            thumbnail.delete();
        }

        logger.info(String.format(strings[7], scanPath));
    }

    private void showError(String message) {
        // The text passed in is used as a message key in the message bundle, and scanFromDevice
        // passes an exception message here.
        final Message titleMessage = resourceContainer.getMessageResource(ScanWorkflow.messageBundle, message);
        dialogPresenter.createDialog(titleMessage, MessageDialogFactoryImpl.IconStyle.ERROR, MessageDialogFactoryImpl.AvailableButtons.OK).show();
    }

    @Override
    public int getDpi() {
        return resolution;
    }

    /**
     * Use file chooser to open and load an existing image file.
     *
     * @return The saved file path or null if the action was cancelled.
     */
    @Nullable
    private String chooseFile() {
        FileNameExtensionFilter filter = new FileNameExtensionFilter(fileExtension.toUpperCase() + strings[5], fileExtension);
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(filter);
        String scanPath = null;
        // With a null parent, the chooser is not tied to any window.
        int result = chooser.showOpenDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            File imageFile = chooser.getSelectedFile();
            // The page is counted before the file is processed, so a file that fails to load still
            // advances the page number.
            incrementPageNumber();
            scanPath = processScannedFile(imageFile);
        }

        return scanPath;
    }

    /**
     * Start a scan action on the scanner device.
     *
     * @return The path of the saved full-size image, or null if no image was
     * obtained.
     */
    @Nullable
    final String scanFromDevice() {
        String path;

        File imageFile = null;
        try {
            final long start = System.currentTimeMillis();
            // Elapsed time is added only when scanPage returns normally.
            imageFile = scannerDevice.scanPage(resolution, getPaperSize());
            addElapsed(start);
        }
        catch (Exception e) {
            // The cause's message is preferred, because a wrapped exception often carries the
            // useful text in its cause.
            showError((e.getCause() != null ? e.getCause() : e).getMessage());
        }

        // After a thrown exception imageFile is still null, so a second error dialog with
        // strings[1] follows the first.
        path = null;
        if (imageFile != null) {
            incrementPageNumber();
            path = processScannedFile(imageFile);
        }
        else {
            showError(strings[1]);
        }

        return path;
    }

    @Override
    public Image loadThumbnail(String thumbnailPath) {
        final long start = System.currentTimeMillis();
        // Toolkit.createImage loads the pixels lazily, so the logged time covers only creating the
        // Image.
        final Image thumbnailImage = toolkit.createImage(thumbnailPath);
        logger.debug(strings[2] + (System.currentTimeMillis() - start));

        return thumbnailImage;
    }

    @Override
    public int getHeight() {
        return imageWidth;
    }

    @Override
    public int getBrightness() {
        return imageHeight;
    }

    @Override
    public int getContrast() {
        return pageNumber;
    }

    @Override
    public PaperSize getPaperSize() {
        return paperSize;
    }

    @Override
    public long getTimeout() {
        return elapsedMillis;
    }

    private static String toPreviewPath(String scanPath) {
        // Every occurrence of strings[17] in the path is replaced, not only the trailing one.
        return scanPath.replace(strings[17], strings[24]);
    }

    @Override
    public Image loadImage(final String scanPath) {
        // The image loaded is the preview file derived from scanPath, not scanPath itself.
        String previewPath = toPreviewPath(scanPath);
        final long start = System.currentTimeMillis();
        final Image previewImage = toolkit.createImage(previewPath);
        logger.debug(strings[25] + (System.currentTimeMillis() - start));
        return previewImage;
    }

    private void incrementPageNumber() {
        // The new count reaches both the progress item and ScanHistory at once.
        pageNumber++;
        progressView.setResponseCount(pageNumber);
        saveProgress();
    }

    private void addElapsed(long start) {
        // Time adds up across scans on the same device, starting from the value that setSourceName
        // restored.
        elapsedMillis += System.currentTimeMillis() - start;
        progressView.setElapsedMillis(elapsedMillis);
        saveProgress();
    }

    private Toolkit toolkit = Toolkit.getDefaultToolkit();

    @Override
    public boolean isScannerReady() {
        return scannerDevice.isAvailable();
    }

    /**
     * @return true when no scan dialog is showing.
     */
    @Override
    public boolean isEnabled() {
        // Also true before the first scan, when scanDialog is still null.
        return scanDialog == null || !scanDialog.isVisible();
    }

    @Override
    public void setDpi(int dpi) {
        this.resolution = dpi;
    }

    @Override
    public void setWidth(int value) {
        this.imageWidth = value;
    }

    @Override
    public void setHeight(int value) {
        this.imageHeight = value;
    }

    @Override
    public void setPaperSize(PaperSize paperSize) {
        this.paperSize = paperSize;
    }

    @Override
    public void setSourceName(String deviceId) {
        this.deviceId = deviceId;
        // Restoring the counters from history lets page numbering and file names continue after
        // earlier scans on the same device.
        pageNumber = scanHistory.lastPage(deviceId);
        elapsedMillis = scanHistory.lastElapsed(deviceId);
    }

    @Override
    public void setItem(ScannedResponseItem scannedResponseItem) {
        this.progressView = scannedResponseItem;
    }

    private DialogButton askScanAction() {
        final Message titleMessage = resourceContainer.getMessageResource(ScanWorkflow.messageBundle, strings[0]);
        // Returns the button the user pressed; getScannerName scans only on SCAN.
        DialogButton scanned = dialogPresenter.createDialog(titleMessage, MessageDialogFactoryImpl.IconStyle.INFORMATION, MessageDialogFactoryImpl.AvailableButtons.SCAN_CANCEL).show();
        return scanned;
    }

    private void showScannerUnavailable() {
        final Message titleMessage = resourceContainer.getMessageResource(ScanWorkflow.messageBundle, strings[6]);
        dialogPresenter.createDialog(titleMessage).show();
    }

    private MessageDialog createScanDialog() {
        String messageText = resourceContainer.getPropertyResource(ScanWorkflow.propertyBundle, strings[10]);
        String buttonName = resourceContainer.getPropertyResource(ScanWorkflow.propertyBundle, strings[9]);
        MessageDialog dialog = new MessageDialog(lookAndFeelController, resourceContainer, messageText, buttonName, null, new AbstractButton[0], new JButton(), lookAndFeelController.getFont(LookAndFeelController.FontCategory.MESSAGE, 96), false, modal);
        final Dimension dialogSize = dialog.getPreferredSize();

        ScreenDimension screenSize = lookAndFeelController.getScreenDimension();

        // The parent component must be inside a window, or the dialog is not created and a
        // RuntimeException is thrown.
        Window window = SwingUtilities.getWindowAncestor(parentComponent);
        if (window == null) {
            throw new RuntimeException(strings[8]);
        }
        Rectangle bounds = parentComponent.getGraphicsConfiguration().getBounds();
        // Centers the dialog on the screen size, offset by the bounds of the display that shows
        // the parent. For a 1920×1080 screen, a 400×200 dialog and bounds at x 1920, y 0, the
        // location is (2680, 440).
        dialog.setLocation(new Point(screenSize.getWidth() / 2 - dialogSize.width / 2 + bounds.x, screenSize.getHeight() / 2 - dialogSize.height / 2 + bounds.y));

        return dialog;
    }

    private void saveProgress() {
        // Keyed by deviceId, so the saved values are the ones setSourceName reads back for the
        // same device.
        scanHistory.save(deviceId, pageNumber, elapsedMillis);
    }
}
