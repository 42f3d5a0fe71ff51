/*
 * Counts progress against a total and reports each change through notify, which does nothing here,
 * so only a subclass that overrides it receives events; start resets the counts before add is
 * used.
 */
package marimba.castanet.util;

import marimba.castanet.publish.CastanetConstants;

/**
 * Counts progress towards a total and notifies each step.
 */
public
class ProgressInfo implements CastanetConstants
{

    int total;
    int current;
    int percent;

    public void start(int total)
    {
        this.total = total;
        current = 0;
        percent = 0;
        notify(CASTANET_PROGRESS_START, this);
    }

    public void add(int n)
    {
        current += n;
        notify(CASTANET_PROGRESS_UPDATE, this);
        // A percent event is sent only when the whole percent changes: with total 200, two adds of
        // 1 give 0 then 1, so only the second sends it.
        int p = (total > 0) ? (int)(current * 100L / total) : 0;
        if (p != percent) {
            percent = p;
            notify(CASTANET_PROGRESS_PERCENT, this);
        }
    }

    public void done()
    {
        notify(CASTANET_PROGRESS_DONE, this);
    }

    public int getTotal()
    {
        return total;
    }

    public int getCurrent()
    {
        return current;
    }

    protected void notify(int type, Object arg)
    {
    }

}
