package miteren;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.MarkerManager;

/**
 * Sends every message to the MiteRen log4j logger under a marker named after the given marker,
 * and ignores the second message text.
 */
final class MiteRenLogger implements LogSink {

    private Logger logger = LogManager.getLogger("MiteRen");

    public MiteRenLogger() {

    }

    @Override
    public boolean isLoggable(LogLevel level) {
        return true;
    }

    @Override
    public void log(long time, LogLevel level, Named marker, CharSequence message, CharSequence details, Throwable error) {
        logger.log(CoreModLoader.toLog4jLevel(level), MarkerManager.getMarker(marker.getName()), message, error);
    }

}
