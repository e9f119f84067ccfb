/*
 * SMS billing stand-in (JSR-120 connection). Premium SMS is billing, so this stand-in answers
 * unpaid: it builds the text message, but a send never goes through and always throws IOException.
 */
package javax.wireless.messaging;

import java.io.IOException;

public final class UnpaidMessageConnection implements MessageConnection {
    private final String address;

    public UnpaidMessageConnection(String address) {
        this.address = address;
    }

    public Message newMessage(String type) {
        if (!"text".equals(type)) {
            throw new IllegalArgumentException(type);
        }
        TextMessage message = new TextMessage() {
            private String to = address;
            private String text;

            public void setAddress(String value) {
                to = value;
            }

            public String getAddress() {
                return to;
            }

            public void setPayloadText(String value) {
                text = value;
            }

            public String getPayloadText() {
                return text;
            }
        };
        return message;
    }

    public void send(Message message) throws IOException {
        throw new IOException("SMS billing stand-in: unpaid, message to " + message.getAddress() + " not sent");
    }

    public void close() {
    }
}
