// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common;

import java.security.MessageDigest;
import java.security.cert.Certificate;

public class CertificateHelper {
    // The SHA-1 of the encoded certificate, in lower-case hex.
    public static String getFingerprint(Certificate certificate) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("SHA-1").digest(certificate.getEncoded())) b.append(String.format("%02x", x));
            return b.toString();
        } catch (Exception e) {
            return "NO VALID FINGERPRINT";
        }
    }
}
