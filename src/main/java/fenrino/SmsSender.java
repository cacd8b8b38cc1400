package fenrino;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Buys the full level set: sends price text messages, each carrying channelKey, to channelCode,
 * on a thread of its own so that the key thread is not held up.
 */
public class SmsSender implements Runnable
{
    TrunkCanvas canvas;

    public SmsSender(TrunkCanvas canvas) {
        this.canvas = canvas;
        new Thread(this).start();
    }

    public void run() {
        canvas.showSending();
        boolean sent = false;
        try {
            MessageConnection connection = (MessageConnection) Connector.open("sms://" + canvas.channelCode);
            try {
                // all the messages go out at once; one failure ends the purchase
                for (int i = 0; i < canvas.price; i++) {
                    TextMessage message = (TextMessage) connection.newMessage(MessageConnection.TEXT_MESSAGE);
                    message.setPayloadText(canvas.channelKey);
                    connection.send(message);
                }
                sent = true;
            } finally {
                // The connection is closed even when a send fails partway.
                connection.close();
            }
        } catch (Exception e) {
            // Any failure, including the open, is only printed; sent stays false and the purchase
            // counts as unpaid.
            e.printStackTrace();
        }
        // Called on this sending thread, not on the canvas's event thread.
        canvas.showResult(sent);
    }
}
