package lib;

import java.io.IOException;

import javax.microedition.io.Connection;
import javax.wireless.messaging.UnpaidMessageConnection;

/** Opens connections: "sms://" addresses go to the SMS billing stand-in, the rest to the platform. */
public final class Connector {
    private Connector() {
    }

    public static Connection open(String name) throws IOException {
        if (name.startsWith("sms://")) {
            return new UnpaidMessageConnection(name);
        }
        return javax.microedition.io.Connector.open(name);
    }
}
