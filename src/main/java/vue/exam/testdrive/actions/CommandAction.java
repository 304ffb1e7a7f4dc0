/*
 * Runs a button's command line as a separate process through Application.runInBackground and logs
 * the process's exit code.
 */
package vue.exam.testdrive.actions;

import java.awt.event.ActionEvent;
import java.io.IOException;

import javax.swing.AbstractButton;

import org.apache.log4j.Logger;

import vue.exam.testdrive.Application;

/**
 * Runs its command line as a process of its own, in the background.
 */
public class CommandAction extends AppAction
{
    private static final Logger logger = Logger.getLogger(CommandAction.class);

    private final String command;

    public CommandAction(AbstractButton button, String command) {
        super(button);
        this.command = command;
    } // CommandAction

    @Override
    public void actionPerformed(ActionEvent e) {
        Application.runInBackground(new Runnable() {
            public void run() {
                try {
                    // The line is trimmed, or split would yield an empty first word. It is then
                    // split on runs of whitespace, so quoted arguments containing spaces are not
                    // kept together. inheritIO sends the process's output to this program's
                    // console.
                    Process process = new ProcessBuilder(command.trim().split("\\s+")).inheritIO().start();
                    // waitFor blocks the background task until the process exits.
                    logger.info("Command '" + command + "' ended with " + process.waitFor());
                } catch (IOException ex) {
                    // A command that cannot be started is reported as a fatal error.
                    Application.showFatalError(ex);
                } catch (InterruptedException ex) {
                    // Restores the interrupt flag so the thread's owner can still see it.
                    Thread.currentThread().interrupt();
                } // try
            } // run
        });
    } // actionPerformed
}
