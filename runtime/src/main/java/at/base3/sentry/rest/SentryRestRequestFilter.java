/*
 * Event processor that adds the HTTP method and absolute URL of the current Vert.x request to
 * events captured while a request context is active.
 */
package at.base3.sentry.rest;

import io.quarkus.arc.Arc;
import io.sentry.*;
import io.sentry.protocol.Request;
import io.vertx.core.http.HttpServerRequest;
import jakarta.inject.Inject;

/** Names the REST request being served on each event. */
public class SentryRestRequestFilter implements EventProcessor {
	@Inject
	HttpServerRequest request;

	public SentryEvent process(SentryEvent event, Hint hint) {
		// Outside a request context, the injected request is never touched and the event passes
		// through unchanged.
		if (Arc.container().requestContext().isActive()) {
			var sentryRequest = new Request();
			sentryRequest.setUrl(request.absoluteURI());
			sentryRequest.setMethod(request.method().name());
			event.setRequest(sentryRequest);
		}
		return event;
	}
}
