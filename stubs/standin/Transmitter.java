/*
 * Stand-in for the transmitter, the server that channels are published to, which
 * can't be had here. It serves the publish protocol's "query", "putback" and
 * "delete" requests for real, keeping each channel as a folder of DIR. It is
 * written apart from the project's classes, so that it checks their bytes.
 *
 *   java -cp target/classes standin.Transmitter PORT DIR [PASSWORD]
 *
 * The publisher connects to the channel's port plus 2000.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

public class Transmitter extends Thread {
    static final int MAGIC = 0xcafebeef;

    ServerSocket server;
    File dir;
    /** The transmitter password as it comes on the wire, or null for none. */
    String password;

    public Transmitter(int port, File dir, String password) throws IOException {
        server = new ServerSocket(port);
        this.dir = dir;
        this.password = (password == null) ? null
            : Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
        setDaemon(true);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public void run() {
        for (;;) {
            try {
                Socket s = server.accept();
                new Thread(() -> serve(s)).start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** A bad request, answered with its status. */
    static class Status extends Exception {
        int code;
        Status(int code) {
            super(code == 400 ? "Bad Request" : code == 401 ? "Unauthorized"
                  : code == 403 ? "Forbidden" : code == 404 ? "Not Found" : "Error");
            this.code = code;
        }
    }

    void serve(Socket s) {
        try (Socket socket = s) {
            InputStream in = socket.getInputStream();
            int code = 200;
            String message = "OK";
            byte[] reply = new byte[0];
            try {
                reply = handle(in);
            } catch (Status e) {
                code = e.code;
                message = e.getMessage();
            } catch (IOException | IllegalArgumentException e) {
                code = 400;
                message = "Bad Request";
            }
            OutputStream out = socket.getOutputStream();
            out.write(("HTTP/1.0 " + code + " " + message + "\r\nContent-length: " + reply.length
                       + "\r\n\r\n").getBytes(StandardCharsets.ISO_8859_1));
            out.write(reply);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int c ; (c = in.read()) != '\n' ; ) {
            if (c < 0) {
                throw new IOException("end of request");
            }
            if (c != '\r') {
                sb.append((char)c);
            }
        }
        return sb.toString();
    }

    byte[] handle(InputStream in) throws IOException, Status {
        String[] request = readLine(in).split(" ");
        if (request.length != 3 || !request[0].equals("POST")) {
            throw new Status(400);
        }
        int length = -1;
        boolean encoded = false;
        for (String line ; (line = readLine(in)).length() > 0 ; ) {
            int colon = line.indexOf(':');
            String name = line.substring(0, Math.max(colon, 0)).trim();
            String value = line.substring(colon + 1).trim();
            if (name.equalsIgnoreCase("Content-length")) {
                length = Integer.parseInt(value);
            } else if (name.equalsIgnoreCase("Content-Encoding")) {
                encoded = value.equals("true");
            }
        }
        if (length < 0) {
            throw new Status(400);
        }
        byte[] body = new DataInputStream(in).readNBytes(length);
        if (body.length != length) {
            throw new Status(400);
        }
        if (encoded) {
            body = Base64.getDecoder().decode(body);
        }
        DataInputStream data = new DataInputStream(new ByteArrayInputStream(body));
        if (data.readInt() != MAGIC || data.readShort() != 1) {
            throw new Status(400);
        }
        String trPassword = data.readUTF();
        String command = data.readUTF();
        String channel = data.readUTF();
        if (password != null && !password.equals(trPassword)) {
            throw new Status(401);
        }
        if (channel.length() == 0 || channel.startsWith(".") || channel.indexOf('/') >= 0
            || channel.indexOf('\\') >= 0) {
            throw new Status(400);
        }
        synchronized (Transmitter.class) {
            File root = new File(dir, channel);
            File keep = new File(dir, "." + channel + ".password");
            if (command.equals("query")) {
                checkPassword(keep, data.readUTF());
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(bytes);
                out.writeInt(MAGIC);
                out.write(1);
                out.writeInt(MAGIC);
                out.writeInt(3);
                out.writeInt(2);
                writeIndex(out, root);
                return bytes.toByteArray();
            } else if (command.equals("putback")) {
                data.readUTF(); // the user
                String chPassword = data.readUTF();
                checkPassword(keep, chPassword);
                if (!keep.exists()) {
                    dir.mkdirs();
                    try (OutputStream out = new FileOutputStream(keep)) {
                        out.write(chPassword.getBytes(StandardCharsets.UTF_8));
                    }
                }
                root.mkdirs();
                for (int count = data.readInt() ; count-- > 0 ; ) {
                    int cmd = data.read();
                    File file = resolve(root, data.readUTF());
                    switch (cmd) {
                    case 1:
                    case 3:
                        data.readLong();
                        data.readLong();
                        data.readLong();
                        data.readLong();
                        byte[] contents = data.readNBytes(data.readInt());
                        file.getParentFile().mkdirs();
                        try (OutputStream out = new FileOutputStream(file)) {
                            out.write(contents);
                        }
                        break;
                    case 2:
                        file.mkdirs();
                        break;
                    case 4:
                        remove(file);
                        break;
                    default:
                        throw new Status(400);
                    }
                }
                return new byte[0];
            } else if (command.equals("delete")) {
                checkPassword(keep, data.readUTF());
                if (!root.exists()) {
                    throw new Status(404);
                }
                remove(root);
                keep.delete();
                return new byte[0];
            }
            throw new Status(400);
        }
    }

    /** A channel keeps the password of its first putback. */
    static void checkPassword(File keep, String chPassword) throws IOException, Status {
        if (keep.exists()) {
            try (InputStream in = new FileInputStream(keep)) {
                if (!new String(in.readAllBytes(), StandardCharsets.UTF_8).equals(chPassword)) {
                    throw new Status(403);
                }
            }
        }
    }

    static File resolve(File root, String path) throws IOException, Status {
        File file = new File(root, path);
        if (!file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator)) {
            throw new Status(400);
        }
        return file;
    }

    static void remove(File file) {
        File[] list = file.listFiles();
        if (list != null) {
            for (File f : list) {
                remove(f);
            }
        }
        file.delete();
    }

    /**
     * A directory is its child count and each child's name and entry, by name;
     * a file is -1, its modified time, the two halves of its MD5 and a 0.
     */
    static void writeIndex(DataOutputStream out, File file) throws IOException {
        if (!file.isFile()) {
            String[] names = file.list();
            if (names == null) {
                names = new String[0];
            }
            Arrays.sort(names);
            out.writeShort(names.length);
            for (String name : names) {
                out.writeUTF(name);
                writeIndex(out, new File(file, name));
            }
            return;
        }
        byte[] md5;
        try (InputStream in = new FileInputStream(file)) {
            md5 = MessageDigest.getInstance("MD5").digest(in.readAllBytes());
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
        DataInputStream sums = new DataInputStream(new ByteArrayInputStream(md5));
        out.writeShort(-1);
        out.writeLong(file.lastModified());
        out.writeLong(sums.readLong());
        out.writeLong(sums.readLong());
        out.write(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: standin.Transmitter PORT DIR [PASSWORD]");
            System.exit(2);
        }
        Transmitter t = new Transmitter(Integer.parseInt(args[0]), new File(args[1]),
                                        (args.length > 2) ? args[2] : null);
        System.out.println("transmitter on port " + t.getPort() + ", channels in " + args[1]);
        t.run();
    }
}
