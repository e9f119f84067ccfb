/*
 * Game-server stand-in (not the game's server): the system menu (job 4). Requests and replies
 * (kind = module << 8 | sub-id; little-endian):
 *   0x2022 option (34), no body        -> 0x2022: byte result (0 done)
 *   0x2024 side change (36), byte side  -> 0x2024: byte result (0 done); the hero's side changes
 *   0x2138 campaign mode (56), byte mode -> 0x2138: byte result (0 done)
 *   0x22nn link command nn, byte argument, two texts -> no reply
 *   0x2301 lobby of the hero's map, no body -> 0x2301: byte status, text description
 *   0x24nn page nn, byte mode           -> 0x24nn: text (the page's lines, "/m" between them)
 * The lobby and the pages come from the data file's "lobby" and "page" rows.
 */
package standin;

final class SystemMenuReplies {
    static final int OPTION = 0x2022;
    static final int SIDE = 0x2024;
    static final int MODE = 0x2138;
    static final int LINK = 0x2200;
    static final int LOBBY = 0x2301;
    static final int PAGE = 0x2400;

    void register(GameServer server) {
        Data data = server.data;
        server.on(OPTION, (session, request) -> session.send(OPTION, new Body().writeByte(0)));
        server.on(SIDE, (session, request) -> {
            byte side = request.readByte();
            if (side != 0 && side != 1) {
                session.send(SIDE, new Body().writeByte(1));
                return;
            }
            if (session.hero != null) {
                session.hero[3] = String.valueOf(side);
            }
            session.send(SIDE, new Body().writeByte(0));
        });
        server.on(MODE, (session, request) -> {
            byte mode = request.readByte();
            session.send(MODE, new Body().writeByte(mode == 0 || mode == 1 ? 0 : 1));
        });
        for (int command = 0; command < 256; command++) {
            server.on(LINK | command, (session, request) -> {
            });
        }
        server.on(LOBBY, (session, request) -> {
            String[] lobby = data.rows("lobby").isEmpty() ? null : data.rows("lobby").get(0);
            Body body = new Body();
            if (lobby == null) {
                body.writeByte(-1).writeString("");
            } else {
                body.writeByte(Integer.parseInt(lobby[1])).writeString(lobby[2]);
            }
            session.send(LOBBY, body);
        });
        for (int page = 1; page < 256; page++) {
            final int kind = PAGE | page;
            server.on(kind, (session, request) -> {
                String mode = String.valueOf(request.readByte());
                String text = "-";
                for (String[] row : data.rows("page")) {
                    if (row[1].equals(String.valueOf(kind & 0xFF)) && (row[2].equals(mode) || row[2].equals("*"))) {
                        text = row[3];
                        break;
                    }
                }
                String name = session.hero == null ? "" : session.hero[2];
                session.send(kind, new Body().writeString(text.replace("{name}", name)));
            });
        }
    }
}
