/*
 * Accepts any non-empty path; an empty one is logged at INFO and rejected.
 */
package files

import io.sentry.ILogger
import io.sentry.l1_2

object PathChecks {
    fun hasValidPath(path: String, logger: ILogger): Boolean {
        if (path.isEmpty()) {
            logger.o(l1_2.INFO, "Path is empty.")
            return false
        }
        return true
    }
}
