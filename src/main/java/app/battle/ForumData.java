package app.battle;

/**
 * The forum's handler (module 61). Requests: 16 a page of a board's topics, 18 a page of a
 * topic's posts, 20 a new topic and 22 a reply (sent by the composer), 24 a topic action. Each
 * reply has the kind of its request: a result byte, 0 for success followed by the data, else the
 * error text. Sub-id 0 is an error the server reports outside any request. Each reply raises its
 * flag, which the screen that waits for it clears.
 */
public final class ForumData extends Connection2 {
    public static final int MODULE = 61;
    public static final int POST = 20;
    public static final int REPLY = 22;

    public boolean errorReceived;
    public String errorMessage;

    /** Request 16: a page of a board's topics. */
    public boolean pageReceived;
    public byte pageResult;
    public String pageError;
    public Page page = new Page();

    /** Request 18: a page of a topic's posts; a failure's text is in pageError. */
    public boolean pageReady;
    public byte pageStatus;
    public Content content = new Content();

    public boolean postReceived;
    public byte postResult;
    public String postError;

    public boolean replyReceived;
    public byte replyResult;
    public String replyError;

    public boolean actionReceived;
    public byte actionResult;
    public String actionError;

    /** A page of topics: the board's total, and the topics on this page. */
    public static final class Page {
        public int totalCount;
        public byte count;
        public Topic[] topics = new Topic[0];
    }

    public static final class Topic {
        public int id;
        public String title;
        /** The subject a reply quotes. */
        public String body;
        public short replyCount;
        public boolean canReply;
        /** The row's options, the very Strings texts the list compares them with. */
        public String[] options;
    }

    /** A page of one topic: its head, and the posts on this page. */
    public static final class Content {
        public Head topic = new Head();
        public Posts posts = new Posts();
    }

    public static final class Head {
        /** The opening post, shown as the first entry of page 1. */
        public String title;
        /** The subject a reply quotes. */
        public String id;
        public boolean canReply;
    }

    public static final class Posts {
        public int totalCount;
        public byte count;
        public String[] texts = new String[0];
    }

    public ForumData() {
        super(MODULE);
    }

    public final void parse(Packet packet) {
        int kind = packet.getKind() & 0xFF;
        if (kind == 0) {
            errorMessage = packet.readString();
            errorReceived = true;
            return;
        }
        byte result = packet.readByte();
        String error = result == 0 ? null : packet.readString();
        switch (kind) {
            case 16:
                pageResult = result;
                pageError = error;
                if (result == 0) {
                    page = readPage(packet);
                }
                pageReceived = true;
                break;
            case 18:
                pageStatus = result;
                pageError = error;
                if (result == 0) {
                    content = readContent(packet);
                }
                pageReady = true;
                break;
            case POST:
                postResult = result;
                postError = error;
                postReceived = true;
                break;
            case REPLY:
                replyResult = result;
                replyError = error;
                replyReceived = true;
                break;
            case 24:
                actionResult = result;
                actionError = error;
                actionReceived = true;
                break;
        }
    }

    /** short total, byte count, then each topic: int id, title, subject, short replies, byte flags, option codes. */
    private static Page readPage(Packet packet) {
        Page p = new Page();
        p.totalCount = packet.readShort();
        p.count = packet.readByte();
        p.topics = new Topic[p.count];
        for (int i = 0; i < p.count; i++) {
            Topic t = new Topic();
            t.id = packet.readInt();
            t.title = packet.readString();
            t.body = packet.readString();
            t.replyCount = packet.readShort();
            t.canReply = packet.readByte() != 0;
            t.options = new String[packet.readByte()];
            for (int j = 0; j < t.options.length; j++) {
                switch (packet.readByte()) {
                    case 0:
                        t.options[j] = Strings.optionViewTopic;
                        break;
                    case 1:
                        t.options[j] = Strings.optionReply;
                        break;
                    default:
                        t.options[j] = Strings.optionChat;
                        break;
                }
            }
            p.topics[i] = t;
        }
        return p;
    }

    /** Opening post, subject, byte can-reply, short total posts, byte count, the posts. */
    private static Content readContent(Packet packet) {
        Content c = new Content();
        c.topic.title = packet.readString();
        c.topic.id = packet.readString();
        c.topic.canReply = packet.readByte() != 0;
        c.posts.totalCount = packet.readShort();
        c.posts.count = packet.readByte();
        c.posts.texts = new String[c.posts.count];
        for (int i = 0; i < c.posts.count; i++) {
            c.posts.texts[i] = packet.readString();
        }
        return c;
    }
}
