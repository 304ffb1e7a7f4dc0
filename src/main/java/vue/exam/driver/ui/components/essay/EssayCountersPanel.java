/*
 * Shows a live word and character count under an essay answer, and the mediator switches each
 * counter on or off. The mediator must be set through setMediator before any other method runs,
 * because each method reads its visibility flags without a null check. configure then builds the
 * visible labels, lays them out and fills them for empty text, and configureColor and apply style
 * those labels, so they need configure first. After that, updateLabels is called with the current
 * answer text to refresh both counts.
 */
package vue.exam.driver.ui.components.essay;

import com.vue.core.ui.component.JLabelExtended;
import com.vue.util.Validator;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.ui.components.ZoomEntry;
import vue.exam.driver.ui.controller.LookAndFeelController;
import vue.exam.driver.ui.controller.LookAndFeelController.ColorCategory;
import vue.exam.driver.ui.controller.LookAndFeelController.FontCategory;
import vue.exam.driver.ui.controller.UiController;
import vue.exam.driver.ui.controllers.validator.AnswerScorer;

/**
 * Panel showing the word and character counters of an essay answer.
 */
public final class EssayCountersPanel extends JPanel {
  private final LookAndFeelController lookAndFeel;
  private final ResourceContainer resourceContainer;
  private final UiController uiController;
  /**
   * Counts words for updateLabels, while the character count is worked out directly in this class.
   */
  private final AnswerScorer wordCountProvider;

  private JLabelExtended characterCountLabel;
  /**
   * Resource template read once in configure, into which updateLabels substitutes the current
   * count on every call.
   */
  private String characterCountText;
  private vue.exam.driver.ui.components.essay.EssayMediator mediator;
  private JLabelExtended wordCountLabel;
  private String wordCountText;
  static final long serialVersionUID = -7266469410370364273L;
  /**
   * Resource keys and variable names, filled once by the static block and read by fixed index
   * throughout the class.
   */
  private static final String[] strings;

  /**
   * ctor.
   */
  public EssayCountersPanel(final LookAndFeelController lookAndFeel, final ResourceContainer resourceContainer,
    final UiController uiController, final AnswerScorer wordCountProvider) {
    super();

    // Rejects any null collaborator at construction rather than at first use.
    Validator.notNull(strings[8], lookAndFeel);
    Validator.notNull(strings[6], resourceContainer);
    Validator.notNull(strings[5], uiController);
    Validator.notNull(strings[7], wordCountProvider);

    this.lookAndFeel = lookAndFeel;
    this.resourceContainer = resourceContainer;
    this.uiController = uiController;
    this.wordCountProvider = wordCountProvider;
  }

  public void apply(final ZoomEntry zoomEntry) {
    final Font smallFont = getLabelFont();

    // Labels exist only for visible counters, so each flag guards its own label against a null
    // reference.
    if (mediator.isWordCountVisible()) wordCountLabel.setFont(smallFont);

    if (mediator.isCharacterCountVisible()) characterCountLabel.setFont(smallFont);
  }

  public void configure() {
    final Font smallFont = getLabelFont();

    if (mediator.isCharacterCountVisible()) {
      characterCountText = resourceContainer.getPropertyResource(strings[3], strings[4]);
      characterCountLabel = new JLabelExtended();
      characterCountLabel.setFont(smallFont);
    }

    if (mediator.isWordCountVisible()) {
      wordCountText = resourceContainer.getPropertyResource(strings[3], strings[2]);
      wordCountLabel = new JLabelExtended();
      wordCountLabel.setFont(smallFont);
    }

    layoutGui();

    // Fills the labels at once so they show a zero count before anything is typed.
    updateLabels("");
  }

  public void configureColor() {
    setBackground(lookAndFeel.getBackgroundColor());
    // Draws a two-pixel line along the top edge only, with no border on the other three sides.
    setBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, lookAndFeel.getColor(ColorCategory.TWOCOLORBORDER)));

    if (mediator.isWordCountVisible()) wordCountLabel.setForeground(lookAndFeel.getColor(ColorCategory.FOREGROUND));

    if (mediator.isCharacterCountVisible()) characterCountLabel.setForeground(lookAndFeel.getColor(ColorCategory.FOREGROUND));
  }

  /**
   * @return Font
   */
  private Font getLabelFont() {
    // configure and apply both take their font from here, so the labels look the same after setup
    // and after a zoom change.
    return lookAndFeel.getFont(FontCategory.SMALL, 96);
  }

  private void layoutGui() {
    setLayout(new GridBagLayout());

    // Columns advance from 0: with both counters visible, words sit in column 0, an empty spacer
    // in 1, characters in 2 and the filler in 3; with only characters visible, they sit in column
    // 1 and the filler in 2.
    final GridBagConstraints constraints = new GridBagConstraints();
    constraints.anchor = GridBagConstraints.WEST;
    constraints.insets = new Insets(2, 10, 2, 2);
    constraints.weightx = 0.0;
    constraints.gridx = 0;

    if (mediator.isWordCountVisible()) {
      add(wordCountLabel, constraints);

      constraints.weightx = 0.0;
      constraints.gridx++;
      add(new JLabel(), constraints);
    }

    if (mediator.isCharacterCountVisible()) {
      constraints.weightx = 0.0;
      constraints.gridx++;
      add(characterCountLabel, constraints);
    }

    // filler taking the remaining horizontal space
    constraints.weightx = 1.0;
    constraints.gridx++;
    add(new JLabel(), constraints);
  }

  /**
   * Sets the mediator.
   */
  public void setMediator(final EssayMediator mediator) {
    Validator.notNull(strings[9], mediator);

    this.mediator = mediator;
  }

  /**
   * True when at least one counter is visible, and false when the panel would hold only the
   * filler.
   */
  public boolean shouldDisplay() {
    return mediator.isWordCountVisible() || mediator.isCharacterCountVisible();
  }

  /**
   * Updates the counter labels for the given answer text.
   */
  public void updateLabels(final String text) {
    if (mediator.isCharacterCountVisible()) {
      // Null text counts as zero; otherwise length counts UTF-16 units, so a character outside the
      // Basic Multilingual Plane adds two.
      final int characterCount = text == null ? 0 : text.length();
      final String characterCountString = uiController.replaceVariable(characterCountText, strings[1], Integer.valueOf(characterCount));

      characterCountLabel.setText(characterCountString);
    }

    if (mediator.isWordCountVisible()) {
      // Unlike the character count above, null text is passed straight to the scorer here.
      final int wordCount = wordCountProvider.countWords(text);
      final String wordCountString = uiController.replaceVariable(wordCountText, strings[0], Integer.valueOf(wordCount));

      wordCountLabel.setText(wordCountString);
    }
  }

  // decodes the string table
  static {
    final String[] encoded = {"", "", "", "", "", "", "", "", "", ""};
    final String[] decoderRing = new String[10];

    // Each entry's characters are XOR-ed with a key chosen by position modulo 5, so position 5
    // reuses the key of position 0, position 6 that of position 1, and so on.
    for (int decoder_index = 0; decoder_index < encoded.length; decoder_index++) {
      final char[] cryptic_stream = encoded[decoder_index].toCharArray();
      int decodedChar = 0;

      for (int encodedChar = 0, encoded_index = cryptic_stream.length; encodedChar < encoded_index; encodedChar++) {
        switch (encodedChar % 5) {
          case 0 :
            decodedChar = '^';
            break;
          case 1 :
            decodedChar = 55;
            break;
          case 2 :
            decodedChar = 127;
            break;
          case 3 :
            decodedChar = 44;
            break;
          default :
            decodedChar = 124;
        }
        cryptic_stream[encodedChar] = (char) (cryptic_stream[encodedChar] ^ decodedChar);
      }

      // Interning lets equal entries share one String instance.
      decoderRing[decoder_index] = new String(cryptic_stream).intern();
    }

    strings = decoderRing;
  }
}
