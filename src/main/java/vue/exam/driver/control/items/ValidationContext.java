package vue.exam.driver.control.items;

/**
 * What a point set validator checks the points against.
 */
public interface ValidationContext {
}
