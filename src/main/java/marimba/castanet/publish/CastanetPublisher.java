package marimba.castanet.publish;

import java.io.File;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Hashtable;

import marimba.castanet.http.HTTPManager;
import marimba.castanet.util.MD5;
import marimba.castanet.util.Props;

/**
 * This class is used to publish files to the Castanet transmitter.
 * Files can be excluded by a CastanetFilter.
 *
 * @see marimba.castanet.publish.CastanetObserver
 * @see marimba.castanet.publish.CastanetFilter
 */
public final
class CastanetPublisher implements CastanetConstants
{

    static final int ADMIN_OFFSET = 2000;

    CastanetEnvironment env;

    CastanetObserver observer;

    HTTPManager http;

    MD5 md5;

    String user;

    /**
     * The file filter used when transmitting.
     */
    CastanetFilter filter;

    Protocol protocol;

    /**
     * The transmitter host.
     */
    String transmitter;

    /**
     * The channel name.
     */
    String channel;

    /**
     * The transmitter password.
     */
    String trPassword;

    /**
     * The channel password.
     */
    String chPassword;

    /**
     * The transmitter URL.
     */
    URL url;

    /**
     * Files added to the channel, by path.
     */
    Hashtable additions;

    /**
     * The channel properties.
     */
    Props props;

    /**
     * The base directory.
     */
    File base;

    /**
     * The maintenance directory.
     */
    File info;

    /**
     * A flag set when we are in preview mode.
     */
    boolean preview;

    /**
     * Create a publisher.
     * If user is null, we set the default to
     * user.name@host.name.
     * @param user The user name.
     */
    public CastanetPublisher(CastanetEnvironment env, CastanetObserver observer, CastanetFilter filter, String user, File file) throws CastanetException
    {
        this.env = env;
        this.observer = observer;
        this.filter = filter;
        this.base = file;
        this.md5 = new MD5();

        this.http = new HTTPManager(env);

        /*
         * Create a default user name.
         */
        if (user == null) {
            // Without a user name from the caller or the system, "anonymous" is used.
            user = System.getProperty("user.name");
            if (user == null) {
                user = "anonymous";
            }
        }
        // A host is added only when no '@' is present, so "a@b" is kept as is. If the local host
        // cannot be resolved, "@unknown" is added.
        if (user.indexOf('@') < 0) {
            try {
                String host = InetAddress.getLocalHost().getHostName();
                user += "@" + host;
            } catch (UnknownHostException e) {
                user += "@unknown";
            }
        }
        this.user = user;

        if (!file.exists()) {
            throw new CastanetException("err.pub.chandir");
        }

        /*
         * The maintenance directory; an old "channel.dir" is
         * moved into its place.
         */
        info = new File(file, ".castanet");

        // An older "channel.dir" has its index renamed to publish.mrb and then becomes
        // ".castanet"; the rename results are not checked.
        File old = new File(file, "channel.dir");
        if (old.exists()) {
            File index = new File(old, "index.mrb");
            index.renameTo(new File(old, "publish.mrb"));
            old.renameTo(info);
        }

        // A maintenance directory that is missing and cannot be created is fatal; the result of
        // hide() is ignored.
        if (!info.exists() && !info.mkdirs()) {
            throw new CastanetException("err.pub.infodir");
        }
        env.hide(info);

        /*
         * Load the channel properties.
         */
        File f = new File(info, "properties.txt");
        props = new Props(f);
        props.load();
    }

    /**
     * Get the String for a key.
     * This method returns null on not-found.
     */
    public String
    getProperty(String key)
    {
        return props.getProperty(key, null);
    }

    /**
     * Get the String for a key.
     * This method returns defaultValue on not-found.
     */
    public String
    getProperty(String key, String defaultValue)
    {
        return props.getProperty(key, defaultValue);
    }

    /**
     * Set the String for a key.
     */
    public void
    setProperty(String key, String value)
    {
        props.setProperty(key, value);
    }

    /**
     * Save the channel properties.
     */
    public boolean
    saveProperties()
    {
        return props.save();
    }

    /**
     * Set the channel info.
     */
    boolean
    setChannel(String t, String c, String trPassword, String chPassword)
    {
        transmitter = t;
        channel = c;
        // Null passwords are stored as empty strings.
        this.trPassword = (trPassword != null) ? trPassword : "";
        this.chPassword = (chPassword != null) ? chPassword : "";

        try {
            int port = 80;
            String host = t;
            int p = host.indexOf(':');
            // Only a colon after at least one character splits off a port. With a bad port, the
            // exception is reported, the whole string stays the host and the port stays 80.
            if (p > 0) {
                try {
                    port = Integer.parseInt(host.substring(p+1));
                    host = host.substring(0, p);
                } catch (NumberFormatException e) {
                    notify(CASTANET_PUBLISH_EXCEPTION, e);
                }
            }
            url = new URL("http://" + host + ':' + (port + ADMIN_OFFSET) + '/');
            return true;
        } catch (MalformedURLException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
            return false;
        }
    }

    /**
     * Notify the observer of progress.
     * @param type The type of notification, one of the CASTANET_PUBLISH
     *      constants.
     * @param arg The (optional) arbitrary argument for this type.
     */
    void
    notify(int type, Object arg)
    {
        // Observer failures are printed, not propagated, so a faulty observer cannot stop a
        // publish. ThreadDeath is rethrown so the thread can still be stopped.
        CastanetObserver o = observer;
        if (o == null) {
            return;
        }
        try {
            o.notify(this, type, arg);
        } catch (ThreadDeath e) {
            throw e;
        } catch (Throwable e) { // Paranoia...
            e.printStackTrace();
        }
    }

    /**
     * Determine whether a file is to be published.
     */
    boolean acceptFile(String path)
    {
        // These two paths are never published, whatever the filter says.
        if (path.equals(".castanet/")) {
            return false;
        } else if (path.equals("\uffa5castanet/")) {
            return false;
        }

        if (filter == null || filter.acceptFile(path)) {
            return true;
        }

        // These property files are published even when the filter rejects them.
        if (path.equals("properties.txt")) return true;
        if (path.equals("parameters.txt")) return true;
        if (path.equals("plugin/properties.txt")) return true;

        return false;
    }

    /**
     * Add the specified file or directory to the channel.
     * @param path The path name of the file or directory.
     *     For example, "images/logo.gif".
     * @param file The file or directory.
     * @return true on success, false otherwise.
     */
    public synchronized boolean add(String path, File file)
    {
        if (additions == null) {
            additions = new Hashtable();
        }
        // An unreadable file adds nothing and returns false.
        if (!file.canRead()) {
            return false;
        }
        addFiles(path, file);
        return true;
    }

    void addFiles(String path, File f)
    {
        // Both the directory and everything below it are recorded. list() returns null for a plain
        // file, which ends the recursion; "images" gives "images/logo.gif".
        additions.put(path, f);
        String[] files = f.list();
        if (files != null) {
            for (int i = files.length ; i-- > 0 ; ) {
                String file = files[i];
                addFiles(path + '/' + file, new File(f, file));
            }
        }
    }

    /**
     * Publish the current channel.
     * @param t The transmitter host and port number. For example,
     *      "transmitter.example:81".
     * @param c The name of the channel to transmit.
     * @param trPassword The transmitter password, if any.
     * @param chPassword The channel password, if any.
     * @param test A flag that selects preview mode.
     * @return true on success, otherwise false.
     */
    public synchronized boolean publish(String t, String c, String trPassword, String chPassword, boolean test)
    {
        if (!setChannel(t, c, trPassword, chPassword)) {
            return false;
        }
        preview = test;

        try {

            // The protocol is kept in a field only while it runs, so that cancel() can reach it.
            // cancel() is not synchronized, so it can run while this holds the lock.
            protocol = Protocol.getProtocol(this);
            return protocol.publish();

        } finally {

            protocol = null;

        }

    }

    /**
     * Unpublish the current channel.
     * @param t The transmitter host and port number. For example,
     *      "transmitter.example:81".
     * @param c The name of the channel.
     * @param trPassword The transmitter password, if any.
     * @param chPassword The channel password, if any.
     * @return true on success, otherwise false.
     */
    public synchronized boolean delete(String t, String c, String trPassword, String chPassword)
    {
        if (!setChannel(t, c, trPassword, chPassword)) {
            return false;
        }

        try {

            protocol = Protocol.getProtocol(this);
            return protocol.delete();

        } finally {

            protocol = null;

        }

    }

    /**
     * Cancel the current operation.
     */
    public void
    cancel()
    {
        // A local copy is taken because the finally block in publish() or delete() may clear the
        // field at any time.
        Protocol p = protocol;
        if (p != null) {
            p.cancel();
        }
    }

}
