/*
 * Base for publishing protocol handlers, each itself a ProgressInfo, which report events back to
 * the CastanetPublisher they are bound to.
 */
package marimba.castanet.publish;

import marimba.castanet.util.ProgressInfo;

//
// Base class for publishing protocols; implementations are loaded by
// version number as marimba.castanet.publish.Protocol_<version>.
//

abstract
class Protocol extends ProgressInfo implements CastanetConstants {

    CastanetPublisher publisher;

    static final int PROTOCOL_VERSION = 1;

    abstract boolean delete();
    abstract boolean publish();
    abstract void cancel();

    void notify(int type) {
        publisher.notify(type, null);
    }

    protected void notify(int type, Object param) {
        publisher.notify(type, param);
    }

    static Protocol getProtocol(int type) {
        try {
            // A missing class yields null quietly; any other failure is printed first and also
            // yields null.
            return (Protocol)Class.forName("marimba.castanet.publish.Protocol_" + type).newInstance();
        } catch (ClassNotFoundException e) {
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Binds the handler to the publisher before returning it, since both notify methods forward
     * through that field.
     */
    static Protocol getProtocol(CastanetPublisher publisher) {
        Protocol handler = getProtocol(PROTOCOL_VERSION);
        if (handler != null) {
            handler.publisher = publisher;
        }
        return handler;
    }
}
