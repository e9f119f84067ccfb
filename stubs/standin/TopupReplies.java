/*
 * Game-server stand-in (not the game's server): the top-up centre. Requests and replies
 * (little-endian; strings are a short byte count and UTF-8):
 *   4608 top-up config, byte the client's stored version -> 4608: byte version, byte cards, each
 *        (text code, name, description, note, byte choices, each (byte level, short value, short
 *        bonus, text SMS text, text SMS number)), text label, byte save mode, text caption, text
 *        hint, byte card types, each (int id, text name, byte 0), text title, then the texts
 *        account, secret and token
 *   4610 card top-up, int card type, text serial, text code -> 4610: text. A billing request: the
 *        stand-in checks the fields and always refuses the card (unpaid).
 *   4614 gem purchase, int amount of gold -> 4614: byte 0, int gold paid, int gems got, int gems
 *        the hero has now; or byte 1,
 *        text why not. Ten gems a gold, paid from the hero's money (section "stats", the money the
 *        hero record gives), the gems kept in section "gems".
 *   4616 the purchase is closed, no body -> a server message with the hero's gold and gems.
 */
package standin;

import java.io.IOException;
import java.util.List;

final class TopupReplies {
    static final int CONFIG = 4608;
    static final int CARD = 4610;
    static final int GEMS = 4614;
    static final int CLOSE = 4616;
    static final int GEMS_A_GOLD = 10;
    /** The money field of a "stats" row. */
    static final int MONEY = 15;

    void register(GameServer server) {
        Data data = server.data;
        server.on(CONFIG, (session, request) -> session.send(CONFIG, config(data)));
        server.on(CARD, (session, request) -> {
            int type = request.readInt();
            String serial = request.readString();
            String code = request.readString();
            String text;
            if (data.find("cardtype", String.valueOf(type)) == null) {
                text = "Unknown card type.";
            } else if (serial.isEmpty() || code.isEmpty()) {
                text = "The card's serial and code are both needed.";
            } else {
                text = "The card " + serial + " was refused: it is not paid.";
            }
            session.send(CARD, new Body().writeString(text));
        });
        server.on(GEMS, (session, request) -> {
            int amount = request.readInt();
            String[] gold = purse(session, data, "stats");
            String[] gems = purse(session, data, "gems");
            if (gold == null || gems == null) {
                session.send(GEMS, new Body().writeByte(1).writeString("Log in first."));
            } else if (amount <= 0) {
                session.send(GEMS, new Body().writeByte(1).writeString("Enter an amount of gold."));
            } else if (Integer.parseInt(gold[MONEY]) < amount) {
                session.send(GEMS, new Body().writeByte(1).writeString("Not enough gold: you have " + gold[MONEY] + "."));
            } else {
                gold[MONEY] = String.valueOf(Integer.parseInt(gold[MONEY]) - amount);
                gems[2] = String.valueOf(Integer.parseInt(gems[2]) + amount * GEMS_A_GOLD);
                session.send(GEMS, new Body().writeByte(0).writeInt(amount).writeInt(amount * GEMS_A_GOLD)
                        .writeInt(Integer.parseInt(gems[2])));
            }
        });
        server.on(CLOSE, (session, request) -> {
            String[] gold = purse(session, data, "stats");
            String[] gems = purse(session, data, "gems");
            if (gold != null && gems != null) {
                session.message("You have " + gold[MONEY] + " gold and " + gems[2] + " gems.");
            }
        });
    }

    /** The hero's row of section "stats" or "gems" (player id first), or null before log-in. */
    private static String[] purse(Session session, Data data, String section) {
        return session.hero == null ? null : data.find(section, session.hero[1]);
    }

    private static Body config(Data data) {
        String[] topup = data.rows("topup").get(0);
        Body body = new Body().writeByte(Integer.parseInt(topup[1]));
        List<String[]> cards = data.rows("card");
        body.writeByte(cards.size());
        for (String[] card : cards) {
            body.writeString(card[1]).writeString(card[2]).writeString(card[3]).writeString(card[4]);
            List<String[]> choices = data.rows("cardchoice");
            choices.removeIf(choice -> !choice[1].equals(card[1]));
            body.writeByte(choices.size());
            for (String[] choice : choices) {
                body.writeByte(Integer.parseInt(choice[2])).writeShort(Integer.parseInt(choice[3]))
                        .writeShort(Integer.parseInt(choice[4])).writeString(choice[5]).writeString(choice[6]);
            }
        }
        body.writeString(topup[2]).writeByte(Integer.parseInt(topup[3])).writeString(topup[4]).writeString(topup[5]);
        List<String[]> types = data.rows("cardtype");
        body.writeByte(types.size());
        for (String[] type : types) {
            body.writeInt(Integer.parseInt(type[1])).writeString(type[2]).writeByte(0);
        }
        return body.writeString(topup[6]).writeString(topup[7]).writeString(topup[8]).writeString(topup[9]);
    }
}
