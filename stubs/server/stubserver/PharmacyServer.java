/*
 * Stand-in for the pharmacy's web service (the SecurityService, LocationService, PatientService,
 * RefillService and ItemService .svc endpoints the app calls), written for this project's tests
 * and runs. JDK HttpServer + Gson. Its data comes from seed.json beside this class, copied fresh on
 * each start. Codes and passwords the real service would e-mail or text are written to System.out
 * and kept for tests (getLastDeviceAuthCode, getLastForgotValue).
 * Run: java stubserver.PharmacyServer [port]   (default 8080)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Every request goes through the synchronized serve method, so the session, grant and pending-code
 * maps and the seed data edited at run time are used by one request at a time. serve answers the
 * pill image and terms page directly and passes a parsed JSON body to answer, which handles
 * sign-in, registration, forgot and location lookups without a token and looks up a session for
 * every other path. Replies are built with ok or error and filled by put; a .svc path with no
 * valid token answers error 401, and a body that makes a handler throw answers error 402. Device
 * authorisation stores a code under "username|device", and a matching ValidateCode grants that
 * device one patient, which deviceError checks wherever the location turns authorisation on.
 */
public class PharmacyServer {
    private static final Gson GSON = new Gson();
    private static final Pattern WCF_DATE = Pattern.compile("^/Date\\((-?\\d+)([+-]\\d{4})?\\)/$");
    private static final long DAY = 24L * 60 * 60 * 1000;

    private final HttpServer mHttp;
    private final JsonObject mData;
    private final SecureRandom mRandom = new SecureRandom();
    /** Encrypted token -> session. */
    private final Map<String, Session> mSessions = new HashMap<String, Session>();
    /** "username|device" -> ids of the patients that device is authorised for. */
    private final Map<String, Set<String>> mDeviceGrants = new HashMap<String, Set<String>>();
    /** "username|device" -> the one-time code waiting to be entered. */
    private final Map<String, PendingCode> mCodes = new HashMap<String, PendingCode>();
    private volatile String mLastDeviceAuthCode;
    private volatile String mLastForgotValue;

    private static class Session {
        String token;
        String username;
        String device;
    }

    private static class PendingCode {
        String code;
        String patientId;
        long expires;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    }

    public static PharmacyServer start(int port) throws IOException {
        System.setProperty("java.awt.headless", "true");
        PharmacyServer server = new PharmacyServer(port);
        server.mHttp.start();
        log("listening on port " + port);
        return server;
    }

    public void stop() {
        mHttp.stop(0);
    }

    /** The last device authorisation code sent, or null. */
    public String getLastDeviceAuthCode() {
        return mLastDeviceAuthCode;
    }

    /** The last forgot answer sent: the username (type 1) or the temporary password (type 2). */
    public String getLastForgotValue() {
        return mLastForgotValue;
    }

    private PharmacyServer(int port) throws IOException {
        InputStream in = PharmacyServer.class.getResourceAsStream("seed.json");
        mData = new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        in.close();
        // Prescription dates in the seed are days from now.
        for (JsonElement p : mData.getAsJsonArray("Patients")) {
            for (JsonElement e : p.getAsJsonObject().getAsJsonArray("Prescriptions")) {
                for (String key : new String[] {"LastFilled", "Expiration", "Requested"}) {
                    JsonObject rx = e.getAsJsonObject();
                    if (rx.has(key)) rx.addProperty(key, System.currentTimeMillis() + rx.get(key).getAsLong() * DAY);
                }
            }
        }
        mHttp = HttpServer.create(new InetSocketAddress(port), 0);
        mHttp.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
    }

    private synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        log(ex.getRequestMethod() + " " + path);
        try {
            if (path.equals("/ItemService.svc/GetItemImage")) {
                itemImage(ex);
            } else if (path.equals("/TermsOfUse.html")) {
                JsonObject terms = mData.getAsJsonObject("TermsOfUse");
                send(ex, 200, "text/html; charset=utf-8", String.format("<html><head><title>%1$s</title></head><body><h1>%1$s</h1>%2$s</body></html>",
                        str(terms, "Title"), str(terms, "Body")));
            } else {
                String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                JsonElement answer;
                try {
                    answer = answer(path, text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text), ex);
                } catch (RuntimeException e) {
                    log("bad request: " + e);
                    answer = error(402);
                }
                if (answer == null) {
                    send(ex, 404, "text/plain", "No such service: " + path);
                } else {
                    send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer));
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private JsonElement answer(String path, JsonElement body, HttpExchange ex) {
        JsonObject b = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        switch (path) {
            case "/LocationService.svc/LocationCityStateInformation":
                return locationStates(null);
            case "/LocationService.svc/LocationsBySite":
                return locationStates(Integer.valueOf(query(ex).get("id")));
            case "/SecurityService.svc/ValidateCredientials":
                return login(b);
            case "/SecurityService.svc/Forgot":
                return forgot(b);
            case "/SecurityService.svc/RegisterAccountStep1": {
                Object patient = registrationPatient(b, true);
                return patient instanceof JsonObject ? ok() : error((Integer) patient);
            }
            case "/SecurityService.svc/RegisterAccountStep2":
                return put(ok(), "IsUsernameUnique", account(body.getAsString()) == null);
            case "/SecurityService.svc/RegisterAccount":
                return register(b);
            default:
                break;
        }
        Session s = session(b);
        if (s == null) return path.contains(".svc/") ? error(401) : null;
        JsonObject acct = account(s.username);
        switch (path) {
            case "/SecurityService.svc/ChangeUserInformation":
                if (!str(acct, "Password").equals(str(b, "CurrentPassword"))) return error(202);
                if (str(b, "NewEmailAddress") != null) acct.add("EmailAddress", b.get("NewEmailAddress"));
                if (str(b, "NewPassword") != null) acct.add("Password", b.get("NewPassword"));
                return token(s);
            case "/SecurityService.svc/MigrateUserLocation": {
                Object patient = registrationPatient(b, false);
                if (!(patient instanceof JsonObject)) return error((Integer) patient);
                JsonArray ids = new JsonArray();
                ids.add(((JsonObject) patient).get("PatientID"));
                put(acct, "PatientIDs", ids, "LocationID", str(b, "NewTechLocationID"));
                log(s.username + " moved to location " + str(b, "NewTechLocationID"));
                return person(ok(), s);
            }
            case "/SecurityService.svc/TermsOfUseRequired":
                return put(ok(), "TermsOfUseUrl", "http://" + ex.getRequestHeaders().getFirst("Host") + "/TermsOfUse.html",
                        "TermsOfUseID", termsId());
            case "/SecurityService.svc/TermsOfUseAccepted":
                if (!termsId().equals(str(b, "TermsOfUseID"))) return error(106);
                acct.addProperty("AcceptedTermsID", termsId());
                return ok();
            case "/SecurityService.svc/DeviceAuthorizationPreCheck":
                return contact(acct) != null ? ok() : error(101);
            case "/SecurityService.svc/DeviceAuthorizationPharmacyContactMethod": {
                JsonObject loc = location(str(acct, "LocationID"));
                return put(copy(loc, ok(), "LocationName", "Address", "City", "ZipCode", "PhoneNumber", "EmailAddress"),
                        "StateCode", loc.get("State"), "Disclaimer", "No e-mail address or mobile number is on file for your "
                        + "account. Contact the pharmacy to add one, then authorise this device.");
            }
            case "/SecurityService.svc/DeviceAuthorizationRequest":
                return requestCode(b, acct, s);
            case "/SecurityService.svc/DeviceAuthorizationSendMessage": {
                PendingCode code = mCodes.get(s.username + "|" + s.device);
                if (code == null || code.expires < System.currentTimeMillis()) return error(103);
                sendCode(acct, code.code);
                return ok();
            }
            case "/SecurityService.svc/DeviceAuthorizationValidateCode":
                return validateCode(b, s);
            case "/PatientService.svc/Patient": {
                JsonObject patient = findPatient(str(acct, "LocationID"), null, b);
                if (patient == null) return error(102);
                if (ids(acct).contains(str(patient, "PatientID"))) return error(104);
                acct.getAsJsonArray("PatientIDs").add(patient.get("PatientID"));
                log("patient " + str(patient, "PatientID") + " added to " + s.username);
                return ok();
            }
            case "/PatientService.svc/PatientDelete": {
                String id = str(b, "PatientID");
                int index = ids(acct).indexOf(id);
                if (index < 0 || !str(patient(id), "PatientRecordNumber").equals(str(b, "PatientRecordNumber"))) return error(105);
                if (index == 0) return error(109);
                acct.getAsJsonArray("PatientIDs").remove(index);
                log("patient " + id + " removed from " + s.username);
                return ok();
            }
            case "/PatientService.svc/PatientProfile":
                return pocketProfile(str(b, "PatientID"), acct, s);
            case "/PatientService.svc/ReminderMedsList":
                return reminderMeds(acct, s);
            case "/RefillService.svc/PatientPrescriptions":
                return patientList(acct, s);
            case "/RefillService.svc/PickupOptions":
            case "/RefillService.svc/Refill":
                return pickupOrRefill(path.endsWith("Refill"), b, acct, s);
            default:
                return null;
        }
    }

    // ----- Accounts and sessions -----

    private JsonObject login(JsonObject b) {
        JsonObject acct = account(str(b, "Username"));
        if (acct == null || !str(acct, "Password").equals(str(b, "Password"))) return error(201);
        Session s = newSession(acct, str(b, "DeviceID"));
        int code = deviceError(acct, s.device, ids(acct).get(0));
        if (code != 0 && contact(acct) == null) code = 101;
        log("login " + s.username + (code == 0 ? " ok" : " answered " + code));
        return person(code == 0 ? ok() : error(code), s);
    }

    private JsonObject forgot(JsonObject b) {
        String value = str(b, "Value");
        int type = b.get("ForgotRequestType").getAsInt();
        if (type != 1 && type != 2) return error(402);
        JsonObject acct = null;
        for (JsonElement e : mData.getAsJsonArray("Accounts")) {
            String key = str(e.getAsJsonObject(), type == 1 ? "EmailAddress" : "Username");
            if (key != null && value != null && key.equalsIgnoreCase(value.trim())) acct = e.getAsJsonObject();
        }
        if (acct == null) return error(107);
        if (contact(acct) == null) return error(101);
        if (type == 1) {
            mLastForgotValue = str(acct, "Username");
            log("username reminder to " + contact(acct) + ": your username is " + mLastForgotValue);
        } else {
            mLastForgotValue = "Tmp" + (100000 + mRandom.nextInt(900000));
            acct.addProperty("Password", mLastForgotValue);
            log("password reset for " + str(acct, "Username") + " to " + contact(acct) + ": temporary password " + mLastForgotValue);
        }
        return ok();
    }

    /** The patient at the body's location that its details name, or the error code as an Integer. */
    private Object registrationPatient(JsonObject b, boolean mustBeUnregistered) {
        if (location(str(b, "NewTechLocationID")) == null) return 402;
        JsonObject patient = findPatient(str(b, "NewTechLocationID"), null, b);
        if (patient == null) return 102;
        for (JsonElement e : mData.getAsJsonArray("Accounts")) {
            if (mustBeUnregistered && ids(e.getAsJsonObject()).contains(str(patient, "PatientID"))) return 104;
        }
        return patient;
    }

    private JsonObject register(JsonObject b) {
        Object patient = registrationPatient(b, true);
        if (!(patient instanceof JsonObject)) return error((Integer) patient);
        if (account(str(b, "Username")) != null) return error(108);
        JsonArray ids = new JsonArray();
        ids.add(((JsonObject) patient).get("PatientID"));
        JsonObject acct = put(copy(b, new JsonObject(), "Username", "Password", "EmailAddress", "PhoneNumber"),
                "PersonID", "U" + (mData.getAsJsonArray("Accounts").size() + 1), "LocationID", str(b, "NewTechLocationID"),
                "PatientIDs", ids, "AcceptedTermsID", termsId());
        mData.getAsJsonArray("Accounts").add(acct);
        log("registered " + str(acct, "Username") + " for patient " + ids.get(0).getAsString());
        return person(ok(), newSession(acct, null));
    }

    private Session newSession(JsonObject acct, String device) {
        Session s = new Session();
        s.token = UUID.randomUUID().toString().replace("-", "");
        s.username = str(acct, "Username");
        s.device = device;
        mSessions.put(s.token, s);
        return s;
    }

    /** The session of the token the body carries (or is); a device id on the token updates it. */
    private Session session(JsonObject b) {
        JsonObject t = b.has("EncryptedToken") ? b : b.get("SecurityToken") instanceof JsonObject ? b.getAsJsonObject("SecurityToken") : null;
        Session s = t == null ? null : mSessions.get(str(t, "EncryptedToken"));
        if (s != null && str(t, "DeviceID") != null && !str(t, "DeviceID").isEmpty()) s.device = str(t, "DeviceID");
        return s;
    }

    /** SecurityPerson fields added to a result. */
    private JsonObject person(JsonObject result, Session s) {
        JsonObject acct = account(s.username);
        return put(result, "LogonName", s.username, "Location", location(str(acct, "LocationID")), "NewTechLocationID", acct.get("LocationID"),
                "SecurityToken", token(s), "RequiresAcceptanceOfTermsOfUse", !termsId().equals(str(acct, "AcceptedTermsID")));
    }

    private JsonObject token(Session s) {
        JsonObject acct = account(s.username);
        return put(ok(), "DeviceID", s.device, "Location", location(str(acct, "LocationID")), "EncryptedToken", s.token,
                "PersonID", acct.get("PersonID"));
    }

    private String termsId() {
        return str(mData.getAsJsonObject("TermsOfUse"), "ID");
    }

    // ----- Device authorisation -----

    /** 0 when the device may see the patient (null: the account), else 301 or 302. */
    private int deviceError(JsonObject acct, String device, String patientId) {
        if (!location(str(acct, "LocationID")).get("DeviceAuthorization").getAsBoolean()) return 0;
        Set<String> granted = mDeviceGrants.get(str(acct, "Username") + "|" + device);
        if (granted == null || granted.isEmpty()) return 301;
        return patientId == null || granted.contains(patientId) ? 0 : 302;
    }

    private JsonObject requestCode(JsonObject b, JsonObject acct, Session s) {
        JsonObject patient = findPatient(null, ids(acct), b);
        if (patient == null) return error(102);
        if (contact(acct) == null) return error(101);
        PendingCode code = new PendingCode();
        code.code = Integer.toString(100000 + mRandom.nextInt(900000));
        code.patientId = str(patient, "PatientID");
        code.expires = System.currentTimeMillis() + 15 * 60 * 1000;
        mCodes.put(s.username + "|" + s.device, code);
        sendCode(acct, code.code);
        return put(ok(), "Disclaimer", "An access code was sent to " + contact(acct) + ". It expires in 15 minutes.");
    }

    private void sendCode(JsonObject acct, String code) {
        mLastDeviceAuthCode = code;
        log("device authorisation code for " + str(acct, "Username") + " to " + contact(acct) + ": " + code);
    }

    private JsonObject validateCode(JsonObject b, Session s) {
        String key = s.username + "|" + s.device;
        PendingCode code = mCodes.get(key);
        if (code == null || code.expires < System.currentTimeMillis() || !code.code.equals(str(b, "Code"))) return error(103);
        mCodes.remove(key);
        if (!mDeviceGrants.containsKey(key)) mDeviceGrants.put(key, new HashSet<String>());
        mDeviceGrants.get(key).add(code.patientId);
        log("device " + s.device + " authorised for " + code.patientId + " on " + s.username);
        JsonArray details = new JsonArray();
        details.add(put(new JsonObject(), "Name", name(patient(code.patientId)), "PioneerPersonID", code.patientId));
        return put(ok(), "Details", details);
    }

    /** Where codes go, masked as a message would show it: e-mail and/or mobile, or null if neither. */
    private static String contact(JsonObject acct) {
        String email = str(acct, "EmailAddress");
        String phone = str(acct, "PhoneNumber");
        List<String> to = new ArrayList<String>();
        if (email != null && email.indexOf('@') > 0) to.add(email.charAt(0) + "***" + email.substring(email.indexOf('@')));
        if (phone != null && phone.length() >= 4) to.add("***-" + phone.substring(phone.length() - 4));
        return to.isEmpty() ? null : String.join(" and ", to);
    }

    // ----- Patients, prescriptions, refills -----

    private JsonObject patientList(JsonObject acct, Session s) {
        if (deviceError(acct, s.device, null) != 0) return error(301);
        JsonArray patients = new JsonArray();
        long now = System.currentTimeMillis();
        for (String id : ids(acct)) {
            JsonObject p = patient(id);
            JsonArray available = new JsonArray();
            JsonArray requested = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("Prescriptions")) {
                JsonObject rx = e.getAsJsonObject();
                JsonObject w = put(copy(rx, new JsonObject(), "RxID", "RxNumber", "DrugName", "Directions", "NDC", "DaysSupply", "RefillsRemaining",
                        "ItemImprintDescription", "ItemImprintSide1", "ItemImprintSide2"), "PatientName", name(p),
                        "Expiration", new Date(rx.get("Expiration").getAsLong()), "LastFilled", new Date(rx.get("LastFilled").getAsLong()));
                if (rx.has("Requested") && now - rx.get("Requested").getAsLong() < 7 * DAY) {
                    requested.add(put(w, "StatusText", "Refill submitted"));
                } else if (rx.get("RefillsRemaining").getAsInt() > 0 && rx.get("Expiration").getAsLong() > now) {
                    available.add(put(w, "StatusText", "Refill available"));
                }
            }
            patients.add(put(copy(p, new JsonObject(), "PatientID", "PatientRecordNumber", "FirstName", "LastName"),
                    "AvailableForRefillPrescriptions", available, "PreviouslyRequestedPrescriptions", requested));
        }
        return put(ok(), "Patients", patients);
    }

    private JsonObject pocketProfile(String id, JsonObject acct, Session s) {
        if (!ids(acct).contains(id)) return error(105);
        if (deviceError(acct, s.device, id) != 0) return error(deviceError(acct, s.device, id));
        JsonObject p = patient(id);
        Map<String, String> prescribers = new LinkedHashMap<String, String>();
        JsonArray medications = new JsonArray();
        for (JsonElement e : p.getAsJsonArray("Prescriptions")) {
            JsonObject rx = e.getAsJsonObject();
            prescribers.put(str(rx, "Prescriber"), str(rx, "PrescriberPhone"));
            medications.add(put(new JsonObject(), "Name", rx.get("DrugName"), "Value", rx.get("Directions")));
        }
        JsonArray prescriberItems = new JsonArray();
        for (Map.Entry<String, String> e : prescribers.entrySet()) {
            prescriberItems.add(put(new JsonObject(), "Name", e.getKey(), "Value", e.getValue()));
        }
        return put(ok(), "Profile", put(new JsonObject(), "Prescribers", prescriberItems, "Medications", medications,
                "Allergies", p.has("Allergies") ? p.get("Allergies") : new JsonArray(), "Insurance", p.has("Insurance") ? p.get("Insurance") : new JsonArray()));
    }

    private JsonObject reminderMeds(JsonObject acct, Session s) {
        JsonArray collections = new JsonArray();
        for (String id : ids(acct)) {
            if (deviceError(acct, s.device, id) != 0) continue;
            JsonArray meds = new JsonArray();
            for (JsonElement e : patient(id).getAsJsonArray("Prescriptions")) {
                if (e.getAsJsonObject().get("Expiration").getAsLong() > System.currentTimeMillis()) {
                    meds.add(copy(e.getAsJsonObject(), new JsonObject(), "DrugName", "Directions", "RxID", "NDC"));
                }
            }
            collections.add(put(new JsonObject(), "PatientName", name(patient(id)), "Medications", meds));
        }
        return put(ok(), "ReminderMeds", collections);
    }

    /** Pickup options for the prescriptions or, for a refill, records it with its pickup time. */
    private JsonObject pickupOrRefill(boolean refill, JsonObject b, JsonObject acct, Session s) {
        List<JsonObject> rxs = new ArrayList<JsonObject>();
        for (JsonElement wanted : b.getAsJsonArray("Prescriptions")) {
            for (String id : ids(acct)) {
                for (JsonElement rx : patient(id).getAsJsonArray("Prescriptions")) {
                    if (str(rx.getAsJsonObject(), "RxID").equals(str(wanted.getAsJsonObject(), "RxID"))) {
                        if (deviceError(acct, s.device, id) != 0) return error(deviceError(acct, s.device, id));
                        rxs.add(rx.getAsJsonObject());
                    }
                }
            }
        }
        if (rxs.size() != b.getAsJsonArray("Prescriptions").size()) return error(105);
        JsonObject loc = location(str(acct, "LocationID"));
        Long earliest = earliestPickup(loc);
        if (rxs.isEmpty() || earliest == null) return error(rxs.isEmpty() ? 402 : 403);
        if (refill) {
            Date given = date(b.get("PickupTimeGiven"));
            long pickup = given != null && given.getTime() > earliest ? given.getTime() : earliest;
            for (JsonObject rx : rxs) {
                put(rx, "Requested", System.currentTimeMillis(), "PickupTime", pickup);
                log("refill of Rx " + str(rx, "RxNumber") + " for " + s.username + ", "
                        + (b.get("IsPickup").getAsBoolean() ? "pickup at " : "delivery from ") + new Date(pickup)
                        + (str(b, "Comments") == null || str(b, "Comments").isEmpty() ? "" : ", comments: " + str(b, "Comments")));
            }
            return put(ok(), "PickupTime", pickup);
        }
        JsonObject holder = patient(ids(acct).get(0));
        return put(ok(), "IsDeliveryAvailable", loc.get("Delivery"), "PickupTime", new Date(earliest), "DeliveryPhoneNumber", acct.get("PhoneNumber"),
                "DeliveryAddress", holder.get("Address"), "DeliveryCity", holder.get("City"), "DeliveryStateCode", holder.get("StateCode"),
                "DeliveryZipCode", holder.get("ZipCode"), "DeliveryDisclaimer", "Deliveries leave " + str(loc, "LocationName")
                + " from the time shown; the driver calls the phone number on the account on arrival.");
    }

    /** The first time after the location's preparation time at which it is open, within 14 days. */
    private static Long earliestPickup(JsonObject loc) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, loc.get("PrepMinutes").getAsInt());
        c.add(Calendar.MINUTE, (15 - c.get(Calendar.MINUTE) % 15) % 15);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        for (int i = 0; i < 14; i++) {
            String day = c.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US);
            for (JsonElement e : loc.getAsJsonArray("LocationHours")) {
                JsonObject h = e.getAsJsonObject();
                if (h.get("Type").getAsInt() == 1 && day.equals(str(h, "Day"))) {
                    if (c.before(at(c, str(h, "Open")))) c = at(c, str(h, "Open"));
                    if (!c.after(at(c, str(h, "Close")))) return c.getTimeInMillis();
                }
            }
            c = at(c, "00:00");
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return null;
    }

    private static Calendar at(Calendar day, String hhmm) {
        Calendar c = (Calendar) day.clone();
        c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hhmm.substring(0, 2)));
        c.set(Calendar.MINUTE, Integer.parseInt(hhmm.substring(3, 5)));
        return c;
    }

    // ----- Locations and item images -----

    private JsonArray locationStates(Integer siteId) {
        JsonArray states = new JsonArray();
        for (JsonElement st : mData.getAsJsonArray("States")) {
            Map<String, JsonArray> cities = new LinkedHashMap<String, JsonArray>();
            for (JsonElement e : mData.getAsJsonArray("Locations")) {
                JsonObject loc = e.getAsJsonObject();
                if (str(loc, "State").equals(str(st.getAsJsonObject(), "Code")) && (siteId == null || loc.get("SiteID").getAsInt() == siteId)) {
                    if (!cities.containsKey(str(loc, "City"))) cities.put(str(loc, "City"), new JsonArray());
                    cities.get(str(loc, "City")).add(put(copy(loc, new JsonObject(), "NewTechLocationID", "SiteID", "PharmacySoftwareType", "LocationName"),
                            "LocationAddress", str(loc, "Address") + ", " + str(loc, "City")));
                }
            }
            JsonArray cityList = new JsonArray();
            for (Map.Entry<String, JsonArray> e : cities.entrySet()) {
                cityList.add(put(new JsonObject(), "City", e.getKey(), "Locations", e.getValue()));
            }
            if (!cities.isEmpty()) states.add(put(new JsonObject(), "State", st.getAsJsonObject().get("Name"), "Cities", cityList));
        }
        return states;
    }

    /** A pill drawn at the requested size, its colour following the NDC; the token must be valid. */
    private void itemImage(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex);
        Session s = mSessions.get(q.get("securityToken"));
        if (s == null || !str(account(s.username), "PersonID").equals(q.get("personID"))) {
            send(ex, 403, "text/plain", "Not authorised");
            return;
        }
        int width = Integer.parseInt(q.get("width"));
        int height = Integer.parseInt(q.get("height"));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        g.setColor(Color.getHSBColor((String.valueOf(q.get("ndc")).hashCode() & 0xffff) / 65536f, 0.6f, 0.85f));
        g.fillRoundRect(width / 8, height / 4, width * 3 / 4, height / 2, height / 2, height / 2);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        send(ex, 200, "image/png", png.toByteArray());
    }

    // ----- Helpers -----

    private JsonObject account(String username) {
        for (JsonElement e : mData.getAsJsonArray("Accounts")) {
            if (username != null && str(e.getAsJsonObject(), "Username").equalsIgnoreCase(username.trim())) return e.getAsJsonObject();
        }
        return null;
    }

    private static List<String> ids(JsonObject acct) {
        List<String> ids = new ArrayList<String>();
        for (JsonElement e : acct.getAsJsonArray("PatientIDs")) {
            ids.add(e.getAsString());
        }
        return ids;
    }

    private JsonObject patient(String id) {
        return find("Patients", "PatientID", id);
    }

    private JsonObject location(String id) {
        return find("Locations", "NewTechLocationID", id);
    }

    private JsonObject find(String list, String key, String value) {
        for (JsonElement e : mData.getAsJsonArray(list)) {
            if (str(e.getAsJsonObject(), key).equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    private static String name(JsonObject patient) {
        return str(patient, "FirstName") + " " + str(patient, "LastName");
    }

    /** The patient (at the location and/or among the ids) whose last name, Rx number and birth date the body gives. */
    private JsonObject findPatient(String locationId, List<String> ids, JsonObject b) {
        String lastName = str(b, "LastName");
        String rxNumber = str(b, "RxNumber");
        Date dob = date(b.get("DateOfBirth"));
        for (JsonElement e : mData.getAsJsonArray("Patients")) {
            JsonObject p = e.getAsJsonObject();
            if ((locationId != null && !locationId.equals(str(p, "LocationID"))) || (ids != null && !ids.contains(str(p, "PatientID")))
                    || lastName == null || rxNumber == null || !str(p, "LastName").equalsIgnoreCase(lastName.trim()) || !sameDay(dob, str(p, "DateOfBirth"))) {
                continue;
            }
            for (JsonElement rx : p.getAsJsonArray("Prescriptions")) {
                if (rxNumber.trim().equals(str(rx.getAsJsonObject(), "RxNumber"))) return p;
            }
        }
        return null;
    }

    /** Birth dates come as midnight GMT or as a local time of that day: either calendar date counts. */
    private static boolean sameDay(Date date, String yyyyMMdd) {
        if (date == null) return false;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        if (format.format(date).equals(yyyyMMdd)) return true;
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(date).equals(yyyyMMdd);
    }

    /** Reads "/Date(ms)/", milliseconds or Gson's default date text. */
    private static Date date(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        Matcher m = WCF_DATE.matcher(e.getAsString());
        if (m.matches()) return new Date(Long.parseLong(m.group(1)));
        return e.getAsJsonPrimitive().isNumber() ? new Date(e.getAsLong()) : GSON.fromJson(e, Date.class);
    }

    /** Adds key/value pairs: JSON as it is, dates as "/Date(ms)/" (the app's wire form), other values as Gson makes them. */
    private static JsonObject put(JsonObject o, Object... keysAndValues) {
        for (int i = 0; i < keysAndValues.length; i += 2) {
            Object v = keysAndValues[i + 1];
            o.add((String) keysAndValues[i], v instanceof JsonElement ? (JsonElement) v
                    : v instanceof Date ? new JsonPrimitive("/Date(" + ((Date) v).getTime() + ")/") : GSON.toJsonTree(v));
        }
        return o;
    }

    private static JsonObject copy(JsonObject from, JsonObject to, String... keys) {
        for (String key : keys) {
            if (from.has(key)) to.add(key, from.get(key));
        }
        return to;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static JsonObject ok() {
        return put(new JsonObject(), "IsError", false, "ErrorCodes", new JsonArray());
    }

    private static JsonObject error(int code) {
        JsonArray codes = new JsonArray();
        codes.add(GSON.toJsonTree(code));
        return put(new JsonObject(), "IsError", true, "ErrorCodes", codes);
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<String, String>();
        String raw = ex.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static void log(String message) {
        System.out.println("[PharmacyServer] " + message);
    }
}
