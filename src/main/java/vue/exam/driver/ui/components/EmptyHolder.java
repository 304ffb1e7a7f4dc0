/*
 * Declares a class with no fields, methods or constructors of its own.
 */
package vue.exam.driver.ui.components;

class EmptyHolder
{
}
