package marimba.castanet.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * An MD5 digest, kept by the publisher and reused for every file.
 */
public
class MD5
{

    MessageDigest digest;

    public MD5()
    {
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e.toString());
        }
    }

}
