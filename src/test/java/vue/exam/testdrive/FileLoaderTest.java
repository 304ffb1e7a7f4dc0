/*
 * Loads testdrive XML descriptions through FileLoader and inspects the Swing windows they build
 * through the shared Application instance. Controls are found by their exact x and y among the
 * children of the first component of a canvas's content pane. Some tests load the example folder.
 * Others write a one-canvas description into a temporary directory, with the example's PNG images
 * copied beside it. Clicks run on the event dispatch thread, and results that arrive later, such
 * as a dialog showing or a command's file appearing, are awaited by polling.
 */
package vue.exam.testdrive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JToggleButton;
import javax.swing.RootPaneContainer;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import vue.exam.testdrive.ui.DialogCanvas;

class FileLoaderTest
{
    /**
     * This path is relative to the working directory, so the tests must run from the project root.
     */
    private static final File EXAMPLE = new File("example/testdrive");

    @TempDir
    Path dir;

    private static void loadExample() throws Exception {
        // Application is a single shared instance, so each test sets the base directory again
        // rather than relying on an earlier test.
        Application.getInstance().setBaseDir(EXAMPLE.getAbsoluteFile());
        FileLoader.load(new File(EXAMPLE, "testdrive.xml"));
    }

    private static AbstractButton controlAt(RootPaneContainer canvas, int x, int y) {
        // Only the direct children of the content pane's first component are searched, so controls
        // nested deeper are not found.
        Container pane = (Container) canvas.getContentPane().getComponent(0);
        for (Component component : pane.getComponents()) {
            if ((component instanceof AbstractButton) && (component.getX() == x) && (component.getY() == y)) {
                return (AbstractButton) component;
            }
        }
        // Throwing AssertionError makes a missing control fail the test and report the coordinates
        // it looked for.
        throw new AssertionError("no control at " + x + "," + y);
    }

    private File describe(String controls) throws Exception {
        // Every PNG from the example is copied, so the written description can name button.png and
        // frame.png relative to the temporary directory.
        for (File image : EXAMPLE.listFiles((d, name) -> name.endsWith(".png"))) {
            Files.copy(image.toPath(), dir.resolve(image.getName()), StandardCopyOption.REPLACE_EXISTING);
        }
        File file = dir.resolve("description.xml").toFile();
        // The given controls go inside a single canvas named main, which uses frame.png and is
        // marked as the frame.
        Files.writeString(file.toPath(), "<testdrive><canvas name=\"main\" image=\"frame.png\" frame=\"true\">"
            + controls + "</canvas></testdrive>");
        Application.getInstance().setBaseDir(dir.toFile());
        return file;
    }

    @Test
    void buildsFrameAndDialogWithTheirControlsAtTheirPlaces() throws Exception {
        loadExample();
        Application application = Application.getInstance();
        JFrame frame = (JFrame) application.getFrame();
        assertEquals("main", frame.getName());
        assertEquals("Test Drive", application.getTitle());
        assertEquals(640, application.getMinWidth());
        assertTrue(controlAt(frame, 140, 420) instanceof JToggleButton);
        // In the example, the control bound to the toggle starts hidden.
        assertFalse(controlAt(frame, 260, 420).isVisible());
        DialogCanvas dialog = (DialogCanvas) application.getCanvas("help");
        assertEquals("Help", dialog.getTitle());
        // The help dialog's owner is the main frame.
        assertEquals(frame, dialog.getOwner());
        assertTrue(controlAt(dialog, 112, 150).isVisible());
    }

    @Test
    void canvasButtonOpensItsDialog() throws Exception {
        loadExample();
        JDialog dialog = (JDialog) Application.getInstance().getCanvas("help");
        AbstractButton link = controlAt((JFrame) Application.getInstance().getFrame(), 20, 420);
        // The click is queued without waiting. The loop then polls up to 100 times at 50 ms, about
        // five seconds, for the dialog to show.
        SwingUtilities.invokeLater(link::doClick);
        for (int i = 0; (i < 100) && !dialog.isShowing(); i++) {
            Thread.sleep(50);
        }
        assertTrue(dialog.isShowing());
        SwingUtilities.invokeAndWait(((DialogCanvas) dialog)::close);
        assertFalse(dialog.isShowing());
    }

    @Test
    void toggleShowsAndHidesItsBoundControl() throws Exception {
        loadExample();
        JFrame frame = (JFrame) Application.getInstance().getFrame();
        AbstractButton toggle = controlAt(frame, 140, 420);
        AbstractButton start = controlAt(frame, 260, 420);
        // Each click flips the toggle: the first shows the bound control and the second hides it
        // again.
        SwingUtilities.invokeAndWait(toggle::doClick);
        assertTrue(start.isVisible());
        SwingUtilities.invokeAndWait(toggle::doClick);
        assertFalse(start.isVisible());
    }

    @Test
    void aVisibleBoundControlFollowsTheUnselectedToggleFromTheStart() throws Exception {
        FileLoader.load(describe("<toggle icon=\"button.png\" rollover=\"button.png\" selected=\"button.png\" x=\"1\" y=\"1\" bind=\"go\"/>"
            + "<command id=\"go\" icon=\"button.png\" rollover=\"button.png\" selected=\"button.png\" x=\"5\" y=\"6\">true</command>"));
        JFrame frame = (JFrame) Application.getInstance().getFrame();
        AbstractButton go = controlAt(frame, 5, 6);
        // The content true does not keep the command visible. Bound to an unselected toggle, it
        // starts hidden until the first click.
        assertFalse(go.isVisible());
        SwingUtilities.invokeAndWait(controlAt(frame, 1, 1)::doClick);
        assertTrue(go.isVisible(), "the first click shows it");
    }

    @Test
    void commandButtonRunsItsCommand() throws Exception {
        File ran = dir.resolve("ran").toFile();
        // The command's text, here touch with a file path, is run when the button is clicked. The
        // test then polls up to about five seconds for the file to appear.
        FileLoader.load(describe("<command icon=\"button.png\" rollover=\"button.png\" selected=\"button.png\" x=\"5\" y=\"6\">"
            + "touch " + ran.getAbsolutePath() + "</command>"));
        SwingUtilities.invokeAndWait(controlAt((JFrame) Application.getInstance().getFrame(), 5, 6)::doClick);
        for (int i = 0; (i < 100) && !ran.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(ran.exists());
    }

    @Test
    void missingImageAndBadCoordinateFail() throws Exception {
        File missing = describe("<toggle icon=\"none.png\" rollover=\"button.png\" selected=\"button.png\" x=\"1\" y=\"1\"/>");
        // An image that is not in the base directory makes load throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> FileLoader.load(missing));
        File bad = describe("<toggle icon=\"button.png\" rollover=\"button.png\" selected=\"button.png\" x=\"left\" y=\"1\"/>");
        // A coordinate that is not a number makes load fail with NumberFormatException.
        assertThrows(NumberFormatException.class, () -> FileLoader.load(bad));
    }
}
