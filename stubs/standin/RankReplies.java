/*
 * Game-server stand-in (not the game's server): rankings, a player's card, what a player does to
 * another, the guild page and the guild's member list. Module 0x60 answers ranking board pages
 * (sub-id 50: board type, phase, first row, rows per page), leaderboard tabs (sub-id 51: the tab)
 * and a player's card (sub-id 52: the player's id), ranked from the players of section "rank"
 * (tab 5 from the records of section "record"); sub-id 53 (view, type, source, the other's id, a
 * text) is kept as a row of section "peer" and told back; 4870 answers a record's details by its
 * serial. Module 0x62 is the guild page: 116 info, 120 apply to contribute, 128 contribute; 4902
 * edits the notice (flag 0) or the slogan (flag 1). Module 0x30 (the revive session) is also the
 * member list: 104 the list, 112 removes a member (the leader only). The character session
 * (module 0x47) sends the hero's position (x, y shorts) as sub-id 6 and as 5650: each is answered
 * with the page of the nearest spot of section "spot" of that kind (6 or 7). A chat line the
 * player writes (module 62, sub-id 1: the text) is told to every logged-in client as a chat line
 * of the world channel (sub-id 1: byte 0, the writer's id and name, the text).
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class RankReplies {
    static final int PAGE = 0x6000 | 50;
    static final int BOARD = 0x6000 | 51;
    static final int CARD = 0x6000 | 52;
    static final int ACT = 0x6000 | 53;
    /** What each view (0 action menu, 1 choice, 2 dialog, 3 message) tells the player once done. */
    static final String[] DONE = {"Done for {name}.", "Your choice about {name} is noted.",
        "Your request was sent to {name}.", "Your message was sent to {name}."};
    static final int DETAIL = 4870;
    static final int INFO = 0x6200 | 116;
    static final int APPLY = 0x6200 | 120;
    static final int SUBMIT = 0x6200 | 128;
    static final int EDIT = 4902;
    static final int ENTER = 0x4700 | 6;
    static final int EXIT = 5650;
    static final int CHAT_LINE = (62 << 8) | 1;
    static final int LIST = 0x3000 | 104;
    static final int REMOVE = 0x3000 | 112;
    /** Longest slogan and notice the edit form allows. */
    static final int SLOGAN_MAX = 20;
    static final int NOTICE_MAX = 50;

    private Data data;

    void register(GameServer server) {
        data = server.data;
        server.on(CHAT_LINE, (session, request) -> {
            String line = request.readString();
            for (Session other : server.sessions) {
                if (session.hero == null || line.isEmpty() || other.hero == null) {
                    continue;
                }
                try {
                    other.send(CHAT_LINE, new Body().writeByte(0).writeInt(Integer.parseInt(session.hero[1]))
                            .writeString(session.hero[2]).writeString(line));
                } catch (IOException e) {
                    // that client has gone
                }
            }
        });
        server.on(PAGE, this::page);
        server.on(BOARD, this::board);
        server.on(CARD, this::card);
        server.on(ACT, this::act);
        server.on(DETAIL, this::detail);
        server.on(INFO, this::info);
        server.on(EDIT, this::edit);
        server.on(APPLY, this::apply);
        server.on(SUBMIT, this::submit);
        server.on(LIST, (session, request) -> sendList(session, LIST));
        server.on(REMOVE, this::remove);
        server.on(ENTER, (session, request) -> session.send(ENTER, new Body().writeString(spot("6", request))));
        server.on(EXIT, (session, request) -> session.send(EXIT, new Body().writeString(spot("7", request))));
    }

    // rank|player id|name|level|name colour|value of board/tab 0|1|2|3|4|5
    private static int value(String[] rank, int board) {
        return Integer.parseInt(rank[5 + board]);
    }

    /** The players of section "rank" by falling value of a board, ties by id. */
    private List<String[]> ranked(int board) {
        List<String[]> rows = new ArrayList<>(data.rows("rank"));
        rows.sort(Comparator.<String[]>comparingInt(r -> -value(r, board)).thenComparing(r -> r[1]));
        return rows;
    }

    private static int place(List<String[]> rows, String playerId) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i)[1].equals(playerId)) {
                return i + 1;
            }
        }
        return 0;
    }

    private void page(Session session, Body request) throws IOException {
        int type = request.readByte();
        request.readByte();
        int offset = request.readShort();
        int rows = request.readByte();
        List<String[]> ranked = ranked(Math.min(Math.max(type, 0), 5));
        int end = Math.min(ranked.size(), offset + rows);
        Body body = new Body().writeShort(Math.max(end - offset, 0)).writeShort(ranked.size());
        String[] own = data.find("rank", session.hero[1]);
        body.writeInt(place(ranked, session.hero[1])).writeInt(own == null ? 0 : value(own, type));
        for (int i = offset; i < end; i++) {
            String[] r = ranked.get(i);
            body.writeInt(Integer.parseInt(r[1])).writeString(r[2]).writeByte(Integer.parseInt(r[3]))
                    .writeByte(Integer.parseInt(r[4])).writeInt(value(r, type));
        }
        session.send(PAGE, body);
    }

    private void card(Session session, Body request) throws IOException {
        String id = String.valueOf(request.readInt());
        String[] rank = data.find("rank", id);
        if (rank == null) {
            session.send(CARD, new Body().writeByte(1).writeString("No such player."));
            return;
        }
        String guild = "";
        for (String[] m : data.rows("member")) {
            if (m[2].equals(id)) {
                guild = data.find("guild", m[1])[2];
            }
        }
        session.send(CARD, new Body().writeByte(0).writeInt(Integer.parseInt(id)).writeString(rank[2])
                .writeByte(Integer.parseInt(rank[3])).writeByte(Integer.parseInt(rank[4])).writeString(guild)
                .writeInt(place(ranked(0), id)).writeInt(value(rank, 0)));
    }

    // spot|kind (6 or 7)|x|y|page ("/m" between lines)
    private String spot(String kind, Body request) {
        int x = request.readShort();
        int y = request.readShort();
        String page = "Nothing is near.";
        long best = Long.MAX_VALUE;
        for (String[] spot : data.rows("spot")) {
            long dx = Integer.parseInt(spot[2]) - x;
            long dy = Integer.parseInt(spot[3]) - y;
            if (spot[1].equals(kind) && dx * dx + dy * dy < best) {
                best = dx * dx + dy * dy;
                page = spot[4];
            }
        }
        return page;
    }

    // peer|view|type|source|from player id|to id|text
    private void act(Session session, Body request) throws IOException {
        int view = request.readByte();
        int type = request.readByte();
        int source = request.readByte();
        String to = String.valueOf(request.readInt());
        String text = request.readString();
        String[] rank = data.find("rank", to);
        String name = rank != null ? rank[2] : text;
        if (to.equals(session.hero[1])) {
            session.send(ACT, new Body().writeByte(1).writeString("You cannot do that to yourself."));
        } else if (view < 0 || view >= DONE.length || name.isEmpty()) {
            session.send(ACT, new Body().writeByte(1).writeString("There is no such player."));
        } else {
            data.add("peer", String.valueOf(view), String.valueOf(type), String.valueOf(source), session.hero[1], to, text);
            session.send(ACT, new Body().writeByte(0).writeString(DONE[view].replace("{name}", name)));
        }
    }

    // record|serial|name|level|description|cost|weight|amount held|note|owner id
    private void board(Session session, Body request) throws IOException {
        int tab = request.readByte();
        Body body = new Body();
        String[] own = data.find("rank", session.hero[1]);
        int ownRank;
        int records = 0;
        int worth = 0;
        if (tab == 5) {
            List<String[]> list = new ArrayList<>(data.rows("record"));
            list.sort(Comparator.<String[]>comparingInt(r -> -Integer.parseInt(r[5])).thenComparing(r -> r[1]));
            body.writeShort(list.size());
            ownRank = 0;
            for (int i = 0; i < list.size(); i++) {
                String[] r = list.get(i);
                String[] owner = data.find("rank", r[9]);
                writeEntry(body, owner, Short.parseShort(r[1]));
                body.writeByte(1).writeInt(Integer.parseInt(r[1])).writeString(r[2]).writeShort(Integer.parseInt(r[3]))
                        .writeString(r[4]).writeByte(0).writeShort(Integer.parseInt(r[5])).writeShort(Integer.parseInt(r[6]));
                if (r[9].equals(session.hero[1])) {
                    records++;
                    worth += Integer.parseInt(r[5]);
                    if (ownRank == 0) {
                        ownRank = i + 1;
                    }
                }
            }
        } else {
            List<String[]> list = ranked(tab);
            body.writeShort(list.size());
            for (String[] r : list) {
                writeEntry(body, r, (short) 0);
                body.writeByte(0);
            }
            ownRank = place(list, session.hero[1]);
        }
        body.writeInt(ownRank);
        for (int t = 0; t < 5; t++) {
            body.writeInt(own == null ? 0 : value(own, t));
        }
        body.writeInt(records).writeInt(worth);
        session.send(BOARD, body);
    }

    private static void writeEntry(Body body, String[] rank, short serial) {
        body.writeInt(rank == null ? 0 : Integer.parseInt(rank[1])).writeString(rank == null ? "" : rank[2]).writeShort(serial)
                .writeByte(rank == null ? 0 : Integer.parseInt(rank[4]));
        for (int t = 0; t < 5; t++) {
            body.writeInt(rank == null ? 0 : value(rank, t));
        }
    }

    private void detail(Session session, Body request) throws IOException {
        String[] record = data.find("record", String.valueOf(request.readShort()));
        if (record == null) {
            session.send(DETAIL, new Body().writeByte(1));
            return;
        }
        session.send(DETAIL, new Body().writeByte(0).writeInt(Integer.parseInt(record[7])).writeString(record[8]));
    }

    // guild|id|tag|type|value|reward|intro|summary|min level|max level|notice|slogan|amount asked|unit cost
    // member|guild id|player id|name|rank name|rank colour|level|contributions|joined|description|role
    private String[] member(Session session) {
        for (String[] m : data.rows("member")) {
            if (m[2].equals(session.hero[1])) {
                return m;
            }
        }
        return null;
    }

    private void info(Session session, Body request) throws IOException {
        String[] me = member(session);
        if (me == null) {
            session.message("You are in no guild.");
            return;
        }
        String[] g = data.find("guild", me[1]);
        session.send(INFO, new Body().writeByte(Integer.parseInt(me[10])).writeString(g[2])
                .writeShort(Integer.parseInt(g[3])).writeInt(Integer.parseInt(g[4])).writeInt(Integer.parseInt(g[5]))
                .writeString(g[6]).writeString(g[7]).writeByte(0).writeShort(Integer.parseInt(g[8]))
                .writeShort(Integer.parseInt(g[9])).writeString(g[10]).writeString(g[11]));
    }

    private void edit(Session session, Body request) throws IOException {
        String text = request.readString();
        String[] me = member(session);
        String refusal = null;
        if (me == null || !me[10].equals("0")) {
            refusal = "Only the guild leader can edit the page.";
        } else if (text.isEmpty()) {
            refusal = "The text is empty.";
        } else if (text.length() > (session.flag == 1 ? SLOGAN_MAX : NOTICE_MAX)) {
            refusal = "The text is too long.";
        }
        if (refusal != null) {
            session.send(EDIT, new Body().writeByte(1).writeString(refusal));
            return;
        }
        String[] g = data.find("guild", me[1]);
        g[session.flag == 1 ? 11 : 10] = text;
        session.send(EDIT, new Body().writeByte(0).writeString(session.flag == 1 ? "Slogan saved." : "Notice saved."));
    }

    private void apply(Session session, Body request) throws IOException {
        String[] me = member(session);
        if (me == null) {
            session.send(APPLY, new Body().writeByte(1).writeString("You are in no guild."));
            return;
        }
        String[] g = data.find("guild", me[1]);
        session.send(APPLY, new Body().writeByte(0).writeShort(Integer.parseInt(g[12])).writeInt(Integer.parseInt(g[13])));
    }

    private void submit(Session session, Body request) throws IOException {
        request.readShort();
        int count = request.readShort();
        String[] me = member(session);
        if (me == null || count <= 0) {
            session.send(SUBMIT, new Body().writeString("Nothing was contributed."));
            return;
        }
        String[] g = data.find("guild", me[1]);
        me[7] = String.valueOf(Integer.parseInt(me[7]) + count);
        session.send(SUBMIT, new Body().writeString("You contributed " + count + " for " + count * Integer.parseInt(g[13]) + "."));
    }

    private void remove(Session session, Body request) throws IOException {
        String id = String.valueOf(request.readInt());
        String[] me = member(session);
        String[] gone = null;
        for (String[] m : data.rows("member")) {
            if (me != null && m[1].equals(me[1]) && m[2].equals(id)) {
                gone = m;
            }
        }
        if (me == null || !me[10].equals("0")) {
            session.send(REMOVE, new Body().writeByte(1).writeString("Only the guild leader can remove a member."));
        } else if (gone == null || gone == me) {
            session.send(REMOVE, new Body().writeByte(1).writeString("That player cannot be removed."));
        } else {
            data.remove(gone);
            sendList(session, REMOVE);
        }
    }

    private void sendList(Session session, int kind) throws IOException {
        String[] me = member(session);
        if (me == null) {
            session.send(kind, new Body().writeByte(1).writeString("You are in no guild."));
            return;
        }
        List<String[]> members = new ArrayList<>();
        for (String[] m : data.rows("member")) {
            if (m[1].equals(me[1])) {
                members.add(m);
            }
        }
        Body body = new Body().writeByte(0).writeShort(members.size());
        for (String[] m : members) {
            body.writeInt(Integer.parseInt(m[2])).writeString(m[3]).writeString(m[4]).writeByte(Integer.parseInt(m[5]))
                    .writeByte(Integer.parseInt(m[6])).writeShort(Integer.parseInt(m[7])).writeString(m[8]).writeString(m[9]);
        }
        session.send(kind, body);
    }
}
