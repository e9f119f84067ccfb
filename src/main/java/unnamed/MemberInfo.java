/*
 * Reads a MethodRef and then an ExceptionInfo from the same packet, in that order.
 */
package unnamed;

public final class MemberInfo {
    public MethodRef member;
    public ExceptionInfo extra;

    public MemberInfo(Message3 packet) {
        this.member = new MethodRef(this, packet);
        this.extra = new ExceptionInfo(this, packet);
    }
}
