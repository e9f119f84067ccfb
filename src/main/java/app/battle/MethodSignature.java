/*
 * Reads five strings, a short, an int and a flag byte from a packet and builds two strings from
 * them. text has three parts joined by "/m", with optional marker prefixes chosen by flag bits.
 * displayName is made by filling Strings.format with the class and descriptor and then with the
 * name.
 */
package app.battle;

public final class MethodSignature {

    public String text;
    public String displayName;
    public boolean isPrivate;
    private String rawName;
    private String rawDesc;
    private short index1;
    private int index2;
    private String className;
    private String methodDesc;
    private String genericSig;
    private byte flags;

    public MethodSignature(MemberInfo owner, Packet packet) {
        this.rawName = packet.readString();
        this.rawDesc = packet.readString();
        this.index1 = packet.readShort();
        this.index2 = packet.readInt();
        this.className = packet.readString();
        this.methodDesc = packet.readString();
        this.genericSig = packet.readString();
        this.flags = packet.readByte();
        // Flag value 2 sets isPrivate; values 16, 32 and 64 each add a marker, in that order, in
        // front of text.
        if ((this.flags & 2) != 0) {
            this.isPrivate = true;
        }

        StringBuffer builder = new StringBuffer();
        if ((this.flags & 16) != 0) {
            builder.append(TextBlock.leadMarker());
        }
        if ((this.flags & 32) != 0) {
            builder.append(TextBlock.accentMarker());
        }
        if ((this.flags & 64) != 0) {
            builder.append(TextBlock.noticeMarker());
        }
        // For example, rawName "run" with index1 3 and index2 7 gives the first part run(3/7).
        builder.append(this.rawName).append("(").append(this.index1).append("/").append(this.index2).append(")");
        builder.append("/m");
        builder.append(this.className).append("(").append(this.methodDesc).append(")").append(Strings.separator).append(this.genericSig);
        builder.append("/m");
        builder.append(this.rawDesc);
        this.text = builder.toString();

        StringBuffer nameBuilder = new StringBuffer();
        nameBuilder.append(this.className);
        nameBuilder.append("(").append(this.methodDesc).append(")");
        // When rawName holds both "|" and ">", only the text between them is used, so "a|b>c"
        // gives "b"; start is 0 only when "|" is missing.
        int start = this.rawName.indexOf("|") + 1;
        int end = this.rawName.indexOf(">");
        if (start != 0 && end != -1) {
            // The format is filled in two steps, first with the class and descriptor, then with
            // the name, passing 0 and 1 to formatWithText.
            this.displayName = Result.formatWithText(Result.formatWithText(Strings.format, nameBuilder.toString(), 0), this.rawName.substring(start, end), 1);
        } else {
            this.displayName = Result.formatWithText(Result.formatWithText(Strings.format, nameBuilder.toString(), 0), this.rawName, 1);
        }
    }
}
