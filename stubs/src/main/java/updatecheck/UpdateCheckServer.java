// Stand-in for the mod's update-check server, which can't be had, written from this project's
// calls: it reads the request the mod's version check sends and answers in the form the check reads.
package updatecheck;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ByteArrayInputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

/**
 * UDP server on the loopback interface. A request is int 0x7153ACA3, byte 1, int nonce, byte major,
 * short minor, byte flags, the game version as a count and one byte per part, 32 hash bytes and
 * seven strings (byte length, bytes). A reply is int 0xC8B8FA2C, a command byte (0 Latest,
 * 1 Outdated, 2 Info, 3 Nonce, 4..6 the message forms of 0..2) and the command's data.
 */
public final class UpdateCheckServer extends Thread {
    public static final int PORT = 59284;

    private final DatagramSocket socket;
    private final int major, minor;
    private final boolean info;
    private final int nonceRounds;
    private final String message;
    private int issuedNonce;
    private int rounds;
    /** Each request received, as the fields it held: nonce, major, minor, flags, then the strings. */
    public final List<List<Object>> requests = new ArrayList<>();

    /**
     * version is this server's latest version ("major.minor"). With info it sends its version
     * for the client to compare, else Latest or Outdated by comparing itself; nonceRounds
     * requests are first answered with a fresh nonce each; a message is sent in the message form
     * of the answer, followed by 64 signature bytes this server cannot make (zeros).
     */
    public UpdateCheckServer(String version, boolean info, int nonceRounds, String message) throws SocketException {
        super("update check server");
        setDaemon(true);
        String[] parts = version.split("\\.");
        this.major = Integer.parseInt(parts[0]);
        this.minor = Integer.parseInt(parts[1]);
        this.info = info;
        this.nonceRounds = nonceRounds;
        this.message = message;
        this.socket = new DatagramSocket(PORT, InetAddress.getLoopbackAddress());
    }

    @Override
    public void run() {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
            try {
                socket.receive(packet);
                byte[] reply = answer(new DataInputStream(new ByteArrayInputStream(packet.getData(), 0, packet.getLength())));
                if (reply != null) {
                    socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                }
            } catch (IOException e) {
                // closed, or a request too short to read: nothing is answered
            }
        }
    }

    private synchronized byte[] answer(DataInputStream in) throws IOException {
        if (in.readInt() != 0x7153ACA3 || in.read() != 1) {
            return null;
        }
        List<Object> request = new ArrayList<>();
        int nonce = in.readInt();
        int theirMajor = in.read();
        int theirMinor = in.readUnsignedShort();
        request.add(nonce);
        request.add(theirMajor);
        request.add(theirMinor);
        request.add(in.read());
        StringBuilder game = new StringBuilder();
        for (int parts = in.read(), i = 0; i < parts; i++) {
            game.append(i == 0 ? "" : ".").append(in.read());
        }
        request.add(game.toString());
        in.readFully(new byte[32]);
        for (int i = 0; i < 7; i++) {
            byte[] text = new byte[in.read()];
            in.readFully(text);
            request.add(new String(text, "UTF-8"));
        }
        requests.add(request);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0xC8B8FA2C);
        if (rounds < nonceRounds && (nonce == 0 || nonce == issuedNonce)) {
            rounds++;
            out.write(3);
            out.writeInt(issuedNonce = 0x1000 + rounds);
            return bytes.toByteArray();
        }
        int command = info ? 2 : theirMajor > major || theirMajor == major && theirMinor >= minor ? 0 : 1;
        out.write(message == null ? command : command + 4);
        if (info) {
            out.write(major);
            out.writeShort(minor);
        }
        if (message != null) {
            out.writeUTF(message);
            out.write(new byte[64]);
        }
        return bytes.toByteArray();
    }

    // Returns once the port is free again.
    public void close() {
        socket.close();
        try {
            join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Usage: UpdateCheckServer version [info] [nonce=N] [message=TEXT]
     */
    public static void main(String[] args) throws Exception {
        boolean info = false;
        int nonceRounds = 0;
        String message = null;
        for (int i = 1; i < args.length; i++) {
            if (args[i].equals("info")) {
                info = true;
            } else if (args[i].startsWith("nonce=")) {
                nonceRounds = Integer.parseInt(args[i].substring(6));
            } else if (args[i].startsWith("message=")) {
                message = args[i].substring(8);
            }
        }
        UpdateCheckServer server = new UpdateCheckServer(args[0], info, nonceRounds, message);
        server.setDaemon(false);
        server.start();
        System.out.println("update check server on port " + PORT);
    }
}
