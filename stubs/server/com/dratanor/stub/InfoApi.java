package com.dratanor.stub;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the zoo API's contact form, {@code doSendEmail.php} (zooinformation/ContactUsFragment),
 * and its narration service, {@code getAnimalAudio.php} (audioguide/AudioGuideFragment and
 * animalcollection/AnimalCollectionDetailFragment, on their two hosts), with the audio files it names.
 * Its data is {@code stubs/server/data/mapinfo/info.json}: the zoos that take messages and, per
 * AnimalID and language ({@code en}/{@code in}), the audio file.
 */
public class InfoApi {
    /** The messages the contact form sent and the stub accepted, in order; each maps field to value. */
    public static final List<Map<String, String>> messages = Collections.synchronizedList(new ArrayList<>());

    /** The zoos that take messages; each start reloads them from the data (a test may close one). */
    public static final Set<String> contactZoos = Collections.synchronizedSet(new HashSet<>());

    private static final String[] FIELDS = {"Name", "Email", "Subject", "Message", "ZooID"};

    /** Starts the server with these endpoints; each call also forgets the stored messages and reloads the zoos. */
    public static StubServer start() throws Exception {
        StubServer server = StubServer.start();
        messages.clear();
        contactZoos.clear();
        data().getAsJsonArray("contactZoos").forEach(zoo -> contactZoos.add(zoo.getAsString()));
        server.route("doSendEmail.php", InfoApi::sendEmail);
        server.route("getAnimalAudio.php", InfoApi::animalAudio);
        JsonObject audio = data().getAsJsonObject("audio");
        for (String id : audio.keySet()) {
            for (String lang : audio.getAsJsonObject(id).keySet()) {
                String file = audio.getAsJsonObject(id).get(lang).getAsString();
                server.route(file, request -> StubServer.Reply.file("audio/ogg", StubServer.data("mapinfo/" + file)));
            }
        }
        return server;
    }

    private static JsonObject data() {
        return new JsonParser().parse(new String(StubServer.data("mapinfo/info.json"), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /**
     * Every field is required, the e-mail must look like one and the zoo must take messages; a message
     * that passes is stored and answered {@code success: true, Status: "success"}, else
     * {@code success: false, Status: "failed"} with the reason in {@code err_msg}.
     */
    private static StubServer.Reply sendEmail(StubServer.Request request) {
        String error = null;
        for (String field : FIELDS) {
            String value = request.param(field);
            if (error == null && (value == null || value.trim().isEmpty())) {
                error = field + " is required";
            }
        }
        if (error == null && !request.param("Email").trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            error = "Email is not valid";
        }
        if (error == null && !contactZoos.contains(request.param("ZooID"))) {
            error = "Unknown zoo";
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("success", error == null);
        answer.addProperty("Status", error == null ? "success" : "failed");
        if (error == null) {
            Map<String, String> message = new LinkedHashMap<>();
            for (String field : FIELDS) {
                message.put(field, request.param(field));
            }
            messages.add(message);
        } else {
            answer.addProperty("err_msg", error);
        }
        return StubServer.Reply.json(answer.toString());
    }

    /**
     * {@code AnimalAudio}: the URL, on the host that was asked, of the narration for {@code AnimalID}
     * in {@code Lang}, or "" when there is none.
     */
    private static StubServer.Reply animalAudio(StubServer.Request request) {
        JsonObject audio = data().getAsJsonObject("audio");
        String id = request.param("AnimalID"), lang = request.param("Lang");
        String url = "";
        if (id != null && lang != null && audio.has(id) && audio.getAsJsonObject(id).has(lang)) {
            url = "http://" + request.host + "/zoo/audio/" + audio.getAsJsonObject(id).get(lang).getAsString();
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("AnimalAudio", url);
        return StubServer.Reply.json(answer.toString());
    }
}
