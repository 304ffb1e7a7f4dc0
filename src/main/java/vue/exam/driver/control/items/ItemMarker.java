/*
 * Declares an empty package-private class with no fields or methods.
 */
package vue.exam.driver.control.items;

class ItemMarker {
}
