/*
 * Reads a member record from a packet and builds two display strings from it. fullName joins
 * optional prefixes, chosen by flag bits, with the name, sizes, owner, descriptor and signature.
 * callSignature fills Strings.nameTemplate with the owner and a short name.
 */
package unnamed;

public final class MethodRef {
    private String name;
    private String descriptor;
    private short stackSize;
    private int codeLength;
    private String ownerClass;
    private String methodDesc;
    private String signature;
    private byte accessFlags;

    public String fullName;
    public String callSignature;
    public boolean isPrivate;

    public MethodRef(MemberInfo owner, Message3 packet) {
        this.name = packet.readString();
        this.descriptor = packet.readString();
        this.stackSize = packet.readShort();
        this.codeLength = packet.readInt();
        this.ownerClass = packet.readString();
        this.methodDesc = packet.readString();
        this.signature = packet.readString();
        this.accessFlags = packet.readByte();
        // Flag 2 sets isPrivate, and flags 16, 32 and 64 each add a prefix from Gauge, in that
        // order.
        if ((this.accessFlags & 2) != 0) {
            this.isPrivate = true;
        }
        StringBuffer buf = new StringBuffer();
        if ((this.accessFlags & 16) != 0) {
            buf.append(Gauge.prefixBit4());
        }
        if ((this.accessFlags & 32) != 0) {
            buf.append(Gauge.prefixBit5());
        }
        if ((this.accessFlags & 64) != 0) {
            buf.append(Gauge.prefixBit6());
        }
        // For example, name run with stackSize 3 and codeLength 40 appends run(3/40); the /m
        // markers separate the three parts.
        buf.append(this.name).append("(").append(this.stackSize).append("/").append(this.codeLength).append(")");
        buf.append("/m");
        buf.append(this.ownerClass).append("(").append(this.methodDesc).append(")").append(Strings.labelSeparator).append(this.signature);
        buf.append("/m");
        buf.append(this.descriptor);
        this.fullName = buf.toString();
        StringBuffer innerBuf = new StringBuffer();
        innerBuf.append(this.ownerClass);
        innerBuf.append("(").append(this.methodDesc).append(")");
        // Use only the part between "|" and ">" when the name contains both markers.
        int start = this.name.indexOf("|") + 1;
        int end = this.name.indexOf(">");
        String tmp = Strings.nameTemplate;
        // start is 0 when | is absent, because indexOf returns -1. For example, a|b>c gives start
        // 2, end 3 and the short name b.
        if (start != 0 && end != -1) {
            // Slot 0 of the template gets the owner with its descriptor, and slot 1 gets the name
            // or its short part.
            tmp = Result.formatWithString(tmp, innerBuf.toString(), 0);
            tmp = Result.formatWithString(tmp, this.name.substring(start, end), 1);
        } else {
            tmp = Result.formatWithString(tmp, innerBuf.toString(), 0);
            tmp = Result.formatWithString(tmp, this.name, 1);
        }
        this.callSignature = tmp;
    }
}
