/*
 * One chat log entry: a message, its scroll offset and hold timer, and its pixel height.
 */
package app.battle;

public final class ChatLine {
   public int offsetY;
   public int timer;
   public ChatMessage item;
   private ChatLog owner;

   ChatLine(ChatLog owner) {
      this.owner = owner;
   }

   public final int getHeight() {
      return this.item.getText().getLineCount() * ChatLog.getLineHeight(this.owner);
   }

}
