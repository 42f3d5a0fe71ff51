package marimba.castanet.http;

/**
 * Constants shared by the HTTP classes and their users.
 */
public
interface HTTPConstants
{
}
