/*
 * Tests PatternMatcher's wildcard matching against whole names, where '*' matches any run of
 * characters including none and '?' matches exactly one. Also tests buildFilter, which splits a
 * list on commas and spaces into one matcher per pattern.
 */
package marimba.castanet.publish;

import static org.junit.Assert.*;

import org.junit.Test;

public class PatternMatcherTest
{
    @Test
    public void starAndQuestionMarkMatchWholeNames()
    {
        PatternMatcher p = new PatternMatcher("*.bak");
        assertTrue(p.match("a.bak"));
        assertTrue(p.match(".bak"));
        // A match must cover the whole name, so trailing text fails.
        assertFalse(p.match("a.bak~"));
        assertFalse(p.match("a.ba"));
        p = new PatternMatcher("a?c*d");
        assertTrue(p.match("abcd"));
        assertTrue(p.match("axcyyd"));
        // '?' needs exactly one character, so "acd" is too short.
        assertFalse(p.match("acd"));
        assertFalse(p.match("abcdx"));
        assertTrue(new PatternMatcher("CVS").match("CVS"));
        assertFalse(new PatternMatcher("CVS").match("CVS2"));
        assertTrue(new PatternMatcher("").match(""));
        // Non-ASCII characters match as themselves.
        assertTrue(new PatternMatcher("caf\u00e9*").match("caf\u00e9.txt"));
    }

    @Test
    public void filterListsSplitOnCommasAndSpaces()
    {
        PatternMatcher[] f = PatternMatcher.buildFilter("*~, *.bak  *.java");
        assertEquals(3, f.length);
        assertTrue(f[1].match("x.bak"));
        assertTrue(f[2].match("Main.java"));
        // A list with no patterns gives null, not an empty array.
        assertNull(PatternMatcher.buildFilter(" , "));
        assertNull(PatternMatcher.buildFilter(null));
    }
}
