package app.battle;

/**
 * The NPC service and catalogue session (module 9). Each request clears nothing itself: the
 * screen clears the reply flag it polls before sending, and parse raises it with the reply.
 * Requests (sub-ids): 1 shop list at a cell, 2 buy, 3 paid service, 4 clear service, 68 the stock
 * the NPC takes back, 70 exchange, 72 sell, 94 catalogue tab, 96 buy from the catalogue.
 */
public final class SessionState extends Connection2 {
    public static final int MODULE = 9;
    static final int LIST = 1;
    static final int BUY = 2;
    static final int PAID = 3;
    static final int CLEAR = 4;
    static final int STOCK = 68;
    static final int EXCHANGE = 70;
    static final int SELL = 72;
    static final int TAB = 94;
    static final int CATALOGUE_BUY = 96;

    /** The shop list at a cell: choice 0 built the list, 1 failed, 2 refused. */
    private boolean open;
    public byte choice;
    /** The buy's result code (0 bought). */
    /** Set when the skill bar changed; the skill loader then loads the bar's icons. */
    public boolean skillIconsDirty;
    public boolean hasResult;
    public byte resultCode;
    private boolean paidDone;
    public byte paidCode;
    public boolean clearDone;
    public byte clearCode;
    public boolean stockReady;
    public boolean exchangeDone;
    public byte exchangeCode;
    public String exchangeMessage;
    private boolean sellDone;
    public byte sellCode;
    public String sellMessage;
    /** The catalogue tab's list. */
    public boolean responseReady;
    public byte responseCode;
    public String responseText;
    public Catalogue shop;
    /** The catalogue buy's text. */
    public boolean detailReady;
    public String detailText;
    /** The hero's gold as the server last gave it (with every buy and sell that succeeded). */
    public int gold;

    /** One tab of the catalogue: count entries. */
    public static final class Catalogue {
        public int count;
        public Entry[] entries;
    }

    /** A catalogue entry: price, stock, name and id. */
    public static final class Entry {
        public short price;
        public short stock;
        public String itemName;
        public short itemId;
        /** The item worn on a figure, seen from the front and from the back, and its preview. */
        public ActionController frontFrame;
        public ActionController backFrame;
        public CharacterPreview preview;
    }

    public SessionState() {
        super(MODULE);
    }

    public final boolean isOpen() {
        return open;
    }

    public final void setOpen(boolean open) {
        this.open = open;
    }

    public final boolean isPaidDone() {
        return paidDone;
    }

    public final void setPaidDone(boolean done) {
        paidDone = done;
    }

    public final boolean isSellDone() {
        return sellDone;
    }

    public final void setSellDone(boolean done) {
        sellDone = done;
    }

    /** Asks for the shop of the NPC at cell (x, y). */
    public final void requestList(short x, short y) {
        sendCell(LIST, x, y);
    }

    /** Asks for the paid service of the NPC at (x, y) on the active companion. */
    public final void requestPaid(short x, short y) {
        sendCell(PAID, x, y);
    }

    /** Asks for the clear service of the NPC at (x, y). */
    public final void requestClear(short x, short y) {
        sendCell(CLEAR, x, y);
    }

    /** Asks for the goods of the bag the NPC takes back. */
    public final void requestStock() {
        send(new Packet(STOCK));
    }

    /** Asks for the list of catalogue tab tab. */
    public final void setSelected(byte tab) {
        Packet packet = new Packet(TAB);
        packet.writeByte(tab);
        send(packet);
    }

    private void sendCell(int kind, short x, short y) {
        Packet packet = new Packet(kind);
        packet.writeShort(x);
        packet.writeShort(y);
        send(packet);
    }

    /** The figure of resource key: its image (key.png) and its animation data (key), loading. */
    private static ActionController figure(String key) {
        AnimationPlayer data = new AnimationPlayer(true, (byte) 6, key);
        data.load();
        ActionController figure = new ActionController(new TextLabel(true, (byte) 6, key + ".png"), data);
        figure.setPlaying(true);
        return figure;
    }

    public void parse(Packet packet) {
        switch (packet.getKind() & 0xFF) {
            case LIST:
                choice = packet.readByte();
                if (choice == 0) {
                    ItemCatalog.readShop(packet);
                }
                open = true;
                break;
            case BUY:
                resultCode = packet.readByte();
                if (resultCode == 0) {
                    gold = packet.readInt();
                }
                hasResult = true;
                break;
            case PAID:
                paidCode = packet.readByte();
                paidDone = true;
                break;
            case CLEAR:
                clearCode = packet.readByte();
                clearDone = true;
                break;
            case STOCK:
                ItemCatalog.readStock(packet);
                stockReady = true;
                break;
            case EXCHANGE:
                exchangeCode = packet.readByte();
                exchangeMessage = packet.readString();
                exchangeDone = true;
                break;
            case SELL:
                sellCode = packet.readByte();
                sellMessage = packet.readString();
                if (sellCode == 0) {
                    gold = packet.readInt();
                }
                sellDone = true;
                break;
            case TAB:
                responseCode = packet.readByte();
                if (responseCode == 0) {
                    Catalogue catalogue = new Catalogue();
                    catalogue.count = packet.readShort();
                    catalogue.entries = new Entry[catalogue.count];
                    for (int i = 0; i < catalogue.count; i++) {
                        Entry entry = new Entry();
                        entry.itemId = packet.readShort();
                        entry.itemName = packet.readString();
                        entry.price = packet.readShort();
                        entry.stock = packet.readShort();
                        entry.frontFrame = figure(packet.readString());
                        entry.backFrame = figure(packet.readString());
                        catalogue.entries[i] = entry;
                    }
                    shop = catalogue;
                } else {
                    responseText = packet.readString();
                }
                responseReady = true;
                break;
            case CATALOGUE_BUY:
                detailText = packet.readString();
                if (packet.readByte() == 0) {
                    gold = packet.readInt();
                }
                detailReady = true;
                break;
            default:
                super.parse(packet);
        }
    }
}
