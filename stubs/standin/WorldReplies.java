/*
 * Game-server stand-in (not the game's server): the world. Request 769 (enter) is answered with
 * 769 (where the hero is: hero, his companion if he has one, map name, map contents), 771 (the
 * other actors on that map) and 773 (the bag). 770 (a move) is kept as where the hero is. 772 (use an item: two bytes, item id short) takes one
 * from the bag and answers 773. 774 (take a portal: id byte, target map string) answers 769 on
 * the target map. 775 (a resource: type byte, path string) answers 775 with no parts: the client
 * keeps the file it carries. Rows of stubs/standin/data.txt: look, place, bag, item, portal,
 * marker, zone, actor; a player without rows of its own gets the first row's values.
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

final class WorldReplies {
    static final int ENTER = 769;
    static final int MOVE = 770;
    static final int ACTORS = 771;
    static final int ITEM = 772;
    static final int BAG = 773;
    static final int PORTAL = 774;
    static final int ASSET = 775;

    /** Where each client's hero is and what its bag holds. */
    private static final class Place {
        String map;
        int x;
        int y;
        int facing;
        final List<int[]> bag = new ArrayList<>();
    }

    private static final Map<Session, Place> places = new WeakHashMap<>();

    void register(GameServer server) {
        Data data = server.data;
        server.on(ENTER, (session, request) -> {
            Place place = new Place();
            String id = playerId(session);
            String[] row = row(data, "place", id);
            place.map = row[2];
            place.x = Integer.parseInt(row[3]);
            place.y = Integer.parseInt(row[4]);
            place.facing = Integer.parseInt(row[5]);
            String owner = row(data, "bag", id)[1];
            for (String[] bag : data.rows("bag")) {
                if (bag[1].equals(owner)) {
                    place.bag.add(new int[] {Integer.parseInt(bag[2]), Integer.parseInt(bag[3])});
                }
            }
            synchronized (places) {
                places.put(session, place);
            }
            sendPlace(session, data, place);
            sendBag(session, data, place);
        });
        server.on(MOVE, (session, request) -> {
            Place place = place(session);
            place.x = request.readShort();
            place.y = request.readShort();
            place.facing = request.readByte();
        });
        server.on(ITEM, (session, request) -> {
            request.readBytes(2);
            int item = request.readShort();
            Place place = place(session);
            for (int[] stack : place.bag) {
                if (stack[0] == item && stack[1] > 0) {
                    stack[1]--;
                }
            }
            place.bag.removeIf(stack -> stack[1] <= 0);
            sendBag(session, data, place);
        });
        server.on(PORTAL, (session, request) -> {
            int id = request.readByte();
            String target = request.readString();
            Place place = place(session);
            for (String[] portal : data.rows("portal")) {
                if (portal[1].equals(place.map) && Integer.parseInt(portal[2]) == id && portal[7].equals(target)) {
                    place.map = target;
                    place.x = Integer.parseInt(portal[8]);
                    place.y = Integer.parseInt(portal[9]);
                }
            }
            sendPlace(session, data, place);
        });
        server.on(ASSET, (session, request) -> {
            byte type = request.readByte();
            String path = request.readString();
            session.send(ASSET, new Body().writeByte(type).writeString(path).writeByte(0));
        });
    }

    /** Sends the hero's place again (the revive answers with it). */
    static void resendPlace(GameServer server, Session session) throws IOException {
        Place place = place(session);
        if (place != null) {
            sendPlace(session, server.data, place);
        }
    }

    private static Place place(Session session) {
        synchronized (places) {
            return places.get(session);
        }
    }

    private static String playerId(Session session) {
        return session.hero != null ? session.hero[1] : "";
    }

    /** The player's row of a section, else the section's first row. */
    private static String[] row(Data data, String section, String id) {
        String[] row = data.find(section, id);
        return row != null ? row : data.rows(section).get(0);
    }

    private static void sendPlace(Session session, Data data, Place place) throws IOException {
        String id = playerId(session);
        String[] look = row(data, "look", id);
        Body body = new Body().writeShort(id.isEmpty() ? 0 : Integer.parseInt(id));
        writeLook(body, session.hero != null ? session.hero[2] : "", look, 2);
        writeStats(body, look, 7);
        body.writeShort(place.x).writeShort(place.y).writeByte(place.facing);
        String[] companion = data.find("companion", id);
        body.writeByte(companion == null ? 0 : 1);
        if (companion != null) {
            writeCompanion(body, companion);
        }
        body.writeString(place.map);
        List<String[]> markers = onMap(data, "marker", place.map);
        body.writeByte(markers.size());
        for (String[] m : markers) {
            body.writeShort(Integer.parseInt(m[2])).writeShort(Integer.parseInt(m[3])).writeString("").writeString("")
                    .writeString(m[4]).writeByte(1).writeByte(1).writeByte(0).writeString(m[5]).writeShort(0);
        }
        List<String[]> portals = onMap(data, "portal", place.map);
        body.writeByte(portals.size());
        for (String[] p : portals) {
            body.writeByte(Integer.parseInt(p[2])).writeShort(Integer.parseInt(p[3])).writeShort(Integer.parseInt(p[4]))
                    .writeByte(Integer.parseInt(p[5])).writeByte(Integer.parseInt(p[6])).writeString(p[7])
                    .writeShort(Integer.parseInt(p[8])).writeShort(Integer.parseInt(p[9]));
        }
        List<String[]> zones = onMap(data, "zone", place.map);
        body.writeByte(zones.size());
        for (String[] z : zones) {
            body.writeInt(Integer.parseInt(z[2])).writeByte(Integer.parseInt(z[3])).writeString(z[4])
                    .writeShort(Integer.parseInt(z[5])).writeShort(Integer.parseInt(z[6]))
                    .writeByte(Integer.parseInt(z[7])).writeByte(Integer.parseInt(z[8]));
        }
        body.writeByte(0);
        session.send(ENTER, body);
        List<String[]> actors = onMap(data, "actor", place.map);
        Body others = new Body().writeByte(actors.size());
        for (String[] a : actors) {
            others.writeShort(Integer.parseInt(a[2])).writeByte(Integer.parseInt(a[3]));
            writeLook(others, a[4], a, 5);
            writeStats(others, a, 10);
            others.writeShort(Integer.parseInt(a[22])).writeShort(Integer.parseInt(a[23]));
        }
        session.send(ACTORS, others);
    }

    /**
     * The companion: id, look and stats from its row (as an actor row's from the id on, side
     * left out), then its character data in the hero record's layout: name, level, job, free
     * points, the four attributes, skill points, choice, hp, mp, max hp, max mp, money, no
     * skills, nothing worn, empty potion slots.
     */
    private static void writeCompanion(Body body, String[] row) {
        body.writeShort(Integer.parseInt(row[4]));
        writeLook(body, row[2], row, 5);
        writeStats(body, row, 10);
        body.writeString(row[2]).writeByte(Integer.parseInt(row[10])).writeByte(0).writeShort(0);
        for (int i = 0; i < 5; i++) {
            body.writeShort(0);
        }
        body.writeByte(0).writeInt(Integer.parseInt(row[11])).writeInt(Integer.parseInt(row[13]))
                .writeInt(Integer.parseInt(row[12])).writeInt(Integer.parseInt(row[14])).writeInt(0);
        body.writeByte(0).writeByte(0).writeByte(0).writeByte(0);
    }

    /** Name, then body, head, effect and weapon ids and the attack type from row[from..from+4]. */
    private static void writeLook(Body body, String name, String[] row, int from) {
        body.writeString(name);
        for (int i = from; i < from + 4; i++) {
            body.writeInt(Integer.parseInt(row[i]));
        }
        body.writeByte(Integer.parseInt(row[from + 4]));
    }

    /**
     * The stat block from row[from..from+11]: level short; hp, max hp, mp, max mp, min and max
     * damage ints; hit, dodge, block, critical and armor shorts.
     */
    private static void writeStats(Body body, String[] row, int from) {
        body.writeShort(Integer.parseInt(row[from]));
        for (int i = from + 1; i <= from + 6; i++) {
            body.writeInt(Integer.parseInt(row[i]));
        }
        for (int i = from + 7; i <= from + 11; i++) {
            body.writeShort(Integer.parseInt(row[i]));
        }
    }

    private static void sendBag(Session session, Data data, Place place) throws IOException {
        Body body = new Body().writeShort(28).writeByte(place.bag.size());
        for (int[] stack : place.bag) {
            writeItem(body, data, stack[0], stack[1]);
        }
        session.send(BAG, body);
    }

    /** An item as the client reads it (EffectSource): id, count, durability, then what it is. */
    static void writeItem(Body body, Data data, int id, int count) {
        String[] item = data.find("item", String.valueOf(id));
        body.writeShort(id).writeShort(count).writeShort(0);
        body.writeShort(Integer.parseInt(item[4])).writeByte(Integer.parseInt(item[3])).writeString(item[2])
                .writeByte(1).writeByte(0).writeString("");
        // effect table: one column (effect kind, value count, values)
        body.writeByte(1).writeShort(Integer.parseInt(item[5])).writeByte(2)
                .writeInt(Integer.parseInt(item[6])).writeInt(Integer.parseInt(item[7]));
    }

    /** The bag of a client's hero: {item id, count} stacks; empty before it entered the world. */
    List<int[]> bag(Session session) {
        Place place = place(session);
        return place != null ? place.bag : new ArrayList<>();
    }

    /** Sends a client its bag again (773). */
    void sendBag(Session session, Data data) throws IOException {
        Place place = place(session);
        if (place != null) {
            sendBag(session, data, place);
        }
    }

    private static List<String[]> onMap(Data data, String section, String map) {
        List<String[]> found = new ArrayList<>();
        for (String[] row : data.rows(section)) {
            if (row[1].equals(map)) {
                found.add(row);
            }
        }
        return found;
    }
}
