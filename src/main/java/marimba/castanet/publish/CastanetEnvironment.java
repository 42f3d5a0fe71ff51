package marimba.castanet.publish;

import java.io.File;

import marimba.castanet.http.HTTPEnvironment;

/**
 * You need to provide an implementation for the CastanetEnvironment
 * interface. This class allows you to provide your own HTTP specific
 * hooks.
 *
 * @see marimba.castanet.http.HTTPEnvironment
 */
public
interface CastanetEnvironment extends HTTPEnvironment {

    /**
     * Called when the publisher is making its private directory
     * invisible.
     */
    public boolean hide(File file);

}
