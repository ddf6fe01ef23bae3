/*
 * Exposes a public static construct method that returns a new package-private
 * SentryQuarkusProcessor instance.
 */
package at.base3.sentry.deployment;

/**
 * Public entry point that creates the package-private {@link SentryQuarkusProcessor}.
 */
public final class SentryQuarkusProcessor$$accessor {
	private SentryQuarkusProcessor$$accessor() {
	}

	public static Object construct() {
		return new SentryQuarkusProcessor();
	}
}
