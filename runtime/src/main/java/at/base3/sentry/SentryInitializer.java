/*
 * Starts the Sentry SDK from the run-time settings only when a DSN is set. It applies the other
 * settings that are present and registers the injected event processors.
 */
package at.base3.sentry;

import io.sentry.EventProcessor;
import io.sentry.Sentry;
import jakarta.enterprise.inject.Instance;
import jakarta.inject.Inject;

/** Starts Sentry from {@link SentryConfig} when it has a DSN. */
public class SentryInitializer {
	@Inject
	SentryConfig config;

	@Inject
	Instance<EventProcessor> eventProcessors;

	public void init() {
		config.dsn().ifPresent(dsn -> Sentry.init(options -> {
			options.setDsn(dsn);
			config.environment().ifPresent(options::setEnvironment);
			config.release().ifPresent(options::setRelease);
			config.tracesSampleRate().ifPresent(options::setTracesSampleRate);
			// Adds each EventProcessor bean the container resolves. Sentry then runs these
			// processors on every event before sending it.
			eventProcessors.forEach(options::addEventProcessor);
		}));
	}
}
