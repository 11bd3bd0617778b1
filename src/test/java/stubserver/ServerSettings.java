// Test-only access to the stand-in server's seed settings (package stubserver).
package stubserver;

import java.util.Map;

public final class ServerSettings {
    private ServerSettings() {
    }

    /** The app update the server offers (keys of catalogue.json "update"); tests reset what they change. */
    public static Map<String, String> update(StubServer server) {
        return server.cat.update;
    }
}
