package at.base3.sentry;

import io.quarkus.runtime.StartupEvent;
import jakarta.enterprise.event.Observes;

/** Starts Sentry when the application starts. */
public class SentryRuntimeStartup {
	void onStart(@Observes StartupEvent event, SentryInitializer initializer) {
		initializer.init();
	}
}
