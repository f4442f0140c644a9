package com.dratanor.stub;

import com.dratanor.stub.StubServer.Reply;
import com.dratanor.stub.StubServer.Request;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The zoo API's animal content for the animal collection: getAnimalContent.php (an animal's cover and
 * a page of its gallery photos), the image files those URLs name, and doUploadPhoto.php (a visitor's
 * photo of an animal). Its data is stubs/server/data/collection/: per animal id, animalcover_<id>.jpg
 * is the cover and gallery_<id>_<n>.jpg (n = 1, 2, ...) are the photos in order.
 */
public class CollectionApi {
    /** Where the answers say the images are; the hosts file sends that host to the stub. */
    public static final String IMAGES = "http://zoo-api.example/zoo/images/";
    private static final File DATA = new File("stubs/server/data/collection");
    private static final File UPLOADS = new File("target/stub-uploads/collection");

    /** A photo posted to doUploadPhoto.php and the file it was stored in. */
    public static class Upload {
        public final String animalId, userId;
        public final byte[] photo;
        public final File file;

        Upload(String animalId, String userId, byte[] photo, File file) {
            this.animalId = animalId;
            this.userId = userId;
            this.photo = photo;
            this.file = file;
        }
    }

    /** Every photo uploaded since the server started, in order. */
    public static final List<Upload> uploads = Collections.synchronizedList(new ArrayList<>());

    public static StubServer start() throws Exception {
        StubServer server = StubServer.start();
        server.route("getAnimalContent.php", CollectionApi::animalContent);
        server.route("doUploadPhoto.php", CollectionApi::uploadPhoto);
        for (String name : DATA.list()) {
            if (name.endsWith(".jpg")) {
                server.route(name, request -> Reply.file("image/jpeg", StubServer.data("collection/" + name)));
            }
        }
        return server;
    }

    /**
     * POST AnimalID, start (page, from 1) and row (photos a page): {"success", "AnimalCover",
     * "AnimalPhotos"}; success is false, with no URLs, for an animal the stub has nothing for.
     */
    static Reply animalContent(Request request) {
        String id = request.param("AnimalID");
        String cover = "";
        List<String> photos = new ArrayList<>();
        if (id != null && id.matches("\\w+")) {
            if (new File(DATA, "animalcover_" + id + ".jpg").exists()) {
                cover = IMAGES + "animalcover_" + id + ".jpg";
            }
            for (int n = 1; new File(DATA, "gallery_" + id + "_" + n + ".jpg").exists(); n++) {
                photos.add(IMAGES + "gallery_" + id + "_" + n + ".jpg");
            }
        }
        boolean success = !cover.isEmpty() || !photos.isEmpty();
        int row = Math.max(number(request.param("row"), 5), 0);
        int from = Math.min(Math.max(number(request.param("start"), 1) - 1, 0) * row, photos.size());
        List<String> page = photos.subList(from, Math.min(from + row, photos.size()));
        StringBuilder json = new StringBuilder("{\"success\":" + success + ",\"AnimalCover\":\"" + cover
                + "\",\"AnimalPhotos\":[");
        for (int i = 0; i < page.size(); i++) {
            json.append(i == 0 ? "" : ",").append('"').append(page.get(i)).append('"');
        }
        return Reply.json(json.append("]}").toString());
    }

    /**
     * Multipart UserID, AnimalID and the file Photo: stores the photo under target/stub-uploads/collection
     * and answers {"success":"true","id":n}; without an animal id or a photo, {"success":"false"}.
     */
    static Reply uploadPhoto(Request request) throws IOException {
        String id = request.param("AnimalID");
        byte[] photo = request.files.get("Photo");
        if (id == null || !id.matches("\\w+") || photo == null || photo.length == 0) {
            return Reply.json("{\"success\":\"false\"}");
        }
        synchronized (uploads) {
            UPLOADS.mkdirs();
            File file = new File(UPLOADS, id + "_" + (uploads.size() + 1) + ".jpg");
            Files.write(file.toPath(), photo);
            uploads.add(new Upload(id, request.param("UserID"), photo, file));
            return Reply.json("{\"success\":\"true\",\"id\":\"" + uploads.size() + "\"}");
        }
    }

    private static int number(String value, int otherwise) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}
