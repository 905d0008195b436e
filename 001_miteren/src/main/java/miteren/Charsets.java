/*
 * Holds one shared UTF-8 Charset, looked up once at class initialization.
 */
package miteren;

import java.nio.charset.Charset;

public class Charsets
{
    public static final Charset UTF8;

    static
    {
        UTF8 = Charset.forName("UTF-8");
    }
}
