/*
 * Draws a bar filled in proportion to current/total from the last ProgressInfo it was given; init,
 * setMessage and setPercent copy both counts and repaint, while finish sets both to 1 so the bar
 * is drawn full.
 */
package marimba.apps.publish;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

import marimba.castanet.util.ProgressInfo;
import marimba.gui.Widget;

/**
 * A bar that shows how much of a request has been sent.
 */
public class ProgressWidget extends Widget
{
    int current;
    int total;

    public Dimension getPreferredSize()
    {
        return new Dimension(400, 16);
    }

    void show(ProgressInfo info)
    {
        current = info.getCurrent();
        total = info.getTotal();
        repaint();
    }

    public void init(ProgressInfo info)
    {
        show(info);
    }

    public void setMessage(ProgressInfo info)
    {
        show(info);
    }

    public void setPercent(ProgressInfo info)
    {
        show(info);
    }

    public void finish(ProgressInfo info)
    {
        current = total = 1;
        repaint();
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        g.setColor(Color.gray);
        g.drawRect(0, 0, d.width - 1, d.height - 1);
        g.setColor(Color.blue);
        if (total > 0) {
            // The product is taken in long so a large count times the width can't overflow int;
            // with width 400, current 3 and total 4 the fill is 398*3/4 = 298 pixels.
            g.fillRect(1, 1, (int)((d.width - 2) * (long)current / total), d.height - 2);
        }
    }
}
