package vue.exam.driver.ui.components;

import java.awt.Color;

import javax.swing.JList;

/**
 * The {@code ListCellStyle} class defines the style settings for the combo box list cell renderer.
 */
class ListCellStyle implements CellRendererStyle {
   /** The background color of the list option. */
   private static final Color BACKGROUND_COLOR = Color.LIGHT_GRAY;

   /**
    * Constructs an instance of {@code ListCellStyle}.
    */
   private ListCellStyle() {
      super();
   }

   ListCellStyle(PrivateAccessTag tag) {
      this();
   }

   /*
    * (non-Javadoc)
    * @see CellRendererStyle#apply(ComboBoxComponent.CustomCellRenderer, javax.swing.JList)
    */
   @Override
   public void apply(ComboBoxComponent.CustomCellRenderer renderer, JList list) {
      renderer.setBackground(BACKGROUND_COLOR);
      renderer.setForeground(list.getForeground());
   }
}
