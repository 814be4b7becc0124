/*
 * An empty class with no state or behaviour.
 */
package storage

class Store
