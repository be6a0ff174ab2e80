/*
 * Stands in for the app's real backend (which can't be had here): its data, kept in memory and
 * started from seed.json, and its answer to every endpoint of app.media.ApiService. BackendServer
 * carries the HTTP requests and the chat socket to it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Clock;
import java.time.Duration;
import java.time.Instant;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Everything is a Gson tree under the JSON keys the app's models read. Stored objects may hold
 * keys the app never reads ("user" as an id, "fans", "codes"); render() and the handlers turn
 * them into what the app expects.
 *
 * Project lists (the app's code does not show the rule, so it is chosen here): a project is
 * "active" while any of its services has status 0, 1, 2, 6, 7 or 9 and "past" once all are in
 * 3, 4, 5 or 8; "pendingratings" holds projects with a completed (3) service not yet rated,
 * "pendingpayment" those with a service awaiting payment on completion (2) or a cancellation fee
 * (7). Dashboard: projects = active projects, services.active = services in the active set,
 * services.completed = status 3, pendingRatings = completed services not yet rated.
 *
 * Moves the server makes itself, from the data it holds and the clock: a service on request or
 * in progress (0, 1, 9) whose date has passed becomes "completion pending" (2); one cancelled
 * less than cancellationFeeHours (seed) before its date becomes "cancellation pending" (7, pay
 * fee), earlier it becomes "cancelled" (4).
 */
public final class Store {

    static final class Req {
        String method, path, auth, token;
        Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        List<Upload> files = new ArrayList<>();
        JsonObject json;
    }

    static final class Upload {
        String field, filename, type;
        byte[] bytes;
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] body;

        Reply(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    static final List<Integer> ACTIVE = Arrays.asList(0, 1, 2, 6, 7, 9), OPEN = Arrays.asList(0, 1, 2, 9);
    static final String[] PLANS = {"basic", "standard", "premium"};
    static final int PAGE = 20;
    static final Gson GSON = new Gson();

    /** The clock the server-side status moves read; a test may set a later one. */
    public Clock clock = Clock.systemUTC();

    final String base;
    /** The data every server starts from (seed.json); a test may change it. */
    public final JsonObject seed;
    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, String> passwords = new HashMap<>();
    final List<JsonObject> projects = new ArrayList<>(), transactions = new ArrayList<>(), calls = new ArrayList<>(),
            rooms = new ArrayList<>(), posts = new ArrayList<>(), events = new ArrayList<>(), comments = new ArrayList<>(),
            documents = new ArrayList<>(), invites = new ArrayList<>(), clicks = new ArrayList<>();
    final Map<String, List<JsonObject>> messages = new HashMap<>();
    final Map<String, Upload> uploads = new HashMap<>(), documentFiles = new HashMap<>();
    long seq;

    /** base is the server's root URL ("http://127.0.0.1:PORT/"), which image URLs start with. */
    Store(String base) {
        this.base = base;
        seed = JsonParser.parseReader(new InputStreamReader(Store.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
    }

    synchronized Reply handle(Req r) {
        try {
            return route(r);
        } catch (Fail f) {
            return json(f.status, obj("success", false, "statusCode", f.status, "message", f.getMessage()));
        } catch (NumberFormatException | DateTimeParseException | IllegalStateException | NullPointerException e) {
            return json(400, obj("success", false, "statusCode", 400, "message", "Invalid value: " + e.getMessage()));
        }
    }

    private Reply route(Req r) {
        String call = r.method + " " + r.path;
        switch (call) {
            case "GET sites/terms-conditions": return ok(null, seed.get("terms"));
            case "GET sites/privacy-policy": return ok(null, seed.get("privacy"));
            case "POST auth": {
                JsonObject u = byEmail(need(r, "email"));
                if (u == null || !passwords.get(s(u, "_id")).equals(need(r, "password"))) {
                    throw new Fail(401, "Invalid email or password");
                }
                JsonObject reply = envelope("Logged in", null);
                reply.add("user", u);
                return json(200, reply);
            }
            case "POST users/register/0": return register(r);
            case "POST users/reset":
                if (byEmail(need(r, "email")) == null) throw new Fail(404, "No account is registered with this email");
                return ok(null, "A link to reset your password has been sent to " + f(r, "email"));
            case "POST users/refresh/token": return ok(null, me(r.token));
        }
        JsonObject me = me(r.auth);
        String uid = s(me, "_id");
        switch (call) {
            case "PUT users/current/mobile":
                profile(me, r.form);
                return ok("Profile updated", null);
            case "PUT users/current/cp":
                if (!passwords.get(uid).equals(f(r, "currPwd"))) {
                    return json(200, obj("success", false, "statusCode", 200, "message", "Current password is incorrect"));
                }
                passwords.put(uid, need(r, "newPwd"));
                return ok("Password changed, please log in again", null);
            case "PUT users/pp/mobile":
                me.addProperty("profile_image", base + s(image(file(r)), "path").replace("public/", ""));
                return ok("Profile picture updated", me.get("profile_image"));
            case "POST portal/user/c/a":
            case "PUT portal/user/c/a":
                me.getAsJsonObject("wallet").add("0", card(need(r, "stripeToken")));
                return ok(null, "Your card has been saved");
            case "GET portal/user/c/h": return ok(null, me.getAsJsonObject("wallet").has("0"));
            case "GET portal/dashboard/stats": return dashboard(uid);
            case "GET portal/servicestags": return ok(null, seed.get("serviceTags"));
            case "GET portal/services": {
                String place = q(r, "l");
                JsonObject reply = envelope(null, filter(seed.getAsJsonArray("services"), sv -> served(sv, place)));
                JsonObject country = country(place);
                reply.add("countryvat", country);
                reply.add("countryvatlebel", country);
                return json(200, reply);
            }
            case "GET portal/consultants/all":
                return ok(null, filter(seed.getAsJsonArray("consultants"), c -> served(c, q(r, "l"))));
            case "POST portal/project/new": return book(me, r.json);
            case "GET portal/project/consultants": {
                JsonArray list = new JsonArray();
                for (JsonObject p : mine(projects, uid)) {
                    JsonArray orders = new JsonArray();
                    for (JsonElement o : p.getAsJsonArray("orders")) {
                        orders.add(pick(o.getAsJsonObject(), "_id", "location", "orderType", "consultant"));
                    }
                    list.add(obj("_id", p.get("_id"), "order", orders));
                }
                return ok(null, page(r, list));
            }
            case "POST portal/booking/service/upgrade":
            case "POST portal/booking/service/cancel":
            case "POST portal/booking/service/dispute":
            case "POST portal/booking/rate":
            case "POST portal/booking/service/complete":
            case "POST portal/booking/service/completeviapaypal":
            case "POST portal/booking/service/cancelled":
            case "POST portal/booking/service/cancelledpaypal":
                return serviceAction(me, r);
            case "PUT users/companyupdate":
                if (r.form.containsKey("orderId")) return serviceAction(me, r);
                // the company-code form (invitation_code, role) may come here as well as to users/current/mobile
                profile(me, r.form);
                return ok("Company details updated", null);
            case "GET portal/booking/mobile/avail/c": {
                JsonArray days = new JsonArray();
                LocalDate end = LocalDate.parse(q(r, "end"));
                for (LocalDate d = LocalDate.parse(q(r, "start")); !d.isAfter(end); d = d.plusDays(1)) {
                    if (available(d)) days.add(obj("id", s(seed.getAsJsonObject("coordinator"), "_id") + "-" + d, "start_date", d.toString()));
                }
                return ok(null, days);
            }
            case "GET portal/booking/time/cd":
                return ok(null, filter(mine(calls, uid), c -> q(r, "start").compareTo(s(c, "start").substring(0, 10)) <= 0
                        && (q(r, "end").isEmpty() || q(r, "end").compareTo(s(c, "start").substring(0, 10)) >= 0)));
            case "POST portal/booking/time/cd": {
                LocalDate day = LocalDate.parse(need(r, "date"));
                if (!available(day)) throw new Fail(400, "Your coordinator is not available on this day");
                // start is an ISO time the app turns into a local day: noon UTC is the same day from UTC-12 to UTC+11
                calls.add(obj("id", id(), "user", uid, "createdat", now(), "reason", need(r, "reason"), "start", day + "T12:00:00.000Z", "status", 0));
                return ok(null, "Your call request has been sent to your coordinator");
            }
            case "POST portal/user/create/covid/room": {
                JsonObject room = GSON.toJsonTree(r.form).getAsJsonObject();
                room.addProperty("user", uid);
                for (JsonObject old : rooms) {
                    if (pick(old, room.keySet().toArray(new String[0])).equals(room)) return ok(null, old);
                }
                room.addProperty("_id", id());
                room.addProperty("createdAt", now());
                room.addProperty("updatedAt", now());
                rooms.add(room);
                return ok(null, room);
            }
            case "POST portal/v1/get/room/db/messages": {
                JsonObject room = find(mine(rooms, uid), "_id", need(r, "id"), "Chat room");
                return ok(null, GSON.toJsonTree(messages(s(room, "_id"))));
            }
            case "POST portal/user/get/feed/posts/mobile":
            case "POST portal/user/get/feed/events/mobile": {
                boolean ev = call.contains("events");
                String place = f(r, "country");
                List<JsonObject> all = filter(ev ? events : posts, x -> place.isEmpty() || place.equals("arw")
                        || lastPart(place).equalsIgnoreCase(lastPart(s(x, ev ? "location" : "country"))));
                Collections.reverse(all);
                int page = Math.max(1, Integer.parseInt(f(r, "page").isEmpty() ? "1" : f(r, "page")));
                JsonArray items = new JsonArray();
                all.stream().skip((long) (page - 1) * PAGE).limit(PAGE).forEach(x -> items.add(render(x, uid)));
                return ok(null, obj(ev ? "eventscount" : "postscount", all.size(), ev ? "events" : "posts", items));
            }
            case "GET portal/feed/active/members": {
                Map<String, Integer> counts = new HashMap<>();
                for (List<JsonObject> list : Arrays.asList(posts, events, comments)) {
                    for (JsonObject x : list) counts.merge(s(x, "user"), 1, Integer::sum);
                }
                JsonArray list = new JsonArray();
                counts.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).limit(10)
                        .forEach(e -> list.add(obj("_id", e.getKey(), "count", e.getValue(), "user", arr(postUser(e.getKey())))));
                return ok(null, list);
            }
            case "GET portal/most/active/events": {
                JsonArray list = new JsonArray();
                events.stream().sorted(Comparator.comparingInt((JsonObject e) -> -e.getAsJsonArray("fans").size())).limit(10)
                        .forEach(e -> list.add(render(e, uid)));
                return ok(null, list);
            }
            case "POST portal/user/create/post":
            case "POST portal/create/new/event":
            case "POST portal/user/edit/post":
            case "POST portal/user/edit/event":
                return savePost(me, r, call.contains("event"), call.contains("edit"));
            case "POST portal/user/express/post":
            case "POST portal/user/express/event": {
                JsonArray fans = find(call.endsWith("event") ? events : posts, "_id", need(r, "post_id"), "Item").getAsJsonArray("fans");
                fans.remove(GSON.toJsonTree(uid));
                if ("1".equals(f(r, "status"))) fans.add(uid);
                return ok(null, "Saved");
            }
            case "POST portal/user/delete/post":
            case "POST portal/user/delete/event": {
                List<JsonObject> list = call.endsWith("event") ? events : posts;
                JsonObject x = own(find(list, "_id", need(r, "id"), "Item"), uid);
                list.remove(x);
                comments.removeIf(c -> s(c, "post").equals(s(x, "_id")) || s(c, "event").equals(s(x, "_id")));
                return ok(null, "Deleted");
            }
            case "POST portal/user/post/comment":
            case "POST portal/user/event/comment": {
                boolean ev = call.contains("event");
                JsonObject parent = find(ev ? events : posts, "_id", need(r, "post"), "Item");
                comments.add(obj("_id", id(), "text", need(r, "text"), ev ? "event" : "post", parent.get("_id"),
                        "user", uid, "createdAt", now(), "updatedAt", now()));
                parent.addProperty("comments", parent.get("comments").getAsInt() + 1);
                return ok(null, "Comment added");
            }
            case "POST portal/user/edit/post/comment":
            case "POST portal/user/edit/event/comment": {
                JsonObject c = own(find(comments, "_id", need(r, "id"), "Comment"), uid);
                c.addProperty("text", need(r, "text"));
                c.addProperty("updatedAt", now());
                return ok(null, "Comment updated");
            }
            case "POST portal/user/delete/comment":
            case "POST portal/user/delete/event/comment": {
                JsonObject c = find(comments, "_id", need(r, "id"), "Comment");
                JsonObject parent = find(call.contains("event") ? events : posts, "_id", need(r, "post_id"), "Item");
                if (!s(parent, "user").equals(uid)) own(c, uid);
                comments.remove(c);
                parent.addProperty("comments", parent.get("comments").getAsInt() - 1);
                return ok(null, "Comment deleted");
            }
            case "GET portal/user/get/categories/partner": return ok(null, seed.get("partnerCategories"));
            case "POST users/vendorlist": {
                JsonArray list = new JsonArray();
                for (JsonElement v : seed.getAsJsonArray("vendors")) {
                    if (f(r, "countryname").isEmpty() || names(v.getAsJsonObject().getAsJsonArray("service_regions"))
                            .contains(f(r, "countryname").toLowerCase(Locale.ROOT))) {
                        JsonObject vendor = v.getAsJsonObject().deepCopy();
                        vendor.remove("services");
                        list.add(vendor);
                    }
                }
                return ok(null, list);
            }
            case "POST users/vendorserviceslist":
                return ok(null, find(list(seed.getAsJsonArray("vendors")), "_id", need(r, "vendorid"), "Partner").get("services"));
            case "POST users/vendorservicespurchase": {
                JsonObject vendor = find(list(seed.getAsJsonArray("vendors")), "_id", need(r, "vendorid"), "Partner");
                JsonObject service = find(list(vendor.getAsJsonArray("services")), "_id", need(r, "vendorserviceid"), "Service");
                transactions.add(obj("_id", id(), "user", uid, "location", vendor.get("firstname"), "createdat", now(),
                        "coordinator", me.get("coordinator"), "amount", d(service, "price"), "card", cardOnFile(me),
                        "currency", service.get("currency"), "payment_method", "Stripe",
                        "service", obj("name", service.get("name"), "currency", service.get("currency"))));
                return ok(null, "Thank you, your purchase is confirmed");
            }
            case "POST portal/user/store/click/vendor":
                clicks.add(obj("user", uid, "info", need(r, "info"), "createdAt", now()));
                return ok(null, "Saved");
            case "GET portal/document/list":
                return ok(null, GSON.toJsonTree(mine(documents, uid)));
            case "POST users/adddocument": {
                Upload file = file(r);
                String name = r.form.getOrDefault("name", r.form.values().stream().findFirst().orElse(file.filename));
                String docId = id();
                documents.add(obj("_id", docId, "user", uid, "name", name, "filename", docId + ext(file.filename), "file", file.filename));
                documentFiles.put(docId, file);
                return ok("Document added", null);
            }
            case "POST portal/user/documentdelete":
                documents.remove(find(mine(documents, uid), "_id", need(r, "id"), "Document"));
                documentFiles.remove(f(r, "id"));
                return ok("Document deleted", GSON.toJsonTree(mine(documents, uid)));
            case "GET portal/transaction/history/web": {
                List<JsonObject> list = mine(transactions, uid);
                Collections.reverse(list);
                return ok(null, obj("total", list.size(), "transaction", page(r, GSON.toJsonTree(list).getAsJsonArray())));
            }
            case "POST portal/invite/user/community":
                if (!need(r, "email").contains("@")) throw new Fail(400, "Please enter a valid email address");
                invites.add(obj("user", uid, "email", f(r, "email"), "createdAt", now()));
                return ok(null, "Your invitation has been sent to " + f(r, "email"));
        }
        String[] p = r.path.split("/");
        if (r.method.equals("GET") && p.length == 2 && p[0].equals("users")) {
            if (!p[1].equals(uid)) throw new Fail(404, "User not found");
            return json(200, me);
        }
        if (r.method.equals("GET") && r.path.startsWith("portal/project/all/")) {
            JsonArray list = new JsonArray();
            for (JsonObject project : mine(projects, uid)) {
                List<JsonObject> lines = new ArrayList<>();
                project.getAsJsonArray("orders").forEach(o -> lines.addAll(list(advance(o.getAsJsonObject()).getAsJsonArray("services"))));
                boolean active = lines.stream().anyMatch(l -> ACTIVE.contains(status(l)));
                boolean keep;
                switch (p[3]) {
                    case "active": keep = active; break;
                    case "past": keep = !active; break;
                    case "pendingratings": keep = lines.stream().anyMatch(Store::unrated); break;
                    case "pendingpayment": keep = lines.stream().anyMatch(l -> status(l) == 2 || status(l) == 7); break;
                    default: throw new Fail(404, "No such list");
                }
                if (keep) {
                    JsonArray orders = new JsonArray();
                    project.getAsJsonArray("orders").forEach(o -> orders.add(pick(o.getAsJsonObject(), "_id", "serviceDate", "location", "orderType")));
                    list.add(obj("_id", project.get("_id"), "order", orders));
                }
            }
            return ok(null, page(r, list));
        }
        if (r.method.equals("GET") && r.path.startsWith("portal/project/o/") && p.length == 6) {
            return ok(null, arr(order(uid, p[3])));
        }
        if (r.method.equals("GET") && r.path.startsWith("portal/fetch/") && p.length == 5) {
            String key = p[2];
            find(key.equals("event") ? events : posts, "_id", p[4], "Item");
            JsonArray list = new JsonArray();
            comments.stream().filter(c -> s(c, key).equals(p[4])).forEach(c -> list.add(render(c, uid)));
            return ok(null, page(r, list));
        }
        if (r.method.equals("GET") && r.path.startsWith("users/document/download/") && p.length == 4) {
            find(mine(documents, uid), "_id", p[3], "Document");
            Upload file = documentFiles.get(p[3]);
            return new Reply(200, file.type, file.bytes);
        }
        throw new Fail(404, "No such endpoint: " + call);
    }

    /** Serves an uploaded image under the URL that image(...) and the avatar point at. */
    synchronized Reply uploaded(String name) {
        Upload file = uploads.get(name);
        return file == null ? json(404, obj("success", false, "statusCode", 404, "message", "No such file"))
                : new Reply(200, file.type, file.bytes);
    }

    /** Stores a chat message sent on the socket; time_user is kept as text, as the app reads it. */
    synchronized JsonObject addMessage(JsonObject message) {
        message.addProperty("time_user", s(message, "time_user"));
        messages(s(message, "room_id")).add(message);
        return message;
    }

    synchronized List<JsonObject> messages(String room) {
        return messages.computeIfAbsent(room, k -> new ArrayList<>());
    }

    private Reply register(Req r) {
        String email = need(r, "email").trim();
        if (byEmail(email) != null) throw new Fail(409, "An account with this email already exists");
        need(r, "password");
        need(r, "firstname");
        JsonObject coordinator = pick(seed.getAsJsonObject("coordinator"), "_id", "firstname", "lastname", "email", "profile_image");
        JsonObject u = obj("_id", id(), "role", 0, "status", 1, "deleted", 0, "verified", 0, "userId", users.size() + 1,
                "profile_image", "", "credits", 0, "ordervalue", 0, "userowncode", token().substring(0, 8).toUpperCase(Locale.ROOT),
                "token", token(), "coordinator", coordinator, "wallet", new JsonObject());
        profile(u, r.form);
        users.put(s(u, "_id"), u);
        passwords.put(s(u, "_id"), f(r, "password"));
        return ok("Your account has been created", u);
    }

    /** Copies the profile fields the app sends (sign-up, personal details, address, company code) onto the user. */
    private void profile(JsonObject u, Map<String, String> form) {
        for (String k : Arrays.asList("firstname", "lastname", "email", "phone", "dob", "h_number", "street", "city",
                "postal_code", "country", "referralcode", "usercampaigncode", "countryCode", "gender", "role")) {
            String v = form.get(k);
            if (v == null) continue;
            if (k.equals("email") && byEmail(v) != null && byEmail(v) != u) throw new Fail(409, "An account with this email already exists");
            if (k.equals("countryCode") || k.equals("gender") || k.equals("role")) {
                u.addProperty(k, Integer.parseInt(v.replace("+", "").trim()));
            } else {
                u.addProperty(k, v.trim());
            }
        }
        String code = form.get("invitation_code");
        if (code != null) {
            JsonObject company = null;
            for (JsonElement c : seed.getAsJsonArray("companies")) {
                if (names(c.getAsJsonObject().getAsJsonArray("codes")).contains(code.trim().toLowerCase(Locale.ROOT))) company = c.getAsJsonObject();
            }
            if (company == null) throw new Fail(400, "This company code is not valid");
            u.addProperty("invitation_code", code.trim());
            u.add("p_company", pick(company, "_id", "email", "company", "city", "street", "discount"));
            u.getAsJsonObject("wallet").add("allowance", company.get("allowance"));
        }
    }

    /**
     * A real server asks the payment processor for the card behind the token. That can't be had
     * here, so the Stripe stand-in's token carries what that lookup gives:
     * "tok_<brand>_<expiry month>_<expiry year>_<last four digits>". Any other token is refused.
     */
    private JsonObject card(String token) {
        Matcher m = Pattern.compile("tok_(.+)_(\\d{1,2})_(\\d{4})_(\\d{4})").matcher(token);
        if (!m.matches()) throw new Fail(400, "This card could not be read, please enter it again");
        return obj("_id", "card_" + id(), "last4", Integer.parseInt(m.group(4)), "brand", m.group(1),
                "exp_month", Integer.parseInt(m.group(2)), "exp_year", Integer.parseInt(m.group(3)));
    }

    private JsonObject cardOnFile(JsonObject me) {
        JsonObject card = me.getAsJsonObject("wallet").getAsJsonObject("0");
        if (card == null) throw new Fail(400, "Please add a card first");
        return pick(card, "brand", "last4");
    }

    private Reply dashboard(String uid) {
        int projectsActive = 0, active = 0, completed = 0, unrated = 0;
        for (JsonObject p : mine(projects, uid)) {
            boolean any = false;
            for (JsonElement o : p.getAsJsonArray("orders")) {
                for (JsonObject l : list(advance(o.getAsJsonObject()).getAsJsonArray("services"))) {
                    if (ACTIVE.contains(status(l))) {
                        active++;
                        any = true;
                    }
                    if (status(l) == 3) completed++;
                    if (unrated(l)) unrated++;
                }
            }
            if (any) projectsActive++;
        }
        return ok(null, obj("pendingRatings", unrated, "projects", projectsActive, "services", obj("active", active, "completed", completed)));
    }

    /**
     * Creates a project from CreateBooking: one order per move (move-in orderType 1, move-out 0).
     * Company-paid services take the company allowance left (up to their price with VAT), then
     * the credits the app says it used on that move are spread over the services; both are taken
     * off the user.
     */
    private Reply book(JsonObject me, JsonObject body) {
        JsonObject wallet = me.getAsJsonObject("wallet");
        double allowance = s(me, "invitation_code").isEmpty() ? 0 : d(wallet, "allowance"), credits = d(me, "credits");
        double discount = me.has("p_company") ? d(me.getAsJsonObject("p_company"), "discount") : 0;
        String projectId = id();
        JsonArray orders = new JsonArray();
        for (String side : new String[]{"moveIn", "moveOut"}) {
            JsonObject move = body == null ? null : body.getAsJsonObject(side);
            if (move == null || !move.has("services") || move.getAsJsonArray("services").size() == 0) continue;
            LocalDate day = LocalDate.parse(s(move, "serviceDate"));
            double vat = vat(move);
            double credit = d(move, "moveinfirstorder") + d(move, "moveoutfirstorder");
            if (credit > credits + 0.005) throw new Fail(400, "You do not have enough credits");
            credits -= credit;
            JsonArray lines = new JsonArray();
            for (JsonElement e : move.getAsJsonArray("services")) {
                JsonObject req = e.getAsJsonObject();
                JsonObject service = find(list(seed.getAsJsonArray("services")), "_id", s(req, "service"), "Service").deepCopy();
                String price = plan(service, req.get("packageType").getAsInt());
                double gross = round(Double.parseDouble(price) * (1 - discount / 100) * (1 + vat / 100));
                boolean company = req.has("paidbycompany") && req.get("paidbycompany").getAsBoolean();
                double fromAllowance = company ? Math.min(allowance, gross) : 0;
                allowance -= fromAllowance;
                double fromCredit = Math.min(credit, gross - fromAllowance);
                credit -= fromCredit;
                JsonObject line = obj("status", 0, "discount", discount, "servicecredit", fromCredit, "allowance", fromAllowance,
                        "servicevat", vat, "servicevatlabel", move.get("servicevatlabel"), "service", service, "packageType", req.get("packageType"),
                        "price", price, "currency", service.get("currency"), "createdAt", now(), "updatedAt", now(),
                        "paidbycompany", company, "company_allowance", fromAllowance > 0);
                if (company && req.has("companyaddress")) line.add("companyaddress", req.get("companyaddress"));
                lines.add(line);
            }
            JsonObject consultant = pick(find(list(seed.getAsJsonArray("consultants")), "_id", s(move, "consultant"), "Consultant"),
                    "_id", "firstname", "lastname", "userId", "email", "sb_id", "countryCode", "phone", "description", "profile_image", "rating", "user_profiletag");
            orders.add(obj("_id", id(), "projectId", projectId, "orderType", side.equals("moveIn") ? 1 : 0, "consultant", consultant,
                    "serviceDate", day + "T12:00:00.000Z", "location", move.get("location"), "servicediscountpercentage", discount,
                    "servicevat", vat, "servicevatlabel", move.get("servicevatlabel"), "services", lines));
        }
        if (orders.size() == 0) throw new Fail(400, "Please choose at least one service");
        projects.add(obj("_id", projectId, "user", s(me, "_id"), "orders", orders));
        me.addProperty("credits", round(credits));
        if (!s(me, "invitation_code").isEmpty()) wallet.addProperty("allowance", round(allowance));
        return ok("Your project has been created", null);
    }

    /** The service actions of the service detail screen: each names its order and service. */
    private Reply serviceAction(JsonObject me, Req r) {
        JsonObject order = order(s(me, "_id"), need(r, "orderId"));
        JsonObject line = find(list(order.getAsJsonArray("services")), "service", need(r, "serviceId"), "Service");
        int status = status(line);
        String action = r.path.substring(r.path.lastIndexOf('/') + 1);
        boolean allowed = action.equals("rate") ? Arrays.asList(3, 4, 5, 7).contains(status) && !line.has("rating")
                : action.startsWith("complete") ? status == 2 : action.startsWith("cancelled") ? status == 7 : OPEN.contains(status);
        if (!allowed) throw new Fail(400, "This is not possible for the service in its current state");
        line.addProperty("updatedAt", now());
        switch (action) {
            case "upgrade": {
                int plan = Integer.parseInt(need(r, "packageType"));
                if (plan <= line.get("packageType").getAsInt()) throw new Fail(400, "Please choose a higher plan");
                line.addProperty("price", plan(line.getAsJsonObject("service"), plan));
                line.addProperty("packageType", plan);
                return ok(null, "Your service has been upgraded");
            }
            case "cancel": {
                Instant date = Instant.parse(s(order, "serviceDate"));
                boolean late = Duration.between(Instant.now(clock), date).toHours() < seed.get("cancellationFeeHours").getAsInt();
                line.addProperty("status", late ? 7 : 4);
                return ok(null, late ? "Your service has been cancelled; a cancellation fee is due" : "Your service has been cancelled");
            }
            case "dispute":
                line.addProperty("dispute", need(r, "reason"));
                return ok(null, "Your dispute has been raised, we will get back to you");
            case "rate":
                line.add("rating", obj("rating", Float.parseFloat(need(r, "rating")), "feedback", f(r, "feedback")));
                return ok(null, "Thank you for your rating");
            case "companyupdate": {
                JsonObject address = new JsonObject();
                r.form.forEach((k, v) -> {
                    if (k.startsWith("company")) address.addProperty(k, v);
                });
                line.add("companyaddress", address);
                line.addProperty("paidbycompany", true);
                return ok("Company billing details saved", null);
            }
            default: {
                // complete / completeviapaypal (2 -> 3), cancelled / cancelledpaypal (fee paid, 7 -> 4)
                boolean paypal = action.endsWith("paypal");
                double due = round(due(order, line));
                if (paypal && due > 0.005) throw new Fail(400, "A payment is due for this service");
                // amount: the part the payment method paid, before VAT (the app adds it back): the card
                // pays what is due; the no-payment route (listed "Allowance") the allowance share
                JsonObject tx = obj("_id", id(), "user", s(me, "_id"), "location", order.get("location"), "createdat", now(),
                        "consultant", order.get("consultant"), "coordinator", me.get("coordinator"),
                        "amount", (paypal ? d(line, "allowance") : due) / (1 + vat(order) / 100), "servicevat", order.get("servicevat"), "currency", line.get("currency"),
                        "payment_method", paypal ? "Paypal" : "Stripe",
                        "service", obj("name", line.getAsJsonObject("service").get("name"), "currency", line.get("currency")));
                if (paypal) tx.add("charge", obj("paypal_id", f(r, "paypal_id"), "paypal_email", f(r, "paypal_email"), "paypal_payerid", f(r, "paypal_payerid")));
                else tx.add("card", cardOnFile(me));
                transactions.add(tx);
                line.addProperty("status", status == 2 ? 3 : 4);
                return ok(null, status == 2 ? "Your service is complete" : "The cancellation fee has been paid");
            }
        }
    }

    /** The user's order, with the server-side status moves applied. */
    private JsonObject order(String uid, String orderId) {
        for (JsonObject p : mine(projects, uid)) {
            for (JsonElement o : p.getAsJsonArray("orders")) {
                if (s(o.getAsJsonObject(), "_id").equals(orderId)) return advance(o.getAsJsonObject());
            }
        }
        throw new Fail(404, "Order not found");
    }

    private JsonObject advance(JsonObject order) {
        boolean passed = LocalDate.now(clock).isAfter(LocalDate.parse(s(order, "serviceDate").substring(0, 10)));
        for (JsonElement l : order.getAsJsonArray("services")) {
            if (passed && Arrays.asList(0, 1, 9).contains(status(l.getAsJsonObject()))) l.getAsJsonObject().addProperty("status", 2);
        }
        return order;
    }

    /** Net value of a service: unit price times hours, less the discount. */
    private static double net(JsonObject order, JsonObject line) {
        boolean hourly = s(line.getAsJsonObject("service"), "service_type").equals("hourly") && line.has("total_hours");
        return d(line, "price") * (hourly ? d(line, "total_hours") : 1) * (1 - d(order, "servicediscountpercentage") / 100);
    }

    /** The amount due as the app shows it: net plus VAT (19 % when none), less allowance and credit. */
    private static double due(JsonObject order, JsonObject line) {
        return net(order, line) * (1 + vat(order) / 100) - d(line, "allowance") - d(line, "servicecredit");
    }

    /** The VAT percentage of an order or a move: its servicevat, 19 when none. */
    private static double vat(JsonObject x) {
        return d(x, "servicevat") > 0 ? d(x, "servicevat") : 19;
    }

    private static String plan(JsonObject service, int packageType) {
        if (packageType < 0 || packageType > 2) throw new Fail(400, "Please choose a plan");
        String price = s(service.getAsJsonObject("type").getAsJsonObject(PLANS[packageType]), "price");
        if (price.isEmpty()) throw new Fail(400, "This plan is not available for " + s(service, "name"));
        return price;
    }

    private boolean available(LocalDate day) {
        return !day.isBefore(LocalDate.now(clock))
                && names(seed.getAsJsonObject("coordinator").getAsJsonArray("weekdays")).contains(String.valueOf(day.getDayOfWeek().getValue()));
    }

    /** Creates or edits a post or an event from the multipart form of CreateEventOrFeedActivity. */
    private Reply savePost(JsonObject me, Req r, boolean event, boolean edit) {
        String uid = s(me, "_id");
        JsonObject x = edit ? own(find(event ? events : posts, "_id", need(r, "id"), "Item"), uid)
                : obj("_id", id(), "user", uid, "createdAt", now(), "status", 1, "comments", 0, "fans", new JsonArray());
        JsonArray images = new JsonArray();
        if (edit) {
            for (JsonElement kept : JsonParser.parseString(r.form.getOrDefault("afiles", "[]")).getAsJsonArray()) {
                for (JsonElement old : x.getAsJsonArray("images")) {
                    if (s(old.getAsJsonObject(), "filename").equals(s(kept.getAsJsonObject(), "filename"))) images.add(old);
                }
            }
        }
        r.files.forEach(file -> images.add(image(file)));
        if (event) {
            if (need(r, "ename").trim().length() < 2) throw new Fail(400, "Please enter the event's name");
            LocalDate.parse(need(r, "edate"));
            x.addProperty("name", f(r, "ename"));
            x.addProperty("location", need(r, "elocation"));
            x.addProperty("country", lastPart(f(r, "elocation")));
            x.addProperty("edate", f(r, "edate"));
            x.addProperty("text", f(r, "eabout"));
            x.addProperty("public", 1);
            x.addProperty("__v", 0);
        } else {
            if (f(r, "text").isEmpty() && images.size() == 0) throw new Fail(400, "Please write something or add a picture");
            x.addProperty("text", f(r, "text"));
            x.addProperty("country", s(me, "country"));
        }
        x.add("images", images);
        x.addProperty("updatedAt", now());
        if (!edit) (event ? events : posts).add(x);
        return ok(null, (event ? "Event " : "Post ") + (edit ? "updated" : "created"));
    }

    /** Stores an uploaded image and describes it as the app's Images model does. */
    private JsonObject image(Upload file) {
        String name = id() + ext(file.filename);
        uploads.put(name, file);
        return obj("fieldname", file.field, "originalname", file.filename, "mimetype", file.type,
                "destination", "public/uploads/", "filename", name, "path", "public/uploads/" + name);
    }

    /** The stored object as the app reads it: the author as a PostUser, likes or going counted for the viewer. */
    private JsonObject render(JsonObject x, String viewer) {
        JsonObject out = x.deepCopy();
        out.add("user", postUser(s(x, "user")));
        JsonArray fans = (JsonArray) out.remove("fans");
        if (fans != null) {
            boolean event = x.has("edate");
            out.addProperty(event ? "going" : "likes", fans.size());
            out.addProperty(event ? "usergoing" : "userliked", fans.contains(GSON.toJsonTree(viewer)) ? 1 : 0);
        }
        return out;
    }

    private JsonObject postUser(String uid) {
        return pick(users.get(uid), "_id", "firstname", "lastname", "profile_image");
    }

    private JsonObject me(String header) {
        String token = header == null ? "" : header.replaceFirst("^Bearer ", "").trim();
        for (JsonObject u : users.values()) {
            if (!token.isEmpty() && token.equals(s(u, "token"))) return u;
        }
        throw new Fail(401, "Your session has expired, please log in again");
    }

    private JsonObject byEmail(String email) {
        for (JsonObject u : users.values()) {
            if (s(u, "email").equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    /** Whether a service or consultant (its "city" list) serves the given address. */
    private static boolean served(JsonObject x, String place) {
        return names(x.getAsJsonArray("city")).stream().anyMatch(c -> place.toLowerCase(Locale.ROOT).contains(c));
    }

    private JsonObject country(String place) {
        for (JsonObject c : list(seed.getAsJsonArray("countries"))) {
            if (place.toLowerCase(Locale.ROOT).contains(s(c, "name").toLowerCase(Locale.ROOT)) || served(c, place)) return c;
        }
        return null;
    }

    private static JsonObject own(JsonObject x, String uid) {
        if (!s(x, "user").equals(uid)) throw new Fail(403, "This belongs to another member");
        return x;
    }

    private static boolean unrated(JsonObject line) {
        return status(line) == 3 && !line.has("rating");
    }

    private static int status(JsonObject line) {
        return line.get("status").getAsInt();
    }

    private static Upload file(Req r) {
        if (r.files.isEmpty()) throw new Fail(400, "Please choose a file");
        return r.files.get(0);
    }

    private static String ext(String filename) {
        int dot = filename == null ? -1 : filename.lastIndexOf('.');
        return dot < 0 ? "" : filename.substring(dot).replaceAll("[^.A-Za-z0-9]", "");
    }

    private static String lastPart(String place) {
        return place.substring(place.lastIndexOf(',') + 1).trim();
    }

    private static List<String> names(JsonArray array) {
        List<String> out = new ArrayList<>();
        if (array != null) array.forEach(e -> out.add(e.getAsString().toLowerCase(Locale.ROOT)));
        return out;
    }

    private static List<JsonObject> list(JsonArray array) {
        List<JsonObject> out = new ArrayList<>();
        array.forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    private static List<JsonObject> mine(List<JsonObject> all, String uid) {
        return filter(all, x -> s(x, "user").equals(uid));
    }

    private static List<JsonObject> filter(List<JsonObject> all, java.util.function.Predicate<JsonObject> keep) {
        return all.stream().filter(keep).collect(Collectors.toList());
    }

    private static JsonArray filter(JsonArray all, java.util.function.Predicate<JsonObject> keep) {
        return GSON.toJsonTree(filter(list(all), keep)).getAsJsonArray();
    }

    private static JsonObject find(List<JsonObject> all, String key, String value, String what) {
        for (JsonObject x : all) {
            JsonElement v = x.get(key);
            if (v != null && (v.isJsonObject() ? s(v.getAsJsonObject(), "_id") : v.getAsString()).equals(value)) return x;
        }
        throw new Fail(404, what + " not found");
    }

    private static JsonObject pick(JsonObject x, String... keys) {
        JsonObject out = new JsonObject();
        for (String k : keys) {
            if (x.has(k)) out.add(k, x.get(k).deepCopy());
        }
        return out;
    }

    private static String need(Req r, String key) {
        if (f(r, key).isEmpty()) throw new Fail(400, key + " is required");
        return f(r, key);
    }

    private static String f(Req r, String key) {
        return r.form.getOrDefault(key, "");
    }

    private static String q(Req r, String key) {
        return r.query.getOrDefault(key, "");
    }

    static String s(JsonObject x, String key) {
        JsonElement v = x == null ? null : x.get(key);
        return v == null || v.isJsonNull() ? "" : v.getAsString();
    }

    private static double d(JsonObject x, String key) {
        return s(x, key).isEmpty() ? 0 : Double.parseDouble(s(x, key));
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    private String id() {
        return String.format("%024x", ++seq);
    }

    private static String token() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String now() {
        return Instant.now(clock).truncatedTo(ChronoUnit.MILLIS).toString();
    }

    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            if (pairs[i + 1] != null) o.add((String) pairs[i], GSON.toJsonTree(pairs[i + 1]));
        }
        return o;
    }

    /**
     * A page of a list the app pages by count: at most 100 items from the query's offset (the
     * number it already shows, 0 when none is sent) on.
     */
    private static JsonArray page(Req r, JsonArray all) {
        int from = q(r, "offset").isEmpty() ? 0 : Integer.parseInt(q(r, "offset"));
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && i < from + 100; i++) page.add(all.get(i));
        return page;
    }

    private static JsonArray arr(JsonElement x) {
        JsonArray a = new JsonArray();
        a.add(x);
        return a;
    }

    /** The envelope: {statusCode, message, success, data}; the typed list responses read the same keys. */
    private static JsonObject envelope(String message, Object data) {
        return obj("statusCode", 200, "message", message == null ? "OK" : message, "success", true, "data", data);
    }

    private static Reply ok(String message, Object data) {
        return json(200, envelope(message, data));
    }

    static Reply json(int status, JsonObject body) {
        return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
    }
}
