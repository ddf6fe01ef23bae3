// Stand-in for Sentry's OpenTelemetry context storage.
package io.sentry.opentelemetry;

import io.opentelemetry.context.*;
import io.sentry.Sentry;

/** Runs each attached OpenTelemetry context in forked Sentry scopes that close with it. */
public final class SentryContextStorageProvider implements ContextStorageProvider, ContextStorage {
	private final ContextStorage storage = ContextStorage.defaultStorage();

	public ContextStorage get() {
		return this;
	}

	public Scope attach(Context context) {
		var token = Sentry.forkedScopes("otel").makeCurrent();
		var scope = storage.attach(context);
		return () -> {
			scope.close();
			token.close();
		};
	}

	public Context current() {
		return storage.current();
	}
}
