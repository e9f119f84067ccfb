/*
 * Decodes server replies into public fields and sends search requests. Each block of fields is
 * paired with a has flag that marks it as filled. readFrom picks the block from the low byte of
 * the message id, and sendRequest builds a message with id 6 holding a kind byte and a short.
 */
package unnamed;

public final class SearchPacket
  extends Connection2
{
  public short areaId;
  public String areaName;
  public boolean hasArea;
  public String title;
  public boolean hasTitle;
  public byte groupCount;
  public short[] groupIds;
  public String[] groupNames;
  public String[] groupDescs;
  public byte itemCount;
  public short[] itemIds;
  public String[] itemNames;
  public String[] itemDescs;
  public boolean hasItems;
  public String footer;
  public boolean hasFooter;
  public boolean hasNote;
  public String note;
  
  public final void readFrom(Message3 message)
  {
    // Only the low 8 bits choose the case; ids without a case leave every field unchanged.
    switch (message.getMsgId() & 0xFF)
    {
    case 9: 
      this.note = message.readString();
      this.hasNote = true;
      break;
    case 5: 
      // Counts are read as signed bytes, so each list holds at most 127 entries. A negative count
      // makes the array allocation throw NegativeArraySizeException.
      this.groupCount = message.readByte();
      this.groupIds = new short[this.groupCount];
      this.groupNames = new String[this.groupCount];
      this.groupDescs = new String[this.groupCount];
      for (byte i = 0; i < this.groupCount; i = (byte)(i + 1))
      {
        this.groupIds[i] = message.readShort();
        this.groupNames[i] = message.readString();
        this.groupDescs[i] = message.readString();
      }
      this.itemCount = message.readByte();
      this.itemIds = new short[this.itemCount];
      this.itemNames = new String[this.itemCount];
      this.itemDescs = new String[this.itemCount];
      for (byte i = 0; i < this.itemCount; i = (byte)(i + 1))
      {
        this.itemIds[i] = message.readShort();
        this.itemNames[i] = message.readString();
        this.itemDescs[i] = message.readString();
      }
      this.hasItems = true;
      break;
    case 1: 
      this.areaId = message.readShort();
      this.areaName = message.readString();
      this.hasArea = true;
      break;
    case 3: 
      this.title = message.readString();
      this.hasTitle = true;
      break;
    case 7: 
      this.footer = message.readString();
      this.hasFooter = true;
    }
  }
  
  public final void sendRequest(byte kind, short msgId)
  {
    Message3 slot;
    (slot = new Message3(6)).writeByte(kind);
    slot.writeShort(msgId);
    this.send(slot);
  }
  
  /**
   * The battleId argument is not used; the superclass always receives 23.
   */
  public SearchPacket(int battleId)
  {
    super(23);
  }
}
