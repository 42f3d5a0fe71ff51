/*
 * Compiles a wildcard pattern into a small byte program and matches whole strings against it, '*'
 * standing for any run of characters and '?' for exactly one. compile emits LITERAL, STAR and ANY
 * opcodes into cpat, and match interprets them, recursing at each star to try every split point.
 * buildFilter turns a comma- or space-separated list into matchers.
 */
package marimba.castanet.publish;

import java.util.StringTokenizer;
import java.util.Vector;

import marimba.io.FastOutputStream;

/**
 * Compiles and matches a String against a file wildcard expression.
 * The only matching specials are '*' and '?'.
 *
 */

public
class PatternMatcher {
    static final int LITERAL = 1;
    static final int STAR = 2;
    static final int ANY = 3;

    /**
     * Compiled program: LITERAL is followed by a length byte and that many character bytes, while
     * STAR and ANY stand alone; e.g. "*.java" becomes STAR, LITERAL, 5, then the bytes of ".java".
     */
    byte[] cpat;

    public PatternMatcher(String pattern) {
        compile(pattern);
    }

    /**
     * Returns null both for a null filter and for one holding only separators, never an empty
     * array.
     */
    public static PatternMatcher[] buildFilter(String filter) {
        if (filter == null) {
            return null;
        }
        StringTokenizer tok = new StringTokenizer(filter, ", ");
        Vector list = new Vector();
        while (tok.hasMoreTokens()) {
            String pattern = tok.nextToken();
            list.addElement(new PatternMatcher(pattern));
        }
        PatternMatcher[] filters = null;
        if (list.size() > 0) {
            filters = new PatternMatcher[list.size()];
            list.copyInto(filters);
        }
        return filters;
    }

    public boolean match(String test) {
        return match(test, 0, 0);
    }

    /**
     * Here start indexes into cpat and end into test; success needs the program and the string to
     * run out together.
     */
    boolean match(String test, int start, int end) {
        byte[] self = cpat;
        int lself = self.length;
        int ltest = test.length();
        while (start < lself) {
            switch (self[start++]) {
            case LITERAL:
                int lliteral = self[start++];
                if (end + lliteral > ltest) {
                    return false;
                }
                while (--lliteral >= 0) {
                    // Stored chars are Latin-1 bytes, read back unsigned.
                    if ((self[start++] & 0xFF) != test.charAt(end++)) {
                        return false;
                    }
                }
                break;
            case STAR:
                // A trailing star matches whatever is left, including nothing.
                if (start == lself) {
                    return true;
                }
                // Tries the rest of the program at each later position; for "*.java" against
                // "A.java" the try at 0 fails and the one at 1 matches ".java" to the end.
                while (end < ltest) {
                    if (match(test, start, end)) {
                        return true;
                    }
                    end++;
                }
                return false;
            case ANY:
                // Fails when no character is left for '?' to consume.
                if (end++ >= ltest) {
                    return false;
                }
                break;
            default:
                throw new RuntimeException("Unknown command: " + self[start - 1]);
            }
        }
        if (end != ltest) {
            return false;
        }
        return true;
    }

    void compile(String pattern) {
        FastOutputStream out = new FastOutputStream();
        int mark = 0;
        int lpattern = pattern.length();
        int end;
        for (end = 0; end < lpattern; end++) {
            char c = pattern.charAt(end);
            switch (c) {
            case '*':
            case '?':
                if (end > mark) {
                    // Could break literals which are > 127 chars into > 1 literal.
                    if (end - mark > 127) {
                        throw new RuntimeException("Literal too long");
                    }
                    out.write(LITERAL);
                    out.write(end - mark);
                    out.print(pattern.substring(mark, end));
                }
                out.write((c == '*' ? STAR : ANY));
                mark = end+1;
                break;
            }
        }
        // Emits the literal after the last wildcard, or the whole pattern if it has none.
        if (end > mark) {
            if (end - mark > 127) {
                throw new RuntimeException("Literal too long");
            }
            out.write(LITERAL);
            out.write(end - mark);
            out.print(pattern.substring(mark, end));
            mark = end+1;
        }
        cpat = out.toByteArray();
    }
}
