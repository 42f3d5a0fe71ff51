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

    public Object getValue()
    {
        return (total > 0) ? Integer.valueOf((int)(current * 100L / total)) : Integer.valueOf(0);
    }

    public void paint(Graphics g)
    {
        Dimension d = getSize();
        g.setColor(Color.gray);
        g.drawRect(0, 0, d.width - 1, d.height - 1);
        g.setColor(Color.blue);
        g.fillRect(1, 1, (int)((d.width - 2) * (long)((Integer)getValue()).intValue() / 100), d.height - 2);
    }
}
