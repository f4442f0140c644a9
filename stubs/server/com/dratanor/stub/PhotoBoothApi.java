package com.dratanor.stub;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The photo booth's server (Consts.API_URL, host photobooth.example): getFrame.php lists the frames
 * of a zoo from data/photobooth/frames.json and serves their images; doUploadPhotoBooth.php stores
 * an uploaded photo under a new id; getPhotoBooth.php?id= gives the stored photo's URL, which it
 * also serves.
 */
public class PhotoBoothApi {
    private static final Gson GSON = new Gson();
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** A photo the app uploaded. */
    public static class Photo {
        public final String id, userId, frameId, file;
        public final byte[] bytes;

        Photo(String id, String userId, String frameId, byte[] bytes) {
            this.id = id;
            this.userId = userId;
            this.frameId = frameId;
            this.file = "photobooth_photo_" + id + ".jpg";
            this.bytes = bytes;
        }
    }

    /** The uploaded photos by id. */
    public static final Map<String, Photo> PHOTOS = new ConcurrentHashMap<>();
    private static boolean started;

    public static synchronized StubServer start() throws Exception {
        StubServer server = StubServer.start();
        if (started) return server;
        started = true;
        for (Map<String, String> frame : frames()) {
            final String file = frame.get("file");
            server.route(file, r -> StubServer.Reply.file("image/png", StubServer.data("photobooth/" + file)));
        }
        server.route("getFrame.php", PhotoBoothApi::getFrame);
        server.route("doUploadPhotoBooth.php", r -> upload(server, r));
        server.route("getPhotoBooth.php", PhotoBoothApi::getPhoto);
        return server;
    }

    private static List<Map<String, String>> frames() {
        byte[] json = StubServer.data("photobooth/frames.json");
        return GSON.fromJson(new String(json, StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, String>>>() {}.getType());
    }

    /** {"success":"true","Frame":[{"id","name","image"}]} for the zoo in ZooID. */
    private static StubServer.Reply getFrame(StubServer.Request r) {
        String zooId = r.param("ZooID");
        List<Map<String, String>> list = new ArrayList<>();
        for (Map<String, String> frame : frames()) {
            if (frame.get("zoo_id").equals(zooId)) {
                Map<String, String> item = new LinkedHashMap<>();
                item.put("id", frame.get("id"));
                item.put("name", frame.get("name"));
                item.put("image", "http://" + r.host + "/zoo/photobooth/frame/" + frame.get("file"));
                list.add(item);
            }
        }
        if (list.isEmpty()) return error("No frames for this zoo");
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", "true");
        answer.put("Frame", list);
        return StubServer.Reply.json(GSON.toJson(answer));
    }

    /** Stores the multipart Photo with UserID and frame_id; {"success":"true","id":"<new id>"}. */
    private static StubServer.Reply upload(StubServer server, StubServer.Request r) {
        byte[] bytes = r.files.get("Photo");
        if (bytes == null || bytes.length == 0) return error("No photo");
        if (r.param("UserID") == null || r.param("UserID").isEmpty()) return error("No user");
        final Photo photo = new Photo(String.valueOf(NEXT_ID.getAndIncrement()), r.param("UserID"),
                r.param("frame_id"), bytes);
        PHOTOS.put(photo.id, photo);
        server.route(photo.file, x -> StubServer.Reply.file("image/jpeg", photo.bytes));
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("success", "true");
        answer.put("id", photo.id);
        return StubServer.Reply.json(GSON.toJson(answer));
    }

    /** {"success":"true","photo":[{"id","url_photo","frame_id"}]} for a stored id, else the error answer. */
    private static StubServer.Reply getPhoto(StubServer.Request r) {
        Photo photo = r.param("id") == null ? null : PHOTOS.get(r.param("id"));
        if (photo == null) return error("Photo not found");
        Map<String, String> item = new LinkedHashMap<>();
        item.put("id", photo.id);
        item.put("url_photo", "http://" + r.host + "/zoo/photobooth/photo/" + photo.file);
        item.put("frame_id", photo.frameId);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", "true");
        answer.put("photo", List.of(item));
        return StubServer.Reply.json(GSON.toJson(answer));
    }

    private static StubServer.Reply error(String message) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("success", "false");
        answer.put("message", message);
        return StubServer.Reply.json(GSON.toJson(answer));
    }
}
