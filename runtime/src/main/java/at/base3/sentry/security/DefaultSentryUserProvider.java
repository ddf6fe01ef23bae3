/*
 * Event processor that sets the username of the current security identity on events captured
 * during a request. Anonymous callers add no user.
 */
package at.base3.sentry.security;

import io.quarkus.arc.Arc;
import io.quarkus.security.identity.CurrentIdentityAssociation;
import io.sentry.*;
import io.sentry.protocol.User;
import jakarta.inject.Inject;

/** Names the signed-in user on each event. */
public class DefaultSentryUserProvider implements EventProcessor {
	@Inject
	CurrentIdentityAssociation identityAssociation;

	public SentryEvent process(SentryEvent event, Hint hint) {
		if (Arc.container().requestContext().isActive()) {
			var identity = identityAssociation.getIdentity();
			// An anonymous identity leaves the event's user as it was. For example, basic auth as
			// alice sets the username alice.
			if (!identity.isAnonymous()) {
				var user = new User();
				user.setUsername(identity.getPrincipal().getName());
				event.setUser(user);
			}
		}
		return event;
	}
}
