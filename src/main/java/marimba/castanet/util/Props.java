package marimba.castanet.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A properties file of "key=value" lines. Lookups fall back to the parent, if any;
 * save writes this layer alone. In a value, a backslash, a newline and a return are
 * written as \\, \n and \r.
 */
public
class Props implements Cloneable
{

    Props parent;
    File file;
    TreeMap table = new TreeMap();
    boolean changed;

    public Props(File file)
    {
        this(null, file);
    }

    public Props(Props parent, File file)
    {
        this.parent = parent;
        this.file = file;
    }

    /**
     * Load the file, replacing this layer's entries.
     * Returns false when the file can't be read.
     */
    public boolean load()
    {
        try {
            InputStream in = new FileInputStream(file);
            try {
                table.clear();
                load(in);
            } finally {
                in.close();
            }
            changed = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Add the entries read from a stream.
     */
    public void load(InputStream in)
    {
        try {
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.ISO_8859_1));
            for (String line ; (line = r.readLine()) != null ; ) {
                int i = line.indexOf('=');
                if (line.trim().startsWith("#") || i < 0) {
                    continue;
                }
                table.put(line.substring(0, i).trim(), unescape(line.substring(i + 1).stripLeading()));
            }
        } catch (IOException e) {
            // what was read stays
        }
    }

    /**
     * Save this layer when it changed since it was loaded.
     * Returns false on failure.
     */
    public boolean save()
    {
        if (!changed) {
            return true;
        }
        File dir = file.getAbsoluteFile().getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            return false;
        }
        try {
            OutputStream out = new FileOutputStream(file);
            try {
                save(out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        }
        changed = false;
        return true;
    }

    /**
     * Write this layer's lines to a stream.
     */
    public void save(OutputStream out)
    {
        PrintWriter w = new PrintWriter(new OutputStreamWriter(out, StandardCharsets.ISO_8859_1));
        for (Iterator e = table.entrySet().iterator() ; e.hasNext() ; ) {
            Map.Entry entry = (Map.Entry)e.next();
            w.print(entry.getKey() + "=" + escape((String)entry.getValue()) + "\n");
        }
        w.flush();
    }

    static String escape(String s)
    {
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r");
    }

    static String unescape(String s)
    {
        StringBuffer sb = new StringBuffer(s.length());
        for (int i = 0, l = s.length() ; i < l ; i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < l) {
                c = s.charAt(++i);
                c = (c == 'n') ? '\n' : (c == 'r') ? '\r' : c;
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public String getProperty(String key)
    {
        String value = (String)table.get(key);
        if (value == null && parent != null) {
            value = parent.getProperty(key);
        }
        return value;
    }

    public String getProperty(String key, String defaultValue)
    {
        String value = getProperty(key);
        return (value != null) ? value : defaultValue;
    }

    /**
     * Set a value; null or an empty value removes the key.
     */
    public void setProperty(String key, String value)
    {
        setProperty(key, value, false);
    }

    /**
     * Set a value; null removes the key, and so does an empty value unless keepEmpty.
     */
    public void setProperty(String key, String value, boolean keepEmpty)
    {
        if (value == null || (value.length() == 0 && !keepEmpty)) {
            remove(key);
        } else if (!value.equals(table.put(key, value))) {
            changed = true;
        }
    }

    public void remove(String key)
    {
        if (table.remove(key) != null) {
            changed = true;
        }
    }

    public void clear()
    {
        if (!table.isEmpty()) {
            changed = true;
        }
        table.clear();
    }

    /**
     * Make the next save write the file.
     */
    public void touch()
    {
        changed = true;
    }

    /**
     * Drop the entries whose values equal the parent's.
     */
    public void clean()
    {
        if (parent == null) {
            return;
        }
        for (Iterator e = table.entrySet().iterator() ; e.hasNext() ; ) {
            Map.Entry entry = (Map.Entry)e.next();
            if (entry.getValue().equals(parent.getProperty((String)entry.getKey()))) {
                e.remove();
                changed = true;
            }
        }
    }

    public Object clone()
    {
        try {
            Props p = (Props)super.clone();
            p.table = (TreeMap)table.clone();
            return p;
        } catch (CloneNotSupportedException e) {
            throw new InternalError(e.toString());
        }
    }

}
