package marimba.castanet.publish;

/**
 * A channel filter is used to ignore files in a channel when it is
 * publishing data.
 */
public
interface CastanetFilter
{

    /**
     * The acceptFile method is called whenever a file is encountered
     * by the publisher. Each file is described relative to the
     * channel, and always uses a forward slash! For example, you
     * can match a ".gif" file with "images/test.gif".
     * Always return true when you want to include the file.
     */
    public boolean acceptFile(String file);

}
