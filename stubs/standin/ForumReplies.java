/*
 * Game-server stand-in (not the game's server): the forum, module 61, from the "topic" and "post"
 * rows of the data file. Requests (kinds 0x3D00 + sub-id) start with the player id and server id:
 * 16 a page of a board's topics (board, page size, page), 18 a page of a topic's posts (topic id,
 * page size, page), 20 a new topic (category, title, text, page size), 22 a reply (topic id, text,
 * page size). Each reply has the request's kind: byte 0 and the data, or byte 1 and the error text.
 * Sub-id 0 tells a client that has not logged in that it must. New topics and replies are told to
 * every logged-in client as a chat line (and a new topic as an announcement) through module 62.
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class ForumReplies {
    static final int MODULE = 61 << 8;
    static final int CHAT = 62 << 8;
    /** The board new topics go to. */
    static final String NEW_TOPIC_BOARD = "1";

    void register(GameServer server) {
        Data data = server.data;
        server.on(MODULE | 16, (session, request) -> {
            if (!loggedIn(session, request)) {
                return;
            }
            String board = String.valueOf(request.readByte());
            int size = request.readByte();
            int page = request.readShort();
            List<String[]> topics = new ArrayList<>();
            for (String[] row : data.rows("topic")) {
                if (row[2].equals(board)) {
                    topics.add(0, row);
                }
            }
            int first = (page - 1) * size;
            if (size <= 0 || page < 1 || (first >= topics.size() && page > 1)) {
                session.send(MODULE | 16, new Body().writeByte(1).writeString("There is no such page."));
                return;
            }
            List<String[]> shown = topics.subList(first, Math.min(first + size, topics.size()));
            Body body = new Body().writeByte(0).writeShort(topics.size()).writeByte(shown.size());
            for (String[] topic : shown) {
                boolean open = topic[5].equals("1");
                boolean other = !topic[3].equals(session.hero[2]);
                body.writeInt(Integer.parseInt(topic[1])).writeString(topic[4]).writeString(topic[4])
                        .writeShort(posts(data, topic[1]).size()).writeByte(open ? 1 : 0)
                        .writeByte(1 + (open ? 1 : 0) + (other ? 1 : 0)).writeByte(0);
                if (open) {
                    body.writeByte(1);
                }
                if (other) {
                    body.writeByte(2);
                }
            }
            session.send(MODULE | 16, body);
        });
        server.on(MODULE | 18, (session, request) -> {
            if (!loggedIn(session, request)) {
                return;
            }
            String[] topic = data.find("topic", String.valueOf(request.readInt()));
            int size = request.readByte();
            int page = request.readShort();
            if (topic == null) {
                session.send(MODULE | 18, new Body().writeByte(1).writeString("That topic is gone."));
                return;
            }
            List<String[]> posts = posts(data, topic[1]);
            int first = Math.max(0, (page - 1) * size);
            List<String[]> shown = posts.subList(Math.min(first, posts.size()), Math.min(first + size, posts.size()));
            Body body = new Body().writeByte(0).writeString(topic[4] + "/m" + topic[3] + ": " + topic[6])
                    .writeString(topic[4]).writeByte(topic[5].equals("1") ? 1 : 0)
                    .writeShort(posts.size()).writeByte(shown.size());
            for (String[] post : shown) {
                body.writeString(post[2] + ": " + post[3]);
            }
            session.send(MODULE | 18, body);
        });
        server.on(MODULE | 20, (session, request) -> {
            if (!loggedIn(session, request)) {
                return;
            }
            int category = request.readByte();
            String title = request.readString().trim();
            String text = request.readString().trim();
            if (category != 0) {
                session.send(MODULE | 20, new Body().writeByte(1).writeString("No new topics on this board."));
            } else if (title.isEmpty() || text.isEmpty()) {
                session.send(MODULE | 20, new Body().writeByte(1).writeString("Write a title and a text."));
            } else {
                String id = String.valueOf(100 + data.rows("topic").size() + 1);
                data.add("topic", id, NEW_TOPIC_BOARD, session.hero[2], title, "1", text);
                session.send(MODULE | 20, new Body().writeByte(0));
                tell(server, session, title, "New topic: " + title);
            }
        });
        server.on(MODULE | 22, (session, request) -> {
            if (!loggedIn(session, request)) {
                return;
            }
            String[] topic = data.find("topic", String.valueOf(request.readInt()));
            String text = request.readString().trim();
            if (topic == null) {
                session.send(MODULE | 22, new Body().writeByte(1).writeString("That topic is gone."));
            } else if (!topic[5].equals("1")) {
                session.send(MODULE | 22, new Body().writeByte(1).writeString("This topic is closed."));
            } else if (text.isEmpty()) {
                session.send(MODULE | 22, new Body().writeByte(1).writeString("Write a text."));
            } else {
                data.add("post", topic[1], session.hero[2], text);
                session.send(MODULE | 22, new Body().writeByte(0));
                tell(server, session, text, null);
            }
        });
    }

    /** Reads the player id and server id; a client that has not logged in is told so. */
    private static boolean loggedIn(Session session, Body request) throws IOException {
        request.readInt();
        request.readByte();
        if (session.hero == null) {
            session.send(MODULE, new Body().writeString("Log in first."));
            return false;
        }
        return true;
    }

    private static List<String[]> posts(Data data, String topicId) {
        List<String[]> posts = new ArrayList<>();
        for (String[] row : data.rows("post")) {
            if (row[1].equals(topicId)) {
                posts.add(row);
            }
        }
        return posts;
    }

    /** Sends the poster's line to every logged-in client, and the announcement if there is one. */
    private static void tell(GameServer server, Session from, String line, String announcement) {
        for (Session session : server.sessions) {
            try {
                if (session.hero != null) {
                    session.send(CHAT | 1, new Body().writeByte(0).writeInt(Integer.parseInt(from.hero[1]))
                            .writeString(from.hero[2]).writeString(line));
                    if (announcement != null) {
                        session.send(CHAT | 2, new Body().writeString(from.hero[2] + " - " + announcement));
                    }
                }
            } catch (IOException e) {
                // that client has gone
            }
        }
    }
}
