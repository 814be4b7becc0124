/*
 * Holds an optional autofill part, which holds an optional EditingState in r.
 */
package textinput

class InputConfiguration(val autofill: Autofill?) {
    class Autofill(val r: EditingState?)
}
