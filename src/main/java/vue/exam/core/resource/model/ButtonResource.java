package vue.exam.core.resource.model;

/**
 * A button: text, tool tip, mnemonic and the images of its states.
 */
public class ButtonResource {
    private final String text;
    private final String toolTips;
    private final Character mnemonic;
    /**
     * Indexed by state: 0 image, 1 rollover, 2 selected, 3 disabled, 4 selected rollover. The
     * getters throw ArrayIndexOutOfBoundsException unless there are at least five entries. The
     * array is kept as given, so later changes by the caller show here.
     */
    private final ResourceData[] images;

    /** @param images the image, rollover, selected, disabled and selected rollover images, each possibly null */
    public ButtonResource(String text, String toolTips, Character mnemonic, ResourceData[] images) {
        this.text = text;
        this.toolTips = toolTips;
        this.mnemonic = mnemonic;
        this.images = images;
    }

    public String getText() {
        return text;
    }

    public String getToolTips() {
        return toolTips;
    }

    public Character getMnemonic() {
        return mnemonic;
    }

    public ResourceData getImageData() {
        return images[0];
    }

    public ResourceData getRolloverImageData() {
        return images[1];
    }

    public ResourceData getSelectedImageData() {
        return images[2];
    }

    public ResourceData getDisabledImageData() {
        return images[3];
    }

    public ResourceData getSelectedRolloverImageData() {
        return images[4];
    }
}
