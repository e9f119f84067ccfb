/*
 * Game-server stand-in (not the game's server): the timed bonus, the mute form and the events.
 * Requests and replies (little-endian; strings are a short byte count and UTF-8):
 *   after log-in it pushes 0x3400, the bonus list: byte categories, each (byte id,
 *        text name), byte choices, each (byte id, text name), byte items, each (short id, text
 *        name, byte level, byte level at choice 1, byte faction), byte level entries, each (short
 *        id, byte level, byte faction); and 4899, the events: byte records, each (int id, text
 *        label, byte category, int amount, byte rate, byte tier), byte options, each (byte value,
 *        text name; the first is a record's unset state), byte request state
 *   2408 pick, byte category, then for category 1 byte choice and short item, for category 2 short
 *        level entry -> 2408: byte result (0 taken, 1 not), text, short minutes,
 *        int milliseconds already run (refused while one runs: that bonus's)
 *   40   mute, int player id, text name, short minutes, text reason -> a server message
 *   4918 event option, int record id, byte option -> 4918: byte result (0 set, 1 not), text
 *   4888 event request, no body -> 4888: byte result (0 sent, 1 not), text
 */
package standin;

import java.util.List;

final class EventReplies {
    static final int BONUS = 2408;
    static final int BONUS_LIST = 0x3400;
    static final int MUTE = 40;
    static final int EVENTS = 4899;
    static final int OPTION = 4918;
    static final int REQUEST = 4888;
    static final int[] MINUTES = {10, 30, 60, 480, 1440};

    void register(GameServer server) {
        Data data = server.data;
        for (int kind : new int[] {LoginReplies.LOGIN, LoginReplies.REGISTER}) {
            GameServer.Handler login = server.handler(kind);
            server.on(kind, (session, request) -> {
                login.handle(session, request);
                if (session.hero != null) {
                    session.send(BONUS_LIST, bonusList(data));
                    session.send(EVENTS, events(data));
                }
            });
        }
        server.on(BONUS, (session, request) -> {
            String category = String.valueOf(request.readByte());
            String[] kind = data.find("bonuscat", category);
            String id = category;
            boolean known = kind != null;
            if (known && category.equals("1")) {
                known = data.find("bonuschoice", String.valueOf(request.readByte())) != null;
                id = String.valueOf(request.readShort());
                known &= data.find("bonusitem", id) != null;
            } else if (known && category.equals("2")) {
                id = String.valueOf(request.readShort());
                known = data.find("bonuslevel", id) != null;
            }
            Body reply = new Body();
            String player = session.hero == null ? "" : session.hero[1];
            String[] running = data.find("bonusrun", player);
            long now = System.currentTimeMillis();
            if (running != null && now - Long.parseLong(running[3]) >= Integer.parseInt(running[2]) * 60000L) {
                data.remove(running);
                running = null;
            }
            if (!known || session.hero == null) {
                reply.writeByte(1).writeString("That bonus is not offered.").writeShort(0).writeInt(0);
            } else if (running != null) {
                reply.writeByte(1).writeString("A bonus is still running.").writeShort(Integer.parseInt(running[2]))
                        .writeInt((int) (now - Long.parseLong(running[3])));
            } else {
                data.add("bonusrun", player, kind[3], String.valueOf(now), category, id);
                reply.writeByte(0).writeString("").writeShort(Integer.parseInt(kind[3])).writeInt(0);
            }
            session.send(BONUS, reply);
        });
        server.on(MUTE, (session, request) -> {
            String player = String.valueOf(request.readInt());
            String name = request.readString();
            int minutes = request.readShort();
            String reason = request.readString();
            String[] hero = data.find("hero", player);
            if (hero == null || !hero[2].equals(name)) {
                session.message("There is no player " + name + ".");
            } else if (java.util.Arrays.stream(MINUTES).noneMatch(m -> m == minutes) || reason.length() < 4) {
                session.message("A mute needs one of the offered durations and a reason.");
            } else {
                data.add("mute", player, String.valueOf(minutes), reason);
                session.message(name + " is muted for " + minutes + " minutes.");
            }
        });
        server.on(OPTION, (session, request) -> {
            String record = String.valueOf(request.readInt());
            String option = String.valueOf(request.readByte());
            List<String[]> options = data.rows("eventoption");
            boolean offered = options.stream().skip(1).anyMatch(row -> row[1].equals(option));
            if (data.find("event", record) == null || !offered) {
                session.send(OPTION, new Body().writeByte(1).writeString("That option is not offered."));
                return;
            }
            data.add("eventset", session.hero == null ? "" : session.hero[1], record, option);
            session.send(OPTION, new Body().writeByte(0).writeString("Saved."));
        });
        server.on(REQUEST, (session, request) -> {
            String player = session.hero == null ? "" : session.hero[1];
            if (data.find("eventrequest", player) != null) {
                session.send(REQUEST, new Body().writeByte(1).writeString("Your request was already sent."));
                return;
            }
            data.add("eventrequest", player);
            session.send(REQUEST, new Body().writeByte(0).writeString("Your request is sent."));
        });
    }

    private static Body bonusList(Data data) {
        Body body = new Body();
        List<String[]> rows = data.rows("bonuscat");
        body.writeByte(rows.size());
        rows.forEach(row -> body.writeByte(Integer.parseInt(row[1])).writeString(row[2]));
        rows = data.rows("bonuschoice");
        body.writeByte(rows.size());
        rows.forEach(row -> body.writeByte(Integer.parseInt(row[1])).writeString(row[2]));
        rows = data.rows("bonusitem");
        body.writeByte(rows.size());
        rows.forEach(row -> body.writeShort(Integer.parseInt(row[1])).writeString(row[2]).writeByte(Integer.parseInt(row[3]))
                .writeByte(Integer.parseInt(row[4])).writeByte(Integer.parseInt(row[5])));
        rows = data.rows("bonuslevel");
        body.writeByte(rows.size());
        rows.forEach(row -> body.writeShort(Integer.parseInt(row[1])).writeByte(Integer.parseInt(row[2]))
                .writeByte(Integer.parseInt(row[3])));
        return body;
    }

    private static Body events(Data data) {
        Body body = new Body();
        List<String[]> rows = data.rows("event");
        body.writeByte(rows.size());
        rows.forEach(row -> body.writeInt(Integer.parseInt(row[1])).writeString(row[2]).writeByte(Integer.parseInt(row[3]))
                .writeInt(Integer.parseInt(row[4])).writeByte(Integer.parseInt(row[5])).writeByte(Integer.parseInt(row[6])));
        rows = data.rows("eventoption");
        body.writeByte(rows.size());
        rows.forEach(row -> body.writeByte(Integer.parseInt(row[1])).writeString(row[2]));
        return body.writeByte(Integer.parseInt(data.rows("eventstate").get(0)[1]));
    }
}
