/*
 * Stand-in for the phone's JSR 120 messaging API (javax.wireless.messaging), which no registry
 * serves: a message whose payload is text.
 */
package javax.wireless.messaging;

public interface TextMessage extends Message
{
    /**
     * JSR 120 also declares getPayloadText; this stub does not.
     */
    void setPayloadText(String data);
}
