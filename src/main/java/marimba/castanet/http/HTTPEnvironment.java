package marimba.castanet.http;

/**
 * The hooks through which the HTTP classes ask their user for settings.
 */
public
interface HTTPEnvironment
{

    public boolean enableNetwork();

    /**
     * The proxy ("host:port") to use for a host, or null for a direct connection.
     */
    public String getHTTPProxy(String host);

    /**
     * The encoded "user:password" sent as Basic proxy authorisation, or null.
     */
    public String getHTTPPassword(boolean proxy);

    public String getHTTPUserAgent();

    public String getHTTPCookie(String url, String name);

}
