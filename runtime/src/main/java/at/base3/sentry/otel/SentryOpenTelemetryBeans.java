/*
 * Produces one singleton SentrySpanProcessor bean, which Quarkus OpenTelemetry adds to its tracer
 * so that ended spans reach Sentry.
 */
package at.base3.sentry.otel;

import io.opentelemetry.sdk.trace.SpanProcessor;
import io.sentry.opentelemetry.SentrySpanProcessor;
import jakarta.enterprise.inject.Produces;
import jakarta.inject.Singleton;

/** Hands Sentry's span processor to Quarkus OpenTelemetry. */
public class SentryOpenTelemetryBeans {
	@Produces
	@Singleton
	SpanProcessor sentrySpanProcessor() {
		return new SentrySpanProcessor();
	}
}
