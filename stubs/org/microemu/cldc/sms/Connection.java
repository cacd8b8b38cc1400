/*
 * Stand-in for the operator's billing by SMS: the "sms" protocol of MicroEmulator's Connector,
 * which loads org.microemu.cldc.<protocol>.Connection. No message leaves this machine. It answers
 * unpaid: every send fails with an IOException, unless a test's own call to setDelivering(true)
 * has switched it to deliver, and then it keeps the delivered messages in the list "delivered".
 */
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection
{
    private static boolean delivering = false;

    /**
     * Each delivered message as {address, text}.
     */
    public static final Vector delivered = new Vector();

    String address;
    boolean closed;

    public static void setDelivering(boolean on) {
        delivering = on;
    }

    public javax.microedition.io.Connection open(String name) throws IOException {
        Connection connection = new Connection();
        connection.address = name;
        return connection;
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type))
            throw new IllegalArgumentException(type);
        return new Text(address);
    }

    public void send(Message msg) throws IOException {
        if (closed)
            throw new IOException("connection closed");
        if (!delivering)
            throw new IOException("message not sent: no operator");
        Text text = (Text) msg;
        delivered.addElement(new String[] {text.address, text.payload});
    }

    public void close() {
        closed = true;
    }

    static class Text implements TextMessage
    {
        String address, payload;

        Text(String address) {
            this.address = address;
        }

        public void setPayloadText(String data) {
            payload = data;
        }
    }
}
