/*
 * Game-server stand-in (not the game's server): one client's connection and what the stand-in
 * knows of it (the player it logged in as).
 */
package standin;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

public final class Session {
    private final Socket socket;
    private final DataOutputStream out;
    /** The logged-in player's row of section "hero", or null before login. */
    public String[] hero;
    /** The flag of the request being answered. */
    public byte flag;

    Session(Socket socket) throws IOException {
        this.socket = socket;
        this.out = new DataOutputStream(socket.getOutputStream());
    }

    boolean isClosed() {
        return socket.isClosed();
    }

    /** Sends one frame: kind, flag, body length, body (little-endian). */
    public synchronized void send(int kind, int flag, Body body) throws IOException {
        byte[] bytes = body.toByteArray();
        out.write(new Body().writeInt(kind).writeByte(flag).writeInt(bytes.length).toByteArray());
        out.write(bytes);
        out.flush();
    }

    public void send(int kind, Body body) throws IOException {
        send(kind, 0, body);
    }

    /** A text the client shows as a server message (kind 0). */
    public void message(String text) throws IOException {
        send(0, new Body().writeString(text));
    }
}
