/*
 * Game-server stand-in (not the game's server): the NPC shop and services (module 9), the
 * consignment (module 10) and the shop lists by kind (module 11). Answered from the sections
 * gold, bag, ware, service, companion, catalogue, listing and consigned of the data file, which
 * the trades change: gold and bag rows move on this side and the new gold goes back to the client.
 */
package standin;

import java.io.IOException;
import java.util.List;

final class ShopReplies {
    static final int LIST = 0x0901, BUY = 0x0902, PAID = 0x0903, CLEAR = 0x0904, STOCK = 0x0944,
        EXCHANGE = 0x0946, SELL = 0x0948, TAB = 0x095E, CATALOGUE_BUY = 0x0960;
    static final int CONSIGN = 0x0A01, MARKET = 0x0A02, MARKET_BUY = 0x0A03, OWN = 0x0A04;
    static final int KIND_LIST = 0x0B34, KIND_BUY = 0x0B36;
    /** The world's bag reply, sent again after every trade that changes the bag. */
    static final int BAG = 773;

    private final Data data;

    ShopReplies(Data data) {
        this.data = data;
    }

    void register(GameServer server) {
        server.on(LIST, (session, request) -> {
            List<String[]> wares = wares(request.readShort(), request.readShort());
            Body body = new Body();
            if (wares.isEmpty()) {
                session.send(LIST, body.writeByte(2));
                return;
            }
            body.writeByte(0).writeByte(wares.size());
            for (String[] ware : wares) {
                writeWare(body, ware);
            }
            session.send(LIST, body);
        });
        server.on(BUY, (session, request) -> {
            request.readBytes(5);
            short x = request.readShort();
            short y = request.readShort();
            String item = String.valueOf(request.readShort());
            int amount = request.readByte();
            String[] ware = null;
            for (String[] w : wares(x, y)) {
                if (w[3].equals(item)) {
                    ware = w;
                }
            }
            if (ware == null || amount <= 0) {
                session.send(BUY, new Body().writeByte(1));
                return;
            }
            int cost = Integer.parseInt(ware[7]) * amount;
            if (gold(session) < cost) {
                session.send(BUY, new Body().writeByte(3));
                return;
            }
            addGold(session, -cost);
            addToBag(session, item, amount);
            session.send(BUY, new Body().writeByte(0).writeInt(gold(session)));
            sendBag(session);
        });
        server.on(PAID, (session, request) -> {
            String[] service = service(request.readShort(), request.readShort());
            if (service == null) {
                session.send(PAID, new Body().writeByte(2));
            } else if (companion(session) == null) {
                session.send(PAID, new Body().writeByte(3));
            } else if (gold(session) < Integer.parseInt(service[3])) {
                session.send(PAID, new Body().writeByte(4));
            } else {
                addGold(session, -Integer.parseInt(service[3]));
                session.send(PAID, new Body().writeByte(0));
            }
        });
        server.on(CLEAR, (session, request) -> {
            String[] service = service(request.readShort(), request.readShort());
            if (service == null) {
                session.send(CLEAR, new Body().writeByte(2));
            } else if (companion(session) == null) {
                session.send(CLEAR, new Body().writeByte(3));
            } else {
                session.send(CLEAR, new Body().writeByte(0));
            }
        });
        server.on(STOCK, (session, request) -> {
            List<String[]> bag = bag(session);
            Body rows = new Body();
            int count = 0;
            for (int slot = 0; slot < bag.size(); slot++) {
                String[] ware = ware(bag.get(slot)[2]);
                if (ware != null) {
                    // The stock row is the ware's row with the count the bag holds.
                    String[] held = ware.clone();
                    held[9] = String.valueOf(count(bag.get(slot)));
                    rows.writeByte(slot);
                    writeWare(rows, held);
                    count++;
                }
            }
            session.send(STOCK, new Body().writeByte(count).writeBytes(rows.toByteArray()));
        });
        server.on(EXCHANGE, (session, request) -> {
            String[] companion = companion(session);
            if (companion == null) {
                session.send(EXCHANGE, new Body().writeByte(1).writeString("You have no companion to exchange."));
                return;
            }
            data.remove(companion);
            addGold(session, Integer.parseInt(companion[3]));
            session.send(EXCHANGE, new Body().writeByte(0).writeString(companion[2] + " was exchanged for "
                + companion[3] + " copper."));
        });
        server.on(SELL, (session, request) -> {
            int slot = request.readInt();
            List<String[]> bag = bag(session);
            String[] ware = slot >= 0 && slot < bag.size() ? ware(bag.get(slot)[2]) : null;
            if (ware == null) {
                session.send(SELL, new Body().writeByte(1).writeString("Nothing the shop takes is in that slot."));
                return;
            }
            int paid = Integer.parseInt(ware[7]);
            removeFromBag(bag.get(slot), 1);
            addGold(session, paid);
            session.send(SELL, new Body().writeByte(0).writeString(ware[4] + " sold for " + paid + " copper.")
                .writeInt(gold(session)));
            sendBag(session);
        });
        server.on(TAB, (session, request) -> {
            byte tab = request.readByte();
            if (tab < 0 || tab > 1) {
                session.send(TAB, new Body().writeByte(1).writeString("There is no such catalogue."));
                return;
            }
            List<String[]> entries = new java.util.ArrayList<>();
            for (String[] row : data.rows("catalogue")) {
                if (row[1].equals(String.valueOf(tab))) {
                    entries.add(row);
                }
            }
            Body body = new Body().writeByte(0).writeShort(entries.size());
            for (String[] row : entries) {
                body.writeShort(Integer.parseInt(row[2])).writeString(row[3]).writeShort(Integer.parseInt(row[4]))
                    .writeShort(Integer.parseInt(row[5])).writeString(row[6]).writeString(row[7]);
            }
            session.send(TAB, body);
        });
        server.on(CATALOGUE_BUY, (session, request) -> {
            String item = String.valueOf(request.readShort());
            String[] entry = null;
            for (String[] row : data.rows("catalogue")) {
                if (row[2].equals(item)) {
                    entry = row;
                }
            }
            if (entry == null) {
                session.send(CATALOGUE_BUY, new Body().writeString("That item is no longer offered.").writeByte(1));
            } else if (Integer.parseInt(entry[5]) <= 0) {
                session.send(CATALOGUE_BUY, new Body().writeString(entry[3] + " is sold out.").writeByte(2));
            } else if (gold(session) < Integer.parseInt(entry[4])) {
                session.send(CATALOGUE_BUY, new Body().writeString("You do not have enough gold.").writeByte(3));
            } else {
                entry[5] = String.valueOf(Integer.parseInt(entry[5]) - 1);
                addGold(session, -Integer.parseInt(entry[4]));
                addToBag(session, entry[2], 1);
                session.send(CATALOGUE_BUY, new Body().writeString("You bought " + entry[3] + ".").writeByte(0)
                    .writeInt(gold(session)));
                sendBag(session);
            }
        });
        server.on(CONSIGN, (session, request) -> {
            request.readInt();
            request.readInt();
            String item = String.valueOf(request.readShort());
            int count = request.readByte();
            request.readByte();
            request.readByte();
            String[] row = null;
            for (String[] r : bag(session)) {
                if (r[2].equals(item)) {
                    row = r;
                }
            }
            if (row == null || count <= 0 || count > count(row)) {
                session.send(CONSIGN, new Body().writeByte(1).writeString("You do not have that many to consign."));
                return;
            }
            String[] ware = ware(item);
            int value = (ware == null ? 1 : Integer.parseInt(ware[7])) * count;
            removeFromBag(row, count);
            data.add("consigned", String.valueOf(nextListing()), session.hero[1], item, String.valueOf(count),
                String.valueOf(value));
            session.send(CONSIGN, new Body().writeByte(0).writeInt(value));
            sendBag(session);
        });
        server.on(MARKET, (session, request) -> sendListings(session, MARKET, false));
        server.on(OWN, (session, request) -> sendListings(session, OWN, true));
        server.on(MARKET_BUY, (session, request) -> {
            String[] listing = data.find("consigned", String.valueOf(request.readInt()));
            if (listing == null) {
                session.send(MARKET_BUY, new Body().writeByte(1).writeString("Those goods are no longer on sale."));
            } else if (listing[2].equals(session.hero[1])) {
                session.send(MARKET_BUY, new Body().writeByte(2).writeString("Those goods are your own."));
            } else if (gold(session) < Integer.parseInt(listing[5])) {
                session.send(MARKET_BUY, new Body().writeByte(3).writeString("You do not have enough gold."));
            } else {
                int value = Integer.parseInt(listing[5]);
                addGold(session, -value);
                addGold(listing[2], value);
                addToBag(session, listing[3], Integer.parseInt(listing[4]));
                data.remove(listing);
                session.send(MARKET_BUY, new Body().writeByte(0).writeString("You bought " + name(listing[3]) + ".")
                    .writeInt(gold(session)));
                sendBag(session);
            }
        });
        // The shop lists by kind go to the client as the hero enters the world.
        GameServer.Handler enter = server.handler(WorldReplies.ENTER);
        server.on(WorldReplies.ENTER, (session, request) -> {
            enter.handle(session, request);
            List<String[]> rows = data.rows("listing");
            Body body = new Body().writeByte(0).writeByte(rows.size());
            for (String[] row : rows) {
                body.writeInt(Integer.parseInt(row[1])).writeString(row[2]).writeByte(Integer.parseInt(row[3]))
                    .writeInt(Integer.parseInt(row[4])).writeInt(Integer.parseInt(row[5], 2))
                    .writeByte(Integer.parseInt(row[6]));
            }
            session.send(KIND_LIST, body);
        });
        server.on(KIND_BUY, (session, request) -> {
            String item = String.valueOf(request.readInt());
            String player = String.valueOf(request.readInt());
            String name = request.readString();
            String[] listing = data.find("listing", item);
            if (listing == null) {
                session.message("That is not for sale.");
            } else if (gold(session) < Integer.parseInt(listing[4])) {
                session.message("You do not have enough gold.");
            } else {
                addGold(session, -Integer.parseInt(listing[4]));
                data.add("bag", player, item, "1");
                session.message("You bought " + listing[2] + " for " + name + ".");
            }
        });
    }

    /** The goods on sale (consigned|listing id|seller id|item id|count|value): all, or the player's own. */
    private void sendListings(Session session, int kind, boolean own) throws java.io.IOException {
        Body rows = new Body();
        int count = 0;
        for (String[] row : data.rows("consigned")) {
            if (own == row[2].equals(session.hero[1])) {
                String[] seller = data.find("hero", row[2]);
                rows.writeInt(Integer.parseInt(row[1])).writeString(name(row[3])).writeByte(Integer.parseInt(row[4]))
                    .writeInt(Integer.parseInt(row[5])).writeString(seller == null ? "?" : seller[2]);
                count++;
            }
        }
        session.send(kind, new Body().writeByte(count).writeBytes(rows.toByteArray()));
    }

    private int nextListing() {
        int next = 1;
        for (String[] row : data.rows("consigned")) {
            next = Math.max(next, Integer.parseInt(row[1]) + 1);
        }
        return next;
    }

    /** The name of an item: its ware, catalogue or item row. */
    private String name(String item) {
        String[] ware = ware(item);
        if (ware != null) {
            return ware[4];
        }
        for (String[] row : data.rows("catalogue")) {
            if (row[2].equals(item)) {
                return row[3];
            }
        }
        String[] row = data.find("item", item);
        return row == null ? "#" + item : row[2];
    }

    /** The wares of the NPC at cell (x, y). */
    private List<String[]> wares(short x, short y) {
        List<String[]> found = new java.util.ArrayList<>();
        for (String[] row : data.rows("ware")) {
            if (row[1].equals(String.valueOf(x)) && row[2].equals(String.valueOf(y))) {
                found.add(row);
            }
        }
        return found;
    }

    /** A ware row of the item, at whichever NPC sells it. */
    private String[] ware(String item) {
        for (String[] row : data.rows("ware")) {
            if (row[3].equals(item)) {
                return row;
            }
        }
        return null;
    }

    private static void writeWare(Body body, String[] ware) {
        body.writeShort(Integer.parseInt(ware[3])).writeString(ware[4]).writeString(ware[5])
            .writeByte(Integer.parseInt(ware[6])).writeInt(Integer.parseInt(ware[7]))
            .writeByte(Integer.parseInt(ware[8])).writeShort(Integer.parseInt(ware[9]));
    }

    private String[] service(short x, short y) {
        for (String[] row : data.rows("service")) {
            if (row[1].equals(String.valueOf(x)) && row[2].equals(String.valueOf(y))) {
                return row;
            }
        }
        return null;
    }

    private String[] companion(Session session) {
        return data.find("companion", session.hero[1]);
    }

    private int gold(Session session) {
        String[] row = data.find("gold", session.hero[1]);
        return row == null ? 0 : Integer.parseInt(row[2]);
    }

    private void addGold(Session session, int amount) {
        addGold(session.hero[1], amount);
    }

    private void addGold(String player, int amount) {
        String[] row = data.find("gold", player);
        if (row == null) {
            data.add("gold", player, String.valueOf(amount));
        } else {
            row[2] = String.valueOf(Integer.parseInt(row[2]) + amount);
        }
    }

    /**
     * The bag as the client reads it (773, the world's bag reply), from the bag rows: capacity,
     * count, then each stack (id, count, durability) with its item row (type, kind, name, weight,
     * quality, no icon, and its effect as a one-column table).
     */
    private void sendBag(Session session) throws IOException {
        List<String[]> bag = bag(session);
        Body body = new Body().writeShort(28).writeByte(bag.size());
        for (String[] row : bag) {
            String[] item = data.find("item", row[2]);
            body.writeShort(Integer.parseInt(row[2])).writeShort(count(row)).writeShort(0);
            body.writeShort(Integer.parseInt(item[4])).writeByte(Integer.parseInt(item[3])).writeString(item[2])
                .writeByte(1).writeByte(0).writeString("");
            body.writeByte(1).writeShort(Integer.parseInt(item[5])).writeByte(2)
                .writeInt(Integer.parseInt(item[6])).writeInt(Integer.parseInt(item[7]));
        }
        session.send(BAG, body);
    }

    /** The player's bag rows (bag|player id|item id|count), in slot order. */
    private List<String[]> bag(Session session) {
        List<String[]> found = new java.util.ArrayList<>();
        for (String[] row : data.rows("bag")) {
            if (row[1].equals(session.hero[1])) {
                found.add(row);
            }
        }
        return found;
    }

    private static int count(String[] bagRow) {
        return bagRow.length > 3 ? Integer.parseInt(bagRow[3]) : 1;
    }

    private void addToBag(Session session, String item, int amount) {
        for (String[] row : bag(session)) {
            if (row[2].equals(item) && row.length > 3) {
                row[3] = String.valueOf(count(row) + amount);
                return;
            }
        }
        data.add("bag", session.hero[1], item, String.valueOf(amount));
    }

    private void removeFromBag(String[] row, int amount) {
        if (count(row) <= amount) {
            data.remove(row);
        } else {
            row[3] = String.valueOf(count(row) - amount);
        }
    }
}
