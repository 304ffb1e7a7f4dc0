package vue.exam.driver.control.items;

/**
 * The factory of the choice and essay item controllers.
 */
public interface ChoiceControllerFactory extends ItemControlFactory<ResponseModel> {
}
