// Test-only access to the stand-in server's seed settings (package stubserver).
package stubserver;

import java.time.LocalDate;
import java.util.Map;

public final class ServerSettings {
    private ServerSettings() {
    }

    /** The app update the server offers (keys of catalogue.json "update"); tests reset what they change. */
    public static Map<String, String> update(StubServer server) {
        return server.cat.update;
    }

    /** Gives the user an active VIP card of the level (1 VIP, 2 SVIP) for 30 days, as a paid card order does. */
    public static void giveVip(StubServer server, long userId, int cardLevel) {
        Model.VipCard card = new Model.VipCard();
        for (Model.VipLevel level : server.cat.vipLevels) {
            if (level.cardLevel == cardLevel) {
                card.level = level;
            }
        }
        card.end = LocalDate.now().plusDays(30);
        server.api.userById(userId).vips.add(card);
    }

    /** Binds a third-party account (domain qq, WeiXin, sinaweibo or baidu) to the user, as a binding login does. */
    public static void bind(StubServer server, long userId, String domain, String uid, String nickname) {
        server.api.userById(userId).binds.put(domain, new String[]{uid, nickname, "token"});
    }
}
