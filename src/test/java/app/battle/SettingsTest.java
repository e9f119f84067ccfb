/*
 * Feeds Settings two 4608 replies with the same version, 5, but different labels and titles. The
 * first is read in and saved; the second, with its version unchanged, leaves the first label and
 * title in place. Releasing the singleton and getting a new one then reads version 5 back from the
 * store.
 */
package app.battle;

import static org.junit.Assert.assertEquals;

import game.com.evrabex.Emulator;

import org.junit.Test;

/** The top-up config: a new version is saved to record store "121", an unchanged one read back. */
public class SettingsTest {
    @Test
    public void newVersionIsSavedAndUnchangedVersionReadsTheStoreBack() throws Exception {
        Emulator.start();
        Settings.releaseInstance();
        Settings settings = Settings.getInstance();
        settings.readFrom(config((byte) 5, "label one", "title one"));
        assertEquals(5, settings.getVersion());
        // "SMS text" is written inside the single card's block, so it is entry 0's first label.
        assertEquals("SMS text", settings.getEntry(0).getLabels()[0]);

        // Same version, so label two and title two must not replace what was saved.
        settings.readFrom(config((byte) 5, "label two", "title two"));
        assertEquals("label one", settings.getLabel());
        assertEquals("title one", settings.getTitle());

        Settings.releaseInstance();
        assertEquals(5, Settings.getInstance().getVersion());
    }

    /** The 4608 reply body: version, cards, label, save mode, caption, hint, card types, title. */
    private static Packet config(byte version, String label, String title) {
        // Fields follow the reply's order; the 1 after the version gives one card, whose block
        // runs up to "8000".
        Packet packet = new Packet(4608);
        packet.writeByte(version);
        packet.writeByte(1);
        packet.writeString("7");
        packet.writeString("card");
        packet.writeString("description");
        packet.writeString("note");
        packet.writeByte(1);
        packet.writeByte(10);
        packet.writeShort(100);
        packet.writeShort(0);
        packet.writeString("SMS text");
        packet.writeString("8000");
        packet.writeString(label);
        packet.writeByte(0);
        packet.writeString("caption");
        packet.writeString("hint");
        packet.writeByte(0);
        packet.writeString(title);
        // setData makes the written bytes the packet's readable body, so readFrom reads what was
        // just written.
        packet.setData(packet.toByteArray());
        return packet;
    }
}
