/*
 * Offers the zoom factors from the look-and-feel controller in a drop-down, with the controller's
 * current factor selected. When the selection is applied, either directly or through perform, a
 * ChangeZoomFactor is recorded in the response store only if the chosen factor differs from the
 * current one. The selection panel is then hidden through the UI controller. Each item is shown by
 * its display name instead of its default string form.
 */
package vue.exam.driver.ui.frame.component;

import com.vue.util.Validator;

import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import vue.exam.core.persistence.ResponseStore;
import vue.exam.driver.control.sequencing.Sequencer;
import vue.exam.driver.persistence.ChangeZoomFactor;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.controller.ZoomFactor;

/**
 * Drop-down selection of the zoom factor, displaying each {@link ZoomFactor} by its display name.
 */
public class ZoomFactorComboBox extends ComboBoxComponent {
	
	/**
	 * Casts every rendered value to ZoomFactor, which works because the model built in createModel
	 * holds only the controller's zoom factors.
	 */
	private static class ZoomFactorComboBoxRenderer extends DefaultListCellRenderer {

		static final long serialVersionUID = 3588535481165054703L;

		@Override
		public Component getListCellRendererComponent(JList list, Object value, int index, 
				boolean isSelected, boolean cellHasFocus) {
			// The display name is passed in place of the item, so the default label shows that
			// name as its text.
			return super.getListCellRendererComponent(list, ((ZoomFactor) value).getDisplayName(), index, 
				isSelected, cellHasFocus);
		}
	}

 	private static final String[] strings = {
		decode(""),
		decode(""),
		decode("")
	};

 	private static final String contextHelpKey = decode("");

 	private static final FrameComponentTag tag = FrameComponentTag.ZOOM_FACTOR_COMBO_BOX;

    /** Closes the selection panel. */
    private final UiController closer;

	private final LookAndFeelController lookAndFeelController;
	private final ResponseStore commandBus;

	/**
     * Creates a drop-down selection panel for zoom factors.
	 */
	public ZoomFactorComboBox(ContentEvent customizedContent, ResponseStore providers, 
        LookAndFeelController look, Sequencer sequencer, 
        MouseListener mouseHandler, UiController closer) {

        // The tag name and the context help key go to the superclass. The remaining arguments are
        // checked only after the superclass has been constructed.
        super(customizedContent, sequencer, mouseHandler, tag.getTagName(), contextHelpKey);
        Validator.notNull(strings[1], providers);
        Validator.notNull(strings[0], look);
        Validator.notNull(strings[2], closer);
        
        this.commandBus = providers;
        this.lookAndFeelController = look;
        this.closer = closer;
		this.getComboBox().setRenderer(new ZoomFactorComboBoxRenderer()); 
		
		this.getComboBox().setModel(createModel());
	}
	
	private ComboBoxModel createModel() {
		// The model is built once, during construction. Zoom factors that the controller offers
		// later do not appear in the list.
		ComboBoxModel comboBoxModel = new DefaultComboBoxModel<>(this.lookAndFeelController.getZoomFactors());
		// The current factor is preselected. If the user applies without choosing a different one,
		// applySelection finds no change and records nothing.
		comboBoxModel.setSelectedItem(this.lookAndFeelController.getSelectedZoomFactor());		
		return comboBoxModel;
	}

	/** 
	 * Records a change of the zoom factor if another one was selected and hides the panel. 
	 */
    @Override
    public void applySelection() {
        ZoomFactor newFactor = (ZoomFactor) this.getComboBox().getSelectedItem();
        // For example, if the current factor is A and the user picks A again, the two are equal
        // and nothing is recorded. If the user picks B, one ChangeZoomFactor for B is recorded.
        // The controller's selection itself is not set here.
        if ( ! this.lookAndFeelController.getSelectedZoomFactor().equals(newFactor)) {
				commandBus.record(new ChangeZoomFactor(newFactor));
		}
        // The panel is hidden whether or not a change was recorded.
        this.closer.setPanelVisible(false);
	}

    @Override
    protected PanelHandler getPanelHandler() {
        // This component acts as its own panel handler.
        return this;
    }

	/** {@inheritDoc} */
	@Override
    public String getComponentName() {
	    return getComboBox().getName();
    }
    
    /** {@inheritDoc} */
    @Override
    public String getTagName() {
        return tag.getTagName();
    }
    
    /** {@inheritDoc} */
    @Override
    public void perform() {
        // Runs the same path as a user applying the selection: it records a change if needed and
        // closes the panel.
        applySelection();
    }

	/** Decodes a string constant of this class. */
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++) {
			int key;
			switch (index % 5) {
			case 0:
				key = 46;
				break;
			case 1:
				key = 26;
				break;
			case 2:
				key = 17;
				break;
			case 3:
				key = 92;
				break;
			default:
				key = 50;
				break;
			}
			// Each character is XORed with a key chosen by its position modulo 5, and the result
			// is interned.
			chars[index] = (char) (chars[index] ^ key);
		}
		return new String(chars).intern();
	}

}
