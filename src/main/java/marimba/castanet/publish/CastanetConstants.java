/*
 * Declares the int type codes that CastanetPublisher passes to CastanetObserver.notify, kept in
 * separate numeric ranges; extending HTTPConstants gives implementers the HTTP constants too.
 */
package marimba.castanet.publish;

import marimba.castanet.http.HTTPConstants;

/**
 * The CastanetConstants interface defines constants used by the other
 * classes in this package.
 *
 * @see marimba.castanet.publish.CastanetObserver
 */
public interface CastanetConstants extends HTTPConstants {

    /**
     * Stage codes run from 100 to 110 without gaps; setChannel reports a bad port or URL with
     * CASTANET_PUBLISH_EXCEPTION and the caught exception as argument.
     */
    int CASTANET_PUBLISH_CONNECTING = 100;
    int CASTANET_PUBLISH_SCANNING = 101;
    int CASTANET_PUBLISH_COMPARING = 102;
    int CASTANET_PUBLISH_PREPARING = 103;
    int CASTANET_PUBLISH_SENDING = 104;
    int CASTANET_PUBLISH_WAITING = 105;
    int CASTANET_PUBLISH_RECEIVING = 106;
    int CASTANET_PUBLISH_DONE = 107;
    int CASTANET_PUBLISH_HTTP_ERROR = 108;
    int CASTANET_PUBLISH_EXCEPTION = 109;
    int CASTANET_PUBLISH_CANCELLED = 110;

    int CASTANET_PUBLISH_DIRECTORY = 120;
    int CASTANET_PUBLISH_CHECKSUM = 121;

    int CASTANET_PUBLISH_MKDIR = 130;
    int CASTANET_PUBLISH_CREATE = 131;
    int CASTANET_PUBLISH_UPDATE = 132;
    int CASTANET_PUBLISH_DELETE = 133;
    int CASTANET_PUBLISH_SENDFILE = 140;

    int CASTANET_PROGRESS_START = 5009;
    int CASTANET_PROGRESS_UPDATE = 5010;
    int CASTANET_PROGRESS_PERCENT = 5011;
    int CASTANET_PROGRESS_DONE = 5012;

}
