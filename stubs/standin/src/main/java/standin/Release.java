// Stand-in of the app's backend: lets a test change the newest version that TAppVersionC/list answers.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public final class Release {
    private static volatile JsonObject fields = new JsonObject();

    private Release() { }

    /** For test code only: fields (a JSON object, e.g. {"isforce":"true"}) replace those of the newest version; null resets. */
    public static void setForTests(String json) { fields = json == null ? new JsonObject() : JsonParser.parseString(json).getAsJsonObject(); }

    static void apply(JsonObject version) { fields.entrySet().forEach(e -> version.add(e.getKey(), e.getValue())); }
}
