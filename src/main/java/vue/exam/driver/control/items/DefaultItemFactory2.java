package vue.exam.driver.control.items;

/**
 * The factory of the external item controllers.
 */
public interface DefaultItemFactory2 extends ItemControlFactory<ExternalItem2> {
}
