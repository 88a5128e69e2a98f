/*
 * Each request is handled under a lock on the server object, so requests are served one at a time
 * against the six JSON tables read from the data file at construction, where a missing table
 * becomes an empty one. serve sends paths containing /images/ to uploaded photos first and files
 * beside the data file second, and parses any other body as multipart or URL-encoded fields into a
 * map of raw bytes that answer reads by field name. Replies carry an error flag, so an empty
 * result or a rejected field gives error true with a message, while an unknown endpoint or a
 * missing image gives 404 with no body.
 */
package crmserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the CRM's PHP server, which does not exist here. It serves the endpoints the app
 * posts to, matched by the file name that ends the path, on 127.0.0.1, from a JSON data file that
 * it loads at start and then changes in memory only; it also serves the event images and the
 * uploaded customer photos under /images/.
 * Settings: crm.port (0 takes a free port) and crm.data (default stubs/crm-data.json).
 */
public class CrmServer {

    private static final Pattern DATE = Pattern.compile("^(\\d{4})-(\\d{1,2})-(\\d{1,2})");

    private final HttpServer http;
    private final File imageDir;
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final JSONArray customers, followUps, events, eventImages, messages, meetings;

    public static CrmServer start() throws IOException, JSONException {
        return start(Integer.getInteger("crm.port", 0), new File(System.getProperty("crm.data", "stubs/crm-data.json")));
    }

    public static CrmServer start(int port, File data) throws IOException, JSONException {
        return new CrmServer(port, data);
    }

    private CrmServer(int port, File data) throws IOException, JSONException {
        JSONObject db = new JSONObject(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8));
        customers = table(db, "customers");
        followUps = table(db, "follow_ups");
        events = table(db, "events");
        eventImages = table(db, "event_images");
        messages = table(db, "messages");
        meetings = table(db, "meetings");
        imageDir = new File(data.getAbsoluteFile().getParentFile(), "images");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                synchronized (CrmServer.this) {
                    serve(exchange);
                }
            }
        });
        http.start();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    private static JSONArray table(JSONObject db, String name) {
        JSONArray rows = db.optJSONArray(name);
        return rows == null ? new JSONArray() : rows;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        byte[] body = readAll(exchange.getRequestBody());
        byte[] reply;
        String type = "application/json; charset=utf-8";
        try {
            if (path.contains("/images/")) {
                reply = uploads.get(name);
                File file = new File(imageDir, name);
                if (reply == null && file.isFile()) {
                    reply = Files.readAllBytes(file.toPath());
                }
                type = name.endsWith(".png") ? "image/png" : "image/jpeg";
            } else {
                String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
                Map<String, byte[]> in = contentType != null && contentType.startsWith("multipart/")
                        ? multipart(body, contentType) : form(body);
                JSONObject answer = answer(name, in);
                reply = answer == null ? null : answer.toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        if (reply == null) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, reply.length);
        OutputStream out = exchange.getResponseBody();
        out.write(reply);
        out.close();
    }

    private JSONObject answer(String endpoint, Map<String, byte[]> in) throws JSONException {
        String user = text(in, "user_id");
        switch (endpoint) {
            case "myList.php": {
                JSONArray rows = new JSONArray();
                for (JSONObject c : rows(customers)) {
                    if (user.equals(c.optString("user_id")) && text(in, "status").equals(c.optString("status"))) {
                        rows.put(c);
                    }
                }
                return found("follow_ups", rows, "No customers found");
            }
            case "editCustomer.php": {
                JSONObject c = customer(text(in, "id"), user);
                if (c == null) {
                    return failure("Customer not found");
                }
                if (text(in, "fname").trim().isEmpty()) {
                    return failure("First name is required");
                }
                c.put("first_name", text(in, "fname")).put("last_name", text(in, "lname"))
                        .put("mobile", text(in, "mobile")).put("area", text(in, "area"))
                        .put("profession", text(in, "profession")).put("annual_income", text(in, "annual_income"))
                        .put("status", text(in, "status")).put("appointment_date", text(in, "appointment_date"));
                return new JSONObject().put("error", false).put("error_msg", "Customer updated successfully");
            }
            case "getFollowUpDetails.php": {
                JSONArray rows = new JSONArray();
                if (customer(text(in, "enq_id"), user) != null) {
                    for (JSONObject f : rows(followUps)) {
                        if (text(in, "enq_id").equals(f.optString("enq_id"))) {
                            rows.put(f);
                        }
                    }
                }
                return found("user", rows, "No follow-ups found");
            }
            case "getCalender.php": {
                int month = number(text(in, "month")), year = number(text(in, "year"));
                JSONArray rows = new JSONArray();
                for (JSONObject c : rows(customers)) {
                    if (user.equals(c.optString("user_id")) && inMonth(c.optString("appointment_date"), month, year)) {
                        rows.put(new JSONObject().put("area", c.optString("area"))
                                .put("first_name", c.optString("first_name")).put("last_name", c.optString("last_name"))
                                .put("appointment_date", c.optString("appointment_date")));
                    }
                }
                for (JSONObject m : rows(meetings)) {
                    Matcher date = DATE.matcher(m.optString("meeting_date"));
                    if (user.equals(m.optString("user_id")) && date.find() && inMonth(date.group(), month, year)) {
                        rows.put(new JSONObject().put("area", m.optString("meeting_detail"))
                                .put("first_name", "").put("last_name", "").put("appointment_date", date.group()));
                    }
                }
                return found("to_do_list", rows, "No appointments this month");
            }
            case "setCalender.php": {
                if (!DATE.matcher(text(in, "meeting_date").trim()).find()) {
                    return failure("Please select the meeting date");
                }
                meetings.put(new JSONObject().put("user_id", user).put("meeting_date", text(in, "meeting_date").trim())
                        .put("meeting_detail", text(in, "meeting_detail")));
                return new JSONObject().put("error", false);
            }
            case "eventList.php": {
                JSONArray rows = new JSONArray();
                for (JSONObject e : rows(events)) {
                    if (user.equals(e.optString("user_id"))) {
                        rows.put(e);
                    }
                }
                return found("follow_ups", rows, "No events found");
            }
            case "getEventImages.php": {
                JSONArray rows = new JSONArray();
                for (JSONObject i : rows(eventImages)) {
                    if (text(in, "eid").equals(i.optString("eid"))) {
                        rows.put(new JSONObject().put("id", i.optString("id")).put("image", url() + "/images/" + i.optString("file")));
                    }
                }
                return found("images", rows, "No images found");
            }
            case "getMessage.php": {
                JSONArray rows = new JSONArray();
                for (JSONObject m : rows(messages)) {
                    if (user.equals(m.optString("user_id"))) {
                        rows.put(new JSONObject().put("id", m.optString("id")).put("msg", m.optString("msg")));
                    }
                }
                return found("user", rows, "No messages found");
            }
            case "addCustomers.php": {
                byte[] image = in.get("image");
                if (text(in, "fname").trim().isEmpty()) {
                    return failure("First name is required");
                }
                if (image == null || image.length == 0) {
                    return failure("Please add the customer's photo");
                }
                String id = nextId(customers), photo = "customer-" + id + ".jpg";
                uploads.put(photo, image);
                customers.put(new JSONObject().put("id", id).put("user_id", user)
                        .put("first_name", text(in, "fname")).put("last_name", text(in, "lname"))
                        .put("mobile", text(in, "mobile")).put("email", text(in, "email"))
                        .put("package", text(in, "package")).put("area", text(in, "address"))
                        .put("city", text(in, "city")).put("user_cur_location", text(in, "user_cur_location"))
                        .put("status", text(in, "status")).put("appointment_date", text(in, "next_followup_date"))
                        .put("profession", "").put("sponsor_id", "").put("annual_income", "").put("image", photo));
                followUps.put(new JSONObject().put("id", nextId(followUps)).put("enq_id", id)
                        .put("status", text(in, "status")).put("created", new SimpleDateFormat("yyyy-MM-dd").format(new Date()))
                        .put("remark", text(in, "remark")).put("next_followup_date", text(in, "next_followup_date")));
                return new JSONObject().put("error", false).put("id", id);
            }
            default:
                return null;
        }
    }

    private JSONObject customer(String id, String user) {
        for (JSONObject c : rows(customers)) {
            if (id.equals(c.optString("id")) && user.equals(c.optString("user_id"))) {
                return c;
            }
        }
        return null;
    }

    private static boolean inMonth(String date, int month, int year) {
        Matcher m = DATE.matcher(date);
        return m.find() && number(m.group(1)) == year && number(m.group(2)) == month;
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String nextId(JSONArray table) {
        int max = 0;
        for (JSONObject row : rows(table)) {
            max = Math.max(max, number(row.optString("id")));
        }
        return String.valueOf(max + 1);
    }

    private static JSONObject[] rows(JSONArray table) {
        JSONObject[] rows = new JSONObject[table.length()];
        for (int i = 0; i < rows.length; i++) {
            rows[i] = table.optJSONObject(i);
        }
        return rows;
    }

    private static JSONObject found(String key, JSONArray rows, String none) throws JSONException {
        return rows.length() == 0 ? failure(none) : new JSONObject().put("error", false).put(key, rows);
    }

    private static JSONObject failure(String message) throws JSONException {
        return new JSONObject().put("error", true).put("error_msg", message);
    }

    private static String text(Map<String, byte[]> in, String key) {
        byte[] value = in.get(key);
        return value == null ? "" : new String(value, StandardCharsets.UTF_8);
    }

    private static Map<String, byte[]> form(byte[] body) throws IOException {
        Map<String, byte[]> in = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                in.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
            }
        }
        return in;
    }

    /** Splits a multipart/form-data body on the boundary its Content-Type names. */
    private static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> in = new HashMap<>();
        Matcher boundary = Pattern.compile("boundary=\"?([^;\"]+)").matcher(contentType);
        if (!boundary.find()) {
            return in;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(Pattern.quote("--" + boundary.group(1)))) {
            int head = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(head < 0 ? "" : part.substring(0, head));
            if (name.find()) {
                String content = part.substring(head + 4);
                if (content.endsWith("\r\n")) {
                    content = content.substring(0, content.length() - 2);
                }
                in.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
            }
        }
        return in;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
