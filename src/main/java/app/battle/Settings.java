/*
 * Holds server-sent configuration in a lazily created singleton, plus a few values persisted in
 * the record store "121". getInstance creates the object and loads the stored record. readFrom
 * then parses the server packet and compares its version with the stored one, saving on a change
 * and reloading otherwise. The mark methods set a flag and save at once. Static helpers send a
 * server packet, send an SMS with the outcome in resultCode, and build a key string from the
 * server port.
 */
package app.battle;

import java.io.IOException;

import javax.microedition.rms.RecordStore;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import lib.Connector;

public final class Settings {

    /**
     * Stays -1 until a record or a packet supplies a version.
     */
    private byte version = -1;
    private CardItem[] entries;
    private Tier[] tiers;
    public byte saveMode;
    public String caption;
    public String hint;
    /**
     * Empty until readStrings fills them from a packet.
     */
    private String account = "";
    private String secret = "";
    private String token = "";
    private String title;
    private String label;
    private byte sentFlag;
    private byte receivedFlag;
    private static Settings instance;
    /**
     * 0 before or during an SMS send, 1 after a successful send, and 2 after any exception.
     */
    public static int resultCode;

    static {
        Static.regClass(66);
        resetStatics();
    }

    public static void resetStatics() {
        resultCode = 0;
    }

    public static Settings getInstance() {
        if (instance == null) {
            instance = new Settings();
            instance.loadRecord();
        }
        return instance;
    }

    public static void releaseInstance() {
        instance = null;
    }

    /**
     * Record 1 holds receivedFlag, label, sentFlag, title and version in that order, matching
     * saveRecord. An empty store or any exception leaves the current values unchanged.
     */
    public final void loadRecord() {
        try {
            RecordStore rs = RecordStore.openRecordStore("121", true);
            if (rs.getNumRecords() == 0) {
                rs.closeRecordStore();
                return;
            }
            byte[] data = rs.getRecord(1);
            PacketBuffer inp = new PacketBuffer();
            inp.setData(data);
            if (data != null && data.length > 0) {
                this.receivedFlag = inp.readByte();
                this.label = inp.readString();
                this.sentFlag = inp.readByte();
                this.title = inp.readString();
                this.version = inp.readByte();
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            return;
        }
    }

    // Sends a packet of kind 4610 to the server
    public static void sendPacket(int moduleId, String cmd, String params) {
        Connection2 conn = GameState.getConnection();
        Packet pkt = new Packet();
        pkt.setKind(4610);
        pkt.writeInt(moduleId);
        pkt.writeString(cmd);
        pkt.writeString(params);
        conn.send(pkt);
    }

    // Sends an SMS to a phone number
    public static void sendSms(String phone, String content) {
        MessageConnection conn = null;
        resultCode = 0;
        try {
            conn = (MessageConnection) Connector.open(new StringBuffer("sms://").append(phone).toString());
            TextMessage msg = (TextMessage) conn.newMessage("text");
            msg.setAddress(new StringBuffer("sms://").append(phone).toString());
            msg.setPayloadText(content);
            conn.send(msg);
            resultCode = 1;
        } catch (Exception e) {
            resultCode = 2;
        } finally {
            if (conn != null) {
                try {
                    conn.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void saveRecord() {
        PacketBuffer out = new PacketBuffer();
        out.writeByte(this.receivedFlag);
        out.writeString(this.label);
        out.writeByte(this.sentFlag);
        out.writeString(this.title);
        out.writeByte(this.version);
        byte[] data = out.toByteArray();
        try {
            RecordStore rs = RecordStore.openRecordStore("121", true);
            // The first save adds record 1, and later saves overwrite it.
            if (rs.getNumRecords() == 0) {
                rs.addRecord(data, 0, data.length);
            } else {
                rs.setRecord(1, data, 0, data.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            return;
        }
    }

    /**
     * Fields are read in wire order: version, counted card entries, label, save mode, caption,
     * hint, counted tiers, then title.
     */
    public final void readFrom(Packet pkt) {
        byte serverVer = pkt.readByte();
        byte cardCount = pkt.readByte();
        this.entries = new CardItem[cardCount];
        for (int i = 0; i < cardCount; i++) {
            this.entries[i] = new CardItem();
            this.entries[i].readFrom(pkt);
        }
        this.label = pkt.readString();
        this.saveMode = pkt.readByte();
        this.caption = pkt.readString();
        this.hint = pkt.readString();
        byte tierCount = pkt.readByte();
        this.tiers = new Tier[tierCount];
        for (int i = 0; i < tierCount; i++) {
            this.tiers[i] = new Tier();
            this.tiers[i].readFrom(pkt);
        }
        this.title = pkt.readString();
        // A new version is saved together with the flags and the label and title just read. A
        // matching version reloads the stored record instead, which replaces this packet's label
        // and title with the saved copies.
        if (serverVer != this.version) {
            this.version = serverVer;
            saveRecord();
        } else {
            loadRecord();
        }
    }

    public final byte getVersion() {
        return this.version;
    }

    public final byte getSentFlag() {
        return this.sentFlag;
    }

    public final void markSent(byte flag) {
        // Sets the flag to 1 and saves the record straight away.
        this.sentFlag = (byte) 1;
        saveRecord();
    }

    public final byte getReceivedFlag() {
        return this.receivedFlag;
    }

    public final void markReceived(byte flag) {
        this.receivedFlag = (byte) 1;
        saveRecord();
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getLabel() {
        return this.label;
    }

    /**
     * Valid only after readFrom has filled the arrays.
     */
    public final CardItem getEntry(int index) {
        return this.entries[index];
    }

    public final Tier getTier(int index) {
        return this.tiers[index];
    }

    public final int getEntryCount() {
        return this.entries.length;
    }

    public final int getTierCount() {
        return this.tiers.length;
    }

    public final void readStrings(Packet pkt) {
        this.account = pkt.readString();
        this.secret = pkt.readString();
        this.token = pkt.readString();
    }

    public final String getAccount() {
        return this.account;
    }

    public final String getToken() {
        return this.token;
    }

    public final String getSecret() {
        return this.secret;
    }

    // Zero-pads the server port to 5 digits, then builds the key string.
    // Layout: port(5 chars) + "04" + code + first char of Codes.primary + Codes.secondary
    public static String formatCode(String code) {
        StringBuffer sb = new StringBuffer();
        // A negative port is negated first. The port is then left-padded to five digits, so 80
        // becomes "00080" and 443 becomes "00443".
        short port = GameConfig2.serverPort;
        if (port < 0) port = (short) (-port); // abs

        String padded = "";
        if (port < 10) {
            padded = new StringBuffer("0000").append(port).toString();
        } else if (port < 100) {
            padded = new StringBuffer("000").append(port).toString();
        } else if (port < 1000) {
            padded = new StringBuffer("00").append(port).toString();
        } else if (port < 10000) {
            padded = new StringBuffer("0").append(port).toString();
        } else if (port > 99999) {
            padded = "00000";
        } else {
            padded = String.valueOf(port);
        }
        sb.append(padded);
        sb.append("04");
        sb.append(code);
        // Codes.primary must be non-empty for charAt(0).
        sb.append(Codes.primary.charAt(0));
        sb.append(Codes.secondary);
        return sb.toString();
    }

    /**
     * Drops the singleton so that the next getInstance reloads from the record store, and resets
     * resultCode.
     */
    public static void clears() {
        instance = null;
        resultCode = 0;
    }
}
