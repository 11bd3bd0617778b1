// Stand-in for the koolearn network library's failure type (net.koolearn.lib.net.NetworkException).
package net.koolearn.lib.net;

public class NetworkException extends Exception {

    public NetworkException(String message) {
        super(message);
    }

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
