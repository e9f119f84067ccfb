/*
 * Game-server stand-in (not the game's server): combat. The revive session is module 0x30:
 * request 0x3011 (no body: what the server has to say about the hero's death) is answered with
 * 0x3011 (byte: 1 when a notice is due; the stand-in has none, 0); request 0x3012 (byte: 0 revive
 * where the hero fell, using the revive item; 1 revive in town) is answered with the hero's place
 * again (769: the world puts the hero back with his stats) and then 0x3012 (byte result: 0, the
 * hero is revived; the client then refills his hp and mp).
 */
package standin;

final class CombatReplies {
    static final int DEATH_NOTICE = 0x3011;
    static final int REVIVE = 0x3012;

    void register(GameServer server) {
        server.on(DEATH_NOTICE, (session, request) -> session.send(DEATH_NOTICE, new Body().writeByte(0)));
        server.on(REVIVE, (session, request) -> {
            request.readByte();
            WorldReplies.resendPlace(server, session);
            session.send(REVIVE, new Body().writeByte(0));
        });
    }
}
