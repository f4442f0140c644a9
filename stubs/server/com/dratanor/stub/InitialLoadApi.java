package com.dratanor.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the zoo API's start-up sync, {@code doInitialLoad.php} (ui/SplashActivity), and the
 * banner images its answer names. The answer comes from {@code stubs/server/data/initial/zoo_<ZooID>.json}:
 * an unknown zoo gets {@code success: false}; a first load ({@code is_update} "0") gets every list,
 * an update ("1") leaves out the lists named in the file's {@code firstLoadOnly}. Each banner's
 * {@code url_image} points at the stub's own copy of its {@code image} file, on the host that was asked.
 */
public class InitialLoadApi {
    private static final String DIR = "stubs/server/data/initial";

    public static StubServer start() throws Exception {
        StubServer server = StubServer.start();
        server.route("doInitialLoad.php", InitialLoadApi::initialLoad);
        for (File image : new File(DIR).listFiles((dir, name) -> name.endsWith(".jpg"))) {
            String name = image.getName();
            server.route(name, request -> StubServer.Reply.file("image/jpeg", StubServer.data("initial/" + name)));
        }
        return server;
    }

    private static StubServer.Reply initialLoad(StubServer.Request request) {
        byte[] data = StubServer.data("initial/zoo_" + request.param("ZooID") + ".json");
        JsonObject answer = new JsonObject();
        if (data == null) {
            answer.addProperty("success", false);
            return StubServer.Reply.json(answer.toString());
        }
        JsonObject zoo = new JsonParser().parse(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
        boolean update = "1".equals(request.param("is_update"));
        JsonArray firstLoadOnly = zoo.remove("firstLoadOnly").getAsJsonArray();
        answer.addProperty("success", true);
        for (String key : zoo.keySet()) {
            if (!(update && firstLoadOnly.contains(new JsonPrimitive(key)))) {
                answer.add(key, zoo.get(key));
            }
        }
        for (JsonElement banner : answer.getAsJsonArray("Homepage_Banner")) {
            JsonObject item = banner.getAsJsonObject();
            item.addProperty("url_image", "http://" + request.host + "/zoo/banner/" + item.remove("image").getAsString());
        }
        return StubServer.Reply.json(answer.toString());
    }
}
