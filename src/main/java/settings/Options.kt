/*
 * An empty class with no state or behaviour.
 */
package settings

class Options
