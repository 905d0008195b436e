package miteren;

import com.google.common.eventbus.SubscriberExceptionContext;
import com.google.common.eventbus.SubscriberExceptionHandler;

/**
 * Reports failures of the container's lifecycle handlers in the mod's own log.
 */
final class EventExceptionHandler implements SubscriberExceptionHandler {
	EventExceptionHandler(byte unused) {
	}

	@Override
	public void handleException(Throwable exception, SubscriberExceptionContext context) {
		AsmUtil.logMessage(Log.general, "Exception in %s handling %s.", context.getSubscriberMethod(), context.getEvent(), exception);
	}
}
