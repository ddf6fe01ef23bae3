/*
 * Builds the log handler at run time from the container's factory bean and hands it to Quarkus as
 * an extra log handler.
 */
package at.base3.sentry;

import at.base3.sentry.log.SentryLogHandlerFactory;

import io.quarkus.arc.Arc;
import io.quarkus.runtime.RuntimeValue;
import io.quarkus.runtime.annotations.Recorder;

import java.util.Optional;
import java.util.logging.Handler;

/** Hands the Sentry log handler to Quarkus. */
@Recorder
public class SentryRecorder {
	public RuntimeValue<Optional<Handler>> createLogHandler() {
		// The handler is always present. Without a DSN, Sentry was never initialised, so the
		// handler's captures do nothing.
		return new RuntimeValue<>(Optional.of(Arc.container().instance(SentryLogHandlerFactory.class).get().create()));
	}
}
