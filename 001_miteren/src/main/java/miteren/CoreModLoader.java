/*
 * Starts the core mod component and checks that it started. verifyAndLoad, when the jar holding
 * Main is a file, checks a signature carried in the bytes AsmUtil.readFile returns for the jar
 * against the data before them; on success it registers the mod container, puts a value on the
 * launch blackboard and sets Config.enabled. checkCoreLoaded relies on that flag: if loading has
 * not completed, it prints the jar name and a content hash and throws. toLog4jLevel maps the mod's
 * log levels onto log4j levels.
 */
package miteren;

import miteren.launch.Main;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.fml.relauncher.FMLInjectionData;

import org.apache.logging.log4j.Level;

public final class CoreModLoader {
   public static void checkCoreLoaded() {
      if (!Config.enabled) {
         Path jarPath = FcUtil.getJarPath(Main.class);
         int hash = 0;
         byte[] content;
         // The hash stays 0 when the jar path is unknown or its bytes cannot be read, so the
         // message then shows 00000000.
         if ((content = jarPath != null ? AsmUtil.readFile(jarPath, null) : null) != null) {
            hash = Arrays.hashCode(content);
         }

         String message = String.format("[%s (%08x)]: The core mod component of MiteRen isn't loaded. Do not add MiteRen to another jar or install it as a \"jar mod\". It has to be put into the mods folder instead.", jarPath != null ? jarPath.getFileName().toString() : "null", hash);
         System.err.println(message);
         throw FcUtil.createException(message);
      }
   }

   public static Level toLog4jLevel(LogLevel level) {
      switch(level) {
      case ERROR:
         return Level.ERROR;
      case WARN:
         return Level.WARN;
      case INFO:
         return Level.INFO;
      case DEBUG:
         return Level.DEBUG;
      case TRACE:
         return Level.TRACE;
      default:
         throw new IllegalArgumentException("unknown log level: " + level);
      }
   }

   public static void verifyAndLoad() {
      Path jarPath;
      // A missing path or a directory skips verification and goes straight to loading.
      if ((jarPath = FcUtil.getJarPath(Main.class)) != null && !Files.isDirectory(jarPath)) {
         boolean valid;
         try {
            byte[] key = Config.key;
            Path path = jarPath;

            check: {
               byte[] comment;
               if ((comment = AsmUtil.readFile(jarPath.toFile())) == null) {
                  valid = false;
               } else {
                  byte[] prefix = "fcsig:".getBytes("UTF-8");
                  // The comment must begin with the bytes of "fcsig:"; only the bytes after that
                  // prefix are decoded as the signature.
                  if (comment.length < prefix.length) {
                     valid = false;
                  } else {
                     for(int i = 0; i < prefix.length; ++i) {
                        if (comment[i] != prefix[i]) {
                           valid = false;
                           break check;
                        }
                     }

                     byte[] signature;
                     if ((signature = AsmUtil.decodeSignature(Arrays.copyOfRange(comment, prefix.length, comment.length))) == null) {
                        valid = false;
                     } else if (!AsmUtil.isValidSignature(signature)) {
                        valid = false;
                     } else {
                        int signedLength;
                        // Signed data is everything before the comment and the 2 bytes in front of
                        // it: a 1000-byte jar with a 100-byte comment signs bytes 0 to 897, 898
                        // bytes; zero or less fails.
                        if ((signedLength = (int)(Files.size(path) - (long)comment.length - 2L)) <= 0) {
                           valid = false;
                        } else {
                           byte[] signedData;
                           if ((signedData = AsmUtil.readRange(path.toFile(), 0L, signedLength)) == null) {
                              valid = false;
                           } else {
                              valid = FcUtil.checkSignature(signedData, signature, key);
                           }
                        }
                     }
                  }
               }
            }
         } catch (IOException e) {
            // Any IO failure during the check counts as an invalid jar.
            valid = false;
         }

         if (!valid) {
            // The same message is logged five times before the exception is thrown.
            int remaining = 5;

            while(remaining > 0) {
               AsmUtil.logMessage(Log.general, "The MiteRen jar is corrupted or it isn't installed properly. Please re-download.");
               --remaining;
            }

            throw FcUtil.createException("The MiteRen jar is corrupted or it isn't installed properly. Please re-download.");
         }
      }

      Launch.blackboard.put("fcVersion", "2.0.52");
      FMLInjectionData.containers.add("miteren.MiterenModContainer");
      // Set last, so checkCoreLoaded passes only after every earlier step succeeded.
      Config.enabled = true;
      AsmUtil.logInfo(Log.general, "MiteRen core loaded.");
   }
}
