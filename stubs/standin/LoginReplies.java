/*
 * Game-server stand-in (not the game's server): log-in and register. Request 0x0101 (log in) and
 * 0x0103 (register) carry the user name and password; the reply has the same kind: byte 0, then
 * the player id and server id (ints), or byte 1 and the error text.
 */
package standin;

import java.io.IOException;

final class LoginReplies {
    static final int LOGIN = 0x0101;
    static final int REGISTER = 0x0103;

    void register(GameServer server) {
        Data data = server.data;
        server.on(LOGIN, (session, request) -> {
            String user = request.readString();
            String password = request.readString();
            String[] account = data.find("account", user);
            if (account == null || !account[2].equals(password)) {
                refuse(session, LOGIN, "Wrong user name or password.");
                return;
            }
            accept(session, data, LOGIN, account);
        });
        server.on(REGISTER, (session, request) -> {
            String user = request.readString();
            String password = request.readString();
            if (user.isEmpty() || data.find("account", user) != null) {
                refuse(session, REGISTER, "That user name is taken.");
                return;
            }
            int id = 1000 + data.rows("account").size() + 1;
            String[] account = {"account", user, password, String.valueOf(id), "1"};
            data.add(account);
            String[] template = data.rows("hero").get(0);
            String[] hero = template.clone();
            hero[1] = String.valueOf(id);
            hero[2] = user;
            data.add(hero);
            accept(session, data, REGISTER, account);
        });
    }

    private static void accept(Session session, Data data, int kind, String[] account) throws IOException {
        session.hero = data.find("hero", account[3]);
        session.send(kind, new Body().writeByte(0).writeInt(Integer.parseInt(account[3])).writeInt(Integer.parseInt(account[4])));
    }

    private static void refuse(Session session, int kind, String text) throws IOException {
        session.send(kind, new Body().writeByte(1).writeString(text));
    }
}
