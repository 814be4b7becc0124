/*
 * Holds one TaskSource in its task field, set at construction.
 */
package tasks

class TaskHolder(val task: TaskSource)
