package marimba.castanet.http;

import java.io.IOException;

/**
 * An HTTP protocol error with a numeric code.
 */
public
class HTTPException extends IOException
{

    int code;

    public HTTPException(int code)
    {
        this(code, "HTTP error " + code);
    }

    public HTTPException(int code, String message)
    {
        super(message);
        this.code = code;
    }

}
