/*
 * Creates a JBoss LogManager handler. Records at ERROR or above become Sentry events carrying the
 * exception, message and logger, and lower records become breadcrumbs attached to later events.
 */
package at.base3.sentry.log;

import io.sentry.*;
import io.sentry.protocol.Message;
import org.jboss.logmanager.*;

import java.util.logging.Handler;

/** Makes the log handler that sends records to Sentry. */
public class SentryLogHandlerFactory {
	public Handler create() {
		return new ExtHandler() {
			protected void doPublish(ExtLogRecord record) {
				int level = record.getLevel().intValue();
				// Maps java.util.logging level numbers: above 1000 is FATAL, exactly 1000 is
				// ERROR, 900–999 is WARNING, 800–899 is INFO and anything lower is DEBUG. For
				// example, WARN (900) gives WARNING.
				var sentryLevel = level > 1000 ? SentryLevel.FATAL : level == 1000 ? SentryLevel.ERROR
						: level >= 900 ? SentryLevel.WARNING : level >= 800 ? SentryLevel.INFO : SentryLevel.DEBUG;
				if (level >= 1000) {
					var event = new SentryEvent(record.getThrown());
					var message = new Message();
					message.setFormatted(record.getFormattedMessage());
					event.setMessage(message);
					event.setLogger(record.getLoggerName());
					event.setLevel(sentryLevel);
					Sentry.captureEvent(event);
				} else {
					var breadcrumb = new Breadcrumb();
					breadcrumb.setMessage(record.getFormattedMessage());
					breadcrumb.setCategory(record.getLoggerName());
					breadcrumb.setLevel(sentryLevel);
					Sentry.addBreadcrumb(breadcrumb);
				}
			}
		};
	}
}
