package miteren;

public final class Log {

	public static final Named
	general = new NamedMarker("General");
	public static final Named main;
	
	public static LogSink sink;
	public static LogSink logger;

	static {
		main = new NamedMarker("Log");
		logger = new SplitStreamLogger(LogLevel.INFO,LogLevel.ERROR);
	}

}
