package vue.exam.driver.control.items;

/**
 * The configuration of a hotspot item.
 */
public interface PointSetModel extends ItemConfiguration {
}
