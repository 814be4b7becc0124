// Stand-in for awesome_notifications' completion handler, which is not served from Maven Central.
package me.carda.awesome_notifications.core.completion_handlers

import me.carda.awesome_notifications.core.exceptions.AwesomeNotificationsException

interface NotificationThreadCompletionHandler {
    fun handle(success: Boolean, exception: AwesomeNotificationsException?)
}
