/*
 * Declares the Quarkus build steps for the Sentry extension: Quarkus calls each @BuildStep method
 * at build time, and the method returns or produces build items rather than acting directly. Two
 * steps check the same OpenTelemetry tracer capability, so the OTel beans and the context-storage
 * property are added together or not at all. The log handler step records a SentryRecorder call
 * that runs at runtime init. The other steps only emit fixed registrations: config mapping, beans,
 * SSL, and native-image reflection and resources.
 */
package at.base3.sentry.deployment;

import at.base3.sentry.SentryConfig;
import at.base3.sentry.SentryRecorder;

import io.quarkus.arc.deployment.AdditionalBeanBuildItem;
import io.quarkus.deployment.Capabilities;
import io.quarkus.deployment.annotations.BuildProducer;
import io.quarkus.deployment.annotations.BuildStep;
import io.quarkus.deployment.annotations.ExecutionTime;
import io.quarkus.deployment.builditem.ConfigMappingBuildItem;
import io.quarkus.deployment.builditem.ExtensionSslNativeSupportBuildItem;
import io.quarkus.deployment.builditem.FeatureBuildItem;
import io.quarkus.deployment.builditem.LogHandlerBuildItem;
import io.quarkus.deployment.builditem.SystemPropertyBuildItem;
import io.quarkus.deployment.builditem.nativeimage.NativeImageResourceBuildItem;
import io.quarkus.deployment.builditem.nativeimage.ReflectiveClassBuildItem;

import java.util.List;

/**
 * Quarkus build-time processor for the sentry-quarkus extension.
 *
 * <p>Responsibilities:</p>
 * <ul>
 *   <li>Register the feature and the {@link SentryConfig} SmallRye config mapping.</li>
 *   <li>Register the Sentry CDI beans; conditionally add optional helper beans
 *       when the OpenTelemetry tracer, REST or security capabilities are present.</li>
 *   <li>Register the Sentry log handler via {@link LogHandlerBuildItem}.</li>
 *   <li>Native image: reflection for the Sentry DTOs, SSL support, OTel SPI registrations.</li>
 * </ul>
 */
class SentryQuarkusProcessor {

	/**
	 * Feature name used for both the feature item and the native SSL item, so the two always name
	 * the same extension.
	 */
	private static final String FEATURE = "sentry-quarkus";

	@BuildStep
	FeatureBuildItem feature() {
		return new FeatureBuildItem(FEATURE);
	}

	@BuildStep
	ConfigMappingBuildItem configMapping() {
		// Binds SentryConfig to properties under the sentry prefix, so keys starting with sentry.
		// resolve through this mapping.
		return new ConfigMappingBuildItem(SentryConfig.class, "sentry");
	}

	/**
	 * Register user-facing CDI beans unconditionally; conditionally include optional
	 * helpers based on which capabilities are present.
	 */
	@BuildStep
	void beans(BuildProducer<AdditionalBeanBuildItem> beans, Capabilities capabilities) {
		// Unremovable stops ArC from pruning these beans when no injection point refers to them;
		// every class below goes into this one builder.
		var b = AdditionalBeanBuildItem.builder().setUnremovable();
		b.addBeanClass("at.base3.sentry.SentryRuntimeStartup");
		b.addBeanClass("at.base3.sentry.SentryInitializer");
		b.addBeanClass("at.base3.sentry.log.SentryLogHandlerFactory");

		// Capabilities are matched by string id; without the tracer, the OTel bean class is never
		// registered.
		if (capabilities.isPresent("io.quarkus.opentelemetry.tracer")) {
			b.addBeanClass("at.base3.sentry.otel.SentryOpenTelemetryBeans");
		}
		// Either REST stack is enough to register the request filter.
		if (capabilities.isPresent("io.quarkus.rest") || capabilities.isPresent("io.quarkus.resteasy.reactive")) {
			b.addBeanClass("at.base3.sentry.rest.SentryRestRequestFilter");
		}
		if (capabilities.isPresent("io.quarkus.security")) {
			b.addBeanClass("at.base3.sentry.security.DefaultSentryUserProvider");
		}

		// Produced once, after all conditional additions, so one item carries the complete bean
		// list.
		beans.produce(b.build());
	}

	/**
	 * Register the JBoss LogHandler. Quarkus calls SentryRecorder.createLogHandler() at runtime
	 * and installs the resulting handler.
	 */
	@BuildStep
	@io.quarkus.deployment.annotations.Record(ExecutionTime.RUNTIME_INIT)
	LogHandlerBuildItem logHandler(SentryRecorder recorder) {
		// The recorder call is captured at build time and replayed during runtime init; the item
		// holds the recorded result, not a handler built here.
		return new LogHandlerBuildItem(recorder.createLogHandler());
	}

	/**
	 * Set the default OpenTelemetry ContextStorageProvider to use Sentry's scope-aware
	 * implementation when OTel is present.
	 */
	@BuildStep
	void otelDefaults(BuildProducer<SystemPropertyBuildItem> systemProperties, Capabilities capabilities) {
		// Same capability check as in beans, which keeps this property in step with the OTel
		// beans.
		if (capabilities.isPresent("io.quarkus.opentelemetry.tracer")) {
			systemProperties.produce(new SystemPropertyBuildItem(
					"io.opentelemetry.context.contextStorageProvider",
					"io.sentry.opentelemetry.SentryContextStorageProvider"));
		}
	}

	@BuildStep
	ExtensionSslNativeSupportBuildItem ssl() {
		// Turns on SSL support in native builds under this extension's feature name.
		return new ExtensionSslNativeSupportBuildItem(FEATURE);
	}

	@BuildStep
	void nativeImage(BuildProducer<ReflectiveClassBuildItem> reflectiveClasses,
						BuildProducer<NativeImageResourceBuildItem> nativeResources) {
		// Registers every listed class for reflective access to its methods, fields and
		// constructors in the native image.
		reflectiveClasses.produce(
				ReflectiveClassBuildItem.builder(nativeReflectionClasses())
						.methods()
						.fields()
						.constructors()
						.build());

		// Bundles both ServiceLoader registration files into the native image so these SPI lookups
		// can find their providers.
		nativeResources.produce(new NativeImageResourceBuildItem(
				"META-INF/services/io.opentelemetry.sdk.autoconfigure.spi.ConfigurablePropagatorProvider",
				"META-INF/services/io.opentelemetry.context.ContextStorageProvider"));
	}

	/**
	 * Names are binary class names, so the nested Proxy class is written SentryOptions$Proxy.
	 */
	private List<String> nativeReflectionClasses() {
		return List.of(
				"io.sentry.SentryEvent",
				"io.sentry.protocol.SentryTransaction",
				"io.sentry.protocol.Request",
				"io.sentry.protocol.User",
				"io.sentry.protocol.SentryException",
				"io.sentry.protocol.SentryStackTrace",
				"io.sentry.protocol.SentryStackFrame",
				"io.sentry.protocol.Message",
				"io.sentry.protocol.Mechanism",
				"io.sentry.Breadcrumb",
				"io.sentry.Hint",
				"io.sentry.SentryLogEvent",
				"io.sentry.SamplingContext",
				"io.sentry.SentryOptions",
				"io.sentry.SentryOptions$Proxy",
				"io.sentry.clientreport.ClientReport",
				"io.sentry.clientreport.DiscardedEvent",
				"io.sentry.exception.ExceptionMechanismException");
	}
}
