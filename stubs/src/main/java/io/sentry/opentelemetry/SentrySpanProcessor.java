// Stand-in for Sentry's OpenTelemetry span processor.
package io.sentry.opentelemetry;

import io.opentelemetry.context.Context;
import io.opentelemetry.sdk.trace.*;
import io.sentry.*;

/** Sends each ended root span to Sentry as a transaction. */
public final class SentrySpanProcessor implements SpanProcessor {
	public void onStart(Context parent, ReadWriteSpan span) {
	}

	public boolean isStartRequired() {
		return false;
	}

	public void onEnd(ReadableSpan span) {
		if (!span.getParentSpanContext().isValid()) {
			var data = span.toSpanData();
			var options = new TransactionOptions();
			options.setStartTimestamp(new SentryLongDate(data.getStartEpochNanos()));
			Sentry.startTransaction(data.getName(), data.getKind().name(), options).finish(null, new SentryLongDate(data.getEndEpochNanos()));
		}
	}

	public boolean isEndRequired() {
		return true;
	}
}
