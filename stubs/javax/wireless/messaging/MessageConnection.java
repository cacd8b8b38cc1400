/*
 * Stand-in for the phone's JSR 120 messaging API (javax.wireless.messaging), which no registry
 * serves: the connection that Connector.open("sms://number") returns.
 */
package javax.wireless.messaging;

import java.io.IOException;

import javax.microedition.io.Connection;

/**
 * Offers only newMessage(type) and send; JSR 120's interface also receives messages.
 */
public interface MessageConnection extends Connection
{
    String TEXT_MESSAGE = "text";

    /**
     * The new message is addressed to the number the connection was opened with.
     */
    Message newMessage(String type);

    void send(Message msg) throws IOException;
}
