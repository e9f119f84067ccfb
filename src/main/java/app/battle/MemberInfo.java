/*
 * Pairs a method signature with its exception list, reading the signature first and then the table
 * from the same packet.
 */
package app.battle;

public final class MemberInfo {

    public MethodSignature signature;
    public ExceptionTable throwsClause;

    public MemberInfo(Packet packet) {
        this.signature = new MethodSignature(this, packet);
        this.throwsClause = new ExceptionTable(this, packet);
    }
}
