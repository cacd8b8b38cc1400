/*
 * Stand-in for the phone's JSR 120 messaging API (javax.wireless.messaging), which no registry
 * serves: a message to be sent over a MessageConnection.
 */
package javax.wireless.messaging;

/**
 * This stub declares no methods, unlike JSR 120's Message, which has getAddress, setAddress and
 * getTimestamp.
 */
public interface Message
{
}
