package vue.exam.driver.ui.components;

import com.vue.core.ui.util.Media;
import com.vue.core.ui.util.UserInterfaceUtilities;
import com.vue.util.Validator;

import java.awt.Dimension;
import java.awt.Insets;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.border.EmptyBorder;

import vue.exam.core.content.AttributeKey;
import vue.exam.core.content.ContentNode;
import vue.exam.core.content.NodeType;
import vue.exam.core.resource.ResourceContainer;
import vue.exam.driver.info.ContentEntryInfo;
import vue.exam.driver.ui.controller.LookAndFeelController;

/**
 * This component displays and updates the candidate photograph.
 */
public final class CandidatePhotoComponent extends BasePageComponent {
  /** The candidate photo icon. */
  private final ImageIcon photoIcon;

  /** The <code>Media</code>. */
  private Media media = Media.TARGET_SCREEN;

  /** The label showing the candidate photo. */
  private final JLabel photoLabel = new JLabel();

  /** The height attribute of the component. */
  private Integer height;

  /** The width attribute of the component. */
  private Integer width;

  /** The zoom factor. */
  private double zoomFactor;

  /** The encoded string constants, decoded at class load. */
  private static final String[] STRINGS = {
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode(""),
      decode(""), decode(""), decode(""), decode(""), decode("")
  };

  /**
   * Decodes a string constant.
   * @param encoded the encoded string
   * @return the decoded, interned string
   */
  private static String decode(final String encoded) {
    final char[] chars = encoded.toCharArray();
    int index = 0;
    while (index < chars.length) {
      final int key;
      switch (index % 5) {
        case 0:
          key = 37;
          break;
        case 1:
          key = 21;
          break;
        case 2:
          key = 76;
          break;
        case 3:
          key = 90;
          break;
        default:
          key = 11;
          break;
      }
      chars[index] = (char)(chars[index] ^ key);
      index++;
    }
    return new String(chars).intern();
  }

  /**
   * Constructs a <code>CandidatePhotoComponent</code> with the given parameters.
   * @param contentEntryInfo  the <code>ContentEntryInfo</code>
   * @param lookAndFeelController  the <code>LookAndFeelController</code>
   * @param container the <code>ResourceContainer</code>
   */
  public CandidatePhotoComponent(final ContentEntryInfo contentEntryInfo,
                                 final LookAndFeelController lookAndFeelController,
                                 final ResourceContainer container) {
    super(false);
    Validator.notNull(STRINGS[7], contentEntryInfo);
    Validator.notNull(STRINGS[6], lookAndFeelController);
    Validator.notNull(STRINGS[5], container);
    zoomFactor = lookAndFeelController.getInitialZoom().getFactor();

    // falls back to an image resource from the container when no photo file is given
    final String fallbackProperty = container.getPropertyResource(STRINGS[3], STRINGS[2]);
    final boolean useFallbackImage = Boolean.valueOf(fallbackProperty);
    final File renameMeFile = contentEntryInfo.getFile();
    if (renameMeFile == null) {
      photoIcon = useFallbackImage ? container.getImageResource(STRINGS[3], STRINGS[4])
                                   : null;
      if (!BaseInputComponent.debugMode) {
        photoLabel.setOpaque(false);
      }
      return;
    }

    ImageIcon icon;
    try {
      final BufferedImage image = ImageIO.read(renameMeFile);
      icon = new ImageIcon(image);
    } catch (Exception ex) {
      icon = new ImageIcon(renameMeFile.getAbsolutePath());
    }
    photoIcon = icon;
    photoLabel.setOpaque(false);
  }

  // ensures the photo is properly scaled for display
  private void updatePhoto() {
    if (photoIcon == null) {
      return;
    }
    Dimension componentDimension =
            computeDimension(width, height, photoIcon.getIconWidth(),
                    photoIcon.getIconHeight());

    componentDimension.setSize(componentDimension.getWidth() * zoomFactor, componentDimension.getHeight() * zoomFactor);

    final double scaleFactor = UserInterfaceUtilities.getScaleFactor(new Dimension(photoIcon.getIconWidth(),
                                                                                   photoIcon.getIconHeight()), componentDimension);
    final ImageIcon scaledImage = UserInterfaceUtilities.scaleImageIcon(photoIcon, scaleFactor);
    final ImageIcon dpiAdjustedImage = UserInterfaceUtilities.getDPIAdjustedImageIcon(scaledImage, media);
    photoLabel.setIcon(dpiAdjustedImage);

    if (null != width && null != height) {
      final Insets insets = computeInsets(componentDimension, scaledImage);
      photoLabel.setBorder(new EmptyBorder(insets));
    }
  }

  // determines the logical size of the image's rectangle
  private static Dimension computeDimension(final Integer width, final Integer height,
                                            final Integer originalWidth, final Integer originalHeight) {
    // this method computes the "dimensions" of the image
    // dimensions of the rectangle that image is drawn upon
    if (width != null && height != null) {
      // both width and height specified
      // just return the dimensions
      return new Dimension(width, height);
    }

    if (width != null) {
      // only the width specified, keep the aspect ratio
      // apply formula x/w = aX/aW
      // x = (w * aX)/aW
      int computedHeight = (originalHeight * width) / originalWidth;
      return new Dimension(width, computedHeight);
    }

    if (height != null) {
      // only the height specified, keep the aspect ratio
      // apply formula y/h = aY/aH
      // y = (h * aY)/aH
      int computedWidth = (originalWidth * height) / originalHeight;
      return new Dimension(computedWidth, height);
    }

    // neither attribute set
    // just return the image's real dimension
    return new Dimension(originalWidth, originalHeight);
  }

  // determines the insets for the given size of component and the image icon
  // this will dictate the rectangle in which the image will be drawn
  private static Insets computeInsets(final Dimension2D componentDimension, final Icon scaledImage) {
    final int horizontalInsets = centerOffset((int)componentDimension.getWidth(), scaledImage.getIconWidth());
    final int verticalInsets = centerOffset((int)componentDimension.getHeight(), scaledImage.getIconHeight());
    return new Insets(verticalInsets, horizontalInsets, verticalInsets, horizontalInsets);
  }

  // a small helper method that computes symmetric offset from center
  private static int centerOffset(final int x, final int scaledImageDimension) {
    int tempDimension = x - scaledImageDimension;
    return tempDimension < 1 ? 0 : tempDimension / 2;
  }

  @Override
  public boolean isFixedHeight() {
    return true;
  }

  @Override
  public boolean isFixedWidth() {
    return true;
  }

  @Override
  public boolean setInitialFocus() {
    return false;
  }

  @Override
  protected void onApply(final MediaHolder layoutUpdate) {
    super.onApply(layoutUpdate);
    media = layoutUpdate.getMedia();
    // update the photo for the new media
    updatePhoto();
  }

  @Override
  protected void onApply(final ZoomEntry runtimeChangeEvent) {
    super.onApply(runtimeChangeEvent);
    zoomFactor = runtimeChangeEvent.getFactor();
    updatePhoto();
  }

  @Override
  protected void onConfigure(final ContentNode contentNode) {
    Validator.notNull(STRINGS[1], contentNode);
    Validator.isEqual(STRINGS[0], NodeType.CANDIDATE_PHOTO, contentNode.getContentType());
    width = (Integer)contentNode.getAttribute(AttributeKey.WIDTH);
    height = (Integer)contentNode.getAttribute(AttributeKey.HEIGHT);
    updatePhoto();
  }

  @Override
  protected JComponent createComponent() {
    return photoLabel;
  }

  @SuppressWarnings("StringBufferReplaceableByString")
  @Override
  public String toString() {
    final StringBuilder builder = new StringBuilder();
    builder.append(STRINGS[14]).append(photoIcon);
    builder.append(STRINGS[13]).append(media.getDPI());
    builder.append(STRINGS[11]).append(media.getImageScalingHint());
    builder.append(STRINGS[9]).append(photoLabel);
    builder.append(STRINGS[12]).append(height);
    builder.append(STRINGS[10]).append(width);
    builder.append(STRINGS[8]).append(zoomFactor);
    builder.append('}');
    return builder.toString();
  }
}
