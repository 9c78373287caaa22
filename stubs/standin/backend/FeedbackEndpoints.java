// Stand-in for the feedback service: keeps each non-empty feedback text it is sent and lists them back.
package standin.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

final class FeedbackEndpoints {
    private static final List<String> FEEDBACKS = new ArrayList<>();

    static void register(BackendServer server) {
        server.on("/feedback", FeedbackEndpoints::submit);
        server.on("/feedback/list", FeedbackEndpoints::list);
    }

    private static void submit(BackendServer.Request request) throws IOException {
        String content = request.text("content");
        JsonObject answer = new JsonObject();
        if (content.isEmpty()) {
            answer.addProperty("code", 400);
            answer.addProperty("msg", "empty content");
        } else {
            synchronized (FEEDBACKS) {
                FEEDBACKS.add(content);
            }
            answer.addProperty("code", 200);
        }
        request.reply(answer);
    }

    private static void list(BackendServer.Request request) throws IOException {
        JsonArray data = new JsonArray();
        synchronized (FEEDBACKS) {
            FEEDBACKS.forEach(data::add);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("code", 200);
        answer.add("data", data);
        request.reply(answer);
    }
}
