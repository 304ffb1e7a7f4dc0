/*
 * Empty package-private class with no members or behaviour.
 */
package vue.exam.driver.ui.components;

class ComponentPlaceholder {
}
