package vue.exam.driver.ui.controllers;

// Marker type for the package-private FlushCallback constructor.
class EmptyPlaceholder {
}
