package app.battle;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * What lies on the map besides its layers: the markers (SpeechBubble), the loot on the ground
 * (Sign), the portals and the event zones. The world reply that brings a map fills it.
 */
public final class Overlay {
    private final Vector markers = new Vector();
    private final Vector signs = new Vector();
    private final Vector portals = new Vector();
    private final Vector zones = new Vector();

    /**
     * Layout: marker count byte and the markers (SpeechBubble.read); portal count byte and the
     * portals; zone count byte and the zones; loot count byte and each loot as x and y shorts
     * (pixels), item count byte and the items (EffectSource.read).
     */
    public final void read(Packet packet) {
        clear();
        for (int i = packet.readByte(); i > 0; i--) {
            markers.addElement(SpeechBubble.read(packet));
        }
        for (int i = packet.readByte(); i > 0; i--) {
            portals.addElement(Portal.read(packet));
        }
        for (int i = packet.readByte(); i > 0; i--) {
            zones.addElement(EventZone.read(packet));
        }
        for (int i = packet.readByte(); i > 0; i--) {
            Sign sign = new Sign();
            sign.x = packet.readShort();
            sign.y = packet.readShort();
            sign.count = packet.readByte();
            sign.items = new EffectSource[sign.count];
            for (int j = 0; j < sign.count; j++) {
                sign.items[j] = EffectSource.read(packet);
            }
            signs.addElement(sign);
        }
    }

    public final void clear() {
        markers.removeAllElements();
        signs.removeAllElements();
        portals.removeAllElements();
        zones.removeAllElements();
    }

    /** Drops the loot that has been picked up to the last item. */
    public final void update() {
        for (int i = signs.size() - 1; i >= 0; i--) {
            Sign sign = (Sign) signs.elementAt(i);
            sign.tickCount++;
            if (sign.count <= 0) {
                signs.removeElementAt(i);
            }
        }
    }

    /** Markers and loot place themselves by their map position less the camera. */
    public final void paint(Graphics g, int originX, int originY) {
        for (int i = 0; i < markers.size(); i++) {
            SpeechBubble marker = (SpeechBubble) markers.elementAt(i);
            marker.paint(g, marker.getTileX() << 4, marker.getTileY() << 4);
        }
        for (int i = 0; i < signs.size(); i++) {
            Sign sign = (Sign) signs.elementAt(i);
            sign.render(g, sign.x, sign.y);
        }
    }

    /** The portal the hero stands on, or null. */
    public final Portal getPortal() {
        PlayerCharacter player = ActorRegistry.getInstance().getPlayer();
        for (int i = 0; i < portals.size(); i++) {
            Portal portal = (Portal) portals.elementAt(i);
            if (portal.contains(player.getX(), player.getY())) {
                return portal;
            }
        }
        return null;
    }

    /** The event zone the hero stands in, or null. */
    public final EventZone getEventZone() {
        PlayerCharacter player = ActorRegistry.getInstance().getPlayer();
        for (int i = 0; i < zones.size(); i++) {
            EventZone zone = (EventZone) zones.elementAt(i);
            if (zone.contains(player.getX(), player.getY())) {
                return zone;
            }
        }
        return null;
    }
}
