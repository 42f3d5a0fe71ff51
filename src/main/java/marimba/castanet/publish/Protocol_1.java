/*
 * Publishes a local channel directory to a server over HTTP with a binary request format, and can
 * also ask the server to delete the channel. publish() first fetches the server's index with a
 * "query" request, then scans the base directory into a local index, reusing saved checksums for
 * files whose modification time is unchanged. It then diffs the two trees several times: once with
 * out null to count operations or emit preview notices, once into a length-counting stream, and
 * once per send attempt into the HTTP body. The fields request, data, count, out, cancelled and
 * sending are shared by these passes, and cancel() aborts whatever request is open.
 */
package marimba.castanet.publish;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.Enumeration;

import marimba.castanet.http.HTTPRequest;
import marimba.castanet.util.Checksum;
import marimba.castanet.util.EncoderStream;
import marimba.castanet.util.MD5InputStream;
import marimba.castanet.util.Props;
import marimba.io.FastInputStream;
import marimba.io.FastOutputStream;
import marimba.util.QuickSort;

final class Protocol_1 extends Protocol {

    /**
     * Date.getTimezoneOffset() gives minutes, so multiplying by 60 and 1000 gives milliseconds,
     * fixed once at class load; an offset of 300 minutes becomes 18,000,000 ms, which
     * updateProperties() adds to the current time.
     */
    static final long TIMEZONE_OFFSET = new Date().getTimezoneOffset() * 60 * 1000L;

    /**
     * Written at the start of every request, and required at the start of a query reply before its
     * index is loaded.
     */
    static final int MAGIC_NUMBER = 0xcafebeef;

    // Commands
    static final int CREATE_FILE_CMD = 1;
    static final int CREATE_DIRECTORY_CMD = 2;
    /**
     * An update carries the new checksum pair and then the previous one, while a create sends
     * zeros for the previous pair and a directory create carries only its path.
     */
    static final int UPDATE_FILE_CMD = 3;
    static final int DELETE_PATH_CMD = 4;

    /**
     * Held in a field so cancel() can abort it; getIndex(), publish() and delete() set it back to
     * null once the request is closed.
     */
    HTTPRequest request;
    /**
     * Scratch buffer of 1024 bytes created in indexFiles() and used by computeChecksum() and
     * writeFile(), so the scan must run before either of them.
     */
    byte[] data;
    /**
     * Operation total gathered by the counting diff pass, sent in the putback header, and raised
     * by one in updateProperties() when properties.txt becomes a new update.
     */
    int count;
    /**
     * Null selects counting mode in create(), update() and delete(); otherwise those methods write
     * commands into this stream.
     */
    FastOutputStream out;
    /**
     * Set only by cancel(); the scan, diff and copy loops poll it and stop early.
     */
    boolean cancelled;
    /**
     * False during the length-measuring pass, so per-operation notices fire once there; true while
     * sending, when writeFile() reports each file transfer instead.
     */
    boolean sending;

    /**
     * Sends a query request and loads the server's index from the reply, reporting any failure
     * through notify() and returning null.
     */
    Index getIndex ()
    {
        try {
            FastOutputStream out = new FastOutputStream();
            out.writeInt(MAGIC_NUMBER);
            out.writeShort(1); // version number
            out.writeUTF(publisher.trPassword);
            out.writeUTF("query");
            out.writeUTF(publisher.channel);
            out.writeUTF(publisher.chPassword);

            // The body is written using this length rather than the array's own length, and the
            // length is replaced by the encoded size when a proxy is used.
            int length = out.size();
            byte[] contents = out.getByteArray();

            request = publisher.http.create(publisher.url);

            try {
                // encode the request if needed
                if (request.proxy()) {
                    // Through a proxy the body is encoded first, so the posted length must be the
                    // encoded length or the server would read a truncated or overlong body.
                    contents = EncoderStream.encode(contents, length);
                    length = contents.length;
                }

                // send request to web server
                do {
                    // Each round reconnects and resends the whole body while reply() returns -1,
                    // which is why the body is kept as a finished byte array.
                    notify(CASTANET_PUBLISH_CONNECTING, publisher.transmitter);
                    request.connect();
                    if (request.proxy()) {
                        request.addField("Content-Encoding", "true");
                        request.addField("Putback-proxy", "true");
                    }
                    request.addField("Content-type", "application/marimba");
                    notify(CASTANET_PUBLISH_SENDING, publisher.transmitter);
                    request.post(length);
                    OutputStream os = request.getOutputStream();
                    os.write(contents, 0, length);
                    os.flush();
                    notify(CASTANET_PUBLISH_WAITING, publisher.transmitter);
                } while (request.reply() == -1);

                // get the reply from the web server
                switch (request.getResult()) {
                case 200:
                    notify(CASTANET_PUBLISH_RECEIVING, publisher.transmitter);
                    FastInputStream in = new FastInputStream(request.getInputStream());
                    // The reply must begin with the same magic number; one version byte is then
                    // skipped before the index is read, and any other reply falls through to the
                    // HTTP error below.
                    if (in.readInt() == MAGIC_NUMBER) {
                        in.read(); // skip the version
                        return IndexStore.load(in);
                    }
                    break;
                }

                // Reached for any status other than 200, or for a 200 whose body lacks the magic
                // number.
                notify(CASTANET_PUBLISH_HTTP_ERROR, "reply "+request.getResult()+": "+request.getMessage());
            } finally {
                // Closing in finally also clears the field, so cancel() does not act on a closed
                // request.
                request.close();
                request = null;
            }
        } catch (CastanetException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
        } catch (UnknownHostException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
        } catch (MalformedURLException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
        } catch (IOException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
        } catch (NumberFormatException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
        }
        return null;
    }

    /**
     * Builds the local index by scanning the base directory and then adding the extra paths in
     * publisher.additions, and saves it to publish.mrb for the next run.
     */
    Index indexFiles ()
    {
        notify(CASTANET_PUBLISH_SCANNING);

        // create a scratch buffer for I/O operations
        if (data == null) {
            data = new byte[1024];
        }

        // load the index if any
        Index old = null;
        File dotIndex = new File(publisher.info, "publish.mrb");
        try {
            // The previous index only supplies checksums to reuse; if it cannot be loaded, old
            // stays null and every file is hashed.
            old = IndexStore.load(dotIndex);
        } catch (CastanetException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
        }

        Index index;
        try {
            // Starts with an empty path buffer, so the root is not passed through acceptFile() and
            // gets a null name.
            index = indexFiles(publisher.base, new StringBuffer(), null, old);
        } catch (IOException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
            return null;
        }
        if (cancelled) {
            return null;
        }

        // index the additions
        if (publisher.additions != null) {
            Enumeration paths = publisher.additions.keys();
            while (paths.hasMoreElements() && !cancelled) {
                String path = (String)paths.nextElement();
                File file = (File)publisher.additions.get(path);
                if (file.isDirectory()) {
                    // An added directory becomes an empty entry; only added files are checksummed,
                    // using the same reuse rule as the scan.
                    index.insert(path, new Index(null, 4));
                } else {
                    Index old_entry = null;
                    if (old != null) {
                        old_entry = old.lookup(path);
                    }
                    long modified = file.lastModified();
                    Checksum checksum = old_entry;
                    if (old_entry == null || old_entry.isDirectory() || modified != old_entry.modified) {
                        checksum = computeChecksum(file);
                    }
                    if (checksum != null) {
                        index.insert(path, new Index(modified, checksum));
                    }
                }
            }
            if (cancelled) {
                return null;
            }
        }

        try {
            // Saved before validate(); a save failure is reported but the new index is still
            // returned.
            IndexStore.save(dotIndex, index);
        } catch (CastanetException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
        }
        index.validate();
        return index;
    }

    /**
     * full holds the channel-relative path with '/' separators and is restored before returning to
     * the caller, while short_path is this entry's own name; null is returned for rejected,
     * unreadable or cancelled entries.
     */
    Index indexFiles (File base, StringBuffer full, String short_path, Index old) throws IOException
    {
        if (base.isDirectory()) {
            String[] list = base.list();
            if (list == null) {
                throw new IOException("Can't read directory: "+base);
            }

            // figure out if we can save some trouble
            int length = full.length();
            // Any directory below the root is tested with its full path plus a trailing slash;
            // "images" becomes "images/", and length then covers the slash so each child name is
            // appended after it.
            if (length > 0) {
                full.append('/');
                ++length;
                String path = full.toString();

                // have we excluded this directory?
                if (!publisher.acceptFile(path)) {
                    return null;
                }

                // notify the user
                notify(CASTANET_PUBLISH_DIRECTORY, path);
            }

            // create a list for this directory
            Index dir = new Index(short_path, list.length);

            // check each child, sorted by name
            QuickSort.sort(list, 0, list.length);
            for (int i = 0; i < list.length; i++) {
                String name = list[i];
                full.append(name);
                Index file = indexFiles(new File(base, name), full, name, old);
                if (file != null) {
                    // The children array is sized for every listed name, while nchildren counts
                    // only the accepted ones.
                    dir.children[dir.nchildren++] = file;
                }
                // Truncating to the saved length removes the child's name, so "images/a.gif" goes
                // back to "images/" before the next child.
                full.setLength(length);
                if (cancelled) {
                    return null;
                }
            }
            return dir;
        } else {
            String path = full.toString();
            // Files are tested by their bare name, unlike directories, which are tested by full
            // path.
            if (!publisher.acceptFile(short_path)) {
                return null;
            }

            // see if the file is unchanged
            long modified = base.lastModified();
            Index old_entry = null;
            if (old != null) {
                old_entry = old.lookup(path);
            }
            Checksum checksum = old_entry;
            // A file is rehashed unless its previous entry is a file with exactly the same
            // modification time; a file saved at 1000 and still at 1000 keeps its old checksums.
            if (old_entry == null || old_entry.isDirectory() || modified != old_entry.modified) {
                checksum = computeChecksum(base);
            }

            // skip the file if cancelled or its checksum could not be computed
            if (cancelled || checksum == null) {
                return null;
            }
            return new Index(short_path, modified, checksum.getChecksum1(), checksum.getChecksum2());
        }
    }

    /**
     * Reads the whole file through the MD5 stream in data-sized chunks, stopping early on cancel,
     * and returns null after reporting any read error.
     */
    Checksum computeChecksum (File file)
    {
        notify(CASTANET_PUBLISH_CHECKSUM, file);
        // The stream is closed on a read error too.
        try (MD5InputStream md5in = new MD5InputStream(file, publisher.md5)) {
            while (md5in.read(data, 0, data.length) > 0 && !cancelled);
            md5in.close();
            return md5in.getChecksum();
        } catch (IOException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
            return null;
        }
    }

    void writeFile (FastOutputStream out, File base, String file) throws IOException
    {
        // Channel paths use '/', so they are converted to the platform separator before resolving
        // under the base directory.
        File source =  new File(base, file.replace('/', File.separatorChar));

        // if the file doesn't exist, check for an addition
        if (!source.exists() && publisher.additions != null) {
            // A path missing under the base may be one of the additions, which map channel paths
            // to files elsewhere.
            File addition = (File)publisher.additions.get(file);
            if (addition != null) {
                source = addition;
            }
        }

        if (sending) {
            notify(CASTANET_PUBLISH_SENDFILE, file);
        }

        // the length is sent as an int
        out.writeInt((int)source.length());
        FastInputStream in = new FastInputStream(source);
        try {
            for (;;) {
                if (cancelled) {
                    return;
                }
                int num = in.read(data, 0, data.length);
                if (num < 0) {
                    break;
                }
                out.write(data, 0, num);
                // Write failures show up through getError() rather than as exceptions, so each
                // chunk is checked and turned into an IOException.
                if (out.getError()) {
                    throw new IOException("write error on "+source);
                }
            }
            out.flush();
        } finally {
            in.close();
        }
    }

    /**
     * Emits a create for this entry and, for a directory, recurses into each child with the path
     * joined by '/'. In counting mode a directory holding two files adds three to count, matching
     * the three commands the later passes write.
     */
    void create (String file, Index index) throws IOException
    {
        if (index.isDirectory()) {
            if (out == null) {
                // if preview, send notification immediately
                if (publisher.preview) {
                    notify(CASTANET_PUBLISH_MKDIR, file);
                }
                // otherwise, do accounting for progress stream
                count++;
            } else {
                if (!sending) {
                    notify(CASTANET_PUBLISH_MKDIR, file);
                }
                // A directory command carries only its path; files follow their create with two
                // checksum longs, two zero longs and the file contents.
                out.write(CREATE_DIRECTORY_CMD);
                out.writeUTF(file);
                if (out.getError()) {
                    throw new IOException("Error writing create "+file);
                }
            }
            for (int i = 0; i < index.nchildren; i++) {
                Index child = index.children[i];
                create(file+"/"+child.name, child);
            }
        } else {
            if (out == null) {
                // if preview, send notification immediately
                if (publisher.preview) {
                    notify(CASTANET_PUBLISH_CREATE, file);
                }
                // otherwise, do accounting for progress stream
                count++;
            } else {
                if (!sending) {
                    notify(CASTANET_PUBLISH_CREATE, file);
                }
                out.write(CREATE_FILE_CMD);
                out.writeUTF(file);
                out.writeLong(index.getChecksum1());
                out.writeLong(index.getChecksum2());
                out.writeLong(0); // old1
                out.writeLong(0); // old2
                writeFile(out, publisher.base, file);
            }
        }
    }

    /**
     * Emits one update command, or counts it when out is null; the server entry supplies the
     * previous checksums and the local entry the new ones.
     */
    void update (String file, Index server, Index local) throws IOException
    {
        if (out == null) {
            // if preview, send notification immediately
            if (publisher.preview) {
                notify(CASTANET_PUBLISH_UPDATE, file);
            }
            // otherwise, do accounting for progress stream
            count++;
        } else {
            if (!sending) {
                notify(CASTANET_PUBLISH_UPDATE, file);
            }
            out.write(UPDATE_FILE_CMD);
            out.writeUTF(file);
            // The wire order is the new checksum pair, then the previous pair, and create() sends
            // zeros for the previous pair. The local entry holds the new sums and the server's
            // entry the previous ones.
            out.writeLong(local.getChecksum1());
            out.writeLong(local.getChecksum2());
            out.writeLong(server.getChecksum1());
            out.writeLong(server.getChecksum2());
            writeFile(out, publisher.base, file);
        }
    }

    /**
     * Emits one delete command for a path on the server that is gone or has changed kind locally,
     * or counts it when out is null.
     */
    void delete (String file) throws IOException
    {
        if (out == null) {
            // if preview, send notification immediately
            if (publisher.preview) {
                notify(CASTANET_PUBLISH_DELETE, file);
            }
            // otherwise, do accounting for progress stream
            count++;
        } else {
            if (!sending) {
                notify(CASTANET_PUBLISH_DELETE, file);
            }
            out.write(DELETE_PATH_CMD);
            out.writeUTF(file);
            if (out.getError()) {
                throw new IOException("Error writing delete "+file);
            }
        }
    }

    /**
     * This is a merge walk over two child lists sorted by name, the server's tree and the local
     * one. A name only on the server is deleted, and a name only local is created from the local
     * entry. A name whose kind changed is deleted, then recreated. Both lists must be in
     * String.compareTo order or matching names are missed.
     */
    void diff (String file, Index server, Index local) throws IOException
    {
        int i = 0;
        int j = 0;

        // walk children, looking at each kid
        while (i < server.nchildren && j < local.nchildren) {
            // file is "" at the root or a directory prefix ending in '/', so a prefix "img/" and
            // name "a.gif" give "img/a.gif".
            Index child = server.children[i],
                 other = local.children[j];
            int cmp = child.name.compareTo(other.name);
            if (cmp == 0) {
                String path = file+other.name;
                // When a path's kind changes, the old entry is deleted and the local one is
                // created, so a file replaced by a directory with two children costs one delete
                // and three creates.
                if (child.isDirectory()) {
                    if (other.isDirectory()) {
                        diff(path+"/", child, other);
                    } else {
                        delete(path);
                        create(path, other);
                    }
                } else {
                    if (other.isDirectory()) {
                        delete(path);
                        create(path, other);
                    } else {
                        // update the file if it's changed
                        if (!child.equals(other)) {
                            // child is the server entry and other is the local one.
                            update(path, child, other);
                        }
                    }
                }
                i++;
                j++;
            } else if (cmp < 0) {
                // the file has been deleted
                delete(file+child.name);
                // A negative comparison means the server's name sorts first and has no local
                // match.
                i++;
            } else {
                // the file has been created
                create(file+other.name, other);
                j++;
            }
            if (cancelled) {
                return;
            }
        }

        // delete whatever is left
        while (i < server.nchildren && !cancelled) {
            Index child = server.children[i];
            delete(file+child.name);
            i++;
        }

        // create whatever is left
        while (j < local.nchildren && !cancelled) {
            Index other = local.children[j];
            create(file+other.name, other);
            j++;
        }
    }

    /**
     * Writes the putback header, whose operation count must equal the commands diff() writes next,
     * since the same count is sent on every pass.
     */
    void publishRequest (Index server, Index local, int count) throws IOException
    {
        // send request to publishing server
        out.writeInt(MAGIC_NUMBER);
        out.writeShort(1); // version number
        out.writeUTF(publisher.trPassword);
        out.writeUTF("putback");
        out.writeUTF(publisher.channel);
        out.writeUTF(publisher.user);
        out.writeUTF(publisher.chPassword);
        out.writeInt(count);

        diff("", server, local);

        out.flush();
    }

    /**
     * Stamps publish.time in properties.txt and keeps the local index in step with the rewritten
     * file; returns false only if saving or rehashing fails.
     */
    boolean updateProperties (Index server, Index local)
    {
        // update publish.time in properties.txt
        File file = new File(publisher.base, "properties.txt");
        Props props = new Props(file);
        if (!props.load()) {
            // A properties file that cannot be loaded is skipped, and publishing continues without
            // a timestamp.
            return true;
        }
        props.setProperty("publish.time", String.valueOf(System.currentTimeMillis() + TIMEZONE_OFFSET));
        if (!props.save()) {
            notify(CASTANET_PUBLISH_EXCEPTION, new CastanetException("err.pub.props"));
            return false;
        }

        // Saving changes the file's bytes, so its checksum is recomputed rather than taken from
        // the scan.
        Checksum checksum = computeChecksum(file);
        if (checksum == null) {
            return false;
        }

        Index curr = local.lookup("properties.txt");
        Index prev = server.lookup("properties.txt");
        if (!checksum.equals(curr)) {
            // count changes only when exactly one of the old and new sums matches the server; if
            // properties.txt had matched the server and now differs, diff() will emit a new
            // update, so count rises by one.
            if (curr.equals(prev) != checksum.equals(prev)) {
                count++;
            }
            // The root sum is cleared and validate() is called again after the leaf checksum
            // changes, as indexFiles() did after its scan.
            local.setChecksum(0, 0);
            curr.setChecksum(checksum.getChecksum1(), checksum.getChecksum2());
            local.validate();
        }

        return true;
    }

    /**
     * @return true if the channel was published, previewed or had no changes.
     */
    boolean publish ()
    {
        // no output stream yet: changes are only counted
        out = null;

        // send a request for the current index on the server
        Index server = getIndex();
        // Cancellation is checked before the null result so a cancelled query reports a cancel
        // rather than a plain failure.
        if (cancelled) {
            notify(CASTANET_PUBLISH_CANCELLED);
            return false;
        }
        if (server == null) {
            return false;
        }

        // recursively MD5 checksum each file in directory...
        Index local = indexFiles();
        if (cancelled) {
            notify(CASTANET_PUBLISH_CANCELLED);
            return false;
        }
        if (local == null) {
            return false;
        }

        try {
            // figure out what files need updating
            notify(CASTANET_PUBLISH_COMPARING);
            // Counting pass: out is null, so this only fills count or, in preview mode, sends
            // notices.
            diff("", server, local);
            if (cancelled) {
                notify(CASTANET_PUBLISH_CANCELLED);
                return false;
            }

            // Preview or zero changes ends here without a second request to the server.
            if (publisher.preview || count == 0) {
                notify(CASTANET_PUBLISH_DONE);
                return true;
            }

            // update properties.txt to have publish.time=XXXX
            if (!updateProperties(server, local)) {
                return false;
            }

            // Created before measuring because proxy() decides whether the measured body is
            // encoded.
            request = publisher.http.create(publisher.url);

            // measure the length of the request
            notify(CASTANET_PUBLISH_PREPARING);
            // Measuring pass: the full request is generated into a counter, through the encoder
            // when a proxy is used, so the posted length equals the bytes later sent.
            ContentLengthStream counter = new ContentLengthStream();
            if (request.proxy()) {
                out = new FastOutputStream(new EncoderStream(counter));
            } else {
                out = new FastOutputStream(counter);
            }
            sending = false;
            publishRequest(server, local, count);
            out.close();

            if (cancelled) {
                notify(CASTANET_PUBLISH_CANCELLED);
                return false;
            }

            int length = counter.getLength();
            try {
                do {
                    // send request to web server
                    notify(CASTANET_PUBLISH_CONNECTING, publisher.transmitter);
                    request.connect();
                    if (request.proxy()) {
                        request.addField("Content-Encoding", "true");
                        request.addField("Putback-proxy", "true");
                    }
                    request.addField("Content-type", "application/marimba");
                    notify(CASTANET_PUBLISH_SENDING, publisher.transmitter);
                    request.post(length);
                    EncoderStream encoder = null;
                    // Each attempt rebuilds the streams and regenerates the body from the files,
                    // wrapped in a progress stream given the measured length; the local out and
                    // the field refer to the same stream.
                    OutputStream out = request.getOutputStream();
                    if (request.proxy()) {
                        out = (this.out = new FastOutputStream(encoder = new EncoderStream(new ProgressStream(out, this, length))));
                    } else {
                        out = (this.out = new FastOutputStream(new ProgressStream(out, this, length)));
                    }
                    // stream the contents to the web server
                    sending = true;
                    publishRequest(server, local, count);
                    out.flush();
                    if (encoder != null) {
                        // The encoder is finished after the flush so the encoded stream is ended
                        // before waiting for the reply.
                        encoder.finish();
                    }
                    notify(CASTANET_PUBLISH_WAITING, publisher.transmitter);
                } while (request.reply() == -1);

                if (cancelled) {
                    notify(CASTANET_PUBLISH_CANCELLED);
                    return false;
                }

                // get the reply from the web server
                switch (request.getResult()) {
                case 200:
                    notify(CASTANET_PUBLISH_DONE);
                    return true;
                }

                notify(CASTANET_PUBLISH_HTTP_ERROR, "reply "+request.getResult()+": "+request.getMessage());
            } finally {
                // Here out is the field, the last stream built, and closing it comes before
                // closing the request.
                out.close();
                request.close();
                request = null;
            }
        } catch (UnknownHostException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
        } catch (MalformedURLException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
        } catch (IOException e) {
            // cancel() aborts the open request, which surfaces here as an IOException, so the flag
            // decides whether it is reported as a cancel.
            notify(cancelled ? CASTANET_PUBLISH_CANCELLED : CASTANET_PUBLISH_EXCEPTION, e);
        } catch (NumberFormatException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
        }
        return false;
    }

    /**
     * Sends a delete request for the whole channel with the same header fields as a query and
     * returns true only on a 200 reply.
     */
    boolean delete ()
    {
        try {
            FastOutputStream out = new FastOutputStream();
            out.writeInt(MAGIC_NUMBER);
            out.writeShort(1); // version number
            out.writeUTF(publisher.trPassword);
            out.writeUTF("delete");
            out.writeUTF(publisher.channel);
            out.writeUTF(publisher.chPassword);

            int length = out.size();
            byte[] contents = out.getByteArray();

            request = publisher.http.create(publisher.url);

            try {
                // encode the request if needed
                if (request.proxy()) {
                    // Encoded and resized just as in getIndex(), so the posted length matches what
                    // is written.
                    contents = EncoderStream.encode(contents, length);
                    length = contents.length;
                }

                // send request to web server
                do {
                    notify(CASTANET_PUBLISH_CONNECTING, publisher.transmitter);
                    request.connect();
                    if (request.proxy()) {
                        request.addField("Content-Encoding", "true");
                        request.addField("Putback-proxy", "true");
                    }
                    request.addField("Content-type", "application/marimba");
                    notify(CASTANET_PUBLISH_SENDING, publisher.transmitter);
                    request.post(length);
                    OutputStream os = request.getOutputStream();
                    os.write(contents, 0, length);
                    os.flush();
                    notify(CASTANET_PUBLISH_WAITING, publisher.transmitter);
                } while (request.reply() == -1);

                if (cancelled) {
                    notify(CASTANET_PUBLISH_CANCELLED);
                    return false;
                }

                // get the reply from the web server
                switch (request.getResult()) {
                case 200:
                    notify(CASTANET_PUBLISH_DONE);
                    return true;
                }

                notify(CASTANET_PUBLISH_HTTP_ERROR, "reply "+request.getResult()+": "+request.getMessage());
            } finally {
                request.close();
                request = null;
            }
        } catch (UnknownHostException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
        } catch (MalformedURLException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
        } catch (IOException e) {
            notify(cancelled ? CASTANET_PUBLISH_CANCELLED : CASTANET_PUBLISH_EXCEPTION, e);
        } catch (NumberFormatException e) {
            notify(CASTANET_PUBLISH_EXCEPTION, e);
        }
        return false;
    }

    /**
     * Sets the flag first so every loop stops, then aborts any open request.
     */
    void cancel ()
    {
        cancelled = true;
        // abort any request in progress
        HTTPRequest request = this.request;
        if (request != null) {
            request.cancel();
        }
    }
}
