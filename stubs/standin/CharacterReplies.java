/*
 * Game-server stand-in (not the game's server): the character screens. Module 0x47 is the
 * character session: the hero record (0x4700, asked for with an empty body), spending attribute
 * points (2), equipping and unequipping (34, 36, the potion slots 38, 40), the mode choice (44),
 * a skill upgrade (80) and a rename (86). Module 0x48 is another player's profile (4 for the
 * character modes; 2 the viewer's summary, 1 its stat sheet, 3 the step between them); 0x4901
 * lists a player's gear, his pets and mounts (none) and, for the hero, its bag. Each is
 * answered from the sections stats, worn, potion, skill, clan and avatar of the data file and
 * the bag the world keeps (WorldReplies), which it changes as the client plays.
 */
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class CharacterReplies {
    static final int HERO = 0x4700;
    static final int POINTS = 0x4702;
    static final int EQUIP = 0x4722;
    static final int UNEQUIP = 0x4724;
    static final int POTION_EQUIP = 0x4726;
    static final int POTION_UNEQUIP = 0x4728;
    static final int CHOICE = 0x472C;
    static final int UPGRADE = 0x4750;
    static final int RENAME = 0x4756;
    static final int VIEW = 0x4802;
    static final int FETCH = 0x4803;
    static final int CATALOG = 0x4901;
    static final int PROFILE = 0x4804;

    /** Fields of a stats row. */
    private static final int LEVEL = 2, JOB = 3, FREE = 4, STR = 5, SKILL_POINTS = 9, CHOICE_FIELD = 10,
        HP = 11, MONEY = 15;

    private final Data data;
    private final WorldReplies world;
    /** The requests the stand-in has taken, newest last (tests read them). */
    static final List<String> seen = new ArrayList<>();

    CharacterReplies(Data data, WorldReplies world) {
        this.data = data;
        this.world = world;
    }

    void register(GameServer server) {
        server.on(HERO, (session, request) -> sendHero(session));
        server.on(POINTS, (session, request) -> {
            request.readBytes(8);
            short[] delta = new short[4];
            for (int i = 0; i < 4; i++) {
                delta[i] = request.readShort();
            }
            note("points " + delta[0] + " " + delta[1] + " " + delta[2] + " " + delta[3]);
            String[] stats = stats(session);
            int sum = 0;
            for (short d : delta) {
                sum += Math.max(d, 0);
            }
            int free = Integer.parseInt(stats[FREE]);
            if (sum == 0 || sum > free) {
                session.send(POINTS, new Body().writeByte(1));
                return;
            }
            // In the request's order: strength, agility, intellect, constitution.
            for (int i = 0; i < 4; i++) {
                stats[STR + i] = String.valueOf(Integer.parseInt(stats[STR + i]) + Math.max(delta[i], 0));
            }
            stats[FREE] = String.valueOf(free - sum);
            session.send(POINTS, new Body().writeByte(0));
            sendHero(session);
        });
        server.on(EQUIP, (session, request) -> {
            request.readBytes(4);
            int itemId = request.readShort();
            byte slot = request.readByte();
            note("equip " + itemId + " " + slot);
            int[] stack = stack(session, itemId);
            String[] item = data.find("item", String.valueOf(itemId));
            if (stack == null || item == null || item[3].equals("10")) {
                session.send(EQUIP, new Body().writeByte(1).writeByte(slot));
                return;
            }
            int type = Integer.parseInt(item[4]);
            if (type != slot && !(type == 9 && slot == 10) && !(type == 2 && slot == 1)) {
                session.send(EQUIP, new Body().writeByte(2).writeByte(slot));
                return;
            }
            String[] worn = findSlot("worn", id(session), slot);
            if (worn != null) {
                data.remove(worn);
                take(session, Integer.parseInt(worn[3]), 1);
            }
            take(session, itemId, -1);
            data.add("worn", id(session), String.valueOf(slot), String.valueOf(itemId));
            session.send(EQUIP, new Body().writeByte(0).writeByte(slot));
            world.sendBag(session, data);
        });
        server.on(UNEQUIP, (session, request) -> {
            request.readByte();
            byte slot = request.readByte();
            note("unequip " + slot);
            String[] worn = findSlot("worn", id(session), slot);
            if (worn == null) {
                session.send(UNEQUIP, new Body().writeByte(2));
                return;
            }
            data.remove(worn);
            take(session, Integer.parseInt(worn[3]), 1);
            session.send(UNEQUIP, new Body().writeByte(0));
            world.sendBag(session, data);
        });
        server.on(POTION_EQUIP, (session, request) -> {
            request.readBytes(5);
            int itemId = request.readShort();
            short index = request.readShort();
            note("potion " + itemId + " " + index);
            String[] item = data.find("item", String.valueOf(itemId));
            if (stack(session, itemId) == null || item == null || !item[3].equals("10")) {
                session.send(POTION_EQUIP, new Body().writeByte(1));
                world.sendBag(session, data);
                return;
            }
            String[] old = findSlot("potion", id(session), index);
            if (old != null) {
                data.remove(old);
            }
            data.add("potion", id(session), String.valueOf(index), String.valueOf(itemId));
            session.send(POTION_EQUIP, new Body().writeByte(0));
            world.sendBag(session, data);
            sendHero(session);
        });
        server.on(POTION_UNEQUIP, (session, request) -> {
            request.readBytes(2);
            short index = request.readShort();
            String[] old = findSlot("potion", id(session), index);
            if (old == null) {
                session.send(POTION_UNEQUIP, new Body().writeByte(2));
                return;
            }
            data.remove(old);
            session.send(POTION_UNEQUIP, new Body().writeByte(0));
        });
        server.on(CHOICE, (session, request) -> {
            stats(session)[CHOICE_FIELD] = String.valueOf(request.readByte());
            session.send(CHOICE, new Body().writeByte(0));
        });
        server.on(UPGRADE, (session, request) -> {
            String skillId = String.valueOf(request.readShort());
            String[] stats = stats(session);
            String[] skill = null;
            for (String[] row : data.rows("skill")) {
                if (row[1].equals(id(session)) && row[3].equals(skillId)) {
                    skill = row;
                }
            }
            int cost = skill == null ? 0 : 100 * Integer.parseInt(skill[4]);
            String error = skill == null ? "No such skill." : !skill[5].equals("1") ? "That skill is at its top level."
                : Integer.parseInt(stats[SKILL_POINTS]) <= 0 ? "No skill points left."
                : Integer.parseInt(stats[MONEY]) < cost ? "Not enough money: the upgrade costs " + cost + "." : null;
            if (error != null) {
                session.send(UPGRADE, new Body().writeByte(1).writeString(error));
                return;
            }
            skill[4] = String.valueOf(Integer.parseInt(skill[4]) + 1);
            stats[SKILL_POINTS] = String.valueOf(Integer.parseInt(stats[SKILL_POINTS]) - 1);
            stats[MONEY] = String.valueOf(Integer.parseInt(stats[MONEY]) - cost);
            Body body = new Body().writeByte(0).writeInt(Integer.parseInt(stats[MONEY]));
            writeSkill(body, skill);
            session.send(UPGRADE, body);
        });
        server.on(RENAME, (session, request) -> {
            String name = request.readString();
            note("rename " + name);
            boolean taken = false;
            for (String[] hero : data.rows("hero")) {
                taken |= hero[2].equalsIgnoreCase(name) && !hero[1].equals(id(session));
            }
            if (taken || name.isEmpty() || name.contains(" ")) {
                session.send(RENAME, new Body().writeByte(1).writeString(taken ? "That name is taken." : "That name is not allowed."));
                return;
            }
            session.hero[2] = name;
            session.send(RENAME, new Body().writeByte(0).writeString(name));
        });
        for (int kind : new int[] {PROFILE, VIEW, VIEW - 1}) {
            server.on(kind, (session, request) -> {
                String[] hero = data.find("hero", String.valueOf(request.readInt()));
                if (hero == null) {
                    session.send(kind, new Body().writeByte(1).writeString("That player is not online."));
                    return;
                }
                Body body = new Body().writeByte(0);
                writeHero(body, hero);
                String[] clan = data.find("clan", hero[1]);
                body.writeString(clan == null ? "" : clan[2]);
                // A player without an avatar row of its own gets the first row's.
                String[] avatar = data.find("avatar", hero[1]);
                avatar = avatar == null ? data.rows("avatar").get(0) : avatar;
                body.writeShort(Integer.parseInt(avatar[2])).writeShort(Integer.parseInt(avatar[3]));
                session.send(kind, body);
            });
        }
        server.on(CATALOG, (session, request) -> {
            String player = String.valueOf(request.readInt());
            List<String[]> worn = rowsOf("worn", player);
            Body body = new Body().writeByte(worn.size());
            for (String[] row : worn) {
                String[] item = data.find("item", row[3]);
                body.writeInt(Integer.parseInt(item[1])).writeString(item[2]).writeByte(1).writeByte(0);
                body.writeInt(Integer.parseInt(row[2])).writeInt(item[3].equals("1") ? Integer.parseInt(item[7]) : 0)
                    .writeInt(item[3].equals("2") ? Integer.parseInt(item[7]) : 0);
            }
            // No pets and no mounts.
            body.writeByte(0).writeByte(0);
            List<int[]> bag = player.equals(id(session)) ? world.bag(session) : new ArrayList<>();
            body.writeByte(bag.size());
            for (int[] stack : bag) {
                body.writeByte(1).writeString(data.find("item", String.valueOf(stack[0]))[2]).writeInt(stack[1]);
            }
            session.send(CATALOG, body);
        });
        server.on(FETCH, (session, request) -> {
            boolean known = data.find("hero", String.valueOf(request.readInt())) != null;
            session.send(FETCH, new Body().writeByte(known ? 2 : 1).writeString(known ? "" : "That player is not online."));
        });
    }

    private static String id(Session session) {
        return session.hero[1];
    }

    private String[] stats(Session session) {
        return stats(id(session));
    }

    /** A player's stats row; a player who has none (a new account) gets a copy of the first. */
    private String[] stats(String player) {
        String[] stats = data.find("stats", player);
        if (stats == null) {
            stats = data.rows("stats").get(0).clone();
            stats[1] = player;
            data.add(stats);
        }
        return stats;
    }

    private static void note(String text) {
        synchronized (seen) {
            seen.add(text);
        }
    }

    /** The stack of this item in the hero's bag, or null. */
    private int[] stack(Session session, int itemId) {
        for (int[] stack : world.bag(session)) {
            if (stack[0] == itemId && stack[1] > 0) {
                return stack;
            }
        }
        return null;
    }

    /** Puts n of the item into the bag (n > 0) or takes -n out of it. */
    private void take(Session session, int itemId, int n) {
        List<int[]> bag = world.bag(session);
        int[] stack = stack(session, itemId);
        if (stack == null && n > 0) {
            bag.add(new int[] {itemId, n});
        } else if (stack != null) {
            stack[1] += n;
        }
        bag.removeIf(s -> s[1] <= 0);
    }

    private void sendHero(Session session) throws IOException {
        Body body = new Body();
        writeHero(body, session.hero);
        session.send(HERO, body);
    }

    /**
     * The hero record: name, level, job, free points, strength, agility, intellect, constitution,
     * skill points, choice, hp, mp, max hp, max mp, money; the skills; the worn items (slot, item);
     * the two potion slots.
     */
    private void writeHero(Body body, String[] hero) {
        String player = hero[1];
        String[] stats = stats(player);
        body.writeString(hero[2]).writeByte(Integer.parseInt(stats[LEVEL])).writeByte(Integer.parseInt(stats[JOB]));
        body.writeShort(Integer.parseInt(stats[FREE]));
        for (int i = STR; i < STR + 4; i++) {
            body.writeShort(Integer.parseInt(stats[i]));
        }
        body.writeShort(Integer.parseInt(stats[SKILL_POINTS])).writeByte(Integer.parseInt(stats[CHOICE_FIELD]));
        for (int i = HP; i < HP + 4; i++) {
            body.writeInt(Integer.parseInt(stats[i]));
        }
        body.writeInt(Integer.parseInt(stats[MONEY]));
        List<String[]> skills = rowsOf("skill", player);
        body.writeByte(skills.size());
        for (String[] skill : skills) {
            writeSkill(body, skill);
        }
        List<String[]> worn = rowsOf("worn", player);
        body.writeByte(worn.size());
        for (String[] row : worn) {
            body.writeByte(Integer.parseInt(row[2]));
            WorldReplies.writeItem(body, data, Integer.parseInt(row[3]), 1);
        }
        for (int i = 0; i < 2; i++) {
            String[] potion = findSlot("potion", player, i);
            body.writeByte(potion == null ? 0 : 1);
            if (potion != null) {
                WorldReplies.writeItem(body, data, Integer.parseInt(potion[3]), 1);
            }
        }
    }

    private String[] findSlot(String section, String player, int slot) {
        for (String[] row : data.rows(section)) {
            if (row[1].equals(player) && row[2].equals(String.valueOf(slot))) {
                return row;
            }
        }
        return null;
    }

    private List<String[]> rowsOf(String section, String player) {
        List<String[]> rows = data.rows(section);
        rows.removeIf(row -> !row[1].equals(player));
        return rows;
    }

    /** A skill: id, level, upgradable (1), kind, name, the effect now and at the next level. */
    private static void writeSkill(Body body, String[] skill) {
        int level = Integer.parseInt(skill[4]);
        body.writeShort(Integer.parseInt(skill[3])).writeByte(level).writeByte(Integer.parseInt(skill[5]));
        body.writeByte(Integer.parseInt(skill[6])).writeString(skill[7]);
        body.writeString(skill[8].replace("{n}", String.valueOf(level * 10)));
        body.writeString(skill[8].replace("{n}", String.valueOf((level + 1) * 10)));
    }
}
