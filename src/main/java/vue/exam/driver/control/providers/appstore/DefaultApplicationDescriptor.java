package vue.exam.driver.control.providers.appstore;

import java.io.File;

import javax.swing.ImageIcon;

import vue.exam.core.content.OnNavigateOption;

/**
 * Implementation of {@link ApplicationDescriptor} containing methods for
 * retrieving information about the managed EXE application contained within.
 * 
 * @see AbstractAppDescriptor
 * 
 */
public final class DefaultApplicationDescriptor extends
        AbstractAppDescriptor {

    private final File applicationFile;
    private final String arguments;

    /**
     * Creates a new instance.
     * 
     * @param applicationFile
     *            the EXE application file.
     * @param arguments
     *            arguments to pass when invoking the {@link Application}.
     * @param name
     *            the name of the application.
     * @param mnemonic
     *            the mnemonic associated with {@link Application}
     * @param tooltip
     *            the tooltip to display.
     * @param icon
     *            the icon associated with the application.
     * @param activeIcon
     *            the icon to display on mouse over.
     * @param navigateOption
     *            the navigation option of the application.
     */
    public DefaultApplicationDescriptor(File applicationFile, String arguments,
            String name, Character mnemonic, String tooltip, ImageIcon icon,
            ImageIcon activeIcon, OnNavigateOption navigateOption) {
        super(navigateOption, name, mnemonic, icon, activeIcon, tooltip);
        this.applicationFile = applicationFile;
        this.arguments = arguments;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        if (this == o)
            return true;
        if (o == null)
            return false;
        if (!(o instanceof DefaultApplicationDescriptor))
            return false;
        vue.exam.driver.control.providers.appstore.DefaultApplicationDescriptor other = (vue.exam.driver.control.providers.appstore.DefaultApplicationDescriptor) o;
        if (applicationFile != null
                && !applicationFile.equals(other.getApplicationFile()))
            return false;
        if (arguments != null && !arguments.equals(other.getArguments()))
            return false;
        return true;
    }

    /**
     * Gets the EXE file associated with the {@link Application}.
     * 
     * @return File the {#link File} representing the EXE.
     */
    public File getApplicationFile() {
        return applicationFile;
    }

    /**
     * Gets the arguments to append to the command line.
     * 
     * @return Returns the arguments.
     * @see #getCommandLine() for the full command associated with the
     *      application.
     */
    public String getArguments() {
        return arguments == null ? "" : arguments; //$NON-NLS-1$
    }

    /**
     * Returns the command line of the application, formatted from the module
     * name and the arguments.
     * 
     * @return the trimmed command line.
     */
    public String getCommandLine() {
        return String.format(commandFormat, getModuleName(), getArguments())
                .trim();
    }

    /**
     * Returns the module name, i.e. the binary EXE, for the application. The
     * module name can be combined with other information for determining the
     * command-line executed in the process.
     * 
     * @see #getCommandLine()
     * @return the module name.
     */
    public String getModuleName() {
        return applicationFile.getAbsolutePath();
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        if (applicationFile != null) {
            result = 37 * result + applicationFile.hashCode();
        }
        if (arguments != null) {
            result = 37 * result + arguments.hashCode();
        }
        return result;
    }

    /**
     * {@inheritDoc}.
     */
    @Override
    public Application createApplication() {
        return new DefaultApplication(this);
    }

    /**
     * Returns the file path of the underlying application file.
     * 
     * @return the file path.
     */
    @Override
    public String getFilePath() {
        return String.valueOf(getApplicationFile());
    }

    private static final String commandFormat;
    static {
        char[] ch = "".toCharArray(); //$NON-NLS-1$

        // Each character is XOR-ed with a key cycling through five values
        for (int j = 0; j < ch.length; j++) {
            switch (j % 5) {
            case 0:
                ch[j] = (char) (ch[j] ^ 23);
                break;
            case 1:
                ch[j] = (char) (ch[j] ^ 47);
                break;
            case 2:
                ch[j] = (char) (ch[j] ^ 121);
                break;
            case 3:
                ch[j] = (char) (ch[j] ^ 67);
                break;
            default:
                ch[j] = (char) (ch[j] ^ 67);
                break;
            }
        }

        commandFormat = new String(ch).intern();
    }

};
