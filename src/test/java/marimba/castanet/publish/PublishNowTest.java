/*
 * Runs the publish command in a separate JVM that has the test's class path and takes the channel
 * directories as arguments. It then checks the command's merged output, its exit status and the
 * files a Transmitter received. Each channel is published with the host, port and ignore patterns
 * saved in its .castanet/properties.txt.
 */
package marimba.castanet.publish;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import standin.Transmitter;

/**
 * Runs PublishNow as the command line does, in a process of its own.
 */
public class PublishNowTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    static Process run(String... dirs) throws Exception
    {
        // Four fixed words come before the directories: the java binary, "-cp", the class path and
        // the main class.
        String[] command = new String[dirs.length + 4];
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = "marimba.apps.publish.PublishFrame";
        System.arraycopy(dirs, 0, command, 4, dirs.length);
        // Standard error is merged into standard output, so one stream holds every message.
        return new ProcessBuilder(command).redirectErrorStream(true).start();
    }

    @Test
    public void publishesEachChannelWithItsSavedSettings() throws Exception
    {
        File served = tmp.newFolder("served");
        Transmitter transmitter = new Transmitter(0, served, null);
        transmitter.start();
        File channel = tmp.newFolder("channel");
        CastanetPublisherTest.write(new File(channel, "properties.txt"), "name=news\n");
        CastanetPublisherTest.write(new File(channel, "story.txt"), "story");
        CastanetPublisherTest.write(new File(channel, "story.txt~"), "backup");
        // The saved settings give the host and a port 2000 below the transmitter's; "ignore=*~"
        // keeps the backup file out.
        CastanetPublisherTest.write(new File(channel, ".castanet/properties.txt"),
            "host=localhost\nport=" + (transmitter.getPort() - 2000) + "\nignore=*~\n");

        Process p = run(channel.getPath());
        // The output is read to its end before waitFor, so the child cannot block on a full pipe.
        String output = new String(p.getInputStream().readAllBytes());
        // The output is passed as the failure message, so a failed run shows what the command
        // printed.
        assertEquals(output, 0, p.waitFor());
        assertTrue(output, output.contains("create: story.txt\n"));
        assertTrue(output, output.endsWith("succeeded\n"));
        assertEquals("story", new String(Files.readAllBytes(new File(served, "news/story.txt").toPath())));
        assertFalse(new File(served, "news/story.txt~").exists());

        // one channel that fails makes the status 1
        CastanetPublisherTest.write(new File(channel, "story.txt"), "edited");
        // The second directory does not exist, yet the first channel is still published, as the
        // "update" line shows.
        p = run(channel.getPath(), tmp.getRoot().getPath() + "/missing");
        output = new String(p.getInputStream().readAllBytes());
        assertEquals(output, 1, p.waitFor());
        // story.txt was published before, so this run reports it as an update.
        assertTrue(output, output.contains("update: story.txt\n"));
        assertTrue(output, output.contains("exception: "));
    }
}
