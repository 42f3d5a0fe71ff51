package marimba.castanet.publish;

/**
 * Implement this interface to get feedback from the publisher.
 *
 * @see marimba.castanet.publish.CastanetConstants
 */
public
interface CastanetObserver extends CastanetConstants
{

    /**
     * Notification of something happening.
     * This method is called during the various stages of publishing.
     */
    public void
    notify(CastanetPublisher t, int type, Object arg);

}
