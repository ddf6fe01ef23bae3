/*
 * Serves GET /hello, logging one INFO line and one ERROR line with an exception, then returning
 * "hello".
 */
package at.base3.sentry.example;

import io.quarkus.logging.Log;
import jakarta.ws.rs.GET;
import jakarta.ws.rs.Path;

/** Logs INFO and ERROR lines. */
@Path("/hello")
public class HelloResource {
	@GET
	public String hello() {
		Log.info("hello called");
		Log.error("hello failed", new IllegalStateException("boom"));
		return "hello";
	}
}
