// Stand-in for awesome_notifications' exception, which is not served from Maven Central.
package me.carda.awesome_notifications.core.exceptions

class AwesomeNotificationsException(message: String) : Exception(message)
