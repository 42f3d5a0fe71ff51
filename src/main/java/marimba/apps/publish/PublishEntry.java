package marimba.apps.publish;

import java.io.File;
import java.io.IOException;

import marimba.castanet.util.Props;
import marimba.gui.ListItem;

/**
 * A channel directory in the list of channels, shown by its path.
 * It holds the channel's property files.
 */
public class PublishEntry extends ListItem
{
    /**
     * The channel directory.
     */
    String dir;

    /**
     * The channel's properties.txt.
     */
    Props chprops;

    /**
     * The publish settings in .castanet/properties.txt, over chprops.
     */
    Props props;

    /**
     * The channel's parameters.txt.
     */
    Props param;

    /**
     * The channel's plugin/properties.txt.
     */
    Props pluginProps;

    PublishEntry(String dir)
    {
        this.dir = dir;
        chprops = new Props(file("properties.txt"));
        props = new Props(chprops, file(".castanet/properties.txt"));
        param = new Props(file("parameters.txt"));
        pluginProps = new Props(file("plugin/properties.txt"));
        load();
    }

    File file(String path)
    {
        return new File(dir, path.replace('/', File.separatorChar));
    }

    /**
     * Read the property files again.
     */
    void load()
    {
        chprops.load();
        props.load();
        param.load();
        pluginProps.load();
    }

    /**
     * Save the property files; the exception names the file that failed.
     */
    void save() throws IOException
    {
        save(chprops, "properties.txt");
        save(props, ".castanet/properties.txt");
        save(param, "parameters.txt");
        save(pluginProps, "plugin/properties.txt");
    }

    void save(Props p, String path) throws IOException
    {
        if (!p.save()) {
            throw new IOException(file(path).getPath());
        }
    }

    public String toString()
    {
        return dir;
    }
}
