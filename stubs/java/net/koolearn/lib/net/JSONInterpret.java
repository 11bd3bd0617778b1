// Stand-in for the koolearn network library's request callback (net.koolearn.lib.net.JSONInterpret); every method runs on the main looper.
package net.koolearn.lib.net;

public interface JSONInterpret {

    /** Called with the raw response body, unchanged. */
    void interpret(String json);

    /** Called before the request is sent. */
    void launchProgress();

    /** Called last, after the one result callback. */
    void cancelProgress();

    /** Called instead of interpret when the top-level code or state is 9708. */
    void sidInvalid();

    /** Called when there is no connectivity; nothing is sent. */
    void noNetwork();

    /** Called on IO errors, timeouts and non-2xx answers. */
    void networkException(NetworkException e);
}
