/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package vue.exam.driver.ui.controllers;

class PlaceholderController
{
}
