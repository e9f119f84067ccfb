/*
 * Carries a message's numeric id and its header bytes on top of Bundle. The id comes from the int
 * constructor or from setMsgId. Kind, count, slot, level and version are set one by one before a
 * connection sends the message.
 */
package unnamed;

public final class Message3
  extends Bundle
{
  private int kind = -1;
  private int count = 0;
  private byte version = 1;
  
  /**
   * Returns the msgId byte field, not the kind field; setKind writes that same byte.
   */
  public final byte getKind()
  {
    return this.msgId;
  }
  
  public final void setKind(byte value)
  {
    this.msgId = value;
  }
  
  private byte msgId = 0;
  private byte slot = 0;
  private byte level = 0;
  
  /**
   * Stores the argument as the id that getMsgId returns; the no-argument constructor leaves that
   * id at -1.
   */
  public Message3(int msgId)
  {
    int paramByte = msgId;
    Message3 nextPage = this;
    this.kind = paramByte;
  }
  
  public final int getMsgId()
  {
    return this.kind;
  }
  
  public final void setMsgId(int value)
  {
    this.kind = value;
  }
  
  public final byte getVersion()
  {
    return this.version;
  }
  
  public final int getCount()
  {
    return this.count;
  }
  
  public final void setCount(int value)
  {
    this.count = value;
  }
  
  public final byte getLevel()
  {
    return this.level;
  }
  
  public final void setLevel(byte value)
  {
    this.level = value;
  }
  
  public final byte getSlot()
  {
    return this.slot;
  }
  
  public final void setSlot(byte value)
  {
    this.slot = value;
  }
  
  public final void setVersion(byte value)
  {
    this.version = value;
  }
  
  public Message3() {}
}
