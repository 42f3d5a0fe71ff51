package marimba.apps.publish;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import marimba.castanet.publish.CastanetEnvironment;
import marimba.castanet.publish.CastanetFilter;
import marimba.castanet.publish.CastanetObserver;
import marimba.castanet.publish.CastanetPublisher;
import marimba.castanet.publish.PatternMatcher;
import marimba.castanet.publish.PublishNow;
import marimba.castanet.util.Password;
import marimba.castanet.util.ProgressInfo;
import marimba.castanet.util.Props;
import marimba.desktop.Desktop;
import marimba.gui.CheckBoxWidget;
import marimba.gui.ListWidget;
import marimba.gui.PlayerFrame;
import marimba.gui.RichTextBoxWidget;
import marimba.gui.SparseTableWidget;
import marimba.gui.TextBoxWidget;
import marimba.gui.Widget;
import marimba.io.FastInputStream;
import marimba.io.FastOutputStream;
import marimba.util.Environment;

/**
 * This class is the main class for the Publish application.
 *
 * The publish application makes the Castanet publishing features
 * available to the user in an easy to use graphical form.
 *
 * It has the following responsabilities:
 * <ul>
 * <li>manage the main window
 * <li>load application properties
 * <li>hold global information (like the list of channels)
 * <li>call the publishing engine to publish changes to the channels
 * </ul>
 *
 * The application properties are read from the installation's
 * lib/admin/properties.txt, overridden by ~/.marimba/properties.txt.
 * The list of recently used channel directories is kept in the
 * "marimba.channels.recent" property.
 *
 * This class does not do the actual publishing, it only prepares the
 * information for the Castanet Publisher object, which does the
 * actual publishing. This class supplies the environment, observer
 * and filter used by the publisher and displays its status.
 */
public class PublishFrame extends PlayerFrame
    implements CastanetEnvironment, CastanetObserver, CastanetFilter, Runnable
{
    
    boolean error;
    boolean cancelled;
    boolean publishFailed;
    
    /**
     * Used to hold a reference to the progress bar
     */
    ProgressWidget progress;
    
    int checksums = -1;
    
    /**
     * A list of patterns of files to ignore when publishing.
     * It is built from the channel's "ignore" property.
     */
    PatternMatcher[] filters;
    
    /**
     * The application's properties.
     */
    static Props props;
    
    String root;
    
    /**
     * This instance variable is a reference to the list of channels.
     */
    ListWidget list;
    
    /**
     * the currently selected channel
     */
    PublishEntry current;
    
    /**
     * the page to go back to
     */
    String backPage;
    
    //-----------------------------------------------------------------------
    // NOTIFY HANDLER
    //-----------------------------------------------------------------------
    
    public void notify(CastanetPublisher publisher, int type, Object data)
    {
        // op is computed from isPutback on every notify, so run must set isPutback before the
        // publisher sends its first message.
        String op = isPutback ? "Publish" : "Delete";
        // Cases that return skip the trailing newline and focus; only cases that break end a line
        // of output. All output goes to text, which run fills in through getPutbackText before any
        // publisher exists.
        switch (type) {
            case CASTANET_PUBLISH_SCANNING:
            case CASTANET_PUBLISH_PREPARING:
            case CASTANET_PUBLISH_SENDING:
            case CASTANET_PUBLISH_WAITING:
            case CASTANET_PUBLISH_DIRECTORY:
            case CASTANET_PUBLISH_SENDFILE:
                return;

            // This only ends a line when dots were printed, i.e. checksums is 0 or more. It then
            // turns counting off again.
            case CASTANET_PUBLISH_COMPARING:
                if (checksums < 0) {
                    return;
                }
                checksums = -1;
                break;

            case CASTANET_PUBLISH_RECEIVING:
                checksums = 0;
                return;

            // Each call adds one dot, but only while the counter set by CASTANET_PUBLISH_RECEIVING
            // is active. The first dot after the reset also prints the heading, so a run of three
            // calls shows "calculating checksums ....".
            case CASTANET_PUBLISH_CHECKSUM:
                if (checksums < 0) {
                    return;
                } else if (checksums == 0) {
                    text.appendStyle("calculating checksums ", 1, null);
                    text.append("...");
                }
                text.append(".");
                checksums++;
                text.focus(text.getLength());
                return;
            
            case CASTANET_PUBLISH_CONNECTING:
                text.appendStyle("connecting: ", 1, null);
                text.append(data.toString());
                break;
                
            case CASTANET_PUBLISH_DONE:
                text.appendStyle(publishFailed ? "failed" : "succeeded", 1, null);
                break;
            
            // publishFailed is reset to false for each host in run. An error here makes the
            // CASTANET_PUBLISH_DONE message for that host read "failed", and error makes the final
            // summary report failure.
            case CASTANET_PUBLISH_HTTP_ERROR:
                text.appendStyle("http error: ", 1, Color.red);
                text.append(data.toString());
                error = true;
                publishFailed = true;
                break;
            
            case CASTANET_PUBLISH_EXCEPTION:
                text.appendStyle("exception: ", 1, Color.red);
                text.append(data.toString());
                error = true;
                publishFailed = true;
                break;
            
            // cancelled stops the finally block in run from printing a success message, since the
            // cancellation has already been reported here.
            case CASTANET_PUBLISH_CANCELLED:
                text.appendStyle("\n" + op + " cancelled", 1, null);
                statusText.setValue(op + " cancelled");
                util.setValue("userMessage", op + " cancelled");
                cancelled = true;
                break;

            case CASTANET_PUBLISH_MKDIR:
                text.appendStyle("mkdir: ", 1, null);
                text.append(data.toString());
                break;

            case CASTANET_PUBLISH_CREATE:
                text.appendStyle("create: ", 1, null);
                text.append(data.toString());
                break;
            
            case CASTANET_PUBLISH_UPDATE:
                text.appendStyle("update: ", 1, null);
                text.append(data.toString());
                break;
            
            case CASTANET_PUBLISH_DELETE:
                text.appendStyle("delete: ", 1, Color.red);
                text.append(data.toString());
                break;

            case CASTANET_PROGRESS_START:
                // The progress bar is fetched only here, so the other progress notifications depend
                // on a CASTANET_PROGRESS_START having arrived first; otherwise progress is still
                // null.
                if (progress == null) {
                    this.progress = (ProgressWidget)this.util.getWidget("progress-bar");
                }
                progress.init((ProgressInfo)data);
                return;
                
            case CASTANET_PROGRESS_UPDATE:
                progress.setMessage((ProgressInfo)data);
                return;
                
            case CASTANET_PROGRESS_PERCENT:
                progress.setPercent((ProgressInfo)data);
                return;
                
            case CASTANET_PROGRESS_DONE:
                progress.finish((ProgressInfo)data);
                return;
                
            default:
                text.appendStyle("NOTIFY: ", 1, null);
                text.append(type + "/" + data);
                break;
        }
        text.append("\n");
        text.focus(text.getLength());
    }

    //-----------------------------------------------------------------------
    // THE CASTANET FILTER INTERFACE METHODS
    //-----------------------------------------------------------------------
    
    public boolean acceptFile(String name)
    {
        if (filters == null) {
            return true;
        }
        // A file is rejected as soon as any pattern matches. With no filters built yet, every file
        // is accepted.
        for (int i = filters.length; --i >= 0;) {
            if (filters[i].match(name)) {
                return false;
            }
        }
        return true;
    }
    
    //-----------------------------------------------------------------------
    // THE CASTANET ENVIRONMENT METHODS
    //-----------------------------------------------------------------------
    
    public boolean enableNetwork()
    {
        return true;
    }

    public boolean hide(File file)
    {
        return Desktop.getDesktop().hide(file);
    }

    public String getHTTPProxy(String host)
    {
        return props.getProperty("marimba.putback.proxy");
    }
    
    public String getHTTPPassword(boolean proxy)
    {
        return props.getProperty("marimba.putback.proxy.password");
    }
    
    public String getHTTPUserAgent()
    {
        return "Marimba Publisher";
    }
    
    public String getHTTPCookie(String url, String name)
    {
        return null;
    }
    
    //-----------------------------------------------------------------------
    // INITIALIZATION
    //-----------------------------------------------------------------------
    
    static {
        // Creating the native peer of a throwaway Frame starts the AWT toolkit before the native
        // library is loaded.
        Frame frame = new Frame("hello");
        frame.addNotify();
        frame.dispose();
        try {
            // A missing or failing native library is ignored, and the application runs without it.
            Runtime.getRuntime().loadLibrary("marimba");
        } catch (Throwable t) {
        }
    }

    /**
     * Constructor. Loads the properties, builds and shows the
     * main window and fills in the list of channels.
     */
    PublishFrame()
    {
        // Retrieves the application properties.
        String home = System.getProperty("user.home");
        String marimba = home + File.separatorChar + ".marimba";
        File f = new File(marimba);
        if (!f.exists() && !f.mkdirs()) {
            System.err.println("failed to create: " + marimba);
        }
        String dir = System.getProperty("marimba.dir");
        String admin = dir + File.separatorChar + "lib" + File.separatorChar + "admin";
        String main = admin + File.separatorChar + "properties.txt";
        // The installation file comes first. The user's file is layered over it, so its values
        // override. A missing user file is not reported.
        props = new Props(new File(main));
        if (!props.load()) {
            System.err.println("Failed to load properties: " + main);
        }
        String user = marimba + File.separatorChar + "properties.txt";
        props = new Props(props, new File(user));
        props.load();
        props.clean();

        // build the GUI
        util.setPresentation(admin + File.separatorChar + "publish.gui");
        
        // move the frame to the center of the screen & display
        Dimension size = size();
        Dimension screen = getToolkit().getScreenSize();
        move((screen.width - size.width) / 2, (screen.height - size.height) / 2);
        show();
        player.requestFocus();
        player.postEvent(new Event(player, Event.GOT_FOCUS, null));
        
        // version label
        TextBoxWidget t;
        t = (TextBoxWidget)util.getWidget("version-label");
        t.setText("Version: " + props.getProperty("marimba.transmitter.version"));

        // get the channel list
        list = (ListWidget)util.getWidget("channel-list");
        String channels = props.getProperty("marimba.channels.recent");
        if (channels != null) {
            // Restored entries are added without checking their directories.
            for (StringTokenizer st = new StringTokenizer(channels, "|"); st.hasMoreTokens();) {
                addChannel(st.nextToken(), false);
            }
        }

        // reset the proxy
        resetProxy();

        // prepare the menu
        prepareMenu();
    }
    
    /**
     * Prepare the menu before it pops up. This routine gets
     * called whenever the list of channels is changed.
     */
    void prepareMenu()
    {
        // disable certain menu items
        util.getWidget("channel-edit").disable(current == null);
        util.getWidget("channel-remove").disable(current == null);
    }

    /**
     * Save the channel/program list.
     */
    void save()
    {
        // save the list of valid channels
        StringBuffer sb = new StringBuffer();
        int count = list.countItems();
        for (int i = 0 ; i < count ; i++) {
            if (i > 0) {
                sb.append('|');
            }
            PublishEntry e = (PublishEntry)list.getItem(i);
            sb.append(e.dir);
        }
        // Directories are joined with '|', the separator the constructor splits on. Every entry in
        // the list is written, whether or not its directory still exists.
        props.setProperty("marimba.channels.recent", sb.toString());

        // save the proxy information if appropriate
        String host = util.getText("proxy-host").trim();
        if (host != null && host.length() > 0) {
            // save the proxy
            String port = util.getText("proxy-port").trim();
            // A blank port is saved as 80, the same default that parseProxy uses.
            if (port.length() == 0) {
                port = "80";
            }
            props.setProperty("marimba.putback.proxy", host + ":" + port);
            String user = util.getText("proxy-user");
            String password = user + ":" + util.getText("proxy-password");
            if (password.equals(":")) {
                props.setProperty("marimba.putback.proxy.password", null);
            } else {
                // User and password are stored together as "user:password" in encoded form. When
                // both fields are empty the combination is ":", and the property is cleared
                // instead.
                password = Password.encode(password);
                props.setProperty("marimba.putback.proxy.password", password);
            }
        } else {
            // remove the proxy
            props.remove("marimba.putback.proxy");
        }

        // save the properties
        if (!props.save()) {
            System.err.println("Failed to save properties");            
        }
        
        // prepare the menu
        prepareMenu();
    }
    
    /**
     * Reset the proxy
     */
    void resetProxy()
    {
        // initialize the proxy
        String proxy = props.getProperty("marimba.putback.proxy");
        if (proxy == null || proxy.length() == 0) {
            util.setText("proxy-host", "");
            util.setText("proxy-port", "");
        } else {
            String[] p = parseProxy(proxy);
            if (p != null) {
                util.setText("proxy-host", p[0]);
                util.setText("proxy-port", p[1]); 
            }
        }
        String auth = props.getProperty("marimba.putback.proxy.password");
        if (auth == null || auth.length() <= 0) {
            util.setText("proxy-user", "");
            util.setText("proxy-password", "");
        } else {
            auth = Password.decode(auth);
            // The decoded value is split at the first ':'. The user name cannot contain ':', but
            // the password can.
            int i = auth.indexOf(':');
            util.setText("proxy-user", auth.substring(0, i));
            util.setText("proxy-password", auth.substring(i + 1));
        }
    }
    
    /**
     * Parses a string into host/port components.
     */
    String[] parseProxy(String host)
    {
        String[] r = new String[2];
        // "proxy:8080" gives {"proxy", "8080"}. "proxy" alone gives {"proxy", "80"}. The split is
        // at the first ':'.
        int i = host.indexOf(':');
        if (i != -1) {
            r[1] = host.substring(i + 1);
            r[0] = host.substring(0, i);
        } else {
            r[0] = host;
            r[1] = "80";
        }
        return r;
    }
    
    /**
     * Add a channel.
     */
    PublishEntry addChannel(String dir, boolean save)
    {
        File f = new File(dir);
        // Entries the user adds must exist, and a missing directory returns null. Entries restored
        // from the saved list at startup pass save=false and are shown even if the directory is
        // gone.
        if (save && !f.exists()) {
            return null;
        }
        PublishEntry e = new PublishEntry(dir);
        // The list is kept sorted, and the new entry becomes the selection.
        list.addSorted(e);
        e.select();
        return e;
    }
    
    //-----------------------------------------------------------------------
    // PROPERTIES PAGE

    /**
     * reset the channel properties editor.
     */
    void resetProps()
    {
        // reset the error message
        util.setText("putback-error", "");

        // reset the current page
        String type = current.props.getProperty("type");
        if ("Application".equals(type)) {
            util.gotoPage("props-type-application");
        } else if ("Applet".equals(type)) {
            util.gotoPage("props-type-applet");
        } else if ("Presentation".equals(type)) {
            util.gotoPage("props-type-presentation");
        } else if ("HTML".equals(type)) {
            util.gotoPage("props-type-html");
        }

        // reset the fields
        setTypeFields(type);
        util.setValue("props-dir", current.dir);
        util.setValue("props-host", current.props.getProperty("host", "localhost"));
        util.setValue("props-port", current.props.getProperty("port", "80"));
        util.setValue("props-ignore", current.props.getProperty("ignore", "*~,*.bak,*.java"));
        util.setValue("transmitter-password", Password.decode(current.props.getProperty("transmitter.password")));
        util.setValue("channel-password", Password.decode(current.props.getProperty("channel.password")));
        util.setValue("props-name", current.props.getProperty("name"));
        util.setValue("props-type", current.props.getProperty("type"));
        util.setValue("props-class", current.props.getProperty("main"));
        util.setValue("props-code", current.props.getProperty("code"));
        util.setValue("props-codebase", current.props.getProperty("codebase"));
        util.setValue("props-classpath", current.props.getProperty("classpath"));
        util.setValue("props-width", current.props.getProperty("width", "400"));
        util.setValue("props-height", current.props.getProperty("height", "400"));
        util.setValue("props-presentation", current.props.getProperty("presentation"));
        util.setValue("props-app-presentation", current.props.getProperty("presentation"));
        util.setValue("props-index-page", current.props.getProperty("index.page", "index.html"));
        util.setValue("props-active", current.props.getProperty("update.active", "never"));
        util.setValue("props-active-install", current.props.getProperty("update.action", "ignore"));
        util.setValue("props-inactive", current.props.getProperty("update.inactive", "never"));
        util.setValue("props-inactive-install", current.props.getProperty("install.inactive", "ignore"));
        util.setValue("props-author", current.props.getProperty("author"));
        util.setValue("props-admin", current.props.getProperty("admin"));
        util.setValue("props-copyright", current.props.getProperty("copyright"));
        util.setValue("props-description", current.props.getProperty("description"));
        util.setValue("hide", new Boolean(current.props.getProperty("hide", "false")));
        util.setValue("props-icon", current.props.getProperty("icon"));
        util.setValue("props-windows-icon", current.props.getProperty("windows.icon"));
        util.setValue("props-inactive-thumbnail", current.props.getProperty("thumbnail"));
        util.setValue("props-active-thumbnail", current.props.getProperty("thumbnail.running"));
        setRepeaters((SparseTableWidget)util.getWidget("props-repeater-list"), current.pluginProps.getProperty("repeater.hosts"));
        util.setValue("props-strategy", current.pluginProps.getProperty("repeater.strategy", "None"));
        
        FastOutputStream out = new FastOutputStream();
        current.param.save(out);
        util.setValue("props-param", out.toString());
    }
    
    /**
     * Fill the repeater table from a property holding '&'-separated
     * entries of up to three ':'-separated fields each.
     */
    private void setRepeaters(SparseTableWidget widget, String property)
    {
        if (property == null) {   // A null property means we will leave the widget alone
            return;
        }

        // Example: "h1:80&h2" yields rows ["", h1, 80, ""] and ["", h2, "", ""]. Missing fields
        // become empty text boxes, and fields past the third are dropped.
        StringTokenizer st = new StringTokenizer(property, "&");
        int count = st.countTokens();
        if (count == 0) {
            return;
        }
    
        Vector data[] = new Vector[count];
        
        int index = 0;
        while (st.hasMoreTokens()) {
            String t = st.nextToken();
            StringTokenizer st2 = new StringTokenizer(t, ":");
            data[index] = new Vector(4);
            
            // Column 0 gets a placeholder string; the three editable fields follow in columns 1 to
            // 3.
            data[index].addElement("");

            for (int i = 0; i < 3; i++) {
                TextBoxWidget field;
                if (st2.hasMoreTokens()) {
                    field = new TextBoxWidget(st2.nextToken());
                } else {
                    field = new TextBoxWidget("");
                }

                data[index].addElement(field);
            }

            index++;
        }

        widget.setRows(data);
        widget.flush();
    }
    
    /**
     * Build the repeater property from the repeater table.
     * Returns null if the table yields no text.
     */
    private String parseRepeaters(SparseTableWidget widget)
    {
        int count = widget.getRowCount();
        if (count == 0) {
            return null;
        }

        Vector data[] = widget.getData(0, count - 1, 0, 3);
        
        String prop = "";
        for (int i = 0; i < count; i++) {
            // Column 0 holds the row's first widget and is skipped. Fields are joined with ':' and
            // rows with '&'. Rows ("a","80","x") and ("b","81","") give "a:80:x&b:81:". This is
            // the same layout that setRepeaters and run parse.
            for (int j = 1; j < 4; j++) {   // Start at 1, and skip enabled widget
                TextBoxWidget field = (TextBoxWidget)data[i].elementAt(j);
                prop += field.getText().trim();

                if (j == 3 && i < count - 1) {
                    prop += "&";
                } else if (j != 3) {
                    prop += ":";
                }
            }
        }

        if (prop.equals("")) {
            return null;
        } else {
            return prop;
        }
    }
    
    /**
     * Apply the current changes to the properties of the current
     * channel. This operation can fail, in which case it returns
     * false. The only possible failure is about saving the
     * properties file.
     */
    boolean applyProps()
    {
        // remember the old ones
        Props property = (Props)current.props.clone();
        Props chprops  = (Props)current.chprops.clone();
        Props param    = (Props)current.param.clone();
        Props plugins  = (Props)current.pluginProps.clone();
        
        // set the property values
        current.props.setProperty("host", util.getText("props-host").trim());
        String port = (String)util.getValue("props-port");
        current.props.setProperty("port", port.trim());
        current.props.setProperty("ignore", util.getText("props-ignore").trim(), true);
        String transmitterPassword = (String)util.getValue("transmitter-password");
        current.props.setProperty("transmitter.password", Password.encode(transmitterPassword));
        String channelPassword = (String)util.getValue("channel-password");
        current.props.setProperty("channel.password", Password.encode(channelPassword));

        current.chprops.setProperty("name", util.getText("props-name").trim());
        current.chprops.setProperty("type", util.getText("props-type").trim());
        String type = current.chprops.getProperty("type");
        current.chprops.setProperty("main", util.getText("props-class").trim());
        current.chprops.setProperty("classpath", util.getText("props-classpath").trim());
        
        // figure out which type we are working on & (non destructively) save the values
        if (type.equals("Application")) {
            String presentationFile = util.getText("props-app-presentation").trim();
            current.chprops.setProperty("presentation", presentationFile);
        }
        if (type.equals("Applet")) {
            current.chprops.setProperty("code", util.getText("props-code").trim());
            current.chprops.setProperty("codebase", util.getText("props-codebase").trim());
            current.chprops.setProperty("width", util.getText("props-width").trim());
            current.chprops.setProperty("height", util.getText("props-height").trim());
        }
        if (type.equals("Presentation")) {
            current.chprops.setProperty("presentation", util.getText("props-presentation").trim());
        }
        if (type.equals("HTML")) {
            current.chprops.setProperty("index.page", util.getText("props-index-page").trim());
            current.chprops.setProperty("placement", util.getText("props-placement").trim());
        }
        
        current.chprops.setProperty("update.active", util.getText("props-active").trim());
        current.chprops.setProperty("update.action", util.getText("props-active-install").trim());
        current.chprops.setProperty("update.inactive", util.getText("props-inactive").trim());
        current.chprops.setProperty("install.inactive", util.getText("props-inactive-install").trim());
        current.chprops.setProperty("author", util.getText("props-author"));
        current.chprops.setProperty("admin", util.getText("props-admin"));
        current.chprops.setProperty("copyright", util.getText("props-copyright"));
        current.chprops.setProperty("description", util.getText("props-description"));
        current.chprops.setProperty("hide", util.getValue("hide").toString());
        current.chprops.setProperty("icon", util.getText("props-icon").trim());
        current.chprops.setProperty("windows.icon", util.getText("props-windows-icon").trim());
        current.chprops.setProperty("thumbnail", util.getText("props-inactive-thumbnail").trim());
        current.chprops.setProperty("thumbnail.running", util.getText("props-active-thumbnail").trim());
        
        String repeaters = parseRepeaters((SparseTableWidget)util.getWidget("props-repeater-list"));
        if (repeaters != null) {
            current.pluginProps.setProperty("repeater.hosts", repeaters);
            current.pluginProps.setProperty("repeater.strategy", util.getText("props-strategy").trim());

            // Automatically sets the master, also.
            current.pluginProps.setProperty("repeater.master", current.props.getProperty("host") + ":" + current.props.getProperty("port"));
        } else {  // Remove all properties
            current.pluginProps.setProperty("repeater.hosts", null);
            current.pluginProps.setProperty("repeater.strategy", null);
            current.pluginProps.setProperty("repeater.master", null);
        }

        // Get the parameter
        String value = util.getText("props-param");
        // The parameter set is cleared first, so an empty text field leaves no parameters at all.
        current.param.clear();
        if (value != null) {
            int length = value.length();
            byte b[] = new byte[length];
            // This String.getBytes form keeps only the low eight bits of each character, so the
            // text is treated as single-byte data when it is loaded back.
            value.getBytes(0, length, b, 0);
            FastInputStream fin = new FastInputStream(b);
            current.param.load(fin);
            current.param.touch();
        }
        
        // now save the channel properties
        try {
            current.save();
        }
        catch (IOException err) {
            util.setText("putback-error", "Cannot save properties to " + err.getMessage());
            current.props    = property;
            current.chprops  = chprops;
            current.param    = param;
            current.pluginProps = plugins;
            return false;
        }
        return true;
    }
    
    /**
     * check whether required properties are missing from the current
     * configuration or not. Required properties are:
     * - host: transmitter host name
     * - port: transmitter port
     * - dir: directory name
     * - ignore: the list of files to ignore when publishing
     */
    boolean missingProperties()
    {
        return !(current.props.getProperty("host", null) != null &&
                 current.props.getProperty("port", null) != null &&
                 current.dir  != null &&
                 current.props.getProperty("ignore", null) != null);
    }
    
    //-----------------------------------------------------------------------
    // EVENT HANDLING METHODS
    //-----------------------------------------------------------------------
    
    boolean alreadyFailed = false;

    /**
     * Handle the various GUI events.
     */
    public boolean handleEvent(Event evt)
    {
        // name of the main page container
        String presentation = "main";

        if (evt.target instanceof Widget) {
            Widget src = (Widget)evt.target;
            String name = src.getName();
            switch (evt.id) {
                case Event.LIST_SELECT:
                    if (evt.arg != current && evt.arg instanceof PublishEntry) {
                        current = (PublishEntry)evt.arg;
                        prepareMenu();
                        return true;
                    }
                    break;

                case Event.ACTION_EVENT:
                    if ("props-back".equals(name)) {
                        // The first failed apply keeps the user on the page with the error shown.
                        // A second press while the apply still fails leaves anyway, which gives
                        // the user a way out. Any other action clears alreadyFailed, so the count
                        // starts over.
                        if (!applyProps() && !alreadyFailed) {
                            alreadyFailed = true;
                            return true;
                        } else {
                            alreadyFailed = false;
                            if (backPage != null) {
                                util.gotoPage(backPage);
                                backPage = null;
                            } else {
                                util.gotoPage("channels");
                            }
                            return true;
                        }
                    } else {
                        // Clearing alreadyFailed here means only two back presses in a row can
                        // bypass a failed apply.
                        alreadyFailed = false;
                    }
                    if (name == null) {
                        break;
                    } else if ("channel-add".equals(name)) {
                        // get the channel
                        String dir = util.getText("add-channel-field").trim();
                        if (dir.length() == 0) {
                            util.setText("add-error", "Enter a channel directory");
                            return true;
                        }
                        // The path is made canonical before the existence check, and the field
                        // shows the form that will be stored.
                        dir = makeCanonical(dir);
                        util.setText("add-channel-field", dir);
                        File f = new File(dir);
                        if (!f.exists()) {
                            util.setText("add-error", "No such directory: " + dir);
                            return true;
                        }
                        addChannel(dir, true);
                        save();
                        // A directory without its own properties.txt is new to publishing, so the
                        // user is sent straight to the properties editor.
                        f = new File(dir + File.separatorChar + "properties.txt");
                        if (!f.exists()) {
                            util.gotoPage("props");
                        } else {
                            util.gotoPage("channels");
                        }
                        return true;
                    } else if ("channel-create".equals(name)) {
                        String dir = util.getText("add-channel-field").trim();
                        if (dir.length() == 0) {
                            util.setText("add-error", "Enter a channel directory");
                            return true;
                        }
                        File f = new File(dir);
                        if (!f.exists() && !f.mkdirs()) {
                            util.setText("add-error", "Cannot create: " + dir);
                            return true;
                        }
                        addChannel(dir, true);
                        save();
                        util.gotoPage("props");
                        return true;
                    } else if ("channel-edit".equals(name) || "channel-list".equals(name)) {
                        // edit the current channel entry
                        util.gotoPage("props");
                        return true;
                    } else if ("channel-done".equals(name)) {
                        // The exit does not save; the list and proxy are saved as they are edited.
                        System.exit(0);
                    } else if ("channel-remove".equals(name)) {
                        if (current != null) {
                            list.deleteItem(current);
                            current = null;
                            save();
                        }
                        return true;
                    } else if ("props-type".equals(name)) {
                        setTypeFields(evt.arg.toString());
                        return true;
                    } else if ("props-apply".equals(name)) {
                        if (applyProps()) {
                            resetProps();
                        }
                        return true;
                    } else if ("props-reset".equals(name)) {
                        resetProps();
                        return true;
                    } else if ("putback-back".equals(name)) {
                        if (backPage != null) {
                            util.gotoPage(backPage);
                            backPage = null;
                        } else {
                            util.gotoPage("channels");
                        }
                        return true;
                    } else if ("props-putback".equals(name)) {
                        if (applyProps()) {
                            // Remembers which page to return to once the progress page is done.
                            backPage = util.currentPage(presentation);
                            putback();
                        }
                        return true;
                    } else if ("props-again".equals(name)) {
                        if (isPutback) {
                            putback();
                        } else {
                            delete(current);
                        }
                        return true;
                    } else if ("props-delete".equals(name)) {
                        if (applyProps()) {
                            setTitle(current.dir);
                            backPage = util.currentPage(presentation);
                            delete(current);
                        }
                        return true;
                    } else if ("putback-done".equals(name)) {
                        util.gotoPage("props");
                        return true;
                    } else if ("putback-cancel".equals(name)) {
                        cancelPutback();
                        return true;
                    } else if ("goto-proxy".equals(name)) {
                        util.gotoPage("proxy");
                        return true;
                    } else if ("http-proxy-reset".equals(name)) {
                        resetProxy();
                        return true;
                    } else if ("http-proxy-done".equals(name)) {
                        save();
                        util.gotoPage("channels");
                        return true;
                    } else if ("help".equals(name)) {
                        // get the URL
                        String page = util.currentPage(presentation);
                        // Inside the properties editor the anchor uses the sub-page, so help opens
                        // the section being edited.
                        if (page.equals("props")) {
                            page = util.currentPage("props2");
                        }
                        String url = props.getProperty("marimba.publisher.doc");
                        if (url.startsWith("local:")) {
                            File f = new File(url.substring(6));
                            url = "file://" + f.getAbsolutePath().replace(':', '|').replace(File.separatorChar, '/');
                        }
                        url += "#" + page;
                        Environment.showURL(url);
                        return true;
                    }
                    break;

                // The "props" branch reloads the current entry from disk before filling the
                // editor. Any edits not applied are therefore discarded each time that page is
                // entered. This branch also needs a current channel.
                case 3285285:
                    if ("channels".equals(name)) {
                        setTitle("Publish");
                        return true;
                    } else if ("props".equals(name)) {
                        current.load();
                        resetProps();
                        setTitle(current.dir);
                        return true;
                    } else if ("root".equals(name)) {
                        return true;
                    }
                    break;
            }
        }

        // quit
        switch (evt.id) {
        case Event.WINDOW_DESTROY:
            System.exit(0);
        }
        return super.handleEvent(evt);
    }
    
    /**
     * Update the set of fields after setting a new type.
     */
    void setTypeFields(String type)
    {
        if ("Applet".equals(type)) {
            util.setText("props-code", current.props.getProperty("code", "AppletMainClass"));
            util.setText("props-codebase", current.props.getProperty("codebase", ""));
            util.gotoPage("props-type-applet");
        } else if ("Application".equals(type)) {
            String p = current.props.getProperty("main", "");
            // Main classes under "marimba.channel." are shown as "MainClass" rather than their
            // real name.
            if (p.startsWith("marimba.channel.")) {
                p = "MainClass";
            }
            util.setText("props-app-presentation", current.props.getProperty("presentation", "presentation.gui"));
            util.setText("props-class", p);
            util.gotoPage("props-type-application");
        } else if ("Presentation".equals(type)) {
            util.setText("props-presentation", current.props.getProperty("presentation", "presentation.gui"));
            util.gotoPage("props-type-presentation");
        } else if ("HTML".equals(type)) {
            util.setText("props-index-page", current.props.getProperty("index.page", "index.html"));
            util.setValue("props-placement",  current.props.getProperty("placement", "Window"));
            util.setText("props-class", "");
            util.gotoPage("props-type-html");
        }
    }
    
    //-------------------------------------------------------------------------
    // PUTBACK OPERATION
    //-------------------------------------------------------------------------

    /**
     * Get the putback output text.
     */
    RichTextBoxWidget text;
    RichTextBoxWidget getPutbackText()
    {
        if (text == null) {
            text = (RichTextBoxWidget)util.getWidget("putback-text");
        }
        return text;
    }

    /**
     * Get the static text used to display output.
     */
    TextBoxWidget statusText;
    TextBoxWidget getStatusText()
    {
        if (statusText == null) {
            statusText = (TextBoxWidget)util.getWidget("putback-status-text");
        }
        return statusText;
    }
    
    /**
     * Performs the actual putback operation on the current channel.
     *
     * This is a synchronized operation that starts a thread
     * if it is possible to start a putback operation.
     */
    CastanetPublisher publisher;
    boolean isPutback;
    boolean running;
    public synchronized void putback()
    {
        if (current == null) {
            return;
        }
        // Only one operation runs at a time. A call made while running is set is ignored;
        // running is set before the thread starts, as publisher is only set inside it.
        if (!running) {
            running = true;
            isPutback = true;
            new Thread(this).start();
        }
    }
    
    /**
     * Performs the delete operation on the current channel.
     *
     * Starts a thread if no operation is running; deletion
     * cannot be previewed.
     */
    public void delete(PublishEntry entry)
    {
        // Nothing starts while another operation is running.
        if (entry == null || running) {
            return;
        }
        // Deletion has no preview; with the checkbox set, only a status message is shown.
        if (getPreviewMode()) {
            getStatusText().setValue("Cannot preview delete operation.");
            return;
        }
        running = true;
        isPutback = false;
        new Thread(this).start();
    }

    /**
     * Whether the preview-mode checkbox is checked.
     */
    boolean getPreviewMode()
    {
        CheckBoxWidget cbw = (CheckBoxWidget)util.getWidget("preview-mode");
        return ((Boolean)cbw.getValue()).booleanValue();
    }

    /**
     * Abort a putback operation by telling the putback object
     * to abort.
     */
    public synchronized void cancelPutback()
    {
        if (publisher != null) {
            publisher.cancel();
            publisher = null;
        }
    }
    
    /**
     * This method does the actual putback operation. It is executed
     * in a separate thread so that the GUI can be updated during
     * processing.
     */
    public void run()
    {
        // Get the current channel
        PublishEntry entry = current;
        
        // Lower our priority
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY + 2);
        
        // reset the status flags
        error = false;
        cancelled = false;
        try {
            setCursor(WAIT_CURSOR);
            getPutbackText().clear();
            util.getWidget("props-again").enable();
            util.getWidget("putback-back").disable();
            util.setValue("putback-channel-field", entry.props.getProperty("name"));
            
            // reset the status text & go to the page
            getStatusText().setValue("");
            util.setValue("userMessage", "Please wait while the channel is being stored on the transmitter.");
            util.gotoPage("progress");

            Enumeration hostList = null;
            Vector hosts = new Vector();
            String transmitter = entry.props.getProperty("host");
            if(entry.props.getProperty("port") != null) {
                transmitter += ":" + entry.props.getProperty("port");
            }
            hosts.addElement(transmitter);

            // Add the hosts of the repeater set
            String repeaters = entry.pluginProps.getProperty("repeater.hosts");
            if(repeaters != null) {
                // Empty fields are skipped. An entry with no field makes nextToken throw and is
                // skipped; one with a single field is added as that host alone, on the default
                // port. For example "r1:81:x&r2::&::" adds "r1:81" and "r2". Extra fields after
                // the port are ignored.
                StringTokenizer st = new StringTokenizer(repeaters, "&");  // the hosts are always separated by &
                while (st.hasMoreTokens()) {
                    String t = st.nextToken();
                    StringTokenizer st2 = new StringTokenizer(t, ":");
                    try {
                        String host = st2.nextToken();
                        String port = st2.hasMoreTokens() ? st2.nextToken() : null;
                        if (port == null || port.length() <= 0) {
                            hosts.addElement(host);
                        } else {
                            hosts.addElement(host + ":" + port);
                        }
                    } catch (NoSuchElementException e) {
                        // Don't do anything, just don't add the entry to the list
                    }
                }
            }
            // Publishes to every host in turn. The main transmitter comes first, followed by each
            // repeater.
            for (hostList = hosts.elements(); hostList.hasMoreElements();) {
                String host = (String)hostList.nextElement();
                // Reset per host so that a CASTANET_PUBLISH_DONE message reports only that host's
                // outcome.
                publishFailed = false;
                util.setValue("putback-transmitter-field", host);
                if (isPutback) {
                    // The filter is rebuilt from the channel's "ignore" property on every publish,
                    // so edits apply to the next run. A delete leaves filters untouched.
                    filters = PatternMatcher.buildFilter(entry.props.getProperty("ignore"));
                    try {
                        publisher = new CastanetPublisher(this, this, this, null, new File(entry.dir));
                        publisher.publish(host, entry.props.getProperty("name"), entry.props.getProperty("transmitter.password"), entry.props.getProperty("channel.password"), getPreviewMode()); 
                    }
                    catch (Exception ex) {
                        error = true;
                        text.appendStyle("An unexpected exception has occurred!", 1, Color.red);
                        text.append("\n\n");
                        text.append(ex.toString());
                        ex.printStackTrace();
                    }
                } else {
                    publisher = new CastanetPublisher(this, this, this, null, new File(entry.dir));
                    publisher.delete(host, entry.props.getProperty("name"), entry.props.getProperty("transmitter.password"), entry.props.getProperty("channel.password"));
                }
                // cancelPutback clears publisher, so a cancel stops the loop before the next host
                // is contacted.
                if (publisher == null) {
                    return;
                }
            }
        }
        catch (Exception ex) {
            error = true;
            text.appendStyle("Uncaught exception: ", 1, Color.red);
            text.append(ex.toString());
        }
        finally {
            // publisher and running are cleared here whatever the outcome, so putback and delete
            // can start a new run afterwards.
            setCursor(DEFAULT_CURSOR);
            publisher = null;
            running = false;
            util.getWidget("putback-back").enable();

            // put a statement at the end about how successful we've been
            String op = isPutback ? "Publish" : "Delete";
            if (error) {
                String msg = op + " failed";
                // statusText is valid here because run called getStatusText before the publishing
                // started.
                statusText.setValue("Error occurred during " + op);
                util.setValue("userMessage", msg);
                text.appendStyle("\n" + msg, 1, Color.red);
            } else if (cancelled) {
                // said earlier
            } else {
                String msg = op + " completed successfully";
                // In preview mode a successful run says "(no changes)". Deletes never reach this
                // point in preview mode, because delete refuses to start.
                if (getPreviewMode()) {
                    msg += " (no changes)";
                }
                util.setValue("userMessage", msg);
                text.appendStyle("\n" + msg, 1, null);
            }
        }
    }
    
    //-----------------------------------------------------------------------
    // OS INDEPENDENT DIRECTORY SUPPORT
    //-----------------------------------------------------------------------
    
    /**
    * Return a canonical version of the string.
    * A canonical version is such that two different strings
    * that mean the same is the same.
    * Of course, no way we can do this simply on directories for all platforms:
    * /user/someone/results.txt and //user//someone/results.txt do not
    * mean the same in Unix.
    *
    * This therefore uses a compromise:
    * - removes all spurious slashes and backslashes
    * - removes all "garbage", i.e. . and ..
    *
    * Examples:
    * /usr/docs      -> /usr/docs
    * /usr/./docs    -> /usr/docs
    * /usr/../docs   -> /docs
    * /usr/ho/../to  -> /usr/to
    * D:\            -> D:\
    * D:\docs        -> D:\docs
    * D:\.\docs      -> D:\docs
    * D:\..\docs     -> D:\docs
    * D:\ho\..\to    -> D:\to
    *
    * Implementation: This method stores all tokens into a vector,
    * removing spurious "." and ".." elements. For example,
    * /usr/./ho/.. is stored as (usr, ho, ..), and then 
    * reconstructed as /usr.
    * The drive letter is stored separately and used in the end.
    */
    public static String makeCanonical(String str)
    {
        // Works on the absolute path, so a relative entry is first resolved against the current
        // directory. Both '/' and '\' split components on every platform, and runs of separators
        // yield no empty tokens; that is how spurious slashes disappear.
        String str2 = new File(str).getAbsolutePath();
        StringTokenizer st;
        StringBuffer     sb;
        String lead = null;    // remember the drive when in DOS
        
        // first step: split this into components
        st = new StringTokenizer(str2, "/\\" + File.separator);
        Vector v = new Vector();
        int count = 0;
        while (st.hasMoreTokens()) {
            Object obj = st.nextElement();
            v.addElement(obj);
            count++;
        }
        // check whether we have a Windows drive letter
        if (count > 0) {
            String first = (String)v.elementAt(0);
            // A first component of exactly two characters ending in ':' (such as "D:") is held
            // aside as the drive and put back in front at the end. It never takes part in ".."
            // removal, so "D:\..\docs" keeps the drive and becomes "D:\docs".
            if (first.length() == 2 && first.endsWith(":")) {
                lead = first;
                v.removeElementAt(0);
            }
        }

        // second step: walks down the vector and look for . and ..
        int max = v.size();
        int i = 0;
        // max tracks v.size() as elements are removed. i only advances past ordinary names,
        // because a removal shifts the next element into slot i. Worked example: (usr, ., ho, ..)
        // drops "." at index 1 to give (usr, ho, ..); then ".." at index 2 removes itself and
        // "ho", leaving (usr), which becomes "/usr".
        while (i < max) {
            String obj = (String)v.elementAt(i);
            // A "." at index 0 is kept. Only a "." that follows another component is dropped.
            if (obj.equals(".") && i > 0) {
                // if "." is not alone, we can remove it
                v.removeElementAt(i);
                max--;
            }
            else if (obj.equals("..")) {
                // If this is the root, we must leave it
                // Otherwise, we must get rid of ".." plus the previous element
                max--;
                v.removeElementAt(i);
                if (i > 0) {
                    i--;
                    v.removeElementAt(i);
                    max--;
                }
            }
            else {
                i++;
            }
        }
        
        // third and last step: rewrite the string
        sb = new StringBuffer(str2.length());
        count = v.size();
        if (lead != null) {
            sb.append(lead);
        }
        // Each remaining component is written with a leading separator. An empty list still writes
        // one separator, so the root comes out as "/" or, with a drive, "D:\".
        if (count > 0) {
            for (int j = 0 ; j < count ; j++) {
                sb.append(File.separatorChar);
                sb.append(v.elementAt(j));
            }
        } else {
            sb.append(File.separatorChar);
        }
        return sb.toString();
    }

    //-----------------------------------------------------------------------
    // MAIN CLASS
    //-----------------------------------------------------------------------

    /**
     * This method is the application's main entry point.
     */
    public static void main(String argv[])
    {
        // if there is at least one argument, hand over to PublishNow.
        if (argv.length > 0) {
            // Any command-line argument runs the publish without a window, and every argument is
            // handed to PublishNow.
            PublishNow.main(argv);
            return;
        }
        new PublishFrame();
    }
}
