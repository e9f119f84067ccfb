/*
 * Writes one field of each kind into a Packet and reads them back in the same order with the
 * server's Body. The int passed first becomes the packet's kind and is not part of toByteArray, so
 * the body starts at the byte. A remaining() of 0 shows nothing extra was written. The non-ASCII
 * string checks that strings survive the round trip.
 */
package app.battle;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standin.Body;

/** The wire codec the jobs rest on: what PacketBuffer writes, the server reads field by field. */
public class PacketBufferTest {
    @Test
    public void theStandInReadsBackEachFieldInOrder() {
        Packet packet = new Packet();
        packet.write(2408);
        packet.writeByte(-3);
        packet.writeShort(-2);
        // 70000 lies outside the short range, so all four bytes must be kept.
        packet.write(70000);
        packet.writeString("Tên đồ");
        packet.write(new byte[] {1, 2});
        assertEquals("the first int written is the id, not body", 2408, packet.getKind());

        Body body = new Body(packet.toByteArray());
        assertEquals(-3, body.readByte());
        assertEquals(-2, body.readShort());
        assertEquals(70000, body.readInt());
        assertEquals("Tên đồ", body.readString());
        assertArrayEquals(new byte[] {1, 2}, body.readBytes(2));
        assertEquals(0, body.remaining());
    }
}
