package marimba.castanet.publish;

/**
 * This class represents an error publishing a channel.
 */
public
class CastanetException extends Exception
{

    /**
     * An optional arbitrary argument.
     * This is returned by the "getArgument" method.
     */
    Object arg;

    /**
     * Create a CastanetException with the specified string label.
     * @param s The error string description.
     */
    public CastanetException(String s)
    {
        super(s);
    }

    /**
     * Create a CastanetException and include an argument.
     * @param s The error string description.
     */
    public CastanetException(String s, Object arg)
    {
        super(s);
        // arg may be null; getArgument() and toString() pass it on unchanged.
        this.arg = arg;
    }

    /**
     * Get the argument associated with this exception.
     */
    public Object
    getArgument()
    {
        return arg;
    }

    /**
     * Convert to String.
     */
    public String
    toString()
    {
        return getClass().getName() + "[" + getMessage() + "," + arg + "]";
    }

}
