/*
 * Log sink that formats each entry with LogFormatter and prints it to standard output or standard
 * error by severity.
 */
package miteren;

public final class SplitStreamLogger implements LogSink {
   private LogLevel stdoutLevel;
   private LogLevel stderrLevel;

   @Override
   public final boolean isLoggable(LogLevel level) {
      // Levels below stdoutLevel are not loggable; stdoutLevel and above are.
      return !AsmUtil.isLessSevere(level, this.stdoutLevel);
   }

   @Override
   public final void log(long time, LogLevel level, Named source, CharSequence message, CharSequence detail, Throwable error) {
      CharSequence formatted = LogFormatter.format(time, level, source, message, detail, error);
      // Entries less severe than stderrLevel go to standard output, the rest to standard error;
      // log itself does not consult stdoutLevel.
      if (AsmUtil.isLessSevere(level, this.stderrLevel)) {
         System.out.print(formatted);
      } else {
         System.err.print(formatted);
      }

   }

   /**
    * The constructor throws when isLessSevere(stderrLevel, stdoutLevel) holds. The fields are
    * assigned only after that check passes.
    */
   public SplitStreamLogger(LogLevel stdoutLevel, LogLevel stderrLevel) {
      if (AsmUtil.isLessSevere(stderrLevel, stdoutLevel)) {
         throw new IllegalArgumentException("stderr level needs to be higher than stdout");
      } else {
         this.stdoutLevel = stdoutLevel;
         this.stderrLevel = stderrLevel;
      }
   }
}
