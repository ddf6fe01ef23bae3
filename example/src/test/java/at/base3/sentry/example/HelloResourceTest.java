/*
 * Calls GET /hello anonymously and then as alice, and checks the events and transaction Sentry
 * would send. Sentry's send hooks capture these and then drop them.
 */
package at.base3.sentry.example;

import static io.restassured.RestAssured.given;
import static org.junit.jupiter.api.Assertions.*;

import io.quarkus.test.junit.QuarkusTest;
import io.sentry.*;
import io.sentry.protocol.SentryTransaction;
import org.junit.jupiter.api.Test;

import java.util.*;

/** Catches what GET /hello sends to Sentry. */
@QuarkusTest
class HelloResourceTest {
	@Test
	void anonymousAndSignedInRequests() throws Exception {
		List<SentryEvent> events = new Vector<>();
		List<SentryTransaction> transactions = new Vector<>();
		var options = Sentry.getCurrentScopes().getOptions();
		// Returning null drops the event, so nothing is sent. The Vector's synchronized methods
		// let the hooks add items from any thread.
		options.setBeforeSend((event, hint) -> {
			events.add(event);
			return null;
		});
		options.setBeforeSendTransaction((transaction, hint) -> {
			transactions.add(transaction);
			return null;
		});
		given().get("/hello").then().statusCode(200);
		// Each request adds exactly one event: the ERROR line becomes the event and the INFO line
		// a breadcrumb. So index 0 is the anonymous call and index 1 the signed-in one.
		assertNull(events.get(0).getUser().getUsername());
		given().auth().preemptive().basic("alice", "secret").get("/hello").then().statusCode(200);
		var event = events.get(1);
		assertEquals("hello failed", event.getMessage().getFormatted());
		assertEquals(HelloResource.class.getName(), event.getLogger());
		assertEquals("boom", event.getExceptions().get(0).getValue());
		assertEquals("GET", event.getRequest().getMethod());
		assertTrue(event.getRequest().getUrl().endsWith("/hello"));
		assertEquals("alice", event.getUser().getUsername());
		// The last breadcrumb is the INFO line logged just before the error in the same request.
		assertEquals("hello called", event.getBreadcrumbs().get(event.getBreadcrumbs().size() - 1).getMessage());
		// The transaction arrives when the server span ends, which can come after the response. So
		// this polls up to 50 times at 100 ms, about five seconds.
		for (int i = 0; i < 50 && transactions.isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertEquals("GET /hello", transactions.get(0).getTransaction());
		// Confirms that Sentry's context storage provider replaced OpenTelemetry's default
		// storage.
		assertEquals("SentryContextStorageProvider", io.opentelemetry.context.ContextStorage.get().getClass().getSimpleName());
	}
}
