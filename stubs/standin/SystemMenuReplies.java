/*
 * Game-server stand-in (not the game's server): the system menu. Requests and replies
 * (kind = module << 8 | sub-id; little-endian):
 *   0x2022 option (34), no body        -> 0x2022: byte result (0 done)
 *   0x2024 side change (36), byte side  -> 0x2024: byte result (0 done); the hero's side changes
 *   0x2138 campaign mode (56), byte mode -> 0x2138: byte result (0 done)
 *   0x22nn link command nn, byte argument, two texts -> no reply
 *   0x2301 the hero's guild, no body    -> 0x2301: byte standing (0 leader, 1 member, -1 none)
 *   0x24nn page nn, byte mode           -> 0x24nn: text (the page's lines, "/m" between them)
 * The standing comes from the hero's "member" row (role 0 the leader), the pages from the "page" rows
 * ({name} the hero's name, {level} his level from his "stats" row); page 3 (an item category, the mode
 * its place in the menu's list) lists the hero's "bag" rows of the item kind its "category" row names.
 */
package standin;

final class SystemMenuReplies {
    static final int OPTION = 0x2022;
    static final int SIDE = 0x2024;
    static final int MODE = 0x2138;
    static final int LINK = 0x2200;
    static final int GUILD = 0x2301;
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
        server.on(GUILD, (session, request) -> {
            int standing = -1;
            for (String[] member : data.rows("member")) {
                if (session.hero != null && member[2].equals(session.hero[1])) {
                    standing = member[10].equals("0") ? 0 : 1;
                }
            }
            session.send(GUILD, new Body().writeByte(standing));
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
                String[] stats = session.hero == null ? null : data.find("stats", session.hero[1]);
                String held = (kind & 0xFF) == 3 && session.hero != null ? held(data, session.hero[1], mode) : "";
                session.send(kind, new Body().writeString((held.isEmpty() ? text : held).replace("{name}", name)
                        .replace("{level}", stats == null ? "1" : stats[2])));
            });
        }
    }

    /** The lines "name xcount" of the bag's items of the kind the category (the page's mode) names, "/m" between them. */
    private static String held(Data data, String playerId, String mode) {
        String[] category = data.find("category", mode);
        StringBuilder lines = new StringBuilder();
        for (String[] bag : data.rows("bag")) {
            String[] item = data.find("item", bag[2]);
            if (category != null && bag[1].equals(playerId) && item != null && item[3].equals(category[2])) {
                lines.append(lines.length() == 0 ? "" : "/m").append(item[2]).append(" x").append(bag[3]);
            }
        }
        return lines.toString();
    }
}
