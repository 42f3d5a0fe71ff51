/*
 * Converts a password to and from its stored form, UTF-8 bytes in Base64, passing null through
 * unchanged; decode throws IllegalArgumentException on text that is not valid Base64.
 */
package marimba.castanet.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * The stored form of a password: Base64 of its text.
 */
public
class Password
{

    public static String encode(String s)
    {
        if (s == null) {
            return null;
        }
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    public static String decode(String s)
    {
        if (s == null) {
            return null;
        }
        return new String(Base64.getDecoder().decode(s), StandardCharsets.UTF_8);
    }

}
