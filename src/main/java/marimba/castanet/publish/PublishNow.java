/*
 * Publishes each channel directory named on the command line and prints its steps to standard
 * output. main makes one instance per directory, and that instance is the publisher's environment,
 * observer and file filter at once. publish reads the directory's settings through the publisher,
 * builds the ignore patterns that acceptFile consults, then sends the channel named in
 * properties.txt. notify turns publisher events into log lines, and the HTTP hooks ask for a
 * direct connection with no password or cookie.
 */
package marimba.castanet.publish;

import java.io.File;

import marimba.castanet.util.Props;
import marimba.desktop.Desktop;

/**
 * Publishes channel directories from the command line, without a window,
 * each with its saved settings, and reports what it did.
 */
public
class PublishNow implements CastanetEnvironment, CastanetObserver, CastanetFilter
{

    /**
     * The patterns of the channel's "ignore" property.
     */
    PatternMatcher[] filters;

    /**
     * Publish a channel directory; true when it was published.
     */
    boolean publish(String dir)
    {
        System.out.println("publishing: " + dir);
        try {
            CastanetPublisher publisher = new CastanetPublisher(this, this, this, null, new File(dir));
            // acceptFile reads this field, so it is set from the ignore setting before the publish
            // starts.
            filters = PatternMatcher.buildFilter(publisher.getProperty("ignore"));
            Props chprops = new Props(new File(dir, "properties.txt"));
            chprops.load();
            String host = publisher.getProperty("host");
            // With a port setting the host becomes "host:port", for example "localhost:80";
            // without one the bare host is passed on.
            if (publisher.getProperty("port") != null) {
                host += ":" + publisher.getProperty("port");
            }
            // The channel name is read from properties.txt alone, loaded here apart from the
            // publisher's layered settings.
            return publisher.publish(host, chprops.getProperty("name"), publisher.getProperty("transmitter.password"), publisher.getProperty("channel.password"), false);
        } catch (CastanetException e) {
            System.out.println("exception: " + e);
            return false;
        }
    }

    public void notify(CastanetPublisher publisher, int type, Object arg)
    {
        switch (type) {
        case CASTANET_PUBLISH_CONNECTING:
            System.out.println("connecting: " + arg);
            break;
        case CASTANET_PUBLISH_MKDIR:
            System.out.println("mkdir: " + arg);
            break;
        case CASTANET_PUBLISH_CREATE:
            System.out.println("create: " + arg);
            break;
        case CASTANET_PUBLISH_UPDATE:
            System.out.println("update: " + arg);
            break;
        case CASTANET_PUBLISH_DELETE:
            System.out.println("delete: " + arg);
            break;
        case CASTANET_PUBLISH_HTTP_ERROR:
            System.out.println("http error: " + arg);
            break;
        case CASTANET_PUBLISH_EXCEPTION:
            System.out.println("exception: " + arg);
            break;
        case CASTANET_PUBLISH_DONE:
            System.out.println("succeeded");
            break;
        }
    }

    public boolean acceptFile(String name)
    {
        // The loop counts down over the patterns, and any match rejects the name; with a null or
        // empty list every name is accepted.
        for (int i = (filters == null) ? 0 : filters.length ; --i >= 0 ; ) {
            if (filters[i].match(name)) {
                return false;
            }
        }
        return true;
    }

    public boolean enableNetwork()
    {
        return true;
    }

    public boolean hide(File file)
    {
        return Desktop.getDesktop().hide(file);
    }

    /**
     * Null asks the HTTP classes for a direct connection.
     */
    public String getHTTPProxy(String host)
    {
        return null;
    }

    public String getHTTPPassword(boolean proxy)
    {
        return null;
    }

    public String getHTTPUserAgent()
    {
        return "PublishNow";
    }

    public String getHTTPCookie(String url, String name)
    {
        return null;
    }

    /**
     * Publish each channel directory given; exit status 0 when all were published.
     */
    public static void main(String[] argv)
    {
        boolean ok = true;
        for (int i = 0 ; i < argv.length ; i++) {
            // &= does not short-circuit, so every directory is still published after one fails,
            // and ok ends false if any failed.
            ok &= new PublishNow().publish(argv[i]);
        }
        System.exit(ok ? 0 : 1);
    }

}
