/*
 * Maps the optional sentry.dsn, sentry.environment, sentry.release and sentry.traces-sample-rate
 * settings, read at run time. A key that is not set is empty.
 */
package at.base3.sentry;

import io.quarkus.runtime.annotations.*;
import io.smallrye.config.ConfigMapping;

import java.util.Optional;

/** The sentry.* settings. */
@ConfigMapping(prefix = "sentry")
@ConfigRoot(phase = ConfigPhase.RUN_TIME)
public interface SentryConfig {
	Optional<String> dsn();

	Optional<String> environment();

	Optional<String> release();

	Optional<Double> tracesSampleRate();
}
