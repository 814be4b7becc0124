/*
 * Holds text with the start and end indices of a region within it.
 */
package textinput

class EditingState(val text: String, val regionStart: Int, val regionEnd: Int)
