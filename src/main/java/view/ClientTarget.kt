/*
 * Pairs a mode number with an id; neither value is checked.
 */
package view

class ClientTarget(val mode: Int, val id: Int)
