package miteren;

public final class Log {

	public static final Named
	general = new NamedMarker("General");
	
	public static LogSink sink;
	public static LogOutput logger;

	static {
		new NamedMarker("Log");
		logger = new FilteredLogOutput(LogLevel.INFO,LogLevel.ERROR);
	}

}
