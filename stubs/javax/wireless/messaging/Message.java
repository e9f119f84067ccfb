/*
 * Stand-in for the JSR-120 Wireless Messaging API (no registry serves it): only what the game calls.
 * It is a billing stand-in: see UnpaidMessageConnection.
 */
package javax.wireless.messaging;

public interface Message {
    void setAddress(String address);

    String getAddress();
}
